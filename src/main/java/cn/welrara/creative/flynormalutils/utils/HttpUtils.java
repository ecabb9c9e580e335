/*
 * Downloads one server file to local storage over a plain HttpURLConnection. It resolves the
 * address through ServerManager and streams the body to disk in 8 KB chunks while counting bytes.
 * A byte count or -1 tells the caller whether the download worked.
 */
package cn.welrara.creative.flynormalutils.utils;

import cn.welrara.baselib.service.ServerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private HttpUtils() {
    }

    /**
     * Downloads url into the file at path, replacing it, and returns the number of bytes written.
     * Blocks on network I/O. On failure the partial file is removed and -1 is returned.
     */
    public static int downloadFile(String url, String path) {
        File file = new File(path);
        try {
            // The given url is passed through ServerManager.url before it is opened.
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerManager.url(url)).openConnection();
            // Thirty-second limits apply to connecting and to each read, so a stalled server fails
            // instead of blocking forever.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            int total = 0;
            // getInputStream throws for an HTTP error status such as 404, so an error page never
            // reaches the file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    // total is an int, so the count is exact only for bodies under 2 GB.
                    total += len;
                }
            } finally {
                // disconnect runs even when copying fails, before the outer catch removes the
                // file.
                connection.disconnect();
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes whatever is at path, including an older file that was there before, even
            // when the failure came before any byte was written.
            file.delete();
            return -1;
        }
    }
}
