/*
 * Picture conversion screen that hosts a new PictureFormatFragment as its one fragment;
 * HorizontalPictureFormatActivity reuses it unchanged.
 */
package cn.welrara.baselib.ui.activity;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.PictureFormatFragment;

/**
 * 图片转换界面
 */
public class PictureFormatActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new PictureFormatFragment();
    }
}
