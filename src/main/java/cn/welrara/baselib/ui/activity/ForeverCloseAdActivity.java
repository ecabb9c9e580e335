/*
 * Hosts the permanent ad-removal screen as a single fragment and lets the login flow clear that
 * fragment's loading indicator once the user is back.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.ForeverCloseAdFragment;

/**
 * 永久关闭广告界面
 */
public class ForeverCloseAdActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new ForeverCloseAdFragment();
    }

    /**
     * Back from the login asked for before paying: the loading goes away and the user can pay.
     */
    public void onLoginSuccess() {
        AppBaseFragment fragment = getFragment();
        // A null fragment is skipped, so a login callback that arrives while no fragment is held
        // does nothing.
        if (fragment != null) {
            fragment.dismissLoading();
        }
    }
}
