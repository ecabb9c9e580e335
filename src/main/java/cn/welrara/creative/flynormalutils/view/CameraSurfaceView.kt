/*
 * A SurfaceView that sizes itself to cover the whole screen at a requested aspect ratio. onMeasure
 * starts from the screen size and enlarges one side to match the ratio, and layout centres that
 * size on the screen, so any overflow lies off-screen. setAspectRatio stores the ratio and
 * requests a new layout.
 */
package cn.welrara.creative.flynormalutils.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

import cn.welrara.baselib.utils.DeviceUtils

/**
 * Camera view, which will always fill the whole screen.
 */
class CameraSurfaceView: SurfaceView {

    /**
     * These stay 0 until setAspectRatio is called, and onMeasure then uses the plain screen size.
     */
    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    /**
     * Holds the size from the last onMeasure, which layout reads to centre the view.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    constructor(context: Context): super(context){
        initScreenSize(context)
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        initScreenSize(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        initScreenSize(context)
    }

    private fun initScreenSize(context: Context) {
        screenWidth = DeviceUtils.getScreenWidth(context)
        screenHeight = DeviceUtils.getScreenHeight(context)

    }

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    /**
     * Once a size is known, the bounds passed in are ignored. On a 1080x1920 screen with a
     * 1440x1920 measure, left = -180 and right = 1260.
     */
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        var left = l
        var top = t
        var right = r
        var bottom = b

        if(screenWidth > 0 && screenHeight > 0 && measuredWidth > 0 && measuredHeight > 0) {
            val w = measuredWidth
            val h = measuredHeight

            left = (screenWidth - w) / 2
            top = (screenHeight - h) / 2
            right = left + w
            bottom = top + h
        }
        super.layout(left, top, right, bottom)
    }

    /**
     * The result of super.onMeasure is replaced, so the parent's measure specs have no effect on
     * the final size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measuredWidth = screenWidth
        measuredHeight = screenHeight

        if(ratioWidth > 0 && ratioHeight > 0) {
            val w = ratioWidth
            val h = ratioHeight
            // Integer math on a 1080x1920 screen: at ratio 3:4, 1920*3/4 = 1440 > 1080, so the
            // width grows to 1440. At ratio 9:16, 1920*9/16 = 1080 is not larger, so the height
            // becomes 1080*16/9 = 1920.
            if (measuredWidth < measuredHeight * w / h) {
                measuredWidth = measuredHeight * w / h
            } else {
                measuredHeight = measuredWidth * h / w
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    companion object{
        private val TAG = CameraSurfaceView::class.java.simpleName
    }


}
