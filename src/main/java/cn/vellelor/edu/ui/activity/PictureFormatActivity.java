/*
 * Lets the user choose the format for saved or shared pictures. It marks the stored choice with a
 * check icon, and a tap moves the check and at once stores 0 for PNG or 1 for JPG through
 * SharedPreferenceService. The settings screen reads that value again in its onResume.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.SharedPreferenceService;

public class PictureFormatActivity extends PaintBaseActivity {
    private ImageView pngCheckIcon;
    private ImageView jpgCheckIcon;
    private LinearLayout pngLayout;
    private LinearLayout jpgLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_format;
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.save_or_share_format, Color.parseColor("#202020"));
        initViews();
        bindListeners();
    }

    private void initViews() {
        // Views here are looked up by hand rather than injected, so the ids must exist in the
        // layout before the icons are toggled.
        pngLayout = findViewById(R.id.ll_png);
        jpgLayout = findViewById(R.id.ll_jpg);
        jpgCheckIcon = findViewById(R.id.iv_check_jpg);
        pngCheckIcon = findViewById(R.id.iv_check_png);

        // 0 为 PNG，1 为 JPG
        if (SharedPreferenceService.getPictureFormat() == 0) {
            // Any stored value other than 0 takes the else branch and checks JPG.
            pngCheckIcon.setVisibility(View.VISIBLE);
            jpgCheckIcon.setVisibility(View.GONE);
        } else {
            pngCheckIcon.setVisibility(View.GONE);
            jpgCheckIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(int viewID) {
        if (viewID == R.id.ll_png) {
            pngCheckIcon.setVisibility(View.VISIBLE);
            jpgCheckIcon.setVisibility(View.GONE);
            // Written on tap, with no confirm step.
            SharedPreferenceService.setPictureFormat(0);
        } else if (viewID == R.id.ll_jpg) {
            pngCheckIcon.setVisibility(View.GONE);
            jpgCheckIcon.setVisibility(View.VISIBLE);
            SharedPreferenceService.setPictureFormat(1);
        }
    }

    private void bindListeners() {
        setClickListeners(pngLayout, jpgLayout);
    }
}
