/*
 * Binds each ShapeInfo into a tile: its icon, and the pressed background while its select flag is
 * set. The adapter only reads that flag. To move the highlight, the click handler has to set the
 * flag on the new shape, clear it on the old one and rebind those rows.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.ShapeInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * Grid of shape icons whose background marks the selected shape.
 */
public class ShapeAdapter extends BaseRecyclerAdapter<ShapeInfo> {
    public ShapeAdapter(Context context, List<ShapeInfo> list, OnRecyclerItemClickListener<ShapeInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_shape;
    }

    @Override
    protected void bindItemView(View itemView, int position, ShapeInfo item) {
        ImageView shapeImage = itemView.findViewById(R.id.iv_shape);
        shapeImage.setImageResource(item.getImgRes());
        itemView.setBackgroundResource(item.isSelect() ? R.drawable.head_item_pressed_bg : R.drawable.head_item_bg);
    }
}
