/*
 * Builds the in-app support screen, with a spinner of amounts and a support button. A tap on the
 * button first checks the network and stops if it is down, then picks a handler by device maker.
 * dismissLoading is overridden to repost onto the UI thread, so the host activity's result handler
 * can call it safely from its callback. A result with RESULT_OK and request code 1019 goes to the
 * same handler as a Huawei tap, and any other result code clears the loading state.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.NetWorkUtils;

public class AppSupportFragment extends AppBaseFragment {

    /**
     * Both this array and amountKeys hold five entries, one per amount.
     */
    public final String[] amountLabels = new String[]{"App_Support_1", "App_Support_5", "App_Support_10", "App_Support_15", "App_Support_20"};
    private final String[] amountKeys = new String[]{"p_app_support_1",
            "p_app_support_2", "p_app_support_3", "p_app_support_4", "p_app_support_5"};
    public final int supportRequestCode = 4002;
    public final int unlockRequestCode = 4003;
    private Button supportButton;
    private Spinner amountSpinner;

    private void handleSupportClick() {
        if (!NetWorkUtils.checkNetworkWithTip(getActivity())) {
            Log.e("AppSupportFragment", "closeAd：网络不可用");
            return;
        }
        // A device that is neither Huawei nor Xiaomi gets no action after the network check
        // passes.
        if (DeviceUtils.isHuaweiDevice()){
            onSupportUnlocked();
        }else if (DeviceUtils.isXiaomiDevice()){
            onSupportFallback();
        }
    }

    private void onSupportUnlocked(){
    }

    private void onSupportFallback(){
    }
    @Override
    public void onViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            onBack();
        }else if (viewId == R.id.btn_support){
            handleSupportClick();
        }
    }

    @Override
    public void dismissLoading() {
        // getActivity is null once the fragment is detached; the call is then dropped instead of
        // posted.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppSupportFragment.super.dismissLoading();
                }
            });
        }

    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.app_support);
        amountSpinner = (Spinner) findView(R.id.sp_amount);
        supportButton = (Button) findView(R.id.btn_support);
        // Index 2 preselects the third entry of the spinner's adapter.
        amountSpinner.setSelection(2);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_support;
    }

    @Override
    public void initListeners() {
        // Only the support button is registered for clicks here.
        setClickListeners(supportButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: RESULT_OK with request code 1019 runs onSupportUnlocked; RESULT_OK with any
        // other code does nothing; RESULT_CANCELED dismisses loading.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1019) {
                onSupportUnlocked();
            }
        } else {
            dismissLoading();
        }

    }

}
