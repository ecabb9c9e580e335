/*
 * Copies the content behind a Uri into a local file in 8 KB chunks, returning false instead of
 * throwing on any failure.
 */
package cn.welrara.baselib.utils;

import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    private FileUtils() {
    }

    public static boolean copyUriToFile(Context context, Uri uri, String outputFilePath) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(outputFilePath)) {
            byte[] buffer = new byte[1024 * 8];
            // read returns -1 at end of stream, ending the loop; a null stream from
            // openInputStream throws here and yields false. The output file is overwritten, and
            // its parent directory must already exist.
            int len = inputStream.read(buffer);
            while (len > 0) {
                outputStream.write(buffer, 0, len);
                len = inputStream.read(buffer);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
