/*
 * Read-only queries about the device, each answered fresh on every call from Build, the display,
 * the resource configuration, the package manager or the default locale. Nothing is cached.
 * Methods that take a Context read that context's resources, and isLargeScreen and
 * isFoldableDevice use the xUtils application object.
 */
package cn.welrara.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.welrara.baselib.bean.PhoneInfo;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.x;

/**
 * Screen sizes, device kind and region of the device this app runs on.
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Width in pixels of the area the app can use, without system bars.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the same usable area that getScreenWidth measures.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in pixels of the whole display, system bars included.
     */
    public static int getRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Asks the window manager for the real size, because the resources' display metrics cover only
     * the area the app can use.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Describes this device and app. The id is the Android id, since the IMEI needs a privileged
     * permission. Returns null when the information cannot be read.
     */
    public static PhoneInfo getPhoneInfo(Context context) {
        try {
            PhoneInfo phoneInfo = new PhoneInfo();
            phoneInfo.setPhoneBrand(Build.BRAND);
            phoneInfo.setSystemType("Android");
            phoneInfo.setSystemVersion(Build.VERSION.RELEASE);
            // The first supported ABI is the device's preferred one. An empty list stores an empty
            // string.
            phoneInfo.setCpuInfo(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            phoneInfo.setAppName(PackageUtils.getAppName(context));
            phoneInfo.setAppVersion(PackageUtils.getVersionName(context));
            // Country and time zone come from the process's default locale and zone, so they
            // follow the user's settings.
            phoneInfo.setCountry(Locale.getDefault().getCountry());
            phoneInfo.setTimeZone(TimeZone.getDefault().getID());
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is stored as an empty string, so the field is never null.
            phoneInfo.setPhoneImei(androidId == null ? "" : androidId);
            return phoneInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isHuaweiDevice() {
        // Honor devices count as Huawei, and the match ignores case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A tablet's shorter side is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        // The test uses the shorter side, so rotation does not change it. For example, 600dp gives
        // true and 411dp gives false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isLargeScreen() {
        // Masks the size bits out of screenLayout. The size constants rise from SMALL to XLARGE,
        // so LARGE and XLARGE pass and NORMAL and SMALL fail.
        int size = x.app().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A foldable device reports a hinge angle sensor.
     */
    public static boolean isFoldableDevice() {
        return x.app().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isChineseLocale(Context context) {
        // Only the first locale in the user's list is checked, so zh with any region or script
        // counts.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * True where prices are written with the currency after the amount, as in "1,00 €".
     */
    public static boolean isSuffixPriceRegion(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Formats the number 1 as currency in that locale and looks at the first character. For
        // example, "$1.00" starts with '$', so the result is false.
        String price = NumberFormat.getCurrencyInstance(locale).format(1);
        // An empty formatted string counts as a prefix region.
        return price.length() > 0 && Character.isDigit(price.charAt(0));
    }
}
