/*
 * Shows the gradient angle choices as text labels. Each label uses the selected or the normal
 * background according to the item's own selected flag. Changing the selection means updating
 * those flags and refreshing the affected rows.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.GradientAngleInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class GradientAngleAdapter extends BaseRecyclerAdapter<GradientAngleInfo> {
    public GradientAngleAdapter(Context context, List<GradientAngleInfo> list, OnRecyclerItemClickListener<GradientAngleInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_gradient_angle;
    }

    @Override
    protected void bindItemView(View itemView, int position, GradientAngleInfo item) {
        TextView angleDes = itemView.findViewById(R.id.tv_angle_description);
        // Both backgrounds are set explicitly, so a recycled row never keeps a stale highlight.
        if (item.isSelected()) {
            angleDes.setBackgroundResource(R.drawable.gradient_angle_select_bg);
        } else {
            angleDes.setBackgroundResource(R.drawable.gradient_angle_normal_bg);
        }
        angleDes.setText(item.getAngleDes());
    }
}
