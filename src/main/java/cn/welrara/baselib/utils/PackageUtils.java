/*
 * Wraps package manager lookups about the app that owns the given context and opens that app's
 * settings page. Failed lookups return an empty string instead of throwing.
 */
package cn.welrara.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Reads this app's package name, version and label.
 */
public class PackageUtils {
    private PackageUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the package manager cannot answer.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName is null when the manifest sets none, and that case is returned as an
            // empty string.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        // loadLabel resolves the application label for the current configuration through the
        // package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens this app's details page in the system settings, where permissions can be granted.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme plus this app's name selects which app's details page the settings
        // screen opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
