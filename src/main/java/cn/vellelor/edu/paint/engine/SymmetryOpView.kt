/*
 * Draws a dashed symmetry axis over the view, lets the user drag it along one direction, and
 * reports the result through OnOpListener. setMode picks a vertical (1) or horizontal (2) axis and
 * resets the geometry. onDraw then centres the axis on first use, adds the drag offset and, while
 * active, draws an outlined box with confirm and delete icons and stores their bounds.
 * onTouchEvent hit-tests against those stored bounds, so the buttons only respond after a draw.
 * Delete reports mode 0 with -1 coordinates, and confirm reports the current line endpoints.
 */
package cn.vellelor.edu.paint.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.vellelor.edu.paint.R
import cn.welrara.baselib.utils.BitmapUtils
import cn.welrara.baselib.utils.PixeUtils

class SymmetryOpView : View {
    //0: none, 1: vertical axis, 2: horizontal axis
    private var mode = 0
    /**
     * True while the box and icons are shown and touches are handled; setMode sets it, and delete
     * or confirm clear it.
     */
    private var active = false

    private var paint: Paint? = null

    //offset to origin line
    private var dragDx: Float = 0f
    private var dragDy: Float = 0f

    //delete and confirm button bounds
    private var deleteLeft: Float = 0f
    private var deleteRight: Float = 0f
    private var deleteTop: Float = 0f
    private var deleteBottom: Float = 0f
    private var confirmLeft: Float = 0f
    private var confirmRight: Float = 0f
    private var confirmTop: Float = 0f
    private var confirmBottom: Float = 0f

    /**
     * Outline rectangle around the line, recomputed on every active draw; isInsideBox uses it to
     * decide whether a drag starts.
     */
    private var boxLeft: Float = 0f
    private var boxTop: Float = 0f
    private var boxRight: Float = 0f
    private var boxBottom: Float = 0f

    /**
     * Holds one of the TOUCH_ constants, set on ACTION_DOWN; only TOUCH_DRAG lets ACTION_MOVE
     * shift the line.
     */
    private var touchState: Int = 0
    private var touchDownX = -1f
    private var touchDownY = -1f

    /**
     * Endpoints as last drawn, equal to the base plus the drag offset; confirm reports these.
     */
    private var lineStartX = -1f
    private var lineStartY = -1f
    private var lineEndX = -1f
    private var lineEndY = -1f
    /**
     * Endpoints before the current drag. A baseStartX below zero means unset, so the next draw
     * places them from axisPosition.
     */
    private var baseStartX = -1f
    private var baseStartY = -1f
    private var baseEndX = -1f
    private var baseEndY = -1f

    /**
     * Below zero means the next draw centres the axis across the view's height or width.
     */
    private var axisPosition: Float = -1f
    /**
     * Side length in pixels of both icons and of their tap areas (20dp).
     */
    private var opSize = 0

    private var deleteBitmap: Bitmap? = null
    private var confirmBitmap: Bitmap? = null
    private var listener: OnOpListener? = null

    /**
     * Bounds start at zero, so no point matches until an active draw has set them; the edges
     * themselves do not count.
     */
    private fun isOnConfirm(x: Float, y: Float): Boolean {
        return (x > confirmLeft
                && x < confirmRight
                && y > confirmTop
                && y < confirmBottom)
    }

    private fun isOnDelete(x: Float, y: Float): Boolean {
        return deleteLeft < x && deleteRight > x && deleteTop < y && deleteBottom > y
    }

    private fun isInsideBox(x: Float, y: Float): Boolean {
        return x > boxLeft && x < boxRight && y > boxTop && y < boxBottom
    }

    interface OnOpListener {
        fun onOpChanged(mode: Int, data: FloatArray)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initPaint()

        opSize = PixeUtils.dpToPx(org.xutils.x.app(), 20f)
        deleteBitmap = BitmapUtils.loadScaledResourceBitmap(org.xutils.x.app(), R.drawable.element_delete, opSize, opSize)

        confirmBitmap = BitmapUtils.loadScaledResourceBitmap(org.xutils.x.app(), R.drawable.element_confirm, opSize, opSize)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }


    /**
     * For example, in mode 2 on a 1080×1920 view, axisPosition becomes 960, and the base runs from
     * (offset, 960) to (1080 − offset, 960).
     */
    private fun drawSymmetryOverlay(canvas: Canvas?) {
        if (canvas == null) {
            return
        }

        if (mode == 0) {
            return
        }

        if (axisPosition < 0.0f) {
            if (mode == 2) {
                axisPosition = height * 1.0f / 2
            } else {
                axisPosition = width * 1.0f / 2
            }
        }

        paint!!.color = Color.BLACK
        paint!!.pathEffect = DashPathEffect(floatArrayOf(5f, 10f), 0f)
        paint!!.strokeWidth = 2f
        // Inset of the line's ends from the view edges.
        val offset = PixeUtils.dpToPx(context, 30f).toFloat()

        // Base endpoints are filled only once after setMode; later they change only when a drag
        // starts.
        if (baseStartX < 0.0f) {
            if (mode == 2) {
                baseStartX = offset
                baseStartY = axisPosition
                baseEndX = width * 1.0f - offset
                baseEndY = axisPosition
            } else {
                baseStartX = axisPosition
                baseStartY = offset
                baseEndX = axisPosition
                baseEndY = height * 1.0f - offset
            }
        }

        lineStartX = baseStartX + dragDx
        lineStartY = baseStartY + dragDy
        lineEndX = baseEndX + dragDx
        lineEndY = baseEndY + dragDy

        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint!!)

        // The same rectangle is stroked twice, first thick and black and then thinner and white,
        // giving a white frame with a black rim.
        if (active) {
            paint!!.strokeWidth = PixeUtils.dpToPx(context, 5f).toFloat()
            paint!!.color = Color.BLACK
            paint!!.pathEffect = null
            val padding = PixeUtils.dpToPx(context, 10f)

            boxLeft = lineStartX - padding
            boxTop = lineStartY - padding
            boxRight = lineEndX + padding
            boxBottom = lineEndY + padding

            // A vertical line has zero width, so the box gets 10dp more on each side; a horizontal
            // box keeps only the padding above and below.
            if (mode == 1) {
                boxLeft -= PixeUtils.dpToPx(context, 10f).toFloat()
                boxRight += PixeUtils.dpToPx(context, 10f).toFloat()
            }

            canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, paint!!)

            paint!!.color = Color.WHITE
            paint!!.strokeWidth = PixeUtils.dpToPx(context, 3f).toFloat()
            canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, paint!!)

            val deleteOffset = PixeUtils.dpToPx(context, 10f).toFloat()
            // lineStartY − padding equals boxTop, so the confirm icon sits over the top-right
            // corner, shifted 10dp up and left.
            confirmLeft = boxRight - deleteOffset
            confirmTop = lineStartY - padding - deleteOffset
            confirmRight = confirmLeft + opSize
            confirmBottom = confirmTop + opSize
            canvas.drawBitmap(confirmBitmap!!, confirmLeft, confirmTop, paint)

            // The delete icon sits the same way over the top-left corner.
            deleteLeft = boxLeft - deleteOffset
            deleteTop = lineStartY - padding - deleteOffset
            deleteRight = deleteLeft + opSize
            deleteBottom = deleteTop + opSize

            canvas.drawBitmap(deleteBitmap!!, deleteLeft, deleteTop, paint)
        }
    }

    private fun initPaint() {
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.isDither = true
        paint!!.color = Color.BLACK
        paint!!.pathEffect = DashPathEffect(floatArrayOf(5f, 10f), 0f)
        paint!!.strokeWidth = 2f
        paint!!.style = Paint.Style.STROKE
    }

    /**
     * Mode 0 hides the overlay and sends -1 coordinates. Any other mode clears the axis, base and
     * drag, so the next draw re-centres the line.
     */
    fun setMode(mode: Int) {
        this.mode = mode

        if (mode == 0) {
            active = false
            if (listener != null) {
                listener!!.onOpChanged(mode, floatArrayOf(-1f, -1f, -1f, -1f))
            }

            invalidate()
        } else {
            active = true
            // Chained assignments set all four endpoints to -1; the same pattern follows for the
            // drag and base values.
            lineStartX = -1f
            lineStartY = lineStartX
            lineEndX = lineStartY
            lineEndY = lineEndX
            dragDy = 0f
            dragDx = dragDy
            axisPosition = -1f
            baseStartX = -1f
            baseStartY = baseStartX
            baseEndX = baseStartY
            baseEndY = baseEndX
            invalidate()
        }
    }

    /**
     * Null, multi-pointer or inactive events go to the superclass; otherwise every event is
     * consumed, even outside the box.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }

        if (event.pointerCount > 1) {
            return super.onTouchEvent(event)
        }

        if (!active) {
            return super.onTouchEvent(event)
        }

        val action = event.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Delete is tested before confirm and the box because the icons overlap the box
                // corners.
                if (isOnDelete(event.x, event.y)) {
                    touchState = TOUCH_DELETE
                    // Setting mode to 0 makes the next draw show nothing.
                    active = false
                    mode = 0
                    invalidate()
                    if (listener != null) {
                        listener!!.onOpChanged(mode, floatArrayOf(-1f, -1f, -1f, -1f))
                    }
                } else if (isOnConfirm(event.x, event.y)) {
                    // Mode is kept, so the dashed line stays drawn without box or icons after
                    // confirming.
                    touchState = TOUCH_CONFIRM
                    active = false
                    invalidate()
                    if (listener != null) {
                        listener!!.onOpChanged(mode, floatArrayOf(lineStartX, lineStartY, lineEndX, lineEndY))
                    }
                } else if (isInsideBox(event.x, event.y)) {
                    touchDownX = event.x
                    touchDownY = event.y
                    touchState = TOUCH_DRAG
                    // Rebasing on the current line lets a new drag add to earlier ones. For
                    // example, a line moved to y=1060 becomes the base, and a later 50px move puts
                    // it at 1110.
                    baseStartX = lineStartX
                    baseStartY = lineStartY
                    baseEndX = lineEndX
                    baseEndY = lineEndY
                    dragDx = 0f
                    dragDy = 0f
                } else {
                    touchState = TOUCH_OUTSIDE
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchState != TOUCH_DRAG) {
                    return true
                }
                // Movement is limited to one axis: a horizontal line moves only up or down, and a
                // vertical line only sideways.
                if (mode == 2) {
                    dragDy = event.y - touchDownY
                    dragDx = 0f
                }else if (mode == 1) {
                    dragDx = event.x - touchDownX
                    dragDy = 0f
                }
                invalidate()
            }
            // Ending the gesture keeps the base and drag, so the line stays where it was dropped.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touchDownY = -1f
                touchDownX = -1f
                touchState = TOUCH_OUTSIDE
            }
            else -> {
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        drawSymmetryOverlay(canvas)
    }

    fun setOpListener(listener: OnOpListener) {
        this.listener = listener
    }


    companion object {

        /**
         * Touch targets recorded on ACTION_DOWN.
         */
        private val TOUCH_OUTSIDE = 0
        private val TOUCH_DELETE = 1
        private val TOUCH_CONFIRM = 2
        private val TOUCH_DRAG = 3
    }
}
