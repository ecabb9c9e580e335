/*
 * Large view of a single layer: on show it puts the layer bitmap into the big image view at the
 * layer's alpha and resizes a background image view to match it. setLayerInfo must be called
 * before show; without it the views are left as they were. The close icon only dismisses.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.LayerInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 查看图层大图的悬浮窗
 */
public class ViewLayerDialog extends AppBaseDialog implements DialogInterface.OnShowListener {
    @ViewInject(R.id.iv_big_layer)
    private ImageView bigLayerView;
    @ViewInject(R.id.iv_layer_background)
    private ImageView backgroundView;
    @ViewInject(R.id.iv_preview_layer_close)
    private ImageView closeButton;
    /**
     * Read only in onShow, so changing it while the dialog is showing has no effect until the next
     * show.
     */
    private LayerInfo layerInfo;

    public ViewLayerDialog(Context context) {
        super(context);
    }

    private void setupListeners() {
        closeButton.setOnClickListener(this);
        setOnShowListener(this);
    }


    private void bindViews() {
        makeBackgroundTransparent();
    }

    @Override
    public void initViews() {
        bindViews();
        setupListeners();
    }


    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_preview_layer_close) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_view_layer;
    }

    public void setLayerInfo(LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (this.layerInfo != null) {
            bigLayerView.setImageAlpha(layerInfo.getLayerAlpha());
            bigLayerView.setImageBitmap(this.layerInfo.getBitmap());
            // Posted so it runs after layout, when the image view has its measured size; read
            // directly in onShow, the size could still be 0.
            bigLayerView.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = bigLayerView.getWidth();
                    int viewHeight = bigLayerView.getHeight();
                    // Assumes the background view sits in a RelativeLayout, and gives it the same
                    // width and height as the layer view.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
                    params.width = viewWidth;
                    params.height = viewHeight;
                    backgroundView.setLayoutParams(params);
                }
            });

        }
    }
}
