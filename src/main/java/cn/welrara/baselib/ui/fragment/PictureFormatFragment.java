/*
 * Lets the user choose PNG or JPG as the picture format, stored through SharedPreferenceService as
 * 0 for PNG and 1 for JPG. initViews binds the two rows and their check marks and shows the mark
 * that matches the stored value. initListeners then routes row clicks to onViewClick, which swaps
 * the visible mark and writes the new value at once.
 */
package cn.welrara.baselib.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.service.SharedPreferenceService;

public class PictureFormatFragment extends AppBaseFragment {
    private LinearLayout ll_png;
    private LinearLayout ll_jpg;
    private ImageView pngCheckImage;
    private ImageView jpgCheckImage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_format;
    }

    @Override
    public void initListeners() {
        // The rows are bound in initViews, so they must be set before this runs.
        setClickListeners(ll_png, ll_jpg);
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishActivity();
        } else if (id == R.id.ll_png) {
            // Exactly one check mark is visible at a time; the other is set GONE rather than
            // INVISIBLE.
            pngCheckImage.setVisibility(View.VISIBLE);
            jpgCheckImage.setVisibility(View.GONE);
            SharedPreferenceService.setPictureFormat(0);
        } else if (id == R.id.ll_jpg) {
            pngCheckImage.setVisibility(View.GONE);
            jpgCheckImage.setVisibility(View.VISIBLE);
            SharedPreferenceService.setPictureFormat(1);
        }
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.picture_format);
        ll_png = rootView.findViewById(R.id.ll_png);
        ll_jpg = rootView.findViewById(R.id.ll_jpg);
        jpgCheckImage = rootView.findViewById(R.id.iv_check_jpg);
        pngCheckImage = rootView.findViewById(R.id.iv_check_png);
        // Any stored value other than 0 shows the JPG mark, so an unexpected value such as 2 still
        // displays as JPG.
        if (SharedPreferenceService.getPictureFormat() == 0) {
            pngCheckImage.setVisibility(View.VISIBLE);
            jpgCheckImage.setVisibility(View.GONE);
        } else {
            pngCheckImage.setVisibility(View.GONE);
            jpgCheckImage.setVisibility(View.VISIBLE);
        }
    }

}
