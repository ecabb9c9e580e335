/*
 * A custom View that draws a horizontal track with a round thumb and turns horizontal touches into
 * an integer value. The constructor fixes the range once from styled attributes. onMeasure sizes
 * the height to the thumb's diameter plus padding. onDraw and onTouchEvent use the same track
 * ends, padding plus thumb radius, so the thumb sits under the finger. A touch updates currValue,
 * redraws and calls the listener only when the value actually changes, while setValue changes it
 * silently.
 */
package cn.welrara.creative.flynormalutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.welrara.creative.flynormalutils.R;

/**
 * A horizontal slider drawn as a line with a round thumb. Its range comes from the bsbMinValue
 * and bsbMaxValue attributes, 0 to 255 when they are absent. Dragging reports each new value.
 */
public class BaseSliderBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int minValue;
    private final int maxValue;
    private final float thumbRadius;
    private int currValue;
    private OnValueChangeListener valueChangeListener;

    public BaseSliderBar(Context context) {
        this(context, null);
    }

    public BaseSliderBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSliderBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseSliderBar);
        minValue = typedArray.getInt(R.styleable.BaseSliderBar_bsbMinValue, 0);
        // maxValue is forced to at least minValue + 1, so the range used as a divisor in onDraw is
        // never zero; for example, min 10 with max 5 gives max 11.
        maxValue = Math.max(minValue + 1, typedArray.getInt(R.styleable.BaseSliderBar_bsbMaxValue, 255));
        typedArray.recycle();
        // Ten density-independent pixels: at density 2 the radius is 20 px, and the measured
        // height is 40 px plus padding.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        currValue = minValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this height unless the parent's spec caps it or fixes another.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float centerY = getHeight() / 2f;
        // Maps the value linearly onto the track: with left 20, right 220 and range 0 to 255,
        // value 128 gives 20 + 200 * 128 / 255, about 120.4.
        float thumbX = left + (right - left) * (currValue - minValue) / (maxValue - minValue);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // The light segment runs from the thumb to the right end, and the dark segment and thumb
        // are drawn over it in the same dark colour.
        canvas.drawLine(thumbX, centerY, right, centerY, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, centerY, thumbX, centerY, paint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // While the finger is down or moving, the parent may not take over the gesture; UP
            // gives that back.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float left = getPaddingLeft() + thumbRadius;
            float right = getWidth() - getPaddingRight() - thumbRadius;
            // The position is clamped to 0..1 of the track; Math.max(1f, ...) keeps the divisor
            // positive when the view is narrower than two thumb radii.
            float ratio = Math.max(0f, Math.min(1f, (event.getX() - left) / Math.max(1f, right - left)));
            // Rounds to the nearest step: ratio 0.5 over 0 to 255 gives 127.5, which rounds to
            // 128.
            int value = minValue + Math.round(ratio * (maxValue - minValue));
            if (value != currValue) {
                currValue = value;
                invalidate();
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChange(currValue);
                }
            }
            // DOWN, MOVE and UP are consumed so the rest of the gesture keeps arriving; other
            // actions, such as CANCEL, go to View's default handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the thumb without reporting; values outside the range are clamped to it.
     */
    public void setValue(int value) {
        currValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getCurrValue() {
        return currValue;
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }
}
