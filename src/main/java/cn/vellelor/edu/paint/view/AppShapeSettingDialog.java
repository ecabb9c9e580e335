/*
 * Shows a bottom panel for picking a drawing shape from a flat tab or a three tab, together with a
 * fill switch. onShow loads the canvas's current shape and fill flag into the panel, and item
 * clicks only update the selection held here. onDismiss writes the chosen shape and fill flag back
 * to the PaintMainActivity's DrawView and to GlobalValue. The two lists share one selection, so
 * every change clears both lists and notifies both adapters.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.ShapeAdapter;
import cn.vellelor.edu.paint.bean.ShapeInfo;
import cn.vellelor.edu.paint.data.GlobalValue;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppShapeSettingDialog extends AppBaseDialog implements
        OnRecyclerItemClickListener<ShapeInfo>, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @ViewInject(R.id.ssv_fill)
    private PaintSettingSelectView fillSelector;
    @ViewInject(R.id.rv_shape)
    private RecyclerView shapeList;
    @ViewInject(R.id.iv_shape_close)
    private ImageView closeButton;
    @ViewInject(R.id.layout_flat_graphics)
    private LinearLayout flatGraphicsLayout;
    @ViewInject(R.id.layout_three_graphics)
    private LinearLayout threeGraphicsLayout;
    @ViewInject(R.id.view_line_flat)
    private View flatLine;
    @ViewInject(R.id.view_line_three)
    private View threeLine;
    @ViewInject(R.id.layout_flat_container)
    private LinearLayout flatContainer;
    @ViewInject(R.id.layout_three_container)
    private LinearLayout threeContainer;
    @ViewInject(R.id.rv_three_shape)
    private RecyclerView threeShapeList;
    @ViewInject(R.id.tv_flat)
    private TextView flatTab;
    @ViewInject(R.id.tv_three)
    private TextView threeTab;

    private ShapeAdapter flatAdapter;
    private ShapeAdapter threeAdapter;
    private List<ShapeInfo> flatShapes;
    private List<ShapeInfo> threeShapes;
    private SwitchCompat fillSwitch;
    /**
     * The entry applied to the DrawView on dismiss. It starts as the first flat entry and changes
     * only when onShow finds a match or an item is clicked.
     */
    private ShapeInfo selectedShape;
    private final Context context;

    public AppShapeSettingDialog(Context context) {
        super(context);
        this.context = context;
        applyWindowLayout();
    }

    /**
     * The underlines use INVISIBLE so the hidden one keeps its space, while the content containers
     * use GONE. The active tab's text takes the first color and the other tab the second.
     */
    private void showFlatTab() {
        flatLine.setVisibility(View.VISIBLE);
        threeLine.setVisibility(View.INVISIBLE);
        flatContainer.setVisibility(View.VISIBLE);
        threeContainer.setVisibility(View.GONE);
        flatTab.setTextColor(Color.parseColor("#FFB61D"));
        threeTab.setTextColor(Color.parseColor("#202020"));
    }

    private void showThreeTab() {
        flatLine.setVisibility(View.INVISIBLE);
        threeLine.setVisibility(View.VISIBLE);
        flatContainer.setVisibility(View.GONE);
        threeContainer.setVisibility(View.VISIBLE);
        threeTab.setTextColor(Color.parseColor("#FFB61D"));
        flatTab.setTextColor(Color.parseColor("#202020"));
    }

    /**
     * Clears the flag on every entry in both lists. Callers then mark one entry and notify both
     * adapters, so at most one entry is marked across the two lists.
     */
    private void clearSelections() {
        for (ShapeInfo info : flatShapes) {
            info.setSelect(false);
        }
        for (ShapeInfo info : threeShapes) {
            info.setSelect(false);
        }
    }

    /**
     * Builds 26 flat entries and 5 three entries. The number in each entry is the shape type that
     * is compared with the DrawView's current shape and passed to setShape. The first flat entry
     * is built with an extra true argument and becomes the starting selection.
     */
    private void buildShapeLists() {
        flatShapes = new ArrayList<>();
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_free, 7, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_line, 0));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_broken, 1));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_rect, 2));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_square, 3));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_linxing, 20));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_five_area, 13));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_six_area, 4));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_oval, 5));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_circle, 6));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_sanjiaoxing, 8));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_zhijiaosanjiaoxing, 14));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_sijiaoxing, 21, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_wujiaoxing, 9, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_arrow, 10, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_colose_half_circle, 12, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_half_circle, 11, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_dengyao1tixing, 15, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_heart_line, 16, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_t, 17, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_up_sanxing, 18, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_right_sanxing, 19, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_left_to_right_derive2, 28, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_right_to_left_derive2, 29, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_top_to_bottom_derive2, 30, false, true));
        flatShapes.add(new ShapeInfo(R.drawable.ic_shape_bottom_to_top_derive2, 31, false, true));
        selectedShape = flatShapes.get(0);

        threeShapes = new ArrayList<>();
        threeShapes.add(new ShapeInfo(R.drawable.ic_changfangti, 22, false, true));
        threeShapes.add(new ShapeInfo(R.drawable.ic_zhengfangti, 23, false, true));
        threeShapes.add(new ShapeInfo(R.drawable.ic_yuanzhu, 24, false, true));
        threeShapes.add(new ShapeInfo(R.drawable.ic_yuanzui, 25, false, true));
        threeShapes.add(new ShapeInfo(R.drawable.ic_qiuti, 26, false, true));
    }

    private void bindListeners() {
        setOnShowListener(this);
        setOnDismissListener(this);
        bindClickListeners(closeButton, flatGraphicsLayout, threeGraphicsLayout);
    }

    /**
     * Both grids have six columns, so the flat list fills five rows, with two items in the last,
     * and the three list fills one row. fillSwitch is taken from the selector view here and is
     * used later by onShow and onDismiss.
     */
    private void setupAdapters() {
        setFullScreenWidth();
        fillSwitch = fillSelector.getSwitch();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        shapeList.setLayoutManager(gridLayoutManager);
        flatAdapter = new ShapeAdapter(context, flatShapes, this);
        shapeList.setAdapter(flatAdapter);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        threeShapeList.setLayoutManager(gridLayoutManager2);
        threeAdapter = new ShapeAdapter(context, threeShapes, this);
        threeShapeList.setAdapter(threeAdapter);
    }

    /**
     * Landscape gives 0 padding. Portrait always uses the PaintMainActivity popup offset, so in
     * portrait the context must be a PaintMainActivity for the cast to hold. The value is also
     * passed to setBottomDismissHeight.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        int verticalPadding = PaintAppUtils.isLandscape(x.app())
                ? 0
                : PixeUtils.dpToPx(x.app(), 42);
        if (!PaintAppUtils.isLandscape(x.app())) {
            verticalPadding = ((PaintMainActivity) context).getPopupOffset();
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, verticalPadding);
        }
        setBottomDismissHeight(verticalPadding);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_shape_setting;
    }

    @Override
    public void initViews() {
        buildShapeLists();
        setupAdapters();
        bindListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        // The tab rows only switch which grid is visible; they leave the selection unchanged.
        if (viewId == R.id.iv_shape_close) {
            dismiss();
        } else if (viewId == R.id.layout_flat_graphics) {
            showFlatTab();
        } else if (viewId == R.id.layout_three_graphics) {
            showThreeTab();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!(context instanceof PaintMainActivity)) {
            return;
        }
        PaintMainActivity activity = (PaintMainActivity) context;
        activity.hideSeekBars();
        activity.resetCanvasMove();
        GlobalValue.isFillShape = fillSwitch.isChecked();
        DrawView drawView = activity.getDrawView();
        drawView.setShape(selectedShape.getShapeType());
        drawView.onShapeChanged();
        // After the shape is applied, any paint mode other than 0 is set to 0 and a toast reports
        // it.
        if (drawView.getPaintMode() != 0) {
            drawView.setPaintMode(0);
            ViewUtils.showToastById(R.string.paint_mode);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The fill switch is synced before the context check, so it is set even when the rest of
        // this method is skipped.
        fillSwitch.setChecked(GlobalValue.isFillShape);
        if (!(context instanceof PaintMainActivity)) {
            return;
        }
        applyWindowLayout();
        // Clearing comes before the search so that the previous mark does not linger.
        clearSelections();
        PaintMainActivity activity = (PaintMainActivity) context;
        // Flat entries are searched before three entries, and the first match wins. A match
        // returns at once and leaves the visible tab unchanged. For example, a current shape of 24
        // misses the flat list, matches the third three entry, and returns.
        for (ShapeInfo info : flatShapes) {
            if (info.getShapeType() == activity.getDrawView().getCurrentShape()) {
                selectedShape = info;
                info.setSelect(true);
                flatAdapter.notifyDataSetChanged();
                threeAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ShapeInfo info : threeShapes) {
            if (info.getShapeType() == activity.getDrawView().getCurrentShape()) {
                selectedShape = info;
                info.setSelect(true);
                flatAdapter.notifyDataSetChanged();
                threeAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Reached only when no entry matches the current shape. selectedShape then keeps its
        // earlier value, and isPaintAdjustOp chooses the tab.
        if (PaintAppUtils.isPaintAdjustOp(activity.getDrawView().getCurrentShape())) {
            showThreeTab();
        } else {
            showFlatTab();
        }
    }

    @Override
    public void onItemClick(View view, int position, ShapeInfo item) {
        clearSelections();
        item.setSelect(true);
        flatAdapter.notifyDataSetChanged();
        threeAdapter.notifyDataSetChanged();
        selectedShape = item;
        // The tip toast shows once. The first click on any type other than 7, the first flat
        // entry's type, sets the stored flag, and later clicks skip the toast.
        if (item.getShapeType() != 7 && !SharedPreferenceService.isShowFreeDrawTip()) {
            SharedPreferenceService.setShowFreeDrawTip(true);
            ViewUtils.showToastById(R.string.free_draw_tip);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ShapeInfo item) {
    }
}
