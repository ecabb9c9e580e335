/*
 * Grid adapter for images in SimpleDraweeView cells. The images come either from file paths or
 * from drawable resource ids. A non-null photoPaths list takes precedence, and resIds is used only
 * when photoPaths is null.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.vellelor.edu.paint.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class PastePhotoAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> photoPaths;
    private final List<Integer> resIds;

    public PastePhotoAdapter(Context context, List<String> photoPaths, List<Integer> resIds) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        // The item count comes from whichever source is active. resIds must be non-null when
        // photoPaths is null.
        if (photoPaths != null) {
            return photoPaths.size();
        }
        return resIds.size();
    }

    @Override
    public Object getItem(int position) {
        if (photoPaths != null) {
            return photoPaths.get(position);
        } else {
            return resIds.get(position);
        }
    }


    @Override
    public View getView( int position, View view,  ViewGroup viewGroup) {
        View root = view;
        if (root == null) {
            // A new cell is inflated only when the grid offers no view to reuse.
            root = (LayoutInflater.from(context).inflate(R.layout.paste_img_layout, viewGroup,
                    false));
        }

        SimpleDraweeView photo = root.findViewById(R.id.displaygridphoto);
        if (photoPaths != null) {
            photo.setImageURI(Uri.fromFile(new File(photoPaths.get(position))));
        } else {
            String url = "res:///" + resIds.get(position);
            photo.setImageURI(Uri.parse(url));
        }

        return root;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }
}
