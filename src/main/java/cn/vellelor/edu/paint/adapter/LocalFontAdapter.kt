/*
 * Lists saved fonts by name and shows a check icon for each item's isSelect flag only while select
 * mode is on. setSelectMode switches the mode and redraws all rows. Turning the mode off also
 * clears every flag, so selections are not carried into the next select session. getSelectedItems
 * scans the items in list order to collect the flagged fonts.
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

class LocalFontAdapter(
        context: Context, list: MutableList<LocalFontInfo>?,
        listener: OnRecyclerItemClickListener<LocalFontInfo>?
) : BaseRecyclerAdapter<LocalFontInfo>(context, list, listener) {

    private var selectMode = false

    override fun getLayoutId(): Int = R.layout.adapter_local_font

    override fun bindItemView(view: View?, position: Int, info: LocalFontInfo?) {
        val tvFontName: TextView = view!!.findViewById(R.id.tv_font_name)!!
        val ivFontSelect: ImageView = view.findViewById(R.id.iv_font_select)!!

        tvFontName.text = info?.fontName

        // Outside select mode the icon is GONE rather than INVISIBLE, so it takes no space, and
        // the isSelect flags are not read.
        if (selectMode) {
            ivFontSelect.visibility = View.VISIBLE
            if (info?.isSelect == true) {
                ivFontSelect.setImageResource(R.drawable.common_checked2)
            } else {
                ivFontSelect.setImageResource(R.drawable.common_un_checked_2)
            }
        } else {
            ivFontSelect.visibility = View.GONE
        }
    }

    /**
     * 获取选中的字体列表
     */
    fun getSelectedItems(): java.util.ArrayList<LocalFontInfo> {
        // A new list on each call, in item order.
        val selectedList = java.util.ArrayList<LocalFontInfo>()
        for (info in items) {
            if (info.isSelect) {
                selectedList.add(info)
            }
        }
        return selectedList
    }

    /**
     * 设置选择模式
     */
    fun setSelectMode(mode: Boolean) {
        selectMode = mode
        if (!mode) {
            // 退出选择模式时，清空所有选择
            for (info in items) {
                info.isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 是否为选择模式
     */
    fun isSelectMode(): Boolean = selectMode
}
