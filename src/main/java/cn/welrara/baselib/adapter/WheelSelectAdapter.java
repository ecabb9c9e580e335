/*
 * Adapter that binds each String item as the text of one row's tv_item. Row inflation, position
 * tags and click dispatch come from BaseRecyclerAdapter.
 */
package cn.welrara.baselib.adapter;

import android.view.View;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.BaseRecyclerAdapter;

public class WheelSelectAdapter extends BaseRecyclerAdapter<String> {

    protected WheelSelectAdapter() {
        super(null, null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_wheel_select;
    }

    @Override
    protected void bindItemView(View itemRoot, final int position, final String data) {
        TextView tv_item = itemRoot.findViewById(R.id.tv_item);
        tv_item.setText(data);
    }
}
