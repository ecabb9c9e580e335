/*
 * Hosts an AppSupportFragment as the screen's only fragment and handles results of activities
 * started with request code 4002 or 4003. For either code it fetches the hosted fragment and stops
 * if there is none. When the returned Intent is null, it tells the fragment to dismiss its loading
 * indicator. A non-null Intent leaves the loading state untouched here.
 */
package cn.welrara.baselib.ui.activity;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.base.SingleFragmentActivity;
import cn.welrara.baselib.ui.fragment.AppSupportFragment;

/**
 * 应用内购买界面
 */
public class AppSupportActivity extends SingleFragmentActivity {

    public final int supportRequestCode = 4002;
    public final int unlockRequestCode = 4003;
    private String closeAdKey = "Close_Ad_1";
    private final int defaultResultCode = -1;

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AppSupportActivity", "onActivityResult->requestCode:" + requestCode);
        if (requestCode == supportRequestCode) {
            // The cast holds only while createFragment below returns an AppSupportFragment.
            AppSupportFragment fragment = (AppSupportFragment) getFragment();
            if (fragment == null) {
                return;
            }
            if (data == null) {
                Log.i("AppSupportActivity", "data is null");
                fragment.dismissLoading();
            }
        } else if (requestCode == unlockRequestCode) {
            AppSupportFragment fragment = (AppSupportFragment) getFragment();
            if (fragment == null) {
                return;
            }
            // Handled the same way as the support code: only a null result Intent clears the
            // loading state.
            if (data == null) {
                fragment.dismissLoading();
            }
        }
    }

    @Override
    public AppBaseFragment createFragment() {
        return new AppSupportFragment();
    }
}
