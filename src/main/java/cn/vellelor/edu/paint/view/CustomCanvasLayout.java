/*
 * Turns two-finger drags over the canvas area into zoom and pan calls on the hosting
 * PaintMainActivity, while other touches go to the children as usual. onInterceptTouchEvent claims
 * any two-pointer move, which sends the rest of the gesture to onTouchEvent. There, each
 * two-pointer move compares the finger spacing and the first finger's position with stored
 * baselines. Any other event clears those baselines so the next pinch starts fresh, and down and
 * up events reaching this view are reported to an optional listener.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.vellelor.edu.ui.activity.PaintMainActivity;

public class CustomCanvasLayout extends RelativeLayout {
    /**
     * Static, so the flag is shared by every instance; it is set on each intercepted pinch move
     * and cleared on other events handled here.
     */
    private static boolean processingTouch;
    /**
     * Baseline positions of both fingers for zoom and of the first finger for pan; -1 means unset.
     */
    private float startX0 = -1;
    private float startY0 = -1;
    private float startX1 = -1;
    private float startY1 = -1;
    private float lastX = -1;
    private float lastY = -1;
    private OnUserTouchListener userTouchListener;
    private Context context;

    public CustomCanvasLayout(Context context) {
        this(context, null);
    }

    private PaintMainActivity getMainActivity() {
        // Returns null when the context is not the activity itself; pinch moves are then consumed
        // without effect.
        return context instanceof PaintMainActivity ? (PaintMainActivity) context : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int count = ev.getPointerCount();
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (count == 2 && action == MotionEvent.ACTION_MOVE) {
            setProcessTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (count == 2 && action == MotionEvent.ACTION_MOVE) {
            // A coordinate at or below zero counts as unset, so the first pinch move only records
            // the baseline.
            if (startX0 <= 0 || startY0 <= 0 || startX1 <= 0 || startY1 <= 0) {
                startX0 = event.getX(0);
                startY0 = event.getY(0);
                startX1 = event.getX(1);
                startY1 = event.getY(1);
            } else {
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                float dis1 = (float) Math.sqrt(Math.pow(startX0 - startX1, 2) + Math.pow(startY0 - startY1, 2));
                float dis2 = (float) Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
                // The change in finger distance drives the zoom: going from 200 px apart to 260 px
                // gives abs 60 and zoomIn(0.3), and moving closer by the same amount gives
                // zoomOut(0.3).
                float abs = Math.abs(dis2 - dis1);
                PaintMainActivity main = getMainActivity();
                if (main == null)
                {
                    return true;
                }
                // When the change is under 3 px the baseline is kept, so a slow pinch accumulates
                // until it passes the threshold.
                if (abs < 3) {
                    Log.i("CustomCanvasLayout", "距离差小于3个像素");
                } else {
                    if (dis2 > dis1) {
                        main.zoomIn(abs * 0.005f);
                    } else {
                        main.zoomOut(abs * 0.005f);
                    }
                    startX0 = x0;
                    startY0 = y0;
                    startX1 = x1;
                    startY1 = y1;
                }
            }
            if (lastX <= 0 || lastY <= 0) {
                lastX = event.getX(0);
                lastY = event.getY(0);
            } else {
                PaintMainActivity main = getMainActivity();
                if (main == null)
                {
                    return true;
                }
                float currX = event.getX(0);
                float currY = event.getY(0);
                // The pan is skipped when either axis moved less than 3 px, again without moving
                // the baseline; a move of (10, 2) is ignored, while (10, 5) translates by exactly
                // that.
                if (Math.abs(currX - lastX) < 3 || Math.abs(currY - lastY) < 3) {
                    return true;
                }
                main.translateCanvas(currX - lastX, currY - lastY);
                lastX = currX;
                lastY = currY;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (userTouchListener != null) {
                userTouchListener.onTouchStart();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (userTouchListener != null) {
                userTouchListener.onTouchFinish();
            }
        }

        // Reached for every event that is not a two-pointer move, including a finger lifting, so a
        // pinch that drops to one finger must rebuild its baselines.
        startX0 = startX1 = startY1 = startY0 = -1;
        lastX = lastY = -1;
        setProcessTouchEvent(false);
        return super.onTouchEvent(event);
    }

    public CustomCanvasLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCanvasLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public static void setProcessTouchEvent(boolean process) {
        processingTouch = process;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("CustomCanvasLayout", "onSizeChanged:" + w + "x" + h);
    }

    public void setUserTouchListener(OnUserTouchListener userTouchListener) {
        this.userTouchListener = userTouchListener;
    }

    public interface OnUserTouchListener {
        void onTouchStart();

        void onTouchFinish();
    }
}
