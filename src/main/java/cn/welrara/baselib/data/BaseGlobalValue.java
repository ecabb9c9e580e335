package cn.welrara.baselib.data;

import android.app.Activity;
import android.graphics.Color;

import cn.welrara.baselib.utils.AppUtils;

/**
 * Mutable static state shared across the whole process; every field goes back to these defaults
 * when the process restarts.
 */
public class BaseGlobalValue {
    public static String channelId = "";
    public static String appVersion = "";
    public static int defaultQuality = 50;
    public static boolean isNightMode = false;
    public static int defaultStrokeWidth = 1;
    public static int defaultTextColor = Color.BLACK;
    public static int defaultBackgroundColor = Color.BLACK;
    public static int defaultLineColor = Color.BLACK;
    public static int defaultFillColor = Color.BLACK;
    public static boolean isHorizontal = false;
    public static boolean isTestMode = false;
    public static Class<? extends Activity> launchActivityClass;
    /**
     * Computed once through AppUtils when this class is first loaded, not on each read.
     */
    public static int appVersionCode = AppUtils.getVersionCode();
    public static int penSizeLevel = 1;
    public static int eraseSizeLevel = 1;
    public static int brushSizeLevel = 1;
    public static String accountName = "";
    public static String sessionToken="";
    public static int shapeSizeLevel = 1;
    public static int textSizeLevel = 1;
    public static String currentPackageName = "";
    public static String currentPaperPath = "";
    public static String currentPaperName = "";
    public static int defaultPaintAlpha = 50;
    public static boolean paperEdited = false;
    public static String backgroundImagePath = "";
    public static String backgroundImageName = "";
    public static int shapeStyle = 1;
    public static int shapeMode = 1;
    public static boolean useDialogMargin = false;
    // the recent colour of the text input
    public static int textRecentColor = Color.BLACK;
}
