// A small replacement for the xinlan image-edit library, written for this project: one photo
// sticker of StickerView, a bitmap placed on the view by a matrix. The one-letter field names are
// the ones the app reads.
package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem {
    /** The sticker's bitmap. */
    public Bitmap a;
    /** Maps the bitmap into the view's (the canvas') coordinates. */
    public Matrix h = new Matrix();
    /** Whether the selection box and its handle are drawn. */
    public boolean j;

    StickerItem(Bitmap bitmap) {
        a = bitmap;
    }

    /** The four corners in view coordinates, clockwise from the top left. */
    float[] corners() {
        float[] p = {0, 0, a.getWidth(), 0, a.getWidth(), a.getHeight(), 0, a.getHeight()};
        h.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!h.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= a.getWidth() && p[1] <= a.getHeight();
    }

    void draw(Canvas canvas, Paint bitmapPaint, Paint boxPaint, Paint handlePaint, float handleRadius) {
        canvas.drawBitmap(a, h, bitmapPaint);
        if (j) {
            StickerGesture.drawHelpBox(canvas, corners(), boxPaint, handlePaint, handleRadius);
        }
    }
}
