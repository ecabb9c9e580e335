// A small replacement for the uCrop library, written for this project: a view that loads an image
// from a Uri and draws it through a matrix, and tells a listener when it has loaded and when it is
// rotated or scaled.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Subclasses read and change the shared matrix and bitmap. load decodes at a power-of-two sample
 * size, then calls the subclass's place before onLoadComplete.
 */
public abstract class TransformImageView extends View {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        /** The image is now rotated by this many degrees. */
        void onRotate(float angle);

        /** The image is now drawn at this scale. */
        void onScale(float scale);
    }

    final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Bitmap bitmap;
    Uri outputUri;
    TransformImageListener listener;

    public TransformImageView(Context context) {
        super(context);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Keeps the output Uri and loads the input once this view runs its queued work. */
    public void setImageUri(Uri input, Uri output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both the input and the output Uri are needed");
        }
        outputUri = output;
        // The image is decoded on the UI thread once this runs, whereas uCrop decodes it in a
        // background task.
        post(() -> load(input));
    }

    private void load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = open(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
        } catch (Exception | OutOfMemoryError e) {
            if (listener != null) {
                listener.onLoadFailure(e instanceof Exception ? (Exception) e : new Exception(e));
            }
            return;
        }
        place();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    /** Places the loaded image on the view. */
    abstract void place();

    float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    float getCurrentAngle() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
