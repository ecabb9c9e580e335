/*
 * A screen that only supplies the activity_test_tencent layout; init adds nothing, and onDestroy
 * just defers to the base class.
 */
package cn.vellelor.edu.ui.activity;

import cn.vellelor.edu.paint.R;

public class TestTencentAdActivity extends PaintBaseActivity {
    @Override
    public void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_tencent;
    }
}
