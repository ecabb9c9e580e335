/*
 * Shows a color picker inside an AlertDialog and, when OK is pressed, hands the picker's full
 * selection state to a listener. The constructor inflates the layout and sets up the title, the
 * cancel and OK buttons and two picker callbacks, so the views exist as soon as the object is
 * built and setColorValues can be called before show. Picker size changes and tab switches both
 * post adjustPickerHeight to the picker's message queue, so it runs after the pending layout pass
 * has given the views real sizes. onCreate then stretches the window to full width.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.utils.PixeUtils;

import net.margaritov.preference.colorpicker.ColorPickerView;

import org.xutils.x;

/**
 * 颜色选择对话框
 */

public class ColorSelectDialog extends AlertDialog {
    /**
     * Kept to read the button labels in initViews.
     */
    private final Context context;
    private AppColorPickerView appColorPicker;
    private ColorPickerView colorPickerView;
    private View colorEffectView;
    private RecyclerView commonColorList;
    private OnColorSelectListener colorSelectListener;
    /**
     * Read once by initViews, which runs inside the constructor; setDialogTitle stores it and also
     * applies it at once.
     */
    private String dialogTitle;

    public ColorSelectDialog(@NonNull Context context, OnColorSelectListener listener) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        colorSelectListener = listener;
        initViews();
    }

    private void adjustHeightLater() {
        adjustPickerHeight();
    }

    // Shrinks the list or picker so the whole dialog content fits into the available height
    private void adjustPickerHeight() {
        // The picker's current laid-out height is the space available; before layout it is zero
        // and nothing is changed.
        int maxHeight = appColorPicker.getHeight();
        if (maxHeight <= 0) return;
        int maxWidth = appColorPicker.getWidth();
        if (maxWidth <= 0) return;
        // Type 1 shrinks the common color list and type 2 shrinks the picker view; any other type
        // leaves the sizes as they are.
        if (appColorPicker.getColorType() == 1) {
            // Measuring at the real width with an AT_MOST bound of 10000 yields the height the
            // content wants rather than the height it was given.
            appColorPicker.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
            int h = commonColorList.getHeight();
            if (h <= 0) return;
            int hh = appColorPicker.getMeasuredHeight();

            // The overflow is subtracted from the list height: with maxHeight 800, measured 950
            // and list 400, the list becomes 250. If the overflow would use up the whole list, the
            // list is left unchanged.
            if (hh <= maxHeight) return;
            hh -= maxHeight;
            h -= hh;
            if (h <= 0) return;
            ViewGroup.LayoutParams p = commonColorList.getLayoutParams();
            p.height = h;
            commonColorList.setLayoutParams(p);
        } else if (appColorPicker.getColorType() == 2) {
            int h = colorPickerView.getHeight();
            if (h <= 0) return;
            // The required height is the effect view's top inside its parent plus a 10 dp margin
            // converted by PixeUtils; the overflow above maxHeight comes out of the picker view's
            // height in the same way as for type 1.
            int hh = colorEffectView.getTop() + PixeUtils.dpToPx(x.app(), 10);
            if (hh <= maxHeight) return;
            hh -= maxHeight;
            h -= hh;
            if (h <= 0) return;
            ViewGroup.LayoutParams p = colorPickerView.getLayoutParams();
            p.height = h;
            colorPickerView.setLayoutParams(p);
        }
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_color_select, null);
        appColorPicker = v.findViewById(R.id.view_app_color_picker);
        colorPickerView = v.findViewById(R.id.color_picker_view);
        colorEffectView = v.findViewById(R.id.view_color_effect);
        commonColorList = v.findViewById(R.id.rv_common_color);
        appColorPicker.setColorEffectVisible(true);
        if (!TextUtils.isEmpty(dialogTitle)) {
            setTitle(dialogTitle);
        } else {
            setTitle(R.string.color_picker);
        }
        setView(v);
        setCancelable(true);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                (dialogInterface, which) -> ColorSelectDialog.onNegativeClick(dialogInterface, which));
        //DialogInterface.OnClickListener
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),
                (dialogInterface, which) -> onPositiveClick(dialogInterface, which));
        //AppColorPickerView.OnSizeChangeListener
        appColorPicker.setOnSizeChangeListener((width, height) -> onPickerSizeChange(width, height));
        //AppColorPickerView.OnSelectTabListener
        appColorPicker.setOnSelectTabListener(tab -> onPickerTabChange(tab));
    }

    private void onPickerTabChange(int tab) {
        // Posting delays the height check until after the tab switch has been laid out.
        appColorPicker.post(() -> onTabSelected());
    }

    private void onTabSelected() {
        Log.i("ColorSelectDialog", "onSelectTab");
        adjustPickerHeight();
    }

    private static void onNegativeClick(DialogInterface dialogInterface, int which) {
    }

    private void onPickerSizeChange(int width, int height) {
        Log.i("ColorSelectDialog", "onSizeChange->width:" + width);
        Log.i("ColorSelectDialog", "onSizeChange->height:" + height);
        // Posted rather than called directly, so the adjustment runs after the current layout pass
        // finishes.
        appColorPicker.post(() -> adjustHeightLater());

    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        if (colorSelectListener != null) {
            // Passes the type and each per-tab value, so the caller can restore the same state
            // later through setColorValues; nothing is reported when no listener is set.
            colorSelectListener.onColorSelect(appColorPicker.getColorType(),
                    appColorPicker.getCommonColor(),
                    appColorPicker.getPickerColor(),
                    appColorPicker.getRgbColor(),
                    appColorPicker.getRecentColor(),
                    appColorPicker.getColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            // Only the width is changed; the height keeps the dialog default.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
        setTitle(title);
    }

    public interface OnColorSelectListener {
        void onColorSelect(int selectType, int position, int pickerColor, int rgbColor, int recentColor, int color);
    }

    /**
     * Forwards the six values unchanged to the picker; the argument order matches onColorSelect.
     */
    public void setColorValues(int selectType,
                               int position,
                               int pickerColor,
                               int rgbColor,
                               int recentColor,
                               int color) {
        appColorPicker.setSelectColor(selectType, position, pickerColor, rgbColor, recentColor, color);
    }
}
