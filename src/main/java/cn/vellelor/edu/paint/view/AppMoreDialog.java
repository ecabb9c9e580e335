/*
 * Shows a two-column grid popup of seven canvas operations, anchored to the top end of the screen.
 * initViews styles the window, builds the item list and adapter, and registers the show and
 * dismiss listeners. A tapped item closes the popup and is handed to the context when that context
 * implements MainCanvasOP. Showing and dismissing are reported to an optional
 * OnDialogStateListener as onOpen and onClose, and a press in the top band of the window closes
 * the popup.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.AppMoreAdapter;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;
import cn.vellelor.edu.paint.service.MainCanvasOP;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppMoreDialog extends cn.welrara.baselib.base.AppBaseDialog implements OnRecyclerItemClickListener<HeadOpInfo>, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @ViewInject(R.id.rv_more)
    private RecyclerView moreList;

    private List<HeadOpInfo> items;
    private OnDialogStateListener dialogStateListener;
    private AppMoreAdapter adapter;
    /**
     * Used by the layout manager, the adapter, the dp conversions and the MainCanvasOP check in
     * onItemClick.
     */
    private final Context context;

    public AppMoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Two columns are filled row by row, so the seven items take four rows, with one item in the
     * last row.
     */
    private void setupRecycler() {
        moreList.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        items = createItems();
        adapter = new AppMoreAdapter(context, items, this);
        moreList.setAdapter(adapter);
    }

    /**
     * Only ACTION_DOWN is checked, with y measured relative to the decor view. The decor view has
     * 50 dp of top padding, so a press within its top 40 dp lands above the content. At density 2
     * that means y <= 80 px against 100 px of padding. Returning false leaves the event
     * unconsumed.
     */
    private boolean onOutsideTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            int height = PixeUtils.dpToPx(context, 40);
            if (y <= height) {
                dismiss();
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_more;
    }

    @Override
    public void initViews() {

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // 设置布局背景透明
            Drawable background = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(background);
            // 设置布局位于右上角
            int topMargin = PixeUtils.dpToPx(context, 50);
            window.setGravity(Gravity.END | Gravity.TOP);
            View decorView = window.getDecorView();
            int rightMargin = PixeUtils.dpToPx(context, 10);
            decorView.setPadding(0, topMargin, rightMargin, 0);

            // 设置布局大小
            if (DeviceUtils.isTablet(x.app())) {
                int windowWidth = PixeUtils.dpToPx(context, 300);
                window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // 当点击到不在窗口的地方时则关闭窗口
            decorView.setOnTouchListener((view, e) -> onOutsideTouch(view, e));
        }
        setupRecycler();
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * Each entry pairs an icon, a number carried in the item that handleHeadOp receives, and a
     * label. The list order is the order of the grid.
     */
    public List<HeadOpInfo> createItems() {
        List<HeadOpInfo> items = new ArrayList<>();
        items.add(new HeadOpInfo(R.drawable.ic_main_new_canvas, 10, R.string.new_canvas));
        items.add(new HeadOpInfo(R.drawable.ic_main_zoom_canvas, 11, R.string.zoom_canvas));
        items.add(new HeadOpInfo(R.drawable.ic_main_area_select, 13, R.string.areaselect));
        items.add(new HeadOpInfo(R.drawable.ic_main_my_work, 14, R.string.my_photo));
        items.add(new HeadOpInfo(R.drawable.ic_main_my_draft, 20, R.string.my_drafts));
        items.add(new HeadOpInfo(R.drawable.ic_main_share, 4, R.string.share_work));
        items.add(new HeadOpInfo(R.drawable.ic_main_my_setting, 15, R.string.my_settings));
        return items;
    }

    @Override
    public void onItemClick(View view, int position, HeadOpInfo item) {
        dismiss();
        if (context instanceof MainCanvasOP) {
            ((MainCanvasOP) context).handleHeadOp(item);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, HeadOpInfo item) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogStateListener != null) {
            dialogStateListener.onClose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The grid is rebound on every showing, before onOpen is reported. This relies on
        // initViews having already created the adapter.
        adapter.notifyDataSetChanged();
        if (dialogStateListener != null) {
            dialogStateListener.onOpen();
        }
    }

    /**
     * The null check lets callers ask for a refresh before initViews has created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
    }
}
