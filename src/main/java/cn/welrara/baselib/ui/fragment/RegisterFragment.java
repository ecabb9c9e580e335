/*
 * Registers an account from an email and password. submitRegister checks the input locally and
 * then, after a network check, calls registerAccount. That method builds a User and sends the
 * server request on an io thread, then handles the outcome on the main thread: 0 marks the user as
 * logged in, saves the user info and signs in to the storage service; 1 reports an existing
 * account; any other value reports failure. The fields user and resultCode are written on the io
 * thread and read afterwards, so they carry state between the two stages.
 */
package cn.welrara.baselib.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.User;
import cn.welrara.baselib.bean.UserInfo;
import cn.welrara.baselib.service.HuaweiStorageManagerService;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.InputMethodUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.VerifyUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.CommonEditTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.xutils.x;

public class RegisterFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener {
    final String logTag = "RegisterFragment";
    private TextView rightText;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private LinearLayout checkLayout;
    private CommonEditTextView emailInput;
    private CommonEditTextView passwordInput;
    private CommonEditTextView verifyCodeInput;
    private TextView privacyText;

    private int registerReason = 0;
    private Handler handler;

    /**
     * Holds the server error code, or -1 after a request error; it is returned as the value of the
     * io-thread stage.
     */
    private int resultCode = -1;
    /**
     * Created inside the io-thread stage and read later by the main-thread consumer, so the
     * success branch depends on that stage having assigned it.
     */
    private User user;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initViews() {
        setRightTextRes(R.string.login);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

    private void submitRegister() {
        final String email = emailInput.getInputText().trim();
        final String password = passwordInput.getInputText().trim();

        // When VerifyUtils rejects the pair, the method returns without any toast of its own here.
        if (!VerifyUtils.verifyEmailAndPassword(email, password)) {
            return;
        }

        // Lengths up to 255 are accepted; a 256-character email shows s_email_length_long.
        if (email.length() > 255) {
            ViewUtils.showToastById(R.string.s_email_length_long);
            return;
        }

        // Exact comparison after trimming; an email that differs only in letter case from the
        // password is allowed.
        if (email.equals(password)){
            ViewUtils.showToastById(R.string.email_password_can_not_same);
            return;
        }

        // The keyboard is hidden only after every local check has passed.
        InputMethodUtils.hideSoftInput(getActivity(), rootView);

        if (NetWorkUtils.checkNetworkWithTip(getActivity())) {
            showLoading(false);
            registerAccount(email, password);
        }
    }

    @SuppressLint("CheckResult")
    private void registerAccount(final String account,final String password) {
        // Observable.just(1) only starts the chain; the mapped value 1 is ignored, and
        // subscribeOn(io) runs the whole map body, including the request, off the main thread.
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) {
                user = new User();
                user.setAccountId(account);
                user.setPassword(password);

                // Both schedulers are trampoline, so the request is made from the same io thread
                // that runs this map. The value returned below is whatever resultCode holds once
                // subscribe returns.
                ServerManager.getUrlService().registerService(PackageUtils.getPackageName(x.app()),
                                user.getAccountId(),
                                user.getPassword(),
                                user.getPhoneModel(),
                                user.getUid())
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(Schedulers.trampoline())
                        .subscribe(new Consumer<BaseServerResponse>() {
                            @Override
                            public void accept(BaseServerResponse response) {
                                // The server's error code becomes the result of this stage, with 0
                                // meaning success and 1 meaning the account already exists.
                                resultCode = response.getErrorCode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                // A request error forces -1, which the main-thread consumer turns
                                // into the register_failed toast.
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
                        // Loading is dismissed first in both the success and error consumers, so
                        // the spinner never stays up whatever the code.
                        dismissLoading();
                        if (integer == 0) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setAccountId(user.getAccountId());
                            // The password is stored only when the remember-password setting is
                            // on; otherwise null is saved in its place.
                            userInfo.setPassword(SharedPreferenceService.isRememberPassword() ? user.getPassword() : null);
                            userInfo.setUserName(user.getUserName());
                            userInfo.setUid(user.getUid());
                            userInfo.setType(user.getType());

                            // Login and registered flags are set before the user info is saved and
                            // the storage service sign-in starts.
                            SharedPreferenceService.setLogin(true);
                            SharedPreferenceService.setRegistered(true);
                            SharedPreferenceService.saveUserInfo(userInfo);
                            HuaweiStorageManagerService.getInstance().signIn(getActivity());
                        } else if (integer == 1) {
                            // Code 1 gets its own message; every other non-zero code, including
                            // -1, falls through to register_failed.
                            ViewUtils.showToastById(R.string.account_exist);
                        } else {
                            ViewUtils.showToastById(R.string.register_failed);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Reached for errors raised anywhere in the chain, for example an
                        // exception inside map; it shows the same failure toast.
                        throwable.printStackTrace();
                        dismissLoading();
                        ViewUtils.showToastById(R.string.register_failed);
                    }
                });

    }

    @Override
    public void initData() {
        // Main-looper handler whose queued work is removed in onDestroy.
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
        // Defaults to 0 when the launching intent has no "register_reason" extra.
        registerReason = data.getIntExtra("register_reason", 0);
    }

    @Override
    public void initListeners() {
        // The checkbox is not clicked here; its state changes reach onCheckedChanged, registered
        // on the next line.
        setClickListeners(rightText, registerButton, privacyText,checkLayout);
        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         // Checked shows the privacy text in white; unchecked dims it to white_30.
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
        // super must run first because it provides rootView for the lookups below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rightText = rootView.findViewById(R.id.tv_right);
        registerButton = rootView.findViewById(R.id.btn_register);
        agreeCheckBox = rootView.findViewById(R.id.cb_agree_privacy);
        emailInput = rootView.findViewById(R.id.cet_email);
        passwordInput = rootView.findViewById(R.id.cet_password);
        verifyCodeInput = rootView.findViewById(R.id.cet_verify_code);
        privacyText = rootView.findViewById(R.id.tv_agree_privacy);
        checkLayout = rootView.findViewById(R.id.ll_check);
        return view;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token clears every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    protected void onBack() {
        Activity activity = getActivity();
        if (activity != null) {
            // Reports a cancelled result to the host activity before finishing.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }
}
