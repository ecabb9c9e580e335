/*
 * Gathers app-wide helpers that work through the xUtils application object or a given Context.
 * They look up the version code and process name, restart the app or close every screen, and read
 * the last picked colour from saved settings. They also build fonts: types 1 to 4 index two
 * parallel arrays of names and typefaces, and types 5 and 6 load a font file. The style helper
 * turns the app's style numbers into Typeface constants to use with those fonts.
 */
package cn.welrara.baselib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.welrara.baselib.R;
import cn.welrara.baselib.bean.FontTypeInfo;
import cn.welrara.baselib.service.SharedPreferenceService;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class AppUtils {
    /**
     * Names of the built-in font types 1 to 4.
     */
    private static final int[] fontTypeNames = {R.string.font_type_normal, R.string.font_type_monospace,
            R.string.font_type_sans_serif, R.string.font_type_serif};
    /**
     * Runs parallel to fontTypeNames: one index gives both the name and the typeface of a built-in
     * type, so both arrays must keep the same order and length.
     */
    private static final Typeface[] fontTypefaces = {Typeface.DEFAULT, Typeface.MONOSPACE,
            Typeface.SANS_SERIF, Typeface.SERIF};

    private AppUtils() {
    }

    /**
     * Returns 0 when the application is not set up yet or the package manager cannot answer.
     */
    public static int getVersionCode() {
        // The null check covers a call made before x.app() has an application to return.
        Application app = x.app();
        if (app == null) {
            return 0;
        }
        try {
            // getLongVersionCode joins the major and minor version codes into a long, and the cast
            // keeps only its low 32 bits, which hold the plain versionCode.
            return (int) app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Opens the launch screen in a fresh task, which closes every open screen. The launch screen
     * reads the saved settings again.
     */
    public static void restartApp() {
        Application app = x.app();
        // The launch intent is null when the package declares no launcher activity, and then
        // nothing restarts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // finishes the old task's screens before the launch screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * Closes every open screen.
     */
    public static void exitApp() {
        ActivityUtils.finishAll();
    }

    /**
     * Returns "" when the name cannot be found.
     */
    public static String getProcessName(Context context) {
        // From Android P the platform returns the name directly. Older versions scan the running
        // processes for this process's pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and a null list or no matching pid both fall
        // through to the empty string.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    /**
     * The colour picked last, kept first in the saved recent colours.
     */
    public static int getRecentColor() {
        // The saved list must hold at least one colour, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        return SharedPreferenceService.getRecentColors().get(0);
    }

    /**
     * Types 1 to 4 are the built-in typefaces. Types 5 (imported) and 6 (downloaded) load the font
     * file at path. Returns null for another type or a missing or broken file.
     */
    public static FontTypeInfo getFontTypeInfo(int type, String name, String path, Context context) {
        // A type maps to the index type - 1. For example, type 3 gives
        // R.string.font_type_sans_serif and Typeface.SANS_SERIF.
        if (type >= 1 && type <= 4) {
            return new FontTypeInfo(type, context.getString(fontTypeNames[type - 1]), fontTypefaces[type - 1]);
        }
        // The path is checked before Typeface.createFromFile runs. A file that exists but cannot
        // be read still fails inside the try.
        if ((type == 5 || type == 6) && !TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                // A file that cannot be made into a font throws here, and the method then returns
                // null.
                return new FontTypeInfo(type, name, path, Typeface.createFromFile(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Style 1 normal, 2 bold, 3 italic, 4 bold italic; anything else is normal.
     */
    public static int getTypefaceStyle(int fontStyle) {
        // Returns one of Typeface's style constants, which go to Typeface.create or setTypeface
        // together with a typeface from getFontTypeInfo.
        switch (fontStyle) {
            case 2:
                return Typeface.BOLD;
            case 3:
                return Typeface.ITALIC;
            case 4:
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
}
