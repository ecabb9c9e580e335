/*
 * Drives the main paint screen through its real buttons, dialogs and touch dispatch, then checks
 * the result in the layer bitmaps or in a rendering of the whole canvas. start gives each test a
 * fresh screen, its DrawView and that view's layer list. The helpers idle the main looper after
 * every click so that dialogs and posted work are in place before the next lookup. Layer rows are
 * reached by adapter position, which matches the index in the layer list in every case here. Two
 * tests start the stylus-engine and e-ink screens on their own, and DrawStrokeTest.drag supplies
 * the single-finger strokes.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.util.Linkify;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.stylus.penengine.view.HwEinkSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.PaperPaintMainActivity;
import cn.vellelor.edu.ui.activity.PencilEnginePaintMainActivity;

/** Clear, new canvas, zoom and move, layers, the head-op bar and more menu, and exit. */
@RunWith(RobolectricTestRunner.class)
public class CanvasLayersTest {
    private PaintMainActivity activity;
    private DrawView drawView;
    private List<LayerInfo> layers;

    @Before
    public void start() {
        // The assertions below read layers after each op, so they rely on it being the view's own
        // list and not a snapshot.
        activity = AppRunner.startApp();
        drawView = activity.getDrawView();
        layers = drawView.getLayerInfos();
    }

    private static Dialog latest() {
        // Dialogs may be shown through posted work, so the looper is drained before asking which
        // dialog came last.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Dialog dialog, int listId, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // looper is idled first and the position must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every button of the layers panel's first row shows whole in the panel's window. */
    static void assertRowShownWhole(Dialog panel) {
        View row = row(panel, R.id.rv_layer, 0);
        for (int id : new int[]{R.id.iv_layer_hide, R.id.iv_layer_more, R.id.iv_layer_delete, R.id.iv_layer_clear}) {
            View button = row.findViewById(id);
            Rect shown = new Rect();
            assertTrue(button.getGlobalVisibleRect(shown));
            // The visible area equals the full area only if no edge of the button is clipped by
            // the window or the list.
            assertEquals(button.getWidth() * button.getHeight(), shown.width() * shown.height());
        }
    }

    private static String toastText() {
        // The toast uses a custom layout, so its text is read from tv_content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    private int layerPixel(int layer, int x, int y) {
        return layers.get(layer).getBitmap().getPixel(x, y);
    }

    /** The canvas as it shows: background and visible layers. */
    private int shown(int x, int y) {
        // Drawing the view into a fresh bitmap composes the background and every layer that is not
        // hidden, at its alpha, as the screen shows them.
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Fingers on one line at y, one per x, in window coordinates. */
    private void touch(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so the second finger keeps id 1. Pointer down and up
            // also need that index shifted into the action.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, precision 1 by 1, device 0, edge flags and flags 0. The source
        // is the touchscreen.
        MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Dispatching at the decor view sends the event through the whole hierarchy, as a real
        // touch would.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void clearCanvasIsUndone() {
        DrawStrokeTest.drag(activity, 20, 120, 60);
        click(R.id.iv_main_clear_canvas);
        // Clearing asks first and acts only on tv_dialog_yes. The clear is recorded, so undo
        // brings the stroke back.
        clickIn(latest(), R.id.tv_dialog_yes);
        assertEquals(0, layerPixel(0, 50, 60));
        click(R.id.iv_main_undo);
        assertEquals(Color.BLACK, layerPixel(0, 50, 60));
    }

    @Test
    public void tipDialogLinksTheAddressInItsMessage() {
        AppCommonTipDialog tip = new AppCommonTipDialog(activity);
        tip.setMessage("See https://www.paint-help.example/ for help");
        // The mask is set after the message, so the dialog must apply it when it shows, not only
        // in setMessage.
        tip.setAutoLinkMask(Linkify.WEB_URLS);
        tip.show();
        TextView message = latest().findViewById(R.id.tv_message);
        assertEquals(1, message.getUrls().length);
    }

    @Test
    public void headOpMoreAndMoreButtonOpenNewCanvasWhichKeepsToItsRange() {
        int width = drawView.getWidth();
        DrawStrokeTest.drag(activity, 20, 120, 60);
        // The last op of the head-op bar (18) opens the more menu; its first op (10) a new canvas.
        RecyclerView headOps = activity.findViewById(R.id.rv_head_op);
        headOps.findViewHolderForAdapterPosition(headOps.getAdapter().getItemCount() - 1).itemView.performClick();
        row(latest(), R.id.rv_more, 0).performClick();
        Dialog newCanvas = latest();
        ((EditText) newCanvas.findViewById(R.id.et_width)).setText("50");
        clickIn(newCanvas, R.id.tv_dialog_yes);
        // Width 50 is refused with the range message, built from the current canvas size as
        // "width" + "x" + "height", and the canvas keeps its width.
        assertEquals(activity.getString(R.string.canvas_range, width + "x" + drawView.getHeight()), toastText());
        assertEquals(width, drawView.getWidth());

        click(R.id.iv_main_more);
        row(latest(), R.id.rv_more, 0).performClick();
        ((EditText) newCanvas.findViewById(R.id.et_width)).setText("200");
        ((EditText) newCanvas.findViewById(R.id.et_height)).setText("300");
        clickIn(latest(), R.id.tv_dialog_yes);
        // The resize does not apply at once, so the test waits for the new width before reading
        // sizes.
        AppRunner.runUntil(() -> drawView.getWidth() == 200);
        assertEquals(300, drawView.getHeight());
        assertEquals(300, layers.get(0).getBitmap().getHeight());
        // The new canvas starts blank: the earlier stroke at (50, 60) is gone.
        assertEquals(0, layerPixel(0, 50, 60));
    }

    /** The stylus-engine screen, started directly (nothing starts it), keeps a new canvas to its scroll view. */
    @Test
    public void stylusScreenNewCanvasKeepsToItsScrollView() {
        PencilEnginePaintMainActivity pencil = Robolectric.buildActivity(PencilEnginePaintMainActivity.class).setup().get();
        View scroll = pencil.findViewById(R.id.scrollview);
        pencil.showCreateCanvasDialog();
        Dialog newCanvas = latest();
        ((EditText) newCanvas.findViewById(R.id.et_width)).setText("50");
        clickIn(newCanvas, R.id.tv_dialog_yes);
        // On this screen the allowed range is the scroll view's size, not a canvas view's.
        assertEquals(pencil.getString(R.string.canvas_range, scroll.getWidth() + "x" + scroll.getHeight()), toastText());
        int toasts = ShadowToast.shownToastCount();
        ((EditText) newCanvas.findViewById(R.id.et_width)).setText("200");
        ((EditText) newCanvas.findViewById(R.id.et_height)).setText("300");
        clickIn(newCanvas, R.id.tv_dialog_yes);
        // A valid 200 by 300 is accepted and no further toast appears.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The e-ink screen, started directly (nothing starts it): a dialog open across a pause gives drawing back as it closes. */
    @Test
    public void einkScreenDialogOpenAcrossAPauseGivesDrawingBack() {
        ActivityController<PaperPaintMainActivity> paper = Robolectric.buildActivity(PaperPaintMainActivity.class).setup();
        paper.get().showCreateCanvasDialog();
        Dialog newCanvas = latest();
        // The pause and resume fall while the dialog is open. After it is closed with
        // tv_dialog_no, the surface's action mode must read 1.
        paper.pause().resume();
        clickIn(newCanvas, R.id.tv_dialog_no);
        assertEquals(1, ((HwEinkSurfaceView) paper.get().findViewById(R.id.view_draw_container)).getActionMode());
    }

    @Test
    public void pinchAndPanMoveTheCanvasAndAStrokeLandsUnderTheFinger() {
        int w = drawView.getWidth();
        int h = drawView.getHeight();
        int[] at = new int[2];
        drawView.getLocationInWindow(at);
        float cx = at[0] + w / 2f;
        float cy = at[1] + h / 2f;
        // The first finger goes down 50 left of centre, then a second one 50 right of centre, so
        // they start 100 apart.
        touch(MotionEvent.ACTION_DOWN, cy, cx - 50);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy, cx - 50, cx + 50);
        // Two moves at the unchanged spacing come before the spread, so any scaling comes only
        // from the later moves.
        touch(MotionEvent.ACTION_MOVE, cy, cx - 50, cx + 50);
        touch(MotionEvent.ACTION_MOVE, cy, cx - 50, cx + 50);
        // The spread to 160 apart, then a 20 pixel drop of both fingers at the same spacing, must
        // leave a scale of 1.3 and a vertical offset of 20.
        touch(MotionEvent.ACTION_MOVE, cy, cx - 80, cx + 80);
        touch(MotionEvent.ACTION_MOVE, cy + 20, cx - 60, cx + 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy + 20, cx - 60, cx + 100);
        touch(MotionEvent.ACTION_UP, cy + 20, cx - 60);
        float scale = drawView.getScaleX();
        assertEquals(1.3f, scale, 0.001f);
        assertEquals(20f, drawView.getTranslationY(), 0.001f);
        // The first finger's touch-down point stays blank, so a two-finger gesture draws nothing.
        assertEquals(0, layerPixel(0, w / 2 - 50, h / 2));
        // The restore button appears once the canvas is scaled or moved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_restore_canvas).getVisibility());

        // The drag helper adds canvas offsets to the canvas's corner on screen, so scaled ones land on these points.
        DrawStrokeTest.drag(activity, scale * (w / 2f - 100), scale * (w / 2f - 20), scale * (h / 2f - 60));
        // Dividing by the scale, the stroke runs from w/2 − 100 to w/2 − 20 along layer row h/2 −
        // 60, so both checked points lie inside it.
        assertEquals(Color.BLACK, layerPixel(0, w / 2 - 90, h / 2 - 60));
        assertEquals(Color.BLACK, layerPixel(0, w / 2 - 30, h / 2 - 60));

        // Restore resets both scale and offset and hides its own button again.
        click(R.id.layout_restore_canvas);
        assertEquals(1f, drawView.getScaleX(), 0f);
        assertEquals(0f, drawView.getTranslationY(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_restore_canvas).getVisibility());
    }

    @Test
    public void moveModeLeavesDrawingToTheScrollViews() {
        HeadOpInfo move = new HeadOpInfo(R.drawable.ic_main_more, 19, R.string.more);
        // Handling the op once turns both static flags on, and handling it again turns both off.
        activity.handleHeadOp(move);
        assertTrue(DrawView.isMoveCanvasMode && DrawView.scrollEnabled);
        // With move mode on, a drag leaves the layer untouched.
        DrawStrokeTest.drag(activity, 20, 120, 60);
        assertEquals(0, layerPixel(0, 50, 60));
        activity.handleHeadOp(move);
        assertFalse(DrawView.isMoveCanvasMode || DrawView.scrollEnabled);
        DrawStrokeTest.drag(activity, 20, 120, 60);
        assertEquals(Color.BLACK, layerPixel(0, 50, 60));
    }

    @Test
    public void layerPanelAddsWithinTheCapSelectsHidesAndSetsAlpha() {
        click(R.id.iv_head_photo_level);
        Dialog panel = latest();
        assertRowShownWhole(panel);
        // The new layer goes in after the first and becomes the selected one.
        clickIn(panel, R.id.iv_new_layer);
        assertEquals(2, layers.size());
        assertTrue(layers.get(1).isSelected());
        // A third layer is refused with the limit toast, so the panel caps layers at two.
        clickIn(panel, R.id.iv_new_layer);
        assertEquals(2, layers.size());
        assertEquals(activity.getString(R.string.layer_limit_tip), toastText());

        // Strokes go to the selected layer, here index 1.
        DrawStrokeTest.drag(activity, 20, 120, 60);
        assertEquals(Color.BLACK, layerPixel(1, 50, 60));
        // Tapping row 0 selects layer 0, so the next stroke lands only there.
        row(panel, R.id.rv_layer, 0).performClick();
        DrawStrokeTest.drag(activity, 20, 120, 120);
        assertEquals(Color.BLACK, layerPixel(0, 50, 120));
        assertEquals(0, layerPixel(1, 50, 120));

        // Hiding layer 0 drops its row 120 stroke from the rendering, while layer 1's row 60
        // stroke still shows.
        row(panel, R.id.rv_layer, 0).findViewById(R.id.iv_layer_hide).performClick();
        assertTrue(layers.get(0).isHide());
        assertEquals(Color.WHITE, shown(50, 120));
        assertEquals(Color.BLACK, shown(50, 60));
        row(panel, R.id.rv_layer, 0).findViewById(R.id.iv_layer_hide).performClick();
        assertEquals(Color.BLACK, shown(50, 120));

        layerOp(panel, 0, R.string.photo_level_alpha);
        Dialog alpha = latest();
        for (int i = 0; i < 100; i++) {
            clickIn(alpha, R.id.iv_reduce_alpha);
        }
        assertEquals(155, layers.get(0).getLayerAlpha());
        // Black at alpha 155 over white leaves red at about 255 × (255 − 155) / 255 = 100. The
        // slack of 2 covers rounding.
        assertEquals(100, Color.red(shown(50, 120)), 2);
    }

    @Test
    public void layerMoreMenuCopiesMovesMergesPreviewsClearsAndDeletes() {
        DrawStrokeTest.drag(activity, 20, 120, 60);
        click(R.id.iv_head_photo_level);
        Dialog panel = latest();
        LayerInfo first = layers.get(0);
        // Copy adds a layer with the same pixels. A second copy is refused at the cap of two.
        layerOp(panel, 0, R.string.copy_layer);
        assertEquals(2, layers.size());
        assertEquals(Color.BLACK, layerPixel(1, 50, 60));
        layerOp(panel, 0, R.string.copy_layer);
        assertEquals(2, layers.size());

        // Up and down move the very same LayerInfo object between indexes 0 and 1.
        layerOp(panel, 0, R.string.layer_up);
        assertSame(first, layers.get(1));
        layerOp(panel, 1, R.string.layer_down);
        assertSame(first, layers.get(0));

        // Selecting layer 0 and drawing on row 120 gives it strokes on rows 60 and 120 before the
        // merge.
        row(panel, R.id.rv_layer, 0).performClick();
        DrawStrokeTest.drag(activity, 20, 120, 120);
        // Merging row 1 down leaves one layer that carries both strokes.
        layerOp(panel, 1, R.string.merge_down_layer);
        assertEquals(1, layers.size());
        assertEquals(Color.BLACK, layerPixel(0, 50, 60));
        assertEquals(Color.BLACK, layerPixel(0, 50, 120));

        layerOp(panel, 0, R.string.preview_layer);
        ImageView big = latest().findViewById(R.id.iv_big_layer);
        // The preview shows the layer's own bitmap object, not a copy.
        assertSame(layers.get(0).getBitmap(), ((BitmapDrawable) big.getDrawable()).getBitmap());

        row(panel, R.id.rv_layer, 0).findViewById(R.id.iv_layer_clear).performClick();
        clickIn(latest(), R.id.tv_dialog_yes);
        assertEquals(0, layerPixel(0, 50, 60));
        // Undo after a later stroke removes only that stroke, and the cleared row 60 stays empty.
        DrawStrokeTest.drag(activity, 20, 120, 200);
        click(R.id.iv_main_undo);
        assertEquals(0, layerPixel(0, 50, 60));
        // The last layer can be deleted once confirmed. With no layers left, the rendering shows
        // only the white background.
        layerOp(panel, 0, R.string.delete_layer);
        clickIn(latest(), R.id.tv_dialog_yes);
        assertTrue(layers.isEmpty());
        assertEquals(Color.WHITE, shown(50, 60));
    }

    /** Opens the more menu of a layer's row in the panel and picks the op with that label. */
    private void layerOp(Dialog panel, int layer, int label) {
        // If an earlier op left the panel closed, it is opened again before its rows are read.
        if (!panel.isShowing()) {
            click(R.id.iv_head_photo_level);
        }
        row(panel, R.id.rv_layer, layer).findViewById(R.id.iv_layer_more).performClick();
        RecyclerView ops = latest().findViewById(R.id.rv_layer_op);
        // Only laid-out rows are children, so an op scrolled out of view falls through to the
        // AssertionError.
        for (int i = 0; i < ops.getChildCount(); i++) {
            View op = ops.getChildAt(i);
            // Ops are matched by their shown title, not by their position in the list.
            if (((TextView) op.findViewById(R.id.tv_op_title)).getText().toString().equals(activity.getString(label))) {
                op.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no layer op " + activity.getString(label));
    }

    @Test
    public void backAsksThenExits() {
        // Back opens a confirmation instead of finishing, and only tv_dialog_yes finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        clickIn(latest(), R.id.tv_dialog_yes);
        assertTrue(activity.isFinishing());
    }
}
