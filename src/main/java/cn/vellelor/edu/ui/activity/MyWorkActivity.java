/*
 * Lists the user's saved drawings from the shared image store in a four-column grid and offers an
 * edit mode for sharing or deleting several at once. init runs initData, initViews and bindClicks
 * in that order, and initViews ends by calling loadPhotos. loadPhotos queries MediaStore on an io
 * thread, then on the main thread shows either the grid or the empty layout and shows or hides the
 * edit button. selectedPhotos mirrors the check flags of the adapter's items and is emptied
 * whenever edit mode ends or a delete completes. Tapping an item outside edit mode opens
 * MyWorkDetailActivity with request code 1011, and an OK result from it triggers a reload.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.DeleteTipDialog;
import cn.welrara.baselib.adapter.MyPhotoAdapter;
import cn.welrara.baselib.bean.MyPhotoInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the adapter's item listener, so taps and long presses on grid cells come
 * back through onItemClick and onItemLongClick.
 */
public class MyWorkActivity extends PaintBaseActivity implements OnRecyclerItemClickListener<MyPhotoInfo> {

    @ViewInject(R.id.rv_my_photo)
    private RecyclerView recyclerView; //照片存放处

    private MyPhotoAdapter photoAdapter; //照片展示适配器
    /**
     * Cell size comes from the "photo_width" and "photo_height" extras and is handed to the
     * adapter through updateItemSize; a missing extra gives 0.
     */
    private int photoWidth;

    private int photoHeight;

    /**
     * Holds the same MyPhotoInfo objects the adapter shows, not copies, so an item's check flag
     * and its presence here are changed together by the click handlers.
     */
    private List<MyPhotoInfo> selectedPhotos; //用户选中的相片列表
    @ViewInject(R.id.tv_page_right)
    private TextView editButton; //右上角编辑按钮
    @ViewInject(R.id.ll_op)
    private LinearLayout operationLayout; //界面底部操作布局，当编辑模式开启时才可见

    @ViewInject(R.id.tv_page_title)
    private TextView titleText; //界面的标题

    @ViewInject(R.id.layout_share)
    private LinearLayout shareLayout; //用于分享用户选中的相片

    @ViewInject(R.id.layout_delete)
    private LinearLayout deleteLayout; //用于删除用户选中的相片

    @ViewInject(R.id.layout_no_content)
    private LinearLayout noContentLayout; //空列表界面布局
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout; //有内容界面布局



    /**
     * Both dialogs are created on first use and then reused, with their confirm listeners set
     * again each time they are shown.
     */
    private DeleteTipDialog deleteDialog;

    private AppCommonTipDialog permissionDialog;

    private int pendingState = 0;

    /**
     * 初始化数据
     */
    private void initData() {
        // 30 is only the starting capacity; the list grows past it as more photos are checked.
        selectedPhotos = new ArrayList<>(30);
        final Intent intent = getIntent();
        photoWidth = intent.getIntExtra("photo_width",0);
        photoHeight = intent.getIntExtra("photo_height",0);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setTitleText(R.string.my_photo,Color.parseColor("#202020"));
        setBackIcon(R.drawable.ic_page_black_back);
        setRightTitleText(R.string.edit_my_photo,Color.parseColor("#FFB61D"));

        // Four cells per row; the cell size itself is set through updateItemSize.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list, and loadPhotos fills it later through setItems.
        photoAdapter = new MyPhotoAdapter(this,new LinkedList<MyPhotoInfo>(),this);
        photoAdapter.updateItemSize(photoWidth,photoHeight);
        recyclerView.setAdapter(photoAdapter);

        editButton.setVisibility(View.GONE); //先默认隐藏编辑按钮，数据加载完成才可见

        // Must run after the adapter is attached, because the result consumer writes straight into
        // photoAdapter and the layouts.
        loadPhotos();
    }

    /**
     * 加载照片数据
     */
    @SuppressLint("CheckResult")
    private void loadPhotos() {
        // The loading dialog stays up until one of the two consumers below dismisses it.
        showLoadingDialog(false);
        // The emitted 1 is ignored; it only starts the chain so that the query in map runs on the
        // io scheduler.
        Flowable.just(1)
                .map(new Function<Integer, List<MyPhotoInfo>>() {
                    @Override
                    public List<MyPhotoInfo> apply(Integer type) {
                        final List<MyPhotoInfo> photos = new LinkedList<>();
                        final ContentResolver resolver = getContentResolver();
                        final String curUserId = BaseAppUtils.getCurrentAccountId();
                        String selectionStr;
                        String[] selectionArgs;
                        // From Android 10 the query matches RELATIVE_PATH exactly; on older
                        // versions it matches a DATA path prefix together with the name of the
                        // file's folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // With no account id only the two shared folders are read; with an id,
                            // that user's subfolders are added, so id "42" also matches
                            // "Pictures/Painting/42/" and "drawphoto/42/".
                            if (TextUtils.isEmpty(curUserId)) {
                                // Because this is an equality test, images in any deeper subfolder
                                // are left out unless their folder is one of the listed paths.
                                selectionStr = MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ? or " +
                                        MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ?";
                                selectionArgs = new String[]{"Pictures/Painting/",
                                        "drawphoto/"};
                            } else {
                                selectionStr = MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ? or " +
                                        MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ? or " +
                                        MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ? or " +
                                        MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ?";
                                selectionArgs = new String[]{"Pictures/Painting/",
                                        "drawphoto/",
                                        "Pictures/Painting/" + curUserId + "/",
                                        "drawphoto/" + curUserId + "/"};
                            }
                        } else {
                            // Both roots are absolute paths built from the external storage
                            // directory and are only used in the pre-Android 10 LIKE patterns.
                            String root1Path = Environment.getExternalStorageDirectory() + "/Pictures/Painting";
                            String root2Path = Environment.getExternalStorageDirectory() + "/drawphoto";
                            if (TextUtils.isEmpty(curUserId)) {
                                // Each pair requires a path starting with the root, where %
                                // matches any rest, and a direct parent folder of the given name,
                                // so only files sitting directly in "Painting" or "drawphoto"
                                // under those roots match.
                                selectionStr = "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?) or " +
                                        "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?)";
                                selectionArgs = new String[]{root1Path + "%", "Painting",
                                        root2Path + "%", "drawphoto"};
                            } else {
                                selectionStr = "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?) or " +
                                        "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?) or " +
                                        "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?) or " +
                                        "(" + MediaStore.Images.ImageColumns.DATA + " like ? and " +
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?)";
                                // For the user pairs the folder name is the id itself, so with id
                                // "42" a file at root1Path + "/42/a.png" matches on the prefix
                                // root1Path + "/42%" and on bucket "42".
                                selectionArgs = new String[]{root1Path + "%", "Painting",
                                        root2Path + "%", "drawphoto",
                                        root1Path + "/" + curUserId + "%", curUserId,
                                        root2Path + "/" + curUserId + "%", curUserId};
                            }
                        }
                        // Only _ID and DATA are read, and rows come newest first by modification
                        // time, which is also the grid's order.
                        final Cursor cursor = resolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.ImageColumns._ID,
                                        MediaStore.Images.ImageColumns.DATA,
                                },
                                selectionStr,
                                selectionArgs,
                                MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                        // A null cursor leaves the list empty, and the consumer then shows the
                        // empty layout.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    // Each item's Uri is the external images Uri with the row id
                                    // appended, so row id "57" becomes that Uri followed by "/57".
                                    final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                                    final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                    // DATA gives the file path that the delete and cache steps
                                    // need on older Android versions.
                                    final String realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    final MyPhotoInfo photoInfo = new MyPhotoInfo(uri, realPath);
                                    photos.add(photoInfo);
                                }

                            }
                            cursor.close();
                        }
                        return photos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MyPhotoInfo>>() {
                    @Override
                    public void accept(List<MyPhotoInfo> photos) {
                        // When isActive() reports false the result is dropped without touching any
                        // view, and the loading dialog is not dismissed either.
                        if (!isActive()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // A non-empty result shows the grid and the edit button; an empty one
                        // shows the empty layout, clears the adapter and hides the edit button so
                        // edit mode cannot be entered.
                        if (photos != null && photos.size() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            noContentLayout.setVisibility(View.GONE);
                            photoAdapter.setItems(photos);
                            editButton.setVisibility(View.VISIBLE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            noContentLayout.setVisibility(View.VISIBLE);
                            photoAdapter.setItems(new ArrayList<MyPhotoInfo>());
                            editButton.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (!isActive()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // A failed query only dismisses the dialog and prints the trace; the
                        // layouts and the edit button stay as they were.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 展示权限弹窗
     */
    private void showPermissionDialog() {
        // From Android 11, if all-files access is already granted the failure is not a permission
        // matter and only a toast is shown; otherwise the dialog offers to open storage settings.
        // Below Android 11 only the toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                ViewUtils.showToastById(R.string.delete_some_work_failed);
            } else {
                if (permissionDialog == null) {
                    permissionDialog = new AppCommonTipDialog(this);
                }
                permissionDialog.setTitleRes(R.string.tip);
                permissionDialog.setMessageRes(R.string.delete_my_work_failed_tip);
                permissionDialog.setNoLabelRes(R.string.button_cancel);
                permissionDialog.setYesLabelRes(R.string.go_settings);
                // With both flags off, the dialog can only be closed through its two buttons.
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CommonUtils.openStorageSettings(MyWorkActivity.this);
                    }
                });
                permissionDialog.show();
            }
        } else {
            ViewUtils.showToastById(R.string.delete_some_work_failed);
        }
    }

    /**
     * 显示删除弹窗
     */
    private void showDeleteDialog() {

        if (deleteDialog == null) {
            deleteDialog = new DeleteTipDialog(this);
        }

        // The listener is set again on every show, so the confirm step always works on the current
        // selectedPhotos.
        deleteDialog.setOnConfirmListener(new DeleteTipDialog.OnConfirmListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onConfirm() {
                showLoadingDialog(false);
                // The live selectedPhotos list is passed in and read on the io thread; it is
                // cleared only later, in the main-thread consumers.
                Flowable.just(selectedPhotos)
                        .map(new Function<List<MyPhotoInfo>, Integer>() {
                            @Override
                            public Integer apply(@NonNull List<MyPhotoInfo> myPhotoInfos) throws Exception {
                                // Uris and paths are copied out first because each version branch
                                // below needs only one of the two lists.
                                final List<Uri> uris = new ArrayList<>();
                                final List<String> realPaths = new ArrayList<>();
                                for (MyPhotoInfo info : myPhotoInfos) {
                                    uris.add(info.getUri());
                                    realPaths.add(info.getRealPath());
                                }
                                // result drops to 0 once any delete fails and is returned as -1
                                // (some failed) or 0 (none failed).
                                int result = 1;//删除出错时置为0
                                // Above Q each photo is removed through the ContentResolver by its
                                // content Uri and a thrown exception counts as a failure. At Q and
                                // below files are deleted by path and a false result counts as a
                                // failure.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { //如果是Android 11及以上
                                    // Every Uri is tried even after a failure, so one bad item
                                    // does not stop the others from being deleted.
                                    for (Uri uri : uris) {
                                        try {
                                            x.app().getContentResolver().delete(uri, null, null);
                                        } catch (Exception e) {
                                            result = 0;
                                        }
                                    }
                                } else {
                                    for (String realPath : realPaths) {
                                        // File.delete returns false instead of throwing, so here a
                                        // false result is what marks the failure.
                                        if (!new File(realPath).delete()) {
                                            result = 0;
                                        }
                                    }
                                }
                                //同时删除缓存
                                for (String realPath : realPaths) {
                                    // The internal copy from BaseAppUtils.getInternalPath is
                                    // removed for every selected path, even when deleting the main
                                    // file failed, and its own result is not counted.
                                    String internalPath = BaseAppUtils.getInternalPath(realPath);
                                    File internalFile = new File(internalPath);
                                    if (internalFile.exists()) {
                                        internalFile.delete();
                                    }
                                }
                                //失败返回-1，成功返回0
                                return result == 0 ? -1 : 0;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer deleteResult) throws Exception {
                                // Both outcomes end edit mode the same way: clear the selection,
                                // restore the title, hide the bottom bar, turn off select mode,
                                // reset the button text and reload the grid.
                                dismissLoadingDialog();
                                //清空数据，刷新界面
                                selectedPhotos.clear();
                                setTitleText(R.string.my_photo,Color.parseColor("#202020"));
                                operationLayout.setVisibility(View.GONE);
                                photoAdapter.setSelectMode(false);
                                editButton.setText(R.string.edit_my_photo);
                                // loadPhotos shows its own loading dialog, so the reload starts
                                // right after this one is dismissed.
                                loadPhotos();
                                // A negative value means at least one photo could not be deleted,
                                // and the permission dialog opens over the reloaded list.
                                if (deleteResult < 0) {
                                    showPermissionDialog();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On an error the UI is reset and reloaded as on success, but no
                                // permission dialog is shown.
                                dismissLoadingDialog();
                                //清空数据，刷新界面
                                selectedPhotos.clear();
                                setTitleText(R.string.my_photo,Color.parseColor("#202020"));
                                operationLayout.setVisibility(View.GONE);
                                photoAdapter.setSelectMode(false);
                                editButton.setText(R.string.edit_my_photo);
                                loadPhotos();
                            }
                        });

            }
        });

        deleteDialog.show();

    }

    @Override
    public void onItemClick(View view, int position, MyPhotoInfo item) {
        // In select mode a tap toggles the item; otherwise it opens the detail screen.
        if (photoAdapter.isSelectMode()) {
            // Flipping the flag first and then adding or removing the item keeps selectedPhotos
            // equal to the set of checked items.
            item.setCheck(!item.isCheck());
            if (item.isCheck()) {
                selectedPhotos.add(item);
            } else {
                selectedPhotos.remove(item);
            }
            // Both branches set the select_photo title, and with a nonzero count titleText is then
            // overwritten with the count text, so three checked items show alerady_select
            // formatted with 3.
            if (selectedPhotos.size() == 0) {
                setTitleText(R.string.select_photo);
            } else {
                setTitleText(R.string.select_photo);
                titleText.setText(getString(R.string.alerady_select,selectedPhotos.size()));
            }
            // The tapped cell's views are changed directly without notifying the adapter: a
            // checked item is drawn at half opacity with its check icon shown.
            final ImageView checkIcon = view.findViewById(R.id.iv_check);
            final SimpleDraweeView draweeView = view.findViewById(R.id.iv_source);
            if (item.isCheck()) {
                draweeView.setAlpha(0.5f);
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
                draweeView.setAlpha(1.0f);
            }
        } else {

            final Intent intent = new Intent(this, MyWorkDetailActivity.class);
            intent.putExtra("photo_uri",item.getUri()); //将Uri传递给用户查看相片详情
            intent.putExtra("photo_path",item.getRealPath());//将文件路径传递过去
            // The request code 1011 is the one onActivityResult matches before reloading.
            ActivityUtils.startActivityForResult(MyWorkActivity.this,intent,1011);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, MyPhotoInfo item) {
        // A long press in select mode does nothing; outside it, the press enters select mode and
        // checks the pressed item in one gesture.
        if (!photoAdapter.isSelectMode()) { //非多选模式，开启多选模式
            //长按相册作品后，界面切换到编辑模式，并选中当前点选的作品
            editButton.performClick();
            item.setCheck(true);
            selectedPhotos.add(item);
            final ImageView checkIcon = view.findViewById(R.id.iv_check);
            final SimpleDraweeView draweeView = view.findViewById(R.id.iv_source);
            draweeView.setAlpha(0.5f);
            checkIcon.setVisibility(View.VISIBLE);
            // The count title replaces the select_photo title set by the edit button's click.
            titleText.setText(getString(R.string.alerady_select,selectedPhotos.size()));
        }
    }

    @Override
    public void init() {
        // initData must come first, because initViews passes photoWidth and photoHeight to the
        // adapter and the load can only finish after selectedPhotos exists.
        initData();
        initViews();
        bindClicks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MyWorkDetailActivity returns RESULT_OK after it deletes a photo, so the grid reloads
        // only when something may have changed.
        if (requestCode == 1011 && resultCode == RESULT_OK) {//从图片浏览界面返回
            //用户有更新作品操作，刷新列表
            loadPhotos();
        }

    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_page_right) {
            Log.i("MyWorkActivity","点击了编辑");
            // The edit button toggles select mode; turning it off unchecks every item and clears
            // selectedPhotos so the two stay in step.
            boolean selectMode = photoAdapter.isSelectMode();
            photoAdapter.setSelectMode(!selectMode);
            if (photoAdapter.isSelectMode()) {//如果是编辑模式，将界面标题设置成提示框，修改右上角的编辑字样，并展示底部操作布局
                editButton.setText(R.string.cancel_my_photo);
                setTitleText(R.string.select_photo);
                operationLayout.setVisibility(View.VISIBLE);
            } else { //否则清空已选择的图片，并重置界面状态
                editButton.setText(R.string.edit_my_photo);
                photoAdapter.uncheckAll();
                selectedPhotos.clear();
                setTitleText(R.string.my_photo);
                operationLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.layout_share) {
            Log.i("MyWorkActivity","点击分享");
            // Sharing with nothing selected returns quietly.
            if (selectedPhotos.size() == 0) {
                return;
            }
            //分享图片
            final ArrayList<Uri> shareUris = new ArrayList<>(selectedPhotos.size());
            for (MyPhotoInfo photoInfo : selectedPhotos) {
                shareUris.add(photoInfo.getUri());
            }
            final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            shareIntent.setType("image/*");
            ActivityUtils.startActivity(this,Intent.createChooser(shareIntent, getString(R.string.photo_share_select)));
        } else if (viewId == R.id.layout_delete) { //删除图片
            Log.i("MyWorkActivity","点击删除");
            // With nothing selected the delete dialog is not opened.
            if (selectedPhotos.size() == 0) {
                return;
            }
            showDeleteDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_work;
    }

    private void bindClicks() {
        // Binds the edit button and the share and delete bars; their clicks are handled by id in
        // onViewClick.
        setClickListeners(editButton, shareLayout, deleteLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
