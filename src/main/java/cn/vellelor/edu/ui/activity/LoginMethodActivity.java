/*
 * Single-fragment screen whose only content is a new LoginMethodFragment, returned from the
 * createFragment hook of SingleFragmentActivity.
 */
package cn.vellelor.edu.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.LoginMethodFragment;

/**
 * 登录方式界面: started by ActivityUtils for the VIP screens while logged out, and by the
 * settings screen's user row.
 */
public class LoginMethodActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new LoginMethodFragment();
    }
}
