/*
 * Shows a yes/no dialog with a transparent window background. No just dismisses it. Yes dismisses
 * it and then calls the confirm listener if one is set.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;

import org.xutils.view.annotation.ViewInject;

public class RestartAppDialog extends AppBaseDialog {

    @ViewInject(R.id.tv_dialog_no)
    private TextView noButton;

    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesButton;

    private OnConfirmListener confirmListener;

    public RestartAppDialog(Context context) {
        super(context);
    }

    private void setTransparentBackground(){
        Window window = getWindow();
        if (window != null) {
            // Clears the decor view's background so only the layout's own drawing shows.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initViews() {
        setTransparentBackground();
        initButtons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_restart_app;
    }

    private void initButtons() {
        bindClickListeners(yesButton, noButton);
    }


    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_dialog_no) {
            dismiss();
        } else if (id == R.id.tv_dialog_yes) {
            // The dialog is dismissed before onConfirm runs. If no listener is set, yes behaves
            // like no.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    /**
     * Can be set to null. Only the latest listener is kept.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
