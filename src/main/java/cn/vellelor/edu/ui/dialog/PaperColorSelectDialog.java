/*
 * Lets the user pick a paper color from black, gray and white. Tapping an option marks its image
 * as selected, dismisses the dialog, then passes the matching color int to the color listener. The
 * close icon dismisses without reporting any color. An optional state listener is told onOpen when
 * the dialog shows and onClose on every dismissal.
 */
package cn.vellelor.edu.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;
import cn.vellelor.edu.paint.view.AppBaseDialog;

import org.xutils.view.annotation.ViewInject;

public class PaperColorSelectDialog extends AppBaseDialog
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @ViewInject(R.id.iv_dialog_close)
    private ImageView closeIcon;

    @ViewInject(R.id.layout_black)
    private LinearLayout blackLayout;

    @ViewInject(R.id.img_black)
    private ImageView blackImage;

    @ViewInject(R.id.layout_gray)
    private LinearLayout grayLayout;

    @ViewInject(R.id.img_gray)
    private ImageView grayImage;

    @ViewInject(R.id.layout_white)
    private LinearLayout whiteLayout;

    @ViewInject(R.id.img_white)
    private ImageView whiteImage;

    /**
     * Supplied through the constructor and may be null; each click checks it before calling.
     */
    private OnColorSelectListener colorSelectListener;

    /**
     * Optional and set through the setter; while it is null, show and dismiss report nothing.
     */
    private OnDialogStateListener stateListener;

    public PaperColorSelectDialog(Context context, OnColorSelectListener colorSelectListener) {
        super(context);
        this.colorSelectListener = colorSelectListener;
    }

    public void setOnDialogStateListener(OnDialogStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    /**
     * Resets all three images first, then matches selectedImage by reference, so exactly one image
     * ends up selected. An image that is none of the three leaves all of them reset.
     */
    private void updateSelection(ImageView selectedImage) {
        blackImage.setImageResource(R.drawable.paper_black_normal);
        grayImage.setImageResource(R.drawable.paper_black_normal);
        whiteImage.setImageResource(R.drawable.paper_black_normal);
        if (selectedImage == blackImage) {
            blackImage.setImageResource(R.drawable.paper_black_select);
        } else if (selectedImage == grayImage) {
            grayImage.setImageResource(R.drawable.paper_black_select);
        } else if (selectedImage == whiteImage) {
            whiteImage.setImageResource(R.drawable.paper_black_select);
        }
    }

    @Override
    public void initViews() {
        makeBackgroundTransparent();
        setOnShowListener(this);
        setOnDismissListener(this);

        // These four views are the ones whose ids onViewClick matches; any other id falls through
        // without effect.
        bindClickListeners(closeIcon, blackLayout, grayLayout, whiteLayout);

        clearDimAmount();
    }

    @Override
    public void onViewClick(int viewId) {
        // The base handling runs first for every id, before this class's own branches.
        super.onViewClick(viewId);
        if (viewId == R.id.iv_dialog_close) {
            dismiss();
        } else if (viewId == R.id.layout_black) {
            updateSelection(blackImage);
            // The dialog is dismissed before the listener is given the color, so the listener runs
            // with the dismissal already requested.
            dismiss();
            if (colorSelectListener != null) {
                colorSelectListener.onColorSelected(Color.BLACK);
            }
        } else if (viewId == R.id.layout_white) {
            updateSelection(whiteImage);
            dismiss();
            if (colorSelectListener != null) {
                colorSelectListener.onColorSelected(Color.WHITE);
            }
        } else if (viewId == R.id.layout_gray) {
            updateSelection(grayImage);
            dismiss();
            if (colorSelectListener != null) {
                // Gray has no Color constant, so the fixed color value is passed directly.
                colorSelectListener.onColorSelected(0xFFA0A0A0);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every dismissal path, the close icon and each color choice alike.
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
        return R.layout.dialog_paper_color_select;
    }
}
