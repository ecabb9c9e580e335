/*
 * Base activity for the app's pages, built on AppBaseActivity. onCreate sets the layout from
 * getLayoutId, fills @ViewInject fields through xUtils, wires the back icon and then calls init,
 * so subclasses can use their injected views inside init. The activity is itself the click
 * listener: onClick sends the back icon to finishPage and every other registered view to
 * onViewClick. Title-bar helpers look views up by fixed ids and do nothing when a layout lacks
 * them. A single loading dialog, a reused permission tip dialog and an image picker are also
 * shared here.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.welrara.baselib.base.AppBaseActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.DialogUtils;
import cn.welrara.baselib.utils.ViewUtils;

import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用内页面的基类
 */
public abstract class PaintBaseActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Holds the one progress dialog; dismissLoadingDialog sets it back to null, so null means none
     * is held.
     */
    private AlertDialog loadingDialog;
    private AppCommonTipDialog tipDialog;//权限弹框
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before injection and before bindBackButton's findViewById,
        // or both find nothing; init runs last so subclasses see filled views.
        setContentView(getLayoutId());
        x.view().inject(this);//注解注入控件

        bindBackButton();
        init();
    }

    /**
     * Called once in onCreate, before view injection.
     */
    public abstract int getLayoutId();

    /**
     * Runs after injection and back-button wiring, as the last step of onCreate.
     */
    public abstract void init();

    /**
     * 返回键的点击，默认关闭页面
     */
    public void finishPage(){
        finish();
    }

    /**
     * 子类处理其他控件的点击
     */
    public void onViewClick(int viewID) {

    }

    /**
     * 这里一个点击接口的实现，点掉返回指点finishPage
     *
     */
    @Override
    public void onClick(View v) {
        // Only the fixed back-icon id is handled here; any other registered view's id goes to
        // onViewClick.
        int viewId = v.getId();
        if (viewId == R.id.iv_page_back) {
            finishPage();
        } else {
            onViewClick(viewId);
        }
    }

    public void setClickListeners(View... views) {
        for (View view : views) {
            // Null entries are skipped, so passing a view that is absent from the layout does not
            // throw.
            if (view == null) continue;
            view.setOnClickListener(this);
        }
    }

    /**
     * 进行适配，固定的都有返回键这个点击
     *
     */
    private void bindBackButton() {
        ImageView backButton = findViewById(R.id.iv_page_back);
        // Layouts without a back icon are allowed; the click wiring is just skipped.
        if (backButton == null) {
            return;
        }

        backButton.setOnClickListener(this);
    }

    /**
     * 返回键图标的更换
     *
     */
    public void setBackIcon(int resID) {
        ImageView backButton = findViewById(R.id.iv_page_back);
        // Silently ignored when the layout has no back icon.
        if (backButton == null) {
            return;
        }

        backButton.setImageResource(resID);
    }

    /**
     * 标题栏背景颜色的设置
     *
     */
    public void setTitleBarColor(int color){
        RelativeLayout titleBar = findViewById(R.id.layout_title_container);
        // No-op for layouts without this title container.
        if(titleBar == null){
            return;
        }
        titleBar.setBackgroundColor(color);
    }

    public void setTitleText(int resID) {
        // Delegates with a fixed dark text color.
        setTitleText(resID, Color.parseColor("#202020"));
    }

    public void setTitleText(int resID, int color) {
        TextView tvTitle = findViewById(R.id.tv_page_title);
        if (tvTitle == null) {
            return;
        }

        // Made visible before the text is set, so a title hidden in the layout appears once a
        // title is given.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(resID);
        tvTitle.setTextColor(color);
    }

    /**
     * 标题栏右侧文字的设置
     *
     */
    public void setRightTitleText(int resID) {
        setRightTitleText(resID, Color.parseColor("#202020"));
    }

    public void setRightTitleText(int resID, int color) {
        TextView tvTitle = findViewById(R.id.tv_page_right);
        if (tvTitle == null) {
            return;
        }

        // Same pattern as the main title: no-op without the view, otherwise shown, colored and
        // filled.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(color);
        tvTitle.setText(resID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示加载框
     *
     */
    public void showLoading() {
        showLoadingWithMessage(R.string.s_loading);
    }

    public void showLoadingDialog(boolean cancelEnable) {
        // A dialog already on screen is kept, and this call's cancelEnable is then ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Clears any old, non-showing reference first; runOnUiThread runs the dismissal at once
        // when already on the UI thread.
        dismissLoadingDialog();
        loadingDialog = DialogUtils.showProgressDialog(this, cancelEnable);
    }

    public void showLoadingWithMessage(int msgID) {
        showLoadingDialog(true);
    }

    public void dismissLoadingDialog() {
        // Posted to the UI thread so the dialog can be dismissed from a background thread as well.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissDialog(loadingDialog);
                loadingDialog = null;
            }
        });
    }

    /**
     * 权限弹框，显示提示语。
     */
    public void showPermissionTipDialog(String strPermission, String strReason,
                                        AppCommonTipDialog.OnConfirmListener confirmListener) {
        // Built once: title, labels and cancelable are set only on first use; later calls refresh
        // just the message.
        if (tipDialog == null) {
            tipDialog = new AppCommonTipDialog(this);
            tipDialog.setCancelable(true);
            tipDialog.setTitleRes(R.string.permission_request);
            tipDialog.setMessage(
                    getString(R.string.permission_name, strPermission) + "\n\n" + getString(R.string.request_reason, strReason));
            tipDialog.setYesLabelRes(R.string.ok);
            tipDialog.setNoLabelRes(R.string.cancel);
        } else {
            tipDialog.setMessage(getString(R.string.permission_name, strPermission) + "\n\n" +
                    getString(R.string.request_reason, strReason));
        }

        // The confirm listener is replaced on every call, so only the latest caller is notified.
        tipDialog.setConfirmListener(confirmListener);
        tipDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用系统的相册进行选择
     */
    public void pickImage(int activityReqCode) {
        // Returns with no feedback when any permission from getRequiredPermissions is missing.
        if (!EasyPermissions.hasPermissions(this, getRequiredPermissions())) {
            return;
        }

        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_PICK);
        // First tries an ACTION_PICK chooser; on any exception it falls back to
        // ACTION_GET_CONTENT, and only if that also throws shows a toast. The chosen image comes
        // back through onActivityResult with activityReqCode.
        try {
            albumIntent = Intent.createChooser(albumIntent, getString(R.string.share_select));
            ActivityUtils.startActivityForResult(this, albumIntent, activityReqCode);

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                albumIntent = new Intent();
                albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                ActivityUtils.startActivityForResult(this, Intent.createChooser(albumIntent, getString(R.string.share_select)),
                        activityReqCode);
            } catch (Exception ex2) {
                ViewUtils.showToastById(R.string.base_no_install_album_app);
                ex2.printStackTrace();
            }
        }
    }
}
