/*
 * Shows a full-width dialog with a grid of images that can be pasted onto the canvas. Each time it
 * is shown, it creates a main-looper handler if there is none, shows a loading or no-network tip,
 * and, when online, starts a background RxJava chain. When the chain finishes, it posts message 6
 * to the handler, which moves loadedPhotos into photos and refreshes the grid. Tapping a cell
 * dismisses the dialog and passes a decoded bitmap to PaintMainActivity. Dismissing the dialog
 * disposes the chain and drops any queued handler messages.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.PastePhotoAdapter;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.NetWorkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PastePhotoDialog extends AppBaseDialog {

    TextView tipView;
    /**
     * This list goes to the adapter in initViews. The handler clears and refills this same
     * instance instead of replacing it, and then notifies the adapter.
     */
    List<String> photos = new ArrayList<>();
    /**
     * The handler copies this list into photos when it handles message 6.
     */
    List<String> loadedPhotos = new ArrayList<>();
    PastePhotoAdapter adapter;
    private Context context;
    private Disposable disposable;
    /**
     * Created on the first show and kept for later shows; it runs on the main looper.
     */
    private Handler handler;
    /**
     * Read only when photos is empty, at the tapped grid position.
     */
    private List<Integer> resourceIds;

    public PastePhotoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initViews() {

        Window window = getWindow();
        if (window != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }


        tipView = findViewById(R.id.tv_tip);
        GridView gvList = findViewById(R.id.paste_grid);
        adapter = new PastePhotoAdapter(context, photos, null);
        gvList.setAdapter(adapter);
        gvList.setOnItemClickListener(this::onItemClick);
        // onShow starts loading and onDismiss tears it down, so each show/dismiss pair opens and
        // closes one load.
        setOnShowListener(this::onShow);
        setOnDismissListener(this::onDismiss);
    }

    //获取贴图完毕
    private void onPhotosLoaded(Integer o) throws Exception {
        Log.i("PastePhotoDialog", "获取贴图完毕");
        // Any pending message 6 is removed before a new one is sent, so at most one refresh is
        // queued.
        if (handler != null) {
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
        }
    }

    private static void onLoadFailed(Throwable throwable) throws Exception {
        Log.i("PastePhotoDialog", "获取贴图失败");
        throwable.printStackTrace();
    }

    private void loadPhotos() {
        // map runs on the io scheduler and the result arrives on the main thread. The value
        // emitted is ignored. Each show overwrites the stored Disposable, which onDismiss can
        // cancel.
        disposable = Observable.just(1).map(integer -> {
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPhotosLoaded, PastePhotoDialog::onLoadFailed);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bitmap comes from the file path at this position when any photos are loaded, or
        // otherwise from the resource id at the same position.
        dismiss();
        if (context instanceof PaintMainActivity) {
            ((PaintMainActivity) context).enterPastePhotoMode(photos.size() > 0 ? BitmapFactory.decodeFile(photos.get(position)) : BitmapFactory.decodeResource(context.getResources(), resourceIds.get(position)));
        }

    }

    private void onShow(DialogInterface dialog) {

        if (handler == null) {
            handler = new PastePhotoHandler(this, Looper.getMainLooper());
        }

        // Photos from an earlier show stay visible, and the tip is hidden, while the reload runs.
        if (photos.size() == 0) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.s_loading);
        } else {
            tipView.setVisibility(View.GONE);
        }

        // When offline, the loading text becomes the no-network text only if nothing is shown.
        // Otherwise the old grid stays and nothing reloads.
        if (NetWorkUtils.isNetworkConnected(context)) {
            loadPhotos();
        } else if (photos.size() == 0) {
            tipView.setText(R.string.s_net_unconnect);
        }
    }

    private void onDismiss(DialogInterface dialog) {
        // Cancelling the chain and clearing the handler queue keeps the grid from being refreshed
        // after the dialog has closed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pastephoto_layout;
    }


}
