/*
 * Declares a SingleFragmentActivity subclass whose createFragment override is meant to supply the
 * screen's fragment.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;

/**
 * todo
 * 用户照片展示位置
 */
public class MyPhotoActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return null;
    }
}
