/*
 * Popup listing operations for one layer. The caller sets the layer index, layer count, LayerInfo
 * and listener before showing it. Each show rebuilds the item list from those values, so the
 * options follow setters called between shows. A tap dismisses the popup and calls the
 * LayerOpListener method that matches the item's operation type.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.MoreLayerOpAdapter;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.bean.LayerOpInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MoreLayerOpDialog extends AppBaseDialog implements OnRecyclerItemClickListener<LayerOpInfo>,
        DialogInterface.OnShowListener {

    /**
     * Zero-based position of the target layer; with layerCount it decides which move and merge
     * entries appear.
     */
    private int layerIndex;
    private int layerCount;
    private LayerInfo layerInfo;
    private LayerOpListener listener;
    @ViewInject(R.id.rv_layer_op)
    private RecyclerView recyclerView;
    private MoreLayerOpAdapter adapter;
    @ViewInject(R.id.iv_layer_op_close)
    private ImageView closeButton;

    public MoreLayerOpDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_more_layer_op;
    }

    @Override
    public void initViews() {
        setupList();
        bindListeners();
    }

    /**
     * With 3 layers and index 0 the list is preview, delete, clear, up, copy, alpha; with index 2
     * it is preview, delete, clear, down, copy, merge down, alpha.
     */
    private List<LayerOpInfo> buildOperations() {
        List<LayerOpInfo> opList = new ArrayList<>();
        opList.add(new LayerOpInfo(8, R.drawable.ic_preview_layer, R.string.preview_layer));
        opList.add(new LayerOpInfo(1, R.drawable.ic_delete_layer, R.string.delete_layer));
        opList.add(new LayerOpInfo(2, R.drawable.ic_clear_layer, R.string.clear_layer));
        // The layer at index layerCount - 1 is the top one and cannot move up.
        if (layerIndex != layerCount - 1) {
            opList.add(new LayerOpInfo(3, R.drawable.ic_layer_up, R.string.layer_up));
        }
        if (layerIndex != 0) {
            opList.add(new LayerOpInfo(4, R.drawable.ic_layer_down, R.string.layer_down));
        }
        opList.add(new LayerOpInfo(5, R.drawable.ic_copy_layer, R.string.copy_layer));
        // Merging down needs a layer below, so index 0 never offers it.
        if (layerCount > 1 && layerIndex != 0) {
            opList.add(new LayerOpInfo(6, R.drawable.ic_merge_layer, R.string.merge_down_layer));
        }
        opList.add(new LayerOpInfo(7, R.drawable.ic_level_alpha, R.string.photo_level_alpha));
        return opList;
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_layer_op_close) {
            dismiss();
        }
    }

    private void setupList() {
        makeBackgroundTransparent();
        // The adapter starts empty because the items depend on setters that may be called after
        // initViews; onShow fills it.
        adapter = new MoreLayerOpAdapter(getContext(), new ArrayList<>(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        setOnShowListener(this);
    }

    /**
     * Type 3 (up) maps to onMoveToNext and type 4 (down) to onMoveToPrevious; alpha passes only
     * layerInfo and preview passes both. With no listener the tap only dismisses, and an unknown
     * type does nothing.
     */
    @Override
    public void onItemClick(View itemView, int position, LayerOpInfo op) {
        if (op.getOpType() == 1) {
            dismiss();
            if (listener != null) {
                listener.onDeleteLayer(layerIndex);
            }
        } else if (op.getOpType() == 2) {
            dismiss();
            if (listener != null) {
                listener.onClearLayer(layerIndex);
            }
        } else if (op.getOpType() == 3) {
            dismiss();
            if (listener != null) {
                listener.onMoveToNext(layerIndex);
            }
        } else if (op.getOpType() == 4) {
            dismiss();
            if (listener != null) {
                listener.onMoveToPrevious(layerIndex);
            }
        } else if (op.getOpType() == 5) {
            dismiss();
            if (listener != null) {
                listener.onCopyLayer(layerIndex);
            }
        } else if (op.getOpType() == 6) {
            dismiss();
            if (listener != null) {
                listener.onMergeLayer(layerIndex);
            }
        } else if (op.getOpType() == 7) {
            dismiss();
            if (listener != null) {
                listener.onChangeAlpha(layerInfo);
            }
        } else if (op.getOpType() == 8) {
            dismiss();
            if (listener != null) {
                listener.onPreview(layerIndex, layerInfo);
            }
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position, LayerOpInfo op) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Rebuilding on every show picks up the current layerIndex and layerCount.
        adapter.setItems(buildOperations());
    }

    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    public void setLayerInfo(LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }

    public void setLayerOpListener(LayerOpListener listener) {
        this.listener = listener;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public interface LayerOpListener {
        void onClearLayer(int layerIndex);

        void onDeleteLayer(int layerIndex);

        void onPreview(int layerIndex, LayerInfo info);

        void onChangeAlpha(LayerInfo info);

        void onMergeLayer(int layerIndex);

        void onMoveToPrevious(int layerIndex);

        void onMoveToNext(int layerIndex);

        void onCopyLayer(int layerIndex);
    }
}
