/*
 * Colour picker dialog with OK and Cancel buttons. OK reads the picker's colour type and colour at
 * click time, passes them to the listener given at construction, and dismisses. Cancel only
 * dismisses. Views are looked up by id in initViews, so every field stays null until then.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;

/**
 * 填充颜色选择对话框
 *
 */
public class FillColorDialog extends AppBaseDialog implements DialogInterface.OnShowListener{

    private Button okButton;
    private Button cancelButton;
    private AppColorPickerView colorPickerView;
    private OnColorChangeListener colorChangeListener;
    private AppLinearLayout contentLayout;
    private LinearLayout confirmLayout;

    public FillColorDialog(Context context, OnColorChangeListener colorChangeListener) {
        super(context);
        // May be null, in which case OK just closes the dialog.
        this.colorChangeListener = colorChangeListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fill_color;
    }

    @Override
    public void initViews() {
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        colorPickerView = findViewById(R.id.view_color);
        contentLayout = findViewById(R.id.layout_content);
        confirmLayout = findViewById(R.id.layout_confirm_cancel);
        bindListeners();
    }

    private void bindListeners() {
        // Both buttons go to the onClick override below, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Size changes of the content layout are only logged.
        contentLayout.setOnSizeChangeListener((width, height) -> logSizeChange(width, height));
        setOnShowListener(this);
    }

    private static void logSizeChange(int width, int height) {
        Log.i("FillColorDialog", "onSizeChange->width:" + width);
        Log.i("FillColorDialog", "onSizeChange->height:" + height);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (colorChangeListener != null) {
                // The picker is read at the moment OK is pressed, so the last colour chosen before
                // that is what gets reported.
                colorChangeListener.onColorChanged(colorPickerView.getColorType(), colorPickerView.getColor());
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }


    @Override
    public void onShow(DialogInterface dialog) {

    }

    /**
     * 颜色更改监听器
     */
    public interface OnColorChangeListener {
        /**
         * 颜色更改后的回调
         *
         * @param type  颜色类型
         * @param color 颜色
         */
        void onColorChanged(int type, int color);
    }
}
