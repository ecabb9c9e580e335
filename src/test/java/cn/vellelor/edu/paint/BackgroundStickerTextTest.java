/*
 * Robolectric tests that drive the main paint screen's background, sticker and text tools through
 * its buttons and dialogs, then read pixels back from the drawing view. Small helpers click and
 * idle the looper, tap inside the latest dialog, grant permission requests, fake an album photo
 * and drag a placed overlay as a finger would. underStroke draws a black stroke before each
 * background read, so every check also shows that strokes stay above the background. Tests that
 * download pictures or fonts start the local server first, and one swaps RxJava's io scheduler so
 * requests run inline.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import cn.vellelor.edu.paint.view.AppColorPickerView;
import cn.vellelor.edu.ui.activity.CustomCropActivity;
import cn.vellelor.edu.ui.activity.CustomGradientActivity;
import cn.vellelor.edu.ui.activity.CustomTextInputActivity;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.data.BaseGlobalValue;

/** Issue 7: backgrounds, crop, pasted stickers and text, each through the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStickerTextTest {
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as a dialog opening.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the dialog shown last, and returns the dialog shown last after that. */
    private static Dialog clickInDialog(int id) {
        // The tap may open another dialog, so the latest one is looked up again after idling.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Draws a stroke over the canvas, checks that it shows on top, returns the canvas' pixel at (x, y). */
    private static int underStroke(PaintMainActivity activity, int x, int y) {
        DrawStrokeTest.drag(activity, 20, 120, 60);
        // The composite bitmap is what the screen shows, and the test expects the stroke on top of
        // the background there.
        Bitmap shown = activity.getDrawView().getCompositeBitmap();
        assertEquals(Color.BLACK, shown.getPixel(50, 60));
        return shown.getPixel(x, y);
    }

    /** Taps Allow on the system's permission request: grants just what the app asked for. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants exactly the permissions in the last request and reports them all granted, because
        // a new int array holds zeros and PERMISSION_GRANTED is 0.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After the album source was tapped: Allow, then pick a 400x300 blue photo; returns the crop screen's intent. */
    private static Intent allowAndPickBluePhoto(Activity activity) throws Exception {
        allow(activity);
        // The photo is written to the cache dir, and its file URI becomes the album's result.
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first start after Allow is the album picker; once its result is fed back, the next
        // start is the crop screen.
        Intent album = AppRunner.nextStarted(activity);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return AppRunner.nextStarted(activity);
    }

    /** Drags what is being placed (at the canvas point x, y) by dx, dy, as a finger on the screen does. */
    private static void dragPlaced(PaintMainActivity activity, View placing, float x, float y, float dx, float dy) {
        // Waits until the overlay is laid out, then requires more than half of it to be visible so
        // the drag starts on it.
        AppRunner.runUntil(() -> placing.getHeight() > 0);
        assertTrue(placing.isShown());
        Rect shown = new Rect();
        assertTrue(placing.getGlobalVisibleRect(shown));
        assertTrue(shown.height() > placing.getHeight() / 2);
        DrawStrokeTest.drag(activity, x, y, x + dx, y + dy);
    }

    /** Taps the first picture of a downloading grid dialog once it has one. */
    private static void tapFirstDownloaded(Dialog dialog, int gridId) {
        AdapterView<?> grid = dialog.findViewById(gridId);
        // The adapter fills only after the download, so the grid is polled; the click goes to
        // position 0 without an item view.
        AppRunner.runUntil(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
    }

    @Test
    public void solidColourAndCustomGradientBackgrounds() {
        PaintMainActivity activity = AppRunner.startApp();
        click(activity, R.id.layout_bottom_background);
        Dialog colours = clickInDialog(R.id.layout_bg_solid_color);
        ((AppColorPickerView) colours.findViewById(R.id.view_app_color_picker)).setSelectColor(1, Color.RED, 0, 0, 0, Color.RED);
        clickInDialog(R.id.layout_confirm);
        // (200, 200) lies away from the stroke, so it shows the background colour.
        assertEquals(Color.RED, underStroke(activity, 200, 200));

        click(activity, R.id.iv_head_main_background);
        clickInDialog(R.id.layout_custom_gradient_bg);
        Intent started = AppRunner.nextStarted(activity);
        // Builds the gradient screen from the started intent, confirms it and hands its result
        // intent back to the main screen by hand.
        CustomGradientActivity gradient = Robolectric.buildActivity(CustomGradientActivity.class, started).setup().get();
        click(gradient, R.id.btn_ok);
        AppRunner.runUntil(gradient::isFinishing);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(gradient).getResultIntent());
        // white to black, left to right
        assertTrue(Color.red(underStroke(activity, 2, 200)) > 200);
        // Red alone tells white from black here; the sample columns sit just inside the left and
        // right edges of the canvas.
        assertTrue(Color.red(underStroke(activity, activity.getCanvasWidth() - 3, 200)) < 55);
    }

    @Test
    public void albumPhotoIsCroppedToTheCanvasShapeForTheBackground() throws Exception {
        PaintMainActivity activity = AppRunner.startApp();
        click(activity, R.id.layout_bottom_background);
        clickInDialog(R.id.layout_bg_album);
        Intent started = allowAndPickBluePhoto(activity);
        CustomCropActivity crop = Robolectric.buildActivity(CustomCropActivity.class, started).setup().get();
        // Waits until the crop view's alpha rises above zero before tapping finish.
        AppRunner.runUntil(() -> crop.findViewById(R.id.ucrop).getAlpha() > 0);
        click(crop, R.id.layout_finish_cut);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        BitmapFactory.decodeFile(started.getStringExtra("crop_path"), size);
        // at the canvas' shape, no wider than half the canvas (crop_max_width)
        float canvasShape = activity.getCanvasWidth() * 1f / activity.getCanvasHeight();
        // For example, a 1080-pixel-wide canvas must give a 540-pixel-wide crop.
        assertEquals(activity.getCanvasWidth() / 2, size.outWidth);
        assertEquals(canvasShape, size.outWidth * 1f / size.outHeight, 0.02f);
        // "no crop" keeps the whole photo
        CustomCropActivity whole = Robolectric.buildActivity(CustomCropActivity.class, started).setup().get();
        // A second crop screen from the same intent writes to the same crop_path, replacing the
        // cropped file with the whole photo.
        click(whole, R.id.layout_no_crop);
        AppRunner.runUntil(whole::isFinishing);
        BitmapFactory.decodeFile(started.getStringExtra("crop_path"), size);
        // 400 is the width of the blue photo made in allowAndPickBluePhoto.
        assertEquals(400, size.outWidth);
        assertEquals(Activity.RESULT_OK, shadowOf(whole).getResultCode());

        // The result carries no data, so the main screen must read the file at crop_path itself.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        int shown = underStroke(activity, 200, 200);
        // The thresholds leave room for colour changes from scaling instead of demanding pure
        // blue.
        assertTrue(Color.blue(shown) > 240 && Color.red(shown) < 16);
    }

    @Test
    public void downloadedSelfAndGradientBackgrounds() {
        AppRunner.localServer();
        PaintMainActivity activity = AppRunner.startApp();
        click(activity, R.id.layout_bottom_background);
        tapFirstDownloaded(clickInDialog(R.id.layout_bg_self), R.id.grid_background);
        // Only opacity is checked, since the downloaded picture's colours are not known to the
        // test.
        int self = underStroke(activity, 20, 20);
        assertEquals(0xFF, Color.alpha(self));

        click(activity, R.id.layout_bottom_background);
        tapFirstDownloaded(clickInDialog(R.id.layout_bg_gradient), R.id.grid_background);
        int gradient = underStroke(activity, 200, 200);
        assertEquals(0xFF, Color.alpha(gradient));
        // The pixel must be opaque and differ from plain white.
        assertNotEquals(Color.WHITE, gradient);
    }

    @Test
    public void gradientBackgroundsThatFailedToDownloadAreFetchedOnTheNextRequest() {
        PaintMainActivity activity = AppRunner.startApp();
        // With a trampoline io scheduler, the requests run on the posting thread, so each post
        // finishes its downloads before the next line runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nothing listens on port 1: the first request runs without a network and every file fails.
        System.setProperty("paint.server", "http://127.0.0.1:1/");
        EventBus.getDefault().post(new EventBusMsg(10));
        AppRunner.localServer();
        // The second post, made with the server up, must fetch the files that the first post
        // failed to save.
        EventBus.getDefault().post(new EventBusMsg(10));
        // Resets the io scheduler so later tests use the real one.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The folder name follows BaseGlobalValue.isHorizontal.
        File saved = new File(activity.getFilesDir(), "GradientBackgroundPhoto/" + (BaseGlobalValue.isHorizontal ? "horizontal" : "vertical"));
        assertEquals(18, saved.list().length);
    }

    @Test
    public void aBrokenSelfBackgroundArchiveIsToldAndDownloadedAgain() throws Exception {
        AppRunner.localServer();
        PaintMainActivity activity = AppRunner.startApp();
        File dir = new File(activity.getFilesDir(), "SelfBgPhoto");
        dir.mkdirs();
        // an archive cut off after its first bytes
        try (FileOutputStream out = new FileOutputStream(new File(dir, "self_bg.zip"))) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        click(activity, R.id.layout_bottom_background);
        Dialog self = clickInDialog(R.id.layout_bg_self);
        TextView tip = self.findViewById(R.id.tv_tip);
        // Waits for the tip to appear after reading the archive fails; by then iv_loading must be
        // gone.
        AppRunner.runUntil(tip::isShown);
        assertEquals(activity.getString(R.string.load_failed), tip.getText().toString());
        assertEquals(View.GONE, self.findViewById(R.id.iv_loading).getVisibility());
        // The dialog is closed, and reopening the self background source must download the archive
        // again and offer a picture.
        clickInDialog(R.id.iv_self_bg_close);

        click(activity, R.id.layout_bottom_background);
        tapFirstDownloaded(clickInDialog(R.id.layout_bg_self), R.id.grid_background);
        assertEquals(0xFF, Color.alpha(underStroke(activity, 20, 20)));
    }

    @Test
    public void offlineTheStickersKeptOnDiskAreOffered() {
        AppRunner.localServer();
        PaintMainActivity online = AppRunner.startApp();
        click(online, R.id.layout_bottom_sticker);
        tapFirstDownloaded(clickInDialog(R.id.layout_paste_photo_emoj), R.id.paste_grid);

        PaintMainActivity offline = AppRunner.startApp();
        // Clearing the active network makes the second screen see no connection; the stickers
        // saved by the first screen must still be offered.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(offline, R.id.layout_bottom_sticker);
        AdapterView<?> stickers = clickInDialog(R.id.layout_paste_photo_emoj).findViewById(R.id.paste_grid);
        AppRunner.runUntil(() -> stickers.getAdapter().getCount() > 0);
        assertTrue(stickers.getAdapter().getCount() > 0);
    }

    @Test
    public void emojiStickerIsDrawnIntoTheLayerOnConfirmAndUndone() {
        AppRunner.localServer();
        PaintMainActivity activity = AppRunner.startApp();
        click(activity, R.id.layout_bottom_sticker);
        tapFirstDownloaded(clickInDialog(R.id.layout_paste_photo_emoj), R.id.paste_grid);
        shadowOf(Looper.getMainLooper()).idle();
        int x = activity.getCanvasWidth() / 2, y = activity.getCanvasHeight() / 2;
        Bitmap layer = activity.getDrawView().getLayerInfos().get(0).getBitmap();
        // The centre of the empty layer is fully transparent before the sticker is placed.
        assertEquals(0, layer.getPixel(x, y));
        // placed in the middle, dragged 100 px down before confirm
        dragPlaced(activity, activity.findViewById(R.id.stickerview), x, y, 0, 100);

        click(activity, R.id.iv_confirm);
        // Confirm draws the sticker into the layer, possibly later, so the test waits for the
        // pixel 100 px below the centre.
        AppRunner.runUntil(() -> layer.getPixel(x, y + 100) != 0);
        assertEquals(0xFF, Color.alpha(layer.getPixel(x, y + 100)));
        // 50 px above the starting centre stays empty, so the sticker was drawn where it was
        // dragged, not where it was first placed.
        assertEquals(0, layer.getPixel(x, y - 50));
        click(activity, R.id.iv_main_undo);
        // A single undo must remove the whole sticker.
        assertEquals(0, layer.getPixel(x, y + 100));
    }

    @Test
    public void textInAWebFontIsAddedToTheLayerOnConfirm() {
        AppRunner.localServer();
        PaintMainActivity activity = AppRunner.startApp();
        click(activity, R.id.iv_main_text);
        Intent started = AppRunner.nextStarted(activity);
        CustomTextInputActivity input = Robolectric.buildActivity(CustomTextInputActivity.class, started).setup().get();
        click(input, R.id.ssv_font_type);
        RecyclerView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.rv_font_type);
        // after the four built-in fonts come the server's
        AppRunner.runUntil(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() > 4
                && fonts.findViewHolderForAdapterPosition(4) != null);
        // Position 4 is the first server font; tapping it shows a loading dialog, which the test
        // waits on until it closes.
        fonts.findViewHolderForAdapterPosition(4).itemView.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRunner.runUntil(() -> !loading.isShowing());
        ((EditText) input.findViewById(R.id.edit_input)).setText("Hi");
        click(input, R.id.btn_ok);
        Intent result = shadowOf(input).getResultIntent();
        assertEquals(6, result.getIntExtra("font_type", 0));
        // The chosen font must have been saved as a file at font_path.
        assertTrue(new File(result.getStringExtra("font_path")).isFile());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        int x = activity.getCanvasWidth() / 2, y = activity.getCanvasHeight() / 2;
        // The text overlay is dragged 120 px down from the centre before it is confirmed.
        dragPlaced(activity, activity.findViewById(R.id.textstickerview), x, y, 0, 120);
        click(activity, R.id.iv_text_confirm);
        Bitmap layer = activity.getDrawView().getLayerInfos().get(0).getBitmap();
        AppRunner.runUntil(() -> inked(layer, x, y + 120) > 0);
        assertTrue(inked(layer, x, y + 120) > 50);
        // Inked pixels must appear around the new place and none around the starting centre.
        assertEquals(0, inked(layer, x, y));
    }

    /** Force landscape is on for phones, so this is how the main screen opens on a phone. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void inLandscapeTheCanvasTakesAStrokeAndAnAlbumPhotoIsDraggedIntoPlace() throws Exception {
        PaintMainActivity activity = AppRunner.startApp();
        Bitmap layer = activity.getDrawView().getLayerInfos().get(0).getBitmap();
        // In landscape, the stroke goes straight into layer 0, read here without the composite.
        DrawStrokeTest.drag(activity, 20, 120, 60);
        assertEquals(Color.BLACK, layer.getPixel(70, 60));

        click(activity, R.id.iv_head_main_sticker);
        clickInDialog(R.id.layout_paste_photo_album);
        Intent started = allowAndPickBluePhoto(activity);
        CustomCropActivity crop = Robolectric.buildActivity(CustomCropActivity.class, started).setup().get();
        click(crop, R.id.layout_no_crop);
        AppRunner.runUntil(crop::isFinishing);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        int x = activity.getCanvasWidth() / 2, y = activity.getCanvasHeight() / 2;
        // The uncropped album photo is dragged 200 px to the right before it is confirmed.
        dragPlaced(activity, activity.findViewById(R.id.stickerview), x, y, 200, 0);
        click(activity, R.id.iv_confirm);
        AppRunner.runUntil(() -> layer.getPixel(x + 200, y) != 0);
        assertEquals(Color.BLUE, layer.getPixel(x + 200, y));
        // 60 px left of the centre stays empty, so the photo sits where it was dragged.
        assertEquals(0, layer.getPixel(x - 60, y));
        click(activity, R.id.iv_head_photo_level);
        // The layer dialog's row must also be shown whole in landscape.
        CanvasLayersTest.assertRowShownWhole(ShadowDialog.getLatestDialog());
    }

    /** The number of inked pixels within 40 pixels of (x, y). */
    private static int inked(Bitmap bitmap, int x, int y) {
        // Counts pixels with alpha above 128 in the 80 by 80 box from x - 40 to x + 39 and y - 40
        // to y + 39; bounds are not checked, so the box must lie inside the bitmap.
        int count = 0;
        for (int i = x - 40; i < x + 40; i++) {
            for (int j = y - 40; j < y + 40; j++) {
                count += Color.alpha(bitmap.getPixel(i, j)) > 128 ? 1 : 0;
            }
        }
        return count;
    }
}
