/*
 * Main drawing screen: a DrawView with layered bitmaps, overlaid by a StickerView and a
 * TextStickerView kept at the same size, position and scale so pasted images and text line up with
 * the canvas. Toolbar clicks and header items route through onViewClick and handleHeadOp, which
 * switch DrawView paint modes and open lazily created dialogs whose callbacks return to the layer,
 * colour and canvas helpers here. The first window focus measures the viewport, sizes the canvas,
 * then replays the launch intent through onNewIntent to restore a draft or reopen a work, reading
 * a CanvasInfo and then layer or draw records off the main thread. lastEditTime names drafts and
 * saved files.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import cn.vellelor.edu.paint.bean.CanvasInfo;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.vellelor.edu.paint.bean.CustomGradientInfo;
import cn.vellelor.edu.paint.bean.DrawInfo;
import cn.vellelor.edu.paint.bean.ExtendDrawInfo;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.bean.PastePhotoSaveInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.listener.OnGetStickerBitmapFinishListener;
import cn.vellelor.edu.paint.listener.OnGetTextFinishListener;
import cn.vellelor.edu.paint.service.MainCanvasOP;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.paint.ui.DrawHorizontalViw;
import cn.vellelor.edu.paint.ui.DrawScrollView;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.paint.view.AppColorSelectDialog;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.AppMoreDialog;
import cn.vellelor.edu.paint.view.AppPastePhotoSelectDialog;
import cn.vellelor.edu.paint.view.AppShapeSettingDialog;
import cn.vellelor.edu.paint.view.BackgroundSelectDialog;
import cn.vellelor.edu.paint.view.ChangeLayerAlphaDialog;
import cn.vellelor.edu.paint.view.ClearCanvasDialog;
import cn.vellelor.edu.paint.view.CreateNewCanvasDialog;
import cn.vellelor.edu.paint.view.CustomCanvasLayout;
import cn.vellelor.edu.paint.view.CustomRotateAnim;
import cn.vellelor.edu.paint.view.EmojSelectDialog;
import cn.vellelor.edu.paint.view.EraseSettingDialog;
import cn.vellelor.edu.paint.view.ExitAppTipDialog;
import cn.vellelor.edu.paint.view.FillColorDialog;
import cn.vellelor.edu.paint.view.GradientBackgroundDialog;
import cn.vellelor.edu.paint.view.MoreLayerOpDialog;
import cn.vellelor.edu.paint.view.PaintSettingDialog;
import cn.vellelor.edu.paint.view.PaintSizeDialog;
import cn.vellelor.edu.paint.view.PhotoLevelDialog;
import cn.vellelor.edu.paint.view.SelfBackgroundDialog;
import cn.vellelor.edu.paint.view.ViewLayerDialog;
import cn.welrara.baselib.data.BaseConfigs;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.BitmapUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.DialogUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.huawei.stylus.penengine.eink.listener.IHwEinkListener;
import com.huawei.stylus.penengine.view.HwEinkSurfaceView;
import com.xinlan.imageeditlibrary.editimage.view.StickerItem;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("SimpleDateFormat")
public class PaintMainActivity extends PaintBaseActivity implements EasyPermissions.PermissionCallbacks, OnRecyclerItemClickListener<HeadOpInfo>, MainCanvasOP {

    // 拍照保存的图片路径
    public static String cameraPhotoPath;
    /**
     * Views marked with ViewInject are looked up by xUtils from the given layout ids. adLayout's
     * height counts toward getPopupOffset only while the ad layout is visible.
     */
    @ViewInject(R.id.ad_layout)
    private FrameLayout adLayout;
    /**
     * The close and VIP buttons are always shown or hidden together: both updateVipVisibility and
     * the iv_close click change the two at once.
     */
    @ViewInject(R.id.iv_close)
    private ImageView closeButton;
    @ViewInject(R.id.iv_vip)
    private ImageView vipButton;
    @ViewInject(R.id.layout_root)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.layout_main_head)
    private LinearLayout mainHeadLayout;
    @ViewInject(R.id.layout_main_bottom)
    private LinearLayout mainBottomLayout;
    @ViewInject(R.id.iv_main_head_paint)
    private ImageView mainHeadPaintButton;
    @ViewInject(R.id.iv_main_undo)
    private ImageView undoButton;
    @ViewInject(R.id.iv_main_redo)
    private ImageView redoButton;
    @ViewInject(R.id.iv_main_clear_canvas)
    private ImageView clearCanvasButton;
    @ViewInject(R.id.iv_main_text)
    private ImageView textButton;
    @ViewInject(R.id.iv_main_fill_color)
    private ImageView fillColorButton;
    @ViewInject(R.id.iv_main_save)
    private ImageView saveButton;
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
    @ViewInject(R.id.layout_horizontal_head)
    private LinearLayout horizontalHeadLayout;
    @ViewInject(R.id.iv_main_paint)
    private ImageView paintButton;
    @ViewInject(R.id.layout_bottom_paint)
    private LinearLayout bottomPaintLayout;
    @ViewInject(R.id.iv_main_color)
    private ImageView colorButton;
    @ViewInject(R.id.layout_bottom_color)
    private LinearLayout bottomColorLayout;
    @ViewInject(R.id.iv_main_erase)
    private ImageView eraseButton;
    @ViewInject(R.id.layout_bottom_erase)
    private LinearLayout bottomEraseLayout;
    @ViewInject(R.id.iv_main_shape)
    private ImageView shapeButton;
    @ViewInject(R.id.layout_bottom_shape)
    private LinearLayout bottomShapeLayout;
    @ViewInject(R.id.iv_main_sticker)
    private ImageView stickerButton;
    @ViewInject(R.id.layout_bottom_sticker)
    private LinearLayout bottomStickerLayout;
    @ViewInject(R.id.iv_main_background)
    private ImageView backgroundButton;
    @ViewInject(R.id.layout_bottom_background)
    private LinearLayout bottomBackgroundLayout;
    /**
     * Its children are the indicator lines under the bottom tools; resetToolIcons hides all of
     * them before a highlight method shows the one for its tool.
     */
    @ViewInject(R.id.layout_bottom_lines)
    private LinearLayout bottomLinesLayout;
    /**
     * Vertical scroller around the canvas. Its size on the first window focus becomes the
     * viewport, and its scrollY divided by the canvas scale gives the top edge of the visible
     * canvas area when a sticker or text is placed.
     */
    @ViewInject(R.id.scrollview)
    private DrawScrollView canvasScrollView;
    /**
     * Horizontal scroller; its scrollX divided by the canvas scaleX gives the canvas x at the left
     * edge of the visible area.
     */
    @ViewInject(R.id.horizontalscroll)
    private DrawHorizontalViw horizontalScrollView;
    /**
     * Container whose measured width and height are compared with the viewport to decide whether
     * the canvas can scroll on each axis when placing stickers and text.
     */
    @ViewInject(R.id.rl_canvas_content)
    private CustomCanvasLayout canvasContent;
    @ViewInject(R.id.view_line_paint)
    private View paintIndicatorLine;
    @ViewInject(R.id.view_line_erase)
    private View eraseIndicatorLine;
    @ViewInject(R.id.iv_paste_photo)
    private ImageView pastePhotoButton;
    /**
     * Overlay for pasted images; its bank holds the StickerItems that are drawn into the canvas
     * when pasting is confirmed, and is cleared on cancel or after the paste.
     */
    @ViewInject(R.id.stickerview)
    StickerView stickerView;
    @ViewInject(R.id.textstickerview)
    private TextStickerView textStickerView;
    @ViewInject(R.id.iv_cancel)
    private ImageView cancelButton;
    @ViewInject(R.id.iv_confirm)
    private ImageView confirmButton;
    /**
     * The canvas. It owns the layer list that the layer helpers here edit in place before calling
     * refreshLayers to recompose it.
     */
    @ViewInject(R.id.img_canvans)
    public DrawView drawView;
    @ViewInject(R.id.ll_paste_photo_op)
    private LinearLayout pastePhotoOpLayout;
    @ViewInject(R.id.zoom_control)
    private ZoomControls zoomControls;
    @ViewInject(R.id.zoom_seekbar)
    private SeekBar zoomSeekBar;
    @ViewInject(R.id.roat_seekbar)
    private SeekBar rotateSeekBar;
    /**
     * Shown by updateRestoreCanvasVisibility while the canvas is moved away from its home position
     * or scaled; tapping it calls resetCanvasTransform.
     */
    @ViewInject(R.id.layout_restore_canvas)
    private LinearLayout restoreCanvasLayout;
    @ViewInject(R.id.iv_background)
    private ImageView pasteBackgroundButton;
    /**
     * Pen-input surface sized to the canvas by resetEinkView; its points are forwarded to
     * drawView.onTouchEvent by the listener set in initLisener.
     */
    @ViewInject(R.id.view_draw_container)
    private HwEinkSurfaceView einkSurfaceView;
    @ViewInject(R.id.ll_paste_text_op)
    private LinearLayout pasteTextOpLayout;
    @ViewInject(R.id.iv_paste_text)
    private ImageView pasteTextButton;
    /**
     * Floating layers button, used in portrait on screens narrower than 350 dp. It is hidden while
     * a touch is in progress and shown again afterwards only on such screens; otherwise the header
     * layers button is used.
     */
    @ViewInject(R.id.iv_photo_level)
    private ImageView photoLevelButton;
    @ViewInject(R.id.iv_head_photo_level)
    private ImageView headPhotoLevelButton;
    @ViewInject(R.id.iv_text_cancel)
    private ImageView textCancelButton;
    @ViewInject(R.id.iv_text_background)
    private ImageView textBackgroundButton;
    @ViewInject(R.id.iv_text_confirm)
    private ImageView textConfirmButton;
    private PhotoLevelDialog photoLevelDialog;
    private AppMoreDialog moreDialog;
    private PaintSizeDialog paintSizeDialog;
    /**
     * True until onWindowFocusChanged has measured a non-zero viewport; after that the first-focus
     * setup never runs again.
     */
    public boolean firstFocus = true;
    /**
     * Paint mode values passed to DrawView. Raw values used elsewhere in this class: 2 with the
     * area-select toast, 4 for fill, 5 for text, 6 for paste photo and 7 for canvas move, each
     * matching the toast or call made when entering it.
     */
    public final int modePaint = 0;
    public final int modeErase = 1;
    public final int modeShape = 2;
    public final int modeDefault = 1;
    // 默认画布宽度
    private int defaultWidth = 480;
    // 默认画布高度
    private int defaultHeight = 800;
    // 画布宽度
    private int canvasWidth;
    // 画布高度
    private int canvasHeight;
    // 视口宽
    private int viewportWidth;
    // 视口高
    private int viewportHeight;
    /**
     * Canvas timestamp, the base name of the draft file (<time>.obj) and of the saved image. It is
     * set to now at startup, on a new canvas, on clear, when a saved work is reopened and after
     * each save, and taken from the file name when a draft is restored, so later saves delete that
     * same draft.
     */
    private long lastEditTime;
    // 画布初始的X值
    private float offsetX = 0;
    // 画布初始的Y值
    private float offsetY = 0;
    // 颜色选择弹框
    private AppColorSelectDialog colorSelectDialog;
    /**
     * Separate colour dialog for solid backgrounds, so its selection, backgroundColorInfo, stays
     * apart from the pen colour held in currentColorInfo.
     */
    private AppColorSelectDialog backgroundColorDialog;
    private BackgroundSelectDialog backgroundSelectDialog;
    private AppPastePhotoSelectDialog pastePhotoSelectDialog;
    private boolean vipAnimationPlayed;
    /**
     * Pen colour state handed back to the colour dialog so it reopens on the last choice; replaced
     * on every selection by setPaintColorInfo.
     */
    private ColorSelectInfo currentColorInfo;
    private ColorSelectInfo paletteColorInfo;
    private ColorSelectInfo backgroundColorInfo;
    private ChangeLayerAlphaDialog layerAlphaDialog;
    private final int maxAlpha = 255;
    private EmojSelectDialog emojiDialog;
    private ExitAppTipDialog exitTipDialog;
    private SelfBackgroundDialog selfBackgroundDialog;
    private GradientBackgroundDialog gradientBackgroundDialog;
    private AppCommonTipDialog doubleFingerTipDialog;
    // 缓存绘图时的对象数据
    private List<DrawInfo> drawInfos;
    /**
     * Old-format records only: drawInfos holds every DrawInfo read, fullImgDrawInfos the subset
     * marked as full images, and fullImgDrawIndex the position in drawInfos of the last of them.
     * All three are passed together to restoreDrawInfos.
     */
    private List<DrawInfo> fullImgDrawInfos;
    private int fullImgDrawIndex;
    private PaintSettingDialog paintSettingDialog;
    public String cropImagePath;
    private AppShapeSettingDialog shapeSettingDialog;
    private ClearCanvasDialog clearCanvasDialog;
    private EraseSettingDialog eraseSettingDialog;
    private FillColorDialog fillColorDialog;
    /**
     * Main-looper handler used for the 500 ms delayed sticker and text captures; onDestroy removes
     * everything still pending so those callbacks do not run after destroy.
     */
    private Handler handler;
    private ViewLayerDialog viewLayerDialog;
    private CreateNewCanvasDialog createCanvasDialog;
    private AppCommonTipDialog deleteLayerTipDialog;
    private AppCommonTipDialog clearLayerTipDialog;
    private MoreLayerOpDialog moreLayerOpDialog;
    /**
     * Streams shared between onNewIntent, which opens them and reads the leading CanvasInfo, and
     * loadSavedDrawings on an io thread, which reads the remaining records; the main-thread
     * subscriber closes both on success and on error.
     */
    private FileInputStream canvasInputStream;
    private ObjectInputStream objectInputStream;
    /**
     * Filled by loadSavedDrawings for new-format files and handed to drawView.restoreLayers once
     * loading returns 1.
     */
    private List<LayerInfo> layerInfos;
    /**
     * The layer the alpha dialog is editing. The dialog's listener writes to this field, not to a
     * captured layer, so it always targets the layer most recently shown.
     */
    private LayerInfo currentLayer;
    private CustomGradientInfo customGradientInfo;
    // 文字是否默认显示到中间
    private boolean centerTextMode = true;
    private int stateFlag = 0;
    private Disposable pauseDisposable;
    private Disposable destroyDisposable;
    /**
     * The running load of a saved work or draft; a new load disposes the previous one first, and
     * onDestroy disposes it.
     */
    private Disposable loadDisposable;

    /**
     * Opens the system details page for this package; the dialog and which parameters only match
     * the dialog click listener signature and are not read.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        ActivityUtils.startActivity(this, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_paint_main_activity_2;
    }

    /**
     * Colour dialog callback, passed as a method reference: keeps the colour of every tab so the
     * dialog can reopen on them, and gives only selectedColor to the pen.
     */
    private void setPaintColorInfo(int colorType, int commonColor, int pickerColor, int rgbColor, int recentColor, int selectedColor) {
        currentColorInfo = new ColorSelectInfo(colorType, commonColor, pickerColor, rgbColor, recentColor, selectedColor);
        drawView.setColor(selectedColor);
    }

    // 把当前图层与上一图层合并
    private void mergeWithPreviousLayer(int index) {
        // Works on the DrawView's own list in place: the layers before index − 1 and after index
        // are kept and the pair is replaced by one new layer. Index 0 has no previous layer and
        // returns with nothing changed; a null or empty list does nothing.
        List<LayerInfo> layerInfos = drawView.getLayerInfos();
        if (layerInfos != null && layerInfos.size() != 0) {
            int previousIndex = index - 1;
            if (previousIndex < 0) {
                return;
            }
            int nextIndex = index + 1;
            // Layers after the current one, or an empty list when index is the last. Example with
            // five layers and index 2: top is [0], the pair is 1 and 2, bottom is [3, 4], and the
            // list becomes [0, merged, 3, 4].
            ArrayList<LayerInfo> bottomLayerInfos = nextIndex >= layerInfos.size() ? new ArrayList<>()
                    : new ArrayList<>(layerInfos.subList(nextIndex, layerInfos.size()));
            ArrayList<LayerInfo> topLayerInfos = new ArrayList<>(layerInfos.subList(0, previousIndex));
            LayerInfo currentLayerInfo = layerInfos.get(index);
            LayerInfo previousLayerInfo = layerInfos.get(previousIndex);
            Bitmap currentBitmap = currentLayerInfo.getBitmap();
            Bitmap previousBitmap = previousLayerInfo.getBitmap();
            // The merged bitmap takes the current layer's size. Both bitmaps are drawn at 0,0, the
            // previous layer first, so the current layer's pixels sit on top where they overlap.
            Bitmap mergedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            List<DrawInfo> mergedDrawInfos = new ArrayList<>();
            // The merged layer's history holds two full-image records, both mode 8 and image type
            // 11 at 0,0: a snapshot of the previous bitmap, then the merged bitmap, each given its
            // pixels through saveImgDataToFile.
            DrawInfo previousDrawInfo = new DrawInfo();
            previousDrawInfo.setMode(8);
            previousDrawInfo.setImgType(11);
            previousDrawInfo.setOriginImgType(11);
            previousDrawInfo.setImgX(0.0F);
            previousDrawInfo.setImgY(0.0F);
            previousDrawInfo.setImgWidth(previousBitmap.getWidth());
            previousDrawInfo.setImgHeight(previousBitmap.getHeight());
            previousDrawInfo.saveImgDataToFile(previousBitmap, true);
            mergedDrawInfos.add(previousDrawInfo);
            Canvas canvas = new Canvas(mergedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawBitmap(previousBitmap, 0.0F, 0.0F, paint);
            canvas.drawBitmap(currentBitmap, 0.0F, 0.0F, paint);
            DrawInfo mergedDrawInfo = new DrawInfo();
            mergedDrawInfo.setMode(8);
            mergedDrawInfo.setImgType(11);
            mergedDrawInfo.setOriginImgType(11);
            mergedDrawInfo.setImgX(0.0F);
            mergedDrawInfo.setImgY(0.0F);
            mergedDrawInfo.setImgWidth(mergedBitmap.getWidth());
            mergedDrawInfo.setImgHeight(mergedBitmap.getHeight());
            mergedDrawInfo.saveImgDataToFile(mergedBitmap, true);
            mergedDrawInfos.add(mergedDrawInfo);
            // The merged layer keeps only the previous layer's hidden flag; its cancel and
            // full-image lists start empty and its last full-image index is −1.
            LayerInfo mergedLayerInfo = new LayerInfo(previousLayerInfo.isHide(), mergedBitmap, mergedDrawInfos, new ArrayList<>(), new ArrayList<>(), -1);
            layerInfos.clear();
            layerInfos.addAll(topLayerInfos);
            layerInfos.add(mergedLayerInfo);
            layerInfos.addAll(bottomLayerInfos);
            // The dialog is handed the same list object again and redrawn, then the canvas
            // recomposes its layers from the edited list.
            photoLevelDialog.setLayerInfos(layerInfos);
            photoLevelDialog.refresh();
            drawView.refreshLayers();
        }
    }

    /**
     * Swaps the layer at index with the one before it in the list; index 0 returns unchanged.
     * Example: index 2 of [a, b, c] gives [a, c, b].
     */
    private void swapWithPreviousLayer(int index) {
        List<LayerInfo> layerInfos = drawView.getLayerInfos();
        if (layerInfos != null && layerInfos.size() != 0) {
            int previousIndex = index - 1;
            if (previousIndex < 0) {
                return;
            }
            LayerInfo layerInfo = layerInfos.get(previousIndex);
            layerInfos.set(previousIndex, layerInfos.get(index));
            layerInfos.set(index, layerInfo);
            photoLevelDialog.setLayerInfos(layerInfos);
            photoLevelDialog.refresh();
            drawView.refreshLayers();
        }
    }

    /**
     * Mirror of the previous swap: the layer moves one place toward the end of the list, and the
     * last index returns unchanged.
     */
    private void swapWithNextLayer(int index) {
        List<LayerInfo> layerInfos = drawView.getLayerInfos();
        if (layerInfos != null && layerInfos.size() != 0) {
            int nextIndex = index + 1;
            if (nextIndex >= layerInfos.size()) {
                return;
            }
            LayerInfo layerInfo = layerInfos.get(nextIndex);
            layerInfos.set(nextIndex, layerInfos.get(index));
            layerInfos.set(index, layerInfo);
            photoLevelDialog.setLayerInfos(layerInfos);
            photoLevelDialog.refresh();
            drawView.refreshLayers();
        }
    }

    // 返回1表示读取到新版图层数据，0表示旧版绘制数据，-1表示无法识别
    private int loadSavedDrawings() throws Exception {
        // Runs on an io thread after onNewIntent has consumed the leading CanvasInfo, so this read
        // gets the first record, and its type picks the format.
        Object obj = objectInputStream.readObject();

        // New format: a chain of LayerInfo objects, each pointing at a bitmap file by path.
        // Reading stops at the first layer whose path is empty, missing or not decodable (that
        // layer is dropped), at end of file, or at any read error; the layers collected so far are
        // kept and 1 is still returned.
        if (obj instanceof LayerInfo) {
            Log.i("PaintMainActivity", "编辑新版作品");
            layerInfos = new ArrayList<>();
            LayerInfo layerInfo = (LayerInfo) obj;
            while (layerInfo != null) {
                String path = layerInfo.getLayerPath();
                if (!TextUtils.isEmpty(path)) {
                    if (new File(path).exists()) {
                        Bitmap bitmap = BitmapUtils.decodeFile(path);
                        if (bitmap != null) {
                            // A mutable ARGB_8888 copy is what the layer keeps, so the restored
                            // layer can be drawn on; a failed copy stops reading like a missing
                            // file.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            if (bitmap != null) {
                                layerInfo.setBitmap(bitmap);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
                // Rebuilds the in-memory history helpers from the saved records: full-image
                // records are collected in order and the index of the last one is kept, −1 if
                // there is none. Example: records [stroke, full, stroke, full, stroke] give two
                // full records and index 3.
                List<DrawInfo> drawInfoList = layerInfo.getSaveDrawInfos();
                List<DrawInfo> fullImgDrawInfoList = new ArrayList<>();
                int lastFullImgDrawIndex = -1;
                if (drawInfoList != null && drawInfoList.size() > 0) {
                    for (int i = 0; i < drawInfoList.size(); i++) {
                        DrawInfo drawInfo = drawInfoList.get(i);
                        ExtendDrawInfo extendDrawInfo = drawInfo.getExtendDrawInfo();
                        if (extendDrawInfo != null && extendDrawInfo.isFullImg()) {
                            fullImgDrawInfoList.add(drawInfo);
                            lastFullImgDrawIndex = i;
                        }
                    }
                }
                layerInfo.setLastFullImgIndex(lastFullImgDrawIndex);
                layerInfo.setFullImageDrawInfos(fullImgDrawInfoList);
                layerInfo.setCancelDrawInfos(new ArrayList<>());
                layerInfos.add(layerInfo);

                try {
                    layerInfo = (LayerInfo) objectInputStream.readObject();
                } catch (EOFException ex) {
                    break;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    break;
                }
            }
            return 1;
        } else if (obj instanceof DrawInfo) {
            Log.i("PaintMainActivity", "编辑旧版作品");
            DrawInfo drawInfo = (DrawInfo) obj;
            while (drawInfo != null) {
                drawInfo.changeToMemoryObject();
                ExtendDrawInfo extendDrawInfo = drawInfo.getExtendDrawInfo();
                if (extendDrawInfo != null && extendDrawInfo.isFullImg()) {
                    fullImgDrawInfos.add(drawInfo);
                }
                drawInfos.add(drawInfo);
                try {
                    drawInfo = (DrawInfo) objectInputStream.readObject();
                } catch (EOFException ex) {
                    break;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    break;
                }
            }
            // 得到最后一张画完的图片的信息
            if (fullImgDrawInfos.size() > 0) {
                // indexOf finds the position by equality in drawInfos. Example: full-image records
                // at positions 1 and 4 give fullImgDrawIndex 4.
                DrawInfo lastFullImgDrawInfo = fullImgDrawInfos.get(fullImgDrawInfos.size() - 1);
                fullImgDrawIndex = drawInfos.indexOf(lastFullImgDrawInfo);
            }
            return 0;
        } else {
            // Neither type: nothing is loaded, and the subscriber restores nothing for −1.
            return -1;
        }
    }

    /**
     * Applies canvasWidth and canvasHeight after a size is typed or read from a file: the canvas
     * and both overlays get that size, the canvas is cleared with a white background, zoom goes
     * back to 1 and all three are centred in the viewport. Zero or negative sizes leave everything
     * untouched.
     */
    private void resizeCanvasLayout() {
        if (canvasWidth > 0 && canvasHeight > 0) {
            defaultWidth = canvasWidth;
            defaultHeight = canvasHeight;

            // 把画布设置到窗口的中间
            float centerOffsetX = (viewportWidth - canvasWidth) * 1.0f / 2;
            // Example: viewport 1080x1600 and canvas 800x1200 give offsets 140 and 200; a canvas
            // larger than the viewport would get negative offsets.
            float centerOffsetY = (viewportHeight - canvasHeight) * 1.0f / 2;
            Log.i("PaintMainActivity", "resetUI->offsetX:" + centerOffsetX);
            Log.i("PaintMainActivity", "resetUI->offsetY:" + centerOffsetY);
            RelativeLayout.LayoutParams drawViewLayoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
            drawViewLayoutParams.width = canvasWidth;
            drawViewLayoutParams.height = canvasHeight;
            drawView.setLayoutParams(drawViewLayoutParams);
            // These offsets become the home position that resetCanvasTransform returns to and
            // updateRestoreCanvasVisibility compares against.
            offsetX = centerOffsetX;
            offsetY = centerOffsetY;
            RelativeLayout.LayoutParams stickerViewLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            stickerViewLayoutParams.width = canvasWidth;
            stickerViewLayoutParams.height = canvasHeight;
            stickerView.setLayoutParams(stickerViewLayoutParams);
            RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textStickerView.getLayoutParams();
            textViewLayoutParams.width = canvasWidth;
            textViewLayoutParams.height = canvasHeight;
            textStickerView.setLayoutParams(textViewLayoutParams);
            // 更新参数后，先清除画布
            drawView.clearCanvas();
            drawView.setImageDrawable(new ColorDrawable(Color.WHITE));
            drawView.setPaintMode(modePaint);
            // 重置缩放，因为更换画布后，要重新对齐
            drawView.setScaleX(1.0f);
            drawView.setScaleY(1.0f);
            stickerView.setScaleX(1.0f);
            stickerView.setScaleY(1.0f);
            textStickerView.setScaleX(1.0f);
            textStickerView.setScaleY(1.0f);
            // 更新画布的X\Y的位置
            drawView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, like the two below, so the position is applied after the layout pass
                    // that the new size triggers.
                    drawView.setX(offsetX);
                    drawView.setY(offsetY);
                }
            });

            stickerView.post(new Runnable() {
                @Override
                public void run() {
                    stickerView.setX(offsetX);
                    stickerView.setY(offsetY);
                }
            });

            textStickerView.post(new Runnable() {
                @Override
                public void run() {
                    textStickerView.setX(offsetX);
                    textStickerView.setY(offsetY);
                }
            });

            // Zoom controls are hidden and move-canvas mode is switched off for the resized
            // canvas.
            hideSeekBars();
            resetCanvasMove();
        }
    }

    /**
     * Returns canvas and overlays to the home offsets and scale 1, undoing two-finger moves and
     * zoom, then hides the restore button.
     */
    private void resetCanvasTransform() {
        Log.i("PaintMainActivity", "restoreCanvas");
        drawView.setY(offsetY);
        drawView.setX(offsetX);
        drawView.setScaleX(1.0f);
        drawView.setScaleY(1.0f);
        textStickerView.setY(offsetY);
        textStickerView.setX(offsetX);
        textStickerView.setScaleX(1.0f);
        textStickerView.setScaleY(1.0f);
        stickerView.setY(offsetY);
        stickerView.setX(offsetX);
        stickerView.setScaleX(1.0f);
        stickerView.setScaleY(1.0f);
        restoreCanvasLayout.setVisibility(View.GONE);
    }

    /**
     * Closes the layers dialog first so the alpha dialog does not open on top of it.
     */
    private void startLayerAlphaChange(LayerInfo layerInfo) {
        Log.i("PaintMainActivity", "changeLayerAlpha->当前图层透明度：" + layerInfo.getLayerAlpha());
        if (photoLevelDialog != null && photoLevelDialog.isShowing()) {
            photoLevelDialog.dismiss();
        }
        showLayerAlphaDialog(layerInfo);
    }

    /**
     * Every highlight helper starts from resetToolIcons, then marks its own tool. This one sets
     * the same normal backgrounds as highlightIdleHead, so no tool is shown as selected.
     */
    private void highlightFillHead() {
        resetToolIcons();
        fillColorButton.setBackgroundResource(R.drawable.head_item_bg);
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_bg);
    }

    /**
     * 高亮显示橡皮擦的图标
     */
    private void highlightEraseHead() {
        resetToolIcons();
        fillColorButton.setBackgroundResource(R.drawable.head_item_bg);
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_bg);
        eraseButton.setImageResource(R.drawable.ic_main_erase_selected);
        headEraseButton.setImageResource(R.drawable.ic_main_erase_selected);
        eraseIndicatorLine.setVisibility(View.VISIBLE);
    }

    /**
     * Puts every bottom and header tool icon back to its normal image and hides every indicator
     * line. It does not touch the backgrounds of the fill and head-paint buttons; each caller sets
     * those.
     */
    private void resetToolIcons() {
        for (int i = 0; i < bottomLinesLayout.getChildCount(); i++) {
            View view = bottomLinesLayout.getChildAt(i);
            view.setVisibility(View.INVISIBLE);
        }
        paintButton.setImageResource(R.drawable.ic_main_paint_normal);
        headPaintButton.setImageResource(R.drawable.ic_main_paint_normal);
        colorButton.setImageResource(R.drawable.ic_main_color_normal);
        headColorButton.setImageResource(R.drawable.ic_main_color_normal);
        eraseButton.setImageResource(R.drawable.ic_main_erase_normal);
        headEraseButton.setImageResource(R.drawable.ic_main_erase_normal);
        shapeButton.setImageResource(R.drawable.ic_main_shape_normal);
        headShapeButton.setImageResource(R.drawable.ic_main_shape_normal);
        stickerButton.setImageResource(R.drawable.ic_main_sticker_normal);
        headStickerButton.setImageResource(R.drawable.ic_main_sticker_normal);
        backgroundButton.setImageResource(R.drawable.ic_main_background_normal);
        headBackgroundButton.setImageResource(R.drawable.ic_main_background_normal);
    }

    /**
     * Fill mode: only the fill button gets the pressed background.
     */
    private void highlightPressedHead() {
        resetToolIcons();
        fillColorButton.setBackgroundResource(R.drawable.head_item_pressed_bg);
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_bg);
    }

    /**
     * Inserts a copy directly after index. The copy is built from Bitmap.createBitmap of the
     * source bitmap and cloned saved and full-image record lists, keeps the source's hidden flag
     * and last full-image index, and starts with an empty cancel list.
     */
    private void duplicateLayer(int index) {
        List<LayerInfo> layerInfos = drawView.getLayerInfos();
        if (layerInfos != null && layerInfos.size() != 0) {
            // Without a valid VIP at most two layers are allowed, so copying is refused once more
            // than one layer exists. Example: one layer allows a copy; two layers show the limit
            // tip.
            if (!BaseAppUtils.isVipValid() && layerInfos.size() > 1) {
                showLayerLimitTip();
                return;
            }

            LayerInfo sourceLayer = layerInfos.get(index);
            // 复制
            LayerInfo copyLayerInfo = new LayerInfo(sourceLayer.isHide(),
                    Bitmap.createBitmap(sourceLayer.getBitmap()),
                    PaintAppUtils.cloneDrawInfoList(sourceLayer.getSaveDrawInfos()),
                    new ArrayList<>(),
                    PaintAppUtils.cloneDrawInfoList(sourceLayer.getFullImageDrawInfos()),
                    sourceLayer.getLastFullImgIndex());

            int copyIndex = index + 1;
            // Copying the last layer simply appends; otherwise the list is rebuilt so the copy
            // lands at index + 1. Example: copying index 0 of [a, b, c] gives [a, a', b, c].
            if (copyIndex >= layerInfos.size()) {
                layerInfos.add(copyLayerInfo);
            } else {
                ArrayList<LayerInfo> bottomLayerInfos = new ArrayList<>(layerInfos.subList(copyIndex, layerInfos.size()));
                ArrayList<LayerInfo> topLayerInfos = new ArrayList<>(layerInfos.subList(0, copyIndex));
                layerInfos.clear();
                layerInfos.addAll(topLayerInfos);
                layerInfos.add(copyLayerInfo);
                layerInfos.addAll(bottomLayerInfos);
            }
            photoLevelDialog.setLayerInfos(layerInfos);
            photoLevelDialog.refresh();
            drawView.refreshLayers();
        }
    }

    private void highlightIdleHead() {
        resetToolIcons();
        fillColorButton.setBackgroundResource(R.drawable.head_item_bg);
        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_bg);
    }

    private void highlightPaintHead() {
        resetToolIcons();
        fillColorButton.setBackgroundResource(R.drawable.head_item_bg);
        paintButton.setImageResource(R.drawable.ic_main_paint_selected);
        headPaintButton.setImageResource(R.drawable.ic_main_paint_selected);
        paintIndicatorLine.setVisibility(View.VISIBLE);

        mainHeadPaintButton.setBackgroundResource(R.drawable.head_item_pressed_bg);
    }

    /**
     * The toast and icon highlight happen only on a real switch to erase; area selection is reset,
     * seek bars hidden, move mode cleared and the eraser settings dialog opened on every call.
     */
    private void enterEraseMode() {
        if (drawView.getPaintMode() != modeErase) {
            drawView.setPaintMode(modeErase);
            ViewUtils.showToastById(R.string.eraser_mode);
            highlightEraseHead();
        }
        drawView.resetAreaSelect();
        hideSeekBars();
        resetCanvasMove();
        showEraseSettingDialog();
    }

    // 进入画笔模式
    private void enterPaintMode() {
        // The toast appears only on a real switch to paint; the paint highlight is applied on
        // every call, even when already painting.
        if (drawView.getPaintMode() != modePaint) {
            drawView.setPaintMode(modePaint);
            ViewUtils.showToastById(R.string.paint_mode);
        }
        hideSeekBars();
        resetCanvasMove();
        highlightPaintHead();
    }

    /**
     * 弹框显示需要清空画布的视图
     */
    private void showClearCanvasDialog() {
        if (clearCanvasDialog == null) {
            clearCanvasDialog = new ClearCanvasDialog(PaintMainActivity.this);
        }
        // The listener is set again on each show. Confirming clears the canvas and starts a new
        // canvas timestamp, so the next draft or save uses a new file name.
        clearCanvasDialog.setOnConfirmListener(new ClearCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                lastEditTime = System.currentTimeMillis();
                drawView.clearCanvas();
            }
        });
        clearCanvasDialog.show();
    }

    private void showClearLayerDialog(int index) {
        if (clearLayerTipDialog == null) {
            clearLayerTipDialog = new AppCommonTipDialog(this);
            clearLayerTipDialog.setTitleRes(R.string.tip);
            clearLayerTipDialog.setMessageRes(R.string.confirm_clear_layer_tip);
            clearLayerTipDialog.setYesLabelRes(R.string.yes);
            clearLayerTipDialog.setNoLabelRes(R.string.no);
        }
        // The listener is replaced on each show so it captures the current index. It fetches the
        // layer list again at confirm time, so index is applied to the list as it is then.
        clearLayerTipDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                List<LayerInfo> layerInfos = drawView.getLayerInfos();
                if (layerInfos != null && layerInfos.size() != 0) {
                    drawView.clearLayer(layerInfos.get(index));
                    photoLevelDialog.setLayerInfos(layerInfos);
                    photoLevelDialog.refresh();
                    drawView.refreshLayers();
                }
            }
        });
        clearLayerTipDialog.show();
    }

    private void showDeleteLayerDialog(int index) {
        if (deleteLayerTipDialog == null) {
            deleteLayerTipDialog = new AppCommonTipDialog(this);
            deleteLayerTipDialog.setTitleRes(R.string.tip);
            deleteLayerTipDialog.setMessageRes(R.string.confirm_delete_layer_tip);
            deleteLayerTipDialog.setYesLabelRes(R.string.yes);
            deleteLayerTipDialog.setNoLabelRes(R.string.no);
        }
        // Removes by position from the DrawView's list itself; index comes from the layers dialog
        // or the more-ops dialog that opened this one.
        deleteLayerTipDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                List<LayerInfo> layerInfos = drawView.getLayerInfos();
                if (layerInfos != null && layerInfos.size() != 0) {
                    layerInfos.remove(index);
                    photoLevelDialog.setLayerInfos(layerInfos);
                    photoLevelDialog.refresh();
                    drawView.refreshLayers();
                }
            }
        });
        deleteLayerTipDialog.show();
    }

    private void showExitDialog() {
        if (exitTipDialog == null) {
            exitTipDialog = new ExitAppTipDialog(this);
        }
        // Not cancelable, so back presses and outside taps do not close the exit prompt.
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
     * The dialog is reused; layer, index, count and listener are set fresh before each show. Every
     * action routes to the same helpers the layers dialog uses, and preview opens the layer
     * viewer.
     */
    private void showMoreLayerOpDialog(int index, LayerInfo layerInfo) {
        if (moreLayerOpDialog == null) {
            moreLayerOpDialog = new MoreLayerOpDialog(this);
        }
        moreLayerOpDialog.setLayerInfo(layerInfo);
        moreLayerOpDialog.setLayerIndex(index);
        moreLayerOpDialog.setLayerCount(drawView.getLayerInfos().size());
        moreLayerOpDialog.setLayerOpListener(new MoreLayerOpDialog.LayerOpListener() {
            @Override
            public void onClearLayer(int position) {
                showClearLayerDialog(position);
            }

            @Override
            public void onDeleteLayer(int position) {
                showDeleteLayerDialog(position);
            }

            @Override
            public void onChangeAlpha(LayerInfo info) {
                startLayerAlphaChange(info);
            }

            @Override
            public void onMergeLayer(int position) {
                mergeWithPreviousLayer(position);
            }

            @Override
            public void onMoveToPrevious(int position) {
                swapWithPreviousLayer(position);
            }

            @Override
            public void onMoveToNext(int position) {
                swapWithNextLayer(position);
            }

            @Override
            public void onCopyLayer(int position) {
                duplicateLayer(position);
            }

            @Override
            public void onPreview(int position, LayerInfo info) {
                showViewLayerDialog(info);
            }
        });
        moreLayerOpDialog.show();
    }

    /**
     * Camera capture for a background, request code 1. The photo is written to a random jpg name
     * at the external storage root, remembered in cameraPhotoPath for the result handler.
     */
    private void openCamera() {
        cameraPhotoPath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
        // The FileProvider uri is built on every version; below Android N a plain file uri
        // replaces it.
        Uri cameraPath = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cameraPhotoPath));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraPath = Uri.fromFile(new File(cameraPhotoPath));
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed activity answers ACTION_IMAGE_CAPTURE a toast is shown and nothing is
        // started.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intentCamera, 0);
        if (activities == null || activities.size() == 0) {
            ViewUtils.showToastById(R.string.no_install_camera_app);
        } else {
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
            ActivityUtils.startActivityForResult(this, intentCamera, 1);
        }
    }

    /**
     * Shows the restore button when the position differs from the home offsets or the scale from 1
     * on either axis. Only drawView is checked because every move and zoom here applies the same
     * change to both overlays.
     */
    private void updateRestoreCanvasVisibility() {
        boolean isShow = false;
        if (Math.abs(drawView.getX() - offsetX) > 0.0f) {
            isShow = true;
        } else if (Math.abs(drawView.getY() - offsetY) > 0.0f) {
            isShow = true;
        } else if (Math.abs(drawView.getScaleX() - 1.0f) > 0.0f) {
            isShow = true;
        } else if (Math.abs(drawView.getScaleY() - 1.0f) > 0.0f) {
            isShow = true;
        }
        restoreCanvasLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Both buttons are hidden if the user closed the ad bar or VIP is valid; otherwise they are
     * shown. The rotate animation, 500 ms repeated 4 more times for 2.5 s in all, plays once per
     * activity instance.
     */
    private void updateVipVisibility() {
        if (SharedPreferenceService.isAdClosed()) {
            closeButton.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);
        } else {
            if (!BaseAppUtils.isVipValid()) {
                closeButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.VISIBLE);
                if (!vipAnimationPlayed) {
                    vipAnimationPlayed = true;
                    Animation rotateAnimation = CustomRotateAnim.create();
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setRepeatCount(4);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    vipButton.startAnimation(rotateAnimation);
                }
            } else {
                closeButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is created once with setPaintColorInfo as its callback, then refreshed with the
     * current selection. Bottom margin is 0 in landscape; in portrait the 42 dp set first is
     * replaced by getPopupOffset, the height of the visible ad and bottom bars.
     */
    private void showColorDialog() {
        if (colorSelectDialog == null) {
            colorSelectDialog = new AppColorSelectDialog(PaintMainActivity.this, this::setPaintColorInfo);
        }
        colorSelectDialog.setSelectInfo(currentColorInfo);
        colorSelectDialog.setTitleText(getString(R.string.paint_color));
        colorSelectDialog.setBottomMargin(PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42.0F));
        if (!PaintAppUtils.isLandscape(x.app())) {
            colorSelectDialog.setBottomMargin(getPopupOffset());
        }
        colorSelectDialog.show();
    }

    private void showPaintSettingDialog() {
        if (paintSettingDialog == null) {
            paintSettingDialog = new PaintSettingDialog(this);
        }
        paintSettingDialog.show();
    }

    /**
     * Same steps as openCamera, but with request code 1001, so the result first enters paste-photo
     * mode and the photo becomes a sticker; any failure is only logged.
     */
    private void openCameraForResult() {
        try {
            cameraPhotoPath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
            Uri cameraPath = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cameraPhotoPath));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraPath = Uri.fromFile(new File(cameraPhotoPath));
            }
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intentCamera, 0);
            if (activities == null || activities.size() == 0) {
                ViewUtils.showToastById(R.string.no_install_camera_app);
            } else {
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
                ActivityUtils.startActivityForResult(this, intentCamera, 1001);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showPaintSizeDialog() {
        if (paintSizeDialog == null) {
            paintSizeDialog = new PaintSizeDialog(this, new PaintSizeDialog.OnPaintSizeChangeListener() {
                @Override
                public void onPaintSizeChange(int size) {
                    drawView.setPenSize(size);
                }
            });
        }
        // The pen size is read back from drawView before every show, truncated to int.
        paintSizeDialog.setPaintSize((int) drawView.getPenSize());
        paintSizeDialog.show();
    }

    /**
     * The layers dialog and its listener are created once; each show refreshes the thumbnail
     * aspect ratio and the layer list from drawView.
     */
    private void showPhotoLevelDialog() {
        Log.i("PaintMainActivity", "showPhotoLevelView");
        if (photoLevelDialog == null) {
            photoLevelDialog = new PhotoLevelDialog(this);
            photoLevelDialog.setOnLayerListener(new PhotoLevelDialog.OnLayerListener() {
                @Override
                public void onClearLayer(int position) {
                    Log.i("PaintMainActivity", "清空图层:" + position);
                    showClearLayerDialog(position);
                }

                @Override
                public void onDeleteLayer(int position) {
                    Log.i("PaintMainActivity", "删除图层:" + position);
                    showDeleteLayerDialog(position);
                }

                @Override
                public void onPreviewLayer(LayerInfo layerInfo) {
                    Log.i("PaintMainActivity", "预览图层");
                    showViewLayerDialog(layerInfo);
                }

                @Override
                public void onMoreOp(int position, LayerInfo layerInfo) {
                    Log.i("PaintMainActivity", "更多操作:" + position);
                    showMoreLayerOpDialog(position, layerInfo);
                }

                @Override
                public void onLayerVisibilityChanged(int position, LayerInfo layerInfo) {
                    if (layerInfo.isHide()) {
                        Log.i("PaintMainActivity", "隐藏图层:" + position);
                    } else {
                        Log.i("PaintMainActivity", "显示图层");
                    }
                    drawView.refreshLayers();
                }

                @Override
                public void onAddLayer() {
                    List<LayerInfo> layerInfos = drawView.getLayerInfos();
                    // Same limit as copying: without a valid VIP, adding is refused once two
                    // layers exist.
                    if (!BaseAppUtils.isVipValid() && layerInfos != null && layerInfos.size() > 1) {
                        showLayerLimitTip();
                        return;
                    }
                    drawView.addLayer();
                    photoLevelDialog.setLayerInfos(drawView.getLayerInfos());
                    photoLevelDialog.refresh();
                }
            });
        }
        // Ratio of the canvas view's width to its height; example: 800x1200 gives about 0.667.
        photoLevelDialog.setAspectRatio(drawView.getWidth() * 1.0F / drawView.getHeight());
        photoLevelDialog.setLayerInfos(drawView.getLayerInfos());
        photoLevelDialog.show();
    }

    /**
     * currentLayer is set before the listener, because the listener writes to that field. Each
     * alpha change is applied at once and the layers recomposed.
     */
    private void showLayerAlphaDialog(LayerInfo layerInfo) {
        currentLayer = layerInfo;
        if (layerAlphaDialog == null) {
            layerAlphaDialog = new ChangeLayerAlphaDialog(this);
        }
        layerAlphaDialog.setLayerAlpha(layerInfo.getLayerAlpha());
        layerAlphaDialog.setOnLayerAlphaChangeListener(new ChangeLayerAlphaDialog.OnLayerAlphaChangeListener() {
            @Override
            public void onLayerAlphaChange(int layerAlpha) {
                Log.i("PaintMainActivity", "当前透明度值:" + layerAlpha);
                currentLayer.setLayerAlpha(layerAlpha);
                drawView.refreshLayers();
            }
        });
        layerAlphaDialog.show();
    }

    /**
     * Resets state before the first layout: canvas size 0, so the eink sizing and the first focus
     * fill it from the views; all three colour infos black; a fresh timestamp; and half the screen
     * as the decode target size until the viewport is known.
     */
    private void initData() {
        // 初始化Handler，只操作UI，不耗时操作
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {

            }
        };
        // Registers this class as the launch activity in the shared base library globals.
        BaseGlobalValue.launchActivityClass = this.getClass();
        canvasWidth = 0;
        canvasHeight = 0;
        currentColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        paletteColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        backgroundColorInfo = new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
        lastEditTime = System.currentTimeMillis();
        defaultWidth = DeviceUtils.getScreenWidth(x.app()) / 2;
        defaultHeight = DeviceUtils.getScreenHeight(x.app()) / 2;
    }

    private void showViewLayerDialog(LayerInfo layerInfo) {
        if (viewLayerDialog == null) {
            viewLayerDialog = new ViewLayerDialog(this);
        }
        viewLayerDialog.setLayerInfo(layerInfo);
        viewLayerDialog.show();
    }

    /**
     * Zoom buttons step the scale by 0.2; every clickable view goes to setClickListeners, whose
     * clicks arrive in onViewClick. Some views appear in more than one call.
     */
    private void initLisener() {
        zoomControls.setOnZoomInClickListener(view -> onZoomInClick(view));
        zoomControls.setOnZoomOutClickListener(view -> onZoomOutClick(view));
        setClickListeners(cancelButton, confirmButton, pastePhotoButton, confirmButton,
                pasteBackgroundButton, textCancelButton, textConfirmButton);
        setClickListeners(textBackgroundButton, pasteTextButton, closeButton, vipButton, undoButton, redoButton);
        setClickListeners(clearCanvasButton, textButton, fillColorButton, saveButton, moreButton);
        setClickListeners(bottomPaintLayout, bottomColorLayout, bottomEraseLayout, bottomShapeLayout);
        setClickListeners(bottomStickerLayout, bottomBackgroundLayout, mainHeadPaintButton);
        setClickListeners(headPaintButton, headColorButton, headEraseButton, headBackgroundButton, headStickerButton);
        setClickListeners(headBackgroundButton, headShapeButton, restoreCanvasLayout, photoLevelButton);
        setClickListeners(headPhotoLevelButton);
        // When a stroke ends the draft is saved through the application's draft service. The
        // floating layers button is hidden during touches and brought back afterwards only on
        // small screens, matching initDrawAreaSize.
        drawView.setUserTouchListener(new DrawView.OnUserTouchListener() {
            @Override
            public void onTouchFinish() {
                // 一笔画完，保存草稿
                PaintApplication.getInstance().getDraftService().saveDraft(PaintMainActivity.this, drawView);
                if (isSmallScreen()) {
                    photoLevelButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTouchStart() {
                photoLevelButton.setVisibility(View.GONE);
            }
        });
        canvasContent.setUserTouchListener(new CustomCanvasLayout.OnUserTouchListener() {
            @Override
            public void onTouchFinish() {
                if (isSmallScreen()) {
                    photoLevelButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTouchStart() {
                photoLevelButton.setVisibility(View.GONE);
            }
        });
        // Pen input from the e-ink surface is replayed into drawView as ordinary touch events; the
        // other callbacks only log.
        einkSurfaceView.setHwEinkListener(new IHwEinkListener() {
            @Override
            public void onAddPoint(MotionEvent event) {
                Log.i("PaintMainActivity", "onAddPoint");
                if (drawView != null) {
                    drawView.onTouchEvent(event);
                }
            }

            @Override
            public void onSelectCancel() {
                Log.i("PaintMainActivity", "onSelectCancel");
            }

            @Override
            public void onSelectComplete() {
                Log.i("PaintMainActivity", "onSelectComplete");
            }

            @Override
            public void onStepChanged(int undoSteps) {
                Log.i("PaintMainActivity", "onStepChanged");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("PaintMainActivity", "surfaceChanged");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("PaintMainActivity", "surfaceCreated");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("PaintMainActivity", "surfaceDestroyed");
            }
        });
    }

    /**
     * Builds the header from the visible head ops and picks the toolbar layout: landscape uses the
     * horizontal header and the header layers button; portrait uses the bottom bar, with the
     * floating layers button instead on screens under 350 dp.
     */
    private void initDrawAreaSize() {
        drawView.setImageDrawable(new ColorDrawable(Color.WHITE));
        // 缩放控制初始隐藏
        zoomControls.setVisibility(View.INVISIBLE);
        new HeadOpAdapter(this, PaintAppUtils.getVisibleHeadOpList(x.app()), this).attach();
        // Posted so the scroll view has its measured size when resetEinkView sizes the pen surface
        // from it.
        canvasScrollView.post(() -> resetEinkView());
        if (PaintAppUtils.isLandscape(x.app())) {
            horizontalHeadLayout.setVisibility(View.VISIBLE);
            mainBottomLayout.setVisibility(View.GONE);
            photoLevelButton.setVisibility(View.GONE);
            headPhotoLevelButton.setVisibility(View.VISIBLE);
        } else {
            horizontalHeadLayout.setVisibility(View.GONE);
            mainBottomLayout.setVisibility(View.VISIBLE);
            if (isSmallScreen()) {
                headPhotoLevelButton.setVisibility(View.GONE);
                photoLevelButton.setVisibility(View.VISIBLE);
            } else {
                headPhotoLevelButton.setVisibility(View.VISIBLE);
                photoLevelButton.setVisibility(View.GONE);
            }
        }
    }

    private void showDoubleFingerTip() {
        if (doubleFingerTipDialog == null) {
            doubleFingerTipDialog = new AppCommonTipDialog(this);
            doubleFingerTipDialog.hideNoButton();
            doubleFingerTipDialog.setYesLabelRes(R.string.ok);
            doubleFingerTipDialog.setTitleRes(R.string.tip);
            doubleFingerTipDialog.setMessageRes(R.string.double_finger_op_canvas);
        }
        doubleFingerTipDialog.show();
    }

    private void initEinkView() {
        einkSurfaceView.clear();
        einkSurfaceView.setInputToolType(2);
        einkSurfaceView.setEraserInputToolType(2);
        einkSurfaceView.setEraserType(1);
        einkSurfaceView.setActionMode(1);
        einkSurfaceView.setPenColor(0);
    }

    /**
     * Starts CustomCropActivity on src with a random png output path, asking for at most half the
     * canvas in each dimension at the canvas aspect ratio. Example: canvas 800x1200 asks for at
     * most 400x600 and aspect about 0.667. Result code 4 replaces the background; in paste-photo
     * mode (6) a free crop with aspect 1 comes back as 8 and becomes a sticker.
     */
    private boolean startCrop(Uri src, boolean forBackground) {
        cropImagePath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".png";
        Intent intent = new Intent(PaintMainActivity.this, CustomCropActivity.class);
        intent.putExtra("photo_path", src);
        intent.putExtra("crop_path", cropImagePath);
        intent.putExtra("crop_max_width", canvasWidth / 2);
        intent.putExtra("crop_max_height", canvasHeight / 2);
        float aspect = canvasWidth * 1.0f / canvasHeight;
        intent.putExtra("crop_aspect", aspect);
        if (forBackground) {
            ActivityUtils.startActivityForResult(this, intent, 4);
            intent.putExtra("is_free_crop", false);
        } else {
            if (drawView.getPaintMode() == 6) {
                intent.putExtra("is_free_crop", true);
                intent.putExtra("crop_aspect", 1f);
                ActivityUtils.startActivityForResult(this, intent, 8);
            } else {
                intent.putExtra("is_free_crop", false);
                ActivityUtils.startActivityForResult(this, intent, 4);
            }
        }
        return true;
    }

    /**
     * 屏幕宽度是否小于350dp
     */
    private boolean isSmallScreen() {
        // Compares raw pixels with 350 dp converted to pixels; example: at density 3, 350 dp is
        // 1050 px, so a 1080 px wide screen is not small.
        return DeviceUtils.getScreenWidth(x.app()) < PixeUtils.dpToPx(x.app(), 350.0F);
    }

    /**
     * Pairs each sticker's bitmap with its matrix for drawView to paint; an empty bank gives an
     * empty list, which is still passed to the listener.
     */
    private void collectStickerBitmaps(OnGetStickerBitmapFinishListener listener) {
        Collection<StickerItem> stickerItemList = stickerView.getBank().values();
        List<PastePhotoSaveInfo> pastePhotoSaveInfoList = new ArrayList<>(20);
        for (StickerItem stickerItem : stickerItemList) {
            PastePhotoSaveInfo pastePhotoSaveInfo = new PastePhotoSaveInfo();
            pastePhotoSaveInfo.setBitmap(stickerItem.bitmap);
            pastePhotoSaveInfo.setMatrix(stickerItem.matrix);
            pastePhotoSaveInfoList.add(pastePhotoSaveInfo);
        }
        if (listener != null) {
            listener.onFinish(pastePhotoSaveInfoList);
        }
    }

    /**
     * Renders the text overlay into a canvas-sized bitmap; example: 800x1200 in ARGB_8888 needs
     * 3,840,000 bytes. A failed allocation, including an OutOfMemoryError caught as Error, shows a
     * toast and reports null, so the caller still closes its loading dialog.
     */
    private void createTextBitmap(OnGetTextFinishListener listener) {
        Bitmap textBitmap;
        try {
            textBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            textBitmap = null;
        } catch (Error e) {
            e.printStackTrace();
            textBitmap = null;
        }
        if (textBitmap == null) {
            ViewUtils.showToastById(R.string.operation_failed_try_again);
            if (listener != null) {
                listener.onFinish(null);
            }
            return;
        }
        textStickerView.draw(new Canvas(textBitmap));
        if (listener != null) {
            listener.onFinish(textBitmap);
        }
    }

    /**
     * Closes the progress dialog first. With stickers, drawView paints them, and only when it
     * reports finished is the overlay cleared and hidden.
     */
    private void pasteStickersToCanvas(AlertDialog dialog, List<PastePhotoSaveInfo> pastePhotoSaveInfoList) {
        DialogUtils.dismissDialog(dialog);
        if (pastePhotoSaveInfoList == null || pastePhotoSaveInfoList.size() == 0) {
            return;
        }
        drawView.drawPastePhotos(pastePhotoSaveInfoList, new DrawView.OnDrawPastePhotoFinishedListener() {
            @Override
            public void onFinished() {
                stickerView.clear();
                stickerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Closes the loading dialog in every case. The canvas-sized bitmap is added to the current
     * layer at 0,0, the text overlay is reset and hidden, and the bitmap is recycled afterwards,
     * which assumes addBitmapToLayer is done with it.
     */
    private void applyTextBitmap(Bitmap bitmap) {
        dismissLoadingDialog();
        if (bitmap == null) {
            return;
        }
        drawView.addBitmapToLayer(bitmap, 0, 0);
        textStickerView.clearText();
        textStickerView.resetView();
        textStickerView.setVisibility(View.GONE);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Fills a canvas size that is still unknown from the scroll view, then sizes the pen surface
     * to match before configuring it.
     */
    private void resetEinkView() {
        Log.i("PaintMainActivity", "initMain->drawWidth:" + canvasWidth);
        Log.i("PaintMainActivity", "initMain->drawHeight:" + canvasHeight);
        if (canvasWidth <= 0) {
            canvasWidth = canvasScrollView.getWidth();
        }
        if (canvasHeight <= 0) {
            canvasHeight = canvasScrollView.getHeight();
        }
        Log.i("PaintMainActivity", "initMain->drawWidth:" + canvasWidth);
        Log.i("PaintMainActivity", "initMain->drawHeight:" + canvasHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) einkSurfaceView.getLayoutParams();
        layoutParams.width = canvasWidth;
        layoutParams.height = canvasHeight;
        einkSurfaceView.setLayoutParams(layoutParams);
        initEinkView();
    }

    /**
     * Returns to the mode saved before paste, text or move mode. Because the mode is set first,
     * the enter methods below see no change: area select and erase show no toast or highlight,
     * while enterPaintMode still highlights. Erase also reopens its settings dialog; any unlisted
     * mode falls back to paint.
     */
    public void restoreLastMode() {
        int lastMode = drawView.getLastMode();
        drawView.setPaintMode(lastMode);

        if (lastMode == modePaint) {
            enterPaintMode();
        } else if (lastMode == 4) {
            highlightPressedHead();
        } else if (lastMode == 2) {
            enterAreaSelectMode();
        } else if (lastMode == modeErase) {
            enterEraseMode();
        } else {
            drawView.setPaintMode(modePaint);
            enterPaintMode();
        }
    }

    /**
     * Hides the selection boxes of the current and last sticker, redraws, and collects the bitmaps
     * 500 ms later. With a null or empty bank the listener is never called.
     */
    public void requestStickerBitmaps(OnGetStickerBitmapFinishListener listener) {
        if (stickerView.getBank() != null && stickerView.getBank().size() != 0) {
            StickerItem currentItem = stickerView.getCurrentItem();
            StickerItem lastItem = stickerView.getLastItem();
            if (currentItem != null && currentItem.showHelpBox) {
                currentItem.showHelpBox = false;
            }
            if (lastItem != null && lastItem.showHelpBox) {
                lastItem.showHelpBox = false;
            }
            stickerView.invalidate();
            handler.postDelayed(() -> collectStickerBitmaps(listener), 500);
        }
    }

    /**
     * The capture runs 500 ms later on the main handler, after the invalidate above has had time
     * to redraw the text without its box.
     */
    public void requestTextBitmap(OnGetTextFinishListener listener) {
        // 消除选择虚线
        textStickerView.setShowHelpBox(false);
        textStickerView.invalidate();
        handler.postDelayed(() -> createTextBitmap(listener), 500);
    }

    /**
     * Applies the same scale to canvas and both overlays. The step is refused unless both new
     * scales stay above 0.1; example: from 0.2 a 0.2 step would reach 0 and is refused. The
     * restore button is updated either way.
     */
    public void zoomOut(float zoomLevel) {
        float currentScaleX = drawView.getScaleX();
        float currentScaleY = drawView.getScaleY();
        float newScaleX = currentScaleX - zoomLevel;
        float newScaleY = currentScaleY - zoomLevel;
        if (newScaleX > 0.1f && newScaleY > 0.1f) {
            drawView.setScaleX(newScaleX);
            drawView.setScaleY(newScaleY);
            stickerView.setScaleX(newScaleX);
            stickerView.setScaleY(newScaleY);
            textStickerView.setScaleX(newScaleX);
            textStickerView.setScaleY(newScaleY);
        }
        updateRestoreCanvasVisibility();
    }

    /**
     * Upper bound 5: from 4.6 a 0.2 step gives 4.8 and is applied; from 4.9 it would give 5.1 and
     * is refused.
     */
    public void zoomIn(float zoomLevel) {
        float currentScaleX = drawView.getScaleX();
        float currentScaleY = drawView.getScaleY();
        float newScaleX = currentScaleX + zoomLevel;
        float newScaleY = currentScaleY + zoomLevel;
        if (newScaleX < 5f && newScaleY < 5f) {
            drawView.setScaleX(newScaleX);
            drawView.setScaleY(newScaleY);
            stickerView.setScaleX(newScaleX);
            stickerView.setScaleY(newScaleY);
            textStickerView.setScaleX(newScaleX);
            textStickerView.setScaleY(newScaleY);
        }
        updateRestoreCanvasVisibility();
    }

    /**
     * Only a real switch to mode 2 shows the toast and highlight and clears seek bars and move
     * mode; the selection is reset and its type set to −1 on every call.
     */
    public void enterAreaSelectMode() {
        Log.i("PaintMainActivity", "区域选择模式");
        if (drawView.getPaintMode() != 2) {
            ViewUtils.showToastById(R.string.area_select_mode);
            drawView.setPaintMode(2);
            hideSeekBars();
            resetCanvasMove();
            highlightFillHead();
        }
        drawView.resetAreaSelect();
        drawView.setAreaSelectType(-1);
    }

    /**
     * The listener is replaced on each show. Album and camera check their permissions first; when
     * one is missing the request is made and the choice resumes in onPermissionsGranted under code
     * 1016 or 1010. Custom and gradient backgrounds need the network.
     */
    public void showBackgroundDialog() {
        if (backgroundSelectDialog == null) {
            backgroundSelectDialog = new BackgroundSelectDialog(PaintMainActivity.this);
        }
        backgroundSelectDialog.setOnSelectListener(new BackgroundSelectDialog.OnSelectListener() {

            @Override
            public void onSelectAlbum() {
                String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
                if (!EasyPermissions.hasPermissions(PaintMainActivity.this, perms)) {
                    EasyPermissions.requestPermissions(PaintMainActivity.this, getString(R.string.permission_agree_tip)
                            , 1016, perms);
                    return;
                }
                pickBackgroundPhoto();
            }

            @Override
            public void onSelectCamera() {
                try {
                    String[] cameraPermissions = BaseConfigs.CAMERA_PERMISSIONS;
                    if (!EasyPermissions.hasPermissions(PaintMainActivity.this, cameraPermissions)) {
                        EasyPermissions.requestPermissions(PaintMainActivity.this, getString(R.string.permission_agree_tip)
                                , 1010, cameraPermissions);
                        return;
                    }
                    openCamera();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onSelectCustom() {
                // 需要网络支持
                if (!NetWorkUtils.checkNetworkWithTip(PaintMainActivity.this)) {
                    return;
                }
                if (selfBackgroundDialog == null) {
                    selfBackgroundDialog = new SelfBackgroundDialog(PaintMainActivity.this);
                }
                selfBackgroundDialog.show();
            }

            @Override
            public void onSelectGradient() {
                // 需要网络支持
                if (!NetWorkUtils.checkNetworkWithTip(PaintMainActivity.this)) {
                    return;
                }
                if (gradientBackgroundDialog == null) {
                    gradientBackgroundDialog = new GradientBackgroundDialog(PaintMainActivity.this);
                }
                gradientBackgroundDialog.show();
            }

            @Override
            public void onCustomGradient() {
                if (customGradientInfo == null) {
                    customGradientInfo = new CustomGradientInfo();
                    // First use starts the custom gradient from white to black; the edited
                    // settings come back with result 9 and are kept for the next time.
                    customGradientInfo.setStartColorInfo(new ColorSelectInfo(1, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE));
                    customGradientInfo.setEndColorInfo(new ColorSelectInfo(1, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK));
                }
                Intent intent = new Intent(PaintMainActivity.this, CustomGradientActivity.class);
                intent.putExtra("custom_gradient_info", customGradientInfo);
                intent.putExtra("canvas_width", canvasWidth);
                intent.putExtra("canvas_height", canvasHeight);
                ActivityUtils.startActivityForResult(PaintMainActivity.this, intent, 9);
            }

            @Override
            public void onSelectSolidColor() {
                if (backgroundColorDialog == null) {
                    backgroundColorDialog = new AppColorSelectDialog(PaintMainActivity.this, new AppColorSelectDialog.OnColorSelectListener() {
                        @Override
                        public void onColorSelect(int colorType, int commonColor, int pickerColor, int rgbColor, int recentColor, int selectedColor) {
                            // A solid colour is applied at once as the canvas background drawable,
                            // and the selection is remembered for the next opening.
                            backgroundColorInfo = new ColorSelectInfo(colorType, commonColor, pickerColor, rgbColor, recentColor, selectedColor);
                            getDrawView().setImageDrawable(new ColorDrawable(selectedColor));
                        }
                    });
                }
                backgroundColorDialog.setTitleText(getString(R.string.solid_color_backgroud));
                backgroundColorDialog.setSelectInfo(backgroundColorInfo);
                backgroundColorDialog.setBottomMargin(PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42.0F));
                if (!PaintAppUtils.isLandscape(x.app())) {
                    backgroundColorDialog.setBottomMargin(getPopupOffset());
                }
                backgroundColorDialog.show();
            }
        });
        backgroundSelectDialog.show();
    }

    /**
     * The previous mode is saved only when entering mode 6, so finishPastePhoto restores the mode
     * from before pasting. A null bitmap, used while a camera or album sticker is on its way to
     * cropping, only switches the mode.
     */
    public void enterPastePhotoMode(Bitmap stickerBitmap) {
        if (drawView.getPaintMode() != 6) {
            drawView.setLastMode(drawView.getPaintMode());
            drawView.setPaintMode(6);
            ViewUtils.showToastById(R.string.paste_photo_mode);
        }
        if (stickerBitmap != null) {
            // 作为贴纸放进去
            hideSeekBars();
            resetCanvasMove();
            stickerView.setVisibility(View.VISIBLE);
            Log.i("PaintMainActivity", "enterPastePhotoMode->scrollX:" + horizontalScrollView.getScrollX());
            Log.i("PaintMainActivity", "enterPastePhotoMode->scrollY:" + canvasScrollView.getScrollY());
            int viewWidth = canvasContent.getWidth();
            int viewHeight = canvasContent.getHeight();

            // 当前层级缩放以后的宽高
            int offsetX = (int) (horizontalScrollView.getScrollX() * 1.0f / drawView.getScaleX());
            // Visible area in unscaled canvas pixels: scroll offsets and viewport size divided by
            // the scale. Example: scale 2, scrollX 400 and a 1080 px viewport give x 200 and width
            // 540.
            int offsetY = (int) (canvasScrollView.getScrollY() * 1.0f / drawView.getScaleY());
            int areaWidth = (int) (viewportWidth * 1.0f / drawView.getScaleX());
            int areaHeight = (int) (viewportHeight * 1.0f / drawView.getScaleY());
            Log.i("PaintMainActivity", "enterPastePhotoMode->offsetX:" + offsetX);
            Log.i("PaintMainActivity", "enterPastePhotoMode->offsetY:" + offsetY);
            Log.i("PaintMainActivity", "enterPastePhotoMode->areaWidth:" + areaWidth);
            Log.i("PaintMainActivity", "enterPastePhotoMode->areaHeight:" + areaHeight);

            // When the content fits the viewport on an axis there is no scroll there, so the
            // sticker area spans the whole canvas on that axis.
            if (viewWidth <= viewportWidth) {
                // 如果在X轴居中，则X轴不可以拖动
                offsetX = 0;
                areaWidth = drawView.getWidth();
            }
            if (viewHeight <= viewportHeight) {
                // 如果在Y轴居中，则Y轴不可以拖动
                offsetY = 0;
                areaHeight = drawView.getHeight();
            }
            stickerView.addSticker(stickerBitmap, offsetX, offsetY, areaWidth, areaHeight);

            // 屏蔽绘图层的touch
            drawView.setTouchable(false);
            // Drawing stays blocked and the toolbars are swapped for the paste confirm bar until
            // finishPastePhoto runs.
            mainHeadLayout.setVisibility(View.INVISIBLE);
            pastePhotoOpLayout.setVisibility(View.VISIBLE);
            mainHeadLayout.setVisibility(View.INVISIBLE);
            mainBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the previous mode only when entering mode 5, then places the text overlay with the
     * same visible-area rules as pasting a photo and applies colour, font, style and decoration.
     */
    public void enterTextMode(String text, int textColor, int fontType, int fontStyle, String fontName, String fontPath, int fontDecoratorEffect) {
        if (drawView.getPaintMode() != 5) {
            drawView.setLastMode(drawView.getPaintMode());
            drawView.setPaintMode(5);
            ViewUtils.showToastById(R.string.text_mode);
        }
        hideSeekBars();
        resetCanvasMove();
        textStickerView.setVisibility(View.VISIBLE);
        textStickerView.setShowHelpBox(true);
        int viewWidth = canvasContent.getWidth();
        int viewHeight = canvasContent.getHeight();

        // 当前层级缩放以后的宽高
        int offsetX = (int) (horizontalScrollView.getScrollX() * 1.0f / drawView.getScaleX());
        int offsetY = (int) (canvasScrollView.getScrollY() * 1.0f / drawView.getScaleY());
        int areaWidth = (int) (viewportWidth * 1.0f / drawView.getScaleX());
        int areaHeight = (int) (viewportHeight * 1.0f / drawView.getScaleY());
        if (viewWidth <= viewportWidth) {
            // 如果在X轴居中，则X轴不可以拖动
            offsetX = 0;
            areaWidth = drawView.getWidth();
        }
        if (viewHeight <= viewportHeight) {
            // 如果在Y轴居中，则Y轴不可以拖动
            offsetY = 0;
            areaHeight = drawView.getHeight();
        }

        // 默认显示到中间
        if (centerTextMode) {
            // Centre of the visible area; example: offset 200,0 with area 540x1200 gives 470,600.
            int centerX = offsetX + areaWidth / 2;
            int centerY = offsetY + areaHeight / 2;
            textStickerView.setText(text, centerX, centerY);
        } else {
            textStickerView.setText(text);
        }
        textStickerView.setTextColor(textColor);
        textStickerView.setFontType(fontType, fontName, fontPath);
        textStickerView.setFontStyle(fontStyle);
        textStickerView.setFontDecoratorType(fontDecoratorEffect);
        // 屏蔽绘图层的touch
        drawView.setTouchable(false);
        mainHeadLayout.setVisibility(View.INVISIBLE);
        mainBottomLayout.setVisibility(View.GONE);
        pasteTextOpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A blank field takes the viewport size on that axis; a typed value must be a whole number
     * from 100 to the viewport size, otherwise a toast gives the allowed maximum and nothing
     * changes. Example: viewport 1080x1600: width 1200 is refused; width blank and height 900 give
     * 1080x900.
     */
    public void showCreateCanvasDialog() {
        if (createCanvasDialog == null) {
            createCanvasDialog = new CreateNewCanvasDialog(this);
        }
        createCanvasDialog.setOnConfirmListener(new CreateNewCanvasDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                EditText widthEditView = createCanvasDialog.findViewById(R.id.et_width);
                EditText heightEditView = createCanvasDialog.findViewById(R.id.et_height);
                String widthStr = widthEditView.getText().toString().trim();
                String heightStr = heightEditView.getText().toString().trim();
                int newCanvasWidth = 0;
                int newCanvasHeight = 0;
                if (TextUtils.isEmpty(widthStr)) {
                    newCanvasWidth = viewportWidth;
                } else {
                    try {
                        newCanvasWidth = Integer.parseInt(widthStr);
                        if (newCanvasWidth < 100 || newCanvasWidth > viewportWidth) {
                            ViewUtils.showToast(getString(R.string.canvas_range, viewportWidth + "x" + viewportHeight));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, viewportWidth + "x" + viewportHeight));
                        return;
                    }
                }
                if (TextUtils.isEmpty(heightStr)) {
                    newCanvasHeight = viewportHeight;
                } else {
                    try {
                        newCanvasHeight = Integer.parseInt(heightStr);
                        if (newCanvasHeight < 100 || newCanvasHeight > viewportHeight) {
                            ViewUtils.showToast(getString(R.string.canvas_range, viewportWidth + "x" + viewportHeight));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewUtils.showToast(getString(R.string.canvas_range, viewportWidth + "x" + viewportHeight));
                        return;
                    }
                }

                // A new canvas gets a new timestamp, so its drafts and saves get new file names.
                lastEditTime = System.currentTimeMillis();
                canvasWidth = newCanvasWidth;
                canvasHeight = newCanvasHeight;
                Log.i("PaintMainActivity", "showCreateNewCanvasDialog->drawWidth:" + canvasWidth);
                Log.i("PaintMainActivity", "showCreateNewCanvasDialog->drawHeight:" + canvasHeight);
                resizeCanvasLayout();
            }
        });
        createCanvasDialog.show();
    }

    /**
     * Brings back the toolbars, with no bottom bar in landscape, and re-enables drawing. Cancel or
     * an empty bank discards the overlay; confirm shows a progress dialog and pastes the stickers
     * after 500 ms. The previous mode is restored at once, before the delayed paste.
     */
    public void finishPastePhoto(boolean needConfirm) {
        mainHeadLayout.setVisibility(View.VISIBLE);
        if (PaintAppUtils.isLandscape(x.app())) {
            mainBottomLayout.setVisibility(View.GONE);
        } else {
            mainBottomLayout.setVisibility(View.VISIBLE);
        }
        pastePhotoOpLayout.setVisibility(View.GONE);
        drawView.setTouchable(true);
        boolean noSticker = stickerView.getBank() == null || stickerView.getBank().size() == 0;
        if (noSticker || !needConfirm) {
            // 如果没有贴图，或者取消操作，直接回收
            stickerView.clear();
            stickerView.setVisibility(View.INVISIBLE);
        } else {
            AlertDialog dialog = DialogUtils.showProgressDialog(PaintMainActivity.this, false);
            requestStickerBitmaps(list -> pasteStickersToCanvas(dialog, list));
        }

        restoreLastMode();
    }

    /**
     * Confirm shows a loading dialog, renders the overlay into a bitmap after 500 ms and adds it
     * to the current layer; applyTextBitmap closes the dialog even when rendering fails. The
     * previous mode is restored at once.
     */
    public void finishTextEdit(boolean needConfirm) {
        mainHeadLayout.setVisibility(View.VISIBLE);
        mainBottomLayout.setVisibility(PaintAppUtils.isLandscape(x.app()) ? View.GONE : View.VISIBLE);
        pasteTextOpLayout.setVisibility(View.GONE);
        drawView.setTouchable(true);
        if (!needConfirm) {
            // 如果取消，直接回收
            textStickerView.clearText();
            textStickerView.resetView();
            textStickerView.setVisibility(View.GONE);
        } else {
            showLoadingDialog(false);
            requestTextBitmap(bitmap -> applyTextBitmap(bitmap));
        }

        restoreLastMode();
    }

    public void showEraseSettingDialog() {
        if (eraseSettingDialog == null) {
            eraseSettingDialog = new EraseSettingDialog(this);
        }
        eraseSettingDialog.show();
    }

    /**
     * Height a portrait bottom popup must clear: the ad bar plus the bottom bar, each counted only
     * while VISIBLE. Example: ad 150 px visible and a 126 px bottom bar that is gone give 150.
     */
    public int getPopupOffset() {
        Log.i("PaintMainActivity", "广告高度:" + adLayout.getHeight());
        Log.i("PaintMainActivity", "底部操作栏高度:" + mainBottomLayout.getHeight());
        int adHeight = adLayout.getHeight();
        int bottomHeight = mainBottomLayout.getHeight();
        if (adLayout.getVisibility() != View.VISIBLE) {
            adHeight = 0;
        }
        if (mainBottomLayout.getVisibility() != View.VISIBLE) {
            bottomHeight = 0;
        }
        Log.i("PaintMainActivity", "广告高度:" + adHeight);
        Log.i("PaintMainActivity", "底部操作栏高度:" + bottomHeight);
        return adHeight + bottomHeight;
    }

    /**
     * Dispatch for header op types. Undo in paste-photo mode first drops pending stickers and only
     * undoes canvas drawing when there are none. Save and share both go through saveImage.
     */
    @Override
    public void handleHeadOp(HeadOpInfo info) {
        int dataType = info.getType();
        if (dataType == 1) {
            if (drawView.getPaintMode() == 6) {
                if (stickerView.getBank() != null && stickerView.getBank().size() > 0) {
                    stickerView.clear();
                } else {
                    drawView.undo();
                }
            } else {
                drawView.undo();
            }
        } else if (dataType == 2) {
            drawView.redo();
        } else if (dataType == 3) {
            saveWork();
        } else if (dataType == 4) {
            handleShareOp();
        } else if (dataType == 17) {
            enterPaintMode();
        } else if (dataType == 5) {
            showShapeSettingDialog();
        } else if (dataType == 8) {
            showFillColorPicker();
        } else if (dataType == 7) {
            showBackgroundDialog();
        } else if (dataType == 16) {
            showTextInputOptions(true);
        } else if (dataType == 6) {
            showEraseSettingDialog();
        } else if (dataType == 12) {
            showClearCanvasDialog();
        } else if (dataType == 9) {
            showStickerDialog();
        } else if (dataType == 10) {
            showCreateCanvasDialog();
        } else if (dataType == 11) {
            showDoubleFingerTip();
        } else if (dataType == 19) {
            // 切换画布移动模式
            DrawView.isMoveCanvasMode = !DrawView.isMoveCanvasMode;
            // DrawView.isMoveCanvasMode is static and was just toggled: turning it on saves the
            // current mode and enters mode 7; turning it off restores the saved mode. The more
            // dialog is refreshed either way.
            if (DrawView.isMoveCanvasMode) {
                drawView.setLastMode(drawView.getPaintMode());
                drawView.setPaintMode(7);
                ViewUtils.showToastById(R.string.canvas_move_mode);
                if (moreDialog != null) {
                    moreDialog.refresh();
                }
                highlightIdleHead();
            } else {
                if (moreDialog != null) {
                    moreDialog.refresh();
                }
                restoreLastMode();
            }
        } else if (dataType == 13) {
            enterAreaSelectMode();
        } else if (dataType == 14) {
            openMyWorks();
        } else if (dataType == 15) {
            ActivityUtils.startActivity(this, PaintSettingsActivity.class);
        } else if (dataType != 15) {
            if (dataType == 18) {
                Log.i("PaintMainActivity", "点击了更多");
                if (moreDialog == null) {
                    moreDialog = new AppMoreDialog(this);
                }
                if (moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                moreDialog.show();
            } else if (dataType == 20) {
                openMyDrafts();
            } else if (dataType == 21) {
                showColorDialog();
            } else if (dataType == 22) {
                showPaintSizeDialog();
            } else if (dataType == 23) {
                handleExtraOp();
            }
        }
    }

    /**
     * Storage permission first, resuming through code 1015; the current canvas size is passed to
     * the draft list.
     */
    public void openMyDrafts() {
        Log.i("PaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_agree_tip), 1015, perms);
            return;
        }
        Intent intent = new Intent(this, MyDraftActivity.class);
        intent.putExtra("photo_width", canvasWidth);
        intent.putExtra("photo_height", canvasHeight);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * Same as openMyDrafts but for saved works, resuming through code 1013.
     */
    public void openMyWorks() {
        Log.i("PaintMainActivity", "点击了我的");
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_agree_tip), 1013, perms);
            return;
        }
        Intent intent = new Intent(this, MyWorkActivity.class);
        intent.putExtra("photo_width", canvasWidth);
        intent.putExtra("photo_height", canvasHeight);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * initData must run first: it zeroes the canvas size, which the eink sizing posted by
     * initDrawAreaSize then fills from the scroll view.
     */
    @Override
    public void init() {
        initData();
        initDrawAreaSize();
        initLisener();
        // 因为Dialog中View的初始化，需要Context先设置Theme，所以必须在setContentView后才执行
        Log.i("PaintMainActivity", "after setContentView");
        initDialogs();
        initState();
        initExtra();
    }

    /**
     * Every source needs at least one visible layer to paste into. Album checks storage permission
     * (code 1017) before that test; camera checks its permission (code 1011) after it. Emoji
     * stickers open the emoji dialog, which is given drawView and the sticker overlay.
     */
    public void showStickerDialog() {
        if (pastePhotoSelectDialog == null) {
            pastePhotoSelectDialog = new AppPastePhotoSelectDialog(this);
        }
        pastePhotoSelectDialog.setOnSelectListener(new AppPastePhotoSelectDialog.OnSelectListener() {
            @Override
            public void onSelectAlbum() {
                String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
                if (!EasyPermissions.hasPermissions(PaintMainActivity.this, perms)) {
                    EasyPermissions.requestPermissions(PaintMainActivity.this, getString(R.string.permission_agree_tip)
                            , 1017, perms);
                    return;
                }
                if (!drawView.hasVisibleLayer()) {
                    ViewUtils.showToastById(R.string.empty_visible_layer_tip);
                    return;
                }
                pickStickerPhoto();
            }

            @Override
            public void onSelectCamera() {
                if (!drawView.hasVisibleLayer()) {
                    ViewUtils.showToastById(R.string.empty_visible_layer_tip);
                    return;
                }
                String[] cameraPermissions = BaseConfigs.CAMERA_PERMISSIONS;
                if (!EasyPermissions.hasPermissions(PaintMainActivity.this, cameraPermissions)) {
                    EasyPermissions.requestPermissions(PaintMainActivity.this, getString(R.string.permission_agree_tip)
                            , 1011, cameraPermissions);
                    return;
                }
                openCameraForResult();
            }

            @Override
            public void onSelectEmoji() {
                if (!drawView.hasVisibleLayer()) {
                    ViewUtils.showToastById(R.string.empty_visible_layer_tip);
                    return;
                }
                if (emojiDialog == null) {
                    emojiDialog = new EmojSelectDialog(PaintMainActivity.this, drawView, stickerView);
                }
                emojiDialog.show();
            }
        });
        pastePhotoSelectDialog.show();
    }

    public void hideSeekBars() {
        rotateSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        zoomControls.setVisibility(View.GONE);
    }

    public void showShapeSettingDialog() {
        if (shapeSettingDialog == null) {
            shapeSettingDialog = new AppShapeSettingDialog(this);
        }
        shapeSettingDialog.show();
    }

    /**
     * Only RESULT_OK results are handled, except a crop for a sticker (8) that ends otherwise with
     * nothing pasted, which leaves paste-photo mode. Codes: 1 and 1001 camera, 2 and 1002 album
     * (background and sticker), 3 inline image data, 4 and 8 crop, 9 custom gradient, 1016 text
     * input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1 || requestCode == 1001) {
                // 拍照返回
                try {
                    if (requestCode == 1001) {
                        // Switching to mode 6 first makes startCrop choose the free square crop
                        // with result code 8, which pastes the crop as a sticker.
                        enterPastePhotoMode(null);
                    }
                    if (!startCrop(Uri.fromFile(new File(cameraPhotoPath)), requestCode == 1)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(cameraPhotoPath, options);
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        int widthScale = (imageWidth + defaultWidth - 1) / defaultWidth;
                        int heightScale = (imageHeight + defaultHeight - 1) / defaultHeight;
                        options.inSampleSize = Math.max(Math.max(widthScale, heightScale), 1);
                        options.inJustDecodeBounds = false;
                        Bitmap photoBitmap = BitmapFactory.decodeFile(cameraPhotoPath, options);
                        if (photoBitmap != null) {
                            drawView.setImageBitmap(photoBitmap);
                            if (cameraPhotoPath != null) {
                                File file = new File(cameraPhotoPath);
                                file.delete();
                            }
                        }
                    }
                } catch (Exception exception) {
                    ViewUtils.showToastById(R.string.save_file_error);
                    exception.printStackTrace();
                }
            } else if (requestCode == 2 || requestCode == 1002) {
                // 相册返回
                try {
                    Uri selectedImageUri = data.getData();
                    if (requestCode == 1002) {
                        enterPastePhotoMode(null);
                    }
                    if (selectedImageUri != null && !startCrop(selectedImageUri, requestCode == 2)) {
                        InputStream is = getContentResolver().openInputStream(selectedImageUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        is.close();
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        Log.i("PaintMainActivity", "imageWidth:" + imageWidth);
                        Log.i("PaintMainActivity", "imageHeight:" + imageHeight);
                        int widthScale = (imageWidth + defaultWidth - 1) / defaultWidth;
                        int heightScale = (imageHeight + defaultHeight - 1) / defaultHeight;
                        options.inSampleSize = Math.max(Math.max(widthScale, heightScale), 1);
                        options.inSampleSize = Math.max(widthScale, heightScale);
                        options.inJustDecodeBounds = false;
                        is = getContentResolver().openInputStream(selectedImageUri);
                        Bitmap photoBitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                        drawView.setImageBitmap(photoBitmap);
                    }
                } catch (Exception exception) {
                    ViewUtils.showToastById(R.string.sel_photo_error);
                    exception.printStackTrace();
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    drawView.setImageBitmap(bitmap);
                }
            } else if (requestCode == 4 || requestCode == 8) {
                // 裁剪返回
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cropImagePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                Log.i("PaintMainActivity", "imageWidth:" + imageWidth);
                Log.i("PaintMainActivity", "imageHeight:" + imageHeight);
                Log.i("PaintMainActivity", "DEFAULT_WIDTH:" + defaultWidth);
                Log.i("PaintMainActivity", "DEFAULT_HEIGHT:" + defaultHeight);
                // Ceiling division: the sample size is the larger ratio of image to default size,
                // at least 1. Example: a 2000x3000 crop with defaults 1080x1600 gives 2 and 2, so
                // it decodes at 1000x1500. BitmapFactory uses the nearest lower power of two, so a
                // computed 3 acts as 2.
                int widthScale = (imageWidth + defaultWidth - 1) / defaultWidth;
                int maxScale = Math.max(widthScale, (imageHeight + defaultHeight - 1) / defaultHeight);
                Log.i("PaintMainActivity", "maxScale:" + maxScale);
                options.inSampleSize = Math.max(maxScale, 1);
                options.inJustDecodeBounds = false;
                Bitmap cropBitmap = BitmapFactory.decodeFile(cropImagePath, options);
                if (cropBitmap != null) {
                    if (requestCode == 8) {
                        enterPastePhotoMode(cropBitmap);
                    } else {
                        drawView.setImageBitmap(cropBitmap);
                    }
                }
                // The camera temp file and the crop output are both deleted, whether or not
                // decoding succeeded.
                if (cameraPhotoPath != null) {
                    File file = new File(cameraPhotoPath);
                    file.delete();
                }
                if (cropImagePath != null) {
                    File file = new File(cropImagePath);
                    file.delete();
                }
            } else if (requestCode == 9) {
                // 自定义渐变背景返回
                customGradientInfo = (CustomGradientInfo) data.getSerializableExtra("custom_gradient_info");
                // The gradient activity returns its edited settings, kept for next time, and the
                // path of the rendered bitmap; a bitmap that does not decode leaves the background
                // unchanged.
                Bitmap gradientBitmap = BitmapUtils.decodeFile(data.getStringExtra("gradient_bg_path"));
                if (gradientBitmap != null) {
                    drawView.setImageBitmap(gradientBitmap);
                }
            } else if (requestCode == 1016) {
                // 文字编辑返回
                int textSize = data.getIntExtra("paint_text_size", 0);
                // Size, text and colour go to drawView's text settings, and the full style goes to
                // the text overlay through enterTextMode; numbers default to 0, and font type,
                // style and decoration to 1.
                String text = data.getStringExtra("paint_text");
                int textColor = data.getIntExtra("paint_text_color", 0);
                int textColorProgress = data.getIntExtra("paint_text_color_progress", 0);
                int fontType = data.getIntExtra("font_type", 1);
                int fontStyle = data.getIntExtra("font_style", 1);
                int fontDecoratorEffect = data.getIntExtra("font_decorator_effect", 1);
                String fontName = data.getStringExtra("font_name");
                String fontPath = data.getStringExtra("font_path");
                drawView.setPaintTextSize(textSize);
                drawView.setPaintText(text);
                drawView.setPaintTextColor(textColor);
                drawView.setPaintTextColorProgress(textColorProgress);
                enterTextMode(text, textColor, fontType, fontStyle, fontName, fontPath, fontDecoratorEffect);
            }
        } else if (requestCode == 8 && (stickerView.getBank() == null || stickerView.getBank().size() == 0)) {
            finishPastePhoto(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed captures are dropped and any running load is disposed before the base
        // class tears down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (destroyDisposable != null && !destroyDisposable.isDisposed()) {
            destroyDisposable.dispose();
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly; it always asks through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the launch and re-delivered intents by operation type: 1 sets a background from an
     * image file, 2 reopens a saved work as a new canvas, 3 restores a draft. onLayoutReady calls
     * it with the launch intent once the viewport is measured.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        int operationType = intent.getIntExtra("opration_type", -1);
        if (operationType == 1) {
            String path = intent.getStringExtra("background_path");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                drawView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        } else if (operationType == 2) {
            Log.i("PaintMainActivity", "编辑已保存的作品");
            // 作为新画布编辑，草稿不覆盖当前画布的草稿
            lastEditTime = System.currentTimeMillis();
            // The old-format buffers are emptied and dropped, then recreated only when the file
            // exists, so loadSavedDrawings always appends to fresh lists.
            if (drawInfos != null) {
                drawInfos.clear();
            }
            drawInfos = null;
            if (fullImgDrawInfos != null) {
                fullImgDrawInfos.clear();
            }
            fullImgDrawInfos = null;
            String path = intent.getStringExtra("edit_photo_path");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                try {
                    drawInfos = new ArrayList<>();
                    fullImgDrawInfos = new ArrayList<>();
                    // The work's records live in an object file derived from the image path; it
                    // begins with a CanvasInfo that gives the canvas size and background.
                    String filePath = BaseAppUtils.getObjectFilePath(path);
                    canvasInputStream = new FileInputStream(filePath);
                    objectInputStream = new ObjectInputStream(canvasInputStream);
                    CanvasInfo canvasInfo = (CanvasInfo) objectInputStream.readObject();
                    canvasWidth = canvasInfo.getCanvasWidth();
                    canvasHeight = canvasInfo.getCanvasHeight();
                    // Resizing clears the canvas and sets a white background, so it must run
                    // before the saved background is applied.
                    resizeCanvasLayout();
                    // 先得到原来的背景图片信息
                    if (canvasInfo.getBackgroundType() == 2) {
                        // 纯色背景
                        drawView.setImageDrawable(new ColorDrawable(canvasInfo.getBackgroundColor()));
                    } else if (canvasInfo.getBackgroundType() == 1) {
                        // Background type 1 is rebuilt from stored pixel data and its size; if
                        // that fails the canvas stays white. Other type values keep the white set
                        // by resizeCanvasLayout.
                        Bitmap bitmap = BitmapUtils.createBitmap(canvasInfo.getBackgroundData(), canvasInfo.getBackgroundWith(), canvasInfo.getBackgroundHeight());
                        if (bitmap == null) {
                            drawView.setImageDrawable(new ColorDrawable(Color.WHITE));
                        } else {
                            drawView.setImageBitmap(bitmap);
                        }
                    }
                    showLoadingDialog(false);
                    if (loadDisposable != null && !loadDisposable.isDisposed()) {
                        loadDisposable.dispose();
                    }
                    // Record reading happens on an io thread and the restore back on the main
                    // thread. The streams stay open until then and are closed in both the success
                    // and the error consumer.
                    loadDisposable = Observable.just(1)
                            .map(new Function<Integer, Integer>() {
                                @Override
                                public Integer apply(@NonNull Integer integer) throws Exception {
                                    return loadSavedDrawings();
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer value) throws Exception {
                                    dismissLoadingDialog();
                                    canvasInputStream.close();
                                    objectInputStream.close();
                                    if (value == 0) {
                                        // Old format: the records are replayed into a fresh
                                        // canvas-sized bitmap, which is handed to drawView with
                                        // the records and the last full-image position.
                                        Bitmap historyBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(historyBitmap);
                                        drawView.drawHistory(drawInfos, canvas);
                                        drawView.restoreDrawInfos(drawInfos, fullImgDrawInfos, fullImgDrawIndex, historyBitmap);
                                    } else if (value == 1) {
                                        // 把加载的图层赋值给画布
                                        drawView.restoreLayers(layerInfos);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    dismissLoadingDialog();
                                    canvasInputStream.close();
                                    objectInputStream.close();
                                }
                            });
                } catch (Exception exception) {
                    // Errors while opening the file or reading the CanvasInfo are logged and the
                    // file stream closed; the canvas keeps whatever the steps already done left on
                    // it.
                    exception.printStackTrace();
                    try {
                        canvasInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (operationType == 3) {
            // Draft restore follows the same steps as reopening a work, except that the draft file
            // is itself the object file and its name supplies the canvas timestamp.
            Log.i("PaintMainActivity", "恢复草稿");
            if (drawInfos != null) {
                drawInfos.clear();
            }
            drawInfos = null;
            if (fullImgDrawInfos != null) {
                fullImgDrawInfos.clear();
            }
            fullImgDrawInfos = null;
            // 加载对象
            String path = intent.getStringExtra("restore_obj_path");
            File file = new File(path);
            if (file.exists()) {
                // The file name without .obj must parse as a long; example: 12345.obj gives 12345.
                // Any other name throws, is caught below, and nothing is restored.
                try {
                    // 继续这张草稿：之后的草稿和保存都用它的时间戳
                    lastEditTime = Long.parseLong(file.getName().replace(".obj", ""));
                    drawInfos = new ArrayList<>();
                    fullImgDrawInfos = new ArrayList<>();
                    canvasInputStream = new FileInputStream(file);
                    objectInputStream = new ObjectInputStream(canvasInputStream);
                    CanvasInfo canvasInfo = (CanvasInfo) objectInputStream.readObject();
                    canvasWidth = canvasInfo.getCanvasWidth();
                    canvasHeight = canvasInfo.getCanvasHeight();
                    resizeCanvasLayout();
                    // 先得到原来的背景图片信息
                    if (canvasInfo.getBackgroundType() == 2) {
                        // 纯色背景
                        drawView.setImageDrawable(new ColorDrawable(canvasInfo.getBackgroundColor()));
                    } else if (canvasInfo.getBackgroundType() == 1) {
                        Bitmap bitmap = BitmapUtils.createBitmap(canvasInfo.getBackgroundData(), canvasInfo.getBackgroundWith(), canvasInfo.getBackgroundHeight());
                        if (bitmap == null) {
                            drawView.setImageDrawable(new ColorDrawable(Color.WHITE));
                        } else {
                            drawView.setImageBitmap(bitmap);
                        }
                    }
                    showLoadingDialog(false);
                    if (loadDisposable != null && !loadDisposable.isDisposed()) {
                        loadDisposable.dispose();
                    }
                    loadDisposable = Observable.just(1)
                            .map(new Function<Integer, Integer>() {
                                @Override
                                public Integer apply(@NonNull Integer integer) throws Exception {
                                    return loadSavedDrawings();
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer value) throws Exception {
                                    dismissLoadingDialog();
                                    canvasInputStream.close();
                                    objectInputStream.close();
                                    if (value == 0) {
                                        Bitmap historyBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(historyBitmap);
                                        drawView.drawHistory(drawInfos, canvas);
                                        drawView.restoreDrawInfos(drawInfos, fullImgDrawInfos, fullImgDrawIndex, historyBitmap);
                                    } else if (value == 1) {
                                        drawView.restoreLayers(layerInfos);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    dismissLoadingDialog();
                                    canvasInputStream.close();
                                    objectInputStream.close();
                                }
                            });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    try {
                        canvasInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauseDisposable is cancelled on pause; a running load continues.
        if (pauseDisposable != null && !pauseDisposable.isDisposed()) {
            pauseDisposable.dispose();
        }
    }

    /**
     * Any denial offers a dialog whose positive button opens the app's system settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.i("PaintMainActivity", "部分权限被拒绝了");
        new AlertDialog.Builder(this).setTitle(R.string.permission_tip).setMessage(R.string.permission_agree_tip).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.go_settings, (dialog, which) -> openAppSettings(dialog, which)).show();
    }

    /**
     * Resumes the action that asked for permission, only when as many permissions came back
     * granted as its group holds. Codes 1010 to 1017 match the requests made for the background
     * camera, sticker camera, save, works, share, drafts, background album and sticker album.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1010 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            openCamera();
        } else if (requestCode == 1011 && perms.size() == BaseConfigs.CAMERA_PERMISSIONS.length) {
            openCameraForResult();
        } else if (requestCode == 1012 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            saveWork();
        } else if (requestCode == 1013 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            openMyWorks();
        } else if (requestCode == 1014 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            handleShareOp();
        } else if (requestCode == 1015 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            openMyDrafts();
        } else if (requestCode == 1016 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickBackgroundPhoto();
        } else if (requestCode == 1017 && perms.size() == BaseConfigs.STORAGE_PERMISSIONS.length) {
            pickStickerPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVipVisibility();
        refreshOnResume();
    }

    /**
     * The first focus with a measured scroll view fixes the viewport and makes the canvas fill it,
     * with the decode target sizes following. A focus gain while the scroll view is still 0x0
     * leaves firstFocus true, so a later focus retries.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("PaintMainActivity", "onWindowFocusChaned->hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        Log.i("PaintMainActivity", "onWindowFocusChanged->targetDrawHeight:" + (rootLayout.getHeight() - mainHeadLayout.getHeight()));
        if (firstFocus) {
            viewportWidth = canvasScrollView.getWidth();
            viewportHeight = canvasScrollView.getHeight();
            canvasWidth = viewportWidth;
            canvasHeight = viewportHeight;
            Log.i("PaintMainActivity", "onWindowFocusChanged->drawWidth:" + canvasWidth);
            Log.i("PaintMainActivity", "onWindowFocusChanged->drawHeight:" + canvasHeight);
            if (canvasWidth > 0 && canvasHeight > 0) {
                defaultWidth = canvasWidth;
                defaultHeight = canvasHeight;
                RelativeLayout.LayoutParams drawViewLayoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
                drawViewLayoutParams.width = canvasWidth;
                drawViewLayoutParams.height = canvasHeight;
                drawView.setLayoutParams(drawViewLayoutParams);
                drawView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read after layout has placed the view, so these offsets are the home
                        // position; the layers are created only now, when drawView has its final
                        // size.
                        offsetX = drawView.getX();
                        offsetY = drawView.getY();
                        drawView.initLayers();
                    }
                });
                RelativeLayout.LayoutParams stickerViewLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                stickerViewLayoutParams.width = canvasWidth;
                stickerViewLayoutParams.height = canvasHeight;
                stickerView.setLayoutParams(stickerViewLayoutParams);
                RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textStickerView.getLayoutParams();
                textViewLayoutParams.width = canvasWidth;
                textViewLayoutParams.height = canvasHeight;
                textStickerView.setLayoutParams(textViewLayoutParams);
                // Launch intent actions run only once the canvas has its size, because restoring
                // resizes and draws against it.
                onLayoutReady();
                firstFocus = false;
            }
        }
    }

    /**
     * Click dispatch for the injected views. Several ids share a case because header and bottom
     * bar offer the same tools; paint and shape both enter paint mode before opening their
     * settings.
     */
    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_background:
            case R.id.iv_text_background:
                showBackgroundDialog();
                break;
            case R.id.iv_cancel:
                finishPastePhoto(false);
                break;
            case R.id.iv_close:
                // The closed state is stored, so updateVipVisibility keeps both buttons hidden
                // from then on.
                SharedPreferenceService.setAdClosed(true);
                closeButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.GONE);
                break;
            case R.id.iv_vip:
                ActivityUtils.startActivity(this, VIPActivity.class);
                break;
            case R.id.iv_confirm:
                finishPastePhoto(true);
                break;
            case R.id.iv_head_main_background:
            case R.id.layout_bottom_background:
                showBackgroundDialog();
                break;
            case R.id.iv_head_main_color:
            case R.id.layout_bottom_color:
                showColorDialog();
                break;
            case R.id.iv_head_main_erase:
            case R.id.layout_bottom_erase:
                enterEraseMode();
                break;
            case R.id.iv_head_main_paint:
            case R.id.layout_bottom_paint:
                enterPaintMode();
                showPaintSettingDialog();
                break;
            case R.id.iv_head_main_shape:
            case R.id.layout_bottom_shape:
                enterPaintMode();
                showShapeSettingDialog();
                break;
            case R.id.iv_head_main_sticker:
            case R.id.layout_bottom_sticker:
                showStickerDialog();
                break;
            case R.id.iv_head_photo_level:
            case R.id.iv_photo_level:
                showPhotoLevelDialog();
                break;
            case R.id.iv_main_clear_canvas:
                showClearCanvasDialog();
                break;
            case R.id.iv_main_fill_color:
                showFillColorPicker();
                break;
            case R.id.iv_main_head_paint:
                enterPaintMode();
                break;
            case R.id.iv_main_more:
                showMoreDialog();
                break;
            case R.id.iv_main_redo:
                drawView.redo();
                break;
            case R.id.iv_main_save:
                saveWork();
                break;
            case R.id.iv_main_text:
                showTextInputOptions(true);
                break;
            case R.id.iv_main_undo:
                drawView.undo();
                break;
            case R.id.iv_more: {
                Log.i("PaintMainActivity", "点击了更多");
                if (moreDialog == null) {
                    moreDialog = new AppMoreDialog(this);
                }
                if (moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                moreDialog.show();
                break;
            }
            case R.id.iv_paste_photo:
                showStickerDialog();
                break;
            case R.id.iv_paste_text:
                showTextInputOptions(false);
                break;
            case R.id.iv_text_cancel:
                finishTextEdit(false);
                break;
            case R.id.iv_text_confirm:
                finishTextEdit(true);
                break;
            case R.id.layout_restore_canvas:
                resetCanvasTransform();
                break;
            default:
                break;
        }
    }

    private void refreshOnResume() {
    }

    /**
     * Save and share take the same path; share only changes the permission code, the messages and
     * the final step.
     */
    private void saveWork() {
        saveImage(false);
    }

    // 画布布局好后，处理启动时带来的操作（恢复草稿、编辑作品、背景）
    private void onLayoutReady() {
        onNewIntent(getIntent());
    }

    private void initExtra() {
    }

    private void handleExtraOp() {
    }

    private void handleShareOp() {
        saveImage(true);
    }

    /**
     * Saves the background with the visible layers to the pictures folder in the chosen format,
     * with the layers beside it for editing again, removes the canvas's draft, then tells where
     * or shares it.
     */
    private void saveImage(final boolean share) {
        String[] perms = BaseConfigs.STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Without storage permission the request is made and the save starts again from
            // onPermissionsGranted, code 1014 for share and 1012 for save.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_agree_tip), share ? 1014 : 1012, perms);
            return;
        }
        // Format preference 1 means JPEG; any other value saves PNG.
        boolean jpg = SharedPreferenceService.getPictureFormat() == 1;
        final Bitmap.CompressFormat format = jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        // Image and draft names both use the current canvas timestamp, e.g. 12345.png beside draft
        // 12345.obj; that draft is the one deleted after a successful save.
        final File imageFile = new File(CommonUtils.getPictureDir(), lastEditTime + (jpg ? ".jpg" : ".png"));
        final File draftFile = new File(CommonUtils.getDraftDir(), lastEditTime + ".obj");
        // The composite bitmap and the object-file save are both started on the main thread before
        // the timestamp changes; the io work waits for the object file through the Future.
        final Bitmap bitmap = drawView.getCompositeBitmap();
        final Future<?> objectSaved = PaintApplication.getInstance().getDraftService()
                .saveWork(this, drawView, BaseAppUtils.getObjectFile(imageFile.getAbsolutePath()));
        // 已保存的画作下次保存为新文件
        lastEditTime = System.currentTimeMillis();
        showLoadingDialog(false);
        Observable.just(1).map(i -> {
                    // Order on the io thread: write the image, wait for the object file, then
                    // delete the draft. A null uri or a failed object save throws, so the draft is
                    // kept and the error toast is shown.
                    Uri uri = drawView.saveImage(bitmap, imageFile, format);
                    if (uri == null) {
                        throw new IOException("not saved: " + imageFile);
                    }
                    objectSaved.get();
                    CommonUtils.deleteDraft(draftFile);
                    return uri;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    dismissLoadingDialog();
                    if (!share) {
                        ViewUtils.showToast(getString(R.string.file_save_to, imageFile.getAbsolutePath()));
                        return;
                    }
                    // Sharing sends the uri returned by saveImage through a chooser, with read
                    // permission granted to the receiver.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ActivityUtils.startActivity(this, Intent.createChooser(shareIntent, getString(R.string.share_select)));
                }, throwable -> {
                    throwable.printStackTrace();
                    dismissLoadingDialog();
                    ViewUtils.showToastById(share ? R.string.share_failed : R.string.save_file_error);
                });
    }

    // 打开相册选择背景图片
    private void pickBackgroundPhoto() {
        // Request code 2, which onActivityResult treats as an album background.
        pickImage(2);
    }

    // 打开相册选择贴图
    private void pickStickerPhoto() {
        // Code 1002 is the sticker album code; its result first enters paste-photo mode before
        // cropping.
        pickImage(1002);
    }

    private void initState() {
    }

    private void initDialogs() {
    }

    // 非会员最多2个图层
    private void showLayerLimitTip() {
        ViewUtils.showToastById(R.string.layer_limit_tip);
    }

    /**
     * Each zoom button moves the scale by 0.2.
     */
    private void onZoomInClick(View view) {
        zoomIn(0.2F);
    }

    private void onZoomOutClick(View view) {
        zoomOut(0.2F);
    }

    @Override
    public void onItemClick(View v, int position, HeadOpInfo info) {
        handleHeadOp(info);
    }

    @Override
    public void onItemLongClick(View v, int position, HeadOpInfo info) {

    }

    @Override
    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * DrawView.isMoveCanvasMode is static, so this switches move mode off for every DrawView.
     */
    public void resetCanvasMove() {
        DrawView.isMoveCanvasMode = false;
    }

    // The chosen colour fills the area around the next tap on the canvas (mode 4).
    public void showFillColorPicker() {
        if (fillColorDialog == null) {
            // Choosing a colour stores it in drawView and switches straight to mode 4, without
            // saving the previous mode.
            fillColorDialog = new FillColorDialog(this, (type, color) -> {
                drawView.setFillColor(color);
                drawView.setPaintMode(4);
                hideSeekBars();
                resetCanvasMove();
                highlightPressedHead();
            });
        }
        fillColorDialog.show();
    }

    public DrawView getDrawView() {
        return drawView;
    }

    @Override
    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void showTextInputOptions(boolean isNew) {
        // a new text starts in the middle; text added in text mode takes the place of the one shown
        centerTextMode = isNew;
        // The text activity returns with code 1016, handled in onActivityResult.
        ActivityUtils.startActivityForResult(this, new Intent(this, CustomTextInputActivity.class), 1016);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    /**
     * MainCanvasOP callback that recomposes the layers.
     */
    @Override
    public void refresh() {
        drawView.refreshLayers();
    }

    public int getViewWidth() {
        return viewportWidth;
    }

    public int getViewHeight() {
        return viewportHeight;
    }

    /**
     * The canvas timestamp, used as the base name of drafts and saved files.
     */
    public long getCanvasTimestamp() {
        return lastEditTime;
    }

    // 两指移动画布
    public void translateCanvas(float dx, float dy) {
        // Two-finger pan: the same delta moves the canvas and both overlays so they stay aligned,
        // then the restore button is updated. Example: drawView at 140,200 moved by 10,−5 ends at
        // 150,195.
        for (View view : new View[]{drawView, stickerView, textStickerView}) {
            view.setX(view.getX() + dx);
            view.setY(view.getY() + dy);
        }
        updateRestoreCanvasVisibility();
    }
}
