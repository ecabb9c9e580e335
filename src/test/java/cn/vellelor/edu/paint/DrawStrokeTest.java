/*
 * Checks that a one-finger stroke lands in the first layer's bitmap and that undo and redo take it
 * out and put it back. It also holds the touch helpers the other tests draw with. touch sends a
 * single-pointer event at a point in the given view's coordinates. drag turns canvas coordinates
 * into window coordinates by adding the DrawView's location in the window, then sends down, ten
 * moves and up to the decor view.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.ui.activity.PaintMainActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawStrokeTest {
    static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Meta state 0. The point is relative to the view the event is dispatched to.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a finger across the canvas from (x0, y) to (x1, y), in the canvas's coordinates. */
    static void drag(PaintMainActivity activity, float x0, float x1, float y) {
        drag(activity, x0, y, x1, y);
    }

    /** Drags a finger over the canvas from (x0, y0) to (x1, y1), in the canvas's coordinates. */
    static void drag(PaintMainActivity activity, float x0, float y0, float x1, float y1) {
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        activity.getDrawView().getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0);
        // The moves come in ten equal steps: for x 20 to 120 they fall at 30, 40, … 120, the last
        // on the end point that the up repeats.
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, at[0] + x0 + (x1 - x0) * i / 10, at[1] + y0 + (y1 - y0) * i / 10);
        }
        touch(root, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1);
    }

    @Test
    public void strokeStaysInLayerAndUndoRedoWork() {
        PaintMainActivity activity = AppRunner.startApp();
        DrawView drawView = activity.getDrawView();
        Bitmap layer = drawView.getLayerInfos().get(0).getBitmap();
        assertEquals(0, layer.getPixel(50, 60));

        drag(activity, 20, 120, 60);
        assertEquals(Color.BLACK, layer.getPixel(50, 60));
        assertEquals(Color.BLACK, layer.getPixel(100, 60));
        assertEquals(0, layer.getPixel(50, 100));

        activity.findViewById(R.id.iv_main_undo).performClick();
        // The bitmap is fetched again from the layer list after undo and redo, so the check holds
        // whether or not they replace the layer's bitmap.
        assertEquals(0, drawView.getLayerInfos().get(0).getBitmap().getPixel(50, 60));
        activity.findViewById(R.id.iv_main_redo).performClick();
        assertEquals(Color.BLACK, drawView.getLayerInfos().get(0).getBitmap().getPixel(50, 60));
    }
}
