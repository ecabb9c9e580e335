// A small replacement for the margaritov colour picker, written for this project: a hue /
// saturation / value colour picker with an optional alpha slider. The square on the left picks
// saturation (across) and value (down), the bar on the right picks the hue and the bar below picks
// the alpha. A drag reports each colour.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the colour as hsv plus alpha, and onDraw lays out the three areas from the current size
 * before drawing them from that state. A touch picks an area on ACTION_DOWN. Each position within
 * that area then sets one component, clamped to its range, and the resulting colour is reported to
 * the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int NONE = 0, SV = 1, HUE = 2, ALPHA = 3;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    /** Hue 0-360, saturation 0-1, value 0-1. */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private boolean alphaSliderVisible;
    private int touchArea = NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        if (!visible) {
            alpha = 0xFF;
        }
        invalidate();
    }

    /** Shows a colour without reporting it. */
    public void setColor(int color) {
        alpha = alphaSliderVisible ? Color.alpha(color) : 0xFF;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * This is private here, where the library's getColor is public, so outside code reads the
     * colour only through the listener.
     */
    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        int height = resolveSize((int) (width * 0.75f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void layoutAreas() {
        float gap = 10 * density, bar = 28 * density;
        float left = getPaddingLeft() + 1, top = getPaddingTop() + 1;
        float right = getWidth() - getPaddingRight() - 1, bottom = getHeight() - getPaddingBottom() - 1;
        float alphaTop = alphaSliderVisible ? bottom - bar : bottom + gap;
        alphaRect.set(left, alphaTop, right, bottom);
        hueRect.set(right - bar, top, right, alphaTop - gap);
        svRect.set(left, top, hueRect.left - gap, alphaTop - gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutAreas();
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        float r = 6 * density;
        float x = svRect.left + hsv[1] * svRect.width(), y = svRect.top + (1f - hsv[2]) * svRect.height();
        trackerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, r, trackerPaint);
        trackerPaint.setColor(Color.DKGRAY);
        float hueY = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left - 2, hueY - 2, hueRect.right + 2, hueY + 2, trackerPaint);

        if (alphaSliderVisible) {
            drawChecker(canvas, alphaRect, alphaRect.height() / 2f);
            int color = Color.HSVToColor(hsv);
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, color & 0x00FFFFFF, color | 0xFF000000,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(alphaX - 2, alphaRect.top - 2, alphaX + 2, alphaRect.bottom + 2, trackerPaint);
        }
    }

    /** Grey and white squares, so that a transparent colour shows as such. */
    private void drawChecker(Canvas canvas, RectF rect, float cell) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setColor(0xFFCCCCCC);
        int row = 0;
        for (float top = rect.top; top < rect.bottom; top += cell, row++) {
            for (float left = rect.left + (row % 2) * cell; left < rect.right; left += 2 * cell) {
                canvas.drawRect(left, top, Math.min(left + cell, rect.right), Math.min(top + cell, rect.bottom), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = svRect.contains(x, y) ? SV : hueRect.contains(x, y) ? HUE
                        : alphaSliderVisible && alphaRect.contains(x, y) ? ALPHA : NONE;
                if (touchArea == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the first touch already picks
            case MotionEvent.ACTION_MOVE:
                if (touchArea == SV) {
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
                } else if (touchArea == HUE) {
                    hsv[0] = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
                } else if (touchArea == ALPHA) {
                    alpha = Math.round(255 * clamp((x - alphaRect.left) / alphaRect.width()));
                } else {
                    return false;
                }
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
                return true;
            default:
                touchArea = NONE;
                return true;
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
