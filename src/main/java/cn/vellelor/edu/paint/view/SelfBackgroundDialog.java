/*
 * Bottom dialog that shows a grid of background pictures. When one is tapped, it tiles the picture
 * across a new bitmap sized to the main activity's canvas and sets that on the drawing view. The
 * picture list is fetched off the main thread each time the dialog shows: an unpacked folder in
 * the app files dir is read if it exists, otherwise a cached zip is unpacked, otherwise the zip is
 * downloaded first. Results are copied into the shared photoPaths list on the UI thread, and
 * RefreshTask then refreshes the adapter built on that list. Dismissing disposes any load still
 * running.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.CustomPhotoAdapter;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.utils.FileUtils;
import cn.welrara.creative.flynormalutils.utils.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择自设背景
 */
public class SelfBackgroundDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @ViewInject(R.id.grid_background)
    private GridView photoGrid;
    @ViewInject(R.id.iv_self_bg_close)
    private ImageView closeButton;
    @ViewInject(R.id.tv_tip)
    private TextView tipView;
    /**
     * Package-visible so RefreshTask can hide it and stop its animation.
     */
    @ViewInject(R.id.iv_loading)
    ImageView loadingView;
    private final Context context;
    /**
     * Null when the dialog was built from another context; grid taps are then ignored and no list
     * refresh is posted.
     */
    private PaintMainActivity mainActivity;
    /**
     * Handle of the current load; it is replaced on every show and disposed on dismiss or before a
     * new load starts.
     */
    private Disposable loadDisposable;
    /**
     * The adapter is built with this list, and loads refill it in place with clear and addAll on
     * the UI thread rather than replacing it.
     */
    private List<String> photoPaths;
    /**
     * Package-visible so RefreshTask can call notifyDataSetChanged after the list is refilled.
     */
    CustomPhotoAdapter photoAdapter;

    public SelfBackgroundDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof PaintMainActivity) {
            this.mainActivity = (PaintMainActivity) context;
        }
        // Called again on each show, so the padding follows the orientation at that moment.
        updateWindowPadding();
    }

    private void startLoading() {
        //开始进入时的加载
        if (photoPaths.size() == 0) { //列表为空时显示加载动画
            loadingView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            // One full turn about the view's centre every 500 ms, repeating until the animation is
            // cleared.
            RotateAnimation anim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            anim.setFillAfter(true);
            loadingView.startAnimation(anim);
        } else {
            loadingView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
        // Cancels an earlier load so a new show does not leave it running.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            //先取消
            loadDisposable.dispose();
        }
        //开始加载
        loadDisposable = Observable.just(1)
                .map(integer -> loadInBackground(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onLoadSuccess(integer), e -> onLoadError(e));
    }

    private void onLoadSuccess(Integer integer) throws Exception {
        Log.i("SelfBackgroundDialog", "获取背景图完毕");
        // A count of 0 with an empty list means nothing was ever loaded, so the spinner gives way
        // to the failure tip; a non-zero count needs no work here because loadInBackground already
        // posted the list refresh.
        if (integer == 0 && photoPaths.size() == 0) {
            //没有获取到背景图时停止加载动画并提示
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            tipView.setText(R.string.load_failed);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors are only logged; the spinner keeps turning and no tip appears.
     */
    private static void onLoadError(Throwable throwable) throws Exception {
        Log.i("SelfBackgroundDialog", "获取背景图失败");
        throwable.printStackTrace();
    }

    private void updateWindowPadding() {
        //设置位置
        int bottom = 0;
        Window window = getWindow();
        //是否横屏
        if (!PaintAppUtils.isLandscape(x.app())) {
            bottom = PixeUtils.dpToPx(x.app(), 42.0F);
        }
        if (context instanceof PaintMainActivity && !PaintAppUtils.isLandscape(x.app())) {
            bottom = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, bottom);
            window.setGravity(Gravity.BOTTOM);
        }
        // The same bottom value is passed on as the dismiss height, so it matches the padding.
        setBottomDismissHeight(bottom);
    }

    /**
     * 获取背景数据,内部含有下载过程，不能在主线程中使用
     */
    private List<String> loadPhotoList() {
        //先查询是否已经有数据缓存了
        File photoDir = new File(x.app().getFilesDir(), "SelfBgPhoto");
        // The cache sits in the app's private files dir under SelfBgPhoto, which is created on
        // first use.
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        //携带公共资源数据的文件
        File dataFile = new File(photoDir, "data_self_bg");
        // Quickest path: the unpacked folder, once renamed to data_self_bg, is reused with no
        // unzip or network access.
        if (dataFile.exists()) {
            //从在读取一遍数据
            return readPhotoList(dataFile.getAbsolutePath());
        }
        //查询是否有zip包，有的话就解压，没有就下载
        File zipFile = new File(photoDir, "self_bg.zip");
        // An existing zip is unpacked without downloading; any leftover self_bg folder is removed
        // first so the unzip starts clean.
        if (zipFile.exists()) {
            //有了就不需要下载
            //先删除存在的文件
            FileUtils.deleteRecursive(new File(photoDir, "self_bg"));
            //解压文件
            if (FileUtils.unzip(zipFile.getAbsolutePath())) {
                //解压文件到相应的路径
                File fromFile = new File(photoDir, "self_bg");
                // Renaming the extracted folder to data_self_bg marks the cache as complete, so
                // the next call takes the first branch.
                fromFile.renameTo(dataFile);
                Log.i("SelfBackgroundDialog", "目标文件解压成功");
                return readPhotoList(dataFile.getAbsolutePath());
            }
            //解压失败的包删除，下次打开时重新下载
            zipFile.delete();
        } else {
            //进行下载操作
            File downLoadPath = new File(photoDir, "self_bg.zip.downloading");
            // Downloads to a .downloading name first; only a download that reports a positive size
            // is renamed to self_bg.zip for the zip branch to use.
            long downLoadSize = HttpUtils.downloadFile("http://files.example/common_paint/self_bg.zip",
                    downLoadPath.getAbsolutePath());
            boolean downLoadSuccess = downLoadSize > 0;
            if (downLoadSuccess) {
                //重命名文件
                downLoadPath.renameTo(zipFile);
                //解压文件
                if (FileUtils.unzip(zipFile.getAbsolutePath())) {
                    //解压文件到相应的路径
                    File fromFile = new File(photoDir, "self_bg");
                    fromFile.renameTo(dataFile);
                    Log.i("SelfBackgroundDialog", "目标文件解压成功");
                    return readPhotoList(dataFile.getAbsolutePath());
                }
                // Reached when unzip fails after a good download; the zip stays, so the next call
                // retries the unzip without downloading.
                Log.i("SelfBackgroundDialog", "zip文件下载成功");
            }
        }
        // An empty list makes loadInBackground report 0, which shows the failure tip if the grid
        // is still empty.
        return new ArrayList<>();
    }

    private List<String> readPhotoList(String filename) {
        List<String> photoList = new ArrayList<>();
        // Entries under a __MACOSX folder are skipped.
        for (String item : FileUtils.listAllFiles(filename)) {
            if (item.contains("__MACOSX")) {
                continue;
            }
            photoList.add(item);
        }
        Collections.sort(photoList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                File file1 = new File(o1);
                File file2 = new File(o2);

                String name1 = file1.getName();
                String name2 = file2.getName();
                // Sort key is the number after the first character of the file name, e.g. b12.png
                // gives 12, so b2 comes before b12, unlike plain string order.
                int n1 = Integer.parseInt(name1.substring(0, name1.lastIndexOf(".")).substring(1));
                int n2 = Integer.parseInt(name2.substring(0, name2.lastIndexOf(".")).substring(1));
                return n1 < n2 ? -1 : ((n1 == n2) ? 0 : 1);
            }
        });
        return photoList;
    }


    private void initAdapter() {
        //初始化适配器
        photoPaths = new ArrayList<>(50);
        int itemWidth = DeviceUtils.getScreenWidth(x.app()) / 4;
        // Cells are a quarter of the screen wide at a 4:3 height, e.g. a 1080 px screen gives 270
        // x 360.
        int itemHeight = itemWidth * 4 / 3; //图片长宽的比率设定
        photoAdapter = new CustomPhotoAdapter(context, photoPaths, itemWidth, itemHeight);
    }

    private void bindEvents() {
        bindClickListeners(closeButton);
        setOnShowListener(this);
        setOnDismissListener(this);
        // A tap builds the background from the chosen picture, repeated across the canvas.
        photoGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (mainActivity == null) {
                return;
            }
            //显示图片
            Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(position));
            int maxWidth = mainActivity.getCanvasWidth();
            int maxHeight = mainActivity.getCanvasHeight();
            //进行拼接图片到画布上
            int xCount = maxWidth / bitmap.getWidth();
            int yCount = maxHeight / bitmap.getHeight();
            int canvasWidth = bitmap.getWidth() * xCount;
            int canvasHeight = bitmap.getHeight() * yCount;
            Bitmap canvasBitmap;
            try {
                // Any Exception or Error here, such as running out of memory on a large canvas or
                // a zero tile count when the picture is larger than the canvas, shows a retry
                // toast and keeps the dialog open.
                canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                Toast.makeText(context, R.string.operation_failed_try_again, Toast.LENGTH_SHORT).show();
                return;
            } catch (Error error) {
                Toast.makeText(context, R.string.operation_failed_try_again, Toast.LENGTH_SHORT).show();
                return;
            }
            if (canvasBitmap == null) {
                Toast.makeText(context, R.string.operation_failed_try_again, Toast.LENGTH_SHORT).show();
                return;
            }
            Canvas canvas = new Canvas(canvasBitmap);
            //绘制图像
            for (int y = 0; y < yCount; y++) {
                for (int x = 0; x < xCount; x++) {
                    canvas.drawBitmap(bitmap, x * bitmap.getWidth(), y * bitmap.getHeight(), null);
                }
            }
            if (context instanceof PaintMainActivity) {
                ((PaintMainActivity) context).getDrawView().setImageBitmap(canvasBitmap);
            }
            dismiss();
        });
    }

    private void setupGrid() {
        //设置宽度
        setFullScreenWidth();
        //设置GridView属性
        photoGrid.setGravity(Gravity.CENTER);
        if (BaseGlobalValue.isHorizontal) {
            photoGrid.setNumColumns(3);
        } else {
            photoGrid.setNumColumns(2);
        }
        // Column width is a third of the screen whatever the column count.
        photoGrid.setColumnWidth(DeviceUtils.getScreenWidth(x.app()) / 3);
        photoGrid.setAdapter(photoAdapter);
    }


    @Override
    public void initViews() {
        initAdapter();
        setupGrid();
        bindEvents();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_self_bg_close) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_self_background;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //关闭的时候，如果正在加载，就取消掉
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Recomputed on show because the orientation may have changed since the dialog was built.
        updateWindowPadding();
        startLoading();
    }

    /**
     * Runs on the io thread and touches photoPaths only inside runOnUiThread, and only while the
     * dialog is showing and the activity is alive; otherwise the result is dropped.
     */
    private Integer loadInBackground(Integer integer) throws Exception {
        //进行数据的获取，同时进行加载
        List<String> urls = loadPhotoList();
        if (urls.size() > 0) {
            //有数据就进行加载，列表在主线程中更新
            if (isShowing()) {
                if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread(() -> {
                        photoPaths.clear();
                        photoPaths.addAll(urls);
                        new RefreshTask(this).run();
                    });
                }
            }
        }
        // The returned count lets onLoadSuccess decide whether to show the failure tip.
        return urls.size();
    }
}
