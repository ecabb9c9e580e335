/*
 * Shows one saved drawing from the Uri and path that MyWorkActivity passes in, with share, delete
 * and re-edit actions. init reads the extras, then shows the image and shows the re-edit bar only
 * when BaseAppUtils.hasObjectFile is true for the path. Delete removes the internal cache copy and
 * then the image; on success it returns RESULT_OK so the list reloads, and on failure it shows the
 * storage permission dialog. Re-edit starts the launch activity with the path and then closes
 * every other activity.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.DeleteTipDialog;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyWorkDetailActivity extends PaintBaseActivity {

    private Uri photoUri;
    private String photoPath;
    @ViewInject(R.id.iv_source)
    private SimpleDraweeView photoView;

    @ViewInject(R.id.layout_share)
    private LinearLayout shareLayout; //用于分享当前相片内容

    @ViewInject(R.id.layout_edit)
    private LinearLayout editLayout; //用于再次编辑当前相片

    @ViewInject(R.id.layout_delete)
    private LinearLayout deleteLayout; //用于删除当前相片

    private DeleteTipDialog deleteDialog;//删除弹窗


    private AppCommonTipDialog permissionDialog;

    /**
     * 加载界面意图传递的参数
     */
    private void loadIntentData() {
        final Intent intent = getIntent();
        // The keys match those MyWorkActivity puts when it opens this screen.
        photoUri = intent.getParcelableExtra("photo_uri");
        photoPath = intent.getStringExtra("photo_path");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.my_photo,ContextCompat.getColor(this,R.color.main_text_color));
        photoView.setImageURI(photoUri);
        // The re-edit bar is hidden when hasObjectFile is false for the path.
        if (BaseAppUtils.hasObjectFile(photoPath)) { //如果有笔画才显示再编辑按钮，否则隐藏再编辑按钮
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示权限弹窗
     */
    private void showPermissionDialog() {
        // Works the same way as in the list screen: a toast if all-files access is already granted
        // or Android is below 11, otherwise a dialog that opens storage settings.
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
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.setConfirmListener(new AppCommonTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CommonUtils.openStorageSettings(MyWorkDetailActivity.this);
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

        // Created on first use and then reused, with its listener set again on each show.
        if (deleteDialog == null) {
            deleteDialog = new DeleteTipDialog(this);
        }

        deleteDialog.setOnConfirmListener(new DeleteTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //同时删除缓存
                String internalPath = BaseAppUtils.getInternalPath(photoPath);
                // The cache copy is removed before the image is deleted, so it is gone even when
                // the image delete fails.
                File internalFile = new File(internalPath);
                if (internalFile.exists()) {
                    internalFile.delete();
                }
                // Up to Android 10 the file is removed by path and RESULT_OK tells the list to
                // reload; if that fails, the failure tip shows and the screen stays open. finish()
                // only schedules closing, so the media scanner call below still runs and refreshes
                // the gallery entry.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    if (!new File(photoPath).delete()) {
                        showPermissionDialog();
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                    //通知相册刷新文件
                    MediaScannerConnection.scanFile(MyWorkDetailActivity.this,new String[]{photoPath},null,null);
                } else {
                    // From Android 11 the photo is deleted by its content Uri; an exception shows
                    // the permission dialog and the screen stays open.
                    try {
                        x.app().getContentResolver().delete(photoUri, null, null);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        showPermissionDialog();
                    }
                }
            }
        });

        deleteDialog.show();

    }

    @Override
    public void init() {
        loadIntentData();
        initViews();
        bindClicks();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.layout_share) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            ActivityUtils.startActivity(this,Intent.createChooser(shareIntent, getString(R.string.photo_share_select)));
        } else if (viewId == R.id.layout_delete) {
            Log.i("MyWorkDetailActivity","删除当前文件");
            showDeleteDialog();
        } else if (viewId == R.id.layout_edit) {
            Log.i("MyWorkDetailActivity","编辑");
            // When no launch class is set, the re-edit tap does nothing.
            if (BaseGlobalValue.launchActivityClass != null) {
                final Intent intent = new Intent(this, BaseGlobalValue.launchActivityClass);
                // The path goes under "edit_photo_path" with "opration_type" set to 2; the key is
                // used exactly as spelled here.
                intent.putExtra("edit_photo_path",photoPath);
                intent.putExtra("opration_type",2);
                ActivityUtils.startActivity(this,intent);
                // Every activity except the launch one is closed, so going back from editing does
                // not return here.
                ActivityUtils.finishAllExcept(BaseGlobalValue.launchActivityClass);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_work_detail;
    }

    private void bindClicks() {
        setClickListeners(shareLayout, editLayout, deleteLayout);
    }
}
