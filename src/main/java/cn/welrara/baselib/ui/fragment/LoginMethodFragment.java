/*
 * Lists the login methods. initViews hides the two device-specific rows unless the device matches,
 * and the click handler forwards login_reason to the started screen, with the other-login row
 * targeting LoginActivity. The request code is chosen by reason: 0 gives 1013, 1 gives 1012, 2
 * gives 1017 and 3 gives 1019. An OK result for 1012, 1017 or 1019 with reason 1 to 3 either
 * finishes the host with RESULT_OK or, on one device type, records pending login type 0 instead.
 * Back reports RESULT_CANCELED.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.ui.activity.LoginActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

public class LoginMethodFragment extends AppBaseFragment {
    private int loginState;
    private LinearLayout huaweiLoginLayout;
    private LinearLayout otherLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout miLoginLayout;
    private Handler mainHandler;
    private int loginReason = 0;
    private int defaultLoginReason = -1;
    /**
     * Written only by setPendingLoginType, and only after the network check passes.
     */
    private int pendingLoginType; // 待进行的登录类型

    /**
     * 华为登录
     */
    private void onHuaweiLogin() {
        NetWorkUtils.checkNetworkWithTip(getActivity());
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBack();
        } else if (id == R.id.layout_hw_login) { // 华为登录
            Log.i("LoginMethodFragment", "点击华为登录");
            onHuaweiLogin();
        } else if (id == R.id.layout_mi_login) {
            Log.i("LoginMethodFragment", "点击小米登录");
            setPendingLoginType(4);
        } else if (id == R.id.layout_qq_login) {
        } else if (id == R.id.layout_phone_login || id == R.id.layout_other_login) {
            Log.i("LoginMethodFragment", "手机号登录");
            Intent intent = new Intent();
            if (id == R.id.layout_other_login) { // 邮箱登录
                intent.setClass(getActivity(), LoginActivity.class);
            }
            // The reason is forwarded so the next login screen can decide whether to finish itself
            // with a result.
            intent.putExtra("login_reason", loginReason);
            // A reason outside 0 to 3 starts no activity at all.
            if (loginReason == 0) {
                ActivityUtils.startActivityForResult(this, intent, 1013);
            } else if (loginReason == 1) {
                ActivityUtils.startActivityForResult(this, intent, 1012);
            } else if (loginReason == 2) {
                ActivityUtils.startActivityForResult(this, intent, 1017);
            } else if (loginReason == 3) {
                ActivityUtils.startActivityForResult(this, intent, 1019);
            }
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
        // When the activity or intent is missing, initData returns early, leaving loginReason at 0
        // and mainHandler null; onDestroy therefore null-checks the handler.
        loginState = 0;
        loginReason = intent.getIntExtra("login_reason", 0);
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int what = msg.what;

            }
        };
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.login_method);
        setDefaultBackIcon();
        huaweiLoginLayout = findView(R.id.layout_hw_login);
        miLoginLayout = findView(R.id.layout_mi_login);
        // Hidden rows are still passed to setClickListeners; they just cannot be tapped while
        // GONE.
        if(!DeviceUtils.isHuaweiDevice()) {
            huaweiLoginLayout.setVisibility(View.GONE);
        }
        if(!DeviceUtils.isXiaomiDevice()) {
            miLoginLayout.setVisibility(View.GONE);
        }
        otherLoginLayout = findView(R.id.layout_other_login);
        qqLoginLayout = findView(R.id.layout_qq_login);
        phoneLoginLayout = findView(R.id.layout_phone_login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("LoginMethodFragment", "onActivityResult->requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Request 1013, used for reason 0, gets no handling here, so this screen stays open.
            if (requestCode == 1012 || requestCode == 1017 || requestCode == 1019){
                if (loginReason ==1 || loginReason == 2 || loginReason == 3) {
                    if (DeviceUtils.isXiaomiDevice()) {
                        setPendingLoginType(0);
                    } else {
                        Activity activity = getActivity();
                        if (activity != null){
                            activity.setResult(Activity.RESULT_OK);
                        }
                        finishActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing every pending callback and message stops queued work from running after the
        // fragment is destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_method;
    }

    @Override
    public void initListeners() {
        setClickListeners(huaweiLoginLayout, otherLoginLayout, qqLoginLayout, phoneLoginLayout, miLoginLayout);
    }

    @Override
    protected void onBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }

    /**
     * 设置待开始的登录类型
     */
    private void setPendingLoginType(int loginType) {
        // Without a connection, loading is dismissed and the previous pending type is kept.
        boolean isNetworkConnected = NetWorkUtils.checkNetworkWithTip(getActivity());
        if (!isNetworkConnected) {
            dismissLoading();
            return;
        }
        pendingLoginType = loginType;
    }
}
