/*
 * Reports app installs and launches to the server through ServerUtils while the network is
 * connected. start saves the context, registers with EventBus and creates a main-looper Handler,
 * so it must run before messages arrive or stop is called; stop unregisters and clears the
 * handler's queue. EventBus messages of type 1 and 2 trigger the install and launch reports, and
 * handler messages 3 and 4 call the same two methods. Once an install report succeeds, a flag
 * saved through SharedPreferenceService stops all later install reports.
 */
package cn.vellelor.edu.paint.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.bean.PhoneInfo;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.ServerUtils;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function: 应用的处理和服务器相关的模块
 */
public class AppServerManager {
    /**
     * Set by start; supplies the network check, the device info and the package name.
     */
    private Context context;
    /**
     * Main-looper handler created in start; it is null until then.
     */
    private Handler handler;

    /**
     * 统计应用的安装情况
     */
    private void reportAppInstall() {
        // Skipped when the install was already reported or the device is offline; nothing here
        // retries it later.
        if (!SharedPreferenceService.isAppInstallReported()
                && NetWorkUtils.isNetworkConnected(context)) {
            PhoneInfo phoneInfo = DeviceUtils.getPhoneInfo(context);
            // Without device info nothing is sent.
            if (phoneInfo == null) {
                return;
            }
            String imei = phoneInfo.getPhoneImei();
            // An empty IMEI is replaced by a random UUID, so the report still carries an id.
            phoneInfo.setPhoneImei(TextUtils.isEmpty(imei) ? UUID.randomUUID().toString() : imei);
            ServerUtils.reportAppInstall(context.getPackageName(),
                    phoneInfo.getPhoneImei(),
                    System.currentTimeMillis(),
                    phoneInfo.getPhoneBrand(),
                    Build.VERSION.SDK_INT,
                    phoneInfo.getAppVersion(),
                    phoneInfo.getCpuInfo(),
                    new OnServerCallback() {
                @Override
                public void onSuccess(BaseServerResponse response) {
                    Log.i("AppServerManager", "应用安装成功");
                    // Marks the install as reported, so later calls stop at the first check.
                    SharedPreferenceService.setAppInstallReported(true);
                }

                @Override
                public void onFailure() {
                    Log.i("AppServerManager", "应用安装失败");
                    // Removes any queued message 3, so a pending install report does not run.
                    handler.removeMessages(3);
                }
            });
        }
    }

    /**
     * 统计启动次数
     */
    private void reportAppLaunch() {
        // Unlike installs, a launch is reported on every call made while connected; no flag limits
        // it.
        if (NetWorkUtils.isNetworkConnected(context)) {
            PhoneInfo phoneInfo = DeviceUtils.getPhoneInfo(context);
            if (phoneInfo == null) {
                return;
            }
            ServerUtils.reportAppLaunch(System.currentTimeMillis(),
                    new OnServerCallback() {
                        @Override
                        public void onSuccess(BaseServerResponse response) {
                            Log.i("AppServerManager", "启动统计成功");
                        }

                        @Override
                        public void onFailure() {
                            Log.i("AppServerManager", "启动统计失败");
                            // Removes any queued message 4, so a pending launch report does not
                            // run.
                            handler.removeMessages(4);
                        }
                    });
        }
    }

    // Public API

    public void start(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        // Bound to the main looper, so reports started by messages 3 and 4 run on the main thread,
        // as the EventBus handler below does.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                switch (msg.what) {
                    case 3:
                        reportAppInstall();
                        break;
                    case 4:
                        reportAppLaunch();
                        break;
                }
            }
        };
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message; handler is null if start never
        // ran.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 用于处理EventBus的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {
        final int msgType = msg.getMsgType();
        // Type 1 asks for the install report and type 2 for the launch report; other types are
        // ignored.
        if (msgType == 1) {
            Log.i("AppServerManager", "应用安装统计");
            reportAppInstall();
        } else if (msgType == 2) {
            Log.i("AppServerManager", "启动应用");
            reportAppLaunch();
        }
    }
}
