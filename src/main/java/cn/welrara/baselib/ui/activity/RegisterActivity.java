/*
 * Shows the sign-up screen by giving the single-fragment base activity a new RegisterFragment to
 * host.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.RegisterFragment;

/**
 * 注册界面
 */
public class RegisterActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        // Each call builds a new fragment.
        return new RegisterFragment();
    }
}
