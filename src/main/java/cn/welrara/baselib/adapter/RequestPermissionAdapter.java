/*
 * Adapter whose rows show a permission's icon resource and title, with a divider under every row
 * except the last.
 */
package cn.welrara.baselib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.bean.RequestPermissionInfo;

public class RequestPermissionAdapter extends BaseRecyclerAdapter<RequestPermissionInfo> {

    protected RequestPermissionAdapter() {
        super(null, null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_request_permission;
    }

    @Override
    protected void bindItemView(View itemRoot, final int position, final RequestPermissionInfo data) {
        ImageView iv_icon = itemRoot.findViewById(R.id.iv_icon);
        TextView tv_des = itemRoot.findViewById(R.id.tv_des);
        View view_line = itemRoot.findViewById(R.id.view_line);

        // getIcon is used as a drawable resource id.
        iv_icon.setImageResource(data.getIcon());


        tv_des.setText(data.getTitle());

        // The divider is hidden only at the final position. For example, with three items, only
        // position 2 has no divider.
        if (position == getItemCount()-1){
            view_line.setVisibility(View.GONE);
        }else {
            view_line.setVisibility(View.VISIBLE);
        }

    }
}
