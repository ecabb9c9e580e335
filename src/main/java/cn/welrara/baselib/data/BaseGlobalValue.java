/*
 * Keeps process-wide state in mutable public static fields without synchronization or volatile.
 * All code in the process shares one copy, writes from one thread need outside coordination to be
 * seen by another, and every value starts from these initializers when the class loads.
 */
package cn.welrara.baselib.data;

import android.app.Activity;
import android.graphics.Color;

import cn.welrara.baselib.utils.AppUtils;

public class BaseGlobalValue {
    /**
     * Strings start empty rather than null, so readers avoid a null check unless something later
     * assigns null.
     */
    public static String channelId = "";
    public static String textContent = "";
    public static int defaultQuality = 50;
    public static boolean isNightMode = false;
    public static int textColorSelectType = 1;
    public static int defaultTextColor = Color.BLACK;
    public static int textCommonColor = Color.BLACK;
    public static int textPickerColor = Color.BLACK;
    public static int textRgbColor = Color.BLACK;
    public static boolean isHorizontal = false;
    public static boolean isFullScreen = false;
    /**
     * Null until some code assigns it; no default is given here.
     */
    public static Class<? extends Activity> launchActivityClass;
    /**
     * Read once from AppUtils.getVersionCode() when the class is first initialized, so the first
     * access to any field here triggers that call.
     */
    public static int appVersionCode = AppUtils.getVersionCode();
    public static int textFontType = 1;
    public static int textFontStyle = 1;
    public static int textDecorateEffect = 1;
    public static String textFontName = "";
    public static String textFontPath="";
    public static int lineStyle = 1;
    public static int penType = 1;
    public static String customBrushPath = "";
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
