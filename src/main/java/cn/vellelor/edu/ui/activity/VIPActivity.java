/*
 * Lets the user pick a VIP term and pay for it, then reports the payment to the server. Tapping
 * one of the three term layouts highlights it and sets selectedVipType plus a matching skuId and
 * productId, and buy-now starts NativePayActivity with request code 1026. An OK result for 1026 or
 * 1027 calls submitPayInfo, which uploads the payment on an IO thread and calls refreshVipStatus
 * when it is done or after the third failure. The VIP-state subscription lives from onResume to
 * onPause, and onDestroy disposes the remaining subscriptions and clears pending handler messages.
 */
package cn.vellelor.edu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.bean.VIPPayInfo;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VIPActivity extends PaintBaseActivity {
    @ViewInject(R.id.layout_vip_permanent)
    private RelativeLayout permanentLayout;
    @ViewInject(R.id.layout_vip_year)
    private RelativeLayout yearLayout;

    private int selectedVipType = 1;//1:永久VIP,2:包年VIP,3：包月VIP
    @ViewInject(R.id.layout_vip_month)
    private RelativeLayout monthLayout;
    @ViewInject(R.id.layout_buy_now)
    private RelativeLayout buyNowLayout;
    private Disposable payDisposable;
    private Disposable vipStateDisposable;
    private AppCommonTipDialog cancelBuyDialog;
    /**
     * Counts failed uploads across calls to submitPayInfo; reaching 3 stops retrying.
     */
    private int payFailCount;
    private Handler retryHandler;
    /**
     * The term being uploaded. The background step and the retry message both read it from here
     * rather than from a parameter.
     */
    private int vipTimeType;
    private Disposable retryDisposable;
    /**
     * The starting values match the permanent term at the default price, the same term
     * selectedVipType starts at.
     */
    private String skuId = "vip_perament3";
    private String productId = "p_permanent_vip_3";
    /**
     * Sent with the upload in submitPayInfo; both start empty.
     */
    private String xiaomiOrderId = "";
    private String xiaomiUid = "";
    private int pendingResultCode = -1;
    private long lastPayTime = 0L;
    private long lastRetryTime = 0L;
    private boolean useDefaultPrice = true;//是否使用默认的价格

    private void subscribeVipState() {
        UserInfo curUser = SharedPreferenceService.getUserInfo();
        // No login or no stored user means there is nothing to watch, and vipStateDisposable is
        // left as it was.
        if (!SharedPreferenceService.isLogin() || curUser == null) {
            return;
        }

        String xiaoMiUid = curUser.getAccountId();
        // The account id is mapped to a fixed 0 on an IO thread. Both the success and the error
        // consumer refresh the VIP status on the main thread, so the page refreshes either way.
        vipStateDisposable = Observable.just(xiaoMiUid)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(@NonNull String xiaoMiUid) throws Exception {
                        return 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        refreshVipStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshVipStatus();
                    }
                });
    }

    private void onBuyNowClicked() {
        SharedPreferenceService.isLogin();
        // Offline shows a toast and stays on the page. Online passes the chosen term to
        // NativePayActivity as vip_type, and the result comes back to onActivityResult under code
        // 1026.
        if (!NetWorkUtils.isNetworkConnected(x.app())) {
            showNetworkError();
        } else {
            Intent intent = new Intent(this, NativePayActivity.class);
            intent.putExtra("vip_type", selectedVipType);
            ActivityUtils.startActivityForResult(this, intent, 1026);
        }
    }

    private void initData() {
    }

    private void selectTimeOption(ViewGroup parent) {
        ViewGroup[] layouts = {permanentLayout, yearLayout, monthLayout};
        // All three are reset first and the chosen one is highlighted last, so exactly one option
        // shows as selected, even when the same one is tapped twice.
        for (ViewGroup layout : layouts) {
            layout.setBackgroundResource(R.drawable.vip_time_normal_bg);
        }
        parent.setBackgroundResource(R.drawable.vip_time_select_bg);
    }

    private void showCancelBuyDialog() {
        // Built once; later calls show the same dialog, whose confirm closes the page.
        if (cancelBuyDialog == null) {
            cancelBuyDialog = new AppCommonTipDialog(this);
            cancelBuyDialog.setTitleRes(R.string.tip);
            cancelBuyDialog.setMessageRes(R.string.cancel_buy_vip_tip);
            cancelBuyDialog.setYesLabelRes(R.string.yes);
            cancelBuyDialog.setNoLabelRes(R.string.no);
            cancelBuyDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    VIPActivity.this.finish();
                }
            });
        }
        cancelBuyDialog.show();
    }

    public void submitPayInfo(int vipType) {
        UserInfo curUser = SharedPreferenceService.getUserInfo();
        // Without a stored user the method returns before showing the loading dialog, so there is
        // nothing to dismiss.
        if (curUser == null) {
            return;
        }
        showLoading();
        // An upload still in flight is disposed so only the latest one can finish and touch the
        // UI.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        vipTimeType = vipType;
        payDisposable = Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer) throws Exception {
                        Log.d("VIPActivity", "mXiaoMiOrderId=" + xiaomiOrderId);
                        Log.d("VIPActivity", "mXiaoMiUid=" + xiaomiUid);
                        // execute() runs the request synchronously on the IO thread. The
                        // need-check flag is cleared only when the call returns without throwing;
                        // a throw goes to the error consumer.
                        ServerManager.getUrlService().uploadVipPayInfo(BaseAppUtils.getCurrentAccountId(), vipTimeType, xiaomiOrderId, xiaomiUid).execute();
                        SharedPreferenceService.setNeedCheckVip(false);
                        return 0;
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dismissLoadingDialog();
                        refreshVipStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        payFailCount++;
                        Log.i("VIPActivity", "上传VIP支付信息失败了，重新上传");
                        // For example, the first and second failures post a retry, and the third
                        // (count 3) dismisses loading and refreshes instead. A retry only happens
                        // when a handler exists and the page is active.
                        if (payFailCount >= 3) {
                            dismissLoadingDialog();
                            refreshVipStatus();
                        } else if (retryHandler != null && isActive()) {
                            // Any pending message 15 is removed first so at most one retry is
                            // queued. The message carries a VIPPayInfo with the term and an empty
                            // account id.
                            retryHandler.removeMessages(15);
                            VIPPayInfo payInfo = new VIPPayInfo();
                            payInfo.setAccountId("");
                            payInfo.setVipTimeType(vipTimeType);
                            Message msg = Message.obtain();
                            msg.what = 15;
                            msg.obj = payInfo;
                            retryHandler.sendMessage(msg);
                        }
                    }
                });
    }

    @Override
    public void init() {

        initData();
        initViews();
        initListeners();
        initPayment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    private void initViews() {
        setBackIcon(R.drawable.ic_page_white_back);
        setTitleText(R.string.open_vip, ContextCompat.getColor(x.app(), R.color.white));
        setTitleBarColor(0);
        initPrices();
    }

    private void initPrices() {
    }

    private void initListeners() {
        setClickListeners(permanentLayout, yearLayout, monthLayout, buyNowLayout);
    }

    private void refreshVipStatus() {
    }

    private void showNetworkError() {
        ViewUtils.showToastById(R.string.s_net_unconnect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful 1026 or 1027 result uploads the selected term. A failed one dismisses
        // loading, and only 1026 also shows the pay-failed toast.
        if (requestCode == 1026 || requestCode == 1027) {
            if (resultCode == Activity.RESULT_OK) {
                submitPayInfo(selectedVipType);
            } else {
                if (requestCode == 1026) {
                    ViewUtils.showToastById(R.string.pay_failed);
                }
                dismissLoadingDialog();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            // After an OK 1024 result, a user still without valid VIP gets the buy-now click
            // replayed, which restarts the purchase.
            if (!BaseAppUtils.isVipValid()) {
                buyNowLayout.performClick();
            }
        }
    }

    private void initPayment() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here stops refresh callbacks while the page is hidden; onResume subscribes
        // again.
        if (vipStateDisposable != null && !vipStateDisposable.isDisposed()) {
            vipStateDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from local state first, then starts the VIP-state subscription, which
        // refreshes again when it ends.
        refreshVipStatus();
        subscribeVipState();
    }

    @Override
    protected void onDestroy() {
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        // A null token removes every callback and message, so no retry arrives after the page is
        // gone.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Valid VIP leaves at once; otherwise the user must confirm abandoning the purchase.
        if (BaseAppUtils.isVipValid()) {
            finish();
        } else {
            showCancelBuyDialog();
        }
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.layout_vip_permanent) {
            selectTimeOption(permanentLayout);
            selectedVipType = 1;
            // useDefaultPrice chooses between two sku and product pairs for each term, and the
            // chosen pair stays in the fields until another term is tapped.
            if (useDefaultPrice) {
                skuId = "vip_perament3";
                productId = "p_permanent_vip_3";
            } else {
                skuId = "vip_perament_1999";
                productId = "p_permanent_vip_1999";
            }
        } else if (viewId == R.id.layout_vip_year) {
            selectTimeOption(yearLayout);
            selectedVipType = 2;
            if (useDefaultPrice) {
                skuId = "vip_one_year_2";
                productId = "vip_one_year_2";
            } else {
                skuId = "vip_one_year_1299";
                productId = "vip_one_year_1299";
            }
        } else if (viewId == R.id.layout_vip_month) {
            selectTimeOption(monthLayout);
            selectedVipType = 3;
            if (useDefaultPrice) {
                skuId = "vip_one_month_2";
                productId = "vip_one_month_2";
            } else {
                skuId = "vip_one_month_600";
                productId = "vip_one_month_600";
            }
        } else if (viewId == R.id.layout_buy_now) {
            onBuyNowClicked();
        }
    }

    @Override
    public void finishPage() {
        // Goes through onBackPressed so the title-bar back also asks before leaving without VIP.
        onBackPressed();
    }
}
