/*
 * A screen that only supplies the activity_test_hand_writing layout; init adds no setup of its
 * own.
 */
package cn.vellelor.edu.ui.activity;

import cn.vellelor.edu.paint.R;

public class TestHandWritingActivity extends PaintBaseActivity {
    @Override
    public void init() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_hand_writing;
    }
}
