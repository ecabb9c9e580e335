/*
 * Shows a transparent dialog that cannot be cancelled. It lists permission information in a
 * vertical RecyclerView and has agree and disagree buttons. Either button dismisses the dialog
 * first and then tells agreeListener which choice was made.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.PermissionRequestAdapter;
import cn.vellelor.edu.paint.bean.PermissionRequestInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class PermissionRequestTipDialog extends AppBaseDialog {

    @ViewInject(R.id.rv_permission_info)
    private RecyclerView permissionList;

    @ViewInject(R.id.btn_agree_continue)
    private Button agreeButton;

    @ViewInject(R.id.btn_no_agree)
    private Button noAgreeButton;

    /**
     * Public and possibly null. Each button checks it before calling, so a missing listener only
     * closes the dialog.
     */
    public OnAgreeListener agreeListener;

    public PermissionRequestTipDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        makeBackgroundTransparent();
        // Back presses and outside taps do not close the dialog, so the user has to answer through
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        permissionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, and row clicks and long clicks do nothing.
        PermissionRequestAdapter infoAdapter = new PermissionRequestAdapter(getContext(), new ArrayList<PermissionRequestInfo>(), new OnRecyclerItemClickListener<PermissionRequestInfo>() {
            @Override
            public void onItemClick(View v, int pos, PermissionRequestInfo item) {
            }

            @Override
            public void onItemLongClick(View v, int pos, PermissionRequestInfo item) {
            }
        });
        permissionList.setAdapter(infoAdapter);
        // onViewClick tells these two buttons apart by their view ids.
        bindClickListeners(agreeButton, noAgreeButton);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_agree_continue) {
            // The dialog is dismissed before the callback, so the listener runs after the dialog
            // has started closing.
            dismiss();
            if (agreeListener != null) {
                agreeListener.onAgree();
            }

        } else if (id == R.id.btn_no_agree) {
            dismiss();
            if (agreeListener != null) {
                agreeListener.onDisagree();
            }
        }
    }

    public interface OnAgreeListener {
        void onDisagree();

        void onAgree();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_request_tip;
    }
}
