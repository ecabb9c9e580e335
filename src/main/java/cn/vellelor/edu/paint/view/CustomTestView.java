/*
 * Draws a fixed 128 px figure regardless of the view's own size: the upper half of a circle and a
 * horizontal line through its center, both black with an 8 px stroke.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;

public class CustomTestView extends View {

    public CustomTestView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        int width = 128;
        p.setStrokeWidth(8);
        p.setColor(ContextCompat.getColor(getContext(), R.color.black));
        p.setStyle(Paint.Style.STROKE);
        // Insetting the arc bounds by 4, half the stroke width, keeps the stroke's outer edge at 0
        // and 128.
        int start = 4;
        // Starting at 180 degrees and sweeping 180 clockwise traces the top half, from the left
        // through the top to the right.
        canvas.drawArc(new RectF(start, start, width - start, width - start), 180, 180, false, p);
        canvas.drawLine(0, width / 2, width, width / 2, p);
    }

    public CustomTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
