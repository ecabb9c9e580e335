/*
 * Shows an unlock page with a pay button, a preview image sized to the screen and a tip text, and
 * sends every attempt to leave through a confirmation dialog. The pay button and an OK result for
 * request 1012 without valid VIP both go through closeAd, which stops early when the network check
 * fails. With valid VIP, that result shows a success dialog whose button closes the page.
 */
package cn.vellelor.edu.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.UnlockAppTipDialog;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

import org.xutils.x;

/**
 * 解锁功能页面
 */

public class UnlockFunctionsActivity extends PaintBaseActivity {

    private Button payButton;
    private ImageView effectImage;
    private TextView tipText;
    private UnlockAppTipDialog unlockAppTipDialog;
    private String adName;
    public final int adRequestCode = 4002;
    public final int payRequestCode = 4003;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock_functions;
    }

    private void initViews() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.unlock_function, ContextCompat.getColor(x.app(), R.color.main_text_color));
        payButton = findViewById(R.id.btn_pay);
        effectImage = findViewById(R.id.iv_effect);
        tipText = findViewById(R.id.tv_unlock_tip);
        int screenWidth = DeviceUtils.getScreenWidth(x.app());
        screenWidth = screenWidth / 2;
        // Half the screen width, with the height kept at a 1080:1360 ratio. For a 1080-pixel
        // screen the image is 540 wide and 540*1360/1080 = 680 tall, and integer division drops
        // any fraction.
        int imageHeight = (screenWidth * 1360) / 1080;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) effectImage.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = imageHeight;
        effectImage.setLayoutParams(layoutParams);
        adName = "Close_Ad_1";
        tipText.setText(R.string.close_ad_tip);
    }

    private void showTipDialog() {
        // The dialog is built once and reused, and the listener is set again on each call,
        // replacing the previous one.
        if (unlockAppTipDialog == null) {
            unlockAppTipDialog = new UnlockAppTipDialog(this);
        }
        // Made non-cancelable so the back key or an outside tap does not quietly dismiss it.
        unlockAppTipDialog.setCancelable(false);
        unlockAppTipDialog.setOnConfirmListener(new UnlockAppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                UnlockFunctionsActivity.this.finish();
            }
        });
        unlockAppTipDialog.show();
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        if (!NetWorkUtils.checkNetworkWithTip(UnlockFunctionsActivity.this)) {
            Log.e("UnlockFunctionsActivity", "closeAd：网络不可用");
            return;
        }
        SharedPreferenceService.isLogin();
    }

    public void showUnlockSuccessDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.function_unlock_succ))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).show();
    }

    @Override
    public void init() {
        initViews();
        initPayButton();
    }

    @Override
    public void finishPage() {
        // Routed through onBackPressed so the title-bar back and the hardware back behave the
        // same.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1012 is handled; any other code or a cancelled result is
        // just logged.
        if(Activity.RESULT_OK == resultCode && requestCode == 1012){
            // Valid VIP shows the success dialog, which closes the page; otherwise closeAd runs as
            // if the pay button were tapped.
            if (BaseAppUtils.isVipValid()) {
                showUnlockSuccessDialog();
            } else {
                closeAd();
            }
        }else{
            Log.i("UnlockFunctionsActivity", "onActivityResult->requestCode:" + requestCode);
        }
    }

    private void initPayButton() {
        setClickListeners(payButton);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the page directly; only the tip dialog's
        // confirm does.
        showTipDialog();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_pay) {
            closeAd();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Posted to the UI thread so callers on background threads can dismiss the loading dialog
        // without touching views off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnlockFunctionsActivity.super.dismissLoadingDialog();
            }
        });
    }
}
