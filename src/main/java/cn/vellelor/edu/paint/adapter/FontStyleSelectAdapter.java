/*
 * Binds each FontStyleInfo to an adapter_font_style_select row, showing only its style description
 * text. Layout, list storage and clicks come from BaseRecyclerAdapter.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.FontStyleInfo;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class FontStyleSelectAdapter extends BaseRecyclerAdapter<FontStyleInfo> {
    public FontStyleSelectAdapter(Context context, List<FontStyleInfo> list, OnRecyclerItemClickListener<FontStyleInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_font_style_select;
    }

    @Override
    protected void bindItemView(View itemView, int position, FontStyleInfo item) {
        TextView tv_font_style = itemView.findViewById(R.id.tv_font_style);
        tv_font_style.setText(item.getStyleDes());
    }
}
