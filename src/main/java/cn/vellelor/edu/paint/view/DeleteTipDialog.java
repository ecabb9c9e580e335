/*
 * Asks the user to confirm a deletion with yes and no text views on a window with a transparent
 * background. Both answers dismiss the dialog; yes then calls the confirm listener if one is set,
 * otherwise it only closes the dialog.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;

import org.xutils.view.annotation.ViewInject;

public class DeleteTipDialog extends AppBaseDialog {

    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesView;
    @ViewInject(R.id.tv_dialog_no)
    private TextView noView;

    private OnConfirmListener confirmListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_delete_tip;
    }

    public DeleteTipDialog(Context context) {
        super(context);
    }

    private void bindListeners() {
        bindClickListeners(yesView, noView);
    }

    private void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            // Clearing the decor view background removes the window's default background behind
            // the inflated layout.
            w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initViews() {
        setupWindow();
        bindListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_no) {
            dismiss();
        } else if (viewId == R.id.tv_dialog_yes) {
            // The dialog is dismissed before the listener runs, so the confirm action happens with
            // the dialog already closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
