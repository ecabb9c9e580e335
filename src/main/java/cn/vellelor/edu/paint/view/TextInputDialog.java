package cn.vellelor.edu.paint.view;

import cn.vellelor.edu.paint.R;

public class TextInputDialog extends AppBaseDialog {

    protected TextInputDialog() {
        super(null);
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_text_input;
    }
}
