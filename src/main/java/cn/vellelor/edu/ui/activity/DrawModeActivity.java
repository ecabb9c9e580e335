/*
 * Lets the user choose one of three drawing modes, stored as 1 (mixed), 2 (finger) or 3 (stylus)
 * through SharedPreferenceService. A check icon marks the stored mode, and it is redrawn from the
 * preferences after every change.
 */
package cn.vellelor.edu.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.SharedPreferenceService;

import org.xutils.view.annotation.ViewInject;

public class DrawModeActivity extends PaintBaseActivity {

    @ViewInject(R.id.ll_mix_mode)
    private LinearLayout llMixMode;//混合模式
    @ViewInject(R.id.ll_finger_mode)
    private LinearLayout llFingerMode;//手指模式
    @ViewInject(R.id.ll_pen_mode)
    private LinearLayout llPenMode;//手写笔模式
    @ViewInject(R.id.iv_check_mix_mode)
    private ImageView ivCheckMixMode;//混合模式选中
    @ViewInject(R.id.iv_check_finger_mode)
    private ImageView ivCheckFingerMode;//手指模式选中
    @ViewInject(R.id.iv_check_pen_mode)
    private ImageView ivCheckPenMode;//手写笔模式选中

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.draw_mode, Color.parseColor("#202020"));
        initView();
        setClickListeners(llMixMode, llFingerMode, llPenMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_mode;
    }

    @Override
    public void onViewClick(int viewId) {
        // Each click writes the mode first and then refresh reads it back, so the checkmark always
        // follows what was actually stored.
        if (viewId == R.id.ll_mix_mode) {
            SharedPreferenceService.setDrawMode(1);
            refresh();
        } else if (viewId == R.id.ll_finger_mode) {
            SharedPreferenceService.setDrawMode(2);
            refresh();
        } else if (viewId == R.id.ll_pen_mode) {
            SharedPreferenceService.setDrawMode(3);
            refresh();
        }
    }

    /**
     * For modes 1 to 3 exactly one check icon is visible. Any other stored value leaves the icons
     * as they were.
     */
    private void refresh() {
        int currentMode = SharedPreferenceService.getDrawMode();
        if (currentMode == 1) {
            ivCheckMixMode.setVisibility(View.VISIBLE);
            ivCheckFingerMode.setVisibility(View.GONE);
            ivCheckPenMode.setVisibility(View.GONE);
        } else if (currentMode == 2) {
            ivCheckMixMode.setVisibility(View.GONE);
            ivCheckFingerMode.setVisibility(View.VISIBLE);
            ivCheckPenMode.setVisibility(View.GONE);
        } else if (currentMode == 3) {
            ivCheckMixMode.setVisibility(View.GONE);
            ivCheckFingerMode.setVisibility(View.GONE);
            ivCheckPenMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On opening, the screen shows the mode already stored in preferences.
     */
    private void initView() {
        refresh();
    }
}
