/*
 * Shows a bottom-anchored grid of gradient background images; tapping one closes the dialog,
 * decodes the file and sets it on the main activity's draw view. When the dialog shows,
 * startLoading runs loadBackgrounds on an RxJava IO thread. loadBackgrounds keeps six numbered
 * zips under filesDir/GradientBg/horizontal or vertical, downloading any that are missing,
 * checking their entries, unzipping them and renaming each result to data_N. Every batch of image
 * paths goes through appendPaths, which merges it on the main thread into the same paths list the
 * adapter reads. Dismissing disposes the load and clears the handler.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.CustomPhotoAdapter;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.creative.flynormalutils.utils.FileUtils;
import cn.welrara.creative.flynormalutils.utils.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GradientBackgroundDialog extends AppBaseDialog implements DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    /**
     * Kept as passed; activity is set only when it is a PaintMainActivity, so with any other
     * context appendPaths still grows the list but never refreshes the grid.
     */
    private final Context context;
    private PaintMainActivity activity;
    @ViewInject(R.id.iv_self_bg_close)
    private ImageView closeButton;
    @ViewInject(R.id.grid_background)
    private GridView gridView;
    /**
     * The same list instance is given to CustomPhotoAdapter, so it is only changed on the main
     * thread (appendPaths, UpdateHandler) and each change must be followed by
     * notifyDataSetChanged.
     */
    List<String> paths;
    @ViewInject(R.id.iv_loading)
    ImageView loadingView;
    @ViewInject(R.id.tv_tip)
    TextView tipView;
    CustomPhotoAdapter adapter;
    /**
     * Holds the running load so a new show or a dismissal can dispose it before starting another.
     */
    private Disposable loadDisposable;
    private File photoDir;
    /**
     * Created when the dialog shows and set to null on dismissal after its pending messages are
     * removed.
     */
    private Handler messageHandler;

    public GradientBackgroundDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof PaintMainActivity) {
            activity = (PaintMainActivity) context;
        }
        // Places the window before the first show; the show listener repeats the placement each
        // time.
        setupWindow();
    }

    @Override
    public void initViews() {
        initAdapter();
        initGridView();
        bindListeners();
    }

    /**
     * Cells are a quarter of the screen width wide, with height in 3:4 (landscape) or 4:3
     * (portrait) ratio; for a 1080 px screen that is 270 px wide, and 202 px (810/4, integer
     * division) or 360 px tall.
     */
    private void initAdapter() {
        // 50 is only the initial capacity; the list grows as batches arrive.
        paths = new ArrayList<>(50);
        int realWidth = DeviceUtils.getScreenWidth(x.app());
        int width;
        int height;
        if (BaseGlobalValue.isHorizontal) {
            width = realWidth / 4;
            height = width * 3 / 4;
        } else {
            width = realWidth / 4;
            height = width * 4 / 3;
        }
        adapter = new CustomPhotoAdapter(context, paths, width, height);
    }

    private void bindListeners() {
        bindClickListeners(closeButton);
        gridView.setOnItemClickListener(this::onGridItemClick);
        setOnShowListener(this::onDialogShow);
        setOnDismissListener(this::releaseResources);
    }

    /**
     * Three columns in landscape and two in portrait, each requested at a third of the screen
     * width (360 px on a 1080 px screen).
     */
    private void initGridView() {
        setFullScreenWidth();
        gridView.setGravity(Gravity.CENTER);
        if (BaseGlobalValue.isHorizontal) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
        int width = DeviceUtils.getScreenWidth(x.app());
        gridView.setColumnWidth(width / 3);
        gridView.setAdapter(adapter);
    }

    /**
     * Does nothing unless the dialog was built from a PaintMainActivity; it dismisses first, so a
     * decode failure is reported by toast after the dialog is gone.
     */
    private void onGridItemClick(AdapterView parent, View view, int position, long id) {
        if (context instanceof PaintMainActivity) {
            dismiss();
            PaintMainActivity activity = (PaintMainActivity) context;
            try {
                Bitmap bmp = BitmapFactory.decodeFile(paths.get(position));
                activity.getDrawView().setImageBitmap(bmp);
            } catch (Exception | Error e) {
                ViewUtils.showToastById(R.string.operation_failed_try_again);
                e.printStackTrace();
            }

        }
    }

    /**
     * Registered as the show listener in bindListeners, so it runs on every show and restarts
     * loading each time.
     */
    private void onDialogShow(DialogInterface dialogInterface) {
        Window window = getWindow();
        // Landscape keeps offset 0; portrait uses 42 dp, replaced by the activity's popup offset
        // when the context is PaintMainActivity.
        int offset = 0;
        if (!PaintAppUtils.isLandscape(x.app())) {
            offset = PixeUtils.dpToPx(x.app(), 42);
        }
        if (context instanceof PaintMainActivity && !PaintAppUtils.isLandscape(x.app())) {
            offset = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            // Bottom padding lifts the content above that offset, and the same value goes to
            // setBottomDismissHeight.
            window.getDecorView().setPadding(0, 0, 0, offset);
            window.setGravity(Gravity.BOTTOM);
        }
        setBottomDismissHeight(offset);
        // The handler must exist before startLoading so results posted during loading have a
        // main-thread target.
        messageHandler = new UpdateHandler(this, Looper.getMainLooper());
        startLoading();
    }

    /**
     * Registered as the dismiss listener; disposing stops the completion and error callbacks from
     * being delivered after the dialog closes.
     */
    private void releaseResources(DialogInterface dialogInterface) {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * The Integer parameter and the returned 0 exist only to fit Observable.map. If the mode
     * directory is missing it downloads all six zips; otherwise, for each index it downloads a
     * missing zip, lists an existing data_j folder, or extracts an existing zip whose data_j
     * folder is absent.
     */
    private Integer loadBackgrounds(Integer i) throws Exception {
        File drawPhotoDir = new File(x.app().getFilesDir(), "GradientBg");
        File modePhotoDir = new File(drawPhotoDir, BaseGlobalValue.isHorizontal ? "horizontal" : "vertical");
        // A missing directory means nothing was ever cached, so every index is fetched in one
        // pass.
        if (!modePhotoDir.exists()) {
            modePhotoDir.mkdirs();
            Log.i("GradientBgDialog", "正在下载全部背景图");
            downloadPhotos(modePhotoDir, new PathsListenerAdapter(this));
        } else {
            for (int j = 1; j <= 6; j++) {
                File zipFile = new File(modePhotoDir, j + ".zip");
                // Only this index is downloaded; the other indexes keep using their cached files.
                if (!zipFile.exists()) {
                    Log.i("GradientBgDialog", "目标压缩包不存在，准备下载");
                    List<String> compatPaths = fetchPathsForIndex(modePhotoDir, j);
                    appendPaths(compatPaths);
                } else {
                    File destDir = new File(modePhotoDir, "data_" + j);
                    // data_j is created only after a successful extraction, so its presence marks
                    // that index as ready.
                    if (destDir.exists()) {
                        Log.i("GradientBgDialog", "目标文件夹存在:" + destDir.getAbsolutePath());
                        List<String> compatPaths = listImagePaths(destDir.getAbsolutePath());
                        appendPaths(compatPaths);
                    } else {
                        Log.i("GradientBgDialog", "目标压缩包存在，开始解压");
                        File tempDir = new File(modePhotoDir, j + "");
                        // A leftover j folder from an interrupted extraction is removed so the new
                        // extraction starts empty.
                        if (tempDir.exists()) {
                            FileUtils.deleteRecursive(tempDir);
                        }
                        // The short-circuit means unzip runs only when every entry resolves inside
                        // modePhotoDir.
                        boolean success = entriesStayInside(zipFile, modePhotoDir)
                                && FileUtils.unzip(zipFile.getAbsolutePath());
                        // On failure the zip stays in place and no paths are added, so the next
                        // load tries extracting this index again.
                        if (success) {
                            Log.i("GradientBgDialog", "渐变背景解压成功");
                            tempDir.renameTo(new File(modePhotoDir, "data_" + j));
                            List<String> compatPaths = listImagePaths(new File(modePhotoDir, "data_" + j).getAbsolutePath());
                            appendPaths(compatPaths);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Each zip is written to a .downloading file and renamed only after downloadFile returns a
     * positive result, so a partial download never carries the final .zip name that
     * loadBackgrounds uses to skip downloads. Paths are handed to the callback one index at a
     * time, so the grid fills in as each zip is extracted.
     */
    private void downloadPhotos(File modePhotoDir, PathsCallback pathsListener) {
        boolean success;
        String baseUrl;
        if (BaseGlobalValue.isHorizontal) {
            baseUrl = "http://assets.example/draw_paint/gradient_bg/horizontal/";
        } else {
            baseUrl = "http://assets.example/draw_paint/gradient_bg/vertical/";
        }
        for (int i = 1; i <= 6; i++) {
            String url = baseUrl + i + ".zip";
            File zipFile = new File(modePhotoDir, i + ".zip");
            File zipFileTemp = new File(modePhotoDir, i + ".zip" + ".downloading");
            success = HttpUtils.downloadFile(url, zipFileTemp.getAbsolutePath()) > 0;
            if (success) {
                zipFileTemp.renameTo(zipFile);
                File tempDir = new File(modePhotoDir, i + "");
                if (tempDir.exists()) {
                    FileUtils.deleteRecursive(tempDir);
                }
                boolean res = entriesStayInside(zipFile, modePhotoDir)
                        && FileUtils.unzip(zipFile.getAbsolutePath());
                if (res) {
                    Log.i("GradientBgDialog", "渐变背景解压成功");
                    tempDir.renameTo(new File(modePhotoDir, "data_" + i));
                    List<String> paths = listImagePaths(new File(modePhotoDir, "data_" + i).getAbsolutePath());
                    pathsListener.onPathsLoaded(paths);
                }
            }
        }
    }

    /**
     * Receives the image paths of one extracted zip.
     */
    interface PathsCallback {
        void onPathsLoaded(List<String> paths);
    }

    /**
     * Canonical paths resolve ".." segments, and the base path ends with a separator so a sibling
     * such as "verticalX" fails the prefix test; for example, an entry "../a.png" resolves to
     * GradientBg/a.png and returns false. An unreadable zip also returns false, and an empty zip
     * returns true.
     */
    private static boolean entriesStayInside(File zipFile, File baseDir) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.startsWith(basePath)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps every file that FileUtils.listAllFiles returns, except those under the __MACOSX
     * metadata folders that macOS archivers add to zips.
     */
    private List<String> listImagePaths(String absolutePath) {
        List<String> paths = new ArrayList<>();
        List<String> tempPaths = FileUtils.listAllFiles(absolutePath);
        for (String p : tempPaths) {
            if (!p.contains("__MACOSX")) {
                paths.add(p);
            }
        }
        return paths;
    }

    /**
     * Only logs; the value emitted by loadBackgrounds is ignored.
     */
    private static void onLoadComplete(Integer i) throws Exception {
        Log.i("GradientBgDialog", "获取渐变背景图完成");
    }

    private static void onLoadError(Throwable throwable) throws Exception {
        Log.i("GradientBgDialog", "获取渐变背景图失败");
        throwable.printStackTrace();
    }

    /**
     * Hides the spinner and the tip before redrawing the grid from the shared list.
     */
    private void refreshView() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void startLoading() {
        // When paths are already cached from an earlier show, the grid is visible at once and no
        // spinner is shown.
        if (paths.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            ViewUtils.startRotateAnimation(loadingView);
        } else {
            loadingView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
        // Disposes any earlier load so two loads never append to the list at the same time.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        String childDir = "";
        if (BaseGlobalValue.isHorizontal) {
            childDir = "horizontal";
        } else {
            childDir = "vertical";
        }
        File drawPhotoDir = new File(context.getFilesDir(), "GradientBg");
        photoDir = new File(drawPhotoDir, childDir);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // One emission runs loadBackgrounds once on an IO thread, and its result is observed on
        // the main thread.
        loadDisposable = Observable.just(1)
                .map(this::loadBackgrounds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GradientBackgroundDialog::onLoadComplete, GradientBackgroundDialog::onLoadError);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gradient_background;
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_self_bg_close) {
            dismiss();
        }
    }

    /**
     * Uses the same offset rule as onDialogShow: 0 in landscape, otherwise 42 dp or the activity's
     * popup offset.
     */
    private void setupWindow() {
        Window window = getWindow();
        int offset = 0;
        if (!PaintAppUtils.isLandscape(x.app())) {
            offset = PixeUtils.dpToPx(x.app(), 42);
        }
        if (context instanceof PaintMainActivity && !PaintAppUtils.isLandscape(x.app())) {
            offset = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, offset);
            window.setGravity(Gravity.BOTTOM);
        }
        setBottomDismissHeight(offset);
    }

    /**
     * Does the same cleanup as releaseResources.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

    }

    /**
     * Accepts a whole batch unless every path in it is already present, so a reshow that reloads
     * data_1 to data_6 adds nothing; an empty batch is also skipped. The list is updated even when
     * the dialog is hidden or the activity is finishing, but the grid is refreshed only while the
     * dialog is showing and the activity is alive.
     */
    final void appendPaths(List<String> compatPaths) {
        // Called on the loading thread: the list that the grid reads is changed on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paths.containsAll(compatPaths)) {
                paths.addAll(compatPaths);
            }
            if (!isShowing() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshView();
        });
    }

    /**
     * Does one iteration of the downloadPhotos loop for index j and returns the paths; the list is
     * empty when the download or the extraction fails.
     */
    private List<String> fetchPathsForIndex(File modePhotoDir, int j) {
        String url;
        if (BaseGlobalValue.isHorizontal) {
            url = "http://assets.example/draw_paint/gradient_bg/horizontal/";
        } else {
            url = "http://assets.example/draw_paint/gradient_bg/vertical/";
        }
        url = url + j + ".zip";
        File zipFile = new File(modePhotoDir, j + ".zip");
        File zipFileTemp = new File(modePhotoDir, j + ".zip" + ".downloading");
        boolean success = HttpUtils.downloadFile(url, zipFileTemp.getAbsolutePath()) > 0;
        List<String> paths = new ArrayList<>();
        if (success) {
            zipFileTemp.renameTo(zipFile);
            File tempDir = new File(modePhotoDir, j + "");
            if (tempDir.exists()) {
                FileUtils.deleteRecursive(tempDir);
            }
            boolean res = entriesStayInside(zipFile, modePhotoDir)
                    && FileUtils.unzip(zipFile.getAbsolutePath());
            if (res) {
                Log.i("GradientBgDialog", "渐变背景解压成功");
                tempDir.renameTo(new File(modePhotoDir, "data_" + j));
                paths = listImagePaths(new File(modePhotoDir, "data_" + j).getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * The handler created here has no message handling, unlike the UpdateHandler that onDialogShow
     * installs.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        setupWindow();
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
            }
        };
        startLoading();
    }
}
