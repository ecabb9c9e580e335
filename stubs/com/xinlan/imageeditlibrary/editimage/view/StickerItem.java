// A small replacement for the xinlan image-edit library, written for this project: one photo
// sticker of StickerView, a bitmap placed on the view by a matrix.
package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem {
    /** The sticker's bitmap. */
    public Bitmap bitmap;
    /** Maps the bitmap into the view's (the canvas') coordinates. */
    public Matrix matrix = new Matrix();
    /** Whether the selection box and its handle are drawn. */
    public boolean showHelpBox;

    StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The four corners in view coordinates, clockwise from the top left. */
    float[] corners() {
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    void draw(Canvas canvas, Paint bitmapPaint, Paint boxPaint, Paint handlePaint, float handleRadius) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (showHelpBox) {
            StickerGesture.drawHelpBox(canvas, corners(), boxPaint, handlePaint, handleRadius);
        }
    }
}
