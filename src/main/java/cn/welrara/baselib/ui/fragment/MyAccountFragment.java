/*
 * Builds the account screen, with a logout row, a delete-account row and a reset-password row that
 * is shown only for a stored user of type 0. Logout and delete each ask for confirmation in a
 * dialog that is built on first use and kept in a field. Both end the same way: the login flag in
 * SharedPreferenceService is cleared and SettingsActivity is started. For delete, types 0, 1 and 2
 * first need a successful server call. Type 3 only clears the flag locally. initListeners and
 * onResume use the view fields that initViews assigns, so initViews must run first.
 */
package cn.welrara.baselib.ui.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.SettingsActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ServerUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.SettingSelectView;

public class MyAccountFragment extends AppBaseFragment {

    private SettingSelectView exitLoginView;
    /**
     * Created by showLogoutDialog on the first logout click and then reused, so its texts and
     * listener are fixed when it is first built.
     */
    private AlertDialog logoutDialog;
    /**
     * Created lazily by showDeleteAccountDialog and reused; the stored user is still read at
     * confirm time, not at creation time.
     */
    private AlertDialog deleteAccountDialog;
    private SettingSelectView resetPasswordView;
    /**
     * Divider that is always shown or hidden together with resetPasswordView in onResume.
     */
    private View resetPasswordLine;
    private SettingSelectView deleteAccountView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_account;
    }


    @Override
    public void onViewClick(View v) {
        // Dispatches on the clicked view's id; the reset-password row only logs, and ids not
        // listed here are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBack();
        }else if (id == R.id.ssv_reset_password) {
            Log.i("MyAccountFragment", "重置密码");

        }else if (id == R.id.ssv_exit_login) {
            Log.i("MyAccountFragment", "退出登录");
            showLogoutDialog();
        }else if (id == R.id.ssv_delete_account) {
            Log.i("MyAccountFragment", "删除账户");
            showDeleteAccountDialog();
        }
    }

    private void showDeleteAccountDialog() {
        // Builds the dialog only once; later calls just show the cached instance.
        if (deleteAccountDialog == null){
            deleteAccountDialog = new AlertDialog
                    .Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(getString(R.string.confirm_delete_account))
                    .setMessage(getString(R.string.delete_account_tip))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read when the user confirms, so it reflects the login at that
                            // moment; with no stored user, or a type outside 0 to 3, confirming
                            // only closes the dialog.
                            UserInfo userInfo = SharedPreferenceService.getUserInfo();
                            if (userInfo != null) {
                                // Type 3 needs no server request: the login flag is cleared and
                                // the settings screen opens at once.
                                if (userInfo.getType() == 3) { // 手机号登录
                                    Log.i("MyAccountFragment", "deleteAccount->手机号登录");
                                    // 重置登录状态
                                    SharedPreferenceService.setLogin(false);
                                    ActivityUtils.startActivity(MyAccountFragment.this, SettingsActivity.class);
                                }else if (userInfo.getType() == 0){ // 邮箱登录
                                    Log.i("MyAccountFragment", "deleteAccount->邮箱登录");
                                    // Types 0, 1 and 2 take the same path, a server delete keyed
                                    // by the stored account id.
                                    deleteAccount(userInfo.getAccountId());
                                }else if (userInfo.getType() == 1){ // 华为登录
                                    Log.i("MyAccountFragment", "deleteAccount->华为账号登录");
                                    deleteAccount(userInfo.getAccountId());
                                }else if (userInfo.getType() == 2){ // QQ登录
                                    Log.i("MyAccountFragment", "deleteAccount->QQ账号登录");
                                    deleteAccount(userInfo.getAccountId());
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .create();
        }
        deleteAccountDialog.show();
    }

    private void deleteAccount(String accountId) {
        // The loading view stays up until one of the two server callbacks dismisses it.
        showLoading(false);
        // The request carries the app's package name with the account id.
        ServerUtils.deleteAccount(PackageUtils.getPackageName(getActivity()), accountId, new OnServerCallback() {
            @Override
            public void onSuccess(BaseServerResponse response) {
                dismissLoading();
                // 重置登录状态
                SharedPreferenceService.setLogin(false);
                ActivityUtils.startActivity(MyAccountFragment.this, SettingsActivity.class);
            }

            @Override
            public void onFailure() {
                dismissLoading();
                ViewUtils.showToastById(R.string.delete_failed);
            }
        });
    }

    private void showLogoutDialog() {
        if (logoutDialog == null){
            logoutDialog = new AlertDialog
                    .Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.logout_confirm))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 重置登录状态
                            SharedPreferenceService.setLogin(false);
                            ActivityUtils.startActivity(MyAccountFragment.this, SettingsActivity.class);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .create();
        }
        logoutDialog.show();
    }

    @Override
    public void initListeners() {
        // Registers clicks on the three rows; the fields must already hold views found in
        // initViews.
        setClickListeners(exitLoginView, resetPasswordView, deleteAccountView);
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.my_account);
        resetPasswordView = findView(R.id.ssv_reset_password);
        exitLoginView = findView(R.id.ssv_exit_login);
        resetPasswordLine = findView(R.id.view_reset_password_line);
        deleteAccountView = findView(R.id.ssv_delete_account);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the reset-password row follows any change to the stored login
        // made while this screen was paused; with no stored user it is hidden.
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // 只有邮箱登录可以重置密码...
        if (userInfo != null && userInfo.getType() == 0) {
            resetPasswordView.setVisibility(View.VISIBLE);
            resetPasswordLine.setVisibility(View.VISIBLE);
        }else {
            resetPasswordView.setVisibility(View.GONE);
            resetPasswordLine.setVisibility(View.GONE);
        }
    }
}
