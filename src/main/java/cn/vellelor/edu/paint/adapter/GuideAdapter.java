/*
 * Pages through the guide screens, with one GuideFragment for each GuideInfo in the list given at
 * construction.
 */
package cn.vellelor.edu.paint.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.vellelor.edu.paint.bean.GuideInfo;
import cn.vellelor.edu.ui.fragment.GuideFragment;

import java.util.List;

public class GuideAdapter extends FragmentPagerAdapter {
    private final List<GuideInfo> infos;

    public GuideAdapter(@NonNull FragmentManager fm, List<GuideInfo> guideInfos) {
        super(fm);
        this.infos = guideInfos;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions that have no fragment yet. Each call
        // builds a new fragment bound to that position's info.
        GuideFragment f = null;
        try {
            f = new GuideFragment();
            f.setGuideInfo(infos.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size.
        return infos.size();
    }
}
