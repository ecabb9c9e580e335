/*
 * A bottom-anchored dialog that hosts AppColorPickerView, seeds it from a ColorSelectInfo and
 * returns the chosen colours. Confirm saves the active tab's colour as a recent colour, then
 * passes every tab's colour plus the active one to OnColorSelectListener. Cancel only dismisses.
 * Whenever the root lays out or a tab changes, adjustContentHeight shrinks the grid or the palette
 * so the content fits the root's current height.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.PixeUtils;

import net.margaritov.preference.colorpicker.ColorPickerView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppColorSelectDialog extends AppBaseDialog implements DialogInterface.OnShowListener {
    @ViewInject(R.id.layout_confirm)
    private LinearLayout confirmLayout;

    @ViewInject(R.id.layout_cancel)
    private LinearLayout cancelLayout;


    private OnColorSelectListener colorSelectListener;

    @ViewInject(R.id.rv_common_color)
    private RecyclerView commonColorList;


    @ViewInject(R.id.tv_color_select_title)
    private TextView titleText;

    private String titleString;

    private ColorSelectInfo colorSelectInfo;

    @ViewInject(R.id.color_picker_view)
    private ColorPickerView pickerView;

    /**
     * Extra bottom space in px. A value of 0 or less skips both the decor padding and the dismiss
     * area.
     */
    private int bottomPadding;

    @ViewInject(R.id.view_app_color_picker)
    private AppColorPickerView colorPickerView;

    @ViewInject(R.id.layout_dialog_root)
    private LinearLayout dialogRootLayout;

    @ViewInject(R.id.layout_palette)
    private LinearLayout paletteLayout;

    public AppColorSelectDialog(Context context, OnColorSelectListener colorSelectListener) {
        super(context);
        this.context = context;
        this.colorSelectListener = colorSelectListener;
    }

    private final Context context;


    @Override
    public void initViews() {
        initDialogViews();
        initEvent();
    }

    private void initEvent() {
        bindClickListeners(confirmLayout, cancelLayout);
        setOnShowListener(this);
        // Rechecks the fit on every layout of the root, including layouts caused by
        // adjustContentHeight's own resizing. Its early returns end that cycle once nothing
        // overflows.
        dialogRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.i("ColorSelectDialog","initEvent->onLayoutChange");
                adjustContentHeight();
            }
        });
        colorPickerView.setOnSelectTabListener(tabIndex-> onTabSelect(tabIndex));
    }

    /**
     * The index is ignored. The check is posted to the picker view's queue, so it runs after the
     * tab switch returns instead of measuring during it.
     */
    private void onTabSelect(int tabIndex) {
        colorPickerView.post(() -> onColorTabSelected());
    }

    private void onColorTabSelected() {
        Log.i("ColorSelectDialog","initEvent->onSelectTab");
        adjustContentHeight();

    }

    /**
     * Waits until the picker has size. Measuring the root at its current width with up to 10000px
     * of height gives the height its content wants. Any excess over the actual height is taken
     * only from the grid on tab 1 or the palette on tab 2.
     */
    private void adjustContentHeight() {
        int colorPickerHeight = colorPickerView.getHeight();
        if (colorPickerHeight <= 0) {
            return;
        }
        int width = colorPickerView.getWidth();
        if (width <= 0) {
            return;
        }
        int rootWidth = dialogRootLayout.getWidth();
        int rootHeight = dialogRootLayout.getHeight();
        //尝试仅在不改变根视图实际宽度的情况下测量出一个合理的高度
        dialogRootLayout.measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        //获取根视图的测量高度
        int measuredHeight = dialogRootLayout.getMeasuredHeight();
        Log.i("ColorSelectDialog","根实际宽度:"+rootWidth);
        Log.i("ColorSelectDialog","根实际高度:"+rootHeight);
        Log.i("ColorSelectDialog","根测量高度:"+measuredHeight);
        //计算超出的高度
        int heightDiff = measuredHeight - rootHeight;
        //无需调整内容高度
        if (heightDiff <= 0) {
            return;
        }
        if (colorPickerView.getColorType() == 1) {
            int height = commonColorList.getHeight();
            if (height <= 0) {
                return;
            }
            // For example, a 600px grid in a root that wants 150px more becomes 450px. A result of
            // 0 or less leaves the grid unchanged.
            int adjustedRecyclerViewHeight = height - heightDiff;
            if (adjustedRecyclerViewHeight <= 0) {
                return;
            }
            //尝试将高度填充差值
            ViewGroup.LayoutParams layoutParams =commonColorList.getLayoutParams();
            layoutParams.height = adjustedRecyclerViewHeight;
            commonColorList.setLayoutParams(layoutParams);
        } else if (colorPickerView.getColorType() == 2) {
            int pickerHeight = pickerView.getHeight();
            Log.i("ColorSelectDialog","调色板高度:"+pickerHeight);
            if (pickerHeight <= 0) {
                return;
            }
            // Measuring with the palette hidden gives the height of everything else, and 10dp is
            // added to it, so the new picker height is rootHeight minus that total. For example,
            // root 1200, rest 900 and picker 500 give heightDiff2 200 and a 300px picker.
            paletteLayout.setVisibility(View.GONE);
            dialogRootLayout.measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
            //获取根视图的测量高度
            int rootMeasuredHeight = dialogRootLayout.getMeasuredHeight()+ PixeUtils.dpToPx(x.app(),10);
            Log.i("ColorSelectDialog","根测量高度:"+rootMeasuredHeight);
            //计算超出的高度
            paletteLayout.setVisibility(View.VISIBLE);
            int heightDiff2 = rootMeasuredHeight + pickerHeight - rootHeight;
            if (heightDiff2 <= 0) {
                return;
            }
            int adjustedPickerHeight = pickerHeight - heightDiff2;
            if (adjustedPickerHeight <= 0) {
                return;
            }
            //尝试将高度填充差值
            ViewGroup.LayoutParams layoutParams = pickerView.getLayoutParams();
            layoutParams.height = adjustedPickerHeight;
            pickerView.setLayoutParams(layoutParams);
        }
    }

    private void initDialogViews( ) {
        //占满整个屏幕宽度
        setFullScreenWidth();
        applyWindowSettings();
        commonColorList.setItemAnimator(null);
        colorPickerView.setColorEffectVisible(true);
    }

    /**
     * Runs from initDialogViews and again on each setBottomMargin. The dismiss height is set even
     * when no window exists yet.
     */
    private void applyWindowSettings() {
        Window window = getWindow();
        if (window != null) {
            // The window may still be null here, because setBottomMargin can call this at any
            // time.
            if (bottomPadding > 0) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, bottomPadding);
            }
            window.setGravity(Gravity.BOTTOM);
        }
        if (bottomPadding > 0) {
            //设置点击取消的区域
            setBottomDismissHeight(bottomPadding);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_color_select;
    }

    /**
     * With no colorSelectListener set, confirm neither saves nor dismisses.
     */
    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.layout_cancel) {
            dismiss();
        } else if (viewId == R.id.layout_confirm) {
            if (colorSelectListener != null) {
                // For tab 3 the saved colour is read from the sliders through getRgbColor.
                int colorType = colorPickerView.getColorType();
                //加入常用颜色
                if (colorType == 1) {
                    SharedPreferenceService.saveRecentColor(colorPickerView.getCommonColor());
                } else if (colorType == 2) {
                    SharedPreferenceService.saveRecentColor(colorPickerView.getPickerColor());
                } else if (colorType == 3) {
                    SharedPreferenceService.saveRecentColor(colorPickerView.getRgbColor());
                }else if (colorType == 4) {
                    SharedPreferenceService.saveRecentColor(colorPickerView.getRecentColor());
                }
                // Arguments follow the order setSelectColor accepts, with getColor in the
                // resultColor slot.
                colorSelectListener.onColorSelect(colorPickerView.getColorType(),
                        colorPickerView.getCommonColor(),
                        colorPickerView.getPickerColor(), colorPickerView.getRgbColor(), colorPickerView.getRecentColor(), colorPickerView.getColor());
                dismiss();
            }
        }
    }

    /**
     * The title is applied only here, so setTitleText after showing takes effect on the next show.
     * Selection values stored by setSelectInfo are reapplied.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setText(titleString);
        }
        if (colorSelectInfo != null) {
            setSelectColor(colorSelectInfo.getSelectType(),
                    colorSelectInfo.getCommonColor(),
                    colorSelectInfo.getPickerColor(),
                    colorSelectInfo.getRgbColor(),
                    colorSelectInfo.getRecentColor(),
                    colorSelectInfo.getResultColor());
        }
    }

    /**
     * May be called before or after showing, and the padding is reapplied on each call.
     */
    public void setBottomMargin(int padding) {
        this.bottomPadding = padding;
        applyWindowSettings();
    }

    /**
     * Calls made while colorPickerView is null are dropped. Values given through setSelectInfo are
     * kept and reapplied in onShow.
     */
    public void setSelectColor(int selectedType, int commonColor, int pickColor, int rgbColor, int recentColor, int resultColor) {
        if (colorPickerView != null) {
            colorPickerView.setSelectColor(selectedType, commonColor, pickColor, rgbColor, recentColor, resultColor);
        }
    }

    public void setSelectInfo(ColorSelectInfo colorSelectInfo) {
        this.colorSelectInfo = colorSelectInfo;
        if (colorSelectInfo != null) {
            setSelectColor(colorSelectInfo.getSelectType(),
                    this.colorSelectInfo.getCommonColor(),
                    this.colorSelectInfo.getPickerColor(),
                    this.colorSelectInfo.getRgbColor(),
                    colorSelectInfo.getRecentColor(),
                    this.colorSelectInfo.getResultColor());
        }
    }

    public void setTitleText(String title) {
        this.titleString = title;
    }

    /**
     * colorType is 1 to 4, as in AppColorPickerView, and selectedColor is that tab's colour.
     */
    public interface OnColorSelectListener {
        void onColorSelect(int colorType,
                             int commonColor,
                             int pickerColor,
                             int rgbColor,
                             int recentColor,
                             int selectedColor);
    }
}
