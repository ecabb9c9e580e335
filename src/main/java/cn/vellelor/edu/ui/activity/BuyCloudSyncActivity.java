/*
 * Page for buying the cloud sync service. init looks up the pay button before registering its
 * click listener. Pressing it runs only a connectivity check. A result for request code 1017 is
 * routed by VIP status: a valid VIP gets the success dialog, otherwise the channel check picks
 * between trial and failure handling.
 */
package cn.vellelor.edu.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

import org.xutils.x;

/**
 * 购买云同步服务
 */
public class BuyCloudSyncActivity extends PaintBaseActivity {
    public final int requestCodeOne = 4002;

    public final int requestCodeTwo = 4003;

    private Button payButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_cloud;
    }


    /**
     * When offline it only logs. With no return value, callers cannot tell whether the network was
     * available.
     */
    private void checkNetworkForPay() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Log.e("BuyCloudSyncActivity", "closeAd：网络不可用");
        }
    }

    private void initViews() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.buy_cloud_sync_service, ContextCompat.getColor(x.app(), R.color.main_text_color));
        // The button is found with findViewById, not by injection, so initViews must run before
        // initClickListeners or a null view would be registered.
        payButton = findViewById(R.id.btn_pay);
    }

    @Override
    public void init() {
        initViews();
        initClickListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if(viewId == R.id.btn_pay){
            checkNetworkForPay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1017 is acted on; every other combination is just
        // logged.
        if (resultCode == RESULT_OK && requestCode == 1017) {
            if (BaseAppUtils.isVipValid()) {
                showPaySuccessDialog();
            } else {
                if (CommonUtils.isAlipayChannel()) {
                    handleTrialResult();
                } else {
                    handlePayFailure();
                }
            }
        } else {
            Log.i("BuyCloudSyncActivity", "onActivityResult->requestCode:" + requestCode);
        }
    }

    private void initClickListeners() {
        setClickListeners(payButton);
    }

    public void showPaySuccessDialog() {
        // With no current account id, no dialog appears and the page stays open.
        if(TextUtils.isEmpty(BaseAppUtils.getCurrentAccountId())){
            return;
        }

        // The dialog cannot be cancelled, so its OK button is the only way out. OK sets RESULT_OK
        // for the caller and closes the page.
        new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.buy_cloud_sync_succ_tip)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
    }

    private void handleTrialResult() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void dismissLoadingDialog() {
        // Dismissal is posted to the UI thread, so this override can be called from background
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base implementation from inside the
                // anonymous Runnable.
                BuyCloudSyncActivity.super.dismissLoadingDialog();
            }
        });
    }

    private void handlePayFailure() {

    }

    @Override
    public void finishPage() {
        // finishPage goes through onBackPressed, so any back handling applies to it too.
        onBackPressed();
    }
}
