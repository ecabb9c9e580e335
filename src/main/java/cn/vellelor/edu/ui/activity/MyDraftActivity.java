/*
 * Lists saved drafts, lets the user pick one to restore into PaintMainActivity, and offers an edit
 * mode for deleting several drafts at once. An IO thread gathers draft files from the directories
 * returned by CommonUtils.getDraftDirs and sorts them newest first. On the main thread they go to
 * the DraftAdapter, and the screen switches between the list and the empty-state layout. The
 * adapter holds the edit mode and the selection. The edit button flips the mode, and an item click
 * either selects the item or asks to restore it. The bottom bar deletes the selection after a
 * confirmation and then reloads the list.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.DraftAdapter;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MyDraftActivity extends PaintBaseActivity implements OnRecyclerItemClickListener<File> {

    private DraftAdapter adapter;
    private RecyclerView recyclerView;
    private TextView editButton;
    private LinearLayout opLayout;
    private TextView deleteButton;
    private AppCommonTipDialog deleteDialog;
    private AppCommonTipDialog restoreDialog;
    // 当前待恢复的草稿文件
    private File restoreFile;
    /**
     * Filled by xUtils view injection through the annotation, not by findViewById in this class.
     */
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.layout_no_content)
    private LinearLayout noContentLayout;
    /**
     * Handle of the latest load, disposed in onDestroy so a pending result is not delivered to a
     * destroyed activity.
     */
    private Disposable  loadDisposable;

    private void initViews() {
        setTitleText(R.string.my_drafts, Color.parseColor("#202020"));
        setBackIcon(R.drawable.ic_page_black_back);
        setRightTitleText(R.string.edit_my_photo, Color.parseColor("#FFB61D"));
        editButton = findViewById(R.id.tv_page_right);
        editButton.setOnClickListener(this);

        opLayout = findViewById(R.id.ll_op);
        deleteButton = findViewById(R.id.tv_delete);
        opLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_drafts);
        // 使用线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty; loadDraftList fills it asynchronously once the views are set
        // up.
        adapter = new DraftAdapter(this, new ArrayList<File>(), this);
        recyclerView.setAdapter(adapter);

        loadDraftList();
    }

    /**
     * Orders newest first by returning 1 when f1 is older. Example: f1 modified at 100 and f2 at
     * 200 gives 1, so f2 sorts ahead of f1. Equal times give 0 and keep their relative order,
     * because Collections.sort is stable.
     */
    private static int compareByModifiedTime(File f1, File f2) {
        if (f1.lastModified() < f2.lastModified()) {
            return 1;
        } else if (f1.lastModified() > f2.lastModified()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * The argument is unused; it only matches the value emitted in loadDraftList. Only regular
     * files directly inside each draft directory are collected, without descending into
     * subdirectories. Directories that are empty, or whose listFiles returns null, are skipped.
     * The 50 is an initial capacity, not a limit.
     */
    private static List<File> loadDrafts(Integer x) throws Exception {
        List<File> ret = new ArrayList<>(50);
        List<File> cellFiles = CommonUtils.getDraftDirs();
        for (File cellFile : cellFiles) {
            File[] children = cellFile.listFiles();
            if ((null == children) || (children.length <= 0)) {
                continue;
            }
            for (File child : children) {
                if (child.isFile()) {
                    ret.add(child);
                }
            }
        }

        // 按修改时间排序，新修改的在前
        Collections.sort(ret, (f1, f2) -> {
            return compareByModifiedTime(f1, f2);
        });
        return ret;
    }

    /**
     * An empty list hides the edit button and shows the empty-state layout; otherwise the list
     * layout and the edit button are shown.
     */
    private void showDrafts(List<File> paths) throws Exception {
        adapter.setItems(paths);
        if (paths.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private static void logError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Runs loadDrafts on an IO thread and delivers the sorted list to showDrafts on the main
     * thread. Any error, whether from loading or from showDrafts, only prints its stack trace and
     * leaves the current list on screen.
     */
    private void loadDraftList() {
        loadDisposable = Observable
                .just(1)
                .map((Integer x) -> loadDrafts(x))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<File> paths) -> showDrafts(paths),
                    (Throwable e) -> logError(e));
    }

    @Override
    public void init() {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draft;
    }

    private void showDeleteDraftDialog() {
        if (deleteDialog == null) {
            deleteDialog = new AppCommonTipDialog(this);
            deleteDialog.setTitle(getString(R.string.tip));
            deleteDialog.setMessage(getString(R.string.delete_select_draft_tip));
            deleteDialog.setCancelable(false);
            deleteDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Order matters here. deleteSelected runs while edit mode is still on, and
                    // then the simulated edit click leaves edit mode and clears the selection.
                    // Finally the list is reloaded from the draft directories.
                    adapter.deleteSelected();
                    editButton.performClick();
                    if (adapter.getItems().size() > 0) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.GONE);
                    }
                    loadDraftList();
                }
            });
        }
        deleteDialog.show();
    }

    private void showRestoreDialog(final File file) {
        restoreFile = file;
        if (restoreDialog == null) {
            restoreDialog = new AppCommonTipDialog(this);
            restoreDialog.setTitleRes(R.string.tip);
            restoreDialog.setMessageRes(R.string.is_restore);
            restoreDialog.setNoLabelRes(R.string.no);
            restoreDialog.setYesLabelRes(R.string.yes);
            restoreDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(MyDraftActivity.this, PaintMainActivity.class);
                    // Operation type 3 and the draft's absolute path are passed to
                    // PaintMainActivity as extras for the restore.
                    intent.putExtra("opration_type", 3);
                    intent.putExtra("restore_obj_path", restoreFile.getAbsolutePath());
                    ActivityUtils.startActivity(MyDraftActivity.this, intent);
                }
            });
        }
        restoreDialog.show();
    }

    @Override
    public void onItemClick(View view, int position, File file) {
        // In edit mode a tap toggles the item's selection and redraws only that row; otherwise it
        // asks whether to restore the tapped draft.
        if (adapter.isEditMode()) {
            adapter.toggleSelection(position);
            adapter.notifyItemChanged(position);
        } else {
            // 恢复还原画作
            showRestoreDialog(file);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, File file) {
        // A long press outside edit mode switches into edit mode through the edit button's
        // handler, which clears the selection, and then selects the pressed draft. Inside edit mode
        // it is ignored.
        if (adapter.isEditMode()) {
            return;
        }
        editButton.performClick();
        adapter.toggleSelection(position);
    }

    @Override
    protected void onDestroy() {
        if ((null != loadDisposable) && (!loadDisposable.isDisposed())) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_page_right) {
            Log.i("MyDraftActivity", "点击编辑");
            // The selection is cleared both when entering and when leaving edit mode. The label
            // and bottom bar are set from the mode before it flips: leaving restores the edit
            // label and hides the bar, while entering shows the cancel label and the bar.
            // notifyDataSetChanged then redraws all rows for the new mode.
            adapter.clearSelection();
            if (adapter.isEditMode()) {
                editButton.setText(R.string.edit_my_photo);
                opLayout.setVisibility(View.GONE);
            } else {
                editButton.setText(R.string.cancel_my_photo);
                opLayout.setVisibility(View.VISIBLE);
            }
            adapter.setEditMode(!adapter.isEditMode());
            adapter.notifyDataSetChanged();
        } else if (id == R.id.ll_op) {
            // 删除
            Log.i("MyDraftActivity", "点击删除");
            // With nothing selected the delete bar does nothing, so the confirmation never opens
            // for an empty selection.
            if (!adapter.hasSelection()) {
                return;
            }
            showDeleteDraftDialog();
        }
    }
}
