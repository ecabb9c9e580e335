/*
 * Shows the privacy policy page in a WebView under a title bar with a back icon. onCreate inflates
 * the layout and lets xUtils fill the annotated webView field. It then sets up the back button and
 * the title, and only then calls initWebView to configure and load the page. The injection has to
 * come before initWebView, or webView is still null.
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

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Filled by x.view().inject(this) in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.wv_content)
    private WebView webView;

    /**
     * Requests focus so the page can take key and touch input. It enables DOM storage and
     * JavaScript and turns off file access. It allows pinch zoom while hiding the on-screen zoom
     * buttons, and uses a wide viewport so pages lay out at their declared width. The fixed page
     * address is passed through ServerManager.url before it is loaded.
     */
    private void initWebView(){
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        final WebSettings webSettings = webView.getSettings();
        //设置能够解析Javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(ServerManager.url("http://www.privacy-host.example/DyParseWebService/privacy_hhty20220607.html"));
    }

    /**
     * 设置页面后退按钮的图标
     *
     */
    public void setBackButtonIcon(int resID) {
        // When the layout has no iv_page_back view, the method returns without doing anything;
        // otherwise tapping the icon finishes this activity.
        ImageView pageBack = findViewById(R.id.iv_page_back);
        if (pageBack == null) {
            return;
        }
        pageBack.setImageResource(resID);
        pageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置标题资源ID和颜色
     *
     * @param resID
     * @param color
     */
    public void setTitleWithColor(int resID, int color) {
        // Returns quietly when the layout lacks tv_page_title; otherwise forces the view visible
        // before setting its text and color.
        TextView titleText = findViewById(R.id.tv_page_title);
        if (titleText == null) {
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(resID);
        titleText.setTextColor(color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        // Must follow setContentView, because injection looks the views up in the inflated layout.
        x.view().inject(this);

        setBackButtonIcon(R.drawable.ic_page_black_back);
        // The title color comes from a fixed hex string rather than a color resource.
        setTitleWithColor(R.string.privacy_policy, Color.parseColor("#202020"));

        initWebView();
    }

}
