package cn.welrara.creative.flynormalutils.utils;

import android.view.View;

/**
 * The toasts and the loading spin of baselib's ViewUtils.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    public static void showToast(String message) {
        cn.welrara.baselib.utils.ViewUtils.showToast(message);
    }

    public static void showToast(int resId) {
        cn.welrara.baselib.utils.ViewUtils.showToastById(resId);
    }

    public static void startRotateAnimation(View view) {
        cn.welrara.baselib.utils.ViewUtils.startRotateAnimation(view);
    }
}
