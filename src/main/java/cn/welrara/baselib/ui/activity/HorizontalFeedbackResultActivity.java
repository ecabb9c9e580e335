package cn.welrara.baselib.ui.activity;

/**
 * 横屏 反馈结果界面
 */
public class HorizontalFeedbackResultActivity extends FeedbackResultActivity {

}
