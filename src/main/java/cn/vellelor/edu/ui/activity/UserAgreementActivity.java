/*
 * Shows the user agreement as a web page inside a WebView, under a title bar with a back button
 * that closes the page.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.ServerManager;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserAgreementActivity extends AppCompatActivity {
    @ViewInject(R.id.wv_content)
    private WebView webView;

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
        webSettings.setSupportZoom(true);
        // A wide viewport with built-in zoom lets the user pinch the page while the on-screen zoom
        // buttons stay hidden.
        webSettings.setUseWideViewPort(true);
        String url = "http://www.paint-app.example/DyParseWebService/hhty_user_agreement.html";
        // The address goes through ServerManager.url before loading, and JavaScript and DOM
        // storage are on so the page's scripts can run.
        webView.loadUrl(ServerManager.url(url));
    }

    public void setPageTitle(int title, int color) {
        TextView titleTextView = findViewById(R.id.tv_page_title);
        // A missing title view makes this a no-op.
        if (titleTextView == null) {
            return;
        }
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        titleTextView.setTextColor(color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Injection fills the annotated webView field, so it must run before initWebView uses it.
        x.view().inject(this);
        ImageView backButton = findViewById(R.id.iv_page_back);
        // Without a back button in the layout the method returns here, so neither the title nor
        // the web page is set up.
        if (backButton == null) {
            return;
        }
        backButton.setImageResource(R.drawable.ic_page_black_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setPageTitle(R.string.user_agreement, Color.parseColor("#202020"));
        initWebView();
    }
}
