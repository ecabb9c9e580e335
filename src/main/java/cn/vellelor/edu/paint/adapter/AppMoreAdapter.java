/*
 * Binds each HeadOpInfo to an adapter_app_more row, showing its title and icon. A row whose info
 * is not marked as shown collapses its item container. Storing the list and delivering clicks are
 * left to BaseRecyclerAdapter.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class AppMoreAdapter extends BaseRecyclerAdapter<HeadOpInfo> {
    public AppMoreAdapter(Context context, List<HeadOpInfo> list, OnRecyclerItemClickListener<HeadOpInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_app_more;
    }

    @Override
    protected void bindItemView(View itemView, int position, HeadOpInfo item) {
        TextView tvOp = itemView.findViewById(R.id.tv_op);
        ImageView imgOp = itemView.findViewById(R.id.img_op);
        LinearLayout layoutItemContainer = itemView.findViewById(R.id.layout_item_container);
        tvOp.setText(item.getTitle());
        imgOp.setImageResource(item.getImgRes());
        // Both branches set visibility because RecyclerView reuses row views. Without the VISIBLE
        // branch, a row that was collapsed once would stay collapsed when it is rebound to a shown
        // item. GONE also frees the container's space.
        if (item.isShow()) {
            layoutItemContainer.setVisibility(View.VISIBLE);
        } else {
            layoutItemContainer.setVisibility(View.GONE);
        }
    }
}
