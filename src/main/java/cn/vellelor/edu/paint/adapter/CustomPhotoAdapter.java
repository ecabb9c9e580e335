/*
 * Grid adapter that shows image files from a list of paths, one SimpleDraweeView cell per path,
 * each forced to the same pixel size. Cells are inflated from paste_img_layout only when no
 * recycled view is passed in.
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

public class CustomPhotoAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> photoPaths;
    private final int itemWidth;
    private final int itemHeight;

    /**
     * itemWidth and itemHeight are in pixels, as layout params take them, and apply to every cell.
     */
    public CustomPhotoAdapter(Context context, List<String> photoPaths, int itemWidth, int itemHeight) {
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
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is; only a fresh cell needs inflating.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.paste_img_layout, parent, false);
        }
        SimpleDraweeView photo = convertView.findViewById(R.id.displaygridphoto);
        // Reapplied on every bind, so recycled cells always take the configured size.
        photo.setLayoutParams(new LinearLayout.LayoutParams( itemWidth, itemHeight));
        // A null entry skips loading, and no image is set for that cell on this bind.
        if (photoPaths != null && photoPaths.get(position) != null) {
            photo.setImageURI(Uri.fromFile(new File(photoPaths.get(position))));
        }
        return convertView;
    }
}
