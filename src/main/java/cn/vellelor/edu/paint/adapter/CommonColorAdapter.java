/*
 * Shows a row of colour swatches and keeps at most one marked as selected. bindItemView paints
 * each swatch and shows the selection overlay from the item's own select flag. setSelectedItem
 * moves that flag from the previous selection to the new one and refreshes both rows.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.AppColorInfo;
import cn.vellelor.edu.paint.view.CommonColorSelectView;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

public class CommonColorAdapter extends BaseRecyclerAdapter<AppColorInfo> {
    /**
     * Starts at 0 while selectedInfo is still null, so the first selection also refreshes row 0.
     */
    private int selectedPosition = 0;
    /**
     * The info whose select flag is currently true, or null before the first selection.
     */
    private AppColorInfo selectedInfo;
    public CommonColorAdapter(Context context, List<AppColorInfo> list, OnRecyclerItemClickListener<AppColorInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_common_color;
    }

    @Override
    protected void bindItemView(View itemView, int position, AppColorInfo item) {
        View view = itemView.findViewById(R.id.view_color);
        CommonColorSelectView commonColorSelectView = itemView.findViewById(R.id.csv);
        view.setBackgroundColor(item.getColor());
        if (item.isSelect()) {
            commonColorSelectView.setVisibility(View.VISIBLE);
        } else {
            commonColorSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with the initial state, setSelectedItem(3, a) clears nothing, sets a's flag, and
     * refreshes rows 0 and 3. A later setSelectedItem(5, b) clears a's flag and refreshes rows 3
     * and 5.
     */
    public void setSelectedItem(int position, AppColorInfo info) {
        int oldSelectedPosition = selectedPosition;
        AppColorInfo oldColorInfo = selectedInfo;
        if (oldColorInfo != null) {
            oldColorInfo.setSelect(false);
        }
        info.setSelect(true);
        if (oldSelectedPosition >=0) {
           notifyItemChanged(oldSelectedPosition);
        }
        // The flags are changed before the rows are notified, so the rebinds read the new state.
        notifyItemChanged(position);
        this.selectedInfo = info;
        this.selectedPosition = position;
    }
}
