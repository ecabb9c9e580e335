/*
 * Computes MD5 digests of a string or a file's content and turns the raw bytes into hex through
 * the shared toHex helper. Any failure yields an empty string instead of an exception.
 */
package cn.welrara.baselib.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class Md5Utils {
    private Md5Utils() {
    }

    /**
     * Digest of the UTF-8 bytes of text. Returns "" for null text.
     */
    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed, so the same text gives the same digest on every device, whatever the
            // default charset.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Digest of the file's content. Returns "" when the file cannot be read.
     */
    public static String getFileMd5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 8 KB chunks keeps memory use flat for large files. Because the loop tests
            // > 0, it stops at end of stream, where read returns -1.
            byte[] buffer = new byte[1024 * 8];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff gives 0 to 255, so -1 prints as ff. %02x pads 10 to 0a, which keeps exactly
            // two characters per byte.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
