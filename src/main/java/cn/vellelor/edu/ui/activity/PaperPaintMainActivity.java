/*
 * Runs the main drawing screen. It sizes a pen-engine surface (drawView) to the scroll view and
 * keeps the sticker and text layers at the same size and position, and it routes toolbar clicks
 * and head-op list taps to paint, eraser, undo/redo, dialogs and other screens. init builds state
 * and listeners once and posts applyCanvasSize; the first focused window with a measured scroll
 * view then records that size as the largest canvas. The canvas action mode is the main shared
 * state: 1 is paint, 2 is eraser, and 0 is set while any dialog is open or the activity is paused,
 * with savedActionMode and pausedActionMode holding the mode to restore. Actions that need storage
 * or camera permissions request them and resume through onPermissionsGranted by request code, and
 * picked photos come back through onActivityResult and go on to the crop screen.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.HeadOpAdapter;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;
import cn.vellelor.edu.paint.ui.DrawScrollView;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.paint.view.ClearCanvasDialog;
import cn.vellelor.edu.paint.view.CreateNewCanvasDialog;
import cn.vellelor.edu.paint.view.ExitAppTipDialog;
import cn.vellelor.edu.ui.dialog.PaperColorSelectDialog;
import cn.welrara.baselib.data.BaseConfigs;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.huawei.stylus.penengine.eink.listener.IHwEinkListener;
import com.huawei.stylus.penengine.view.HwEinkSurfaceView;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions reports grants and refusals back here.
 * Implements OnRecyclerItemClickListener so that taps on head-op list items reach handleHeadOp.
 */
@SuppressLint("SimpleDateFormat")
public class PaperPaintMainActivity extends PaintBaseActivity  implements EasyPermissions.PermissionCallbacks, OnRecyclerItemClickListener<HeadOpInfo> {

    @ViewInject(R.id.iv_main_more)
    private ImageView moreButton;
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
    @ViewInject(R.id.layout_main_head)
    private LinearLayout headLayout;
    @ViewInject(R.id.layout_main_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.iv_main_head_paint)
    private ImageView mainHeadPaintButton;
    @ViewInject(R.id.layout_restore_canvas)
    private LinearLayout restoreCanvasLayout;

    private Disposable activeDisposable;
    private Disposable pendingDisposable;

    /**
     * Main-looper handler; onDestroy removes anything still queued on it.
     */
    private Handler handler;


    /**
     * Current canvas size in pixels. A value of 0 or less means the size is not known yet:
     * applyCanvasSize then takes the scroll view's size, and applyDrawSize does nothing. The
     * new-canvas dialog overwrites both values with the entered size.
     */
    private int drawWidth;
    private int drawHeight;


    /**
     * Largest allowed canvas, taken from the scroll view size on first focus. It is the upper
     * bound for new-canvas input and the frame that applyDrawSize centres a smaller canvas in. It
     * stays 0 until that first measured focus.
     */
    private int maxCanvasWidth;
    private int maxCanvasHeight;
    /**
     * Time in ms of the latest canvas reset: set in initState, on clear-confirm and on a valid new
     * canvas.
     */
    private long lastEditTime;


    /**
     * Public static. Each capture start replaces it with a new .jpg path at the external storage
     * root, named by a random UUID.
     */
    public static String cameraImagePath;

    // 是否是第一次获取焦点
    public boolean isFirstFocus = true;


    /**
     * The pen-engine surface that holds the strokes; clearing, undo/redo, pen colour, background
     * and the action mode all go through it.
     */
    @ViewInject(R.id.view_draw_container)
    private HwEinkSurfaceView drawView;

    // 画布偏移量X
    private float canvasOffsetX = 0;
    // 画布偏移量Y
    private float canvasOffsetY = 0;

    @ViewInject(R.id.layout_root)
    private RelativeLayout rootLayout;


    /**
     * Mode that was in effect when the most recent dialog opened. It starts at 1 so the first
     * restore lands in paint mode.
     */
    private int savedActionMode = 1;

    /**
     * The mode at the last pause, restored on resume; kept apart from savedActionMode, which an
     * open dialog restores when it closes.
     */
    private int pausedActionMode = 1;


    /**
     * Marks the active tool by moving the pressed background between the main paint button and the
     * erase button. The two highlight methods set opposite states, so after either call only one
     * of the two looks pressed.
     */
    private void highlightEraseButton() {
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_bg);
        headEraseButton.setBackgroundResource(R.drawable.head_item_pressed_bg);
    }

    private void highlightPaintButton() {
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_pressed_bg);
        headEraseButton.setBackgroundResource(R.drawable.head_item_bg);
    }


    /**
     * Built on first use and then reused; its confirm and open/close listeners are set again on
     * every show.
     */
    private ClearCanvasDialog clearCanvasDialog = null;




    /**
     * 清空画布
     */
    private void showClearCanvasDialog() {
        if (clearCanvasDialog == null) {
            clearCanvasDialog = new ClearCanvasDialog(PaperPaintMainActivity.this);
        }
        // Confirming wipes the strokes and resets the background to white, but the canvas size and
        // position stay as they are.
        clearCanvasDialog.setOnConfirmListener(new ClearCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                lastEditTime = System.currentTimeMillis();
                drawView.clear();
                drawView.setBackground(Color.WHITE);
            }
        });
        // While a dialog is showing, the canvas is put in action mode 0, and the previous mode is
        // restored when the dialog closes. Every dialog shares savedActionMode, so its value is
        // whichever mode a dialog saved most recently; onPause keeps its own.
        clearCanvasDialog.setOnDialogStateListener(new OnDialogStateListener() {
            @Override
            public void onOpen() {
                savedActionMode = drawView.getActionMode();
                drawView.setActionMode(0);
            }

            @Override
            public void onClose() {
                drawView.setActionMode(savedActionMode);
            }
        });
        clearCanvasDialog.setCancelable(false);
        clearCanvasDialog.show();
    }

    private ExitAppTipDialog exitTipDialog = null;

    /**
     * 弹出退出提示
     */
    private void showExitDialog() {
        if (exitTipDialog == null) {
            exitTipDialog = new ExitAppTipDialog(PaperPaintMainActivity.this);
        }
        exitTipDialog.setCancelable(false);
        // Dismisses the dialog first, then exits the whole app through AppUtils rather than only
        // finishing this activity.
        exitTipDialog.setOnExitListener(new ExitAppTipDialog.OnExitListener() {
            @Override
            public void onExit() {
                exitTipDialog.dismiss();
                AppUtils.exitApp();
            }
        });

        exitTipDialog.setOnDialogStateListener(new OnDialogStateListener() {
            @Override
            public void onOpen() {
                savedActionMode = drawView.getActionMode();
                drawView.setActionMode(0);
            }

            @Override
            public void onClose() {
                drawView.setActionMode(savedActionMode);
            }
        });
        exitTipDialog.setCancelable(false);
        exitTipDialog.show();
    }

    private PaperColorSelectDialog colorSelectDialog;

    /**
     * 选择颜色
     */
    private void showColorDialog() {
        if (colorSelectDialog == null) {
            colorSelectDialog = new PaperColorSelectDialog(PaperPaintMainActivity.this, new PaperColorSelectDialog.OnColorSelectListener() {
                @Override
                public void onColorSelected(final int color) {
                    drawView.setPenColor(color);
                }
            });
        }
        colorSelectDialog.setCancelable(false);
        colorSelectDialog.setOnDialogStateListener(new OnDialogStateListener() {
            @Override
            public void onOpen() {
                savedActionMode = drawView.getActionMode();
                drawView.setActionMode(0);
            }

            @Override
            public void onClose() {
                drawView.setActionMode(savedActionMode);
            }
        });
        colorSelectDialog.show();
    }




    /**
     * 开始裁剪照片
     */
    private boolean startCrop(Uri photoUri, boolean isPhotoSelect) {
        String cropImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".png";
        Intent intent = new Intent(PaperPaintMainActivity.this, CustomCropActivity.class);
        intent.putExtra("photo_path", photoUri);
        intent.putExtra("crop_path", cropImagePath);
        intent.putExtra("crop_max_width", drawWidth / 2);
        intent.putExtra("crop_max_height", drawHeight / 2);
        intent.putExtra("crop_aspect", drawWidth * 1.0f / drawHeight);
        if (isPhotoSelect) {
            ActivityUtils.startActivityForResult(PaperPaintMainActivity.this, intent, 4);
            intent.putExtra("is_free_crop", false);
        } else {
            intent.putExtra("is_free_crop", false);
            ActivityUtils.startActivityForResult(PaperPaintMainActivity.this, intent, 4);
        }
        return true;
    }






    /**
     * 撤销
     */
    private void undo() {
        if (drawView.canUndo()) {
            drawView.undo();
        }
    }



    /**
     * 橡皮擦
     */
    private void switchToEraser(boolean showSettings) {
        if (drawView.getActionMode() != 2) {
            drawView.setActionMode(2);
            ViewUtils.showToastById(R.string.eraser_mode);
        }
        highlightEraseButton();
        hideAdjustBars();
        resetDrawFlag();

        if (showSettings) {
            showEraseSettings();
        }
    }

    /**
     * Same pattern as switchToEraser for mode 1, without a settings step.
     */
    private void switchToPaint() {
        if (drawView.getActionMode() != 1) {
            drawView.setActionMode(1);
            ViewUtils.showToastById(R.string.paint_mode);
        }
        hideAdjustBars();
        resetDrawFlag();
        highlightPaintButton();
    }


    /**
     * 跳转到相机
     */
    private void startCameraCapture() {
        cameraImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
        Uri photoUri = FileProvider.getUriForFile(PaperPaintMainActivity.this, getPackageName() + ".fileprovider", new File(cameraImagePath));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(new File(cameraImagePath));
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(captureIntent, 0);
        if (resolveInfos == null || resolveInfos.size() == 0) {
            ViewUtils.showToastById(R.string.no_install_camera_app);
            return;
        }

        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        ActivityUtils.startActivityForResult(PaperPaintMainActivity.this, captureIntent, 1);
    }

    /**
     * Same flow as startCameraCapture, but under request code 1001 and inside a try/catch. A
     * failure there, such as FileProvider rejecting a path outside its configured roots, is only
     * printed, and no capture starts.
     */
    private void startCameraCaptureForResult() {
        try {
            cameraImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
            Uri photoUri = FileProvider.getUriForFile(PaperPaintMainActivity.this, getPackageName() + ".fileprovider", new File(cameraImagePath));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(new File(cameraImagePath));
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(captureIntent, 0);
            if (resolveInfos == null || resolveInfos.size() == 0) {
                ViewUtils.showToastById(R.string.no_install_camera_app);
                return;
            }

            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ActivityUtils.startActivityForResult(PaperPaintMainActivity.this, captureIntent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters: initState zeroes drawWidth and drawHeight before initHeadOps posts
     * applyCanvasSize, which treats those zeros as "take the scroll view's size".
     */
    @Override
    public void init() {
        initState();
        initHeadOps();
        initEventListeners();
        initLayoutHooks();
        initExtras();
        initCanvasMetrics();
    }

    private void initState() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
            }
        };
        BaseGlobalValue.launchActivityClass = getClass();
        drawWidth = 0;
        drawHeight = 0;
        lastEditTime = System.currentTimeMillis();
    }

    /**
     * The ids of these views are the ones onViewClick switches on.
     */
    private void initEventListeners() {
        setClickListeners(cancelButton, confirmButton, pastePhotoButton, confirmButton,
                backgroundButton, textCancelButton, textConfirmButton);

        setClickListeners(textBackgroundButton, pasteTextButton, undoButton, redoButton);

        setClickListeners(clearCanvasButton, textButton, saveButton, moreButton);
        setClickListeners(mainHeadPaintButton, headBackButton);
        setClickListeners(headPaintButton, headColorButton, headEraseButton, headBackgroundButton, headStickerButton);
        setClickListeners(headBackgroundButton, headShapeButton, restoreCanvasLayout);
        setClickListeners(shareButton, settingsButton, areaSelectButton, myWorkButton, newCanvasButton);


        // The pen engine's point, selection, step and surface callbacks are only logged; none of
        // them changes any state here.
        drawView.setHwEinkListener(new IHwEinkListener() {
            @Override
            public void onAddPoint(MotionEvent event) {
                Log.i("PaperPaintMainActivity", "onAddPoint");
            }

            @Override
            public void onSelectCancel() {
                Log.i("PaperPaintMainActivity", "onSelectCancel");
            }

            @Override
            public void onSelectComplete() {
                Log.i("PaperPaintMainActivity", "onSelectComplete");

            }

            @Override
            public void onStepChanged(int step) {
                Log.i("PaperPaintMainActivity", "onStepChanged");

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("PaperPaintMainActivity", "surfaceChanged");

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("PaperPaintMainActivity", "surfaceCreated");

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("PaperPaintMainActivity", "surfaceDestroyed");

            }
        });
    }

    /**
     * Builds the head-op list from the visible op list and attaches it with this activity as the
     * item listener, so taps go through onItemClick to handleHeadOp. applyCanvasSize is posted to
     * the scroll view instead of being called here, so that it reads the scroll view's size after
     * the current setup has finished.
     */
    private void initHeadOps() {
        zoomControls.setVisibility(View.INVISIBLE);
        new HeadOpAdapter(PaperPaintMainActivity.this, PaintAppUtils.getVisibleHeadOpList(x.app()), PaperPaintMainActivity.this).attach();
        scrollView.post(() -> applyCanvasSize());
        bottomLayout.setVisibility(View.GONE);
    }


    /**
     * Fills each unset dimension (0 or less) from the scroll view, sizes drawView to it, and then
     * resets the surface: cleared, white background, pen and eraser input tool type 2, eraser type
     * 1, and mode 1. Only drawView is resized here; the sticker and text layers are sized on the
     * first window focus.
     */
    private void applyCanvasSize() {
        if (drawWidth <= 0) {
            drawWidth = scrollView.getWidth();
        }
        if (drawHeight <= 0) {
            drawHeight = scrollView.getHeight();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
        layoutParams.width = drawWidth;
        layoutParams.height = drawHeight;
        drawView.setLayoutParams(layoutParams);
        drawView.clear();
        drawView.setBackground(Color.WHITE);
        drawView.setInputToolType(2);
        drawView.setEraserInputToolType(2);
        drawView.setEraserType(1);
        drawView.setActionMode(1);
    }


    /**
     * Opens this app's page in the system settings, where permissions refused earlier can be
     * granted. It is the positive button of the dialog in onPermissionsDenied.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        ActivityUtils.startActivity(PaperPaintMainActivity.this, intent);
    }

    /**
     * 重做
     */
    private void redo() {
        if (drawView.canRedo()) {
            drawView.redo();
        }
    }

    /**
     * The sticker and text layers are kept at the same size, position and scale as drawView by
     * onWindowFocusChanged and applyDrawSize.
     */
    @ViewInject(R.id.stickerview)
    private StickerView stickerView;
    @ViewInject(R.id.iv_cancel)
    private ImageView cancelButton;
    @ViewInject(R.id.iv_confirm)
    private ImageView confirmButton;
    @ViewInject(R.id.iv_paste_photo)
    private ImageView pastePhotoButton;
    @ViewInject(R.id.iv_background)
    private ImageView backgroundButton;
    @ViewInject(R.id.textstickerview)
    private TextStickerView textStickerView;
    @ViewInject(R.id.iv_text_cancel)
    private ImageView textCancelButton;
    @ViewInject(R.id.iv_text_confirm)
    private ImageView textConfirmButton;
    @ViewInject(R.id.iv_paste_text)
    private ImageView pasteTextButton;
    @ViewInject(R.id.iv_text_background)
    private ImageView textBackgroundButton;
    @ViewInject(R.id.zoom_seekbar)
    private SeekBar zoomSeekBar;
    @ViewInject(R.id.roat_seekbar)
    private SeekBar rotateSeekBar;
    /**
     * Its measured size sets the largest canvas; see maxCanvasWidth.
     */
    @ViewInject(R.id.scrollview)
    private DrawScrollView scrollView;
    @ViewInject(R.id.zoom_control)
    private ZoomControls zoomControls;
    @ViewInject(R.id.iv_main_undo)
    private ImageView undoButton;
    @ViewInject(R.id.iv_main_redo)
    private ImageView redoButton;
    @ViewInject(R.id.iv_main_clear_canvas)
    private ImageView clearCanvasButton;
    @ViewInject(R.id.iv_main_text)
    private ImageView textButton;
    @ViewInject(R.id.iv_main_save)
    private ImageView saveButton;
    @ViewInject(R.id.iv_head_main_new_canvas)
    private ImageView newCanvasButton;
    @ViewInject(R.id.iv_head_main_share)
    private ImageView shareButton;
    @ViewInject(R.id.iv_head_main_area_select)
    private ImageView areaSelectButton;
    @ViewInject(R.id.iv_head_main_my_work)
    private ImageView myWorkButton;
    @ViewInject(R.id.iv_head_main_settings)
    private ImageView settingsButton;
    @ViewInject(R.id.iv_main_head_back)
    private ImageView headBackButton;


    /**
     * 按新尺寸重置绘制区域、文本区域和贴图
     */
    private void applyDrawSize() {

        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        // Centring offsets. Example: a 1200x1800 maximum and a 600x900 canvas give (300, 450); a
        // full-size canvas gives (0, 0).
        float centerOffsetX = (maxCanvasWidth - drawWidth) * 1.0f / 2;
        float centerOffsetY = (maxCanvasHeight - drawHeight) * 1.0f / 2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
        layoutParams.width = drawWidth;
        layoutParams.height = drawHeight;
        drawView.setLayoutParams(layoutParams);
        // Kept in fields because the posted runnables below read them later, after this method has
        // returned and the new layout params are in place.
        canvasOffsetX = centerOffsetX;
        canvasOffsetY = centerOffsetY;

        RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        stickerLayoutParams.width = drawWidth;
        stickerLayoutParams.height = drawHeight;
        stickerView.setLayoutParams(stickerLayoutParams);

        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textStickerView.getLayoutParams();
        textLayoutParams.width = drawWidth;
        textLayoutParams.height = drawHeight;
        textStickerView.setLayoutParams(textLayoutParams);

        // 重置画布参数
        drawView.clear();
        drawView.setBackground(Color.WHITE);
        drawView.setActionMode(1);
        // Scale goes back to 1 on all three layers, so the new size is not shown enlarged or
        // shrunk by an earlier zoom.
        drawView.setScaleX(1);
        drawView.setScaleY(1);

        stickerView.setScaleX(1);
        stickerView.setScaleY(1);
        textStickerView.setScaleX(1);
        textStickerView.setScaleY(1);

        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawView.setX(canvasOffsetX);
                drawView.setY(canvasOffsetY);
            }
        });

        stickerView.post(new Runnable() {
            @Override
            public void run() {
                stickerView.setX(canvasOffsetX);
                stickerView.setY(canvasOffsetY);
            }
        });

        textStickerView.post(new Runnable() {
            @Override
            public void run() {
                textStickerView.setX(canvasOffsetX);
                textStickerView.setY(canvasOffsetY);
            }
        });
        // Hides the zoom and rotate controls and clears DrawView.drawFlag, as a tool switch does.
        hideAdjustBars();
        resetDrawFlag();

    }


    private CreateNewCanvasDialog createCanvasDialog = null;

    /**
     * 新建画布
     */
    public void showCreateCanvasDialog() {
        if (createCanvasDialog == null) {
            createCanvasDialog = new CreateNewCanvasDialog(PaperPaintMainActivity.this);
        }
        createCanvasDialog.setOnConfirmListener(new CreateNewCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                EditText widthEditText = createCanvasDialog.findViewById(R.id.et_width);
                EditText heightEditText = createCanvasDialog.findViewById(R.id.et_height);
                String widthStr = widthEditText.getText().toString().trim();
                String heightStr = heightEditText.getText().toString().trim();
                int widthInteger;
                int heightInteger;

                // An empty field means the maximum for that side. Otherwise the value must be a
                // whole number from 100 up to the maximum; if not, a toast shows the maximum as
                // width x height, and the confirm ends with nothing changed. Example with a
                // 1200x1800 maximum: "" gives 1200, "99" is rejected, "800" gives 800, and "12.5"
                // throws NumberFormatException and is rejected.
                if (TextUtils.isEmpty(widthStr)) {
                    widthInteger = maxCanvasWidth;
                } else {
                    try {
                        widthInteger = Integer.parseInt(widthStr);
                        if (widthInteger < 100 || widthInteger > maxCanvasWidth) {
                            ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                            return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                        return;
                    }
                }

                // Height follows the same rules against maxCanvasHeight. It is checked only after
                // the width has passed, so one confirm reports at most one toast.
                if (TextUtils.isEmpty(heightStr)) {
                    heightInteger = maxCanvasHeight;
                } else {
                    try {
                        heightInteger = Integer.parseInt(heightStr);
                        if (heightInteger < 100 || heightInteger > maxCanvasHeight) {
                            ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                            return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, maxCanvasWidth + "x" + maxCanvasHeight));
                        return;
                    }
                }

                lastEditTime = System.currentTimeMillis();
                drawWidth = widthInteger;
                drawHeight = heightInteger;
                Log.i("PaperPaintMainActivity", "showCreateNewCanvasDialog->drawWidth:" + drawWidth);
                Log.i("PaperPaintMainActivity", "showCreateNewCanvasDialog->drawHeight:" + drawHeight);
                applyDrawSize();
            }
        });
        createCanvasDialog.setOnDialogStateListener(new OnDialogStateListener() {
            @Override
            public void onOpen() {
                savedActionMode = drawView.getActionMode();
                drawView.setActionMode(0);
            }

            @Override
            public void onClose() {
                drawView.setActionMode(savedActionMode);
            }
        });
        createCanvasDialog.setCancelable(false);
        createCanvasDialog.show();
    }

    /**
     * Reports false for every permission. EasyPermissions reads this when it decides whether to
     * show its own rationale first, so requests go straight to the system prompt.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    /**
     * Maps a head-op's type code to an action; codes not listed do nothing. Type 6 only calls
     * showEraseSettings and does not switch to mode 2, unlike the erase buttons. Type 17 switches
     * to paint.
     */
    public void handleHeadOp(HeadOpInfo headOpInfo) {
        int opType = headOpInfo.getType();
        switch (opType) {
            case 1:// 撤销
                undo();
                break;
            case 2:// 重做
                redo();
                break;
            case 3:// 保存
                saveCanvas(false);
                break;
            case 4:// 分享
                shareCanvas();
                break;
            case 17:
                switchToPaint();
                break;
            case 7:
                openBackgroundPicker();
                break;
            case 6:
                showEraseSettings();
                break;
            case 12:// 清空画布
                showClearCanvasDialog();
                break;
            case 9:
                openStickerPicker();
                break;
            case 10:// 新建画布
                showCreateCanvasDialog();
                break;
            case 14:// 我的
                openMyWork();
                break;
            case 15:// 设置
                openSettings();
                break;
            case 20:
                openDraft();
                break;
            case 21:
                showColorDialog();
                break;
            case 22:
                onExtraAction();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the storage permissions. Without them it requests them under code 1015 and returns,
     * and onPermissionsGranted calls it again once the full list is granted. The current canvas
     * size goes to MyDraftActivity as photo_width and photo_height.
     */
    public void openDraft() {
        Log.i("PaperPaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(PaperPaintMainActivity.this, perms)) {
            EasyPermissions.requestPermissions(PaperPaintMainActivity.this, getString(R.string.permission_agree_tip), 1015,
                    perms);
            return;
        }
        Intent intent = new Intent(PaperPaintMainActivity.this, MyDraftActivity.class);
        intent.putExtra("photo_width", drawWidth);
        intent.putExtra("photo_height", drawHeight);
        ActivityUtils.startActivity(PaperPaintMainActivity.this, intent);
    }

    /**
     * Same permission pattern as openDraft, under code 1013, opening MyWorkActivity with the
     * canvas size.
     */
    public void openMyWork() {
        Log.i("PaperPaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(PaperPaintMainActivity.this, perms)) {
            EasyPermissions.requestPermissions(PaperPaintMainActivity.this, getString(R.string.permission_agree_tip), 1013,
                    perms);
            return;
        }
        Intent intent = new Intent(PaperPaintMainActivity.this, MyWorkActivity.class);
        intent.putExtra("photo_width", drawWidth);
        intent.putExtra("photo_height", drawHeight);
        ActivityUtils.startActivity(PaperPaintMainActivity.this, intent);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the bars take no layout space; initHeadOps set
     * zoomControls to INVISIBLE before this.
     */
    public void hideAdjustBars() {
        rotateSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        zoomControls.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && (requestCode == 2 || requestCode == 1002)) {
            Log.i("PaperPaintMainActivity", "收到ActivityResult回调:" + requestCode);
            try {
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    if (!startCrop(dataUri, requestCode == 2)) {
                        InputStream resolverInputStream = getContentResolver().openInputStream(dataUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(resolverInputStream, null, options);
                        resolverInputStream.close();
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        Log.i("PaperPaintMainActivity", "imageWidth:" + imageWidth);
                        Log.i("PaperPaintMainActivity", "imageHeight:" + imageHeight);
                        int scaleWidth = ((imageWidth + drawView.getWidth()) - 1) / drawView.getWidth();
                        int scaleHeight = ((imageHeight + drawView.getHeight()) - 1) / drawView.getHeight();

                        options.inSampleSize = Math.max(Math.max(scaleWidth, scaleHeight), 1);
                        options.inSampleSize = Math.max(scaleWidth, scaleHeight);
                        options.inJustDecodeBounds = false;
                        resolverInputStream = getContentResolver().openInputStream(dataUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(resolverInputStream, null, options);
                        resolverInputStream.close();
                        Log.i("PaperPaintMainActivity", "设置背景图");
                        drawView.setBackgroundBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                ViewUtils.showToastById(R.string.sel_photo_error);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (activeDisposable != null && !activeDisposable.isDisposed()) {
            activeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        // The canvas stays in mode 0 while the activity is paused. onResume restores the mode
        // saved here.
        pausedActionMode = drawView.getActionMode();
        drawView.setActionMode(0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.i("PaperPaintMainActivity", "部分权限被拒绝了");
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_tip)
                .setMessage(R.string.permission_agree_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_settings, (dialog, which) -> openAppSettings(dialog, which))
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1010 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            startCameraCapture();
        } else if (requestCode == 1011 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            startCameraCaptureForResult();
        } else if (requestCode == 1012 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            saveCanvas(false);
        } else if (requestCode == 1013 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            openMyWork();
        } else if (requestCode == 1014 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            shareCanvas();
        } else if (requestCode == 1015 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            openDraft();
        } else if (requestCode == 1016 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickBackgroundPhoto();
        } else if (requestCode == 1017 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickStickerPhoto();
        }
    }

    /**
     * Code 2 marks the result as a background photo in onActivityResult.
     */
    private void pickBackgroundPhoto() {
        pickImage(2);
    }

    /**
     * Code 1002 marks the result as a sticker photo in onActivityResult.
     */
    private void pickStickerPhoto() {
        pickImage(1002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PaperPaintMainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        drawView.setActionMode(pausedActionMode);
        int inputType = SharedPreferenceService.getDrawMode();
        if (inputType == 1) {
            drawView.setInputToolType(3);
            drawView.setEraserInputToolType(3);
        } else if (inputType == 2) {
            drawView.setInputToolType(1);
            drawView.setEraserInputToolType(1);
        } else if (inputType == 3) {
            drawView.setInputToolType(2);
            drawView.setEraserInputToolType(2);
        }
    }

    // 手写笔双击时在画笔和橡皮擦之间切换
    private final BroadcastReceiver stylusReceiver = new BroadcastReceiver() {
        // Toggles only between modes 1 and 2. In mode 0 (a dialog is open or the activity is
        // paused) the double press is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("PaperPaintMainActivity", "监听到手写笔双击事件");
            int actionMode = drawView.getActionMode();
            if (actionMode == 1) {
                // Passing false keeps a double press from also opening the eraser settings.
                switchToEraser(false);
            } else if (actionMode == 2) {
                switchToPaint();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("PaperPaintMainActivity", "onWindowFocusChanged->hasFocus:" + hasFocus);
        if (hasFocus) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.stylus.action.BUTTON_DOUBLE_PRESSED");
            try {
                registerReceiver(stylusReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                unregisterReceiver(stylusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!hasFocus) {
            return;
        }
        // On the first focus with a measured scroll view, its size becomes both the maximum and
        // the current canvas size, and all three layers are sized to it. If the scroll view still
        // reports 0, isFirstFocus stays true, so the next focus gain tries again.
        if (isFirstFocus) {
            maxCanvasWidth = scrollView.getWidth();
            maxCanvasHeight = scrollView.getHeight();
            drawWidth = maxCanvasWidth;
            drawHeight = maxCanvasHeight;
            if (drawWidth <= 0 || drawHeight <= 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
            layoutParams.width = drawWidth;
            layoutParams.height = drawHeight;
            drawView.setLayoutParams(layoutParams);
            // Here the offsets are read from drawView in a posted runnable instead of being
            // computed as applyDrawSize does. They then match wherever layout places the full-size
            // canvas.
            drawView.post(new Runnable() {
                @Override
                public void run() {
                    canvasOffsetX = drawView.getX();
                    canvasOffsetY = drawView.getY();
                }
            });
            RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            stickerLayoutParams.width = drawWidth;
            stickerLayoutParams.height = drawHeight;
            stickerView.setLayoutParams(stickerLayoutParams);

            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textStickerView.getLayoutParams();
            textLayoutParams.width = drawWidth;
            textLayoutParams.height = drawHeight;
            textStickerView.setLayoutParams(textLayoutParams);
            isFirstFocus = false;
        }
    }


    private void saveCanvas(boolean shareAfterSave) {

    }


    /**
     * Sharing goes through saveCanvas with shareAfterSave set to true.
     */
    private void shareCanvas() {
        saveCanvas(true);
    }


    // 回调：当画笔被选中时
    private void onPaintSelected() {
    }


    private void onRestoreCanvas() {
    }



    private void onExtraAction() {
    }

    private void initCanvasMetrics() {
    }

    private void onResumeHook() {
    }




    private void openSettings() {
    }

    private void initExtras() {
    }

    private void initLayoutHooks() {
    }

    /**
     * Dispatches clicks by view id, and ids not listed do nothing. The head and bottom variants of
     * a tool share a case. The erase buttons pass true so eraser settings open. The main head
     * paint button only switches tools, while the other paint buttons also call onPaintSelected.
     * Sticker confirm and cancel both end with closeStickerEdit. Area select only shows a toast.
     */
    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_background:
            case R.id.iv_text_background:
                openBackgroundPicker();
                break;
            case R.id.iv_cancel:
                closeStickerEdit();
                break;
            case R.id.iv_confirm:
                closeStickerEdit();
                break;
            case R.id.iv_head_main_area_select:
                ViewUtils.showToast("点击区域选择");
                break;
            case R.id.iv_head_main_background:
            case R.id.layout_bottom_background:
                openBackgroundPicker();
                break;
            case R.id.iv_head_main_color:
            case R.id.layout_bottom_color:
                showColorDialog();
                break;
            case R.id.iv_head_main_erase:
            case R.id.layout_bottom_erase:
                switchToEraser(true);
                break;
            case R.id.iv_head_main_my_work:
                openMyWork();
                break;
            case R.id.iv_head_main_new_canvas:
                showCreateCanvasDialog();
                break;
            case R.id.iv_head_main_paint:
            case R.id.layout_bottom_paint:
                switchToPaint();
                onPaintSelected();
                break;
            case R.id.iv_head_main_settings:
                openSettings();
                break;
            case R.id.iv_head_main_share:
                shareCanvas();
                break;
            case R.id.iv_head_main_sticker:
            case R.id.layout_bottom_sticker:
                openStickerPicker();
                break;
            case R.id.iv_main_clear_canvas:
                showClearCanvasDialog();
                break;
            case R.id.iv_main_head_back:
                showExitDialog();
                break;
            case R.id.iv_main_head_paint:
                switchToPaint();
                break;
            case R.id.iv_main_redo:
                redo();
                break;
            case R.id.iv_main_save:
                saveCanvas(false);
                break;
            case R.id.iv_main_undo:
                undo();
                break;
            case R.id.iv_paste_photo:
                openStickerPicker();
                break;
            case R.id.layout_restore_canvas:
                onRestoreCanvas();
                break;
            default:
                break;
        }
    }


    public void openBackgroundPicker() {
    }

    public void showEraseSettings() {
    }

    public void openStickerPicker() {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_paint_main;
    }

    public void closeStickerEdit() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Handles head-op list taps. The position is not used; the item's type alone picks the action
     * in handleHeadOp.
     */
    @Override
    public void onItemClick(View view, int position, HeadOpInfo headOpInfo) {
        handleHeadOp(headOpInfo);
    }

    @Override
    public void onItemLongClick(View view, int position, HeadOpInfo item) {

    }


    /**
     * Clears a static flag on DrawView, which is shared by everything in the process that uses
     * DrawView. It runs on every tool switch and canvas resize.
     */
    public void resetDrawFlag() {
        DrawView.drawFlag = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
