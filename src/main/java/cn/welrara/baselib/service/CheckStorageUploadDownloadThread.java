/*
 * Background check that records a new last-cloud-sync time unless one was recorded within 60
 * seconds, no account id is known, or either storage permission is missing. Every path posts
 * EventBusMsg(5) exactly once, so subscribers hear that the run ended whatever the outcome.
 */
package cn.welrara.baselib.service;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.utils.BaseAppUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckStorageUploadDownloadThread extends Thread {

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long lastSyncTime = SharedPreferenceService.getLastCloudSyncTime();
        // -1 means nothing was recorded. Math.abs also skips a time up to 60 s in the future:
        // start 100000 and last 130000 give 30000, which is under 60000.
        if (lastSyncTime != -1 && Math.abs(startTime - lastSyncTime) < 60_000) {
            EventBus.getDefault().post(new EventBusMsg(5));
            return;
        }
        if (TextUtils.isEmpty(BaseAppUtils.getCurrentAccountId())) {
            EventBus.getDefault().post(new EventBusMsg(5));
            return;
        }
        try {
            if (!EasyPermissions.hasPermissions(x.app(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.i("CheckUploadThread", "应用没有读取外部存储权限");
                EventBus.getDefault().post(new EventBusMsg(5));
                return;
            }
            if (!EasyPermissions.hasPermissions(x.app(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i("CheckUploadThread", "应用没有写外部存储权限");
                EventBus.getDefault().post(new EventBusMsg(5));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferenceService.setLastCloudSyncTime(System.currentTimeMillis());
        EventBus.getDefault().post(new EventBusMsg(5));
    }
}
