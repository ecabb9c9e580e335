/*
 * Bundles app-level helpers: a boolean key-value store kept as one JSON object in app_config.json
 * under the app's files directory, and paths for drawing drafts, caches and per-account object
 * files. It also derives account values from login state, checks VIP validity and runs a blocking
 * HTTP download. Each config read parses the whole file through loadConfig, and each write
 * replaces the whole file through saveConfig, so putBoolean is a read-modify-write of every key.
 * Account-dependent values come from SharedPreferenceService and are empty when no user is logged
 * in.
 */
package cn.welrara.baselib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.service.ServerManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BaseAppUtils {

    private BaseAppUtils() {
    }

    public static File getDrawPhotoDraftDir() {
        // Rooted at x.app()'s files directory, so no Context is needed; the directory is not
        // created here, nor by the cache variant below.
        return new File(x.app().getFilesDir() + "/draw_photo_drafts");
    }

    public static File getDrawPhotoCacheDir() {
        return new File(x.app().getFilesDir() + "/draw_photo_cache_img");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // A missing, empty or unparsable config loads as an empty object, so writing one key then
        // replaces a corrupt file with one holding only that key.
        JSONObject jsonObject = loadConfig(context);
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveConfig(context, jsonObject);
    }

    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    private static JSONObject loadConfig(Context context) {
        File filesDir = context.getFilesDir();
        File configFile = new File(filesDir, "app_config.json");
        String json = readFileText(configFile);
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        // Parse failures yield an empty object rather than an exception, so readers fall back to
        // their defaults.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String readFileText(File file) {
        // Returns null for a null or missing file and on any read error; an empty file yields "".
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                // readLine strips each terminator and every line gets "\n" back; deleting the
                // final character drops the last one, so "a\r\nb\n" reads back as "a\nb".
                stringBuilder.append(s).append("\n");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        JSONObject jsonObject = loadConfig(context);
        // A stored value that cannot be read as a boolean makes getBoolean throw, which also
        // returns the default.
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getBoolean(key);
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static File getDrawPhotoObjDir(Context context) {
        // Uses the given context; getObjectFile passes x.app().
        return new File(context.getFilesDir() + "/draw_photo_obj");
    }

    public static boolean hasObjectFile(String filePath) {
        String objectFilePath = getObjectFilePath(filePath);
        if (TextUtils.isEmpty(objectFilePath)) {
            return false;
        }
        return new File(objectFilePath).exists();
    }

    public static String getObjectFilePath(String filePath) {
        File objectFile = getObjectFile(filePath);
        // "" doubles as the not-found value, which hasObjectFile checks.
        return objectFile.exists() ? objectFile.getAbsolutePath() : "";
    }

    /** The object file of a saved picture (its layers, to edit it again), existing or not. */
    public static File getObjectFile(String filePath) {
        // A logged-in account gets a subfolder named by its hashed id; otherwise files go straight
        // into the shared object directory.
        String accountMd5 = getHashedAccountId();
        File dir = getDrawPhotoObjDir(x.app());
        if (!TextUtils.isEmpty(accountMd5)) {
            dir = new File(dir, accountMd5);
        }
        // Swaps everything after the last dot for ".obj": "/a/b/pic.png" becomes "/a/b/pic.obj",
        // and the whole path lands under dir, giving dir/a/b/pic.obj. A path with no dot makes
        // lastIndexOf return -1 and substring throw.
        String fileName = filePath.substring(0, filePath.lastIndexOf(".")) + ".obj";
        return new File(dir, fileName);
    }

    public static String getInternalPath(String externalPath) {
        File file = new File(externalPath);
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With root /storage/emulated/0, "/storage/emulated/0/Pictures/a.png" leaves
        // "/Pictures/a.png", then "Pictures/a.png", whose parent "Pictures" gives
        // filesDir/Pictures/a.png. A file directly under the root has no parent and lands in
        // filesDir. A path shorter than the root makes substring throw.
        String relativePath = file.getAbsolutePath().substring(rootPath.length());
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
            File relativeFile = new File(relativePath);
            relativePath = relativeFile.getParent() == null ? "" : relativeFile.getParent();
        }
        File cacheFileDir = new File(x.app().getFilesDir(), relativePath);
        File cacheFile = new File(cacheFileDir, file.getName());
        return cacheFile.getAbsolutePath();
    }

    public static String getCurrentAccountId() {
        // Returns "" when logged out or when no user info is stored.
        if (!SharedPreferenceService.isLogin()) {
            return "";
        }
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.getAccountId();
    }

    /**
     * Any missing step (logged out, no user info, empty account id, empty digest) yields "", which
     * getObjectFile treats as no account folder.
     */
    public static String getHashedAccountId() {
        if (!SharedPreferenceService.isLogin()) {
            return "";
        }
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo == null) {
            return "";
        }
        String accountId = userInfo.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        String md5 = Md5Utils.getMd5(accountId);
        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        return md5;
    }

    public static boolean isVipValid() {
        if (!SharedPreferenceService.isLogin()) {
            return false;
        }
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        boolean isVIP = userInfo.isVIP();
        if (!isVIP) {
            return false;
        }
        long vipOverTime = userInfo.getVipOverTime();
        // -1 marks a VIP with no end time. Otherwise the status stays valid only while the current
        // epoch milliseconds are strictly below the end time; a non-VIP user is rejected before
        // this regardless of end time.
        if (vipOverTime == -1) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis < vipOverTime;
    }

    private static void saveConfig(Context context, JSONObject jsonObject) {
        File filesDir = context.getFilesDir();
        File configFile = new File(filesDir, "app_config.json");
        try {
            // FileWriter truncates the file first; the whole object is written as a single JSON
            // string.
            BufferedWriter writer = new BufferedWriter(new FileWriter(configFile));
            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Blocks on network I/O, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. Returns true when the file was downloaded or already present,
     * and false on any exception.
     */
    private static boolean downloadToFile(String fileUrl, String localPath) {
        boolean result = false;
        try {
            URL url = new URL(ServerManager.url(fileUrl));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            InputStream in = connection.getInputStream();
            // getContentLength is -1 when the server sends no length, which never equals a file's
            // length, so that case always downloads again. A 2048-byte local file with
            // Content-Length 2048 skips the transfer.
            long contentLength = connection.getContentLength();
            File file = new File(localPath);
            if (file.exists() && file.length() == contentLength) {
                in.close();
                result = true;
            } else {
                // Bytes go to a sibling "<localPath>.download" file; any existing target is
                // deleted and the partial file renamed onto it.
                localPath = localPath + ".download";
                File downloadFile = new File(localPath);
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
                int len;
                byte[] bytes = new byte[1024 * 8];
                while ((len = in.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, len);
                }
                if (file.exists()) {
                    file.delete();
                }
                downloadFile.renameTo(file);
                outputStream.flush();
                outputStream.close();
                in.close();
                result = true;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean downloadFile(String fileUrl, String localPath) {
        return downloadToFile(fileUrl, localPath);
    }
}
