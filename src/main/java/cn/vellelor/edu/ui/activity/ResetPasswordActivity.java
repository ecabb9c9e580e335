/*
 * Lets a logged-in user change their password by typing the old password and the new one twice.
 * init binds the views and the click handling, and a tap on the reset button runs
 * submitPasswordReset. That method validates the input locally, copies the accepted passwords into
 * fields and calls requestPasswordReset. requestPasswordReset calls the server on an io thread
 * and, on the main thread, maps the returned error code either to a toast or to onResetSuccess. On
 * success the saved user info is updated and the screen closes.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UserInfo;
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

public class ResetPasswordActivity extends PaintBaseActivity {
    /**
     * Tag for the success log line in onResetSuccess.
     */
    final String logTag = "RegisterFragment";

    private Button resetButton;
    private CommonEditTextView oldPasswordInput;
    private CommonEditTextView newPasswordInput;
    private CommonEditTextView confirmPasswordInput;
    private TextView privacyAgreeText;
    private LinearLayout checkLayout;

    /**
     * Set just before requestPasswordReset, so the background request and onResetSuccess both read
     * the same accepted values.
     */
    private String oldPassword;
    private String newPassword;

    /**
     * Written by the inner request callbacks and returned by the outer map. -1 is both the
     * starting value and the value set when the call fails.
     */
    private int errorCode = -1;

    private void initViews(){
        // The title and back icon are set before the views are looked up; none of the later
        // lookups depend on them.
        setTitleText(R.string.reset_password, ContextCompat.getColor(x.app(),R.color.main_text_color));
        setBackIcon(R.drawable.ic_page_black_back);

        resetButton = findViewById(R.id.btn_reset_password);
        oldPasswordInput = findViewById(R.id.cet_old_password);
        newPasswordInput = findViewById(R.id.cet_new_password);
        confirmPasswordInput = findViewById(R.id.cet_confirm_password);
        privacyAgreeText = findViewById(R.id.tv_agree_privacy);
        checkLayout = findViewById(R.id.ll_check);
    }

    /**
     * Each input is trimmed, so surrounding spaces do not count toward the length. For example,
     * "12345 " becomes "12345", has five characters and stops at the length check.
     */
    private void submitPasswordReset(){
        String oldPwd = oldPasswordInput.getInputText().trim();
        String newPwd = newPasswordInput.getInputText().trim();
        String confirmPwd = confirmPasswordInput.getInputText().trim();

        // The empty check runs first, so a blank field gets the input_full_tip toast rather than
        // the length toast.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            //提示输入为空
            ViewUtils.showToastById(R.string.input_full_tip);
            return;
        }

        // All three fields must be between 6 and 20 characters inclusive.
        if (oldPwd.length() < 6 || oldPwd.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }

        if (newPwd.length() < 6 || newPwd.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }

        if (confirmPwd.length() < 6 || confirmPwd.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return;
        }

        // Compared after trimming, so "abc123 " and "abc123" count as the same password.
        if(!confirmPwd.equals(newPwd)){
            ViewUtils.showToastById(R.string.new_confirm_password_not_same);
            return;
        }

        // When no network is reported, the method returns without a toast or a dialog, and the
        // password fields keep their earlier values.
        if (NetWorkUtils.isNetworkConnected(this)) {
            //如果网络可用
            showLoadingDialog(false);

            oldPassword = oldPwd;
            newPassword = newPwd;

            requestPasswordReset();
        }
    }

    @SuppressLint("CheckResult")
    private void requestPasswordReset(){
        // Observable.just(1) only triggers the chain, and map runs the request on an io thread.
        // The inner subscribeOn and observeOn use Schedulers.trampoline, which does not switch
        // threads. map returns whatever errorCode holds once subscribe returns.
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) {
                // The stored account id is sent along with the old password, the app package name
                // and the new password.
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                ServerManager.getUrlService().resetPassword(userInfo.getAccountId(),oldPassword,PackageUtils.getPackageName(x.app()),newPassword)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(Schedulers.trampoline())
                        .subscribe(new Consumer<BaseServerResponse>() {
                            @Override
                            public void accept(BaseServerResponse baseServerResponse) throws Exception {
                                errorCode = baseServerResponse.getErrorCode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                errorCode = -1;
                            }
                        });
                return errorCode;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer resultCode) throws Exception {
                // The dialog is dismissed before branching, so every result code closes it.
                ResetPasswordActivity.this.dismissLoadingDialog();
                // 0 leads to onResetSuccess and 6 to the old_password_error toast. Any other code,
                // including -1 from a failed inner call, shows the generic failure toast.
                if(resultCode == 0){
                    onResetSuccess();
                }else if(resultCode == 6){
                    //旧密码错误
                    ViewUtils.showToastById(R.string.old_password_error);
                }else {
                    ViewUtils.showToastById(R.string.reset_password_failed);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached when map itself throws, for example from reading user info or building
                // the request.
                throwable.printStackTrace();
                ResetPasswordActivity.this.dismissLoadingDialog();
                ViewUtils.showToastById(R.string.reset_password_failed);
            }
        });

    }

    @Override
    public void init() {
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners(){
        // privacyAgreeText and checkLayout are registered too, but onViewClick acts only on the
        // reset button, so taps on them have no effect here.
        setClickListeners(resetButton, privacyAgreeText, checkLayout);
    }

    /**
     * Writes the new password into the saved user info only when remember-password is on;
     * otherwise the stored password is set to null. It then marks the session as logged in and
     * finishes the screen.
     */
    private void onResetSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏loading对话框
                dismissLoadingDialog();
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                userInfo.setPassword(SharedPreferenceService.isRememberPassword() ? newPassword : null);
                SharedPreferenceService.saveUserInfo(userInfo);
                SharedPreferenceService.setLogin(true);
                Log.i(logTag, "server login success");
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onViewClick(int viewId) {
        // The only click this screen handles is the reset button.
        if(viewId == R.id.btn_reset_password){
            submitPasswordReset();
        }
    }
}
