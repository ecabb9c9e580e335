/*
 * Tap and long-press callbacks that receive the view, its position and the item.
 */
package cn.welrara.baselib.listener;

import android.view.View;

public interface OnRecyclerItemClickListener<T> {

    void onItemClick(View view, int position, T item);

    void onItemLongClick(View view, int position, T item);
}
