/*
 * Shows each amount string in its row exactly as given, with no formatting or parsing. Row clicks
 * go to the item listener handed to the base adapter, which also receives the string.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * List of reward amounts, one text row each.
 */
public class RewardMoneyAdapter extends BaseRecyclerAdapter<String> {
    public RewardMoneyAdapter(Context context, List<String> list, OnRecyclerItemClickListener<String> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_reward_money;
    }

    @Override
    protected void bindItemView(View itemView, int position, String item) {
        TextView moneyText = itemView.findViewById(R.id.tv_money);
        moneyText.setText(item);
    }
}
