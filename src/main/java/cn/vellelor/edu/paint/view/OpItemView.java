/*
 * Presents one operation tile as a vertical layout with an icon above a title, both taken from an
 * OpInfo. The constructor inflates the tile layout into this view and only then binds the info, an
 * order bindInfo depends on because it writes into the views initViews looks up.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.OpInfo;

public class OpItemView extends LinearLayout {
    private final Context context;
    private final OpInfo info;

    private ImageView imageView;
    private TextView titleView;

    public OpItemView(Context context, OpInfo info) {
        super(context);
        this.context = context;
        this.info = info;
        initViews();
        bindInfo();
    }

    private void bindInfo() {
        imageView.setImageResource(info.getResId());
        titleView.setText(info.getTitle());
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Attaches the inflated children directly to this LinearLayout instead of returning a
        // separate view.
        inflate(context, R.layout.adapter_op_grid, this);
        imageView = findViewById(R.id.img_op);
        titleView = findViewById(R.id.text_op);
    }
}
