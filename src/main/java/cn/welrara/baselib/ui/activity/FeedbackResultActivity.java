/*
 * Result screen shown after sending feedback; it hosts a FeedbackResultFragment, which reads the
 * feedback_result extra from this activity's Intent.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.FeedbackResultFragment;

/**
 * 反馈结果界面
 */
public class FeedbackResultActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new FeedbackResultFragment();
    }
}
