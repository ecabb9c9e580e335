/*
 * An information dialog built only from the cloud sync tip layout, with no bound views and no
 * click handling of its own.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;

import cn.vellelor.edu.paint.R;

public class CloudSyncTipDialog extends AppBaseDialog {

    public CloudSyncTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cloud_sync_tip;
    }

    @Override
    public void initViews() {

    }

}
