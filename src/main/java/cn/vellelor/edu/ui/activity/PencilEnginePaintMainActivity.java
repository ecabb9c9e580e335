/*
 * Runs the drawing screen built around the stylus engine's HwHandWritingView: it sizes the canvas
 * once the layout is measured, sends taps from the toolbar views and the head-op list to dialogs
 * and canvas operations, and saves or shares the drawn content as an image file. init must run
 * initFields, initViews and initListeners in that order. The engine callback then calls load after
 * the engine reports it is initialized. Several pieces of state are shared across these paths.
 * canvasWidth and canvasHeight set the view sizes and are passed to other screens. lastSaveTime
 * names both the next output file and the draft that is deleted after a save. Actions that need
 * storage or camera access request permission with a numeric code, and onPermissionsGranted runs
 * the same action again when the grant arrives.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.HeadOpAdapter;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.vellelor.edu.paint.bean.CustomGradientInfo;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.ui.DrawScrollView;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.paint.view.AppColorSelectDialog;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.AppMoreDialog;
import cn.vellelor.edu.paint.view.AppShapeSettingDialog;
import cn.vellelor.edu.paint.view.BackgroundSelectDialog;
import cn.vellelor.edu.paint.view.ClearCanvasDialog;
import cn.vellelor.edu.paint.view.CreateNewCanvasDialog;
import cn.vellelor.edu.paint.view.CustomRotateAnim;
import cn.vellelor.edu.paint.view.EraseSettingDialog;
import cn.vellelor.edu.paint.view.ExitAppTipDialog;
import cn.vellelor.edu.paint.view.GradientBackgroundDialog;
import cn.vellelor.edu.paint.view.PaintSettingDialog;
import cn.vellelor.edu.paint.view.SelfBackgroundDialog;
import cn.vellelor.edu.paint.view.TopCanvasView;
import cn.welrara.baselib.data.BaseConfigs;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.creative.flynormalutils.utils.ImageUtils;

import com.huawei.stylus.penengine.view.HwHandWritingView;
import com.huawei.stylus.penengine.view.IPaintViewListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks to receive permission results, and
 * OnRecyclerItemClickListener so the HeadOpAdapter built in initViews can report taps, which go to
 * handleHeadOp. Most dialogs are created on first use and kept in fields, so later opens reuse the
 * same instance with whatever listener and state it already holds.
 */
@SuppressLint("SimpleDateFormat")
public class PencilEnginePaintMainActivity extends PaintBaseActivity implements EasyPermissions.PermissionCallbacks, OnRecyclerItemClickListener<HeadOpInfo> {
    /**
     * Public and static, so the path is kept apart from any one instance. Each camera launch
     * overwrites it with a new random name under the external storage root, such as "<uuid>.jpg",
     * before the capture intent starts.
     */
    public static String captureImagePath;

    /**
     * Its measured width and height give the default canvas size and the upper bounds used by
     * showCreateCanvasDialog. Both are read in updateDrawSize, which runs only after layout.
     */
    @ViewInject(R.id.scrollview)
    private DrawScrollView drawScrollView;

    //顶层画布和画板
    @ViewInject(R.id.view_top_canvas)
    private TopCanvasView topCanvasView;

    /**
     * Holds the strokes. Undo, redo, clear, the content bounds and the thumbnail rendering used
     * for saving all go through this view.
     */
    @ViewInject(R.id.view_hw_hand_writing)
    private HwHandWritingView handWritingView;

    @ViewInject(R.id.iv_main_save)
    private ImageView saveButton;

    @ViewInject(R.id.layout_bottom_paint)
    private LinearLayout bottomPaintLayout;

    @ViewInject(R.id.layout_bottom_color)
    private LinearLayout bottomColorLayout;

    @ViewInject(R.id.layout_bottom_erase)
    private LinearLayout bottomEraseLayout;

    @ViewInject(R.id.layout_bottom_shape)
    private LinearLayout bottomShapeLayout;

    @ViewInject(R.id.layout_bottom_sticker)
    private LinearLayout bottomStickerLayout;

    @ViewInject(R.id.layout_bottom_background)
    private LinearLayout bottomBackgroundLayout;

    @ViewInject(R.id.iv_head_main_paint)
    private ImageView headPaintButton;

    @ViewInject(R.id.iv_head_main_color)
    private ImageView headColorButton;

    @ViewInject(R.id.iv_head_main_erase)
    private ImageView headEraseButton;

    @ViewInject(R.id.iv_head_main_shape)
    private ImageView headShapeButton;

    @ViewInject(R.id.iv_head_main_sticker)
    private ImageView headStickerButton;

    @ViewInject(R.id.iv_head_main_background)
    private ImageView headBackgroundButton;


    @ViewInject(R.id.layout_main_bottom)
    private LinearLayout mainBottomLayout;

    @ViewInject(R.id.iv_main_head_paint)
    private ImageView mainHeadPaintButton;

    @ViewInject(R.id.layout_horizontal_head)
    private LinearLayout horizontalHeadLayout;


    @ViewInject(R.id.layout_restore_canvas)
    private LinearLayout restoreCanvasLayout;

    @ViewInject(R.id.iv_confirm)
    private ImageView confirmButton;
    @ViewInject(R.id.iv_cancel)
    private ImageView cancelButton;

    @ViewInject(R.id.iv_paste_photo)
    private ImageView pastePhotoButton;

    @ViewInject(R.id.iv_background)
    private ImageView backgroundButton;

    @ViewInject(R.id.iv_text_cancel)
    private ImageView textCancelButton;
    @ViewInject(R.id.iv_text_confirm)
    private ImageView textConfirmButton;

    @ViewInject(R.id.iv_paste_text)
    private ImageView pasteTextButton;

    @ViewInject(R.id.iv_text_background)
    private ImageView textBackgroundButton;

    @ViewInject(R.id.ad_layout)
    private FrameLayout adLayout;

    @ViewInject(R.id.iv_close)
    private ImageView closeButton;

    @ViewInject(R.id.iv_vip)
    private ImageView vipButton;

    @ViewInject(R.id.zoom_control)
    private ZoomControls zoomControl;
    @ViewInject(R.id.iv_main_clear_canvas)
    private ImageView clearCanvasButton;
    @ViewInject(R.id.iv_main_text)
    private ImageView textButton;
    @ViewInject(R.id.iv_main_fill_color)
    private ImageView fillColorButton;
    @ViewInject((R.id.iv_main_undo))
    private ImageView undoButton;
    @ViewInject(R.id.iv_main_redo)
    private ImageView redoButton;
    @ViewInject(R.id.iv_main_more)
    private ImageView moreButton;

    private ExitAppTipDialog exitTipDialog;
    // 暂停消息
    private Disposable pauseDisposable;
    /**
     * Records whether the last saveImage call was a share. When the storage request with code 1012
     * comes back granted, onPermissionsGranted can then replay saveImage the same way.
     */
    private boolean shareRequested;
    /**
     * Reassigned on each saveImage pass that has permission. The name comes from lastSaveTime and
     * the extension from the picture-format preference.
     */
    private File imageFile;
    /**
     * Millisecond timestamp that names both the next output image and the draft file "<time>.obj",
     * which is deleted after a successful save. initFields sets it, and saving, clearing the
     * canvas and confirming a new canvas each renew it.
     */
    private long lastSaveTime;

    private SelfBackgroundDialog selfBackgroundDialog;

    private AppMoreDialog moreDialog;

    private CreateNewCanvasDialog createCanvasDialog;

    private BackgroundSelectDialog backgroundSelectDialog;

    private EraseSettingDialog eraseSettingDialog;

    private ClearCanvasDialog clearCanvasDialog;

    private AppShapeSettingDialog shapeSettingDialog;

    /**
     * Canvas size in pixels. A value of 0 means not chosen yet, and updateDrawSize then uses the
     * scroll view size. showCreateCanvasDialog writes user values here, and the size is passed on
     * to the custom gradient, draft and work screens.
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Bounds for a user-chosen canvas size, copied from the scroll view in updateDrawSize. Until
     * that first runs they are 0.
     */
    private int maxCanvasWidth;
    private int maxCanvasHeight;

    /**
     * These defaults are replaced in initFields by half the screen width and height.
     */
    private int screenCenterX = 480;
    private int screenCenterY = 800;

    private final int maxAlpha = 255;

    private float touchX = 0.0F;
    private float touchY = 0.0F;


    //标识当前画笔设置
    private ColorSelectInfo paintColorInfo;
    //标识当前文本设置
    private ColorSelectInfo textColorInfo;
    //背景颜色选择
    private ColorSelectInfo backgroundColorInfo;

    // 处理消息的handler
    private Handler handler;

    /**
     * Each of these is built on first use. solidColorDialog keeps the listener it was constructed
     * with for its whole lifetime.
     */
    private AppColorSelectDialog colorSelectDialog;
    private PaintSettingDialog paintSettingDialog;
    private AppColorSelectDialog solidColorDialog;
    private GradientBackgroundDialog gradientBackgroundDialog;

    private boolean canvasVisible = true;
    private int pendingAction = 0;
    public final int stateIdle = 0x00;
    // 当前为画笔
    public final int stateDrawing = 0x01;
    // 当前为涂抹
    public final int stateErasing = 0x02;
    // 当前为形状
    public final int stateShape = 0x01;
    // 是否支持手指触控
    public boolean supportFinger = true;

    /**
     * Disposed in onDestroy when set and still active, so a subscription cannot outlive the
     * activity.
     */
    private Disposable firstDisposable;
    private Disposable secondDisposable;

    /**
     * 更新大小
     */
    private void updateDrawSize() {
        // Sizes the top canvas and the handwriting view to the same canvasWidth x canvasHeight. A
        // value of 0 or less means "not chosen yet" and falls back to the scroll view's measured
        // size, which is also the upper bound that the new-canvas dialog enforces. Both views must
        // sit in a RelativeLayout, or the casts below throw ClassCastException.
        Log.i("PaintMainActivity", "initMain->drawWidth:" + canvasWidth);
        Log.i("PaintMainActivity", "initMain->drawHeight:" + canvasHeight);
        // The bounds are refreshed on every call, even when canvasWidth is already set. Example: a
        // 1080x1600 scroll view with canvasWidth 0 gives a width of 1080, while canvasWidth 720
        // stays 720 and the maximum becomes 1080.
        maxCanvasWidth = drawScrollView.getWidth();
        maxCanvasHeight = drawScrollView.getHeight();
        if (canvasWidth <= 0) {
            canvasWidth = drawScrollView.getWidth();
        }

        if (canvasHeight <= 0) {
            canvasHeight = drawScrollView.getHeight();
        }
        Log.i("PaintMainActivity", "initMain->drawWidth:" + canvasWidth);
        Log.i("PaintMainActivity", "initMain->drawHeight:" + canvasHeight);
        // 更新画板的大小
        RelativeLayout.LayoutParams topCanvasLayoutParams = (RelativeLayout.LayoutParams) topCanvasView.getLayoutParams();
        topCanvasLayoutParams.width = canvasWidth;
        topCanvasLayoutParams.height = canvasHeight;
        // setLayoutParams triggers a new layout pass, so the new size takes effect on the next
        // layout rather than at once.
        topCanvasView.setLayoutParams(topCanvasLayoutParams);

        // 更新画板的大小
        RelativeLayout.LayoutParams handWritingLayoutParams = (RelativeLayout.LayoutParams) handWritingView.getLayoutParams();
        handWritingLayoutParams.width = canvasWidth;
        handWritingLayoutParams.height = canvasHeight;
        handWritingView.setLayoutParams(handWritingLayoutParams);
    }


    /**
     * Has the DialogInterface.OnClickListener signature, so onPermissionsDenied can pass it as a
     * lambda; dialog and which are not read. The "package" URI opens this app's own details page
     * in system settings, where denied permissions can be granted.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        ActivityUtils.startActivity(this,intent);
    }

    /**
     * Renders the engine content into a bitmap, writes it to path in the given format, then has
     * the media scanner index the file. For a share, the scanned URI is offered through a chooser.
     * Only a plain save shows the saved-path toast, and a failure shows a save or share error
     * depending on share.
     */
    private void saveBitmap(String path, Bitmap.CompressFormat compressFormat, final boolean share) {
        // Bounding box of the drawn content in view coordinates. An empty canvas gives zero width
        // or height, and the method then returns without writing a file or showing any message.
        Rect rect = handWritingView.getContentRange();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        // 最大不能超过4000
        int height = Math.min(rect.bottom, 4000);
        // The width follows the content's horizontal extent. The height runs from the view's top
        // edge, not rect.top, down to rect.bottom and is capped at 4000. Example: content spanning
        // (50,120) to (650,5200) gives a 600x4000 bitmap.
        Bitmap targetBmp = Bitmap.createBitmap(rect.width(), height, Bitmap.Config.ARGB_8888);
        // The source rectangle matches the bitmap: x runs from rect.left to rect.right and y from
        // 0 to height. Source and target are therefore the same size, and any blank space above
        // the content is included.
        RectF rectF = new RectF(rect.left, 0, rect.right, height);
        handWritingView.getThumbnail(targetBmp, rectF);
        // Quality 100 is passed for both formats; Bitmap.compress ignores quality for PNG.
        boolean saved = ImageUtils.saveBitmap(targetBmp, path,
                compressFormat,
                100);
        if (saved) {
            // The draft is removed only after a successful write, so on failure it stays on disk.
            deleteTempFile();
            // 只在保存的时候显示
            if (!share) {
                ViewUtils.showToast(getString(R.string.file_save_to, path));
            }
            // Scanning registers the file in the media store so gallery apps can list it. In the
            // share case, the URI the scan reports is what gets attached to the send intent.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    if (share) {
                        // The scan-completed callback is not guaranteed to run on the main thread,
                        // so the chooser activity is started through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                ActivityUtils.startActivity(PencilEnginePaintMainActivity.this,Intent.createChooser(shareIntent, getString(R.string.share_select)));
                            }
                        });
                    }
                }
            });

        } else {
            if (!share) {
                ViewUtils.showToastById(R.string.save_file_error);
            } else {
                ViewUtils.showToastById(R.string.share_failed);
            }
        }
    }

    private void undoCanvas() {
        // The guard makes a tap with an empty history a silent no-op instead of calling undo on
        // the engine.
        if (handWritingView.canUndo()) {
            handWritingView.undo();
        }
    }

    private void redoCanvas() {
        // Same guard as undoCanvas: redo is called only when the engine reports a step to redo.
        if (handWritingView.canRedo()) {
            handWritingView.redo();
        }
    }

    /**
     * 保存图片到本地
     */
    private void saveImage(final boolean share) {
        shareRequested = share;
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        // Without storage permission, the request is made with code 1012 and the method returns.
        // Nothing is saved until onPermissionsGranted calls back with that code.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_agree_tip),
                    1012,
                    perms);
            return;
        }
        // The target folder is Pictures/Painting under the external storage root, and it is
        // created if missing.
        File sdcard = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures/Painting");
        if (!sdcard.exists()) {
            sdcard.mkdirs();
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        imageFile = new File(sdcard, lastSaveTime + ".png");
        // 保存的格式
        int saveFormat = SharedPreferenceService.getPictureFormat();
        // Only preference value 1 switches to JPEG with a ".jpg" name; any other value keeps PNG.
        // Example: lastSaveTime 12345 and value 1 gives "12345.jpg", otherwise "12345.png".
        if (saveFormat == 1) {
            format = Bitmap.CompressFormat.JPEG;
            imageFile = new File(sdcard, lastSaveTime + ".jpg");
        }

        // The save must run before lastSaveTime is renewed, because once the image is written it
        // deletes the draft found by the current timestamp ("<lastSaveTime>.obj"). Swapping the
        // two lines would look for a draft under the new time, where none exists.
        saveBitmap(imageFile.getAbsolutePath(), format, share);
        lastSaveTime = System.currentTimeMillis();
    }

    /**
     * Finds the draft through getLastSaveTime, so it must run before lastSaveTime changes.
     * saveBitmap calls it synchronously, and saveImage renews the time only afterwards. With
     * lastSaveTime 12345, the file removed is "12345.obj" in the draft directory, if it exists.
     */
    private void deleteTempFile() {
        long saveTime = getLastSaveTime();
        File draftDir = CommonUtils.getDraftDir();
        File draftFile = new File(draftDir, saveTime + ".obj");
        if (draftFile.exists()) {
            draftFile.delete();
        }
    }

    private void showClearCanvasDialog() {
        if (clearCanvasDialog == null) {
            clearCanvasDialog = new ClearCanvasDialog(this);
        }
        // The confirm listener is set again on every show. Confirming renews lastSaveTime before
        // clearing, so the next save gets a new file name and no longer points at the old draft.
        clearCanvasDialog.setOnConfirmListener(new ClearCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                lastSaveTime = System.currentTimeMillis();
                handWritingView.clear();
            }
        });
        clearCanvasDialog.show();
    }

    private AppCommonTipDialog commonTipDialog;

    private void showTipDialog() {
        // Set up only when first created; later calls re-show the same one-button tip.
        if (commonTipDialog == null) {
            commonTipDialog = new AppCommonTipDialog(this);
            commonTipDialog.hideNoButton();
            commonTipDialog.setYesLabelRes(R.string.ok);
            commonTipDialog.setTitleRes(R.string.tip);
            commonTipDialog.setMessageRes(R.string.double_finger_op_canvas);
        }
        commonTipDialog.show();
    }

    private void showExitDialog() {
        if (exitTipDialog == null) {
            exitTipDialog = new ExitAppTipDialog(this);
        }
        // Made non-cancelable, so the dialog closes only through its own buttons. onExit dismisses
        // it before exiting the app.
        exitTipDialog.setCancelable(false);
        exitTipDialog.setOnExitListener(new ExitAppTipDialog.OnExitListener() {
            @Override
            public void onExit() {
                exitTipDialog.dismiss();
                AppUtils.exitApp();
            }
        });
        exitTipDialog.show();
    }

    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new AppMoreDialog(this);
        }
        moreDialog.show();
    }

    /**
     * Three outcomes. If the user closed the ad, both buttons are hidden. If not closed and VIP is
     * not valid, both are shown and the VIP button spins once. If VIP is valid, both are hidden.
     */
    private void updateAdVisibility() {
        if (SharedPreferenceService.isAdClosed()) {
            closeButton.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);
        } else {
            if (!BaseAppUtils.isVipValid()) {
                closeButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.VISIBLE);
                // 会员按钮滚动几下
                if (!rotateAnimPlayed) {
                    // The flag is set before the animation starts, so it plays at most once per
                    // activity instance even though onResume calls this method every time. A
                    // repeat count of 4 means 5 passes of 500 ms, about 2.5 s in total.
                    rotateAnimPlayed = true;
                    Animation rotateAnim = CustomRotateAnim.create();
                    rotateAnim.setDuration(500L);
                    rotateAnim.setRepeatCount(4);
                    rotateAnim.setInterpolator(new LinearInterpolator());
                    vipButton.startAnimation(rotateAnim);
                }
            } else {
                closeButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.GONE);
            }
        }
    }

    private boolean rotateAnimPlayed;


    //启动相机
    private void launchCamera() {
        // Starts the system camera to write a full-size photo to captureImagePath. The result
        // comes back with request code 1. Exceptions propagate to the caller; onSelectCamera wraps
        // this call in try/catch.
        captureImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(captureImagePath));
        // Before Android N, a plain file URI replaces the FileProvider one. From N on, passing a
        // file URI in an intent throws FileUriExposedException, so the provider URI is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(new File(captureImagePath));
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity can handle the capture intent, a toast is shown and nothing starts.
        // captureImagePath has already been overwritten by then.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(captureIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            ViewUtils.showToastById(R.string.no_install_camera_app);
            return;
        }
        // The read grant lets the camera app open the content URI passed as EXTRA_OUTPUT.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ActivityUtils.startActivityForResult(this, captureIntent, 1);
    }

    /**
     * Same flow as launchCamera, except the result arrives with request code 1001 and any
     * exception, for instance from building the provider URI, is caught and logged instead of
     * propagating.
     */
    private void launchCameraForResult() {
        try {
            captureImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(captureImagePath));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(new File(captureImagePath));
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(captureIntent, 0);
            if (resolveInfoList == null || resolveInfoList.size() == 0) {
                ViewUtils.showToastById(R.string.no_install_camera_app);
                return;
            }
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ActivityUtils.startActivityForResult(this, captureIntent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFields() {
        // Bound to the main looper. onDestroy removes every callback and message posted to it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
            }
        };
        BaseGlobalValue.launchActivityClass = this.getClass();
        canvasWidth = 0;
        canvasHeight = 0;
        // All three color selections start as type 1 with black in every slot, so each color
        // dialog first opens on black.
        paintColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        textColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        backgroundColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        // The initial timestamp is used by the first save and the first draft lookup.
        lastSaveTime = System.currentTimeMillis();
        // Example: a 1080x2340 screen gives a center of (540, 1170).
        screenCenterX = DeviceUtils.getScreenWidth(x.app()) / 2;
        screenCenterY = DeviceUtils.getScreenHeight(x.app()) / 2;
    }


    private void initViews() {
        // The stylus view is set to accept finger input as well.
        handWritingView.setSupportFinger(true);
        handWritingView.setToolViewVisible(0, false);
        zoomControl.setVisibility(View.INVISIBLE);
        // 顶部Tab
        new HeadOpAdapter(this, PaintAppUtils.getVisibleHeadOpList(x.app()), this).attach();
        // Deferred with post so updateDrawSize runs after the scroll view is laid out. Called
        // directly, getWidth and getHeight could still return 0.
        drawScrollView.post(() -> updateDrawSize());

        // Landscape shows the head bar and hides the bottom bar, and portrait does the reverse.
        // This also decides whether getBottomBarHeight counts the bottom bar.
        if (PaintAppUtils.isLandscape(x.app())) {
            horizontalHeadLayout.setVisibility(View.VISIBLE);
            mainBottomLayout.setVisibility(View.GONE);
        } else {
            horizontalHeadLayout.setVisibility(View.GONE);
            mainBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        zoomControl.setOnZoomInClickListener(this::onZoomInClick);
        zoomControl.setOnZoomOutClickListener(this::onZoomOutClick);
        // onViewClick switches on the ids of the views registered here.
        setClickListeners(cancelButton, confirmButton, pastePhotoButton, confirmButton, backgroundButton,textCancelButton,textConfirmButton);
        setClickListeners(textBackgroundButton, pasteTextButton, closeButton, vipButton, undoButton, redoButton);
        setClickListeners(clearCanvasButton, textButton, fillColorButton, saveButton, moreButton);
        setClickListeners(bottomPaintLayout, bottomColorLayout, bottomEraseLayout, bottomShapeLayout);
        setClickListeners(bottomStickerLayout, bottomBackgroundLayout, mainHeadPaintButton);
        setClickListeners(headPaintButton, headColorButton, headEraseButton, headBackgroundButton, headStickerButton);
        setClickListeners(headBackgroundButton, headShapeButton, restoreCanvasLayout);
        // load is requested from onEngineInit, so loading starts only once the engine reports it
        // is ready. onLoaded then confirms with a toast.
        handWritingView.setPaintViewListener(new IPaintViewListener() {
            @Override
            public void onEngineInit() {
                ViewUtils.showToast("手写笔引擎已初始化");
                handWritingView.load();
            }

            @Override
            public void onLoaded() {
                ViewUtils.showToast("手写笔数据已加载");
            }

            @Override
            public void onStepChanged(int undoSteps) {
                // 手写笔发生了改变
                Log.i("PaintMainActivity", "手写笔发生改变:" + undoSteps);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pencil_engine_activity;
    }

    @Override
    public void init() {
        // initFields must come first. The posted updateDrawSize reads canvasWidth and
        // canvasHeight, which it resets to 0, and the handler and color infos must exist before
        // any listener can fire.
        initFields(); // 初始化成员变量以及常量
        initViews(); // 初始化视图
        initListeners(); //初始化监听器
        Log.i("PaintMainActivity", "after setContentView");
        onBeforeInit();
        onAfterInit();
    }

    /**
     * 获得底部操作栏的高度
     *
     * @return
     */
    public int getBottomBarHeight() {
        // Sums the heights of the ad area and the bottom bar, counting either one as 0 unless it
        // is VISIBLE. Example: an ad of 150 px and a gone bottom bar of 126 px give 150.
        Log.i("PaintMainActivity","广告高度:"+adLayout.getHeight());
        Log.i("PaintMainActivity","底部操作栏高度:"+mainBottomLayout.getHeight());
        int adHeight = adLayout.getHeight();
        int bottomBarHeight = mainBottomLayout.getHeight();
        if(adLayout.getVisibility() != View.VISIBLE){
            adHeight = 0;
        }
        if(mainBottomLayout.getVisibility() != View.VISIBLE){
            bottomBarHeight = 0;
        }
        Log.i("PaintMainActivity","广告高度:"+adHeight);
        Log.i("PaintMainActivity","底部操作栏高度:"+bottomBarHeight);
        return adHeight + bottomBarHeight;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
        if (firstDisposable != null && !firstDisposable.isDisposed()) {
            firstDisposable.dispose();
        }
        if (secondDisposable != null && !secondDisposable.isDisposed()) {
            secondDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and only opens the exit dialog. Leaving happens through
        // its exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pauseDisposable subscription that is still running when the activity leaves
        // the foreground. The null check covers the case where none was started.
        if (pauseDisposable != null && !pauseDisposable.isDisposed()) {
            pauseDisposable.dispose();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 1010 launchCamera, 1011 launchCameraForResult, 1012 save or share, 1013 my work, 1014
        // share, 1015 drafts, 1016 album pick (pickBackgroundPhoto), 1017
        // pickStickerPhoto. The size check runs the action only when every permission in
        // the set was granted in this result; a partial grant does nothing here.
        if (requestCode == 1010 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            launchCamera();
        } else if (requestCode == 1011 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            launchCameraForResult();
        } else if (requestCode == 1012 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            saveImage(shareRequested);
        } else if (requestCode == 1013 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            showMyWork();
        } else if (requestCode == 1014 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            shareImage();
        } else if (requestCode == 1015 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            showMyDraft();
        } else if (requestCode == 1016 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickBackgroundPhoto();
        } else if (requestCode == 1017 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickStickerPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions split the result into granted and denied lists and call
        // onPermissionsGranted or onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Runs for any request that has a denied permission. It offers a shortcut to the app
        // settings, and the original action is not retried.
        Log.i("PaintMainActivity", "部分权限被拒绝了");
        // This will display a dialog directing them to enable the permission in app settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_tip)
                .setMessage(R.string.permission_agree_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_settings,
                        (dialog, which) -> openAppSettings(dialog, which))
                .show();
    }


    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Returns false for every permission, to any caller that asks.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, so returning from the VIP screen or the settings shows the
        // current ad and VIP state.
        updateAdVisibility();
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            // Both background entries open the same picker.
            case R.id.iv_background:
            case R.id.iv_text_background:
                showBackgroundSelect();
                break;
            case R.id.iv_confirm:
                onPaintConfirm();
                break;
            case R.id.iv_cancel:
                onPaintConfirm();
                break;
            case R.id.iv_paste_photo:
                showStickerPicker();
                break;
            case R.id.iv_close:
                // The closed state is stored in preferences, so updateAdVisibility keeps both
                // buttons hidden on later resumes too.
                SharedPreferenceService.setAdClosed(true);
                closeButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.GONE);
                break;
            case R.id.iv_vip:
                ActivityUtils.startActivity(this, VIPActivity.class);
                break;
            case R.id.layout_restore_canvas:
                onRestoreCanvas();
                break;
            case R.id.iv_main_head_paint:
                hidePaintTools();
                break;
            // The paint and shape entries call hidePaintTools before opening their dialogs; the
            // erase, sticker, color and background entries open theirs directly.
            case R.id.iv_head_main_paint:
            case R.id.layout_bottom_paint:
                hidePaintTools();
                showPaintSettings();
                break;
            case R.id.iv_head_main_shape:
            case R.id.layout_bottom_shape:
                hidePaintTools();
                showShapeSettings();
                break;
            case R.id.iv_head_main_erase:
            case R.id.layout_bottom_erase:
                showEraseTool();
                break;
            case R.id.iv_main_clear_canvas:
                showClearCanvasDialog();
                break;
            case R.id.layout_bottom_sticker:
            case R.id.iv_head_main_sticker:
                showStickerPicker();
                break;
            case R.id.iv_head_main_color:
            case R.id.layout_bottom_color:
                showColorSelect();
                break;
            case R.id.iv_head_main_background:
            case R.id.layout_bottom_background:
                showBackgroundSelect();
                break;
            case R.id.iv_main_undo:
                undoCanvas();
                break;
            case R.id.iv_main_redo:
                redoCanvas();
                break;
            case R.id.iv_main_more:
                showMoreDialog();
                break;
            case R.id.iv_main_save:
                saveImage(false);
                break;
            // A showing more-dialog is dismissed and then shown again, so the tap always ends with
            // it visible.
            case R.id.iv_more:
                Log.i("PaintMainActivity", "点击了更多");
                if (moreDialog == null) {
                    moreDialog = new AppMoreDialog(this);
                }
                if (moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                moreDialog.show();
                break;
            case R.id.iv_main_text:
                showTextInput(true);
                break;
            case R.id.iv_main_fill_color:
                showFillColor();
                break;
            case R.id.iv_paste_text:
                showTextInput(false);
                break;
            case R.id.iv_text_confirm:
                onTextDone();
                break;
            case R.id.iv_text_cancel:
                onTextDone();
                break;
        }
    }

    /**
     * Has the View.OnClickListener signature, so initListeners can pass it as a method reference;
     * the view is not read.
     */
    private void onZoomInClick(View view) {
        zoomIn();
    }

    private void onZoomOutClick(View view) {
        zoomOut();
    }

    /**
     * Has the color-select callback signature, so showColorSelect can pass it as a method
     * reference. It replaces the whole selection, so the next dialog open starts from the last
     * choice.
     */
    private void setPaintColor(int colorType, int commonColor, int pickerColor, int rgbColor, int recentColor, int selectedColor) {
        paintColorInfo = new ColorSelectInfo(colorType, commonColor, pickerColor, rgbColor, recentColor, selectedColor);
    }

    private void onRestoreCanvas() {
    }

    private void showFillDialog() {
    }

    private void onCanvasCreated() {
    }

    private void onZoomChanged() {
    }

    public void zoomIn() {
    }

    public void zoomOut() {
        onZoomChanged();
    }

    // 保存分享图片
    private void shareImage() {
        // Sharing is saving with share set to true: same permission, same folder and naming, plus
        // the chooser once scanning completes.
        saveImage(true);
    }

    private void pickBackgroundPhoto() {
        // Request code 2 separates background picks from sticker picks, which use 1002.
        pickImage(2);
    }

    private void pickStickerPhoto() {
        pickImage(1002);
    }

    private void onBeforeInit() {
    }

    private void onAfterInit() {
    }

    public void onTextDone() {
    }

    public void showPhotoMenu() {
    }

    private void hidePaintTools() {
    }

    // 显示画笔设置
    private void showPaintSettings() {
        // Built once and reused, so settings made in the dialog persist between opens.
        if (paintSettingDialog == null) {
            paintSettingDialog = new PaintSettingDialog(PencilEnginePaintMainActivity.this);
        }
        paintSettingDialog.show();
    }

    private void showEraseTool() {
    }

    public void showShapeSettings() {
        // The shape dialog is created on first use and re-shown afterwards.
        if (shapeSettingDialog == null) {
            shapeSettingDialog = new AppShapeSettingDialog(this);
        }
        shapeSettingDialog.show();
    }

    // 显示填充颜色
    public void showFillColor() {
        showFillDialog();
    }

    public void onPaintConfirm() {
    }

    /**
     * 选择颜色
     */
    private void showColorSelect() {
        if (colorSelectDialog == null) {
            colorSelectDialog = new AppColorSelectDialog(this, this::setPaintColor);
        }
        // The dialog is loaded with the current paint selection each time, so it reopens on the
        // last chosen color.
        colorSelectDialog.setSelectInfo(paintColorInfo);
        colorSelectDialog.setTitleText(getString(R.string.paint_color));
        // In landscape the margin stays 0. In portrait the 42 dp value is replaced at once by
        // getBottomBarHeight, so the dialog sits above the visible ad and bottom bar.
        colorSelectDialog.setBottomMargin(PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42));
        if (!PaintAppUtils.isLandscape(x.app())) {
            colorSelectDialog.setBottomMargin(getBottomBarHeight());
        }
        colorSelectDialog.show();
    }

    private void showPhotoPicker() {
    }

    /**
     * 显示文本输入
     */
    public void showTextInput(boolean fromPaste) {
        showTextEditor();
    }

    private void showTextEditor() {
    }

    public void showStickerPicker() {
    }

    @Override
    public void onItemClick(View view, int position, HeadOpInfo info) {
        // Dispatch depends only on the item's type; the position is not used.
        this.handleHeadOp(info);
    }

    @Override
    public void onItemLongClick(View view, int position, HeadOpInfo headOpAdapterItem) {

    }

    public void showBackgroundSelect() {
        if (backgroundSelectDialog == null) {
            backgroundSelectDialog = new BackgroundSelectDialog(PencilEnginePaintMainActivity.this);
        }
        // The listener is set again on each call. Its callbacks read canvasWidth, canvasHeight and
        // backgroundColorInfo when they run, not when they were set.
        backgroundSelectDialog.setOnSelectListener(new BackgroundSelectDialog.OnSelectListener() {
            @Override
            public void onSelectAlbum() {
                // Needs storage permission. If it is missing, the request uses code 1016, which
                // leads to pickBackgroundPhoto once granted.
                String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
                if (EasyPermissions.hasPermissions(PencilEnginePaintMainActivity.this, perms)) {
                    pickBackgroundPhoto();
                } else {
                    EasyPermissions.requestPermissions(PencilEnginePaintMainActivity.this,
                            getString(R.string.permission_agree_tip),
                            1016,
                            perms);
                }
            }

            @Override
            public void onSelectCamera() {
                // Needs camera permission. A missing permission is requested with code 1010, which
                // leads to launchCamera once granted. Exceptions from launchCamera are caught and
                // logged here.
                try {
                    String[] perms = BaseConfigs.CAMERA_PERMISSIONS;
                    if (EasyPermissions.hasPermissions(PencilEnginePaintMainActivity.this, perms)) {
                        launchCamera();
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(PencilEnginePaintMainActivity.this,
                                getString(R.string.permission_agree_tip),
                                1010, perms);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSelectCustom() {
                // With no network, the custom and gradient background choices return silently
                // without opening a dialog.
                if (!NetWorkUtils.isNetworkConnected(PencilEnginePaintMainActivity.this)) {
                    return;
                }
                if (selfBackgroundDialog == null) {
                    selfBackgroundDialog = new SelfBackgroundDialog(PencilEnginePaintMainActivity.this);
                }
                selfBackgroundDialog.show();
            }

            @Override
            public void onSelectGradient() {
                if (!NetWorkUtils.isNetworkConnected(PencilEnginePaintMainActivity.this)) {
                    return;
                }
                if (gradientBackgroundDialog == null) {
                    gradientBackgroundDialog = new GradientBackgroundDialog(PencilEnginePaintMainActivity.this);
                }
                gradientBackgroundDialog.show();
            }

            @Override
            public void onCustomGradient() {
                // The editor starts with a white-to-black gradient and receives the current canvas
                // size. Its result comes back with request code 9.
                CustomGradientInfo gradientInfo = new CustomGradientInfo();
                gradientInfo.setStartColorInfo(new ColorSelectInfo(1, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE));
                gradientInfo.setEndColorInfo(new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK));
                Intent intent = new Intent(PencilEnginePaintMainActivity.this, CustomGradientActivity.class);
                intent.putExtra("custom_gradient_info", gradientInfo);
                intent.putExtra("canvas_width", canvasWidth);
                intent.putExtra("canvas_height", canvasHeight);
                ActivityUtils.startActivityForResult(PencilEnginePaintMainActivity.this, intent, 9);
            }

            @Override
            public void onSelectSolidColor() {
                if (solidColorDialog == null) {
                    solidColorDialog = new AppColorSelectDialog(PencilEnginePaintMainActivity.this, new AppColorSelectDialog.OnColorSelectListener() {
                        @Override
                        public void onColorSelect(int colorType, int commonColor, int pickerColor, int rgbColor, int recentColor, int selectedColor) {
                            // The choice is stored first, so the dialog reopens on it even when no
                            // view can be updated. getDrawView returns null in this class, so only
                            // the stored selection changes.
                            backgroundColorInfo = new ColorSelectInfo(colorType, commonColor, pickerColor, rgbColor, recentColor, selectedColor);
                            DrawView drawView = getDrawView();
                            if (drawView != null) {
                                drawView.setImageDrawable(new ColorDrawable(selectedColor));
                            }
                        }
                    });
                }
                solidColorDialog.setTitleText(getString(R.string.solid_color_backgroud));
                solidColorDialog.setSelectInfo(backgroundColorInfo);
                solidColorDialog.setBottomMargin(PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42));
                if (!PaintAppUtils.isLandscape(x.app())) {
                    solidColorDialog.setBottomMargin(getBottomBarHeight());
                }
                solidColorDialog.show();
            }
        });
        backgroundSelectDialog.show();
    }

    public DrawView getDrawView() {
        // Returns null in this class, and the one caller in this class checks for null before
        // using it.
        return null;
    }

    public long getLastSaveTime() {
        // Read by deleteTempFile to find the draft that belongs to the current drawing.
        return lastSaveTime;
    }

    public void showCreateCanvasDialog() {
        if (createCanvasDialog == null) {
            createCanvasDialog = new CreateNewCanvasDialog(PencilEnginePaintMainActivity.this);
        }
        createCanvasDialog.setOnConfirmListener(new CreateNewCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The values are read from the dialog's own edit fields when confirm is pressed.
                EditText widthEditText = createCanvasDialog.findViewById(R.id.et_width);
                EditText heightEditText = createCanvasDialog.findViewById(R.id.et_height);
                String widthText = widthEditText.getText().toString().trim();
                String heightText = heightEditText.getText().toString().trim();
                int canvasWidth;
                // An empty field takes the maximum. A typed value must fall in 100 to the maximum,
                // otherwise a toast shows the allowed size and nothing changes. Before
                // updateDrawSize has run both maxima are 0, so every typed value fails the check.
                if (TextUtils.isEmpty(widthText)) {
                    canvasWidth = maxCanvasWidth;
                } else {
                    try {
                        canvasWidth = Integer.parseInt(widthText);
                        // Example: with maxima 1080x1920, width "50" shows the range toast
                        // "1080x1920", and an empty width with height "800" gives 1080x800.
                        if (canvasWidth < 100 || canvasWidth > maxCanvasWidth) {
                            ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                            return;
                        }
                    } catch (Exception e) {
                        // Text that is not a valid int, such as "12a" or a number beyond int
                        // range, throws NumberFormatException and gets the same range toast.
                        e.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                        return;
                    }
                }
                int canvasHeight;
                if (TextUtils.isEmpty(heightText)) {
                    canvasHeight = maxCanvasHeight;
                } else {
                    try {
                        canvasHeight = Integer.parseInt(heightText);
                        if (canvasHeight < 100 || canvasHeight > maxCanvasHeight) {
                            ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                        return;
                    }
                }

                // 设置宽高
                lastSaveTime = System.currentTimeMillis();
                // Qualified with the outer instance because the local variables shadow the fields.
                // The fields change only after both values pass. The views take the new size the
                // next time updateDrawSize runs.
                PencilEnginePaintMainActivity.this.canvasWidth = canvasWidth;
                PencilEnginePaintMainActivity.this.canvasHeight = canvasHeight;
                Log.i("PaintMainActivity", "showCreateNewCanvasDialog->drawWidth:" + canvasWidth);
                Log.i("PaintMainActivity", "showCreateNewCanvasDialog->drawHeight:" + canvasHeight);
                // 通知画布的大小
                onCanvasCreated();
            }
        });
        createCanvasDialog.show();
    }

    public void showEraseSettings() {
        if (eraseSettingDialog == null) {
            eraseSettingDialog = new EraseSettingDialog(PencilEnginePaintMainActivity.this);
        }
        eraseSettingDialog.show();
    }

    /**
     * 处理头部操作
     */
    public void handleHeadOp(HeadOpInfo itemData) {
        // Maps each head-op type code to an action. Any code not listed here, such as 19, does
        // nothing.
        int type = itemData.getType();
        if (type == 1) {
            // 撤销
            undoCanvas();
        } else if (type == 2) {
            // 重做
            redoCanvas();
        } else if (type == 3) {
            // 保存
            saveImage(false);
        } else if (type == 4) {
            // 分享
            shareImage();
        } else if (type == 17) {
            // 完成
            hidePaintTools();
        } else if (type == 5) {
            // 显示形状操作
            showShapeSettings();
        } else if (type == 8) {
            // 填充颜色
            showFillColor();
        } else if (type == 7) {
            // 显示背景
            showBackgroundSelect();
        } else if (type == 16) {
            //  显示文字
            showTextInput(true);
        } else if (type == 6) {
            // 擦除
            showEraseSettings();
        } else if (type == 12) {
            // 清空画布
            showClearCanvasDialog();
        } else if (type == 9) {
            // 贴纸
            showStickerPicker();
        } else if (type == 10) {
            // 创建新的画布
            showCreateCanvasDialog();
        } else if (type == 11) {
            // 通知
            showTipDialog();
        } else if (type == 13) {
            // 显示照片操作
            showPhotoMenu();
        } else if (type == 14) {
            // 我的作品
            showMyWork();
        } else if (type == 15) {
            // 设置
            Intent intent = new Intent(this, PaintSettingsActivity.class);
            // Tells the settings screen whether the device is a Huawei device.
            intent.putExtra("is_huawei_market", DeviceUtils.isHuaweiDevice());
            ActivityUtils.startActivity(this, intent);
        } else if (type == 18) {
            // 更多
            Log.i("PaintMainActivity", "点击了更多");
            if (moreDialog == null) {
                moreDialog = new AppMoreDialog(PencilEnginePaintMainActivity.this);
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            // Same handling as the iv_more click: a showing dialog is dismissed and then shown
            // again.
            moreDialog.show();
        } else if (type == 20) {
            // 我的草稿
            showMyDraft();
        } else if (type == 21) {
            showColorSelect();
        } else if (type == 22) {
            showPhotoPicker();
        }
    }

    public void showMyDraft() {
        Log.i("PaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        // Without storage permission, the request uses code 1015 and the draft screen opens only
        // after the grant.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_agree_tip),
                    1015,
                    perms);
            return;
        }
        Intent intent = new Intent(this, MyDraftActivity.class);
        // The current canvas size is passed along, including 0 values if no size has been resolved
        // yet.
        intent.putExtra("photo_width", this.canvasWidth);
        intent.putExtra("photo_height", this.canvasHeight);
        ActivityUtils.startActivity(this, intent);
    }


    public void showMyWork() {
        Log.i("PaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        // Without storage permission, the request uses code 1013, and onPermissionsGranted then
        // calls this method again.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_agree_tip),
                    1013,
                    perms);
            return;
        }
        Intent intent = new Intent(this, MyWorkActivity.class);
        // The same canvas size extras as the draft screen, under the same keys.
        intent.putExtra("photo_width", this.canvasWidth);
        intent.putExtra("photo_height", this.canvasHeight);
        ActivityUtils.startActivity(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
