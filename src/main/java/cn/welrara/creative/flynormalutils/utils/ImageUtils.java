/*
 * Writes a Bitmap to a file in one static call: it makes the parent folders, opens a stream at the
 * path and lets Bitmap.compress encode into it, turning any exception into false.
 */
package cn.welrara.creative.flynormalutils.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Writes the bitmap to path in the given format, creating the folder. Returns false on
     * failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The compress result is returned as is; a failure while closing the stream also lands
            // in the catch.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
