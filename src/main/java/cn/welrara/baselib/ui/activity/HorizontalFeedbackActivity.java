package cn.welrara.baselib.ui.activity;

/**
 * 横屏 反馈界面
 */
public class HorizontalFeedbackActivity extends FeedbackActivity {

}
