/*
 * Collects a phone number, password and verification code for registration, checks them locally,
 * and passes them on for submission only after a network check. onCreateView binds every widget
 * from rootView. initData reads the launching intent and creates a main-looper Handler, which
 * onDestroy clears. initListeners wires clicks that onViewClick dispatches by view id; the fields
 * it uses must already be bound when it runs. The agreement checkbox only changes how the privacy
 * text looks, and back navigation reports a cancelled result to the host activity before finishing
 * it.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.InputMethodUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

public class PhoneRegisterFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener {
    final String logTag = "RegisterFragment";
    private TextView rightText;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private LinearLayout checkLayout;
    private Button sendCodeButton;
    private CommonEditTextView phoneInput;
    private CommonEditTextView passwordInput;
    private CommonEditTextView verifyCodeInput;
    private TextView privacyText;

    /**
     * Filled from the launching intent's "register_reason" extra in initData; stays 0 when there
     * is no activity, no intent or no such extra.
     */
    private int registerReason = 0;
    private Handler handler;

    private int resultCode = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_register;
    }

    @Override
    public void initViews() {
        // The right-hand title text shows the login label; tapping it (tv_right) finishes the
        // activity instead of opening a login screen.
        setRightTextRes(R.string.login);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewing app start in its own task rather than on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target address comes from the privacy_url string resource, so changing it needs no
        // code change.
        intent.setData(Uri.parse(getString(R.string.privacy_url)));
        ActivityUtils.startActivity(this, intent);
    }


    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            finishActivity();
        } else if (id == R.id.btn_register) {
            submitRegister();
        } else if (id == R.id.tv_agree_privacy) {
            openPrivacyPolicy();
        } else if (id == R.id.ll_check) {
            // Tapping anywhere on the row toggles the checkbox, which in turn fires
            // onCheckedChanged and recolours the privacy text.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        } else if (id == R.id.btn_send_verify_code) {
            // Trimming makes an input of only spaces count as empty, so "   " gives the
            // phone-number toast and no code is requested.
            String phoneNum = phoneInput.getInputText().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                ViewUtils.showToastById(R.string.input_phone_tip);
                return;
            } else {
                Log.i(logTag, "发送验证码");
                sendVerifyCode(phoneNum);
            }
        }
    }

    private void sendVerifyCode(String phoneNum) {
        showLoading(false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: phone,
     * password and code must be non-empty, the password must differ from the phone number, and its
     * length must be 6 to 20.
     */
    private void submitRegister() {
        final String phoneNum = phoneInput.getInputText().trim();
        final String password = passwordInput.getInputText().trim();
        final String verifyCode = verifyCodeInput.getInputText().trim();
        // The keyboard is hidden before any check runs, so it closes even when validation then
        // fails.
        InputMethodUtils.hideSoftInput(getActivity(), rootView);
        if (TextUtils.isEmpty(phoneNum)) {
            ViewUtils.showToastById(R.string.input_phone_tip);
            return;
        } else if (TextUtils.isEmpty(password)) {
            ViewUtils.showToastById(R.string.s_password_null);
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            ViewUtils.showToastById(R.string.enter_verify_code);
            return;
        }

        // Compares the trimmed values exactly and case-sensitively, so "13800000000" as both phone
        // and password is rejected.
        if (phoneNum.equals(password)){
            ViewUtils.showToastById(R.string.phone_password_same_tip);
            return;
        }

        // Both bounds are inclusive: lengths 6 and 20 pass, while 5 or 21 show password_len_tip.
        if (password.length() < 6 || password.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }

        // Only when the network check returns true does the loading view appear and submission
        // start; otherwise nothing more happens here.
        if (NetWorkUtils.checkNetworkWithTip(getActivity())) {
            showLoading(false);
            submitPhoneRegister(phoneNum, password,verifyCode);
        }
    }

    private void submitPhoneRegister(String phoneNum, String password,String verifyCode) {

    }

    @Override
    public void initData() {
        // Bound to the main looper, so any message it handles runs on the UI thread; onDestroy
        // removes whatever is still queued.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = activity.getIntent();
        if (data == null) {
            return;
        }
        registerReason = data.getIntExtra("register_reason", 0);
    }

    @Override
    public void initListeners() {
        // The checkbox is not in the click list; its changes arrive through onCheckedChanged,
        // registered on the next line.
        setClickListeners(rightText, registerButton, privacyText,checkLayout,sendCodeButton);
        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         // Checked shows the privacy text in white; unchecked dims it to the white_30 colour
         // resource.
         if (isChecked){
            privacyText.setTextColor(Color.WHITE);
         }else {
             privacyText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_30));
         }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The superclass call must come first because it provides rootView, which every lookup
        // below reads.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rightText = rootView.findViewById(R.id.tv_right);
        registerButton = rootView.findViewById(R.id.btn_register);
        agreeCheckBox = rootView.findViewById(R.id.cb_agree_privacy);
        phoneInput = rootView.findViewById(R.id.cet_phone);
        passwordInput = rootView.findViewById(R.id.cet_password);
        verifyCodeInput = rootView.findViewById(R.id.cet_verify_code);
        privacyText = rootView.findViewById(R.id.tv_agree_privacy);
        checkLayout = rootView.findViewById(R.id.ll_check);
        sendCodeButton = rootView.findViewById(R.id.btn_send_verify_code);
        return view;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message from this handler.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    protected void onBack() {
        Activity activity = getActivity();
        if (activity != null) {
            // Setting RESULT_CANCELED before finishing tells the launching activity that no
            // registration was completed.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }
}
