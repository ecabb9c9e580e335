/*
 * Previews a stroke as a filled horizontal bar drawHeight pixels thick, centred vertically and
 * spanning the full view width. setColor changes the paint and redraws, while setDrawHeight
 * changes the bar thickness and resizes the view around it.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class PaintEffectView extends View {
    private Paint paint;
    /**
     * Bar thickness in pixels; defaults to 5.
     */
    private int drawHeight = 5;

    public PaintEffectView(Context context) {
        this(context, null);
    }

    public PaintEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Example: a view height of 25 with drawHeight 5 gives offset 10, so the bar covers y 10
        // to 15.
        int offset = (getHeight() - drawHeight) / 2;
        Log.i("PaintEffectView", "onDraw->offset:" + offset);
        canvas.drawRect(0, offset, width, offset + drawHeight, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 设置绘制的高度。
     * @param height 绘制的矩形高度，在 onDraw 中垂直居中绘制。
     */
    public void setDrawHeight(int height) {
        drawHeight = height;
        // 控件高度随绘制高度调整，上下各留出空白
        ViewGroup.LayoutParams params = getLayoutParams();
        // Leaves 10 px above and below the bar, e.g. height 20 gives a 40 px view; the view must
        // already have layout params from its parent.
        params.height = drawHeight + 20;
        setLayoutParams(params);
        requestLayout();
    }
}
