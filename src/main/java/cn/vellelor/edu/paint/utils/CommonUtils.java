/*
 * Static helpers for the app's storage layout and two platform checks: the draft folder and its
 * layer-bitmap subfolder, the public pictures folder, deleting a draft together with the layer
 * images it names, the alipay channel test and opening storage settings. Each folder getter
 * creates its folder when missing, so callers can write into the returned File at once.
 */
package cn.vellelor.edu.paint.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.PackageUtils;

import cn.vellelor.edu.paint.bean.LayerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * Drafts are saved in the app's files dir as "<canvas time>.obj"; the folder is created when
     * missing.
     */
    public static File getDraftDir() {
        File dir = BaseAppUtils.getDrawPhotoDraftDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Every folder whose files are listed as drafts.
     */
    public static List<File> getDraftDirs() {
        List<File> dirs = new ArrayList<>(1);
        dirs.add(getDraftDir());
        return dirs;
    }

    /**
     * The layer bitmaps of the drafts, a sub folder of the draft folder so that the draft list
     * skips it.
     */
    public static File getLayerBitmapDir() {
        File dir = new File(getDraftDir(), "layer_bitmaps");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes a draft (or a work's object file) with the layer images it names.
     */
    public static void deleteDraft(File draft) {
        // The stream holds one leading object, which is skipped, followed by LayerInfo objects
        // whose image files are deleted one by one. The loop only ends through an exception:
        // normally end of file, or a ClassCastException when the next object is not a LayerInfo,
        // such as DrawInfo records. Either way control drops through to deleting the draft file
        // itself.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(draft))) {
            in.readObject();
            while (true) {
                String path = ((LayerInfo) in.readObject()).getLayerPath();
                if (path != null) {
                    new File(path).delete();
                }
            }
        } catch (Exception e) {
            // The end of the file, or no such file.
        }
        // Runs after any read failure as well, so a missing, empty or unreadable file still ends
        // with its own delete being attempted.
        draft.delete();
    }

    /**
     * The public folder where works are saved: Pictures/Painting on the external storage.
     */
    public static File getPictureDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Painting");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isAlipayChannel() {
        // Case-insensitive match on the global channel id; a null channel id gives false.
        return "alipay".equalsIgnoreCase(BaseGlobalValue.channelId);
    }

    /**
     * Opens the page that grants access to all files (Android 11 and later), or the app's
     * settings page before that.
     */
    public static void openStorageSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            ActivityUtils.startActivity(activity, intent);
        } else {
            PackageUtils.openAppSettings(activity);
        }
    }

    private CommonUtils() {
    }
}
