/*
 * Static wrapper around the shared_configs SharedPreferences file that holds settings, counters,
 * recent colors and the signed-in user as Gson JSON. Every key read or written through prefs
 * passes through buildKey, which appends the current account id or the app version name to some
 * keys, so the static accountId decides which stored values those keys reach. init must run first:
 * it opens the file, registers a change logger and restores accountId from the saved user;
 * saveUserInfo later switches it. A few flags go through BaseAppUtils with a caller's context
 * instead.
 */
package cn.welrara.baselib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.PackageUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class SharedPreferenceService {
    /**
     * Null until init. Only getStringValue checks for that; every other method that reads prefs
     * directly would throw a NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Only logs the changed key. It is kept in a static final field because SharedPreferences
     * holds registered listeners weakly, so an unreferenced listener could be collected.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    Log.i("SharedPreferenceService", "onSharedPreferenceChanged->key:" + key);
                }
            };

    private static Context context;
    /**
     * Suffix for account-scoped keys in buildKey, set by init and by saveUserInfo. Before a user
     * is known, those keys end in a bare underscore.
     */
    private static String accountId = "";

    /**
     * Keeps a most-recent-first list capped at 10 by dropping the last entry. A color already
     * present is neither added again nor moved. Example: with nothing saved, getRecentColors
     * yields [BLACK], so saving red stores [red, BLACK]. With ten colors stored, a new one goes to
     * index 0 and the eleventh, the oldest, is removed.
     */
    public static void saveRecentColor(int selectColor) {
        List<Integer> colors = getRecentColors();
        if (!colors.contains(selectColor)) {
            colors.add(0, selectColor);
        }
        if (colors.size() > 10) {
            colors.remove(colors.size() - 1);
        }
        String colorStr = new Gson().toJson(colors);
        putString("recently_use_colors", colorStr);
    }

    public static List<Integer> getRecentColors() {
        String recentlyUseColor = getStringValue("recently_use_colors");
        List<Integer> colors = new ArrayList<>();
        // When the value is absent, empty or read before init, the list holds BLACK alone.
        if (TextUtils.isEmpty(recentlyUseColor)) {
            colors.add(Color.BLACK);
            return colors;
        }

        boolean needFallbackToOrgJson = false;

        try {
            JsonArray array = JsonParser.parseString(recentlyUseColor).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                colors.add(array.get(i).getAsInt());
            }
        } catch (Throwable ignored) {
            needFallbackToOrgJson = true;
        }

        // Gson 解析失败时改用 org.json 再解析一次
        if (needFallbackToOrgJson) {
            try {
                JSONArray jsonArray = new JSONArray(recentlyUseColor);
                for (int i = 0; i < jsonArray.length(); i++) {
                    colors.add(jsonArray.getInt(i));
                }
            } catch (Throwable e) {
            }
        }
        // If both parsers fail, this holds only the entries read before each failure, possibly
        // none, and gets no BLACK default.
        return colors;
    }

    /**
     * accountId changes before the save, so later account-scoped keys use the new account; a null
     * user clears user_info but keeps the previous accountId. EventBusMsg(11) is posted after the
     * write, which apply makes visible in memory at once, so a subscriber calling getUserInfo sees
     * the new value.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            accountId = userInfo.getAccountId();
        }
        saveObject("user_info", userInfo);
        EventBus.getDefault().post(new EventBusMsg(11));
    }

    public static UserInfo getUserInfo() {
        return getObject("user_info", UserInfo.class);
    }

    public static void saveObject(String key, Object value) {
        // null is stored as empty text, which getObject turns back into null.
        if (value == null) {
            prefs.edit().putString(buildKey(key), "").apply();
        } else {
            String json = new Gson().toJson(value);
            prefs.edit().putString(buildKey(key), json).apply();
        }
    }

    /**
     * Examples: last_cloud_sync_time with accountId u1 becomes last_cloud_sync_time_u1, and
     * is_need_show_ad becomes is_need_show_ad_ followed by the version name. All other keys are
     * used as given.
     */
    private static String buildKey(String key) {
        switch (key) {
            case "is_cloud_sync":    // 是否已云备份
            case "last_cloud_sync_time":    // 上次云备份时间
            case "is_buy_cloud_sync":    // 购买的云备份项目与用户绑定
                return key + "_" + accountId;
            case "is_need_show_ad":    // 是否需要显示广告
                // Uses the context stored by init.
                return key + "_" + PackageUtils.getVersionName(context);
        }
        return key;
    }

    public static <T> T getObject(String key, Class<T> classType) {
        String json = prefs.getString(buildKey(key), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw JsonSyntaxException instead of returning null.
        return new Gson().fromJson(json, classType);
    }

    private static String getStringValue(String key) {
        // Returns empty text before init instead of throwing.
        if (prefs == null) {
            return "";
        }
        return prefs.getString(buildKey(key), "");
    }

    /**
     * Must run before any other accessor. prefs is assigned before getUserInfo, which reads it,
     * and the saved user restores accountId so that account-scoped keys reach the same entries
     * after a restart.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
        prefs = applicationContext.getSharedPreferences("shared_configs", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            accountId = userInfo.getAccountId();
        }
    }

    private SharedPreferenceService() {
    }

    /**
     * These context-taking settings go through BaseAppUtils, not prefs, so their keys bypass
     * buildKey.
     */
    public static boolean isPayApp(Context context) {
        return BaseAppUtils.getBoolean(context, "is_pay_app", false);
    }

    public static boolean isRememberPassword() {
        return getBoolean("is_remember_password", false);
    }

    public static boolean isShowFreeDrawTip() {
        return getFlag("is_show_free_draw_tip");
    }

    public static void setAppStartCount(int count) {
        putInt("app_start_count", count);
    }

    private static void putBoolean(String key, boolean flag) {
        prefs.edit().putBoolean(buildKey(key), flag).apply();
    }

    public static void setCustomBrushCount(int count) {
        putInt("custom_paint_use_count", count);
    }

    public static void setDrawMode(int mode) {
        putInt("draw_mode", mode);
    }

    public static void setDrawTextCount(int count) {
        putInt("draw_text_count", count);
    }

    public static void setFillColorCount(int count) {
        putInt("fill_color_count", count);
    }

    public static void setForceHorizontal(Context context, boolean forceHorizontal) {
        BaseAppUtils.putBoolean(context, "is_force_horizontal", forceHorizontal);
    }

    public static void setShowFreeDrawTip(boolean value) {
        putBoolean("is_show_free_draw_tip", value);
    }

    public static void setFullScreen(Context context, boolean value) {
        BaseAppUtils.putBoolean(context, "is_full_screen", value);
    }

    public static void setHideMainActionButton(boolean value) {
        putBoolean("is_hide_main_action_button", value);
    }

    public static void setAppInstallReported(boolean installed) {
        putBoolean("is_installed", installed);
    }

    public static void putInt(String key, int count) {
        prefs.edit().putInt(buildKey(key), count).apply();
    }

    public static void setLogin(boolean isLogin) {
        putBoolean("is_login", isLogin);
    }

    public static void setRegistered(boolean registered) {
        putBoolean("is_registered", registered);
    }

    /**
     * The key is suffixed with the version name in buildKey, so the tip shows again after an
     * update.
     */
    public static void setAdClosed(boolean closed) {
        // Stores the inverse, so a closed ad means the flag is false.
        putBoolean("is_need_show_ad", !closed);
    }

    public static boolean isAdClosed() {
        // The default of true means the ad counts as not closed until setAdClosed(true) runs for
        // this version.
        return !getBoolean("is_need_show_ad", true);
    }

    public static void setLastCloudSyncTime(long time) {
        // Account-scoped, so each account keeps its own last sync time.
        putLong("last_cloud_sync_time", time);
    }

    public static void putLong(String key, long time) {
        prefs.edit().putLong(buildKey(key), time).apply();
    }

    public static void setNeedCheckVip(boolean check) {
        putBoolean("is_need_check_vip", check);
    }

    public static void setPayApp(Context context, boolean payApp) {
        BaseAppUtils.putBoolean(context, "is_pay_app", payApp);
    }

    public static void setPictureFormat(int format) {
        putInt("picture_format", format);
    }

    public static void setRememberPassword(boolean value) {
        putBoolean("is_remember_password", value);
    }

    public static void setShowGuidePage(boolean show) {
        putBoolean("is_show_guide_page", show);
    }

    /**
     * Requires init; prefs is dereferenced without a check.
     */
    public static void unregisterListener() {
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    private static void putString(String key, String value) {
        prefs.edit().putString(buildKey(key), value).apply();
    }

    public static int getAppStartCount() {
        return getInt("app_start_count", 0);
    }

    private static boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(buildKey(key), defaultValue);
    }

    public static int getCustomBrushCount() {
        return getInt("custom_paint_use_count", 0);
    }

    /**
     * Defaults to 1, unlike the other int getters here, which default to 0.
     */
    public static int getDrawMode() {
        return getInt("draw_mode", 1);
    }

    public static int getDrawTextCount() {
        return getInt("draw_text_count", 0);
    }

    public static int getFillColorCount() {
        return getInt("fill_color_count", 0);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(buildKey(key), defaultValue);
    }

    public static long getLastCloudSyncTime() {
        // -1 when nothing was stored for this account, which CheckStorageUploadDownloadThread
        // treats as no previous sync.
        return getLongValue("last_cloud_sync_time");
    }

    public static Long getLongValue(String key) {
        // Returns a boxed Long, which getLastCloudSyncTime unboxes.
        return getLong(key, -1L);
    }

    public static Long getLong(String key, long defaultValue) {
        return prefs.getLong(buildKey(key), defaultValue);
    }

    public static int getPictureFormat() {
        return getInt("picture_format", 0);
    }

    public static String getUnlockQqWechat() {
        // Empty when read before init or when the key was never written.
        return getStringValue("unlock_qq_wechat");
    }

    public static boolean isDefaultUsePressureDraw() {
        return getBoolean("is_default_use_pressure_draw", false);
    }

    public static boolean isForceHorizontal(Context context, boolean defaultValue) {
        return BaseAppUtils.getBoolean(context, "is_force_horizontal", defaultValue);
    }

    public static boolean isFullScreen(Context context) {
        return BaseAppUtils.getFlag(context, "is_full_screen");
    }

    public static boolean isHideMainActionButton() {
        return getFlag("is_hide_main_action_button");
    }

    public static boolean isAppInstallReported() {
        return getFlag("is_installed");
    }

    public static boolean isLogin() {
        return getFlag("is_login");
    }
}
