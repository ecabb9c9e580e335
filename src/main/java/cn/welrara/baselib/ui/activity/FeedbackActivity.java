/*
 * Feedback screen: a SingleFragmentActivity subclass whose createFragment supplies a new
 * FeedbackFragment, where the user writes and submits feedback.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.FeedbackFragment;

/**
 * 反馈界面
 */
public class FeedbackActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new FeedbackFragment();
    }
}
