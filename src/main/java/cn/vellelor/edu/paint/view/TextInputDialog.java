/*
 * Dialog that only inflates the text input layout; initViews sets up nothing, so all behaviour
 * comes from the layout and the base dialog.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;

import cn.vellelor.edu.paint.R;

public class TextInputDialog extends AppBaseDialog {

    public TextInputDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_text_input;
    }
}
