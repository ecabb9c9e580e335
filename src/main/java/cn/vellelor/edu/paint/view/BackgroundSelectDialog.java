/*
 * A full-width dialog anchored to the bottom for choosing a background source: camera, album,
 * solid colour, gradient, a custom option and a custom gradient. Each choice dismisses the dialog
 * and then calls the matching OnSelectListener method; the close icon only dismisses. The bottom
 * padding depends on orientation and the host activity, is recomputed on every show, and is also
 * passed to the base dialog via setBottomDismissHeight. Once layout has run, the custom gradient
 * tile is resized to match the camera tile.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BackgroundSelectDialog extends AppBaseDialog implements DialogInterface.OnShowListener {

    public interface OnSelectListener {
        void onSelectCamera();
        void onSelectAlbum();
        void onSelectCustom();
        void onSelectSolidColor();
        void onSelectGradient();
        void onCustomGradient();
    }

    private OnSelectListener selectListener;

    @ViewInject(R.id.iv_sel_bg_close)
    private ImageView closeButton;
    @ViewInject(R.id.layout_bg_camera)
    private LinearLayout cameraLayout;
    @ViewInject(R.id.layout_bg_album)
    private LinearLayout albumLayout;
    @ViewInject(R.id.layout_bg_solid_color)
    private LinearLayout solidColorLayout;
    @ViewInject(R.id.layout_bg_gradient)
    private LinearLayout gradientLayout;
    @ViewInject(R.id.layout_bg_self)
    private LinearLayout selfLayout;
    @ViewInject(R.id.layout_custom_gradient_bg)
    private LinearLayout customGradientLayout;

    private final Context context;
    public BackgroundSelectDialog(Context context) {
        super(context);
        this.context = context;
        adjustWindowPadding();
    }

    private void bindClicks() {
        // Split across two calls; together they bind all seven clickable views.
        bindClickListeners(closeButton, cameraLayout, albumLayout, solidColorLayout);
        bindClickListeners(gradientLayout, selfLayout, customGradientLayout);
        setOnShowListener(this);
    }

    private void showLayouts() {
        setFullScreenWidth();
        // These two entries are made visible whatever visibility the layout file gives them.
        selfLayout.setVisibility(View.VISIBLE);
        gradientLayout.setVisibility(View.VISIBLE);
        // 自定义渐变项与相机项同宽同高
        cameraLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = cameraLayout.getWidth();
                int height = cameraLayout.getHeight();

                // The cast holds only while the custom gradient tile's parent in the layout is a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customGradientLayout.getLayoutParams();
                params.width = width;
                params.height = height;
                customGradientLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Landscape gives 0 and portrait 42dp; in portrait, a PaintMainActivity host replaces that
     * with its getPopupOffset value.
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
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, bottomHeight);
        }
        // Called even when there is no window, so the base dialog always gets the latest height.
        setBottomDismissHeight(bottomHeight);
    }

    @Override
    public void initViews() {
        showLayouts();
        bindClicks();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_sel_bg_close) {
            dismiss();
        } else if (id == R.id.layout_bg_camera) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectCamera();
            }
        } else if (id == R.id.layout_bg_album) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectAlbum();
            }
        } else if (id == R.id.layout_bg_solid_color) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectSolidColor();
            }
        } else if (id == R.id.layout_bg_gradient) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectGradient();
            }
        } else if (id == R.id.layout_bg_self) {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelectCustom();
            }
        } else if (id == R.id.layout_custom_gradient_bg) {
            dismiss();
            if (selectListener != null) {
                selectListener.onCustomGradient();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_background_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Recalculated at show time so that a rotation after construction is taken into account.
        adjustWindowPadding();
    }

    /**
     * Until this is set, every option only dismisses the dialog.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
