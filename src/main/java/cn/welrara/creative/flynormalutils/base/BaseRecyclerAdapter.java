package cn.welrara.creative.flynormalutils.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welrara.creative.flynormalutils.R;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * Binds a list of T to a single item layout. Clicks and long clicks go to an optional listener
 * along with the current position and the bound item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {
    private final Context context;

    /**
     * 数据列表
     */
    private final List<T> dataList;

    private OnRecyclerItemClickListener<T> itemClickListener;

    final String tag = "BaseRecyclerAdapter";

    public BaseRecyclerAdapter(Context context, List<T> dataList, OnRecyclerItemClickListener<T> itemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 绑定数据
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position and item are stored as view tags at bind time. Clicks take the position from the
        // RecyclerView, as a tag reflects the last bind, not later list changes.
        holder.itemView.setTag(R.id.base_list_item_position, position);
        holder.itemView.setTag(R.id.base_list_item_data, dataList.get(position));
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        bindItem(holder.itemView, position, dataList.get(position));
    }

    protected abstract void bindItem(View contentView, int position, T itemData);

    protected abstract int getItemLayoutId();

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 创建Holder
     *
     * @param parent   parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new BaseHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (null != itemClickListener) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            // Unchecked cast; the tag was set from dataList, so it holds a T.
            T data = (T) v.getTag(R.id.base_list_item_data);
            itemClickListener.onItemClick(v, position, data);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != itemClickListener) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            // Takes the item from dataList at the current position, not from the tag, so it
            // reflects the list's current contents at that index.
            itemClickListener.onItemLongClick(v, position, dataList.get(position));
        }
        // Always consumes the long click, even with no listener, so no plain click follows it.
        return true;
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
