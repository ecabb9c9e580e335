/*
 * Generic RecyclerView adapter over a list it holds by reference. Each row inflates getLayoutId
 * into a plain holder. Binding stores the position and the item as tags on the row view, then
 * calls bindItemView. Clicks and long clicks on a row read the position tag back and pass the
 * view, the position and the item to the listener.
 */
package cn.welrara.baselib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    final String tag = "BaseRecyclerAdapter";

    /**
     * 数据依赖
     */
    private final List<T> items;

    /**
     * 事件监听器
     */
    private OnRecyclerItemClickListener<T> listener;

    private final Context context;

    public BaseRecyclerAdapter(Context context, List<T> list, OnRecyclerItemClickListener<T> listener) {
        this.context = context;
        // The list is kept as passed, not copied, so getItems and outside edits change the
        // adapter's data. Outside edits need a notify call before they show.
        this.items = list;
        this.listener = listener;
    }

    /**
     * 设置单行的布局id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 绑定显示的内容
     *
     * @param itemRoot 整行的View
     * @param position 位置
     * @param data     数据
     */
    protected abstract void bindItemView(View itemRoot, int position, T data);


    public void addItem(@NonNull T data) {
        // The old size becomes the new index. For example, with 3 items, addItem inserts at index
        // 3 and notifies just that position.
        int ipos = items.size();
        items.add(data);
        notifyItemInserted(ipos);
    }

    public void setItems(List<T> dataList) {

        // Copying first lets getItems() itself be passed in: otherwise clearing items would empty
        // the source before addAll runs.
        List<T> newItems = new ArrayList<>(dataList);
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }


    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemRoot = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);

        return new BaseHolder(itemRoot);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        //保存下标，方便后面获取数据
        holder.itemView.setTag(position);
        //保存行数据，方便后续使用
        holder.itemView.setTag(R.id.base_list_item_info, items.get(position));
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);

        bindItemView(holder.itemView, position, items.get(position));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position used is the one stored at the row's last bind.
            int pos = (int) v.getTag();
            listener.onItemClick(v, pos, items.get(pos));
        }
    }


    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {

            if (v.getTag() == null){
                // A row without a position tag is ignored, but the long press is still consumed.
                return true;
            }

            int pos = (int) v.getTag();
            listener.onItemLongClick(v, pos, items.get(pos));
        }

        // Returning true consumes every long press, with or without a listener.
        return true;
    }


    public Context getContext() {
        return context;
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
