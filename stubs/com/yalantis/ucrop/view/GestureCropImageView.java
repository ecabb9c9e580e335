// A small replacement for the uCrop library, written for this project: the image under the crop
// frame of UCropView. One finger moves it, two fingers scale and rotate it, and on release it is
// brought back to cover the frame. cropAndSaveImage writes what the frame holds.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads the crop rectangle of its OverlayView and changes the shared matrix of TransformImageView.
 * place fits the image to the frame after a load, a layout change or a new aspect ratio, and
 * touches change the matrix directly. Each release calls setImageToWrapCropBounds, which maps the
 * frame back into image pixels, then scales and shifts the image until it covers the frame.
 * cropAndSaveImage runs that step first and then draws the frame's content through the same
 * matrix.
 */
public class GestureCropImageView extends TransformImageView {
    OverlayView overlay;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private boolean dragging;
    private boolean pinching;
    private float lastX, lastY, lastDx, lastDy;

    public GestureCropImageView(Context context) {
        super(context);
    }

    /** The widest crop result, in pixels; a wider crop is scaled down. */
    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    /** The tallest crop result, in pixels; a taller crop is scaled down. */
    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** The crop frame's width divided by its height. */
    public void setTargetAspectRatio(float ratio) {
        overlay.setTargetAspectRatio(ratio);
        place();
    }

    /** Scales the image to cover the crop frame and centres it there. */
    @Override
    void place() {
        RectF crop = overlay.cropRect;
        if (bitmap == null || crop.isEmpty()) {
            return;
        }
        float scale = Math.max(crop.width() / bitmap.getWidth(), crop.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(crop.centerX() - bitmap.getWidth() * scale / 2f, crop.centerY() - bitmap.getHeight() * scale / 2f);
        invalidate();
    }

    /** Moves, and scales up where needed, the image, keeping its angle, until it covers the crop frame. */
    public void setImageToWrapCropBounds() {
        RectF crop = overlay.cropRect;
        if (bitmap == null || crop.isEmpty()) {
            return;
        }
        RectF box = cropInImage(crop);
        if (box == null) {
            return;
        }
        float scale = Math.max(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        if (scale > 1f) {
            matrix.postScale(scale, scale, crop.centerX(), crop.centerY());
            box = cropInImage(crop);
            if (box == null) {
                return;
            }
        }
        float[] shift = {
                box.left < 0 ? box.left : Math.max(0, box.right - bitmap.getWidth()),
                box.top < 0 ? box.top : Math.max(0, box.bottom - bitmap.getHeight())};
        matrix.mapVectors(shift);
        matrix.postTranslate(shift[0], shift[1]);
        invalidate();
        if (listener != null) {
            listener.onScale(getCurrentScale());
        }
    }

    /** The bounds, in the image's pixels, of the crop frame's corners; null if the matrix is singular. */
    private RectF cropInImage(RectF crop) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] p = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
        inverse.mapPoints(p);
        RectF box = new RectF(p[0], p[1], p[0], p[1]);
        for (int i = 2; i < 8; i += 2) {
            box.union(p[i], p[i + 1]);
        }
        return box;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                pinching = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                    lastDx = event.getX(1) - event.getX(0);
                    lastDy = event.getY(1) - event.getY(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    pinch(event);
                } else if (dragging && !pinching) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the image moves it again only after a new touch
                pinching = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pinching = false;
                setImageToWrapCropBounds();
                break;
            default:
                break;
        }
        return true;
    }

    private void pinch(MotionEvent event) {
        float midX = (event.getX(0) + event.getX(1)) / 2f, midY = (event.getY(0) + event.getY(1)) / 2f;
        float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
        matrix.postTranslate(midX - lastX, midY - lastY);
        float lastLength = (float) Math.hypot(lastDx, lastDy);
        if (scaleEnabled && lastLength > 0) {
            float scale = (float) Math.hypot(dx, dy) / lastLength;
            matrix.postScale(scale, scale, midX, midY);
            if (listener != null) {
                listener.onScale(getCurrentScale());
            }
        }
        if (rotateEnabled) {
            matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(lastDy, lastDx)), midX, midY);
            if (listener != null) {
                listener.onRotate(getCurrentAngle());
            }
        }
        lastX = midX;
        lastY = midY;
        lastDx = dx;
        lastDy = dy;
    }

    /**
     * Draws what the crop frame holds at the image's own resolution (scaled down to the maximum
     * result size), writes it to the output Uri given to {@link #setImageUri} and reports to the callback.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        RectF crop = overlay.cropRect;
        if (bitmap == null || crop.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("No image to crop"));
            return;
        }
        setImageToWrapCropBounds();
        float imageScale = getCurrentScale();
        float width = crop.width() / imageScale, height = crop.height() / imageScale;
        float down = 1f;
        if (maxResultImageSizeX > 0 && width > maxResultImageSizeX) {
            down = maxResultImageSizeX / width;
        }
        if (maxResultImageSizeY > 0 && height * down > maxResultImageSizeY) {
            down = maxResultImageSizeY / height;
        }
        int outWidth = Math.max(1, Math.round(width * down)), outHeight = Math.max(1, Math.round(height * down));
        Bitmap result;
        try {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            if (format == Bitmap.CompressFormat.JPEG) {
                canvas.drawColor(Color.WHITE);
            }
            canvas.scale(outWidth / crop.width(), outHeight / crop.height());
            canvas.translate(-crop.left, -crop.top);
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            try (OutputStream out = "file".equals(outputUri.getScheme()) ? new FileOutputStream(outputUri.getPath())
                    : getContext().getContentResolver().openOutputStream(outputUri)) {
                if (out == null || !result.compress(format, quality, out)) {
                    throw new IOException("Cannot write " + outputUri);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            callback.onCropFailure(e);
            return;
        }
        result.recycle();
        RectF box = cropInImage(crop);
        callback.onBitmapCropped(outputUri, outWidth, outHeight,
                box == null ? 0 : Math.round(box.left), box == null ? 0 : Math.round(box.top));
    }
}
