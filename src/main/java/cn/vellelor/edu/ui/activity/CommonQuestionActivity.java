/*
 * Help page that shows frequently asked questions by loading a server-resolved address into a
 * BaseWebView.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Color;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.creative.flynormalutils.view.BaseWebView;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述: 常见问题页面
 */
public class CommonQuestionActivity extends PaintBaseActivity {
    @ViewInject(R.id.wv_content)
    private BaseWebView webView;

    @Override
    public int getLayoutId() {
        // 指定当前页面的Layout ID
        return R.layout.activity_common_question;
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.common_question, Color.parseColor("#202020"));
        // initWebView runs before loadUrl so the view is configured before the first page loads.
        // The address goes through ServerManager.url first.
        webView.initWebView();
        webView.loadUrl(ServerManager.url("http://www.helpdesk.example/faq/common_question.html"));
    }
}
