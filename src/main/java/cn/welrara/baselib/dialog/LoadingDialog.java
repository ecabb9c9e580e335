/*
 * Loading dialog that inflates dialog_progress and lets callers change its image through setIcon;
 * it fills the base dialog's layout and view hooks and leaves initViews empty.
 */
package cn.welrara.baselib.dialog;

import android.content.Context;
import android.widget.ImageView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseDialog;

import org.xutils.view.annotation.ViewInject;

/**
 * Protected, so instances come from subclasses or same-package code; the base receives the context.
 */
public class LoadingDialog extends AppBaseDialog {

    /**
     * Filled by xUtils injection from the inflated layout; setIcon dereferences it with no null
     * check.
     */
    @ViewInject(R.id.iv_loading)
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

    protected LoadingDialog(Context context) {
        super(context);
    }
}
