package cn.vellelor.edu.paint.view;

import cn.vellelor.edu.paint.R;

/**
 * Tip dialog with a layout only; no views are bound and no clicks are handled.
 */
public class CloudSyncTipDialog extends AppBaseDialog {

    protected CloudSyncTipDialog() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cloud_sync_tip;
    }

    @Override
    public void initViews() {

    }

}
