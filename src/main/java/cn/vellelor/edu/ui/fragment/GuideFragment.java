/*
 * Shows one page of the app guide, using the title and image taken from a GuideInfo, and shows the
 * enter button only if that info asks for it. Tapping the button stores the guide-page flag,
 * starts the main paint activity and finishes the host activity. The GuideInfo is kept across
 * recreation through the saved-state bundle under "guide_info".
 */
package cn.vellelor.edu.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.GuideInfo;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;

import org.xutils.view.annotation.ViewInject;

public class GuideFragment extends AppBaseFragment {

    /**
     * Has to be set through setGuideInfo before initViews runs, or restored in onCreate; otherwise
     * the views keep their layout defaults.
     */
    private GuideInfo guideInfo;

    @ViewInject(R.id.tv_guide_title)
    private TextView titleText;

    @ViewInject(R.id.iv_guide)
    private ImageView guideImage;

    @ViewInject(R.id.btn_enter_main)
    private Button enterMainButton;

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.btn_enter_main) {
            // The preference is written before the activity switch, so it is already stored when
            // the main screen starts.
            SharedPreferenceService.setShowGuidePage(true);
            ActivityUtils.startActivity(getActivity(), PaintMainActivity.class);
            // Finishing the host removes the guide from the back stack behind the main activity.
            getActivity().finish();
        }
    }

    @Override
    public Drawable getDefaultBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initListeners() {
        setClickListeners(enterMainButton);
    }

    @Override
    public void initViews() {

        // Without info, the title, image and button keep whatever the layout defines.
        if (guideInfo == null) {
            return;
        }
        titleText.setText(guideInfo.getTitleRes());
        guideImage.setImageResource(guideInfo.getImgRes());
        if (guideInfo.isShowEnterMainBtn()) {
            enterMainButton.setVisibility(View.VISIBLE);
        } else {
            enterMainButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-null restored value replaces the field, so a bundle without "guide_info" does
        // not clear a value already set through setGuideInfo.
        if (savedInstanceState != null) {
            GuideInfo guideInfo =
                    (GuideInfo) savedInstanceState.getSerializable("guide_info");
            if (guideInfo != null) {
                this.guideInfo = guideInfo;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current info, or null if none was ever set, under the same key onCreate
        // reads.
        outState.putSerializable("guide_info", guideInfo);
    }

    public void setGuideInfo(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }
}
