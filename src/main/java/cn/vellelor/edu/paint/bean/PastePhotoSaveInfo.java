/*
 * DrawView.drawPastePhotos draws each bitmap through its matrix onto one image of the canvas's
 * size, so the matrix maps bitmap pixels to canvas pixels. Both must be set before that call.
 */
package cn.vellelor.edu.paint.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** A pasted photo to draw into the layer: its bitmap and the matrix that places it. */
public class PastePhotoSaveInfo {
    private Bitmap bitmap;
    private Matrix matrix;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
