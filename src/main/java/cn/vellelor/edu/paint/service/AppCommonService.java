/*
 * Registers app-wide listeners and downloads gradient background images on request. register
 * stores the context, subscribes a broadcast receiver for locale and connectivity changes and
 * registers with EventBus; release undoes both and may run first, since each of its steps checks
 * its own state. An EventBus message of type 10, delivered on the main thread, starts a background
 * download of up to 18 PNG files into a horizontal or vertical folder chosen by
 * BaseGlobalValue.isHorizontal, posting a type 9 message with the path of each file saved. A new
 * request disposes any download subscription still running.
 */
package cn.vellelor.edu.paint.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * @function: 应用的通用服务
 */
public class AppCommonService {

    // 上下文
    private Context context;

    // RXJava相关
    private Disposable downloadDisposable;

    /**
     * 广播接收器
     */

    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions come from the filter built in register. Locale changes go to AppUtils.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // A locale change exits the app; a connectivity change only logs the current state
                // and nothing else reacts to it.
                AppUtils.exitApp();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetWorkUtils.checkNetwork(x.app(), -1)) {
                    Log.i("AppCommonService", "网路已连接");
                } else {
                    Log.i("AppCommonService", "网络已断开");
                }
            }
        }
    };

    /**
     * 下载渐变色背景
     */
    private void downloadGradientBackgrounds() {
        // 如果下载线程不为空且还在运行，直接先停止
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            // Keeps a single download subscription tracked in downloadDisposable, so the old one
            // is disposed before a new one replaces it.
            downloadDisposable.dispose();
        }

        // Observable.just(1) triggers the map exactly once; the work runs on the io scheduler and
        // the result is observed on the main thread.
        downloadDisposable = Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer) throws Exception {
                        File targetDir = new File(x.app().getFilesDir(), "GradientBackgroundPhoto");
                        // targetFile is a directory under GradientBackgroundPhoto in the app files
                        // dir; for example, with isHorizontal true the fifth image lands at
                        // GradientBackgroundPhoto/horizontal/5.png.
                        final File targetFile = new File(targetDir, BaseGlobalValue.isHorizontal ? "horizontal":"vertical");
                        // Files saved earlier are kept, so only those that failed earlier are
                        // downloaded again.
                        if (!targetFile.exists()) {
                            // mkdirs also creates GradientBackgroundPhoto when it is missing.
                            targetFile.mkdirs();
                        }
                        String urlPrefix = BaseGlobalValue.isHorizontal ? "http://www.paint-assets.example/gradient_bg/horizontal/"
                                :"http://www.paint-assets.example/gradient_bg/vertical/";
                        // Images are numbered 1 to 18 inclusive, and the remote and local names
                        // match, so i = 3 fetches 3.png from the prefix and saves it as 3.png.
                        for (int i = 1; i <= 18; i++) {
                            final File f = new File(targetFile, i + ".png");
                            if (f.exists()) {
                                // 已存在的话就不重新下载了
                                continue;
                            }
                            String savePath = f.getAbsolutePath();
                            // The boolean from downloadFile decides between announcing the path
                            // and only logging; a failed file is skipped for this run and the loop
                            // goes on.
                            if (BaseAppUtils.downloadFile(urlPrefix + i + ".png", savePath)) {
                                Log.i("AppCommonService", "文件:" + savePath + "下载成功");
                                // Each saved file is announced on its own, with message type 9
                                // carrying its absolute path, and it is posted from the io thread.
                                EventBus.getDefault().post(new EventBusMsg(9, savePath));
                            } else {
                                Log.i("AppCommonService", "文件:" + savePath + "下载失败");
                            }
                        }
                        return 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    // The result is unused, because each file reports its own success through
                    // EventBus.
                    @Override
                    public void accept(Integer integer) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    // An error thrown in the map ends the remaining downloads without any report;
                    // supplying this consumer keeps RxJava from sending the error to its global
                    // error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    // Public API

    /**
     * 资源释放
     */
    public void release() {
        // context is only set by register, so a release before register skips unregistering the
        // receiver.
        if (context != null) {
            // Call once per register: context is not cleared here, and Android's
            // unregisterReceiver throws for a receiver that is not currently registered.
            context.unregisterReceiver(localeReceiver);
        }
        // Only unregisters if registered, so release may run before register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 注册一些服务
    public void register(Context context) {
        // Kept so release can unregister the receiver from the same context.
        this.context = context;
        // 注册广播接收器
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // One receiver serves both actions, and onReceive tells them apart by the action string.
        localeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unlike the EventBus step below, this registration has no guard, so register and release
        // should be called in pairs.
        context.registerReceiver(localeReceiver, localeFilter);

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus throws when the same subscriber is registered twice.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 用于处理EventBus的消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {

        // A null message is ignored, and so is any type other than 10.
        if (msg == null) return;
        final int msgType = msg.getMsgType();
        if (msgType == 10) {
            // 下载渐变色背景图片
            downloadGradientBackgrounds();
        }
    }
}
