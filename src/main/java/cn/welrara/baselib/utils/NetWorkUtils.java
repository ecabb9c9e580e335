package cn.welrara.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welrara.baselib.R;

public class NetWorkUtils {

    private NetWorkUtils() {
    }

    /**
     * Any resource id above 0 is shown as a toast when offline; -1 or 0 keeps the check silent. An
     * exception from the manager counts as offline.
     */
    public static boolean checkNetwork(Context mActivity, int noticedResourceId) {
        if (mActivity == null) {
            return false;
        }
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    result = true;
                }
            } catch (Exception exception) {
                result = false;
            }
        }
        if (noticedResourceId > 0 && !result) {
            ViewUtils.showToastById(noticedResourceId);
        }
        return result;
    }

    public static boolean isNetworkConnected(Context mActivity) {
        // The -1 id keeps the check silent.
        return checkNetwork(mActivity, -1);
    }

    public static boolean checkNetworkWithTip(Context mActivity) {
        return checkNetwork(mActivity, R.string.s_net_unconnect);
    }
}
