/*
 * Binds each FontDecoratorInfo to a list row that shows only its des text, with the row layout
 * given to BaseRecyclerAdapter through getLayoutId.
 */
package cn.vellelor.edu.paint.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.vellelor.edu.paint.R
import cn.vellelor.edu.paint.bean.FontDecoratorInfo
import cn.welrara.baselib.base.BaseRecyclerAdapter
import cn.welrara.baselib.listener.OnRecyclerItemClickListener

class FontDecoratorAdapter(
    context: Context?, list: MutableList<FontDecoratorInfo>?,
    listener: OnRecyclerItemClickListener<FontDecoratorInfo>?
) : BaseRecyclerAdapter<FontDecoratorInfo>(
    context, list,
    listener
) {
    override fun getLayoutId(): Int {
        return R.layout.adapter_font_decorator
    }

    override fun bindItemView(view: View?, position: Int, info: FontDecoratorInfo?) {
        // Both view and info are force-unwrapped, so a null row or item, or a layout without
        // tv_font_decorate, throws rather than leaving the row blank.
        val tvAdapterDecorator = view!!.findViewById<TextView>(R.id.tv_font_decorate)!!
        tvAdapterDecorator.text = info!!.des
    }
}
