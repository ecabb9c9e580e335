package cn.welrara.baselib.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.welrara.baselib.bean.EventBusMsg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 华为云存储管理服务
 */
public class HuaweiStorageManagerService {

    /**
     * Eagerly created singleton; getInstance always returns this one object.
     */
    private static final HuaweiStorageManagerService instance = new HuaweiStorageManagerService();
    private final String tag;

    private HuaweiStorageManagerService() {
        tag = "CloudStorageService";
    }

    public void downloadUserFiles(Context context) {
        // isAvailable always returns false, so this returns at the check.
        if (!isAvailable(context)) {
            return;
        }

        Log.i("CloudStorageService", "正在下载用户文件");
    }

    public static HuaweiStorageManagerService getInstance() {
        return instance;
    }

    public static boolean isAvailable(Context context) {
        return false;
    }

    public void uploadUserFiles(String accountId) {
    }

    /**
     * Signs in to the cloud storage; there is none here, so nothing happens.
     */
    public void signIn(Activity activity) {
        if (!isAvailable(activity)) {
            return;
        }
        Log.i(tag, "signIn");
    }

    /**
     * Removes the cloud copy of a deleted photo; there is none here, so nothing happens.
     */
    public void deleteFile(String filePath) {
        Log.i(tag, "deleteFile:" + filePath);
    }

    /**
     * Called on the main thread, and only while this object is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {
        msg.getMsgType();
    }
}
