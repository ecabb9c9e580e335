/*
 * Membership purchase screen with three plans, showing standard or time-limited offer prices. A
 * main-looper Handler drives the screen: message 15 passes a VIPPayInfo to handleVipTimeType, 23
 * passes a FirstOpenVipTimeInfo to handleFirstOpenInfo, 24 is a self-rescheduling one-second
 * countdown step and 25 shows the load-failure dialog. The shared flag isStandardPrice picks both
 * the price arrays shown and the product id bought. It becomes false while the 24-hour window
 * after first open is still running, and resetOfferUi sets it back to true. Leaving the page needs
 * a confirm unless the membership is already valid.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.FirstOpenVipTimeInfo;
import cn.vellelor.edu.paint.data.AppConfigs;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.welrara.baselib.bean.VIPPayInfo;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.DeviceUtils;

import io.reactivex.disposables.Disposable;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaperVIPActivity extends PaintBaseActivity {
    @ViewInject(R.id.layout_vip_permanent)
    private RelativeLayout permanentLayout;
    @ViewInject(R.id.layout_vip_year)
    private RelativeLayout yearLayout;
    @ViewInject(R.id.layout_vip_month)
    private RelativeLayout monthLayout;
    @ViewInject(R.id.layout_buy_now)
    private RelativeLayout buyNowLayout;

    @ViewInject(R.id.tv_permanent_money)
    private TextView permanentMoneyText;
    @ViewInject(R.id.tv_vip_year_money)
    private TextView yearMoneyText;
    @ViewInject(R.id.tv_vip_month_money)
    private TextView monthMoneyText;

    @ViewInject(R.id.tv_permanent_origin_price)
    private TextView permanentOriginPriceText;
    @ViewInject(R.id.tv_one_year_origin_price)
    private TextView yearOriginPriceText;
    @ViewInject(R.id.tv_one_month_origin_price)
    private TextView monthOriginPriceText;

    @ViewInject(R.id.tv_limit_offer_time)
    private TextView limitOfferTimeText;

    // 当前选择的类型
    private int selectedPlan = 1;
    // 当前购买的商品id
    private String productId = "vip_perament3";

    private String orderId = "";
    private String payToken = "";

    private Disposable payDisposable;
    private Disposable loadDisposable;
    private Handler handler;
    /**
     * remainingOfferMillis is the time left in the offer window; lastTickMillis is the clock time
     * of the last countdown step, so each step subtracts the real time that passed.
     */
    private long remainingOfferMillis = 0L;
    private long lastTickMillis = 0L;//用于记录上次的更新时间

    /**
     * Kept false from the moment handleFirstOpenInfo finds the window open until resetOfferUi
     * runs.
     */
    private boolean isStandardPrice = true;//判定是否为原价

    private AppCommonTipDialog cancelBuyDialog;//退出时提示弹框
    private AppCommonTipDialog loadConfigFailedDialog;//加载失败时弹框，提示重新加载
    private Disposable vipDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_vip;
    }

    @Override
    public void init() {
        // The handler is created first so later start-up steps that post to it find it set.
        initHandler();
        initTitleBar();
        bindClickListeners();
        onLoadConfigRetry();
    }

    @Override
    public void finishPage() {
        // The back icon goes through onBackPressed, so it gets the same confirm as the system back
        // key.
        onBackPressed();
    }

    //退出页面需要弹框
    @Override
    public void onBackPressed() {
        // With a valid membership the page closes at once; otherwise the cancel dialog decides.
        if (BaseAppUtils.isVipValid()) {
            finish();
        } else {
            showCancelBuyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        if (vipDisposable != null && !vipDisposable.isDisposed()) {
            vipDisposable.dispose();
        }

        if (handler != null) {
            // Drops the pending countdown step, so no tick touches views after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pay subscription is dropped on every pause, not only on destroy.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every return to the page, not just the first.
        checkVipStatus();
        refreshOfferInfo();
    }

    @Override
    public void onViewClick(int viewID) {
        // Each plan sets selectedPlan (1 permanent, 2 year, 3 month) and picks the product id for
        // the price mode in force at the moment of the click.
        if (viewID == R.id.layout_vip_permanent) {
            selectPlanBackground(permanentLayout);
            selectedPlan = 1;
            if (isStandardPrice) {
                productId = "vip_perament3";
            } else {
                productId = "vip_perament_1999";
            }
        } else if (viewID == R.id.layout_vip_year) {
            selectPlanBackground(yearLayout);
            selectedPlan = 2;
            if (isStandardPrice) {
                productId = "vip_one_year_2";
            } else {
                productId = "vip_one_year_1299";
            }
        } else if (viewID == R.id.layout_vip_month) {
            selectPlanBackground(monthLayout);
            selectedPlan = 3;
            if (isStandardPrice) {
                productId = "vip_one_month_2";
            } else {
                productId = "vip_one_month_600";
            }
        } else if (viewID == R.id.layout_buy_now) {
            purchaseVip();
        }
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The object's type must match the message code, or the cast throws.
                if (msg.what == 15) {
                    VIPPayInfo payInfo = (VIPPayInfo) msg.obj;
                    handleVipTimeType(payInfo.getVipTimeType());
                } else if (msg.what == 23) {
                    FirstOpenVipTimeInfo info = (FirstOpenVipTimeInfo) msg.obj;
                    handleFirstOpenInfo(info);
                } else if (msg.what == 24) {
                    // Example: lastTickMillis 10,000, now 11,050 and remaining 5,000 give dt 1,050
                    // and remaining 3,950, so the text updates and the next step is queued.
                    long currentTick = System.currentTimeMillis();
                    long dt = currentTick - lastTickMillis;
                    remainingOfferMillis -= dt;
                    // At zero or below, no further step is queued, which ends the countdown loop.
                    if (remainingOfferMillis <= 0) {
                        resetOfferUi();
                    } else {
                        lastTickMillis = currentTick;
                        updateCountdownText();
                        //1秒后继续倒计时
                        handler.sendEmptyMessageDelayed(24, 1000);
                    }
                } else if (msg.what == 25) {
                    showLoadConfigFailedDialog();
                }
            }
        };
    }

    /**
     * 初始化标题栏和价格
     */
    private void initTitleBar() {
        setBackIcon(R.drawable.ic_page_black_back);

        setTitleText(R.string.open_vip, ContextCompat.getColor(x.app(), R.color.white));
        setTitleBarColor(Color.TRANSPARENT);

        refreshPriceTexts();
    }

    private void bindClickListeners() {
        //少写许多setOnClickListener
        setClickListeners(permanentLayout, yearLayout,
                monthLayout, buyNowLayout);
    }

    private void checkVipStatus() {


    }

    /**
     * @param viewToSelect
     * 选中的套餐背景高亮，其余恢复普通背景
     */
    private void selectPlanBackground(ViewGroup viewToSelect) {
        // Every plan is reset to the normal background before the chosen one is highlighted, so
        // exactly one stays selected.
        ViewGroup[] groups = new ViewGroup[]{permanentLayout, yearLayout, monthLayout};
        for (ViewGroup buyLayout : groups) {
            buyLayout.setBackgroundResource(R.drawable.paper_vip_time_normal_bg);
        }
        viewToSelect.setBackgroundResource(R.drawable.paper_vip_time_select_bg);
    }

    private void refreshPriceTexts() {
        TextView[] moneyTextViews = new TextView[]{permanentMoneyText, yearMoneyText, monthMoneyText};
        TextView[] OriginTextViews = new TextView[]{permanentOriginPriceText, yearOriginPriceText, monthOriginPriceText};
        // The loop length comes from the offer array, while the origin arrays and the three
        // TextView arrays use the same index. They must be at least that long, and the offer array
        // can hold at most three entries.
        int length = DeviceUtils.isSuffixPriceRegion(this) ? AppConfigs.suffixOfferPrices.length : AppConfigs.offerPrices.length;
        for (int i = 0; i < length; i++) {
            SpannableString ss;
            if (isStandardPrice) {
                if (DeviceUtils.isSuffixPriceRegion(this)) {
                    ss = new SpannableString(AppConfigs.suffixOriginPrices[i]);
                } else {
                    ss = new SpannableString(AppConfigs.originPrices[i]);
                }
            } else {
                if (DeviceUtils.isSuffixPriceRegion(this)) {
                    ss = new SpannableString(AppConfigs.suffixOfferPrices[i]);
                } else {
                    ss = new SpannableString(AppConfigs.offerPrices[i]);
                }
            }
            // 货币符号缩小显示：在末尾或开头
            if (DeviceUtils.isSuffixPriceRegion(this)) {
                // In suffix regions the currency sign is the last character. Example: a
                // 6-character price gets the 12dp span on index 5 only.
                int ss2Length = ss.length() - 1;
                ss.setSpan(new AbsoluteSizeSpan(12, true), ss2Length, ss2Length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTextViews[i].setText(ss);
                // The struck-through original price always comes from the origin arrays; whether
                // it is seen depends on the visibility set in handleFirstOpenInfo or resetOfferUi.
                OriginTextViews[i].setText(getString(R.string.origin_price, AppConfigs.suffixOriginPrices[i]));
                OriginTextViews[i].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Otherwise the currency sign is the first character and gets the smaller 12dp
                // size.
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTextViews[i].setText(ss);
                OriginTextViews[i].setText(getString(R.string.origin_price, AppConfigs.originPrices[i]));
                OriginTextViews[i].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * 真正进行购买操作
     */
    private void purchaseVip() {


    }


    public void handleVipTimeType(int timeType) {

    }

    /**
     * 根据首次打开时间判断是否处于限时优惠期内，是则显示原价并开始倒计时
     */
    private void handleFirstOpenInfo(FirstOpenVipTimeInfo info) {
        // 86400000 ms is 24 hours. Example: firstOpenTime 0 and onlineTime 3,600,000 leave
        // remainingOfferMillis 82,800,000, which is 23 hours of offer.
        long firstOpenTime = info.getFirstOpenTime();
        long onlineTime = info.getOnlineTime();
        // Set here so the first countdown step measures from this moment.
        lastTickMillis = System.currentTimeMillis();
        if (firstOpenTime + 86400000L > onlineTime) {
            permanentOriginPriceText.setVisibility(View.VISIBLE);
            yearOriginPriceText.setVisibility(View.VISIBLE);
            monthOriginPriceText.setVisibility(View.VISIBLE);
            isStandardPrice = false;
            remainingOfferMillis = (firstOpenTime + 86400000L) - onlineTime;
            limitOfferTimeText.setVisibility(View.VISIBLE);
            updateCountdownText();
            refreshPriceTexts();
            // Starts the countdown loop handled as message 24.
            handler.sendEmptyMessageDelayed(24, 1000);
        } else {
            resetOfferUi();
        }

        // Points the purchase at the permanent plan's id for whichever price mode was just
        // settled.
        if (isStandardPrice) {
            productId = "vip_perament3";
        } else {
            productId = "vip_perament_1999";
        }
    }

    private void resetOfferUi() {
        // Back to standard prices: hides the countdown and original-price views and rebuilds the
        // price texts.
        isStandardPrice = true;
        limitOfferTimeText.setVisibility(View.GONE);
        permanentOriginPriceText.setVisibility(View.GONE);
        yearOriginPriceText.setVisibility(View.GONE);
        monthOriginPriceText.setVisibility(View.GONE);
        refreshPriceTexts();
    }

    private void refreshOfferInfo() {


    }

    private void onLoadConfigRetry() {

    }

    /**
     * 放弃购买时的确认弹框
     */
    private void showCancelBuyDialog() {
        // Created once; only the Yes button closes the page.
        if (cancelBuyDialog == null) {
            cancelBuyDialog = new AppCommonTipDialog(this);
            cancelBuyDialog.setTitleRes(R.string.tip);
            cancelBuyDialog.setMessageRes(R.string.cancel_buy_vip_tip);
            cancelBuyDialog.setYesLabelRes(R.string.yes);
            cancelBuyDialog.setNoLabelRes(R.string.no);
            cancelBuyDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }

        cancelBuyDialog.show();
    }

    private void showLoadConfigFailedDialog() {
        if (loadConfigFailedDialog == null) {
            loadConfigFailedDialog = new AppCommonTipDialog(this);
            loadConfigFailedDialog.setTitleRes(R.string.tip);
            loadConfigFailedDialog.setMessageRes(R.string.load_config_failed_tip);
            loadConfigFailedDialog.setYesLabelRes(R.string.yes);
            loadConfigFailedDialog.setNoLabelRes(R.string.no);
            // Neither the back key nor an outside touch closes it, so the user must retry or leave
            // the page.
            loadConfigFailedDialog.setCancelable(false);
            loadConfigFailedDialog.setCanceledOnTouchOutside(false);
            loadConfigFailedDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    onLoadConfigRetry();
                }
            });
            loadConfigFailedDialog.setCancelListener(new AppCommonTipDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
        }

        loadConfigFailedDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 1024 returning RESULT_OK, the purchase is started again if the membership is
        // still not valid.
        switch (requestCode) {
            case 1024: {
                if (resultCode == RESULT_OK) {
                    if (!BaseAppUtils.isVipValid()) {
                        purchaseVip();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 时间格式化 小时:分:秒
     */
    private void updateCountdownText() {
        // 剩余的毫秒数换算成 小时、分、秒
        long offerTime = remainingOfferMillis;
        // Example: 3,723,000 ms gives 1 hour, then (123,000 / 60,000) = 2 minutes and (3,000 /
        // 1,000) = 3 seconds.
        long hours = offerTime / 3600000;
        long minute = (offerTime % 3600000) / 60000;
        long second = ((offerTime % 3600000) % 60000) / 1000;
        String liftTimeStr = getString(R.string.limit_left_time, hours, minute, second);
        limitOfferTimeText.setText(getString(R.string.limit_time_offer, liftTimeStr));
    }
}
