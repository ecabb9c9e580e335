/*
 * A horizontal colour slider: it draws a gradient track between inset ends, with a filled circle
 * at the current position, painted in the colour interpolated there. Touches set alphaRatio, a
 * 0..1 fraction of the track, and redraw. onDraw then derives the colour, stores it in currColor
 * and reports it to the listener. The listener always hears the first draw, and after that only a
 * colour that differs from the previous draw.
 */
package cn.vellelor.edu.paint.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.utils.PixeUtils;

public class AppSliderBar extends View {
    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    /**
     * Track shader, built lazily in onDraw and reused after that. setColors nulls it so the next
     * draw rebuilds it with the new end colours.
     */
    private LinearGradient gradient;
    /**
     * Comes from the asbThumbSize attribute. It is both the thumb radius and the inset of each
     * track end from the view edges.
     */
    private final int padding;
    private int lineSize;
    private int startColor;
    private int endColor;
    private boolean initialDraw = true;

    private OnColorChangeListener colorChangeListener;


    private final ArgbEvaluator argbEvaluator;
    private final Paint linePaint;
    private final Paint thumbPaint;

    private int currColor;
    /**
     * Thumb position as a fraction of the track: 0 is at startColor and 1 is at endColor.
     */
    private float alphaRatio = 1.0f;

    public AppSliderBar(Context context) {
        this(context, null);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        int centerY = height / 2;
        // The thumb centre runs from padding to width - padding; for example, width 300, padding
        // 20 and alphaRatio 0.5 give 20 + 260 * 0.5 = 150.
        float thumbCenterX;
        if (gradient == null) {
            gradient = new LinearGradient(padding, centerY, getWidth() - padding, centerY, startColor, endColor, Shader.TileMode.CLAMP);
        }
        // 圆的圆心
        thumbCenterX = padding + (getWidth() - padding * 2) * alphaRatio;
        // 画直线
        linePaint.setShader(gradient);
        linePaint.setStrokeWidth(lineSize);
        canvas.drawLine(padding, centerY, getWidth() - padding, centerY, linePaint);

        // Each ARGB channel is interpolated between startColor and endColor at alphaRatio; this
        // one value fills the thumb and goes to the listener.
        int argb = (int) argbEvaluator.evaluate(alphaRatio, startColor, endColor);
        if (initialDraw) {
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(argb);
            }
            initialDraw = false;
        } else {
            if (colorChangeListener != null && currColor != argb) {
                colorChangeListener.onColorChanged(argb);
            }
        }
        currColor = argb;

        thumbPaint.setColor(argb);
        // 画小圆
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbCenterX, centerY, padding, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (event.getX() >= padding && event.getX() <= getWidth() - padding) {
                // A touch outside the padded track leaves alphaRatio as it was; inside it, width
                // 300, padding 20 and x 150 give (150 - 20) / 260 = 0.5.
                alphaRatio = (event.getX() - padding) / (getWidth() - padding * 2);
            }
        }

        // Every event is consumed and redrawn; the colour callback fires from the redraw, not from
        // here.
        invalidate();
        return true;
    }

    public AppSliderBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSliderBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppSliderBar);
        padding = typedArray.getDimensionPixelSize(R.styleable.AppSliderBar_asbThumbSize, -1);
        lineSize = typedArray.getDimensionPixelSize(R.styleable.AppSliderBar_asbLineSize, PixeUtils.dpToPx(context, 5));
        startColor = typedArray.getColor(R.styleable.AppSliderBar_asbStartColor, Color.parseColor("#00000000"));
        endColor = typedArray.getColor(R.styleable.AppSliderBar_asbEndColor, Color.parseColor("#FF000000"));
        // This agrees with the default alphaRatio of 1.0, whose interpolated colour is endColor.
        currColor = endColor;
        typedArray.recycle();

        argbEvaluator = new ArgbEvaluator();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineSize);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.STROKE);
    }

    public int getCurrColor() {
        return currColor;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Only stores the fraction without invalidating, so the thumb moves on the next draw.
     */
    public void setAlphaRation(float ratio) {
        this.alphaRatio = ratio;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }
}
