/*
 * Blank view that draws nothing and only logs its size changes and the pointer count of each
 * touch. onTouchEvent always returns true, so the view consumes every touch stream that reaches it
 * and no parent handles it.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TopCanvasView extends View {
    public TopCanvasView(Context context) {
        super(context);
    }

    public TopCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("TopCanvasView", "onSizeChanged->size:" + w + "x" + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("TopCanvasView", "onTouchEvent->pointerCount:" + event.getPointerCount());
        return true;
    }
}
