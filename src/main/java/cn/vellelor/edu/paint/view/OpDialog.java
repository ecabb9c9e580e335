/*
 * Builds a dialog holding a three-column grid of square operation tiles, one per fixed title, each
 * paired by position with an icon from the caller's array. initViews finds the grid container and
 * then creates the tiles; a tap on any tile dismisses the dialog and reports that tile's position
 * to the Callback.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.OpInfo;
import cn.welrara.baselib.utils.DeviceUtils;

import org.xutils.x;

public class OpDialog extends AppBaseDialog {
    private GridLayout container;

    /**
     * Parallel to titles by index; it must hold at least as many entries as titles (nine), or
     * createOpItems throws.
     */
    private int[] iconResIds;
    private String[] titles;
    private Context context;
    private Callback callback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_op;
    }

    public OpDialog(Context context, int[] iconResIds, Callback callback) {
        super(context);
        this.context = context;
        this.iconResIds = iconResIds;
        this.callback = callback;
    }

    private void createOpItems() {
        // This order fixes the index later delivered to Callback.onOpSelected.
        titles = new String[]{
                context.getString(R.string.head_past_photo),
                context.getString(R.string.head_shape),
                context.getString(R.string.head_paint),
                context.getString(R.string.head_background),
                context.getString(R.string.head_erase),
                context.getString(R.string.head_empty),
                context.getString(R.string.head_text),
                context.getString(R.string.region),
                context.getString(R.string.my_work)
        };
        // 屏幕宽度的3/4平分为3列
        int opItemWidth = DeviceUtils.getScreenWidth(x.app()) * 3 / 4 / 3;

        for (int i = 0; i < titles.length; i++) {
            OpInfo info = new OpInfo();
            info.setResId(iconResIds[i]);
            info.setTitle(titles[i]);
            LinearLayout opItemView = new OpItemView(context, info);
            opItemView.setBackgroundColor(Color.parseColor("#515151"));
            // The dialog itself handles the click, so every tile ends up in onClick.
            opItemView.setOnClickListener(this);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = opItemWidth;
            // Height equals width, which makes each tile square.
            layoutParams.height = opItemWidth;
            container.addView(opItemView, layoutParams);
        }
    }

    @Override
    public void initViews() {
        container = findViewById(R.id.layout_op_container);
        Log.i("OpDialog","onCreate");
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Wraps the window width around the grid instead of using the dialog theme's width.
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Needs container to be assigned above.
        createOpItems();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Tiles are added in title order, so the child position maps back to the title and icon
        // index; callback is used without a null check and must be supplied.
        int index = container.indexOfChild(v);
        callback.onOpSelected(index);
    }

    public interface Callback {
        void onOpSelected(int index);
    }

}
