/*
 * Builds a phone-number and password login form. onCreateView finds its views in rootView right
 * after the base onCreateView, so the base call must have set rootView. initViews fills in the
 * phone field only for a stored type 3 user, and the password only when remember-password is set.
 * A text listener then keeps the password in step with the phone field. attemptLogin checks the
 * trimmed inputs and the network before it shows loading and calls requestLogin. loginReason comes
 * from the launching intent. A RESULT_OK for request 1014 with a reason of 1 to 3 returns
 * RESULT_OK and finishes, while back returns RESULT_CANCELED.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.InputMethodUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

import io.reactivex.disposables.Disposable;

public class PhoneLoginFragment extends AppBaseFragment {
    private CheckBox rememberMeCheckBox;
    private TextView forgotPasswordView;
    private Button loginButton;
    private CommonEditTextView phoneInput;
    private CommonEditTextView passwordInput;
    private TextView registerView;
    private String phone;
    private String password;
    private Disposable disposable;
    final String loginTag = "LoginFragment";
    private LinearLayout rememberMeLayout;
    /**
     * Set from the intent extra "login_reason" in initData; stays 0 when the activity, its intent
     * or the extra is missing.
     */
    private int loginReason = 0;
    private final int defaultLoginReason = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    private void attemptLogin() {
        // Both inputs are trimmed, so a value made only of whitespace counts as empty; the trimmed
        // text is kept in the fields.
        phone = phoneInput.getInputText().trim();
        password = passwordInput.getInputText().trim();
        // The keyboard is hidden before any check, so it also closes when validation fails.
        InputMethodUtils.hideSoftInput(getActivity(), rootView);
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastById(R.string.input_phone_tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ViewUtils.showToastById(R.string.s_password_null);
            return;
        }

        // Without a network only a toast appears; the loading view is shown only when the request
        // goes ahead.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            showLoading(false);
            requestLogin();
        } else {
            ViewUtils.showToastById(R.string.s_net_unconnect);
        }
    }

    private void requestLogin() {
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_forgot_password) {

        } else if (id == R.id.tv_right) {

        } else if (id == R.id.btn_login) {
            attemptLogin();
        } else if (id == R.id.ll_remember_me) {
            // Tapping anywhere in the remember-me row flips the checkbox.
            rememberMeCheckBox.setChecked(!rememberMeCheckBox.isChecked());
        }
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent == null) return;
        loginReason = intent.getIntExtra("login_reason", 0);
    }


    @Override
    public void initListeners() {
        setClickListeners(forgotPasswordView, registerView, loginButton, rememberMeLayout);
        phoneInput.setOnTextChangeListener(new CommonEditTextView.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence) {
                // The password field follows the phone field: matching the stored account id fills
                // in the stored password while remember-me is checked, and any other text clears it.
                // With no stored user, the field is left alone.
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                if (userInfo != null) {
                    // The trimmed text is compared with the stored account id; a null account id
                    // never matches, so the password is cleared.
                    if (!charSequence.toString().trim().equals(userInfo.getAccountId())){
                        passwordInput.setInputText("");
                    }else if (rememberMeCheckBox.isChecked()) {
                        // With remember-me unchecked, a matching phone leaves the password field
                        // as it is.
                        passwordInput.setInputText(userInfo.getPassword());
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {
        setRightTextRes(R.string.sign_up);
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo != null) {
            // Only a type 3 user has a phone number as account id, so other types get an empty
            // phone field.
            if (userInfo.getType() == 3) { // 用手机号登录过，直接显示手机号
                phoneInput.setInputText(userInfo.getAccountId());
            }else {
                phoneInput.setInputText("");
            }
        }else {
            phoneInput.setInputText("");
        }
        boolean rememberPassword = SharedPreferenceService.isRememberPassword();
        rememberMeCheckBox.setChecked(rememberPassword);
        if (rememberPassword){
            // With remember-password on, a missing or empty stored password leaves the password
            // field untouched, and a stored password for a non-type-3 user is not shown.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassword())) {
                if (userInfo.getType() == 3) {
                    passwordInput.setInputText(userInfo.getPassword());
                }else {
                    passwordInput.setInputText("");
                }
            }
        }else {
            passwordInput.setInputText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1014) {
                // Only login reasons 1, 2 and 3 close this screen after request 1014; the default
                // 0 keeps the user here.
                if (loginReason == 1 || loginReason == 2 || loginReason == 3) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Passes success back to the activity that launched this one before
                        // finishing.
                        activity.setResult(Activity.RESULT_OK);
                    }
                    finishActivity();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call comes first so rootView holds the inflated layout before the lookups
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rememberMeCheckBox = rootView.findViewById(R.id.cb_remember_me);
        forgotPasswordView = rootView.findViewById(R.id.tv_forgot_password);
        loginButton = rootView.findViewById(R.id.btn_login);
        registerView = rootView.findViewById(R.id.tv_right);
        phoneInput = rootView.findViewById(R.id.cet_phone);
        passwordInput = rootView.findViewById(R.id.cet_password);
        rememberMeLayout = rootView.findViewById(R.id.ll_remember_me);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes only a live subscription, so destroying the fragment twice or with no request
        // made does nothing extra.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onBack() {
        Activity activity = getActivity();
        if (activity != null) {
            // Reports RESULT_CANCELED so the launching screen can tell a back press from a
            // finished login.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }
}
