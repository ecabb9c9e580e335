/*
 * Shows the password screen by giving the single-fragment base activity a new
 * ForgotPasswordFragment to host.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.ForgotPasswordFragment;

/**
 * 修改密码界面
 */
public class ForgotPasswordActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        // Each call builds a new fragment.
        return new ForgotPasswordFragment();
    }
}
