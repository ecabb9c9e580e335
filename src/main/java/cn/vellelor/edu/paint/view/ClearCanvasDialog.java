/*
 * A yes/no confirmation dialog with a transparent window background. Either button dismisses it,
 * and only yes then calls OnConfirmListener. Show and dismiss are reported to an optional
 * OnDialogStateListener as onOpen and onClose, so a caller can track whether the dialog is open.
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

public class ClearCanvasDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    @ViewInject(R.id.tv_dialog_no)
    private TextView noText;
    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesText;

    private OnConfirmListener confirmListener;
    private OnDialogStateListener stateListener;

    private final Context context;

    public ClearCanvasDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindClicks() {
        bindClickListeners(yesText, noText);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public void makeBackgroundTransparent() {
        Window window = getWindow();
        if (window != null) {
            // Only the decor view's background is cleared; the views from the layout keep their
            // own look.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initViews() {
        makeBackgroundTransparent();
        bindClicks();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_dialog_no) {
            dismiss();
        } else if (id == R.id.tv_dialog_yes) {
            // Because the dialog is dismissed here too, onDismiss and so onClose also fire on the
            // yes path, not only on no.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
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
        return R.layout.dialog_clear_canvas;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnDialogStateListener(OnDialogStateListener stateListener) {
        this.stateListener = stateListener;
    }

}
