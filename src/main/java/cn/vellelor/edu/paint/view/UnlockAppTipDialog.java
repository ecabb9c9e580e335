/*
 * Yes/no prompt on a transparent window background. initViews clears the decor background and
 * routes both buttons to onViewClick. Either button closes the dialog; only yes calls the listener
 * from setOnConfirmListener, and it does so after dismiss.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;

import org.xutils.view.annotation.ViewInject;

public class UnlockAppTipDialog extends AppBaseDialog {

    @ViewInject(R.id.tv_dialog_no)
    private TextView noButton;
    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesButton;
    /**
     * Optional; when it is null, yes just closes the dialog like no.
     */
    private OnConfirmListener confirmListener;

    private void setTransparentBackground() {
        Window window = getWindow();
        if (window != null) {
            // Makes the window area behind the layout transparent, so only the layout's own
            // drawing shows.
            View decorView = window.getDecorView();
            //将背景修改透明
            decorView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void initViews() {
        //背景透明
        setTransparentBackground();
        //绑定按钮
        bindButtons();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_no) {
            dismiss();
        } else if (viewId == R.id.tv_dialog_yes) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    public UnlockAppTipDialog(Context context) {
        super(context);
    }

    private void bindButtons() {
        bindClickListeners(yesButton, noButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unlock_app_tip;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
