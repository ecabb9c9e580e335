/*
 * A full-width dialog anchored to the bottom that offers copy, cut, zoom, delete, rotate and fill
 * colour for a selected area. Each option dismisses the dialog and then forwards the choice to
 * OnSelectListener; the close button only dismisses. The bottom padding is worked out at
 * construction and again on every show, so it follows the orientation at show time.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AreaSelectDialog extends AppBaseDialog implements DialogInterface.OnShowListener {

    public interface OnSelectListener {
        void onCopy();
        void onCut();
        void onZoom();
        void onDelete();
        void onRotate();
        void onFillColor();
    }

    private OnSelectListener selectListener;

    /**
     * Fields marked ViewInject are bound by xUtils view injection to the views with these ids.
     */
    @ViewInject(R.id.iv_area_select_close)
    private ImageView closeButton;

    @ViewInject(R.id.tv_copy)
    private TextView copyText;
    @ViewInject(R.id.tv_cut)
    private TextView cutText;
    @ViewInject(R.id.tv_zoom)
    private TextView zoomText;
    @ViewInject(R.id.tv_delete)
    private TextView deleteText;
    @ViewInject(R.id.tv_rotate)
    private TextView rotateText;
    @ViewInject(R.id.tv_fill_color)
    private TextView fillColorText;

    private Context context;
    public AreaSelectDialog(Context context) {
        super(context);
        this.context = context;
        adjustWindowPadding();
    }

    /**
     * The clickable views are handed to the base dialog's click binding; their ids are the ones
     * onViewClick tells apart.
     */
    private void bindClicks() {
        bindClickListeners(closeButton, copyText, cutText, zoomText, deleteText, rotateText, fillColorText);
        setOnShowListener(this);
    }

    /**
     * Portrait uses 42dp unless the host is PaintMainActivity, in which case its getPopupOffset
     * value is used; landscape always uses 0, so the dialog sits on the screen bottom.
     */
    private void adjustWindowPadding() {
        Window window = getWindow();
        int bottomHeight;
        if (PaintAppUtils.isLandscape(x.app())) {
            bottomHeight = 0;
        } else {
            bottomHeight = PixeUtils.dpToPx(x.app(), 42);
        }
        if (context instanceof PaintMainActivity &&
                !PaintAppUtils.isLandscape(x.app())) {
            bottomHeight = ((PaintMainActivity)context).getPopupOffset();
        }
        // Without a window, gravity and padding are not set and the computed height goes unused.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, bottomHeight);
        }
    }

    @Override
    public void initViews() {
        initDialog();
        bindClicks();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_area_select_close) {
            dismiss();
        } else if (id == R.id.tv_copy) {
            // Dismissal is requested before the callback, so the listener runs with the dialog
            // already closing.
            dismiss();
            if (selectListener != null) {
                selectListener.onCopy();
            }
        } else if (id == R.id.tv_cut) {
            dismiss();
            if (selectListener != null) {
                selectListener.onCut();
            }
        } else if (id == R.id.tv_zoom) {
            dismiss();
            if (selectListener != null) {
                selectListener.onZoom();
            }
        } else if (id == R.id.tv_delete) {
            dismiss();
            if (selectListener != null) {
                selectListener.onDelete();
            }
        } else if (id == R.id.tv_rotate) {
            dismiss();
            if (selectListener != null) {
                selectListener.onRotate();
            }
        } else if (id == R.id.tv_fill_color) {
            dismiss();
            if (selectListener != null) {
                selectListener.onFillColor();
            }
        }
    }

    private void initDialog() {
        setFullScreenWidth();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_area_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Recomputing here picks up any orientation change since construction.
        adjustWindowPadding();
    }

    /**
     * Only stored; with no listener set, every option just closes the dialog.
     */
    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
