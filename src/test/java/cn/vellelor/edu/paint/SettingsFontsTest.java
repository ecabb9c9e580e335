/*
 * Exercises the settings screen and the screens it leads to. It covers the rows that start other
 * screens, the picture format and restart rows, the landscape and full-canvas switches, the draw
 * mode's touch-tool filter, the web pages built from the server setting, and importing then
 * deleting a local font. Screens are reached the way the app reaches them: a click records an
 * intent, and next builds whatever activity that intent names. BaseGlobalValue.isHorizontal and
 * isFullScreen are static flags set by the app's start, so resetFlags clears them after each test.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.bean.LocalFontInfo;
import cn.vellelor.edu.paint.service.LocalFontInfoService;
import cn.vellelor.edu.paint.view.FontTypeSelectDialog;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.vellelor.edu.ui.activity.AboutActivity;
import cn.vellelor.edu.ui.activity.CommonQuestionActivity;
import cn.vellelor.edu.ui.activity.DrawModeActivity;
import cn.vellelor.edu.ui.activity.FontManagerActivity;
import cn.vellelor.edu.ui.activity.HorizontalFontManagerActivity;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.PaintSettingsActivity;
import cn.vellelor.edu.ui.activity.PictureFormatActivity;
import cn.vellelor.edu.ui.activity.SplashActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.HorizontalFeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFontsTest {
    @After
    public void resetFlags() {
        BaseGlobalValue.isFullScreen = false;
        BaseGlobalValue.isHorizontal = false;
    }

    /** Starts the activity that the given one started last, as the system would. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = AppRunner.nextStarted(from);
        // Loads the class named by the intent so that one helper can follow any transition;
        // asSubclass throws if the target is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Every settings row reuses the same child ids for its title and value, so the text is looked
     * up inside the given row.
     */
    private static String text(Activity activity, int rowId, int textId) {
        return ((TextView) activity.findViewById(rowId).findViewById(textId)).getText().toString();
    }

    private static void press(CompoundButton button) {
        // Marks the switch as pressed first, as a real touch would, and then the click toggles it.
        button.setPressed(true);
        button.performClick();
    }

    @Test
    public void settingsOpensFromMoreMenuAndItsRowsWork() throws Exception {
        PaintMainActivity main = AppRunner.startApp();
        // A phone starts with force landscape on: the screens take landscape.
        assertTrue(BaseGlobalValue.isHorizontal);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        // Hands the main screen the same head operation its more menu would send, here the
        // my-settings entry.
        main.handleHeadOp(new HeadOpInfo(R.drawable.ic_main_my_setting, 15, R.string.my_settings));
        PaintSettingsActivity settings = (PaintSettingsActivity) next(main);
        assertEquals(settings.getString(R.string.save_or_share_format), text(settings, R.id.ssv_picture_format, R.id.tv_setting_title));
        // No format has been chosen yet, so the row shows PNG; choosing JPG below stores 1.
        assertEquals("PNG", text(settings, R.id.ssv_picture_format, R.id.tv_setting_value));

        // The two arrays pair up by index, and each row click must start the screen at the same
        // position. Feedback and font manager start their Horizontal twins because force landscape
        // is on.
        int[] rows = {R.id.ssv_feedback, R.id.ssv_about, R.id.ssv_draw_mode, R.id.ssv_font_manager, R.id.ssv_common_question};
        Class<?>[] screens = {HorizontalFeedbackActivity.class, AboutActivity.class, DrawModeActivity.class,
                HorizontalFontManagerActivity.class, CommonQuestionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Each row is checked only for the screen it starts; none of those screens is built.
            assertEquals(screens[i].getName(), AppRunner.nextStarted(settings).getComponent().getClassName());
        }

        settings.findViewById(R.id.ssv_picture_format).performClick();
        // The format screen writes its choice as soon as it is clicked; the stored value for the
        // JPG row is 1.
        next(settings).findViewById(R.id.ll_jpg).performClick();
        assertEquals(1, SharedPreferenceService.getPictureFormat());

        settings.findViewById(R.id.ssv_restart_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
        // The restart intent is read from the application's queue, not from the settings screen's
        // queue.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // The switches write the flags that the next start reads, each with its restart tip.
        press(((PaintSettingSelectView) settings.findViewById(R.id.ssv_force_horizontal)).getSwitch());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The tip is dismissed so that the full-canvas switch's own tip is the latest dialog
        // checked next.
        ShadowDialog.getLatestDialog().dismiss();
        press(((PaintSettingSelectView) settings.findViewById(R.id.ssv_full_canvas)).getSwitch());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Running the splash start again reads the flags the switches wrote: force landscape is
        // now off and full canvas is on.
        AppRunner.splash();
        assertFalse(BaseGlobalValue.isHorizontal);
        assertTrue(BaseGlobalValue.isFullScreen);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A screen built after that start takes both flags: a full-screen window and no fixed
        // orientation.
        assertTrue((about.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, about.getRequestedOrientation());
    }

    private static void stroke(PaintMainActivity activity, int toolType, float y) {
        // The draw view's place in the window is taken so that stroke points can be given relative
        // to the view but sent through the decor view.
        int[] at = new int[2];
        activity.getDrawView().getLocationInWindow(at);
        MotionEvent.PointerProperties tool = new MotionEvent.PointerProperties();
        tool.toolType = toolType;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Each stroke is a down, one move and an up at x = 20, 70 and 120 relative to the view,
        // all at height y. Event time i keeps the three events in order.
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
            point.x = at[0] + 20 + 50 * i;
            point.y = at[1] + y;
            // Sends a single pointer with the given tool type from a touchscreen source, so the
            // draw view can tell a finger from a stylus.
            MotionEvent event = MotionEvent.obtain(0, i, actions[i], 1, new MotionEvent.PointerProperties[]{tool},
                    new MotionEvent.PointerCoords[]{point}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // The event is recycled after dispatch because obtain takes events from a shared pool.
            event.recycle();
        }
    }

    @Test
    public void drawModeFiltersTheTouchTool() {
        Activity drawMode = Robolectric.buildActivity(DrawModeActivity.class).setup().get();
        // In pen mode only stylus strokes may draw.
        drawMode.findViewById(R.id.ll_pen_mode).performClick();
        PaintMainActivity main = AppRunner.startApp();
        stroke(main, MotionEvent.TOOL_TYPE_FINGER, 60);
        // Pixel (45, 60) lies on the stroke's path in the first layer. 0 is fully transparent, so
        // the finger stroke drew nothing.
        assertEquals(0, main.getDrawView().getLayerInfos().get(0).getBitmap().getPixel(45, 60));
        stroke(main, MotionEvent.TOOL_TYPE_STYLUS, 60);
        assertEquals(Color.BLACK, main.getDrawView().getLayerInfos().get(0).getBitmap().getPixel(45, 60));

        // Switching to finger mode takes effect on the main screen that is already running. The
        // new height y = 100 keeps the two modes' strokes apart.
        drawMode.findViewById(R.id.ll_finger_mode).performClick();
        stroke(main, MotionEvent.TOOL_TYPE_STYLUS, 100);
        assertEquals(0, main.getDrawView().getLayerInfos().get(0).getBitmap().getPixel(45, 100));
        stroke(main, MotionEvent.TOOL_TYPE_FINGER, 100);
        assertEquals(Color.BLACK, main.getDrawView().getLayerInfos().get(0).getBitmap().getPixel(45, 100));
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndPagesLoadFromTheServerSetting() throws Exception {
        // Trailing slashes are removed from the server base so the expected URLs below join it
        // with exactly one slash.
        String server = AppRunner.localServer().replaceAll("/+$", "");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.ssv_app_version, R.id.tv_setting_value));
        about.findViewById(R.id.ssv_user_agreement).performClick();
        // The about screen only starts the page screen; next opens it, and the test checks its
        // WebView's last loaded URL.
        assertEquals(server + "/DyParseWebService/hhty_user_agreement.html", loadedUrl(next(about)));
        about.findViewById(R.id.ssv_privacy_policy).performClick();
        assertEquals(server + "/DyParseWebService/privacy_hhty20220607.html", loadedUrl(next(about)));
        Activity faq = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        assertEquals(server + "/faq/common_question.html", loadedUrl(faq));
    }

    @Test
    public void fontIsImportedListedAndDeleted() throws Exception {
        // The font to import is placed in the Download folder of shared storage, copied from a
        // font file on the machine running the tests.
        File source = new File(Environment.getExternalStorageDirectory(), "Download/DejaVuSans.ttf");
        source.getParentFile().mkdirs();
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), source.toPath());
        // the device's shared storage volume, which Robolectric does not list by itself
        ShadowEnvironment.addExternalDir("emulated");
        Application app = RuntimeEnvironment.getApplication();
        // all-files access is off until the user turns it on in the settings
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The controller is kept so the screen can be paused and resumed later to reload its list.
        ActivityController<FontManagerActivity> controller = Robolectric.buildActivity(FontManagerActivity.class).setup();
        FontManagerActivity manager = controller.get();
        // at the manifest's target SDK, import asks for access to all files in the settings
        manager.findViewById(R.id.btn_import_local_font).performClick();
        // Confirming the tip must open the app's system settings page. The grant that follows
        // plays the user turning access on there.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppRunner.nextStarted(manager).getAction());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Now that access is granted, the same button starts the importer screen instead of
        // showing the tip.
        manager.findViewById(R.id.btn_import_local_font).performClick();
        Activity importer = next(manager);
        RecyclerView found = importer.findViewById(R.id.rv_local_font);
        // Waits until the search lists exactly the one font placed above.
        AppRunner.runUntil(() -> found.getAdapter().getItemCount() == 1);
        importer.findViewById(R.id.tv_page_right).performClick();
        importer.findViewById(R.id.btn_one_key_import).performClick();
        // The import counts as done once the importer screen finishes.
        AppRunner.runUntil(importer::isFinishing);

        List<LocalFontInfo> fonts = new LocalFontInfoService().getLocalFonts();
        // The stored name drops the .ttf extension.
        assertEquals("DejaVuSans", fonts.get(0).getFontName());
        File copy = new File(fonts.get(0).getFontPath());
        // The import copies the file into the app's own fonts folder, and equal sizes show that
        // the whole file was copied.
        assertEquals(new File(manager.getFilesDir(), "fonts"), copy.getParentFile());
        assertEquals(source.length(), copy.length());
        FontTypeSelectDialog fontTypes = new FontTypeSelectDialog(manager, null);
        fontTypes.show();
        RecyclerView types = fontTypes.findViewById(R.id.rv_font_type);
        // The adapter may not be set yet when the dialog first shows, so the null check comes
        // before the count is read.
        AppRunner.runUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 5);
        assertEquals(5, types.getAdapter().getItemCount());
        fontTypes.dismiss();

        // Pausing and resuming makes the manager reload its list, which now holds the imported
        // font.
        controller.pause().resume();
        RecyclerView list = manager.findViewById(R.id.rv_font);
        AppRunner.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        manager.findViewById(R.id.tv_page_right).performClick();
        list.getChildAt(0).performClick();
        manager.findViewById(R.id.layout_delete).performClick();
        // Deleting must remove both the copied file and the stored entry, not only the list row.
        AppRunner.runUntil(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(copy.exists());
        assertTrue(new LocalFontInfoService().getLocalFonts().isEmpty());
    }
}
