/*
 * Binds each LayerInfo of a layer list into a row: a thumbnail shaped like the canvas, drawn with
 * the layer's alpha and with a background that marks the selected layer, plus four buttons. The
 * owning screen sets the four click listeners and the canvas ratio. Each bind tags every button
 * with its row's layer and position, so one shared listener can tell which layer was tapped. A
 * listener or ratio set after a row has bound reaches that row only when it binds again.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.PixeUtils;

import java.util.List;

/**
 * Layer list: a thumbnail of each layer with buttons to hide, delete or clear it and to open more
 * operations. Each button carries its layer under R.id.layer_info and its position under
 * R.id.item_position.
 */
public class PhotoLayerAdapter extends BaseRecyclerAdapter<LayerInfo> {
    private View.OnClickListener hideClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener clearClickListener;
    /**
     * Canvas width divided by its height; the thumbnails keep this shape.
     */
    private float scale = 1f;

    public PhotoLayerAdapter(Context context, List<LayerInfo> list, OnRecyclerItemClickListener<LayerInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_photo_layer;
    }

    @Override
    protected void bindItemView(View itemView, int position, LayerInfo item) {
        ImageView thumbnail = itemView.findViewById(R.id.iv_layer_thumb);
        ImageView hideButton = itemView.findViewById(R.id.iv_layer_hide);
        // Same size rule as the layer dialog: 50dp wide (150dp in landscape), at least 40dp high.
        int minHeight = PixeUtils.dpToPx(getContext(), 40);
        // Worked case in dp: a portrait 50 wide on a canvas with scale 2 would be 25 high, below
        // 40, so the width grows to 80 and the height becomes 40. A tall canvas with scale 0.5
        // gives 50 by 100 and is left as it is.
        int width = PixeUtils.dpToPx(getContext(), PaintAppUtils.isLandscape(getContext()) ? 150 : 50);
        if (width / scale < minHeight) {
            width = (int) (minHeight * scale);
        }
        // The params are changed in place and then set back, so the view is laid out again with
        // the new size.
        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        params.width = width;
        params.height = (int) (width / scale);
        thumbnail.setLayoutParams(params);
        thumbnail.setImageBitmap(item.getBitmap());
        // Takes 0 to 255, the range of layerAlpha, whose default of 255 draws the thumbnail fully
        // opaque.
        thumbnail.setImageAlpha(item.getLayerAlpha());
        thumbnail.setBackgroundResource(item.isSelected() ? R.drawable.head_item_pressed_bg : R.drawable.head_item_bg);
        hideButton.setImageResource(item.isHide() ? R.drawable.ic_layer_hidden : R.drawable.ic_layer_visible);
        bindButton(hideButton, hideClickListener, position, item);
        bindButton(itemView.findViewById(R.id.iv_layer_more), moreClickListener, position, item);
        bindButton(itemView.findViewById(R.id.iv_layer_delete), deleteClickListener, position, item);
        bindButton(itemView.findViewById(R.id.iv_layer_clear), clearClickListener, position, item);
    }

    /**
     * The tags are set again on every bind because rows are recycled; otherwise a reused button
     * would still carry the layer and position of an earlier row. A null listener leaves the
     * button with no click handler.
     */
    private void bindButton(View button, View.OnClickListener listener, int position, LayerInfo item) {
        button.setTag(R.id.layer_info, item);
        button.setTag(R.id.item_position, position);
        button.setOnClickListener(listener);
    }

    public void setHideClickListener(View.OnClickListener hideClickListener) {
        this.hideClickListener = hideClickListener;
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setClearClickListener(View.OnClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    /**
     * Must be above zero, since bindItemView divides by it. Rows that are already bound keep their
     * old size until they bind again.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
