/*
 * Full-width dialog anchored to the bottom that lists reward amounts from a string-array resource
 * and reports which one was tapped. initViews fills the RecyclerView with a RewardMoneyAdapter
 * that calls back into this dialog. A tap reaches onItemClick, which closes the dialog and passes
 * the row position to the listener given through setOnMoneySelectListener. The close icon only
 * dismisses.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.RewardMoneyAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 选择打赏相对应的金额
 */
public class RewardMoneySelectDialog extends AppBaseDialog implements OnRecyclerItemClickListener<String> {

    @ViewInject(R.id.rv_moneys)
    private RecyclerView moneyList;
    @ViewInject(R.id.iv_reward_close)
    private ImageView closeButton;
    private final Context context;
    /**
     * Optional; when it is null, a tap just closes the dialog and reports nothing.
     */
    private OnMoneySelectListener moneySelectListener;

    public RewardMoneySelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initViews() {
        //设置宽度
        setFullScreenWidth();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        //设置列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        moneyList.setLayoutManager(layoutManager);
        // The rows follow the order of the reward_moneys array, so the position passed to the
        // listener indexes that same array.
        List<String> data = Arrays.asList(context.getResources().getStringArray(R.array.reward_moneys));
        RewardMoneyAdapter moneyAdapter = new RewardMoneyAdapter(context, data, this);
        moneyList.setAdapter(moneyAdapter);
        bindClickListeners(closeButton);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_reward_close) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reward_money_select;
    }

    @Override
    public void onItemClick(View view, int position, String item) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing; it
        // receives the position, not the amount string.
        dismiss();
        if (this.moneySelectListener != null) {
            moneySelectListener.onMoneySelected(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, String item) {
    }

    public void setOnMoneySelectListener(OnMoneySelectListener moneySelectListener) {
        this.moneySelectListener = moneySelectListener;
    }

    /**
     * The index refers to the order of the reward_moneys resource array.
     */
    public interface OnMoneySelectListener {
        void onMoneySelected(int position);
    }
}
