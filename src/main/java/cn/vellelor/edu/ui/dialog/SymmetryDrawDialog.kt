/*
 * A dialog for picking one of three symmetry modes, with its views filled in by xUtils @ViewInject
 * from the layout that getLayoutId names. Tapping an option row highlights that row's image,
 * resets the other two and records the choice in selectedMode. Confirm passes the recorded mode to
 * the listener and then dismisses; cancel only dismisses. initViews and onViewClick dereference
 * the views with !!, so they rely on injection having run first.
 */
package cn.vellelor.edu.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.vellelor.edu.paint.R
import cn.vellelor.edu.paint.view.AppBaseDialog

import org.xutils.view.annotation.ViewInject

class SymmetryDrawDialog(context: Context): AppBaseDialog(context) {

    @ViewInject(R.id.layout_no_symmetry) private var noSymmetryLayout: LinearLayout? = null
    @ViewInject(R.id.layout_horizontal_symmetry) private var horizontalSymmetryLayout: LinearLayout? = null
    @ViewInject(R.id.layout_vertical_symmetry) private var verticalSymmetryLayout: LinearLayout? = null

    @ViewInject(R.id.img_no_symmetry) private var noSymmetryImage: ImageView? = null
    @ViewInject(R.id.img_horizontal_symmetry) private var horizontalSymmetryImage: ImageView? = null
    @ViewInject(R.id.img_vertical_symmetry) private var verticalSymmetryImage: ImageView? = null


    @ViewInject(R.id.tv_dialog_yes) private var yesButton: TextView? = null
    @ViewInject(R.id.tv_dialog_no) private var noButton: TextView? = null

    /**
     * Optional; if it is never set, confirm just closes the dialog.
     */
    private var listener: OnSelectListener? = null

    // 0: no symmetry, 1: horizontal symmetry, 2: vertical symmetry
    private var selectedMode: Int = 0

    /**
     * Clicks are registered on the three row layouts and the two buttons, not on the image views,
     * so a selection reaches onViewClick through the row's id.
     */
    override fun initViews() {
        makeBackgroundTransparent()
        yesButton!!.setText(R.string.ok)
        noButton!!.setText(R.string.cancel)
        bindClickListeners(noSymmetryLayout, horizontalSymmetryLayout, verticalSymmetryLayout, noButton, yesButton)
    }

    /**
     * Each row branch leaves exactly one image with the selected background. This code sets no
     * highlight before the first tap, even though selectedMode starts at 0.
     */
    override fun onViewClick(viewId: Int) {
        when(viewId){
            R.id.layout_horizontal_symmetry -> {
                noSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                horizontalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_selected_bg)
                verticalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                selectedMode = 1
            }
            R.id.layout_no_symmetry -> {
                noSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_selected_bg)
                horizontalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                verticalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                selectedMode = 0
            }

            R.id.layout_vertical_symmetry -> {
                noSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                horizontalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_normal_bg)
                verticalSymmetryImage!!.setBackgroundResource(R.drawable.symmetry_item_selected_bg)
                selectedMode = 2
            }

            R.id.tv_dialog_no -> dismiss()

            // The stored mode is passed unchanged: for example, tapping the vertical row and then
            // confirm calls onSelect(2).
            R.id.tv_dialog_yes -> {
                listener?.onSelect(selectedMode)
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_symmetry_draw

    /**
     * Replaces any listener set earlier; only one is kept.
     */
    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    interface OnSelectListener{
        fun onSelect(mode: Int)
    }
}
