/*
 * Runs a lottery web page whose address comes from the vip_luck_draw_url extra, with a spinning
 * loading image shown until the page finishes. The page talks back through a JavaScript bridge
 * named app: it reports the remaining draw count and each draw result, and logs through printLog.
 * When loading finishes, the agc_config extra is handed to the page's window.onGetAgcConfig, so
 * init reads that extra before initWebView. An empty result shows a no-win dialog while draws
 * remain, or a dialog that closes the page when none are left.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.ui.dialog.NoWinDialog;
import cn.welrara.baselib.utils.ViewUtils;

import org.xutils.view.annotation.ViewInject;

public class VipLuckDrawActivity extends PaintBaseActivity {
    @ViewInject(R.id.wv_content)
    private WebView webView;
    @ViewInject(R.id.iv_loading)
    private ImageView loadingImage;
    private NoWinDialog noWinDialog;
    private AppCommonTipDialog noLotteryDialog;
    private int leftLuckDrawCount;
    private String agcConfig;
    private boolean firstLoad = true;

    private void initWebView() {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webView.addJavascriptInterface(new JsInterface(), "app");
        String url = getIntent().getStringExtra("vip_luck_draw_url");
        Log.i("VipLuckDrawActivity", "当前抽奖URL:" + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("VipLuckDrawActivity", "页面加载完成");
                // The loading image is hidden and the web view revealed only while the page is
                // still active.
                if (isActive()) {
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(View.INVISIBLE);
                    VipLuckDrawActivity.this.webView.setVisibility(View.VISIBLE);
                    // agcConfig is inserted without quotes, so it is evaluated as a JavaScript
                    // expression, and a null extra becomes the literal null.
                    String script = String.format("javascript:window.onGetAgcConfig(%1$s)", agcConfig);
                    VipLuckDrawActivity.this.webView.evaluateJavascript(script, null);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }
        });
        // An empty or missing URL loads nothing, and the loading image is never started.
        if (!TextUtils.isEmpty(url)) {
            loadingImage.setVisibility(View.VISIBLE);
            ViewUtils.startRotateAnimation(loadingImage);
            webView.loadUrl(url);
        }
    }

    private void showNoLotteryTip() {
        // Built once as a single-button, non-cancelable dialog; confirming is the only way out,
        // and it closes the page.
        if (noLotteryDialog == null) {
            noLotteryDialog = new AppCommonTipDialog(this);
            noLotteryDialog.setCancelable(false);
            noLotteryDialog.setCanceledOnTouchOutside(false);
            noLotteryDialog.setTitleRes(R.string.tip);
            noLotteryDialog.setMessageRes(R.string.no_lottery_count);
            noLotteryDialog.hideNoButton();
            noLotteryDialog.setYesLabelRes(R.string.ok);
            noLotteryDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    VipLuckDrawActivity.this.finish();
                }
            });
        }
        noLotteryDialog.show();
    }

    private void showNoWinDialog() {
        // Created on first use and reused.
        if (noWinDialog == null) {
            noWinDialog = new NoWinDialog(this);
        }
        noWinDialog.show();
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.luck_draw_get_vip, Color.parseColor("#202020"));
        agcConfig = getIntent().getStringExtra("agc_config");
        initWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_luck_draw;
    }

    public class JsInterface {

        @JavascriptInterface
        public void notifyLuckDrawResult(String score) {
            Log.i("VipLuckDrawActivity", "收到抽奖结果回调:" + score);
            if (!isActive()) {
                return;
            }
            if (TextUtils.isEmpty(score)) {//没有中奖
                // Bridge methods are called from a WebView background thread, so the dialogs are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the last value the page reported through onGetLeftLuckDrawCount.
                        // The count starts at 0, so without a report the no-lottery dialog is
                        // shown.
                        if (leftLuckDrawCount > 0) {
                            showNoWinDialog();
                        } else {
                            showNoLotteryTip();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onGetLeftLuckDrawCount(String leftLuckDrawCount) {
            try {
                // For "3" the count becomes 3; text that does not parse is logged and the previous
                // count is kept.
                VipLuckDrawActivity.this.leftLuckDrawCount = Integer.parseInt(leftLuckDrawCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parameter shadows the field, so this logs the raw string as received.
            Log.i("VipLuckDrawActivity", "当前剩余抽奖次数:" + leftLuckDrawCount);
        }

        @JavascriptInterface
        public void printLog(String info) {
            Log.i("VipLuckDrawActivity", "JS日志:" + info);
        }

    }
}
