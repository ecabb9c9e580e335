/*
 * Hosts a BuyCloudSyncFragment and ends the purchase flow. When a result arrives for request code
 * 4002, it clears the fragment's loading indicator whether or not data came back, and logs the
 * null case. The fragment calls showPurchaseSuccessDialog once a valid membership is seen. That
 * dialog appears only when a current account id exists, and its OK button sets RESULT_OK and
 * finishes the activity so the caller learns of the purchase.
 */
package cn.welrara.baselib.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.BuyCloudSyncFragment;
import cn.welrara.baselib.utils.BaseAppUtils;

/**
 * 购买同步服务界面
 */
public class BuyCloudSyncActivity extends SingleFragmentActivity {

    public final int purchaseRequestCode = 4002;
    public final int purchaseRetryRequestCode = 4003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("UnlockActivity", "onActivityResult->requestCode:" + requestCode);
        if (requestCode == purchaseRequestCode) {
            BuyCloudSyncFragment fragment = (BuyCloudSyncFragment) getFragment();
            if (fragment == null) {
                return;
            }
            // Both branches dismiss loading; they differ only in the extra log line for a missing
            // Intent.
            if (data != null) {
                fragment.dismissLoading();
            } else {
                fragment.dismissLoading();
                Log.i("UnlockActivity", "data is null");
            }
        }
    }

    public void showPurchaseSuccessDialog(){
        // With no current account id, no dialog appears and the activity stays open with no result
        // set.
        if (TextUtils.isEmpty(BaseAppUtils.getCurrentAccountId())) {
            return;
        }
        // With setCancelable(false), back presses and outside taps cannot close the dialog, so the
        // OK button with its RESULT_OK path is the way out.
        new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.buy_cloud_sync_succ_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
    }

    @Override
    public AppBaseFragment createFragment() {
        return new BuyCloudSyncFragment();
    }
}
