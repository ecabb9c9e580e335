/*
 * Email and password login screen. attemptLogin validates the trimmed inputs, hides the keyboard
 * and checks the network, then performLogin runs both requests synchronously on an io thread. On
 * errorCode 0 it saves a UserInfo built from the response, sets the login flag and remember-me
 * state, starts the user file download and queries pay info; the login code alone is returned to
 * the main thread, which maps it to a toast. initViews fills the fields from saved user info, and
 * a text listener keeps the password field matched to the typed account. Sign-up starts
 * registration with request 1014, whose OK result finishes the host only for login reasons 1 to 3.
 */
package cn.welrara.baselib.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.User;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.HuaweiStorageManagerService;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.ForgotPasswordActivity;
import cn.welrara.baselib.ui.activity.RegisterActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.InputMethodUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.VerifyUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.xutils.x;

public class LoginFragment extends AppBaseFragment {
    final String logTag = "LoginFragment";
    private CheckBox rememberMeCheckBox;
    private TextView forgotPasswordText;
    private TextView signUpText; // 注册
    private Button loginButton;
    private CommonEditTextView emailInput;
    private CommonEditTextView passwordInput;
    private LinearLayout rememberMeLayout;
    /**
     * Set from the "login_reason" intent extra in initData; 0 when the extra is absent.
     */
    private int loginReason = 0;

    private String accountId;
    private String password;
    private User user;
    private int resultCode = -1;

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // Stored in fields because performLogin's worker-thread function reads them after this
        // method returns.
        accountId = emailInput.getInputText().trim();
        password = passwordInput.getInputText().trim();
        // When verification fails this method returns without any toast of its own.
        boolean isVerified = VerifyUtils.verifyEmailAndPassword(accountId, password);
        if (!isVerified) {
            return;
        }

        // The keyboard is hidden before the network check, so it closes even when the toast for no
        // network follows.
        InputMethodUtils.hideSoftInput(getActivity(), rootView);
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            showLoading(false);
            performLogin();
        } else {
            ViewUtils.showToastById(R.string.s_net_unconnect);
        }
    }

    /**
     * 开始登录
     *
     */
    @SuppressLint("CheckResult")
    private void performLogin() {
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                String appVersionName = PackageUtils.getVersionName(x.app());
                // execute() blocks, which is acceptable only because this runs on an io thread;
                // Retrofit's body() is null for an unsuccessful HTTP response, so the following
                // string() throws into the error consumer.
                String string = ServerManager.getUrlService().login(appVersionName,
                        accountId, password).execute().body().string();
                JsonObject jsonObject = new Gson().fromJson(string, JsonObject.class);
                // A response without "errorCode" throws here and also lands in the error consumer
                // as a login failure.
                resultCode = jsonObject.get("errorCode").getAsInt();
                if (resultCode == 0) {
                    Log.i(logTag,"登录成功");
                    JsonObject resultObject = jsonObject.getAsJsonObject("result");
                    user = new Gson().fromJson(resultObject, User.class);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccountId(accountId);
                    // The password is kept only when remember-me is checked; the checkbox is read
                    // here on the worker thread.
                    userInfo.setPassword(rememberMeCheckBox.isChecked() ? password : null);
                    userInfo.setType(user.getType());
                    userInfo.setUid(user.getUid());
                    userInfo.setUserName(user.getUserName());
                    SharedPreferenceService.saveUserInfo(userInfo);
                    SharedPreferenceService.setLogin(true);
                    HuaweiStorageManagerService.getInstance().downloadUserFiles(getActivity());
                    SharedPreferenceService.setRememberPassword(rememberMeCheckBox.isChecked());
                    // A second request for three product codes; errorCode 4 is logged as already
                    // paid and any other code as not paid, and neither changes the returned login
                    // code.
                    string = ((ResponseBody) ServerManager.getUrlService()
                            .payInfoService(appVersionName, accountId, "Close_Ad_1", "Unlock_app_1", "Close_Ad_2").execute().body()).string();
                    jsonObject = new Gson().fromJson(string, JsonObject.class);
                    int errorCode = jsonObject.get("errorCode").getAsInt();
                    if(errorCode == 4) {
                        Log.i(logTag, "该用户已经支付过");
                    } else {
                        Log.i(logTag, "该用户没有支付过");
                    }
                } else {
                    Log.i(logTag,"登录失败");
                }
                // Only the login errorCode is returned, never the pay-info code.
                return resultCode;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        dismissLoading();
                        // 0 goes to the success path, 3 shows the wrong email or password toast,
                        // and any other code the generic login failure toast.
                        if (integer == 0) {
                            onLoginSuccess();
                        } else if (integer == 3) {
                            ViewUtils.showToastById(R.string.email_password_error);
                        } else {
                            ViewUtils.showToastById(R.string.login_failed);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        dismissLoading();
                        ViewUtils.showToastById(R.string.login_failed);
                    }
                });

    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            attemptLogin();
        } else if (id == R.id.ll_remember_me) {
            // Tapping the whole row toggles the checkbox, so the row acts as one large tap target.
            rememberMeCheckBox.setChecked(!rememberMeCheckBox.isChecked());
        } else if (id == R.id.tv_right) {
            // Request 1014 is the one onActivityResult checks when registration returns.
            ActivityUtils.startActivityForResult(this, new Intent(getActivity(), RegisterActivity.class), 1014);
        } else if (id == R.id.tv_forgot_password) {
            ActivityUtils.startActivity(this, ForgotPasswordActivity.class);
        }

    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        loginReason = intent.getIntExtra("login_reason", 0);
    }

    @Override
    public void initViews() {
        setRightTextRes(R.string.sign_up);
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo != null) {
            // The account id is filled in only for a saved user of type 0; other types and a
            // missing saved user leave the field empty.
            if (userInfo.getType() == 0) {
                emailInput.setInputText(userInfo.getAccountId());
            } else {
                emailInput.setInputText("");
            }

        } else {
            emailInput.setInputText("");
        }
        boolean isRememberPassword = SharedPreferenceService.isRememberPassword();
        rememberMeCheckBox.setChecked(isRememberPassword);
        // The password is filled in only when remember-password is on, a saved user exists with a
        // non-empty password, and its type is 0; an empty saved password leaves the field
        // untouched.
        if (isRememberPassword) {
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.getPassword())) {
                    if (userInfo.getType() == 0) {
                        passwordInput.setInputText(userInfo.getPassword());
                    } else {
                        passwordInput.setInputText("");
                    }
                }
            }
        } else {
            passwordInput.setInputText("");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1014) {
                // Reason 0 keeps the login screen open after registration; reasons 1 to 3 hand
                // RESULT_OK back and close.
                if (loginReason == 1 || loginReason == 2 || loginReason == 3) {
                    Activity activity = getActivity();
                    if (activity != null){
                        activity.setResult(Activity.RESULT_OK);
                    }
                    finishActivity();
                }

            }
        }
    }

    @Override
    public void initListeners() {
        setClickListeners(forgotPasswordText, signUpText, loginButton, rememberMeLayout);
        emailInput.setOnTextChangeListener(new CommonEditTextView.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence) {
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                if(userInfo != null) {
                    String accountId = charSequence.toString().trim();
                    if(!accountId.equals(userInfo.getAccountId())) {
                        passwordInput.setInputText("");
                    } else if (rememberMeCheckBox.isChecked()) {
                        passwordInput.setInputText(userInfo.getPassword());
                    }
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rememberMeCheckBox = rootView.findViewById(R.id.cb_remember_me);
        forgotPasswordText = rootView.findViewById(R.id.tv_forgot_password);
        loginButton = rootView.findViewById(R.id.btn_login);
        signUpText = rootView.findViewById(R.id.tv_right);
        emailInput = rootView.findViewById(R.id.cet_email);
        passwordInput = rootView.findViewById(R.id.cet_password);
        rememberMeLayout = rootView.findViewById(R.id.ll_remember_me);
        return view;
    }

    @Override
    protected void onBack() {
        // Leaving with back reports RESULT_CANCELED, so the caller can tell it apart from a
        // completed login.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }


    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // This only clears loading and logs; the screen stays open afterwards.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Log.i("LoginFragment", "server login success");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
