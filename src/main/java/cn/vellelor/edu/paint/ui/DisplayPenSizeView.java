/*
 * Draws the bitmap field, when it is set, at the view's top-left corner after the normal image
 * drawing, so it covers the image. The constructors only pass their arguments on, and the public
 * color field defaults to green.
 */
package cn.vellelor.edu.paint.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DisplayPenSizeView extends AppCompatImageView {

    private Bitmap bitmap;
    public int color = Color.GREEN;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null != bitmap) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public DisplayPenSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayPenSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
