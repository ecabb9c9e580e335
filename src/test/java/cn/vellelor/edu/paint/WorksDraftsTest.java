/*
 * Covers saving a drawing, the draft written while strokes keep arriving, and the works and drafts
 * lists that share, delete and reopen what was saved. MediaStandIn answers the media store's
 * queries, opens and deletes using the files the media scanner shadow recorded, so the app's
 * gallery code sees its own saves. Before each test, setUp clears FileProvider's cached roots,
 * registers that provider and grants image reading. The helpers then drive the main screen, wait
 * on its background work and confirm dialogs.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.vellelor.edu.paint.bean.DrawInfo;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.service.DraftSaveThread;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.ui.activity.MyDraftActivity;
import cn.vellelor.edu.ui.activity.MyWorkActivity;
import cn.vellelor.edu.ui.activity.MyWorkDetailActivity;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.PictureFormatActivity;
import cn.welrara.baselib.utils.BaseAppUtils;

@RunWith(RobolectricTestRunner.class)
public class WorksDraftsTest {
    /** The device's media store, which Robolectric lacks: the files the app had scanned, newest first. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * The list is rebuilt on every call from the scanner's recorded paths, skipping files that
         * have since been deleted, so the next query sees a delete without any stored state.
         */
        private static List<File> files() {
            List<File> files = new ArrayList<>();
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                if (new File(path).exists()) {
                    files.add(new File(path));
                }
            }
            // Compares b with a so the newest file comes first.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            return files;
        }

        private static String id(File file) {
            // The id is the file name up to its first dot, so a work saved as 12.png has row and
            // URI id 12.
            return file.getName().substring(0, file.getName().indexOf('.'));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The bare images URI lists every file; any other URI is read as a single item whose
            // last path segment is the id.
            boolean all = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri);
            // Only the id and file path columns exist, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (File file : files()) {
                if (all || id(file).equals(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{id(file), file.getAbsolutePath()});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            for (File file : files()) {
                if (id(file).equals(uri.getLastPathSegment())) {
                    // The file always opens read-only, whatever mode is asked for.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new FileNotFoundException(uri.toString());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            for (File file : files()) {
                // Deletes at most one file and returns 1 only when the delete succeeded, so an
                // unknown id reports 0 rows.
                if (id(file).equals(uri.getLastPathSegment()) && file.delete()) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it found, in a static that outlives each test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes FileProvider resolve its
        // roots against this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The provider is registered under the authority media, which the platform's MediaStore
        // URIs use, so the app's queries reach MediaStandIn.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // Asked for by the app's own save, works and drafts flows (API 33+).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void headOp(PaintMainActivity activity, int type) {
        // Passes 0 for the icon and title, so only the operation type is set.
        activity.handleHeadOp(new HeadOpInfo(0, type, 0));
    }

    // Saving waits for the media scanner, which never answers here, so this waits longer.
    private static void waitFor(BooleanSupplier condition) {
        // Runs up to ten rounds of runUntil and stops as soon as the condition holds. It returns
        // whether the condition held or not, so callers assert afterwards.
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            AppRunner.runUntil(condition);
        }
    }

    private static RecyclerView list(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waits for both the adapter count and the laid-out child count, because rows are clicked
        // by child index.
        AppRunner.runUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
    }

    /** Draws a stroke, saves and checks that the user is told where the work went. */
    private static File drawAndSave(PaintMainActivity activity, String extension) {
        // The expected file is in the picture folder, named by the canvas timestamp plus the given
        // extension.
        File picture = new File(CommonUtils.getPictureDir(), activity.getCanvasTimestamp() + extension);
        // The stroke crosses (70, 60), the pixel that later checks read as dark.
        DrawStrokeTest.drag(activity, 20, 120, 60);
        // Toasts are counted first so the wait ends on the save's own toast, not on an earlier
        // one.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.iv_main_save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertTrue(told.getText().toString().contains(picture.getAbsolutePath()));
        return picture;
    }

    @Test
    public void saveWritesCompositeInChosenFormatAndRemovesDraft() throws Exception {
        // Choosing JPG before the app starts makes the save write a .jpg file.
        Robolectric.buildActivity(PictureFormatActivity.class).setup().get().findViewById(R.id.ll_jpg).performClick();
        PaintMainActivity activity = AppRunner.startApp();
        File draft = new File(CommonUtils.getDraftDir(), activity.getCanvasTimestamp() + ".obj");
        File picture = drawAndSave(activity, ".jpg");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(picture)) {
            assertEquals(2, in.read(head));
        }
        // Joins the first two bytes big-endian. A JPEG file starts with FF D8, so this proves the
        // format and not just the extension.
        assertEquals(0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        // JPEG has no alpha, so the pixel off the stroke reads as a light background and the
        // stroke pixel reads as dark.
        assertTrue(Color.red(saved.getPixel(70, 60)) < 60);
        assertTrue(Color.red(saved.getPixel(70, 120)) > 200);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getAbsolutePath()));
        // Saving removes the canvas's draft and leaves an object file tied to the picture's path.
        assertFalse(draft.exists());
        assertTrue(BaseAppUtils.hasObjectFile(picture.getAbsolutePath()));

        headOp(activity, 4);
        // The share operation starts a chooser, and the intent it starts wraps the real send
        // intent in EXTRA_INTENT.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the app that receives it opens the work's bytes
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is read back through the content resolver and must give the saved file
        // byte for byte.
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void draftWrittenWhileStrokesAddStepsHoldsEveryLayer() throws Exception {
        PaintMainActivity activity = AppRunner.startApp();
        DrawView drawView = activity.getDrawView();
        drawView.addLayer();
        // 20000 steps make the draft big enough that writing it takes a while, so the loop below
        // keeps adding steps while the write runs.
        for (int i = 0; i < 20000; i++) {
            drawView.addDrawInfo(new DrawInfo());
        }
        // The save runs on its own thread so the test can keep changing the draw view during the
        // write, as strokes would.
        Thread save = new DraftSaveThread(drawView, activity);
        save.start();
        while (save.isAlive()) {
            // a stroke a millisecond while the draft is written
            drawView.addDrawInfo(new DrawInfo());
            Thread.sleep(1);
        }
        File draft = new File(CommonUtils.getDraftDir(), activity.getCanvasTimestamp() + ".obj");
        int layers = 0;
        // The first object is skipped, and every object after it counts as a layer until end of
        // file. Two layers are expected: the starting layer and the one added.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(draft))) {
            in.readObject();
            while (true) {
                in.readObject();
                layers++;
            }
        } catch (EOFException end) {
            assertEquals(2, layers);
        }
    }

    @Test
    public void worksListSharesDeletesAndReopensWork() {
        PaintMainActivity activity = AppRunner.startApp();
        File first = drawAndSave(activity, ".png");
        File second = drawAndSave(activity, ".png");
        headOp(activity, 14);
        MyWorkActivity works = Robolectric.buildActivity(MyWorkActivity.class, AppRunner.nextStarted(activity))
                .setup().get();
        // MediaStandIn lists the newest work first, so row 0 is the second save and row 1 is the
        // first.
        RecyclerView list = list(works, R.id.rv_my_photo, 2);
        SimpleDraweeView thumbnail = list.getChildAt(1).findViewById(R.id.iv_source);
        // Fresco loads the thumbnail asynchronously, so the test waits until it has an image.
        AppRunner.runUntil(() -> thumbnail.getHierarchy().hasImage());
        assertTrue(thumbnail.getHierarchy().hasImage());

        // Select mode: a long press selects, a tap adds; share offers both, delete the older one.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        works.findViewById(R.id.layout_share).performClick();
        // Sharing several works sends one intent whose stream extra lists every selected file.
        Intent send = AppRunner.nextStarted(works).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Tapping the newer row again deselects it, which leaves only the older work, at index 1,
        // to delete.
        list.getChildAt(0).performClick();
        works.findViewById(R.id.layout_delete).performClick();
        confirmDialog();
        // Deleting runs in the background; the wait ends when the file is gone and the list has
        // shrunk.
        AppRunner.runUntil(() -> !first.exists() && list.getAdapter().getItemCount() == 1);
        assertFalse(first.exists());
        assertTrue(second.exists());
        list(works, R.id.rv_my_photo, 1);

        // A tap opens it, and re-edit brings its layers back into the main screen.
        list.getChildAt(0).performClick();
        MyWorkDetailActivity detail = Robolectric.buildActivity(MyWorkDetailActivity.class,
                AppRunner.nextStarted(works)).setup().get();
        // Re-edit is offered for this work, and its intent carries the work's path under
        // edit_photo_path.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_edit).getVisibility());
        detail.findViewById(R.id.layout_edit).performClick();
        Intent edit = AppRunner.nextStarted(detail);
        assertEquals(second.getAbsolutePath(), edit.getStringExtra("edit_photo_path"));
        DrawView edited = AppRunner.openMain(edit).getDrawView();
        // Layers load after the main screen opens, so the test polls until the stroke pixel is
        // drawn.
        AppRunner.runUntil(() -> edited.getLayerInfos().get(0).getBitmap().getPixel(70, 60) != 0);
        assertEquals(Color.BLACK, edited.getLayerInfos().get(0).getBitmap().getPixel(70, 60));
    }

    @Test
    public void draftListedRestoredWithLayersAndBackgroundThenDeleted() throws Exception {
        PaintMainActivity activity = AppRunner.startApp();
        DrawView drawView = activity.getDrawView();
        // The restored draft must bring back this yellow background drawable.
        drawView.setImageDrawable(new ColorDrawable(Color.YELLOW));
        // One stroke goes on the first layer at y 60, then a new layer gets a stroke at y 150, so
        // each layer holds a different line.
        DrawStrokeTest.drag(activity, 20, 120, 60);
        drawView.addLayer();
        DrawStrokeTest.drag(activity, 20, 120, 150);
        File draft = new File(CommonUtils.getDraftDir(), activity.getCanvasTimestamp() + ".obj");
        // Waits for the drafts written so far: the draft service writes in turn.
        PaintApplication.getInstance().getDraftService().saveWork(activity, drawView,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "barrier.obj")).get();
        assertTrue(draft.exists());

        headOp(activity, 20);
        MyDraftActivity drafts = Robolectric.buildActivity(MyDraftActivity.class, AppRunner.nextStarted(activity))
                .setup().get();
        RecyclerView list = list(drafts, R.id.rv_drafts, 1);
        // A tap on the draft asks whether to restore it; confirming starts the main screen with
        // the restore intent.
        list.getChildAt(0).performClick();
        confirmDialog();
        Intent restore = AppRunner.nextStarted(drafts);
        PaintMainActivity restored = AppRunner.openMain(restore);
        DrawView restoredView = restored.getDrawView();
        // Layers are rebuilt asynchronously, so the wait is on the layer count.
        AppRunner.runUntil(() -> restoredView.getLayerInfos().size() == 2);
        List<LayerInfo> layers = restoredView.getLayerInfos();
        assertEquals(2, layers.size());
        assertEquals(Color.BLACK, layers.get(0).getBitmap().getPixel(70, 60));
        // The second stroke must be on the second layer only: the first layer stays transparent at
        // y 150.
        assertEquals(0, layers.get(0).getBitmap().getPixel(70, 150));
        assertEquals(Color.BLACK, layers.get(1).getBitmap().getPixel(70, 150));
        assertEquals(Color.YELLOW, ((ColorDrawable) restoredView.getDrawable()).getColor());

        // A long press selects it for deletion; it goes with its layer images.
        File layerImage = new File(layers.get(1).getLayerPath());
        // Each restored layer keeps an image file on disk, and deleting the draft must remove that
        // file too.
        assertTrue(layerImage.exists());
        list.getChildAt(0).performLongClick();
        // This operation acts on the long-pressed selection; after confirming, both the draft
        // object and its layer image must go.
        drafts.findViewById(R.id.ll_op).performClick();
        confirmDialog();
        AppRunner.runUntil(() -> !draft.exists());
        assertFalse(draft.exists() || layerImage.exists());
    }
}
