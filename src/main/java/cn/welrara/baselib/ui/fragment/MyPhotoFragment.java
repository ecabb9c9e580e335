/*
 * Shows a four-column photo grid with a select mode for sharing or deleting several photos.
 * loadPhotos builds the list on an io thread through RxJava and hands it to the adapter on the
 * main thread. The edit button appears only when the list is not empty. The edit button switches
 * select mode; selectedPhotos holds the picked items and is cleared whenever select mode ends.
 * Share runs the selected paths through MediaScannerConnection to get content URIs, then opens a
 * chooser. Delete removes the files, rescans their paths, leaves select mode and reloads.
 * initViews passes photoWidth and photoHeight, set in initData, to the adapter, so the sizes are 0
 * unless initData has already run.
 */
package cn.welrara.baselib.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.adapter.MyPhotoAdapter;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.MyPhotoInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.service.HuaweiStorageManagerService;
import cn.welrara.baselib.utils.ActivityUtils;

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

public class MyPhotoFragment extends AppBaseFragment implements OnRecyclerItemClickListener<MyPhotoInfo> {
    private RecyclerView recyclerView;
    private MyPhotoAdapter photoAdapter;
    private TextView editButton;
    /**
     * Item size taken from the launching intent's extras; 0 when the extra is absent.
     */
    private int photoWidth;
    private int photoHeight;
    private TextView shareButton;
    private TextView deleteButton;
    /**
     * Items picked in select mode, added in onItemClick; emptied when select mode is turned off
     * and after a delete, so it matches the adapter's checked state.
     */
    private List<MyPhotoInfo> selectedPhotos;
    private LinearLayout operationLayout;
    private TextView titleView;
    /**
     * The Disposable returned by subscribe is not kept; instead both callbacks check
     * isFragmentActive before touching views.
     */
    @SuppressLint("CheckResult")
    private void loadPhotos() {
        showLoading(false);
        // just(1) only starts a single emission; the integer is ignored, and map builds the list
        // on the io scheduler.
        Flowable.just(1).map(new Function<Integer, List<MyPhotoInfo>>() {
            @Override
            public List<MyPhotoInfo> apply(Integer integer) throws Exception {
                List<MyPhotoInfo> myPhotoInfoList = new LinkedList<>();
                return myPhotoInfoList;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MyPhotoInfo>>() {
                    @Override
                    public void accept(List<MyPhotoInfo> myPhotoInfoList) {
                        // Drops the result if the fragment is no longer active, because the views
                        // and loading dialog may be gone.
                        if (!isFragmentActive()){
                            return;
                        }
                        dismissLoading();
                        // A null or empty result gives the adapter a new empty list and hides the
                        // edit button, so select mode cannot be entered from an empty grid through
                        // that button.
                        if (myPhotoInfoList != null && myPhotoInfoList.size() > 0){
                            photoAdapter.setItems(myPhotoInfoList);
                            editButton.setVisibility(View.VISIBLE);
                        }else {
                            photoAdapter.setItems(new ArrayList<MyPhotoInfo>());
                            editButton.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (!isFragmentActive()){
                            return;
                        }
                        dismissLoading();
                        // An error only logs; the adapter keeps its previous items and the edit
                        // button keeps its visibility.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onViewClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finishActivity();
        }else if (vId == R.id.tv_right) {
            Log.i("MyPhotoFragment","点击了编辑");
            // Toggles select mode, then reads the adapter's new state to choose which UI to apply.
            boolean isSelectMode = photoAdapter.isSelectMode();
            photoAdapter.setSelectMode(!isSelectMode);
            if (photoAdapter.isSelectMode()){
                editButton.setText(R.string.cancel_my_photo);
                setTitleRes(R.string.select_photo);
                operationLayout.setVisibility(View.VISIBLE);
                // On entering select mode nothing is selected yet, so share and delete are dimmed
                // to white_50; onItemClick sets them back to white.
                shareButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_50));
                deleteButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_50));
            }else {
                editButton.setText(R.string.edit_my_photo);
                // Unchecking in the adapter and clearing selectedPhotos together keeps the grid
                // and the list in step.
                photoAdapter.uncheckAll();
                selectedPhotos.clear();
                setTitleRes(R.string.my_photo);
                operationLayout.setVisibility(View.GONE);
            }
        }else if (vId == R.id.tv_share) {
            Log.i("MyPhotoFragment","点击分享");
            // With no selection there is nothing to share and no loading view is shown.
            if (selectedPhotos.size() == 0){
                return;
            }
            // Each path is the selected item's real path.
            final String[] shareFiles = new String[selectedPhotos.size()];
            for (int i = 0; i < selectedPhotos.size(); i++) {
                shareFiles[i] = selectedPhotos.get(i).getRealPath();
            }
            // URIs are added in callback order, which can differ from the order of shareFiles.
            final ArrayList<Uri> uris = new ArrayList<>(selectedPhotos.size());
            showLoading(false);
            // Each scan callback advances scanIndex by one. The chooser opens on the callback
            // whose index equals size-1, and only if at least one URI was collected; with none,
            // that callback only dismisses the loading view. For example, with 3 selected, the
            // third callback (index 2) launches the share.
            scanIndex = 0;
            // A null MIME type array lets the scanner infer each type from the file's extension.
            MediaScannerConnection.scanFile(getActivity(), shareFiles, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("MyPhotoFragment","onScanCompleted->path:"+path);
                    Log.i("MyPhotoFragment","onScanCompleted->uri:"+uri);
                    // A path that could not be scanned yields a null URI and is left out of the
                    // share.
                    if (uri != null) {
                        uris.add(uri);
                    }
                    if (uris.size()> 0){
                        // Compares against selectedPhotos' size at callback time, not against the
                        // length of shareFiles.
                        if (scanIndex == selectedPhotos.size()-1){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
                                    shareIntent.setType("image/*");
                                    Intent chooser = Intent.createChooser(shareIntent, getString(R.string.photo_share_select));
                                    ActivityUtils.startActivity(MyPhotoFragment.this, chooser);
                                }
                            });
                        }
                    } else if (scanIndex == selectedPhotos.size()-1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                    // Incremented after the check, so the first callback is compared as index 0.
                    scanIndex++;
                }
            });
        }else if (vId == R.id.tv_delete) {
            Log.i("MyPhotoFragment","点击删除");
            if (selectedPhotos.size() == 0){
                return;
            }
            // Unlike the dialogs in the account screen, this confirmation dialog is built fresh on
            // each click.
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int size = selectedPhotos.size();
                            // Paths are copied into an array first because selectedPhotos is
                            // cleared after the loop, and the same array is later handed to the
                            // scanner.
                            String[] deletePhotos = new String[size];
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                deletePhotos[i] = selectedPhotos.get(i).getRealPath();
                            }
                            for (int i = 0; i < size; i++) {
                                // 先删除文件
                                String deletePhoto = deletePhotos[i];
                                // The return value of File.delete is ignored; the same path is
                                // then passed to the storage manager service singleton.
                                new File(deletePhoto).delete();
                                HuaweiStorageManagerService.getInstance().deleteFile(deletePhoto);
                                // 再删除扫描信息
                            }
                            // Rescanning the deleted paths, with no callback, lets the media store
                            // update its entries for files that no longer exist.
                            MediaScannerConnection.scanFile(getActivity(), deletePhotos,null,null);
                            // Returns the UI to the non-select state, as the edit toggle does,
                            // then reloads the grid from loadPhotos.
                            selectedPhotos.clear();
                            setTitleRes(R.string.my_photo);
                            operationLayout.setVisibility(View.GONE);
                            photoAdapter.setSelectMode(false);
                            editButton.setText(R.string.edit_my_photo);
                            loadPhotos();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) return;
        // 30 is only the starting capacity; the list grows as more photos are picked.
        selectedPhotos = new ArrayList<>(30);
        Intent intent = activity.getIntent();
        photoWidth = intent.getIntExtra("photo_width",0);
        photoHeight = intent.getIntExtra("photo_height",0);
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.my_photo);
        setDefaultBackIcon();
        setRightTextStyled(R.string.edit_my_photo, ContextCompat.getColor(getActivity(),R.color.btn_green),16);
        recyclerView = rootView.findViewById(R.id.rv_my_photo);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and reports item taps to this fragment through
        // OnRecyclerItemClickListener.
        photoAdapter = new MyPhotoAdapter(getActivity(),new LinkedList<MyPhotoInfo>(),this);
        photoAdapter.updateItemSize(photoWidth,photoHeight);
        recyclerView.setAdapter(photoAdapter);
        editButton = rootView.findViewById(R.id.tv_right);
        // Stays hidden until loadPhotos returns at least one photo.
        editButton.setVisibility(View.GONE);
        operationLayout = rootView.findViewById(R.id.ll_op);
        deleteButton = rootView.findViewById(R.id.tv_delete);
        shareButton = rootView.findViewById(R.id.tv_share);
        titleView = rootView.findViewById(R.id.tv_title);
        // Called last, so editButton and the adapter are assigned before the subscriber uses them.
        loadPhotos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_photo;
    }

    @Override
    public void initListeners() {
        setClickListeners(editButton,shareButton,deleteButton);
    }

    /**
     * Counts scan callbacks for the current share; reset to 0 before each scan starts.
     */
    private int scanIndex = 0;
    @Override
    public void onItemClick(View v, int position, MyPhotoInfo info) {
        // 非选择模式时，点击照片进入选择模式并选中该照片
        if (!photoAdapter.isSelectMode()){
            // performClick runs the tv_right branch of onViewClick, which enters select mode and
            // dims the buttons; the lines below then select the tapped photo. Taps made while
            // select mode is already on do nothing in this method.
            editButton.performClick();
            info.setCheck(true);
            selectedPhotos.add(info);
            // The tapped cell is marked directly: its image drops to half alpha and the check icon
            // appears.
            ImageView check = (ImageView)(v.findViewById(R.id.iv_check));
            SimpleDraweeView imageView = v.findViewById(R.id.iv_source);
            imageView.setAlpha(0.5f);
            check.setVisibility(View.VISIBLE);
            // The title shows the selection count, e.g. 1 after this first tap.
            titleView.setText(getString(R.string.alerady_select,selectedPhotos.size()));
            shareButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
            deleteButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

        }
    }

    @Override
    public void onItemLongClick(View v, int position, MyPhotoInfo info) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request code 1011 with RESULT_OK; any other result is ignored.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK){
            loadPhotos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
