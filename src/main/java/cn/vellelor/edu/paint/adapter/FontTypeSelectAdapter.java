/*
 * Lists the available fonts, each row showing the font's name and a sample of it. The sample is
 * normally text drawn in the font's typeface. For font type 6 it is an image loaded from a URL
 * with Glide instead. The last row hides its divider line.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.view.FontTypeDisplayView;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.bean.FontTypeInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import com.bumptech.glide.Glide;

import java.util.List;

public class FontTypeSelectAdapter extends BaseRecyclerAdapter<FontTypeInfo> {
    public FontTypeSelectAdapter(Context context, List<FontTypeInfo> list, OnRecyclerItemClickListener<FontTypeInfo> itemClickListener) {
        super(context, list, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_font_type_select;
    }

    @Override
    protected void bindItemView(View itemView, int position, FontTypeInfo item) {
        TextView tv_font_type_name = itemView.findViewById(R.id.tv_font_type_name);
        FontTypeDisplayView paintTextView = itemView.findViewById(R.id.ptv_effect);
        ImageView img_effect = itemView.findViewById(R.id.img_effect);
        View view_spilt_line = itemView.findViewById(R.id.view_spilt_line);
        // The typeface is set even for rows that end up showing the image, so the text view is
        // ready if the row is later rebound.
        paintTextView.setTypeFace(item.getTypeface());
        tv_font_type_name.setText(item.getFontTypeName());
        // The row's position is compared with getItemCount() - 1, so adding items at the end moves
        // the hidden divider to the new last row.
        if (position == getItemCount() - 1) {
            view_spilt_line.setVisibility(View.GONE);
        } else {
            view_spilt_line.setVisibility(View.VISIBLE);
        }
        // font type 6 shows a preview image instead of rendered text
        if (item.getFontType() == 6) {
            img_effect.setVisibility(View.VISIBLE);
            paintTextView.setVisibility(View.GONE);
            // Glide scales the image to fit the view without cropping.
            Glide.with(img_effect).load(item.getFontEffectImgUrl()).fitCenter().into(img_effect);
        } else {
            // Both views get explicit visibility in each branch, because reused rows may still
            // carry the other mode's state.
            img_effect.setVisibility(View.GONE);
            paintTextView.setVisibility(View.VISIBLE);
        }

    }
}
