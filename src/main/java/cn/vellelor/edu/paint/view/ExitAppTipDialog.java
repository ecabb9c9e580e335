/*
 * Yes/no confirmation dialog with a transparent window background. Yes dismisses and then calls
 * the OnExitListener, while no only dismisses. Show and dismiss are forwarded to an optional
 * OnDialogStateListener as onOpen and onClose.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;

import org.xutils.view.annotation.ViewInject;

/**
 * 退出应用提示对话框
 *
 */
public class ExitAppTipDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private final Context context;
    /**
     * 确认按钮
     */
    @ViewInject(R.id.tv_dialog_yes)
    private TextView tv_dialog_yes;
    /**
     * 取消按钮
     */
    @ViewInject(R.id.tv_dialog_no)
    private TextView tv_dialog_no;
    private OnDialogStateListener listener;
    /**
     * When this is null, the yes button only closes the dialog.
     */
    private OnExitListener exitListener;

    /**
     * 构造退出提示对话框
     *
     * @param context 上下文
     */
    public ExitAppTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置退出监听器
     *
     * @param exitListener 退出监听器
     */
    public void setOnExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Optional: with no listener, showing and dismissing report nothing.
     */
    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        bindClickListeners(tv_dialog_yes, tv_dialog_no);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void applyTransparentBackground() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_app_tip;
    }

    @Override
    public void initViews() {
        // Clearing the decor view's background leaves only the layout's own drawing visible.
        applyTransparentBackground();
        bindListeners();

    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            case R.id.tv_dialog_no:
                dismiss();
                break;
            case R.id.tv_dialog_yes:
                // The dialog is dismissed before the exit callback runs, so the callback never has
                // to close it.
                dismiss();
                if (exitListener != null) {
                    exitListener.onExit();
                }
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Fires on every show, including repeated shows of the same instance.
        if (listener != null) {
            listener.onOpen();
        }
    }

    /**
     * 退出监听器接口
     */
    public interface OnExitListener {
        /**
         * 用户确认退出后回调
         */
        void onExit();
    }

}
