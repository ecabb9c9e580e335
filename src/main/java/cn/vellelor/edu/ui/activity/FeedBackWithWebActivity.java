package cn.vellelor.edu.ui.activity;

import cn.welrara.baselib.ui.activity.FeedbackActivity;

/**
 * The feedback page PaintSettingsActivity opens while video ads are on. No web feedback page is
 * known, so it shows the same feedback form as FeedbackActivity.
 */
public class FeedBackWithWebActivity extends FeedbackActivity {
}
