/*
 * Drives the horizontal strip of head operations. Each row shows an icon and a title, with a
 * pressed background when its info is selected. The row's info is also stored in the view's tag.
 * attach puts the adapter into the host activity's strip. resetSelection returns every item to the
 * default where only type 17 is selected.
 */
package cn.vellelor.edu.paint.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class HeadOpAdapter extends BaseRecyclerAdapter<HeadOpInfo> {
    public HeadOpAdapter(Context context, List<HeadOpInfo> list, OnRecyclerItemClickListener<HeadOpInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_head_op;
    }

    @Override
    protected void bindItemView(View itemView, int position, HeadOpInfo item) {
        // Stored under R.id.head_item_info, so code that has only the row view can recover its
        // HeadOpInfo from the tag.
        itemView.setTag(R.id.head_item_info, item);
        ImageView imgOp = itemView.findViewById(R.id.iv_op);
        imgOp.setImageResource(item.getImgRes());
        ((TextView) itemView.findViewById(R.id.tv_op)).setText(item.getTitle());
        // Both backgrounds are set, because recycled rows would otherwise keep the previous item's
        // pressed look.
        if (item.isSelect()) {
            itemView.setBackgroundResource(R.drawable.head_item_pressed_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.head_item_bg);
        }
    }

    /**
     * Shows the ops in a row in the host activity's head-op list (R.id.rv_head_op), if its layout
     * has one.
     */
    public void attach() {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        RecyclerView headOpList = ((Activity) getContext()).findViewById(R.id.rv_head_op);
        if (headOpList == null) {
            return;
        }
        // The list scrolls horizontally and is not reversed.
        headOpList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        headOpList.setAdapter(this);
    }

    public void resetSelection() {
        List<HeadOpInfo> items = getItems();
        // With no items there are no flags to change, so no refresh is sent.
        if (items == null || items.size() == 0) {
            return;
        }
        // only the item of type 17 stays selected
        for (HeadOpInfo info : items) {
            if (info.getType() == 17) {
                info.setSelect(true);
            } else {
                info.setSelect(false);
            }
        }
        // A full refresh is used because any row's flag may have changed.
        notifyDataSetChanged();
    }
}
