/*
 * Checks pens, line styles, sizes, colours, the eraser, shapes, flood fill and the symmetry axis
 * by working the main screen's bottom buttons and their dialogs, then counting or reading pixels
 * of the first layer. open and click idle the main looper so that dialogs and their posted work
 * are in place. slide taps a slider and reads its value back, so tests can compare it with the
 * view's setting. penStroke picks a pen and a line style, then draws a horizontal stroke from x 30
 * to 230. Work that finishes later, such as colour loading and flood fill, is waited out with
 * AppRunner.runUntil.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.engine.SymmetryOpView;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.service.SharedPreferenceService;

/** Issue 5: pens, line styles, pen size, colour, eraser, shapes and fill, through the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class DrawingToolsTest {
    /** Opens a dialog with the activity's button and returns it, laid out. */
    private static Dialog open(PaintMainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a slider of the dialog at the fraction of its width; returns the value it took. */
    private static int slide(Dialog dialog, int sliderId, float fraction) {
        View slider = dialog.findViewById(sliderId);
        // The tap is at the given fraction of the width, centred vertically. A fraction of 1
        // touches the right edge.
        DrawStrokeTest.touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * fraction, slider.getHeight() / 2f);
        DrawStrokeTest.touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * fraction, slider.getHeight() / 2f);
        return ((cn.welrara.creative.flynormalutils.view.BaseSliderBar) slider).getCurrValue();
    }

    private static Bitmap layer(PaintMainActivity activity) {
        return activity.getDrawView().getLayerInfos().get(0).getBitmap();
    }

    /** How many pixels of the row from x0 to x1 are drawn. */
    private static int drawn(Bitmap bitmap, int y, int x0, int x1) {
        int count = 0;
        for (int x = x0; x < x1; x++) {
            // Any alpha above zero counts, so partly transparent pencil or spray pixels are
            // included.
            count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
        }
        return count;
    }

    /** Picks the pen (and line style) in PaintSettingDialog, then draws a stroke along row y. */
    private static void penStroke(PaintMainActivity activity, int penLayoutId, int lineLayoutId, int y) {
        Dialog dialog = open(activity, R.id.layout_bottom_paint);
        click(dialog, penLayoutId);
        click(dialog, lineLayoutId);
        click(dialog, R.id.iv_paint_setting_close);
        // This is the four-coordinate drag: x 30 to 230 along row y.
        DrawStrokeTest.drag(activity, 30, y, 230, y);
    }

    @Test
    public void pensAndLineStylesDrawEachInTheirWay() {
        PaintMainActivity activity = AppRunner.startApp();
        DrawView drawView = activity.getDrawView();
        Dialog settings = open(activity, R.id.layout_bottom_paint);
        // A fifth of the slider sets the pen size, and its whole part must equal the slider's
        // value.
        int size = slide(settings, R.id.bsv_paint_size, 0.2f);
        assertEquals(size, (int) drawView.getPenSize());
        click(settings, R.id.iv_paint_setting_close);

        penStroke(activity, R.id.layout_ball_pen, R.id.layout_solid_line, 40);
        Bitmap layer = layer(activity);
        // The solid ball pen covers every one of the 200 pixels from x 30 to 229.
        assertEquals(200, drawn(layer, 40, 30, 230));
        assertEquals(Color.BLACK, layer.getPixel(100, 40));
        penStroke(activity, R.id.layout_ball_pen, R.id.layout_dotted_line, 80);
        int dotted = drawn(layer, 80, 30, 230);
        // The dotted line leaves gaps: between 100 and 190 of the 200 pixels are drawn.
        assertTrue(dotted > 100 && dotted < 190);
        penStroke(activity, R.id.layout_pencil_pen, R.id.layout_solid_line, 120);
        // The pencil draws partly transparent, at alpha 153.
        assertEquals(153, Color.alpha(layer.getPixel(100, 120)));
        penStroke(activity, R.id.layout_rainbow_pen, R.id.layout_solid_line, 160);
        // The rainbow pen changes colour along the stroke and is not plain black.
        assertNotEquals(layer.getPixel(40, 160), layer.getPixel(200, 160));
        assertNotEquals(Color.BLACK, layer.getPixel(100, 160));

        penStroke(activity, R.id.layout_air_brush_pen, R.id.layout_solid_line, 220);
        int sprayed = 0;
        // Spray scatters over a band of pen-size rows above and below row 220. It must give more
        // than 100 dots in all, but fewer than 200 on the centre row, so it is not a solid line.
        for (int y = 220 - size; y <= 220 + size; y++) {
            sprayed += drawn(layer, y, 30, 230);
        }
        assertTrue(sprayed > 100 && drawn(layer, 220, 30, 230) < 200);
        int[] before = new int[layer.getWidth() * layer.getHeight()];
        // The snapshot is taken before a further stroke at row 300. After undo the arrays must
        // match, so the earlier random spray has to come out on exactly the same pixels again.
        layer.getPixels(before, 0, layer.getWidth(), 0, 0, layer.getWidth(), layer.getHeight());
        DrawStrokeTest.drag(activity, 30, 300, 230, 300);
        activity.findViewById(R.id.iv_main_undo).performClick();
        int[] replayed = new int[before.length];
        layer(activity).getPixels(replayed, 0, layer.getWidth(), 0, 0, layer.getWidth(), layer.getHeight());
        assertArrayEquals(before, replayed);
    }

    @Test
    public void colourDialogSetsPenColourAndKeepsItRecent() {
        PaintMainActivity activity = AppRunner.startApp();
        Dialog dialog = open(activity, R.id.layout_bottom_color);
        click(dialog, R.id.layout_rgb_title);
        // Only the red slider is moved, to its end, which must give pure red.
        slide(dialog, R.id.slider_bar_red, 1);
        click(dialog, R.id.layout_confirm);
        DrawStrokeTest.drag(activity, 30, 60, 130, 60);
        assertEquals(Color.RED, layer(activity).getPixel(80, 60));
        // The chosen colour is also saved first in the recent colours.
        assertEquals(Color.RED, (int) SharedPreferenceService.getRecentColors().get(0));
    }

    @Test
    public void aTappedCommonColourIsThePenColour() {
        PaintMainActivity activity = AppRunner.startApp();
        Dialog dialog = open(activity, R.id.layout_bottom_color);
        RecyclerView grid = dialog.findViewById(R.id.rv_common_color);
        // The grid fills after the dialog shows, so the test waits until position 4 is bound.
        AppRunner.runUntil(() -> grid.findViewHolderForAdapterPosition(4) != null);
        // blue varies fastest, so the fifth colour is pure blue
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        click(dialog, R.id.layout_confirm);
        DrawStrokeTest.drag(activity, 30, 60, 130, 60);
        assertEquals(Color.BLUE, layer(activity).getPixel(80, 60));
    }

    @Test
    public void commonColoursShowWhenTheirTabIsOpenedAfterAnother() {
        PaintMainActivity activity = AppRunner.startApp();
        // There is no idle here, unlike in open, so the palette tab is picked before the colour
        // loading runs.
        activity.findViewById(R.id.layout_bottom_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the palette tab is open while the colours load
        click(dialog, R.id.layout_palette_title);
        int[] frames = {0};
        // This lets twenty passes of the runUntil loop go by while the common colours' tab is
        // hidden.
        AppRunner.runUntil(() -> frames[0]++ == 20);
        click(dialog, R.id.layout_common_color_title);
        RecyclerView grid = dialog.findViewById(R.id.rv_common_color);
        // The grid must still fill when its tab is opened afterwards.
        AppRunner.runUntil(() -> grid.getChildCount() > 0);
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void eraserClearsWithTheDialogSizeAndUndoBringsItBack() {
        PaintMainActivity activity = AppRunner.startApp();
        DrawStrokeTest.drag(activity, 30, 100, 230, 100);
        Dialog dialog = open(activity, R.id.layout_bottom_erase);
        // A slider at 0.6 must set the view's eraser size to the slider's value.
        assertEquals(slide(dialog, R.id.bsv_erase_size, 0.6f), activity.getDrawView().getEraseSize());
        click(dialog, R.id.iv_erase_close);
        // 25 px off the line: the default 30 px eraser would not reach it.
        DrawStrokeTest.drag(activity, 0, 75, 300, 75);
        // The wider eraser clears the whole line from x 30 to 229.
        assertEquals(0, drawn(layer(activity), 100, 30, 230));
        activity.findViewById(R.id.iv_main_undo).performClick();
        assertEquals(Color.BLACK, layer(activity).getPixel(100, 100));
    }

    /** Picks the shape at the position of the shape dialog's flat grid, with the fill switch on or off. */
    private static void pickShape(PaintMainActivity activity, int position, boolean fill) {
        Dialog dialog = open(activity, R.id.layout_bottom_shape);
        RecyclerView shapes = dialog.findViewById(R.id.rv_shape);
        shapes.findViewHolderForAdapterPosition(position).itemView.performClick();
        View fillSwitch = ((cn.vellelor.edu.paint.view.PaintSettingSelectView) dialog.findViewById(R.id.ssv_fill)).getSwitch();
        // The switch is clicked only when its state differs, so the wanted state is reached
        // whatever it was before.
        if (((android.widget.Checkable) fillSwitch).isChecked() != fill) {
            fillSwitch.performClick();
        }
        click(dialog, R.id.iv_shape_close);
    }

    @Test
    public void shapesAndFloodFillStopAtBoundariesAndUndo() {
        PaintMainActivity activity = AppRunner.startApp();
        // Shape 3, unfilled, dragged from (40, 40) to (160, 140): the left edge at x 40 turns
        // black on row 90, while the inside at (100, 90) stays empty.
        pickShape(activity, 3, false);
        DrawStrokeTest.drag(activity, 40, 40, 160, 140);
        Bitmap layer = layer(activity);
        assertEquals(Color.BLACK, layer.getPixel(40, 90));
        assertEquals(0, layer.getPixel(100, 90));

        Dialog colours = open(activity, R.id.iv_main_fill_color);
        click(colours, R.id.layout_rgb_title);
        slide(colours, R.id.slider_bar_green, 1);
        // The fill colour is set through the dialog under iv_main_fill_color, to pure green.
        click(colours, R.id.btn_ok);
        // A zero-length drag is a tap at (100, 90) inside the outline. The fill lands later, so
        // the test waits for that pixel.
        DrawStrokeTest.drag(activity, 100, 90, 100, 90);
        AppRunner.runUntil(() -> layer.getPixel(100, 90) != 0);
        assertEquals(Color.GREEN, layer.getPixel(100, 90));
        assertEquals(Color.GREEN, layer.getPixel(50, 130));
        assertEquals(Color.BLACK, layer.getPixel(40, 90));
        // The fill covers the inside, leaves the outline black and stops there: (20, 20) outside
        // stays empty.
        assertEquals(0, layer.getPixel(20, 20));
        activity.findViewById(R.id.iv_main_undo).performClick();
        assertEquals(0, layer(activity).getPixel(100, 90));
        activity.findViewById(R.id.iv_main_redo).performClick();
        assertEquals(Color.GREEN, layer(activity).getPixel(100, 90));

        pickShape(activity, 3, true);
        // With fill on, the shape's inside takes the pen's black, not the green picked for the
        // flood fill.
        DrawStrokeTest.drag(activity, 200, 200, 300, 300);
        assertEquals(Color.BLACK, layer(activity).getPixel(250, 250));
    }

    @Test
    public void symmetryAxisPressedAgainAfterADragIsConfirmedWhereItWasLeft() {
        PaintMainActivity activity = AppRunner.startApp();
        SymmetryOpView axis = new SymmetryOpView(activity, null);
        // The view is laid out by hand at 300 by 400, since it is not attached to the activity's
        // window.
        axis.layout(0, 0, 300, 400);
        float[] confirmed = new float[4];
        axis.setOpListener((mode, line) -> System.arraycopy(line, 0, confirmed, 0, 4));
        axis.setMode(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // The view is drawn between gestures, as frames would be on screen.
        axis.draw(canvas);
        // The axis is dragged from x 150 to 200, then pressed and released again at 200 without
        // moving.
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_DOWN, 150, 200);
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_MOVE, 200, 200);
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_UP, 200, 200);
        axis.draw(canvas);
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_DOWN, 200, 200);
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_UP, 200, 200);
        axis.draw(canvas);
        // The confirm icon, 20dp square, is centred 20dp right of the axis and 20dp from the top.
        float dp = activity.getResources().getDisplayMetrics().density;
        DrawStrokeTest.touch(axis, MotionEvent.ACTION_DOWN, 200 + 20 * dp, 20 * dp);
        // The confirmed line must start at x 200, where the drag left the axis, and not at 150.
        assertEquals(200, confirmed[0], 0.01f);
    }
}
