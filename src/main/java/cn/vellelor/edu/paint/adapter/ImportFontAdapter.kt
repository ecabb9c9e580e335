/*
 * Shows local fonts as rows of file paths, each with a checked or unchecked icon taken from the
 * item's isSelect flag. Selection lives on the LocalFontInfo objects themselves. selectAll and
 * deselectAll set every flag and then redraw all rows. getSelectedItems rebuilds the selection by
 * scanning the items in list order.
 */
package cn.vellelor.edu.paint.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.vellelor.edu.paint.R
import cn.vellelor.edu.paint.bean.LocalFontInfo
import cn.welrara.baselib.base.BaseRecyclerAdapter
import cn.welrara.baselib.listener.OnRecyclerItemClickListener

class ImportFontAdapter(
        context: Context, list: MutableList<LocalFontInfo>?,
        listener: OnRecyclerItemClickListener<LocalFontInfo>?
) : BaseRecyclerAdapter<LocalFontInfo>(context, list, listener) {

    /**
     * Only selectAll and deselectAll set this. Changing isSelect on single items does not update
     * it, so isAllSelected reports the last bulk action rather than the current flags.
     */
    private var allSelected = false

    override fun getLayoutId(): Int = R.layout.adapter_import_font

    override fun bindItemView(view: View?, position: Int, info: LocalFontInfo?) {
        val tvFontPath: TextView = view!!.findViewById(R.id.tv_font_path)!!
        // The select icon may be missing from the layout; if so, the row still binds and shows
        // only the path.
        val ivFontSelect: ImageView? = view.findViewById(R.id.iv_font_select)
        tvFontPath.text = info!!.fontPath

        if (info.isSelect) {
            ivFontSelect?.setImageResource(R.drawable.common_checked2)
        } else {
            ivFontSelect?.setImageResource(R.drawable.common_un_checked_2)
        }
    }

    /**
     * 获取选中的字体列表
     */
    fun getSelectedItems(): java.util.ArrayList<LocalFontInfo> {
        // A new list on each call, empty when no flag is set.
        val selectedList = java.util.ArrayList<LocalFontInfo>()
        for (info in items) {
            if (info.isSelect) {
                selectedList.add(info)
            }
        }
        return selectedList
    }

    /**
     * 全选
     */
    fun selectAll() {
        allSelected = true
        for (info in items) {
            info.isSelect = true
        }
        notifyDataSetChanged()
    }

    /**
     * 取消全选
     */
    fun deselectAll() {
        allSelected = false
        for (info in items) {
            info.isSelect = false
        }
        notifyDataSetChanged()
    }

    /**
     * 是否全选
     */
    fun isAllSelected(): Boolean = allSelected
}
