/*
 * ArrayAdapter for a grid of operations, each cell showing an OpInfo's icon and title. The cell
 * layout is passed in and must contain the img_op and text_op views. A ViewHolder kept in each
 * cell's tag avoids repeated view lookups.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.OpInfo;

import java.util.List;

public class OpGridAdapter extends ArrayAdapter<OpInfo> {
    /**
     * Caches the two child views of a cell so rebinding needs no findViewById calls.
     */
    static class ViewHolder{
        ImageView icon;
        TextView title;
    }

    private LayoutInflater inflater;
    /**
     * The layout inflated for each cell, also given to the superclass.
     */
    private int layoutRes;

    public OpGridAdapter(Context context, int layoutRes, List<OpInfo> ops) {
        super(context, layoutRes, ops);
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The views are looked up and saved in the tag only when a cell is first created.
        if (convertView == null){
            convertView = inflater.inflate(layoutRes, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.img_op);
            viewHolder.title = convertView.findViewById(R.id.text_op);
            convertView.setTag(viewHolder);
        }
        // Recycled cells come back with their holder already in the tag, so the cast is valid for
        // any view built here.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.icon.setImageResource(getItem(position).getResId());
        viewHolder.title.setText(getItem(position).getTitle());
        return convertView;
    }
}
