/*
 * Overflow menu anchored at the top right that lists the head-bar operations that do not fit
 * across the screen, followed by fixed canvas, photo, draft, share and settings entries. initViews
 * sizes the window and builds the list once. Each show calls refreshItems to update the
 * move-canvas entry from DrawView.isMoveCanvasMode and the activity's canvas and view sizes. A tap
 * dismisses the menu and passes the HeadOpInfo to PaintMainActivity.handleHeadOp. buildOperations
 * must run before any show, because it assigns moveCanvasOp, which refreshItems changes in place.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.MoreAdapter;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MoreDialog extends cn.welrara.baselib.base.AppBaseDialog
        implements OnRecyclerItemClickListener<HeadOpInfo> {

    @ViewInject(R.id.rv_more)
    private RecyclerView recyclerView;
    private List<HeadOpInfo> opList;
    private MoreAdapter adapter;
    private Context context;
    /**
     * The entry whose title and visibility change between shows; it is kept so it can be updated
     * without rebuilding the list.
     */
    private HeadOpInfo moveCanvasOp;

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        opList = buildOperations(context);
        adapter = new MoreAdapter(context, opList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP | Gravity.END);
            View decorView = window.getDecorView();
            // 50 dp top and 10 dp right padding, with a 150 dp wide window, place the menu just
            // below the top right corner.
            decorView.setPadding(0, PixeUtils.dpToPx(context, 50), PixeUtils.dpToPx(context, 10), 0);
            window.setLayout(PixeUtils.dpToPx(context, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
            decorView.setOnTouchListener(this::onTouchOutside);
        }
        initList();
        setOnShowListener(this::refreshItems);
    }

    /**
     * A press in the top 40 dp of the decor view, inside its 50 dp top padding and so above the
     * list, dismisses the menu; it returns false so the touch still gets normal handling.
     */
    private boolean onTouchOutside(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int y = (int) event.getY();
                if (y <= PixeUtils.dpToPx(context, 40)) {
                    dismiss();
                }
                break;
        }
        return false;
    }

    private void refreshItems(DialogInterface dialog) {
        // The title names the action a tap will do: while move mode is on it offers fixing the
        // canvas.
        if (DrawView.isMoveCanvasMode) {
            moveCanvasOp.setTitle(R.string.fixed_canvas);
        } else {
            moveCanvasOp.setTitle(R.string.move_canvas);
        }
        if (context instanceof PaintMainActivity) {
            PaintMainActivity activity = (PaintMainActivity) context;
            // Shown only when the canvas is larger than the view in either dimension; a 2000x1500
            // canvas in a 1080x1800 view is shown because its width exceeds the view's.
            moveCanvasOp.setShow(activity.getCanvasWidth() > activity.getViewWidth()
                    || activity.getCanvasHeight() > activity.getViewHeight());
        } else {
            moveCanvasOp.setShow(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * itemCount is how many 35 dp slots fit in the screen width minus 10 dp. At density 3 on a
     * 1080 px screen that is 1050/105 = 10. With 12 head items, 10 < 13, so subList(9, 12) moves
     * the last three items into this menu before the fixed entries are appended.
     */
    public List<HeadOpInfo> buildOperations(Context context) {
        List<HeadOpInfo> opList = PaintAppUtils.createHeadOpList();
        int itemSpacing = PixeUtils.dpToPx(context, 10);

        int perItemWidth = PixeUtils.dpToPx(context, 35);
        int screenWidth = DeviceUtils.getScreenWidth(context) - itemSpacing;
        int itemCount = screenWidth / perItemWidth;
        List<HeadOpInfo> realOpList = null;
        // Items that do not fit in the head bar move into this menu
        if (itemCount < opList.size() + 1) {
            realOpList = opList.subList(itemCount - 1, opList.size());
        } else {
            // When every head item fits, the menu holds only the fixed entries.
            realOpList = new ArrayList<>(10);
        }
        realOpList.add(new HeadOpInfo(R.drawable.ic_new_canvas, 10, R.string.new_canvas));
        realOpList.add(new HeadOpInfo(R.drawable.ic_zoom_canvas, 11, R.string.zoom_canvas));
        moveCanvasOp = new HeadOpInfo(R.drawable.ic_move_canvas, 19, R.string.move_canvas);
        realOpList.add(moveCanvasOp);
        realOpList.add(new HeadOpInfo(R.drawable.icon_area_select, 13, R.string.areaselect));
        // 添加我的图片
        realOpList.add(new HeadOpInfo(R.drawable.my_photo, 14, R.string.my_photo));
        // 草稿箱
        realOpList.add(new HeadOpInfo(R.drawable.my_photo, 20, R.string.my_drafts));

        realOpList.add(new HeadOpInfo(R.drawable.share, 4, R.string.share));
        realOpList.add(new HeadOpInfo(R.drawable.icon_settings3, 15, R.string.settings));

        return realOpList;
    }

    public MoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dismisses before forwarding so the operation runs with the menu closed; with a context that
     * is not a PaintMainActivity the tap only dismisses.
     */
    @Override
    public void onItemClick(View itemView, int position, HeadOpInfo op) {
        dismiss();
        if (context instanceof PaintMainActivity) {
            PaintMainActivity activity = (PaintMainActivity) context;
            activity.handleHeadOp(op);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position, HeadOpInfo op) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_more;
    }

}
