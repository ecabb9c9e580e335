/*
 * Horizontal scroll container whose touch interception depends only on DrawView.scrollEnabled.
 * When the flag is true it takes every touch stream from its children, taps included. When it is
 * false, children such as the drawing view get all touches.
 */
package cn.vellelor.edu.paint.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.vellelor.edu.paint.engine.DrawView;

public class DrawHorizontalViw extends HorizontalScrollView {
    public DrawHorizontalViw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawHorizontalViw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHorizontalViw(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Unlike DrawScrollView, it does not ask the superclass whether a drag has started, so it
        // intercepts even on the first down event.
        return DrawView.scrollEnabled;
    }
}
