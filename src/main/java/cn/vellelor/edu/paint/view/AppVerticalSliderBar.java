/*
 * A vertical 0 to 100 progress slider. A grey track spans the height minus one view-width, a
 * highlighted segment rises from its bottom end to the current progress, and a width-by-width
 * thumb bitmap is centred on that point. Touches set progress from the finger's y position and
 * redraw. The listener gets onStart on press, onProgressChanged on each move, and onStop on
 * release or cancel.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.x;

public class AppVerticalSliderBar extends View {
    /**
     * The percentage of the track that is filled, counted upward from the bottom.
     */
    private int progress = 5;
    private OnProgressChangedListener progressListener;

    private final Paint bitmapPaint;

    /**
     * The thumb is decoded and scaled on the first draw with a non-zero size, because its side
     * equals getWidth(), which is 0 before layout.
     */
    private boolean bitmapPending = true;
    private Bitmap thumbBitmap;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppVerticalSliderBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        if (bitmapPending) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slider_thumb);
            bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getWidth(), true);
            bitmapPending = false;
            thumbBitmap = bitmap;
        }

        // 直线的圆心坐标
        int lineCenterX = width / 2;
        // 浅灰色的圆心坐标
        int lightCircleCenterX = width / 2;
        int lightCircleCenterY = height - width / 2;
        // 进度线的圆心坐标
        int indicatorCircleCenterX = width / 2;
        // The track ends sit half a width in from top and bottom; width 40, height 240 and
        // progress 50 give bottom y 220 and indicator y 220 - 200 * 50 / 100 = 120.
        int indicatorCircleCenterY = lightCircleCenterY - (height - lineCenterX * 2)  * progress / 100;

        linePaint.setColor(Color.parseColor("#C4C4C4"));
        // 浅灰色线
        canvas.drawLine(lineCenterX, lightCircleCenterY, lineCenterX, lightCircleCenterX, linePaint);
        // 高亮线
        linePaint.setColor(Color.parseColor("#FFB61D"));
        canvas.drawLine(indicatorCircleCenterX, lightCircleCenterY, indicatorCircleCenterX, indicatorCircleCenterY, linePaint);

        // Offsetting by half the width centres the square thumb vertically on the indicator point.
        canvas.drawBitmap(thumbBitmap, 0, indicatorCircleCenterY - width / 2, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half the width is the inset of each track end, the same geometry onDraw uses.
        int padding = getWidth() / 2;

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (event.getY() >= padding && event.getY() <= getHeight() - padding) {
                    // This inverts the onDraw mapping: with height 240 and width 40, y 120 gives
                    // (240 - 20 - 120) / 200 * 100 = 50. A touch past either track end keeps the
                    // last progress.
                    float progress = (getHeight() - padding - event.getY()) * 1.0f / (getHeight() - padding * 2) * 100;
                    this.progress = (int) progress;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    if (progressListener != null) {
                        progressListener.onStart();
                    }
                } else {
                    if (progressListener != null) {
                        // The local float exists only inside the if block, so this passes the int
                        // field: the progress just stored, or the earlier one if the touch fell
                        // outside the track.
                        progressListener.onProgressChanged(progress);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (progressListener != null) {
                    progressListener.onStop();
                }
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Redraws at once but does not notify the listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }

    public AppVerticalSliderBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppVerticalSliderBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(PixeUtils.dpToPx(x.app(), 4));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressChangeListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressChangedListener {
        void onStart();
        void onProgressChanged(int progress);
        void onStop();
    }

}
