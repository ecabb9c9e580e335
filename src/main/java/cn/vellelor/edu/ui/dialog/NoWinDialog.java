/*
 * Shows a dialog with a single OK button and an ad area, and the dialog cannot be cancelled by the
 * back key or by an outside tap. When the dialog is shown, it registers a listener on the
 * application's main handler and tries to show the ad straight away. Message 22 on that handler
 * repeats the ad attempt. When the dialog is dismissed, the listener is unregistered and the
 * cleanup hook runs.
 */
package cn.vellelor.edu.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.listener.OnMainHandlerEventListener;
import cn.vellelor.edu.paint.service.OnlineParamManager;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.paint.view.AppBaseDialog;

import org.xutils.view.annotation.ViewInject;

public class NoWinDialog extends AppBaseDialog
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @ViewInject(R.id.view_bottom_spilt_line)
    private View bottomSplitLine;

    @ViewInject(R.id.tv_dialog_no)
    private TextView noTextView;

    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesTextView;

    @ViewInject(R.id.layout_ad)
    private LinearLayout adLayout;

    /**
     * Kept in a field so that onDismiss removes the same instance that onShow added.
     */
    private final OnMainHandlerEventListener mainHandlerListener = new OnMainHandlerEventListener() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // message 22 asks for the ad area to be shown
            if (msg.what == 22) {
                showAd();
            }
        }
    };

    private Context context;

    public NoWinDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_win;
    }

    @Override
    public void initViews() {
        // Neither the back key nor an outside tap closes it, so the yes button's dismiss is how
        // the user leaves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        makeBackgroundTransparent();
        // Hiding the split line and the no button leaves one full confirm button.
        bottomSplitLine.setVisibility(View.GONE);
        noTextView.setVisibility(View.GONE);
        yesTextView.setText(R.string.ok);
        bindClickListeners(yesTextView);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PaintApplication.getInstance().removeMainHandlerListener(mainHandlerListener);
        onDismissCleanup();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Registered only while the dialog is visible, so message 22 can reach showAd only between
        // show and dismiss.
        PaintApplication.getInstance().addMainHandlerListener(mainHandlerListener);
        showAd();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_yes) {
            dismiss();
        }
    }

    private void showAd() {
        // When ads are disabled, nothing is resized and no callback is posted.
        if (!OnlineParamManager.INSTANCE.isAdEnabled()) {
            return;
        }
        // The cast requires adLayout's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) adLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        adLayout.setLayoutParams(layoutParams);

        // Posting defers onAdLaidOut until the view's queue runs, after the new layout params have
        // been applied.
        adLayout.post(new Runnable() {
            @Override
            public void run() {
                onAdLaidOut();
            }
        });
    }

    private void onDismissCleanup() {
    }

    private void onAdLaidOut() {
    }

    public interface OnListener {
    }
}
