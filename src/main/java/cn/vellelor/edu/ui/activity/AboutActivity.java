/*
 * Shows an About page with the installed version name and two rows that open the user agreement
 * and privacy policy pages. The base class drives it: it inflates getLayoutId, calls init, and
 * sends clicks on registered views to onViewClick.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Color;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.PackageUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends PaintBaseActivity {
    @ViewInject(R.id.ssv_user_agreement)
    private PaintSettingSelectView userAgreementView;

    @ViewInject(R.id.ssv_privacy_policy)
    private PaintSettingSelectView privacyPolicyView;

    @ViewInject(R.id.ssv_app_version)
    private PaintSettingSelectView appVersionView;


    @Override
    public int getLayoutId() {
        // 指定当前页面的Layout ID
        return R.layout.activity_about;
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.setting_about, Color.parseColor("#202020"));
        // The version name is looked up through PackageUtils using the application context from
        // x.app().
        appVersionView.setValue(PackageUtils.getVersionName(x.app()));
        initClickListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        // Clicks on any other id are ignored.
        if(viewId == R.id.ssv_user_agreement){
            ActivityUtils.startActivity(this, UserAgreementActivity.class);
        }else if(viewId == R.id.ssv_privacy_policy){
            ActivityUtils.startActivity(this, PrivacyPolicyActivity.class);
        }
    }

    private void initClickListeners(){
        // The version row is not registered, so tapping it never reaches onViewClick.
        setClickListeners(userAgreementView, privacyPolicyView);
    }
}
