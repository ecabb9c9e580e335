/*
 * Reuses the common tip dialog but relabels its two buttons, for continuing a video and for buying
 * VIP, each time it is shown.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import cn.vellelor.edu.paint.R;

public class ContinueLookVideoTipDialog extends AppCommonTipDialog {
    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        Button btnLookVideo = findViewById(R.id.btn_look_video);
        Button btnBuyVip = findViewById(R.id.btn_buy_vip);
        // The null checks skip relabeling when the inflated layout has no such button.
        if (null != btnLookVideo) {
            btnLookVideo.setText(R.string.continue_watch_video);
        }
        if (null != btnBuyVip) {
            btnBuyVip.setText(R.string.buy_vip);
        }
    }

    public ContinueLookVideoTipDialog(Context context) {
        super(context);
    }
}
