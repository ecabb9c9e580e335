/*
 * createFragment gives SingleFragmentActivity a new TextInputFragment on every call; this class
 * adds nothing else.
 */
package cn.vellelor.edu.ui.activity;

import cn.vellelor.edu.ui.fragment.TextInputFragment;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;

public class TextInputActivity extends SingleFragmentActivity {
    @Override
    public AppBaseFragment createFragment() {
        return new TextInputFragment();
    }
}
