/*
 * Shows a full-width panel at the bottom of the screen with camera, album and emoji sources for a
 * pasted picture, plus a close button. Each choice dismisses the panel and then calls the matching
 * OnSelectListener method. The bottom padding is computed in the constructor and again on every
 * showing, so it follows the current orientation.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择拍照,图库的弹窗
 */
public class AppPastePhotoSelectDialog extends AppBaseDialog implements DialogInterface.OnShowListener {

    @ViewInject(R.id.iv_select_paste_photo_close)
    private ImageView closeButton;
    @ViewInject(R.id.layout_paste_photo_camera)
    private LinearLayout cameraLayout;
    @ViewInject(R.id.layout_paste_photo_album)
    private LinearLayout albumLayout;
    @ViewInject(R.id.layout_paste_photo_emoj)
    private LinearLayout emojiLayout;

    private final Context context;
    private OnSelectListener selectListener;

    public AppPastePhotoSelectDialog(Context context) {
        super(context);
        this.context = context;
        applyWindowPadding();
    }

    private void bindClicks() {
        bindClickListeners(closeButton, cameraLayout, albumLayout, emojiLayout);
        setOnShowListener(this);
    }

    /**
     * Landscape gives 0 padding. Portrait gives the popup offset of a PaintMainActivity context,
     * or 42 dp for any other context. The same value is also passed to setBottomDismissHeight,
     * even when there is no window to pad.
     */
    private void applyWindowPadding() {
        Window window = getWindow();
        int verticalPadding = PaintAppUtils.isLandscape(x.app())
                ? 0
                : PixeUtils.dpToPx(x.app(), 42);
        if (context instanceof PaintMainActivity && !PaintAppUtils.isLandscape(x.app())) {
            verticalPadding = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, verticalPadding);
        }
        setBottomDismissHeight(verticalPadding);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_paste_photo_select;
    }

    @Override
    public void initViews() {
        // Full-width sizing is set before the clicks and the show listener are bound.
        setupViews();
        bindClicks();
    }

    @Override
    public void onViewClick(int viewId) {
        // The close button only dismisses; the other three dismiss and then call back when a
        // listener is set.
        if (viewId == R.id.iv_select_paste_photo_close) {
            dismiss();
        } else if (viewId == R.id.layout_paste_photo_camera) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectCamera();
            }
        } else if (viewId == R.id.layout_paste_photo_album) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectAlbum();
            }
        } else if (viewId == R.id.layout_paste_photo_emoj) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectEmoji();
            }
        }
    }

    private void setupViews() {
        setFullScreenWidth();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Recomputed here so that a rotation between showings picks up the new padding.
        applyWindowPadding();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelectCamera();
        void onSelectAlbum();
        void onSelectEmoji();
    }

}
