/*
 * Lists draft files as rows captioned with their last-modified time, and supports a multi-select
 * edit mode for deleting drafts. Selection is tracked in two lists kept in step: row positions for
 * drawing check marks, and the matching File objects for deletion. None of the mode or selection
 * methods notify the adapter, so callers must refresh the list themselves after changing them.
 */
package cn.vellelor.edu.paint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DraftAdapter extends BaseRecyclerAdapter<File> {
    private final Context context;
    /**
     * Positions of checked rows, used by bindItemView to choose the checked or unchecked icon.
     */
    private final List<Integer> checkedPositions;
    /**
     * Files for the checked rows, in the same order as checkedPositions. These are what
     * deleteSelected removes.
     */
    private final List<File> checkedFiles;
    /**
     * When false, check icons are hidden whatever the selection holds.
     */
    private boolean editMode;

    public DraftAdapter(Context context, List<File> list, OnRecyclerItemClickListener<File> itemClickListener) {
        super(context, list, itemClickListener);
        this.context = context;
        this.checkedPositions = new LinkedList<>();
        this.checkedFiles = new LinkedList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_draft;
    }

    @Override
    protected void bindItemView(View itemView, int position, File item) {
        TextView tvDraftDes = itemView.findViewById(R.id.tv_draft_des);
        // Example: a file modified at 14:05 on a given day is shown as that date followed by
        // "14:05", inside the saved_in_time string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dateString = formatter.format(item.lastModified());
        tvDraftDes.setText(context.getString(R.string.saved_in_time, dateString));
        ImageView iv_check = itemView.findViewById(R.id.iv_check);
        if (editMode) {
            iv_check.setVisibility(View.VISIBLE);
            if (checkedPositions.contains(position)) {
                iv_check.setImageResource(R.drawable.ic_draft_checked);
            } else {
                iv_check.setImageResource(R.drawable.ic_draft_unchecked);
            }
        } else {
            iv_check.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void clearSelection() {
        if (checkedPositions != null) {
            checkedPositions.clear();
        }
        if (checkedFiles != null) {
            checkedFiles.clear();
        }
    }

    public boolean hasSelection() {
        return (checkedPositions != null && checkedPositions.size() > 0);
    }

    /**
     * Removes the checked files from the list and deletes them from disk, with their layer
     * images. Delete failures are ignored, and no change notification is sent here.
     */
    public void deleteSelected() {
        List<File> items = getItems();
        if (items == null) {
            return;
        }
        if (checkedFiles == null || checkedFiles.size() == 0) {
            return;
        }
        // Positions are cleared first because removing items shifts the indices, which would leave
        // stored positions pointing at the wrong rows.
        checkedPositions.clear();
        // Matching uses File.equals, which compares paths, so every checked file is removed from
        // the list.
        items.removeAll(checkedFiles);
        for (File file : checkedFiles) {
            CommonUtils.deleteDraft(file);
        }
        checkedFiles.clear();
    }

    public void toggleSelection(int position) {
        if (checkedPositions != null) {
            if (checkedPositions.contains(position)) {
                // Integer.valueOf is needed so List.remove(Object) removes the value. A plain int
                // would call remove(int) and drop whatever entry sits at that index.
                checkedPositions.remove(Integer.valueOf(position));
                // Example: toggling row 2 twice adds 2 and items[2], then removes both, so the two
                // lists stay paired.
                checkedFiles.remove(getItems().get(position));
            } else {
                checkedPositions.add(position);
                checkedFiles.add(getItems().get(position));
            }
        }
    }
}
