/*
 * Support page where the user picks a reward tier and starts a payment. Tier labels come from a
 * string-array resource. selectedRewardIndex is shared between the picker dialog's callback and
 * the displayed value. The reward button checks connectivity, then branches on the channel check
 * to choose a payment method.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.vellelor.edu.paint.view.RewardMoneySelectDialog;
import cn.welrara.baselib.utils.NetWorkUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 支持作者
 */
public class AppSupportActivity extends PaintBaseActivity {
    public final int requestCodeOne = 4002;
    public final int requestCodeTwo = 4003;
    /**
     * Both arrays have five entries, in matching order.
     */
    public final String rewardProductIds[] = {"App_Support_1", "App_Support_5", "App_Support_10", "App_Support_15", "App_Support_20"};
    private final String rewardProductKeys[] = {"p_app_support_1", "p_app_support_2", "p_app_support_3", "p_app_support_4", "p_app_support_5"};

    @ViewInject(R.id.ssv_reward_money)
    private PaintSettingSelectView rewardMoneyView;

    @ViewInject(R.id.btn_reward_now)
    private Button rewardButton;

    private String[] rewardMoneyOptions;
    private RewardMoneySelectDialog rewardDialog;

    /**
     * 当前选中的打赏档次
     */
    private int selectedRewardIndex;


    @Override
    public int getLayoutId() {
        return R.layout.activity_app_support;
    }

    private void setDefaultReward() {
        // Index 2 is the default tier, so R.array.reward_moneys must hold at least three entries
        // or setValue throws ArrayIndexOutOfBoundsException.
        rewardMoneyOptions = getResources().getStringArray(R.array.reward_moneys);
        rewardMoneyView.setValue(rewardMoneyOptions[2]);
        selectedRewardIndex = 2;
    }

    private void startReward() {
        // When offline, the attempt only logs and returns; the user sees no message.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Log.e("AppSupportActivity", "closeAd：网络不可用");
            return;
        }

        // The channel check decides which of the two payment methods runs.
        if (CommonUtils.isAlipayChannel()) {
            payViaAlipay();
        } else {
            payViaWeChat();
        }
    }

    private void showRewardDialog() {
        // The dialog is created once and reused. Its listener is set again on each show, replacing
        // the previous one.
        if (rewardDialog == null) {
            rewardDialog = new RewardMoneySelectDialog(this);
        }
        rewardDialog.setOnMoneySelectListener(new RewardMoneySelectDialog.OnMoneySelectListener() {
            @Override
            public void onMoneySelected(int index) {
                // The dialog's index is used directly into rewardMoneyOptions, so it must stay
                // within that array's bounds.
                selectedRewardIndex = index;
                rewardMoneyView.setValue(rewardMoneyOptions[selectedRewardIndex]);
            }
        });
        rewardDialog.show();
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.app_support, Color.parseColor("#202020"));
        setDefaultReward();
        initClickListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_reward_now) {
            startReward();
        }else if(viewId == R.id.ssv_reward_money){
            showRewardDialog();
        }
    }

    private void initClickListeners() {
        setClickListeners(rewardButton, rewardMoneyView);
    }

    private void payViaAlipay() {
    }

    private void payViaWeChat() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
