/*
 * Settings screen: a SingleFragmentActivity subclass whose createFragment returns a new
 * SettingsFragment to fill the screen.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.SettingsFragment;

public class SettingsActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new SettingsFragment();
    }
}
