/*
 * Dialog built from the dialog_permission_refuse layout that either closes or takes the user to
 * this app's details page in system settings. initViews makes it cancelable by back or an outside
 * touch, and it routes both buttons to onClick, which branches on the view id.
 */
package cn.welrara.baselib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseDialog;
import cn.welrara.baselib.utils.ActivityUtils;

public class PermissionRefuseTipDialog extends AppBaseDialog {

    private TextView titleView;

    private TextView messageView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_refuse;
    }

    @Override
    public void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Both buttons share onClick below, so each new button needs its own id branch there.
        setClickListeners(findViewById(R.id.tv_cancel), findViewById(R.id.tv_setting));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();

        } else if (id == R.id.tv_setting) {
            // Targets this app's own details page through a package: URI built from the stored
            // context; NEW_TASK lets the start work when that context is not an Activity.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            ActivityUtils.startActivity(context, intent);
            dismiss();
        }
    }

    /**
     * Kept because onClick needs the package name and a context to start the settings screen.
     */
    private Context context;

    protected PermissionRefuseTipDialog(Context context) {
        super(context);
        this.context = context;
    }
}
