/*
 * Changes the password of the logged-in account. validateAndReset checks the three trimmed inputs
 * and the network, then stores the old and new passwords in fields for requestPasswordReset. That
 * method calls the reset service on an io thread, passes the server's error code back through the
 * shared resultCode field, and maps it on the main thread to a toast or to onResetSuccess. On
 * success the saved user info is updated, the login flag is set, user files are downloaded and the
 * host activity is finished.
 */
package cn.welrara.baselib.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.HuaweiStorageManagerService;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.xutils.x;

public class ForgotPasswordFragment extends AppBaseFragment {
    final String logTag = "RegisterFragment";
    private Button resetPasswordButton;
    private CommonEditTextView oldPasswordInput;
    private CommonEditTextView newPasswordInput;
    private CommonEditTextView confirmPasswordInput;
    private TextView privacyAgreementText;
    private LinearLayout checkLayout;
    private String newPassword;
    private String oldPassword;
    /**
     * Defaults to -1 and is reused across attempts; it carries the code from the inner service
     * callback out to the outer map's return value.
     */
    private int resultCode = -1;

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_reset_password) {
            validateAndReset();
        }
    }

    /**
     * 验证密码，重置密码
     */
    private void validateAndReset() {
        // Inputs are trimmed, so leading and trailing spaces never count toward the password or
        // its length.
        String oldPassword = oldPasswordInput.getInputText().trim();
        String newPassword = newPasswordInput.getInputText().trim();
        String confirmPassword = confirmPasswordInput.getInputText().trim();
        // The empty check runs first so that blank fields get the fill-in tip instead of the
        // length tip.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            ViewUtils.showToastById(R.string.input_full_tip);
            return;
        }
        // All three passwords must be 6 to 20 characters inclusive, e.g. 5 characters are rejected
        // and 20 are accepted; each field shows the same length toast.
        if (oldPassword.length() < 6 || oldPassword.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }


        if (newPassword.length() < 6 || newPassword.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }
        if (confirmPassword.length() < 6 || confirmPassword.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }
        // The confirmation is compared only after every length check has passed.
        if (!confirmPassword.equals(newPassword)) {
            ViewUtils.showToastById(R.string.new_confirm_password_not_same);
            return;
        }
        // With no connection the method stops here, before loading is shown or any request starts.
        boolean isNetworkConnected = NetWorkUtils.checkNetworkWithTip(getActivity());
        if(isNetworkConnected) {
            showLoading(false);
            // Copied to fields because the reactive callback in requestPasswordReset reads them
            // later on a worker thread.
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            requestPasswordReset();
        }
    }

    @SuppressLint("CheckResult")
    private void requestPasswordReset() {
        // just(1) only triggers the chain; subscribeOn(io) runs the map body off the main thread.
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) {
                // A null saved user makes the map throw, which reaches the error consumer below
                // and shows the reset-failed toast.
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                String accountId = userInfo.getAccountId();
                // Trampoline schedulers keep the inner subscription on the current io thread, so a
                // call that emits synchronously sets resultCode before the return below reads it.
                ServerManager.getUrlService().resetPassword(accountId,
                        oldPassword, PackageUtils.getVersionName(x.app()), newPassword)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(Schedulers.trampoline())
                        .subscribe(new Consumer<BaseServerResponse>() {
                            @Override
                            public void accept(BaseServerResponse baseServerResponse) {
                                resultCode = baseServerResponse.getErrorCode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed call yields -1, which ends up at the generic
                                // reset-failed toast.
                                resultCode = -1;
                            }
                        });
                return resultCode;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        dismissLoading();
                        // Code 0 means success, 6 shows the wrong-old-password toast, and anything
                        // else, -1 included, shows the generic failure toast.
                        if (integer == 0) {
                            onResetSuccess();
                        } else if (integer == 6) {
                            ViewUtils.showToastById(R.string.old_password_error);
                        } else{
                            ViewUtils.showToastById(R.string.reset_password_failed);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Exceptions thrown inside the map, such as from reading the saved user,
                        // end up here.
                        throwable.printStackTrace();
                        dismissLoading();
                        ViewUtils.showToastById(R.string.reset_password_failed);
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        setTitleRes(R.string.reset_password);
        setDefaultBackIcon();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The lookups read rootView, so they have to come after the super call that creates the
        // view.
        resetPasswordButton = rootView.findViewById(R.id.btn_reset_password);
        oldPasswordInput = rootView.findViewById(R.id.cet_old_password);
        newPasswordInput = rootView.findViewById(R.id.cet_new_password);
        confirmPasswordInput = rootView.findViewById(R.id.cet_confirm_password);
        privacyAgreementText = rootView.findViewById(R.id.tv_agree_privacy);
        checkLayout = rootView.findViewById(R.id.ll_check);
        return view;
    }

    /**
     * 重置密码成功
     */
    private void onResetSuccess() {
        // This is reached from the main-thread consumer, so runOnUiThread runs the block at once;
        // getActivity must still be non-null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                // The new password is saved only when remember-password is on; otherwise it is set
                // to null, so no earlier saved password remains.
                userInfo.setPassword(SharedPreferenceService.isRememberPassword() ? newPassword : null);
                SharedPreferenceService.saveUserInfo(userInfo);
                SharedPreferenceService.setLogin(true);
                HuaweiStorageManagerService.getInstance().downloadUserFiles(getActivity());
                Log.i("RegisterFragment", "server login success");
                finishActivity();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    public void initListeners() {
        setClickListeners(resetPasswordButton, privacyAgreementText, checkLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
