/*
 * Converts between raw ARGB_8888 pixel bytes, Bitmap objects and files, decoding from paths or
 * resources, optionally subsampled or scaled, and saving compressed images. Most methods catch
 * Exception and Error, including OutOfMemoryError, print the stack trace and report failure as
 * null or false. decodeBitmap and loadScaledResourceBitmap catch nothing. createBitmap and
 * bitmapToBytes mirror each other, and saveRawPixelsAsPng pairs createBitmap's pixel copy with a
 * PNG save.
 */
package cn.welrara.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap createBitmap(byte[] pixelsData, int width, int height) {
        if (pixelsData == null) {
            return null;
        }
        // Zero sizes return null; negative sizes make Bitmap.createBitmap throw, which is caught
        // and also returns null.
        if (width == 0 || height == 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The array must hold at least width*height*4 bytes in the bitmap's native layout, as
            // bitmapToBytes produces: a 2x3 bitmap needs 24 bytes, and a shorter array throws and
            // returns null.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixelsData));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteBuffer buffer;
        try {
            // getByteCount is rowBytes times height, width*4*height for ARGB_8888; a null bitmap
            // throws inside the try and returns null.
            buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            return buffer.array();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readFileBytes(String fileFullPath) {
        try (FileInputStream inputStream = new FileInputStream(fileFullPath)) {
            File file = new File(fileFullPath);
            // The array is sized from File.length(); a missing file already threw
            // FileNotFoundException when the stream opened, returning null.
            int length = (int) file.length();
            byte[] bytes = new byte[length];
            inputStream.read(bytes);
            inputStream.close();
            return bytes;
        } catch (Exception | Error e) {
            System.gc();
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeFile(String bitmapPath) {
        try {
            // BitmapFactory returns null for a missing or undecodable file, so null covers both
            // that and a caught failure.
            return BitmapFactory.decodeFile(bitmapPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * reqWidth and reqHeight must be positive. Each scale is a floor division: 4000x3000 with
     * 1000x1000 gives 4 and 3. Taking the minimum, 3, keeps at least one side at or above the
     * request. The decoder rounds the sample size down to a power of two.
     */
    public static Bitmap decodeBitmap(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels; for an unreadable file
        // both are -1, so the scales clamp to 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int widthScale = originalWidth / reqWidth;
        if (widthScale < 1) {
            widthScale = 1;
        }
        int heightScale = originalHeight / reqHeight;
        if (heightScale < 1) {
            heightScale = 1;
        }
        int scale = Math.min(widthScale, heightScale);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap loadScaledResourceBitmap(Context context, int drawableResId, int reqWidth, int reqHeight) {
        Bitmap rawBitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        // Scales to exactly reqWidth by reqHeight regardless of aspect ratio, with filtering for
        // smoother results, after decoding at full resource size.
        return Bitmap.createScaledBitmap(rawBitmap, reqWidth, reqHeight, true);
    }

    public static void saveBitmap(Context context, Bitmap bitmap,
                                  String path, Bitmap.CompressFormat format, int quality) {
        try {
            // Returns nothing, and unlike the two-argument overload does not create parent
            // directories, so the parent must already exist.
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(format, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // A path with no parent makes getParentFile return null and this check throw, which is
            // caught and returns false.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * pixelsData has the same width*height*4 byte rule as createBitmap.
     */
    public static boolean saveRawPixelsAsPng(byte[] pixelsData, String path, int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixelsData));
            File file = new File(path);
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception | Error exception) {
            exception.printStackTrace();
            System.gc();
        }
        return false;
    }
}
