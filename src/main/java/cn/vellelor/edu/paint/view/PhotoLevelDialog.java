/*
 * Shows a side panel of drawing layers. The owner passes the list with setLayerInfos and the
 * canvas aspect ratio with setAspectRatio. refresh, which runs on every show, pushes both to the
 * adapter. Tapping a row selects only that layer. The hide, more, delete and clear buttons on each
 * row read the LayerInfo and position from view tags and forward them to OnLayerListener. The
 * header buttons close the panel or ask for a new layer.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.PhotoLayerAdapter;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.PixeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoLevelDialog extends AppBaseDialog implements DialogInterface.OnShowListener, OnRecyclerItemClickListener<LayerInfo> {


    //关闭弹框
    @ViewInject(R.id.iv_photo_level_close)
    private ImageView closeButton;

    //新建图层
    @ViewInject(R.id.iv_new_layer)
    private ImageView newLayerButton;

    /**
     * Divides the base width in onShow and is passed to the adapter. It defaults to 1, which means
     * no adjustment.
     */
    private float scale = 1f;

    @ViewInject(R.id.rv_layer)
    private RecyclerView layerList;

    private PhotoLayerAdapter layerAdapter;

    /**
     * Held by reference from setLayerInfos and is null until that call. selectLayer changes the
     * flags on these objects directly.
     */
    private List<LayerInfo> layers;

    /**
     * Optional. Each forwarding click handler checks it for null.
     */
    private OnLayerListener layerListener;

    public PhotoLevelDialog(Context context) {
        super(context);
    }

    /**
     * Needs layerAdapter, so it must run after initWindow.
     */
    private void setListeners() {
        closeButton.setOnClickListener(this);
        newLayerButton.setOnClickListener(this);
        setOnShowListener(this);
        layerAdapter.setHideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("PhotoLevelDialog","点击隐藏或显示图层");
                // Both tags have to be on the clicked view. The int cast unboxes the position tag,
                // so a missing tag throws a NullPointerException.
                LayerInfo info = (LayerInfo) v.getTag(R.id.layer_info);
                int position = (int) v.getTag(R.id.item_position);

                // The hide flag flips before the listener is told, so onLayerVisibilityChanged receives the
                // already-updated value.
                info.setHide(!info.isHide());

                // Rows redraw with the new flag before the listener is called.
                layerAdapter.notifyDataSetChanged();

                if (layerListener != null) {
                    layerListener.onLayerVisibilityChanged(position, info);
                }
            }
        });
        layerAdapter.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("PhotoLevelDialog","点击更多");
                LayerInfo info = (LayerInfo) v.getTag(R.id.layer_info);
                int position = (int) v.getTag(R.id.item_position);
                if (layerListener != null) {
                    layerListener.onMoreOp(position, info);
                }

            }
        });
        // Only the position is passed on for delete, and the same goes for clear below.
        layerAdapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("PhotoLevelDialog","点击删除图层");
                LayerInfo info = (LayerInfo) v.getTag(R.id.layer_info);
                int position = (int) v.getTag(R.id.item_position);
                if (layerListener != null) {
                    layerListener.onDeleteLayer(position);
                }
            }
        });
        layerAdapter.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("PhotoLevelDialog","点击清空图层");
                LayerInfo info = (LayerInfo) v.getTag(R.id.layer_info);
                int position = (int) v.getTag(R.id.item_position);
                if (layerListener != null) {
                    layerListener.onClearLayer(position);
                }
            }
        });
    }


    private void initWindow() {
        makeBackgroundTransparent();
        Window win = getWindow();
        if (win != null) {
            // Adds 10dp of left padding and pins the panel to the start edge, centered vertically.
            // The width set here is replaced in onShow.
            win.getDecorView().setPadding(PixeUtils.dpToPx(x.app(), 10),
                    0, 0, 0);
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.width = PixeUtils.dpToPx(x.app(), PaintAppUtils.isLandscape(x.app()) ? 220 : 120);

            win.setAttributes(attributes);
            win.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        // reverseLayout is true, so the first layer in the list is drawn at the bottom.
        layerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        // The dialog itself receives row clicks. Rows stay empty until refresh supplies layers.
        layerAdapter = new PhotoLayerAdapter(getContext(), new ArrayList<LayerInfo>(), this);
        layerList.setAdapter(layerAdapter);
    }

    @Override
    public void initViews() {
        initWindow();
        setListeners();
    }


    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_photo_level_close) {
            dismiss();
        } else if (id == R.id.iv_new_layer) {
            Log.i("PhotoLevelDialog","新建图层");
            if (layerListener != null) {
                layerListener.onAddLayer();
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Log.i("PhotoLevelDialog","onShow");
        // The width is worked out in dp. Portrait starts at 50 and landscape at 150. If 50/scale
        // falls under 40, the width becomes 40*scale, and then 70 is added. With scale 2 in
        // portrait, 25 < 40 gives 80 + 70 = 150dp. With scale 0.5, 100 ≥ 40 keeps 50 + 70 = 120dp.
        int width = PixeUtils.dpToPx(x.app(), PaintAppUtils.isLandscape(x.app())? 150 : 50);
        int peekSize = (int) (width / scale);
        if (peekSize < PixeUtils.dpToPx(x.app(), 40)) {
            width = (int) (PixeUtils.dpToPx(x.app(), 40) * scale);
        }
        width += PixeUtils.dpToPx(x.app(), 70);

        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.width = width;
            win.setAttributes(attributes);
        }
        // The list is reloaded on every show, so changes made while the panel was hidden appear.
        refresh();
    }

    /**
     * 选中 图层
     */
    public void selectLayer(LayerInfo selected) {

        // Every flag is cleared before one is set, so at most one listed layer stays selected. If
        // layers is null, only the argument gets changed.
        if (layers != null) {
            for (LayerInfo layer : layers) {
                layer.setSelected(false);
            }
        }

        selected.setSelected(true);
        // Needs initViews to have created the adapter.
        layerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int pos, LayerInfo data) {
        // Drawing goes to the selected layer; the preview is in the layer's more menu.
        selectLayer(data);
    }

    @Override
    public void onItemLongClick(View v, int pos, LayerInfo data) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_photo_level;
    }

    /**
     * Takes effect on the next onShow or refresh.
     */
    public void setAspectRatio(float scale) {
        // The value is stored as given. A scale of 0 makes width/scale infinite, so the 40dp floor
        // never applies.
        this.scale = scale;
    }

    public void refresh() {
        // Does nothing until both setLayerInfos and initViews have run. Call it again after changing
        // the list.
        if (layers != null && layerAdapter != null) {
            Log.i("PhotoLevelDialog","设置图层信息");
            // The scale is set before the items so the new rows use it.
            layerAdapter.setScale(scale);
            layerAdapter.setItems(layers);
        }
    }


    /**
     * Callbacks come from click handlers on the UI thread. The positions are taken from the row's
     * item_position tag.
     */
    public interface OnLayerListener {
        /**
         * 选中图层
         */
        void onPreviewLayer(LayerInfo layerInfo);

        /**
         * 是否隐藏
         */
        void onLayerVisibilityChanged(int position, LayerInfo layerInfo);

        /**
         * 点击更多
         */
        void onMoreOp(int position, LayerInfo layerInfo);

        /**
         * 删除图层
         */
        void onDeleteLayer(int position);

        /**
         * 清空图层
         */
        void onClearLayer(int position);

        /**
         * 添加图层
         */
        void onAddLayer();
    }

    public void setOnLayerListener(OnLayerListener layerListener) {
        this.layerListener = layerListener;
    }

    /**
     * Only stores the list. Call refresh, or show the dialog, to display it.
     */
    public void setLayerInfos(List<LayerInfo> layers) {
        this.layers = layers;
    }
}
