package com.bluefishapp.scanner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageView
import app.drawing.Stroke
import app.gesture.TwoFingerGestureDetector

/**
 * A zoomable image view that also draws. The image is fitted into the view and then panned and
 * zoomed through [touchMatrix]; one finger draws, and the finished stroke is handed to
 * [OnDrawListener.onPathCompleted] with its points in image coordinates. Every touch goes first to
 * [OnDrawListener.onShapeTouch], which hands it back to [handleTouch] when no shape takes it.
 */
class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    interface OnDrawListener {
        fun onDrawingStart(detector: TwoFingerGestureDetector?)
        fun onDrawingMove(detector: TwoFingerGestureDetector?)
        fun onDrawingEnd(detector: TwoFingerGestureDetector?)
        fun onPathCompleted(myPath: Stroke)
        fun onShapeTouch(v: View, event: MotionEvent, last: PointF, curr: PointF, pathPoints: ArrayList<PointF>)
    }

    /** Told of double taps besides the screen's own handling. */
    interface OnDoubleTapListener {
        fun onDoubleTap(event: MotionEvent?)
        fun onDoubleTapEvent(event: MotionEvent?)
    }

    interface OnTouchImageViewListener : OnDoubleTapListener {
        fun onFling(velocityX: Float, velocityY: Float)
        fun onScale(detector: ScaleGestureDetector)
        fun onScaleBegin(detector: ScaleGestureDetector)
        fun onScaleEnd(detector: ScaleGestureDetector)
        fun onSingleTapConfirmed(event: MotionEvent?)
    }

    enum class State { NONE, ZOOM, FLING, ANIMATE_ZOOM }

    /**
     * Maps image pixels to view pixels. It only ever holds a scale and a translation.
     */
    val touchMatrix = Matrix()
    /**
     * Kept in step with touchMatrix by applyMatrix; handleTouch and onDraw read the scale and
     * offset from it.
     */
    var floatMatrix: FloatArray? = FloatArray(9)
    val paint = Paint()
    /**
     * While true, one-finger moves draw and flings are not passed on. A touch down sets it.
     */
    var drawMode = true
    var zoomEnabled = true
    var state = State.NONE
    var fling: Fling? = null
    var doubleTapListener: OnDoubleTapListener? = null
    /** Scales relative to the fitted image: 1 shows the whole image. 0 for doubleTapScale means maxScale. */
    var currentScale = 1.0f
    var minScale = 1.0f
    var maxScale = 3.0f
    var doubleTapScale = 0.0f
    val actionTouch: TwoFingerGestureDetector

    private var ivBase: ImageView? = null
    private var drawListener: OnDrawListener? = null
    private var touchListener: OnTouchImageViewListener? = null
    private var mode = Stroke.Mode.LINE
    /**
     * In image pixels. It is stored in strokes as is and multiplied by the current scale for the
     * preview.
     */
    private var strokeWidth = 20
    private val last = PointF()
    private val curr = PointF()
    private val pathPoints = ArrayList<PointF>()
    private val livePath = Path()
    /**
     * Intrinsic size of the drawable last fitted, 0 until a fit succeeds. fixTrans and Fling
     * measure the scaled image from it.
     */
    private var fittedWidth = 0
    private var fittedHeight = 0

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            touchListener?.onScaleBegin(detector)
            // Returning true keeps the gesture going, so onScale and onScaleEnd follow.
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            touchListener?.onScale(detector)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            touchListener?.onScaleEnd(detector)
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            touchListener?.onSingleTapConfirmed(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            touchListener?.onDoubleTap(e)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            touchListener?.onDoubleTapEvent(e)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // one finger draws, so only a two-finger gesture (which ends draw mode) flings the image
            if (!drawMode) {
                touchListener?.onFling(velocityX, velocityY)
            }
            return true
        }
    })

    init {
        // MATRIX, so the drawable is placed by imageMatrix alone.
        scaleType = ScaleType.MATRIX
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth.toFloat()
        // The paint's colour and alpha are copied into every finished stroke.
        paint.color = Color.RED
        actionTouch = TwoFingerGestureDetector(context, object : TwoFingerGestureDetector.GestureListener {
            override fun onScaleBegin(detector: TwoFingerGestureDetector): Boolean {
                drawListener?.onDrawingStart(detector)
                return true
            }

            override fun onScale(detector: TwoFingerGestureDetector): Boolean {
                drawListener?.onDrawingMove(detector)
                return true
            }

            override fun onScaleEnd(detector: TwoFingerGestureDetector) {
                drawListener?.onDrawingEnd(detector)
            }

            override fun onMove(deltaX: Float, deltaY: Float) {
            }
        })
    }

    /**
     * A view beneath that is given the same matrix, so it pans and zooms with this image.
     */
    fun setIvBase(view: ImageView) {
        ivBase = view
    }

    fun setDrawListener(listener: OnDrawListener) {
        drawListener = listener
    }

    fun setOnTouchImageViewListener(listener: OnTouchImageViewListener) {
        touchListener = listener
    }

    fun setMode(mode: Stroke.Mode) {
        this.mode = mode
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Refits on every size change, which resets the zoom to 1.
        fitImage()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        // a new bitmap of the same size keeps the zoom; another size is fitted afresh
        if (bm != null && (bm.width != fittedWidth || bm.height != fittedHeight)) {
            fitImage()
        }
    }

    /** Centres the whole image in the view at the largest scale that shows all of it. */
    private fun fitImage() {
        // Nothing is fitted until there is a drawable, a laid-out view and a real intrinsic size.
        // A colour drawable reports -1.
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        fittedWidth = d.intrinsicWidth
        fittedHeight = d.intrinsicHeight
        // Example: a 2000 × 1000 image in a 1000 × 1000 view gets scale min(0.5, 1) = 0.5. That
        // makes it 1000 × 500, moved down (1000 − 500) / 2 = 250.
        val scale = Math.min(width.toFloat() / fittedWidth, height.toFloat() / fittedHeight)
        touchMatrix.setScale(scale, scale)
        touchMatrix.postTranslate((width - fittedWidth * scale) / 2, (height - fittedHeight * scale) / 2)
        // currentScale counts from here, so 1 always means this fitted size.
        currentScale = 1.0f
        applyMatrix()
    }

    private fun applyMatrix() {
        imageMatrix = touchMatrix
        ivBase?.imageMatrix = touchMatrix
        // Refreshed after every change, so touch handling and the preview read the current scale
        // and offset.
        touchMatrix.getValues(floatMatrix)
        invalidate()
        // the shapes over the image are drawn through the same matrix
        (parent as? ViewGroup)?.let { group -> for (i in 0 until group.childCount) group.getChildAt(i).invalidate() }
    }

    /** Keeps the image on screen: centred along an axis where it is smaller than the view, else edge to edge. */
    private fun fixTrans() {
        val values = FloatArray(9)
        touchMatrix.getValues(values)
        // Measures the image with the matrix's scale. While fittedWidth is still 0, the image's
        // origin is pulled to the view's centre.
        touchMatrix.postTranslate(fixTrans(values[Matrix.MTRANS_X], width.toFloat(), fittedWidth * values[Matrix.MSCALE_X]),
            fixTrans(values[Matrix.MTRANS_Y], height.toFloat(), fittedHeight * values[Matrix.MSCALE_Y]))
    }

    private fun fixTrans(trans: Float, viewSize: Float, contentSize: Float): Float {
        if (contentSize <= viewSize) {
            // Example: view 1000, content 600: the left edge goes to 200, whatever trans was.
            return (viewSize - contentSize) / 2 - trans
        }
        // Example: view 1000, content 1500, trans 100 moves by −100 to 0; trans −600 moves by 100
        // to −500.
        return Math.min(0.0f, Math.max(viewSize - contentSize, trans)) - trans
    }

    /** Pans the image by how far the two fingers' midpoint moved. */
    fun moveDrawing(detector: TwoFingerGestureDetector?) {
        if (detector == null) {
            return
        }
        // The midpoint's move in view pixels; fixTrans then keeps the image on screen.
        touchMatrix.postTranslate(detector.currMidX - detector.prevMidX, detector.currMidY - detector.prevMidY)
        fixTrans()
        applyMatrix()
    }

    /**
     * Zooms by [deltaScale] about the focus point, kept between minScale and maxScale; while a
     * pinch is going on it may overshoot them by a quarter, and [endScale] brings it back.
     */
    fun scaleImage(deltaScale: Float, focusX: Float, focusY: Float, stretchImageToSuper: Boolean) {
        // Example: with minScale 1 and maxScale 3, a pinch may range from 0.75 to 3.75.
        val lower = if (stretchImageToSuper) minScale * 0.75f else minScale
        val upper = if (stretchImageToSuper) maxScale * 1.25f else maxScale
        val origScale = currentScale
        // Clamped before the factor is taken, so the matrix moves only by the allowed amount and
        // stays in step with currentScale.
        currentScale = Math.max(lower, Math.min(upper, currentScale * deltaScale))
        val delta = currentScale / origScale
        // Scaling about the focus keeps the point under the fingers still, until fixTrans nudges
        // the image back on screen.
        touchMatrix.postScale(delta, delta, focusX, focusY)
        fixTrans()
        applyMatrix()
    }

    /**
     * Only records the state; the zoom itself comes through scaleImage.
     */
    fun beginScale(detector: ScaleGestureDetector) {
        state = State.ZOOM
    }

    fun endScale(detector: ScaleGestureDetector) {
        state = State.NONE
        // An overshoot left by a pinch springs back to the nearest limit, about the view's centre.
        val target = Math.max(minScale, Math.min(maxScale, currentScale))
        if (target != currentScale) {
            postOnAnimation(DoubleTapZoom(target, width / 2.0f, height / 2.0f, true))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // All three detectors see every event, whatever the draw listener then does with it.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        actionTouch.onTouchEvent(event)
        val listener = drawListener
        if (listener != null) {
            // With a draw listener, drawing happens only if the listener hands the touch back to
            // handleTouch.
            listener.onShapeTouch(this, event, last, curr, pathPoints)
        } else {
            handleTouch(this, event, last, curr, pathPoints)
        }
        // Returning true claims the whole gesture, so its later events come here.
        return true
    }

    /**
     * One finger draws: the points are shown as they come and kept in image coordinates; lifting
     * the finger hands them on as a [Stroke] in the current mode, colour and width. A second
     * finger ends draw mode and drops the points.
     */
    fun handleTouch(v: View, event: MotionEvent, last: PointF, curr: PointF, pathPoints: ArrayList<PointF>) {
        // Image point = (view point − translation) / scale. Example: scale 0.5 and translation (0,
        // 250) turn a touch at (100, 300) into (200, 100).
        val values = floatMatrix!!
        curr.set(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A touch down always starts a fresh stroke, dropping any points left unfinished.
                drawMode = true
                pathPoints.clear()
                pathPoints.add(PointF((curr.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X], (curr.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]))
                livePath.reset()
                livePath.moveTo(curr.x, curr.y)
            }
            // Moves with a second finger down add nothing. So does a move that had no down before
            // it.
            MotionEvent.ACTION_MOVE -> if (drawMode && pathPoints.isNotEmpty() && event.pointerCount == 1) {
                pathPoints.add(PointF((curr.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X], (curr.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]))
                livePath.lineTo(curr.x, curr.y)
            }
            MotionEvent.ACTION_UP -> {
                // A tap with no moves gives a two-point stroke: the down point and the up point.
                if (drawMode && pathPoints.isNotEmpty()) {
                    pathPoints.add(PointF((curr.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X], (curr.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]))
                    val stroke = Stroke(pathPoints, mode)
                    stroke.color = paint.color
                    // The paint's alpha, 0..255, as a float.
                    stroke.alpha = paint.alpha.toFloat()
                    stroke.strokeWidth = strokeWidth.toFloat()
                    // The width and the brush size both carry the image-pixel width.
                    stroke.brushSize = strokeWidth.toFloat()
                    pathPoints.clear()
                    livePath.reset()
                    // Called after the live path is cleared, so a redraw here shows no preview.
                    drawListener?.onPathCompleted(stroke)
                }
                // Cleared on every up, whether a stroke was made or not, so no points carry into
                // the next touch.
                pathPoints.clear()
                livePath.reset()
            }
        }
        // After this event, last holds its point, so the next event sees it as the previous one.
        last.set(curr)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawMode && !livePath.isEmpty) {
            // the stroke being drawn; the eraser shows as a light trace until it is applied
            val preview = Paint(paint)
            preview.style = Paint.Style.STROKE
            // livePath is in view pixels, so the width is scaled to match. Example: width 20 at
            // scale 0.5 draws 10 pixels wide.
            preview.strokeWidth = strokeWidth * floatMatrix!![Matrix.MSCALE_X]
            if (mode == Stroke.Mode.ERASE) {
                preview.xfermode = null
                // Half-transparent white, drawn with no transfer mode so it shows plainly over the
                // image.
                preview.color = 0x80ffffff.toInt()
            }
            canvas.drawPath(livePath, preview)
        }
    }

    /** Moves the image on after a two-finger fling, slowing down until it stops or meets an edge. */
    inner class Fling(velocityX: Int, velocityY: Int) : Runnable {
        private val scroller = OverScroller(context)
        private var currX: Int
        private var currY: Int

        init {
            state = State.FLING
            val values = FloatArray(9)
            touchMatrix.getValues(values)
            currX = values[Matrix.MTRANS_X].toInt()
            currY = values[Matrix.MTRANS_Y].toInt()
            // Example: view 1000 wide, image 1500 wide at the current scale: x may run from −500
            // to 0. A narrower image gets 0 to 0, and fixTrans recentres it.
            val minX = Math.min(0, width - (fittedWidth * values[Matrix.MSCALE_X]).toInt())
            val minY = Math.min(0, height - (fittedHeight * values[Matrix.MSCALE_Y]).toInt())
            scroller.fling(currX, currY, velocityX, velocityY, minX, Math.max(0, minX), minY, Math.max(0, minY))
        }

        /**
         * run then sees the scroller finished and stops on the next frame.
         */
        fun cancel() {
            state = State.NONE
            scroller.forceFinished(true)
        }

        override fun run() {
            // computeScrollOffset advances the scroller; the fling ends once it reports done.
            if (scroller.isFinished || !scroller.computeScrollOffset()) {
                state = State.NONE
                return
            }
            // Only the step since the last frame is applied, so the corrections fixTrans made to
            // the matrix are kept.
            touchMatrix.postTranslate((scroller.currX - currX).toFloat(), (scroller.currY - currY).toFloat())
            currX = scroller.currX
            currY = scroller.currY
            fixTrans()
            applyMatrix()
            postOnAnimation(this)
        }
    }

    /** Zooms smoothly to [targetScale] about the focus point over half a second. */
    inner class DoubleTapZoom(private val targetScale: Float, private val focusX: Float, private val focusY: Float,
                              private val stretchImageToSuper: Boolean) : Runnable {
        private val startTime = System.currentTimeMillis()
        /**
         * Taken when the runnable is made, not when it first runs.
         */
        private val startScale = currentScale
        private val interpolator = AccelerateDecelerateInterpolator()

        init {
            state = State.ANIMATE_ZOOM
        }

        override fun run() {
            // t runs from 0 to 1 over 500 ms.
            val t = Math.min(1.0f, (System.currentTimeMillis() - startTime) / 500.0f)
            val scale = startScale + interpolator.getInterpolation(t) * (targetScale - startScale)
            // scaleImage multiplies, so the target scale becomes a factor against the current one.
            // Example: going from 1.5 to 2.0 gives 2.0 / 1.5 ≈ 1.33. Working it out from
            // currentScale each frame means clamping causes no drift.
            scaleImage(scale / currentScale, focusX, focusY, stretchImageToSuper)
            if (t < 1.0f) {
                postOnAnimation(this)
            } else {
                state = State.NONE
            }
        }
    }
}
