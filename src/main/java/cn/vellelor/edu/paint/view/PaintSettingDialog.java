/*
 * Shows a bottom-anchored panel for choosing line style, pen type and pen size. Choices are
 * written into static fields of BaseGlobalValue (lineStyle, penType, customBrushPath), and the
 * size goes straight to the draw view of the owning PaintMainActivity, so the context must be that
 * activity for the slider and onShow to work. initViews builds the highlight array, restores the
 * saved pen highlight and binds listeners; each onShow reapplies the window offset and syncs the
 * line style and pen size back into the controls. The custom pen opens a separate, non-cancelable
 * style dialog that selects pen 8 once a brush is saved.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.view.BaseSliderBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaintSettingDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * Used for colours and, when it is a PaintMainActivity, for the pen size and popup offset.
     */
    private final Context context;
    @ViewInject(R.id.iv_paint_setting_close)
    private ImageView closeButton;

    @ViewInject(R.id.layout_solid_line)
    private LinearLayout solidLineLayout;
    @ViewInject(R.id.layout_dotted_line)
    private LinearLayout dottedLineLayout;

    @ViewInject(R.id.img_solid_line)
    private ImageView solidLineImage;
    @ViewInject(R.id.img_dotted_line)
    private ImageView dottedLineImage;

    @ViewInject(R.id.layout_ball_pen)
    private LinearLayout ballPenLayout;
    @ViewInject(R.id.layout_pencil_pen)
    private LinearLayout pencilPenLayout;
    @ViewInject(R.id.layout_air_brush_pen)
    private LinearLayout airBrushPenLayout;
    @ViewInject(R.id.layout_air_brush_pen2)
    private LinearLayout airBrushPen2Layout;
    @ViewInject(R.id.layout_light_pen)
    private LinearLayout lightPenLayout;
    @ViewInject(R.id.layout_rainbow_pen)
    private LinearLayout rainbowPenLayout;
    @ViewInject(R.id.layout_custom_pen)
    private LinearLayout customPenLayout;
    @ViewInject(R.id.layout_wide_pen)
    private LinearLayout widePenLayout;

    @ViewInject(R.id.img_ball_pen)
    private ImageView ballPenImage;
    @ViewInject(R.id.img_pencil_pen)
    private ImageView pencilPenImage;
    @ViewInject(R.id.img_air_brush)
    private ImageView airBrushImage;
    @ViewInject(R.id.img_air_brush2)
    private ImageView airBrushImage2;
    @ViewInject(R.id.img_light_pen)
    private ImageView lightPenImage;
    @ViewInject(R.id.img_rainbow_pen)
    private ImageView rainbowPenImage;
    @ViewInject(R.id.img_wide_pen)
    private ImageView widePenImage;
    @ViewInject(R.id.img_custom_pen)
    private ImageView customPenImage;

    @ViewInject(R.id.bsv_paint_size)
    private BaseSliderBar sizeSlider;
    @ViewInject(R.id.view_size_effect)
    private View sizeEffectView;

    /**
     * Every pen image, used only to clear highlights, so its order does not matter, unlike the
     * numbered array in initData.
     */
    private View[] penViews;
    /**
     * Created on first use and reused on later taps of the custom pen.
     */
    private CustomPaintStyleDialog customStyleDialog;

    public PaintSettingDialog(Context context) {
        super(context);
        this.context = context;
        // Runs here and again in every onShow, so each show recomputes the offset from the current
        // orientation.
        applyWindowPadding();
    }

    private void bindListeners() {
        bindClickListeners(
                closeButton,
                solidLineLayout,
                dottedLineLayout,
                ballPenLayout,
                pencilPenLayout,
                airBrushPenLayout,
                lightPenLayout,
                rainbowPenLayout,
                airBrushPen2Layout,
                widePenLayout
        );
        // The custom pen layout leads to showCustomStyleDialog instead of selectPen.
        bindClickListeners(customPenLayout);
        setOnShowListener(this);
        setOnDismissListener(this);
        sizeSlider.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                Log.i("PaintSettingDialog", "onValueChange->value:" + value);
                // 动态改变大小预览。
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sizeEffectView.getLayoutParams();
                // The preview square's side equals the slider value in pixels, e.g. 24 gives a 24
                // by 24 view.
                layoutParams.width = value;
                layoutParams.height = value;
                sizeEffectView.setLayoutParams(layoutParams);
                // 同步画笔大小。
                ((PaintMainActivity) context).getDrawView().setPenSize(value);
            }
        });
    }

    private void showCustomStyleDialog() {
        if (customStyleDialog == null) {
            customStyleDialog = new CustomPaintStyleDialog(context);
        }
        // The listener is replaced on every open; onCancel does nothing, so the previously
        // selected pen stays.
        customStyleDialog.setOnButtonSelectListener(new CustomPaintStyleDialog.OnButtonSelectListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onBrushSaved(String path) {
                // Highlights the custom pen as type 8 and stores the path of the saved brush.
                selectPen(8, customPenImage);
                BaseGlobalValue.customBrushPath = path;
            }
        });
        // 不可通过返回键或点击外部关闭
        customStyleDialog.setCancelable(false);
        // Only the style dialog's own buttons can close it.
        customStyleDialog.setCanceledOnTouchOutside(false);
        customStyleDialog.show();
    }

    /**
     * Stores the pen level in the global penType and highlights only selectedView. penViews
     * must be built first.
     */
    private void selectPen(int penType, View selectedView) {
        BaseGlobalValue.penType = penType;
        // Clears every pen highlight before marking selectedView, so exactly one pen image shows
        // the highlight.
        for (View view : penViews) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack_20));
    }

    private void applyWindowPadding() {
        Window window = getWindow();

        int popupOffset;

        // Landscape gets no bottom offset; portrait defaults to 42 dp, e.g. 126 px at a density of
        // 3.
        if (PaintAppUtils.isLandscape(x.app())) {
            popupOffset = 0;
        } else {
            // 底部偏移42dp
            popupOffset = PixeUtils.dpToPx(x.app(), 42);
        }


        // In portrait the owning activity's own offset replaces the 42 dp default.
        if (context instanceof PaintMainActivity && !PaintAppUtils.isLandscape(x.app())) {
            popupOffset = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            // Bottom padding lifts the content by the offset while the gravity keeps the window at
            // the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, popupOffset);
            window.setGravity(Gravity.BOTTOM);
        }
        // The same offset is passed as the bottom dismiss height.
        setBottomDismissHeight(popupOffset);
    }

    @Override
    public void initViews() {
        // penViews must exist before initDialogState, because selectPen loops over it.
        initPenViews();
        initDialogState();
        bindListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_paint_setting_close) {
            dismiss();
        } else if (viewId == R.id.layout_solid_line) {
            // Each line-style tap highlights its own image, clears the other, and stores 1 for
            // solid or 2 for dotted.
            solidLineImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack_20));
            dottedLineImage.setBackgroundColor(Color.TRANSPARENT);
            BaseGlobalValue.lineStyle = 1;
        } else if (viewId == R.id.layout_dotted_line) {
            solidLineImage.setBackgroundColor(Color.TRANSPARENT);
            dottedLineImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack_20));
            BaseGlobalValue.lineStyle = 2;
        } else if (viewId == R.id.layout_ball_pen) {
            // Pen numbers: ball 1, pencil 2, air brush 3, light 4, rainbow 5, second air brush 6,
            // wide 7; custom 8 is set only after a brush is saved.
            selectPen(1, ballPenImage);
        } else if (viewId == R.id.layout_pencil_pen) {
            selectPen(2, pencilPenImage);
        } else if (viewId == R.id.layout_air_brush_pen) {
            selectPen(3, airBrushImage);
        } else if (viewId == R.id.layout_air_brush_pen2) {
            selectPen(6, airBrushImage2);
        } else if (viewId == R.id.layout_light_pen) {
            selectPen(4, lightPenImage);
        } else if (viewId == R.id.layout_rainbow_pen) {
            selectPen(5, rainbowPenImage);
        } else if (viewId == R.id.layout_wide_pen) {
            selectPen(7, widePenImage);
        } else if (viewId == R.id.layout_custom_pen) {
            showCustomStyleDialog();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_paint_setting;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // performClick replays the stored line style tap so the highlight matches lineStyle.
        // Any other value leaves both line images as they were.
        applyWindowPadding();
        if (BaseGlobalValue.lineStyle == 1) {
            solidLineLayout.performClick();
        } else if (BaseGlobalValue.lineStyle == 2) {
            dottedLineLayout.performClick();
        }

        // 每次显示时同步当前画笔的粗细。
        int penSize = (int) ((PaintMainActivity) context).getDrawView().getPenSize();
        sizeSlider.setValue(penSize);
        // Redraws the slider so the new value shows at once.
        sizeSlider.invalidate();
        // 同步大小预览。
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sizeEffectView.getLayoutParams();
        // Keeps the preview square the same size as the slider value, as onValueChange does.
        layoutParams.width = penSize;
        layoutParams.height = penSize;
        sizeEffectView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private void initPenViews() {
        penViews = new View[]{
                ballPenImage,
                pencilPenImage,
                airBrushImage,
                airBrushImage2,
                lightPenImage,
                rainbowPenImage,
                widePenImage,
                customPenImage,
        };
    }

    private void initDialogState() {
        initData();
    }

    /**
     * Highlights the pen stored in penType, indexed as selectPen numbers it (1 ball to 8
     * custom).
     */
    private void initData() {
        // Example: penType 6 picks levelViews[5], the second air brush image; 0 or anything above
        // 8 highlights no pen.
        View[] levelViews = {ballPenImage, pencilPenImage, airBrushImage, lightPenImage,
                rainbowPenImage, airBrushImage2, widePenImage, customPenImage};
        int level = BaseGlobalValue.penType;
        if (level >= 1 && level <= levelViews.length) {
            selectPen(level, levelViews[level - 1]);
        }
    }
}
