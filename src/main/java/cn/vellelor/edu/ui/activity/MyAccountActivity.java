/*
 * Shows the account screen, where a logged-in user can reset a password, log out or delete the
 * account. Each action reads the stored UserInfo from SharedPreferenceService and branches on its
 * numeric type. Logout and deletion both go through a confirmation dialog that is built on first
 * use. Both end by clearing the stored login flag and opening PaintSettingsActivity, but deletion
 * contacts the server only for some account types. The reset row is shown or hidden on each resume
 * according to the same type.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ServerUtils;
import cn.welrara.baselib.utils.ViewUtils;

public class MyAccountActivity extends PaintBaseActivity {

    private PaintSettingSelectView resetPasswordItem;
    private PaintSettingSelectView exitLoginItem;
    private PaintSettingSelectView deleteAccountItem;
    private View resetPasswordLine;
    /**
     * Both dialogs are built on first use and then reused, so their titles, messages and listeners
     * are set only once per activity.
     */
    private AppCommonTipDialog logoutDialog;
    private AppCommonTipDialog deleteAccountDialog;

    /**
     * User info is read when the user confirms, not when the dialog is built, so the reused
     * listener always sees the account stored at that moment. Types 3 and 5 are only logged out
     * locally, with no server request. Types 0, 1, 2 and 4 go through deleteAccount with the
     * stored account id. Any other type, or missing user info, makes the confirm do nothing.
     */
    private void showDeleteAccountDialog() {
        if (deleteAccountDialog == null) {
            deleteAccountDialog = new AppCommonTipDialog(this);
            deleteAccountDialog.setTitle(getString(R.string.confirm_delete_account));
            deleteAccountDialog.setMessage(getString(R.string.delete_account_tip));
            deleteAccountDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    UserInfo userInfo = SharedPreferenceService.getUserInfo();
                    if (null != userInfo) {
                        if (userInfo.getType() == 3 || userInfo.getType() == 5) {
                            Log.i("MyAccountActivity", "deleteAccount->手机号登录");
                            SharedPreferenceService.setLogin(false);
                            ActivityUtils.startActivity(MyAccountActivity.this, PaintSettingsActivity.class);
                        } else if (userInfo.getType() == 0) {
                            Log.i("MyAccountActivity", "deleteAccount->邮箱登录");
                            deleteAccount(userInfo.getAccountId());
                        } else if (userInfo.getType() == 1) {
                            Log.i("MyAccountActivity", "deleteAccount->华为账号登录");
                            deleteAccount(userInfo.getAccountId());
                        } else if (userInfo.getType() == 2) {
                            Log.i("MyAccountActivity", "deleteAccount->QQ账号登录");
                            deleteAccount(userInfo.getAccountId());
                        } else if (userInfo.getType() == 4) {
                            Log.i("MyAccountActivity", "deleteAccount->小米账号登录");
                            deleteAccount(userInfo.getAccountId());
                        }
                    }
                }
            });
        }
        deleteAccountDialog.show();
    }

    /**
     * A loading dialog covers the request, and both callbacks dismiss it. Only success clears the
     * login flag and moves to the settings screen. On failure a toast is shown and the user stays
     * logged in on this screen.
     */
    private void deleteAccount(String accountId) {
        showLoadingDialog(false);
        ServerUtils.deleteAccount(PackageUtils.getPackageName(this), accountId, new OnServerCallback() {
            @Override
            public void onSuccess(BaseServerResponse response) {
                dismissLoadingDialog();
                SharedPreferenceService.setLogin(false);
                ActivityUtils.startActivity(MyAccountActivity.this, PaintSettingsActivity.class);
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                ViewUtils.showToastById(R.string.delete_failed);
            }
        });
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new AppCommonTipDialog(this);
            logoutDialog.setTitle(getString(R.string.tip));
            logoutDialog.setMessage(getString(R.string.logout_confirm));
            logoutDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Logging out only clears the local login flag; no server call is made here.
                    SharedPreferenceService.setLogin(false);
                    ActivityUtils.startActivity(MyAccountActivity.this, PaintSettingsActivity.class);
                }
            });
        }
        logoutDialog.show();
    }

    private void initViews() {
        resetPasswordItem = findViewById(R.id.ssv_reset_password);
        exitLoginItem = findViewById(R.id.ssv_exit_login);
        resetPasswordLine = findViewById(R.id.view_reset_password_line);
        deleteAccountItem = findViewById(R.id.ssv_delete_account);
    }

    /**
     * initViews must run before setItemListeners, which passes the item fields to
     * setClickListeners and would otherwise pass nulls.
     */
    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.my_account, Color.parseColor("#202020"));
        initViews();
        setItemListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume, so the reset row and its divider follow
        // whatever user info is stored when the screen returns. Only types 0 and 3 show them, and
        // missing user info hides them.
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // 重置密码按钮显示控制
        if (null != userInfo &&
                (userInfo.getType() == 0 ||
                        userInfo.getType() == 3)) {
            resetPasswordItem.setVisibility(View.VISIBLE);
            resetPasswordLine.setVisibility(View.VISIBLE);
        } else {
            resetPasswordItem.setVisibility(View.GONE);
            resetPasswordLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.ssv_reset_password) {
            Log.i("MyAccountActivity", "重置密码");
            UserInfo userInfo = SharedPreferenceService.getUserInfo();
            if (userInfo == null)
                return;
            // Type 0 opens the plain reset screen. Type 3 opens the phone reset screen, passing
            // reason code 2 and the account id as extras. Other types do nothing, matching
            // onResume, which hides the row for them.
            switch (userInfo.getType()) {
                case 0:
                    ActivityUtils.startActivity(this, ResetPasswordActivity.class);
                    break;
                case 3:
                    Intent resetPasswordIntent = new Intent(this, ResetPhonePasswordActivity.class);
                    resetPasswordIntent.putExtra("reset_password_reason", 2);
                    resetPasswordIntent.putExtra("user_account", userInfo.getAccountId());
                    ActivityUtils.startActivity(this, resetPasswordIntent);
                default:
                    break;
            }
        } else if (id == R.id.ssv_exit_login) {
            Log.i("MyAccountActivity", "退出登录");
            showLogoutDialog();
        } else if (id == R.id.ssv_delete_account) {
            Log.i("MyAccountActivity", "删除账户");
            showDeleteAccountDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_account;
    }

    private void setItemListeners() {
        // Only these three rows are registered here; onViewClick also handles the iv_back id.
        setClickListeners(exitLoginItem, resetPasswordItem, deleteAccountItem);
    }
}
