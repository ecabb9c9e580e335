package cn.welrara.baselib.dialog;

import android.widget.ImageView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseDialog;

/**
 * Protected, so instances come from subclasses or same-package code; the base receives null.
 */
public class LoadingDialog extends AppBaseDialog {

    private ImageView iconView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
    }

    @Override
    public void initViews() {

    }

    protected LoadingDialog() {
        super(null);
    }
}
