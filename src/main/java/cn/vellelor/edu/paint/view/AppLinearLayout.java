/*
 * A LinearLayout that reports each size change to one optional listener, passing the new width and
 * height in pixels.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AppLinearLayout extends LinearLayout {

    public AppLinearLayout(Context context) {
        super(context);
    }

    /**
     * Forwards only the new width and height and drops the old size. With no listener set, the
     * change is ignored.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    public AppLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnSizeChangedListener sizeChangedListener;

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnSizeChangeListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }

}
