/*
 * Binds each HeadOpInfo to an adapter_more row that shows only its title. The title is hidden when
 * the info is not marked as shown.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class MoreAdapter extends BaseRecyclerAdapter<HeadOpInfo> {

    public MoreAdapter(Context context, List<HeadOpInfo> list, OnRecyclerItemClickListener<HeadOpInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_more;
    }

    @Override
    protected void bindItemView(View itemView, int position, HeadOpInfo item) {
        TextView tvOp = itemView.findViewById(R.id.tv_op);
        tvOp.setText(item.getTitle());
        // Only the title view is hidden; the row view itself is still bound and still counts as an
        // item.
        if (item.isShow()) {
            tvOp.setVisibility(View.VISIBLE);
        } else {
            tvOp.setVisibility(View.GONE);
        }
    }
}
