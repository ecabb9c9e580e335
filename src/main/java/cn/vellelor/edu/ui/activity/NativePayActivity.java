/*
 * Shows a web payment page in a BaseWebView, loading PAY_URL with query parameters built from the
 * intent extras and a fixed referer header. The page callbacks record currentPageUrl, and any http
 * or https navigation is loaded again with the same header. Page script calls back through the
 * "app" object: checkPayState sets a flag that makes queryPayState run now if the screen has been
 * resumed and again on each later onResume, paySuccess ends with RESULT_OK only when the current
 * page is https on PAY_URL's host, and payFailed just closes the screen.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.creative.flynormalutils.view.BaseWebView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class NativePayActivity extends PaintBaseActivity {
    @ViewInject(R.id.wv_content)
    private BaseWebView webView; //内容界面

    private int vipType;
    private String tradeNo;

    private int userId;

    private int limitTimePay;

    private static final String PAY_URL = "https://www.vendor.example:3000/doodle_draw_native_pay";

    /**
     * volatile because it is written in WebView callbacks and read from JavaScript interface
     * calls, which Android runs on a background thread.
     */
    private volatile String currentPageUrl; //当前主框架页面地址

    /**
     * 当前页面是否为支付页面所在站点
     */
    private boolean isPayHostPage() {
        // Copied into a local so that the null check and the parsing see the same value.
        final String pageUrl = currentPageUrl;
        if (pageUrl == null) {
            return false;
        }
        final Uri pageUri = Uri.parse(pageUrl);
        final String payHost = Uri.parse(PAY_URL).getHost();
        // An https page on the same host as PAY_URL passes; an http page on that host fails, and
        // so does a URL with no host.
        return "https".equalsIgnoreCase(pageUri.getScheme())
                && payHost != null && payHost.equalsIgnoreCase(pageUri.getHost());
    }

    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // The same header goes on the first load and on every navigation that
        // shouldOverrideUrlLoading takes over.
        headers.put("referer", "https://www.vendor.example");
        return headers;
    }

    @Override
    public void init() {

        setTitleText(R.string.buy_vip,ContextCompat.getColor(this,R.color.main_text_color));
        setBackIcon(R.drawable.ic_page_black_back);
        final Intent i = getIntent();
        // Defaults when an extra is missing: vip type 1, user id -1, limit flag 0.
        vipType = i.getIntExtra("vip_type",1);
        userId = i.getIntExtra("vip_user_id", -1);
        tradeNo = i.getStringExtra("vip_trade_no");
        limitTimePay = i.getIntExtra("is_limit_time_pay",0);

        webView.setWebListener(new BaseWebView.OnWebListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("NativePayActivity", "重定向URL:" + url);
                // Web links are loaded again by hand so the referer header is kept; any other
                // scheme returns false and the WebView handles it as usual.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url, getHeaders());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false means no file chooser is shown to the page.
                return false;
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.initWebView();

        // The page reaches JavaScriptInterface as window.app.
        webView.addJavascriptInterface(new JavaScriptInterface(), "app");
        
        // The channel name is sent empty, and vipStatus is the mapped value from mapVipType rather
        // than the raw extra.
        final Uri.Builder contentUrlBuilder = Uri.parse(PAY_URL).buildUpon() // 支付链接
                .appendQueryParameter("uid", userId+"")
                .appendQueryParameter("pkgName", getPackageName())
                .appendQueryParameter("channelName", "")
                .appendQueryParameter("vipStatus", mapVipType(vipType) + "")
                .appendQueryParameter("outTradeNo", tradeNo)
                .appendQueryParameter("isLimitTimePay", limitTimePay + "");
        
        final Uri contentUrl = contentUrlBuilder.build();
        Log.i("NativePayActivity","原生支付链接Url:" + contentUrl);
        // The built URL is passed through ServerManager.url before it is loaded.
        webView.loadUrl(ServerManager.url(contentUrl.toString()), getHeaders());
    }

    private boolean resumed;
    /**
     * Both flags start false; resumed becomes true at the first onResume and is not set back to
     * false anywhere in this class.
     */
    private boolean payChecked;//H5是否请求过查询支付状态

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Once the page has asked for a status check, every return to this screen asks the page to
        // check again.
        if (payChecked) {
            queryPayState();
        }
    }

    /**
     * Maps 1 to -1, 2 to 2 and 3 to 1; any other value also gives -1.
     */
    private int mapVipType(int type) {
        int vipStatus;
        if (type == 1) {
            vipStatus = -1;
        } else if (type == 3) {
            vipStatus = 1;
        } else if (type == 2) {
            vipStatus = 2;
        } else {
            vipStatus = -1;
        }
        return vipStatus;
    }


    /**
     * 通知H5查询支付状态
     */
    public void queryPayState() {
        // Calls window.queryPayState in the page and does not use the returned value.
        webView.evaluateJavascript("javascript:window.queryPayState()", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void checkPayState() {
            // The flag is set even when the screen is not yet resumed, so the first onResume still
            // runs the query.
            payChecked = true;
            if (resumed) {
                // Interface methods run off the main thread, so WebView calls and finish are
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryPayState();
                    }
                });
            }
        }

        @JavascriptInterface
        public void paySuccess() {
            Log.i("NativePayActivity","paySuccess");
            // A paySuccess call made while any other page is shown is ignored.
            if (!isPayHostPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void payFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes without calling setResult, so the caller gets the default
                    // RESULT_CANCELED.
                    finish();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_pay;
    }
}
