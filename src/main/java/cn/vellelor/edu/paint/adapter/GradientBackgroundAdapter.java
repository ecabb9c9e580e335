/*
 * Grid adapter that shows image files from a list of paths in fixed-size SimpleDraweeView cells
 * inflated from paste_img_layout. It works like CustomPhotoAdapter but has no null check on the
 * paths.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class GradientBackgroundAdapter extends BaseAdapter {
    private Context context;
    private List<String> photoPaths;
    private int itemWidth;
    private int itemHeight;

    /**
     * itemWidth and itemHeight are pixel sizes applied to every cell.
     */
    public GradientBackgroundAdapter(Context context, List<String> photoPaths, int itemWidth, int itemHeight) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated; a recycled convertView is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.paste_img_layout, parent, false);
        }
        SimpleDraweeView photo = convertView.findViewById(R.id.displaygridphoto);
        photo.setLayoutParams(new LinearLayout.LayoutParams( itemWidth, itemHeight));
        photo.setImageURI(Uri.fromFile(new File(photoPaths.get(position))));
        return convertView;
    }
}
