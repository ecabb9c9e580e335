/*
 * Shows the email login screen by giving the single-fragment base activity a new LoginFragment to
 * host.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.LoginFragment;

/**
 * 邮箱登录界面
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new LoginFragment();
    }
}
