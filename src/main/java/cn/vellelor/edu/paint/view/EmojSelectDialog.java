/*
 * Shows a bottom-anchored grid of sticker images. Each time it is shown, it loads them on a
 * background thread from three numbered zip packs kept under the app's files directory,
 * downloading and unzipping any that are missing. onShow creates a main-looper Handler and starts
 * loadEmojiAsync. The worker thread appends the paths it finds to the synchronized
 * photoPathDownloads list, and message 6 copies that whole list into photoPaths, which the grid
 * adapter reads. Picking a cell dismisses the dialog and hands a decoded bitmap to
 * PaintMainActivity. onDismiss disposes the running load and drops queued messages, and the
 * handler only refreshes the grid while the dialog is showing.
 */
package cn.vellelor.edu.paint.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.PastePhotoAdapter;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.utils.FileUtils;
import cn.welrara.creative.flynormalutils.utils.HttpUtils;

import com.xinlan.imageeditlibrary.editimage.view.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Emoj贴图选择对话框
 *
 */
public class EmojSelectDialog extends AppBaseDialog implements DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {
    private final static String TAG = "EmojSelectDialog";
    private final Context context;
    private final DrawView drawView;
    private final StickerView stickerView;
    @ViewInject(R.id.tv_tip)
    private TextView textView;
    private PastePhotoAdapter adapter;
    @ViewInject(R.id.paste_grid)
    private GridView pasteGrid;
    /**
     * The list the grid shows. It is only rewritten on the main thread by message 6, never by the
     * worker.
     */
    private final List<String> photoPaths;
    /**
     * Synchronized because the io-scheduler thread appends to it while the main thread copies it.
     * It keeps growing across shows and is never cleared, so a later show starts from everything
     * already found.
     */
    private final List<String> photoPathDownloads;
    private final List<Integer> photoResources;
    @ViewInject(R.id.iv_sticker_close)
    private ImageView closeIV;
    /**
     * Created on the first show and reused afterwards.
     */
    private Handler mHandler;
    /**
     * The current load subscription. It is replaced on every show and disposed on dismiss.
     */
    private io.reactivex.disposables.Disposable mDisposable;

    public EmojSelectDialog(Context context,
                            DrawView drawView, StickerView stickerView) {
        super(context);
        this.context = context;
        this.drawView = drawView;
        this.stickerView = stickerView;
        photoPaths = new ArrayList<>(1524);
        photoPathDownloads = Collections.synchronizedList(new ArrayList<>(1524));
        photoResources = new ArrayList<>(100);
        // Applied here and again on every show, so the bottom offset follows the orientation at
        // the time of showing.
        applyWindowPadding();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_emoj_select;
    }

    @Override
    public void initViews() {
        initAdapter();
        initGrid();
        initListeners();
    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            case R.id.iv_sticker_close:
                this.dismiss();
                break;
        }
    }

    private void initListeners() {
        bindClickListeners(closeIV);
        setOnShowListener(this);
        setOnDismissListener(this);
        pasteGrid.setOnItemClickListener((parent, view, position, id) -> onPasteItemClick(parent, view, position, id));
    }

    private void initAdapter() {
        // The adapter is built over photoPaths. Handler message 6 refills that same list and calls
        // notifyDataSetChanged to update the grid.
        adapter = new PastePhotoAdapter(context, photoPaths, null);
    }

    private void initGrid() {
        setFullScreenWidth();
        pasteGrid.setAdapter(adapter);
    }

    private void onPasteItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        //选择Emoj后
        this.dismiss();
        // The position indexes photoPaths whenever it holds entries. The file is decoded
        // synchronously on the main thread before the bitmap is passed to the activity.
        if (context instanceof PaintMainActivity)
            ((PaintMainActivity) context).enterPastePhotoMode(photoPaths.size() > 0 ? BitmapFactory.decodeFile(photoPaths.get(position)) : BitmapFactory.decodeResource(context.getResources(), photoResources.get(position)));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Log.i(TAG, "onShow");
        applyWindowPadding();
        // Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
        // sends message 6.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        // Message 6 replaces the shown list with a snapshot of all paths collected
                        // so far. It is ignored while hidden, and the next show refills from the
                        // same download list.
                        case 6:
                            if (isShowing()) {
                                textView.setVisibility(View.GONE);
                                // Clearing first is required because photoPathDownloads holds the
                                // full accumulated set, not just the new paths. Without it every
                                // refresh would duplicate the grid.
                                photoPaths.clear();
                                photoPaths.addAll(photoPathDownloads);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            };
        }
        //动态加载
        if (photoPaths.size() == 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.s_loading);
        } else {
            textView.setVisibility(View.GONE);
        }
        // Offline with an empty grid, the loading text is replaced by the no-network text.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (photoPaths.size() == 0)
                textView.setText(R.string.s_net_unconnect);
        }
        //无网络时也加载已解压在本地的贴图
        loadEmojiAsync();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadEmojiAsync() {
        // Disposing the previous subscription first means only the newest load delivers its
        // completion callback.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // just(1) is only a trigger. prepareEmojiFiles runs on the io scheduler, its result goes
        // to onEmojiLoaded on the main thread, and any exception goes to onEmojiLoadError.
        mDisposable = io.reactivex.Observable.just(1).
                map(time -> {
                    return prepareEmojiFiles(time);
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(time -> {
                    onEmojiLoaded(time);
                }, throwable -> {
                    onEmojiLoadError(throwable);
                });
    }

    /**
     * If EmojPhoto does not exist yet, the directory is created and all three packs are downloaded
     * through the callback. Otherwise each pack is handled on its own: with no zip it is
     * downloaded; with a zip and a data_i folder that folder is listed; with a zip but no folder,
     * a leftover folder i is deleted, the zip is unzipped and i is renamed to data_i. Example:
     * 2.zip present but data_2 missing means unzip, rename 2 to data_2, then list data_2.
     */
    private Integer prepareEmojiFiles(Integer time) throws Exception {
        //查询Emoj目录下对应角标图片是否存在
        File downloadMainDir = new File(x.app().getFilesDir(), "EmojPhoto");
        // The directory's absence is the only sign of a first run. If it exists but holds no
        // packs, the loop below downloads each one separately.
        if (!downloadMainDir.exists()) {
            downloadMainDir.mkdirs();
            Log.i(TAG, "正在下载全部贴图");
            downloadStickerPacks(downloadMainDir, new EmojDownloadCallback(EmojSelectDialog.this));
        } else {
            for (int i = 1; i <= 3; i++) {
                final File downloadFile = new File(downloadMainDir, i + ".zip");
                if (!downloadFile.exists()) {
                    Log.i(TAG, "目标压缩包不存在，准备下载");
                    addEmojiPaths(downloadStickerPack(downloadMainDir, i));
                } else {
                    // data_i marks a pack that was already extracted and renamed, so its presence
                    // skips unzipping.
                    if (new File(downloadMainDir, "data_" + i).exists()) {
                        Log.i(TAG, "目标文件夹存在:" + new File(downloadMainDir, "data_" + i).getAbsolutePath());
                        addEmojiPaths(readImageFiles(new File(downloadMainDir, "data_" + i).getAbsolutePath()));
                    } else {
                        Log.i(TAG, "目标压缩包存在，开始解压");
                        // The code expects the zip to extract into a folder named by the pack
                        // number, so any existing folder of that name is removed so the unzip
                        // starts clean.
                        if (new File(downloadMainDir, "" + i).exists()) {
                            FileUtils.deleteRecursive(new File(downloadMainDir, "" + i));
                        }
                        // If unzip fails, nothing is added for this pack and the zip stays, so the
                        // next show tries the unzip again.
                        if (FileUtils.unzip(downloadFile.getAbsolutePath())) {
                            Log.i(TAG, "Emoj图片解压成功");
                            new File(downloadMainDir, "" + i).renameTo(new File(downloadMainDir, "data_" + i));
                            addEmojiPaths(readImageFiles(new File(downloadMainDir, "data_" + i).getAbsolutePath()));
                        }
                    }
                }
            }
        }
        // The value only carries the chain forward; onEmojiLoaded does not use it.
        return 0;
    }

    /**
     * Sends one final refresh after the whole scan. Removing any queued message 6 first keeps at
     * most one pending.
     */
    private void onEmojiLoaded(Integer time) throws Exception {
        Log.i(TAG, "获取贴图完毕");
        if (mHandler != null) {
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Failures are only logged, so the tip text stays as onShow left it.
     */
    private static void onEmojiLoadError(Throwable throwable) throws Exception {
        Log.i(TAG, "获取贴图失败");
        throwable.printStackTrace();
    }

    /**
     * 将对话框移动到底部
     */
    private void applyWindowPadding() {
        Window window = getWindow();
        // The bottom offset is 42dp in portrait and 0 in landscape. In portrait inside
        // PaintMainActivity, the activity's popup offset replaces the 42dp.
        int magrinBottom = PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42.0f);
        if (context instanceof PaintMainActivity) {
            if (!PaintAppUtils.isLandscape(x.app())) {
                magrinBottom = ((PaintMainActivity) context).getPopupOffset();
            }
        }
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, magrinBottom);
            window.setGravity(Gravity.BOTTOM);
        }
        Log.i(TAG, "onShow->margin:" + magrinBottom);
        // The base dialog receives the same bottom value used for the padding.
        setBottomDismissHeight(magrinBottom);
    }

    /**
     * Called from the worker thread. containsAll skips a list only when every path is already
     * stored, so an empty list adds nothing. A list with even one new path is appended in full,
     * including paths already present.
     */
    final void addEmojiPaths(List<String> downloadedPaths) {
        if (!this.photoPathDownloads.containsAll(downloadedPaths)) {
            this.photoPathDownloads.addAll(downloadedPaths);
        }
        // The refresh is skipped when the context is not an Activity, the dialog is hidden, or the
        // activity is finishing or destroyed. The paths are still kept for the next show.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        if (!isShowing() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mHandler != null) {
            // Removing a queued message before sending merges rapid pack arrivals into one grid
            // refresh.
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Downloads into a .downloading file and renames it to i.zip only when a positive byte count
     * comes back, so a download reporting no bytes leaves no zip for later scans to trust. Returns
     * the data_i image paths, or an empty list when the download or unzip fails.
     */
    private List<String> downloadStickerPack(File downloadMainDir, int i) {
        String downloadUrl = "http://files.example/draw_paint/sticker_photo/" + i + ".zip";
        File targetFile = new File(downloadMainDir, i + ".zip");
        File tempDownloadFile = new File(downloadMainDir, i + ".zip" + ".downloading");
        long reallyBytes = HttpUtils.downloadFile(downloadUrl, tempDownloadFile.getAbsolutePath());
        boolean downloadSuccess = reallyBytes > 0;
        if (downloadSuccess) {
            tempDownloadFile.renameTo(targetFile);
            if (new File(downloadMainDir, "" + i).exists()) {
                FileUtils.deleteRecursive(new File(downloadMainDir, "" + i));
            }
            if (FileUtils.unzip(targetFile.getAbsolutePath())) {
                Log.i(TAG, "Emoj图片解压成功");
                new File(downloadMainDir, "" + i).renameTo(new File(downloadMainDir, "data_" + i));
                return readImageFiles(new File(downloadMainDir, "data_" + i).getAbsolutePath());
            }

        }
        return new ArrayList<>();
    }

    /**
     * Runs the same per-pack steps as downloadStickerPack for packs 1 to 3, but reports each
     * pack's paths to the callback as soon as it is extracted, so the grid can fill pack by pack.
     * A pack that fails is skipped, and since the directory now exists, the next show's scan
     * downloads it again.
     */
    private void downloadStickerPacks(File downloadMainDir, GradientBackgroundDialog.PathsCallback callback) {
        for (int i = 1; i <= 3; i++) {
            String downloadUrl = "http://files.example/draw_paint/sticker_photo/" + i + ".zip";
            File targetFile = new File(downloadMainDir, i + ".zip");
            File tempDownloadFile = new File(downloadMainDir, i + ".zip" + ".downloading");
            long reallyBytes = HttpUtils.downloadFile(downloadUrl, tempDownloadFile.getAbsolutePath());
            boolean downloadSuccess = reallyBytes > 0;
            if (downloadSuccess) {
                tempDownloadFile.renameTo(targetFile);
                if (new File(downloadMainDir, "" + i).exists()) {
                    FileUtils.deleteRecursive(new File(downloadMainDir, "" + i));
                }
                if (FileUtils.unzip(targetFile.getAbsolutePath())) {
                    Log.i(TAG, "Emoj图片解压成功");
                    new File(downloadMainDir, "" + i).renameTo(new File(downloadMainDir, "data_" + i));
                    callback.onPathsLoaded(readImageFiles(new File(downloadMainDir, "data_" + i).getAbsolutePath()));
                }

            }
        }
    }

    /**
     * 读取文件夹下所有的路径（忽略__MACOSX）
     */
    private List<String> readImageFiles(String path) {
        List<String> finalFiles = new ArrayList<>();
        List<String> filePaths = FileUtils.listAllFiles(path);
        for (String temp :
                filePaths) {
            // The test is a substring match on the full path, so every file anywhere under such a
            // folder is dropped.
            if (temp.contains("__MACOSX")) continue;
            finalFiles.add(temp);
        }
        return finalFiles;
    }
}
