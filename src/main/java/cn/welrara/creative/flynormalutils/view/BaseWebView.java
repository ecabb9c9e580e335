/*
 * A WebView subclass that, once initWebView is called, enables JavaScript and DOM storage and
 * installs a WebViewClient and a WebChromeClient. These forward page start and finish, URL loading
 * decisions and file-chooser requests to a single OnWebListener. The clients read the webListener
 * field at each callback, so the listener can be set or replaced before or after initWebView.
 */
package cn.welrara.creative.flynormalutils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that reports page loads, link clicks and file choosers to one
 * listener. initWebView must run before the first page loads.
 */
public class BaseWebView extends WebView {
    private OnWebListener webListener;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWebListener(OnWebListener webListener) {
        this.webListener = webListener;
    }

    /**
     * Without a listener, links open inside this view and no file chooser is shown.
     */
    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page callbacks call super before the listener, so the default behaviour still runs
        // first.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webListener != null) {
                    webListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webListener != null) {
                    webListener.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; a listener returns true to
                // take the load over.
                return webListener != null && webListener.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // True promises that the listener will call filePathCallback; with false the
                // WebView keeps its default handling.
                return webListener != null && webListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * The two boolean methods' results go straight back to the WebView, so they follow the
     * WebViewClient and WebChromeClient contracts.
     */
    public interface OnWebListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
