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
 * Asks the user to confirm creating a new canvas with a yes and a no text view. initViews sets the
 * labels, registers the clicks and makes this class its own show and dismiss listener. An optional
 * state listener therefore hears onOpen and onClose for every opening and closing, including
 * closings not caused by the buttons.
 */
public class CreateNewCanvasDialog extends AppBaseDialog implements
        DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesView;
    @ViewInject(R.id.tv_dialog_no)
    private TextView noView;

    private OnConfirmListener confirmListener;
    private OnDialogStateListener stateListener;

    public CreateNewCanvasDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_new_canvas;
    }

    private void bindListeners() {
        bindClickListeners(yesView, noView);
        // Registering this class replaces any show or dismiss listener set before initViews runs.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void setupViews() {
        Window w = getWindow();
        if (w != null) {
            // Clearing the decor view background removes the window's default background behind
            // the inflated layout.
            w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        yesView.setText(R.string.button_ok);
        noView.setText(R.string.button_cancel);
    }

    @Override
    public void initViews() {
        setupViews();
        bindListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_no) {
            dismiss();
        } else if (viewId == R.id.tv_dialog_yes) {
            // Both buttons dismiss; only yes then calls the confirm listener, which is optional.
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

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnDialogStateListener(OnDialogStateListener listener) {
        stateListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
