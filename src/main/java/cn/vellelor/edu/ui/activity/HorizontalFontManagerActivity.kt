/*
 * Reuses the font manager with a horizontal layout. After the base edit toggle, it always hides
 * the import button and shows the add button only outside edit mode.
 */
package cn.vellelor.edu.ui.activity

import android.view.View

import cn.vellelor.edu.paint.R

class HorizontalFontManagerActivity : FontManagerActivity() {

    override fun onViewClick(viewId: Int) {
        super.onViewClick(viewId)
        if (viewId == R.id.tv_page_right) {
            getImportFontButton()?.visibility = View.GONE

            if (isEditMode()) {
                getAddFontButton()?.visibility = View.GONE
            } else {
                getAddFontButton()?.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_horizontal_font_manager
    }
}
