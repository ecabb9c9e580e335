/*
 * Drives the cloud-sync purchase screen. The pay button runs a network check and, for a logged-in
 * user, branches on whether the device is Huawei. Back presses and the back icon both open a
 * confirm dialog before the activity finishes. A result with RESULT_OK and request code 1017 makes
 * the host BuyCloudSyncActivity show its success dialog when the membership is valid; otherwise
 * the device maker picks the next step. Any other result code clears the loading indicator, posted
 * to the UI thread.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.BuyCloudSyncActivity;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

public class BuyCloudSyncFragment extends AppBaseFragment {

    public final int purchaseRequestCode = 4002;
    public final int purchaseRetryRequestCode = 4003;

    private Button payButton;


    private void checkAndPay() {
        if (!NetWorkUtils.checkNetworkWithTip(getActivity())) {
            Log.e("UnlockFragment", "closeAd：网络不可用");
            return;
        }
        // A user who is not logged in gets no action and no message after the network check
        // passes.
        if (SharedPreferenceService.isLogin()) {
            // Every non-Huawei device takes the second branch here, whereas onActivityResult tests
            // Huawei and Xiaomi separately.
            if (DeviceUtils.isHuaweiDevice()){
                onPurchaseDone();
            }else {
                onPurchaseFailed();
            }
        }
    }

    private void onPurchaseDone(){
    }

    private void onPurchaseFailed(){
    }

    private void showExitDialog() {
        // The dialog is not cancelable, so it ends only through Yes, which finishes the activity,
        // or No, which just closes the dialog.
        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.tip)
                .setMessage(R.string.exit_buy_cloud_sync_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            Log.e("UnlockFragment", "点击支付按钮");
            checkAndPay();
        } else if (v.getId() == R.id.iv_back) {
            onBack();
        }
    }

    @Override
    protected void onBack() {
        showExitDialog();
    }

    @Override
    public void dismissLoading() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    BuyCloudSyncFragment.super.dismissLoading();
                }
            });
        }

    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.buy_cloud_sync_service);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buy_cloud_sync;
    }

    @Override
    public void initListeners() {
        setClickListeners(payButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: RESULT_OK with 1017 and a valid membership shows the success dialog; RESULT_OK
        // with any other code does nothing; RESULT_CANCELED clears loading.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1017) {
                if (BaseAppUtils.isVipValid()){
                    // The cast requires this fragment to be hosted by BuyCloudSyncActivity; the
                    // null check covers a detached fragment.
                    BuyCloudSyncActivity activity = (BuyCloudSyncActivity)getActivity();
                    if (activity != null){
                        activity.showPurchaseSuccessDialog();
                    }
                }else if (DeviceUtils.isHuaweiDevice()){
                    onPurchaseDone();
                }else if (DeviceUtils.isXiaomiDevice()){
                    onPurchaseFailed();
                }
            }

        } else {
            dismissLoading();
        }
    }


}
