/*
 * Yes/no prompt that reports both the answer and its own opening and closing. initViews registers
 * the dialog as the click, show and dismiss listener. A button click dismisses first and then
 * calls onYes or onNo; that dismiss also triggers onClose on the state listener, just as showing
 * triggers onOpen. Both listeners are optional.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;

import org.xutils.view.annotation.ViewInject;

/**
 * VIP提示
 */
public class VIPTipDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {


    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesButton;
    @ViewInject(R.id.tv_dialog_no)
    private TextView noButton;

    public VIPTipDialog(Context context) {
        super(context);
    }

    /**
     * Receives the answer after the dialog has started to close.
     */
    private OnYesOnNoListener yesNoListener;
    /**
     * Notified on every show and every dismiss, not only on dismissals made through the buttons.
     */
    private OnDialogStateListener stateListener;

    public void setOnYesOnNoListener(OnYesOnNoListener yesNoListener) {
        this.yesNoListener = yesNoListener;
    }

    public void setOnDialogStateListener(OnDialogStateListener stateListener) {
        this.stateListener = stateListener;
    }


    private void setTransparentBackground() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            //将背景修改透明
            decorView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initViews() {
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // The dialog itself holds these slots, so calling setOnShowListener or
        // setOnDismissListener again elsewhere would stop the state callbacks.
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
        //设置背景透明
        setTransparentBackground();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_yes) {
            dismiss();
            if (yesNoListener != null) {
                yesNoListener.onYes();
            }
        } else if (viewId == R.id.tv_dialog_no) {
            dismiss();
            if (yesNoListener != null) {
                yesNoListener.onNo();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (stateListener != null) {
            stateListener.onClose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (stateListener != null) {
            stateListener.onOpen();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_tip;
    }

    public interface OnYesOnNoListener {
        void onNo();

        void onYes();
    }
}
