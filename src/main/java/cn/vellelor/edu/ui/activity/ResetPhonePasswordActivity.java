/*
 * A phone-based password reset form with phone, new password and verification code fields, plus a
 * privacy checkbox and link. init reads the intent extras first, then binds the views, which
 * prefills the phone field from an extra, and then hooks up the clicks. onViewClick routes each
 * tap: close the screen, submit, open the privacy page, toggle the checkbox through its row, or
 * send a code for the entered phone. submitReset validates locally and, when online, shows the
 * loading dialog and passes the values to resetPassword.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.InputMethodUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

public class ResetPhonePasswordActivity extends PaintBaseActivity implements CompoundButton.OnCheckedChangeListener{

    private TextView titleRightText;
    private Button resetButton;
    private CheckBox privacyCheckBox;
    private CommonEditTextView phoneInput;
    private CommonEditTextView passwordInput;
    private CommonEditTextView verifyCodeInput;
    private TextView privacyText;
    private LinearLayout checkLayout;
    private Button sendCodeButton;

    /**
     * Created on the main looper in readIntentExtras; onDestroy clears any pending messages and
     * callbacks.
     */
    private Handler handler;

    /**
     * Read from the "user_account" extra. bindViews uses it to prefill the phone field, so
     * readIntentExtras must run before bindViews.
     */
    private String userAccount;
    private int resetReason;

    /**
     * The keyboard is hidden before any check, so it closes even when validation stops early. The
     * checks run in this order: phone empty, password empty, code empty, phone equals password,
     * then password length.
     */
    private void submitReset(){
        String phone = phoneInput.getInputText().trim();
        String password = passwordInput.getInputText().trim();
        String verifyCode = verifyCodeInput.getInputText().trim();

        //点击重置就让键盘隐藏
        InputMethodUtils.hideSoftInput(this,getWindow().getDecorView());

        if(TextUtils.isEmpty(phone)){
            //手机为空
            ViewUtils.showToastById(R.string.input_phone_tip);
            return;
        }

        if(TextUtils.isEmpty(password)){
            //密码为空
            ViewUtils.showToastById(R.string.s_password_null);
            return;
        }

        if(TextUtils.isEmpty(verifyCode)){
            //手机验证码为空
            ViewUtils.showToastById(R.string.enter_verify_code);
            return;
        }

        // For example, phone "123456" with password "123456" gets the same-as-phone toast here,
        // before the length check would pass it.
        if(phone.equals(password)){
            //密码与用户名相同
            ViewUtils.showToastById(R.string.phone_password_same_tip);
            return;
        }

        // Only the password is checked for length, 6 to 20 characters inclusive; the phone and the
        // code are only checked for being non-empty.
        if(password.length() < 6 || password.length() > 20){
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }

        // Without a network the method returns silently. When online, the loading dialog is shown
        // before resetPassword is called.
        if (NetWorkUtils.isNetworkConnected(this)) {
            //如果网络可用
            showLoadingDialog(false);

            resetPassword(phone,password,verifyCode);
        }
    }

    private void sendVerifyCode(String phone){

    }

    private void resetPassword(String phone,String password,String verifyCode){

    }

    /**
     * Opens the privacy_url string resource with ACTION_VIEW, so whatever app handles that address
     * shows it. The FLAG_ACTIVITY_NEW_TASK flag starts it in a new task.
     */
    private void openPrivacyPolicy(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(getString(R.string.privacy_url)));
        ActivityUtils.startActivity(this, intent);
    }

    private void readIntentExtras(){
        // The handler is created before the intent null check, so it exists even when there is no
        // intent.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        Intent intent = getIntent();
        if(intent == null) return;

        userAccount = intent.getStringExtra("user_account");
        // Falls back to 1 when the intent has no "reset_password_reason" extra.
        resetReason = intent.getIntExtra("reset_password_reason",1);
    }

    private void bindClickListeners(){
        setClickListeners(titleRightText,resetButton, privacyText, checkLayout, sendCodeButton);
        // The checkbox reports state changes through onCheckedChanged on this activity rather than
        // through onViewClick.
        privacyCheckBox.setOnCheckedChangeListener(this);
    }

    private void bindViews(){
        titleRightText = findViewById(R.id.tv_page_right);
        resetButton = findViewById(R.id.btn_reset_password);
        privacyCheckBox = findViewById(R.id.cb_agree_privacy);
        phoneInput = findViewById(R.id.cet_phone);
        passwordInput = findViewById(R.id.cet_password);
        verifyCodeInput = findViewById(R.id.cet_verify_code);
        privacyText = findViewById(R.id.tv_agree_privacy);
        checkLayout = findViewById(R.id.ll_check);
        sendCodeButton = findViewById(R.id.btn_send_verify_code);

        // The phone field is prefilled only when the extra holds a non-empty account.
        if(!TextUtils.isEmpty(userAccount)){
            phoneInput.setInputText(userAccount);
        }
    }

    @Override
    public void init() {
        //设置页面标题
        setTitleText(R.string.reset_password, Color.parseColor("#202020"));

        //设置返回按钮
        setBackIcon(R.drawable.ic_page_black_back);

        // Must run before bindViews, because bindViews reads userAccount.
        readIntentExtras();

        bindViews();

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_phone_password;
    }

    @Override
    public void onViewClick(int viewId) {
        if(viewId == R.id.tv_page_right) finish();
        else if(viewId == R.id.btn_reset_password) submitReset();
        else if(viewId == R.id.tv_agree_privacy) openPrivacyPolicy();
        else if(viewId == R.id.ll_check) privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
        else if(viewId == R.id.btn_send_verify_code){
            // Only the trimmed phone is checked, and only for being empty, before a code is sent.
            String phone = phoneInput.getInputText().trim();
            if(TextUtils.isEmpty(phone)){
                ViewUtils.showToastById(R.string.input_phone_tip);
                return;
            }
            Log.i("PhoneRegisterActivity","发送验证码");
            sendVerifyCode(phone);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
