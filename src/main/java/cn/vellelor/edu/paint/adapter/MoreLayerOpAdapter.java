/*
 * Binds each LayerOpInfo to an adapter_more_layer_op row, showing its icon resource beside its
 * description. List storage and clicks come from BaseRecyclerAdapter.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.LayerOpInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class MoreLayerOpAdapter extends BaseRecyclerAdapter<LayerOpInfo> {
    public MoreLayerOpAdapter(Context context, List<LayerOpInfo> list, OnRecyclerItemClickListener<LayerOpInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_more_layer_op;
    }

    @Override
    protected void bindItemView(View itemView, int position, LayerOpInfo item) {
        ImageView op_icon = itemView.findViewById(R.id.iv_op_icon);
        TextView op_title = itemView.findViewById(R.id.tv_op_title);
        // getIconRes must return a drawable resource id, since it is passed to setImageResource.
        op_icon.setImageResource(item.getIconRes());
        op_title.setText(item.getOpDes());
    }
}
