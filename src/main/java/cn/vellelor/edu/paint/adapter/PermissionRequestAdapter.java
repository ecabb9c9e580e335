/*
 * Lists the permissions being requested, each row showing a title and a description. It builds on
 * the flynormalutils BaseRecyclerAdapter, whose hooks are getItemLayoutId and bindItem, while
 * still taking the baselib click listener type.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.PermissionRequestInfo;
import cn.welrara.creative.flynormalutils.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class PermissionRequestAdapter extends BaseRecyclerAdapter<PermissionRequestInfo> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_permission_request;
    }

    @Override
    protected void bindItem(@NonNull View view, int position, @NonNull PermissionRequestInfo item) {
        TextView tvPermissionTitle=view.findViewById(R.id.tv_permission_title);
        TextView tvPermissionDescription=view.findViewById(R.id.tv_permission_description);
        // Title and description are set on every bind, so a recycled row always shows its current
        // item's text.
        tvPermissionTitle.setText(item.getPermissionTitle());
        tvPermissionDescription.setText(item.getPermissionDescription());
    }

    public PermissionRequestAdapter(Context context, List<PermissionRequestInfo> list, OnRecyclerItemClickListener<PermissionRequestInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }
}
