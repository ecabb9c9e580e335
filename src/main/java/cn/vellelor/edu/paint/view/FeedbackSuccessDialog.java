/*
 * Single-button acknowledgement dialog. The layout's no button and divider are hidden and the yes
 * button is relabelled OK, so its only action dismisses the dialog and then calls the optional
 * OnConfirmListener.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 反馈成功对话框
 *
 */
public class FeedbackSuccessDialog extends AppBaseDialog {
    /**
     * 确认按钮
     */
    @ViewInject(R.id.tv_dialog_yes)
    private TextView tv_dialog_yes;
    /**
     * 取消按钮（当前隐藏）
     */
    @ViewInject(R.id.tv_dialog_no)
    private TextView tv_dialog_no;
    /**
     * 底部分割线
     */
    @ViewInject(R.id.view_bottom_spilt_line)
    private View view_bottom_spilt_line;
    /**
     * When this is null, OK only closes the dialog.
     */
    private OnConfirmListener confirmListener;

    /**
     * 构造反馈成功对话框
     *
     * @param context 上下文
     */
    public FeedbackSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_feedback_success;
    }

    @Override
    public void initViews() {
        initWindowState();
        bindListeners();

    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            // The no button stays bound even though initWindowState hides it, so this branch only
            // dismisses.
            case R.id.tv_dialog_no:
                dismiss();
                break;
            case R.id.tv_dialog_yes:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
    }

    /**
     * 设置确认监听器
     *
     * @param confirmListener 确认监听器
     */
    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void initWindowState() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        // Hiding the divider together with the no button leaves the OK button standing alone.
        view_bottom_spilt_line.setVisibility(View.GONE);
        tv_dialog_no.setVisibility(View.GONE);
        tv_dialog_yes.setText(R.string.button_ok);
    }

    private void bindListeners() {
        // Both buttons report back through onViewClick.
        bindClickListeners(tv_dialog_yes, tv_dialog_no);
    }

    /**
     * 确认监听器接口
     */
    public interface OnConfirmListener {
        /**
         * 用户确认后的回调
         */
        void onConfirm();
    }
}
