/*
 * Reports whether the active network is connected, optionally showing a toast from a string
 * resource when it is not. isNetworkConnected and checkNetworkWithTip are fixed-argument forms of
 * checkNetwork.
 */
package cn.welrara.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welrara.baselib.R;

public class NetWorkUtils {

    private NetWorkUtils() {
    }

    public static boolean checkNetwork(Context context, int noticedResourceId) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                // Any exception here, such as a SecurityException without the network-state
                // permission, counts as not connected.
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    result = true;
                }
            } catch (Exception exception) {
                result = false;
            }
        }
        // Only a positive id shows a toast, so the -1 from isNetworkConnected stays silent; the
        // toast appears only when not connected.
        if (noticedResourceId > 0 && !result) {
            ViewUtils.showToastById(noticedResourceId);
        }
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        return checkNetwork(context, -1);
    }

    public static boolean checkNetworkWithTip(Context context) {
        return checkNetwork(context, R.string.s_net_unconnect);
    }
}
