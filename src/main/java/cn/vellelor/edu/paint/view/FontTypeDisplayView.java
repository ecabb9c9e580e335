/*
 * Custom view that draws a fixed sample string centred in its bounds so a chosen colour or
 * typeface can be previewed. The Paint and the string are created only in onFinishInflate, so the
 * view has to come from a layout before onDraw, setTextColor or setTypeFace can use them. Both
 * setters redraw after changing the Paint.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.x;

public class FontTypeDisplayView extends View {

    final String tag = "PaintTextView";

    private Paint paint;

    public FontTypeDisplayView(Context context) {
        super(context);
    }


    private String text;

    private void drawText(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint.getFontMetrics(fontMetrics);
        // A zero-sized view draws nothing.
        if (width > 0 && height > 0) {
            // With CENTER alignment x is the horizontal middle, and the baseline is shifted so the
            // span from the top to the bottom metric sits centred: height 100, top -12, bottom 3
            // gives 50 + 6 - 1.5 = 54.5.
            canvas.drawText(text, width * 1.0f / 2, height * 1.0f / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2, paint);
        }
    }

    private void initPaint() {
        text = "Hello,你好";
        paint = new Paint();
        paint.setColor(Color.BLACK);

        paint.setAntiAlias(true); //设置画笔为抗锯齿
        paint.setStrokeWidth(0); //设置画笔宽度 0为1px
        paint.setStyle(Paint.Style.FILL); //设置画笔为实心填充
        paint.setStrokeCap(Paint.Cap.ROUND);//形状
        paint.setStrokeJoin(Paint.Join.ROUND);//拐角
        paint.setTextAlign(Paint.Align.CENTER);//对其方式
        paint.setTypeface(Typeface.DEFAULT);//设置默认字体
        paint.setTextSize(PixeUtils.dpToPx(x.app(), 13.0f));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(tag, "onFinishInflate");
        initPaint();
    }

    /**
     * postInvalidate lets this be called off the UI thread, whereas setTypeFace uses invalidate
     * and must run on it.
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }


    public FontTypeDisplayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTypeDisplayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTypeFace(Typeface typeFace) {
        paint.setTypeface(typeFace);
        invalidate();
    }
}
