/*
 * Lets the user annotate a scanned page. The source image shows in ivBase, while freehand strokes,
 * erasing and shapes go into a separate editable overlay bitmap that pans and zooms with it;
 * confirming writes only that overlay to a PNG and returns its path. Each finished action becomes
 * a Stroke appended to pathList: freehand and erase strokes are drawn straight into overlayBitmap,
 * while arrows, lines, rectangles and circles become PathEditView children that stay editable
 * until deselection bakes them in. Undo and shape selection keep the overlay consistent by copying
 * overlayBackup again and replaying pathList in order. While a shape is selected and active, the
 * gesture callbacks step aside and onShapeTouch moves, resizes or deletes it instead.
 */
package com.scanlibrary.activity

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import app.pathedit.PathEditView
import app.files.adapter.ShapeAdapter
import app.drawing.Stroke
import app.gesture.TwoFingerGestureDetector
import app.scan.task2.OcrTask
import app.storage.FileSaver
import app.storage.FileUtils
import drawing.geometry.ShapeGeometry

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluefishapp.scanner.widget.TouchImageView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.scanlibrary.widget.MyRelativeLayout
import com.solutioncat.docscanner.R

import java.io.File
import java.io.FileOutputStream
import java.util.Stack

/**
 * Acts as the listener for its own buttons and seek bars, for the drawing view's touch, draw and
 * gesture callbacks, and for each PathEditView it creates, so every change of editing state passes
 * through the fields below.
 */
class DrawActivity : AppCompatActivity(), View.OnClickListener, TouchImageView.OnDrawListener,
    SeekBar.OnSeekBarChangeListener, TouchImageView.OnTouchImageViewListener, PathEditView.PathEditListener {

    /**
     * Decoded from imagePath and only shown in ivBase; its width and height also set
     * relativeLayout's clip size. Nothing in this class draws into it.
     */
    lateinit var srcBitmap: Bitmap
    /**
     * Mutable ARGB_8888 overlay that overlayCanvas targets and drawingImageView shows. Undo and
     * shape selection replace it with a fresh copy of overlayBackup, and each time the code
     * rebinds overlayCanvas and the view to the new bitmap along with it.
     */
    lateinit var overlayBitmap: Bitmap
    /**
     * The overlay as decoded from overlayPath, kept as the baseline every rebuild starts from; it
     * is only ever copied, never drawn on.
     */
    lateinit var overlayBackup: Bitmap
    /**
     * The shape currently shown with edit controls, or null. Gesture callbacks check both non-null
     * and active before deferring to shape editing, because undo sets active to false on a removed
     * shape without clearing this field.
     */
    var selectedShape: PathEditView? = null
    lateinit var shapeAdapter: ShapeAdapter
    /**
     * Every completed action in drawing order. The last entry is the newest or most recently
     * selected one, and it is the one undo removes. Rebuilds replay the list first to last, so an
     * erase stroke only clears what was drawn before it.
     */
    val pathList = ArrayList<Stroke>()
    /**
     * Strokes taken off by undo, newest on top. onPathCompleted clears it, so any new action drops
     * the redo history; onShapeDeleted does not push onto it.
     */
    val redoStack = Stack<Stroke>()
    /**
     * Bound with setBitmap to whatever overlayBitmap currently is; all baking of strokes and
     * shapes goes through it in bitmap pixel coordinates, not screen coordinates.
     */
    val overlayCanvas = Canvas()
    /**
     * Current ARGB brush colour, opaque red at start. sbOpacity rewrites its alpha, and it is
     * copied into an active shape's colour.
     */
    var brushColor = Color.parseColor("#ffff0000")
    /**
     * Brush width in image pixels, kept at sbSize progress plus 5; the starting 20 corresponds to
     * progress 15.
     */
    var brushWidth = 20
    /**
     * Brush width from before a shape took over the size bar, or -1 when none is saved.
     * onDrawShapeControls saves it on the first draw of a selection; onShapeDeselected and
     * onShapeDeleted restore it and reset to -1. Example: brush 20, a shape of width 40 is
     * selected, 20 is saved and the bar shows 35; deselecting puts the bar back at 15.
     */
    var savedBrushWidth = -1
    /**
     * Thin cyan stroke for the outline drawn around a selected shape; configured in onCreate.
     */
    val arrowPaint = Paint()
    var imagePath = ""
    /**
     * Path of the overlay image, derived from imagePath in onCreate.
     */
    var overlayPath = ""
    /**
     * Icons for the shape picker. Each index must match the mode that onItemSelected sets for the
     * same position: 0 pointed arrow, 1 squared arrow, 2 double arrow, 3 straight line, 4
     * rectangle, 5 circle.
     */
    val shapeIcons: ArrayList<Int> = arrayListOf(
        R.drawable.icb_pointed_arrow, R.drawable.icb_square_arrow,
        R.drawable.icb_double_arrow_2, R.drawable.icb_square_shape, R.drawable.icb_square, R.drawable.icb_circle
    )

    // The framework marks findViewById nullable; every id this screen looks up is in activity_draw.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Runs when a two-finger gesture begins on the drawing view: it resets the view's actionTouch
     * and turns drawMode off before the view starts moving the drawing.
     */
    override fun onDrawingStart(detector: TwoFingerGestureDetector?) {
        // While a shape is selected and active, touches belong to onShapeTouch, so this and the
        // other gesture callbacks return without acting.
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        val view = findViewById<TouchImageView>(R.id.drawingImageView)
        view.actionTouch.reset()
        view.drawMode = false
    }

    override fun onDrawingEnd(detector: TwoFingerGestureDetector?) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        findViewById<TouchImageView>(R.id.drawingImageView).actionTouch.reset()
    }

    /**
     * Pans the drawing through the view's moveDrawing.
     */
    override fun onDrawingMove(detector: TwoFingerGestureDetector?) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        findViewById<TouchImageView>(R.id.drawingImageView).moveDrawing(detector)
    }

    /**
     * Cancels any fling still running before it posts a new one, so only one Fling animates the
     * view at a time; the velocities are truncated to Int.
     */
    override fun onFling(velocityX: Float, velocityY: Float) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        val view = findViewById<TouchImageView>(R.id.drawingImageView)
        view.fling?.cancel()
        val fling = view.Fling(velocityX.toInt(), velocityY.toInt())
        view.postOnAnimation(fling)
        view.fling = fling
    }

    /**
     * Draws the selected shape and its controls in screen coordinates on the canvas it is given,
     * and syncs the seek bars to the shape. Points are stored in image pixels and mapped as image
     * * scale + translate: point (100, 50) at scale 2 with translation (30, 40) lands at (230,
     * 140). Width scales the same way, so a 20 px shape shown at scale 2 is 40 screen px thick.
     */
    override fun onDrawShapeControls(canvas: Canvas?, shape: PathEditView) {
        if (savedBrushWidth == -1) {
            savedBrushWidth = brushWidth
        }
        brushColor = shape.color
        // The brush takes the shape's colour. Setting a bar's progress fires onProgressChanged,
        // which rewrites brushColor's alpha and brushWidth and applies both to the active shape,
        // so the bars and brush follow the shape. sbSize is offset by 5 because onProgressChanged
        // adds the 5 back.
        findViewById<SeekBar>(R.id.sbOpacity).progress = Color.alpha(brushColor)
        findViewById<SeekBar>(R.id.sbSize).progress = shape.myPath!!.brushSize.toInt() - 5
        // Entries 2, 5 and 0 of floatMatrix serve as x translation, y translation and scale, the
        // same entries getTranslateX, getTranslateY and getScale read; one scale serves both axes.
        val translateX = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![2]
        val translateY = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![5]
        val scale = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![0]
        val start = PointF(shape.point1!!.x * scale + translateX, shape.point1!!.y * scale + translateY)
        val end = PointF(shape.point2!!.x * scale + translateX, shape.point2!!.y * scale + translateY)
        val height = shape.strokeWidth * scale
        val path = Path()
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = shape.color
        // Arrows are filled outlines built by ShapeGeometry, while the line, rectangle and circle
        // are stroked at the scaled width with round joins and caps. These match the paint choices
        // onShapeDeselected and the rebuild loops use for the same modes, so a shape looks the
        // same before and after it is baked.
        when (shape.mode) {
            Stroke.Mode.POINTED_TAIL_ARROW -> {
                path.set(ShapeGeometry.pointedArrowPath(start, end, height))
                paint.style = Paint.Style.FILL
            }
            Stroke.Mode.SQUARED_TAIL_ARROW -> {
                path.set(ShapeGeometry.squaredArrowPath(start, end, height))
                paint.style = Paint.Style.FILL
            }
            Stroke.Mode.DOUBLE_ENDED_ARROW -> {
                path.set(ShapeGeometry.doubleArrowPath(start, end, height))
                paint.style = Paint.Style.FILL
            }
            Stroke.Mode.STRAIGHT_LINE -> {
                path.moveTo(start.x, start.y)
                path.lineTo(end.x, end.y)
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = height
            }
            Stroke.Mode.RECTANGLE -> {
                path.addRect(ShapeGeometry.rectOf(start, end), Path.Direction.CW)
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = height
            }
            Stroke.Mode.CIRCLE -> {
                path.addOval(ShapeGeometry.rectOf(start, end), Path.Direction.CW)
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = height
            }
            else -> {
            }
        }
        canvas?.drawPath(path, paint)
        // first = delete handle, second = resize handle
        val handles: Pair<PointF, PointF>
        val deleteAngle: Float
        val resizeAngle: Float
        // onShapeTouch recomputes the handles with exactly these calls and offsets to hit-test
        // them, so both places must change together. A straight line offsets its handles by half
        // its thickness plus 30 px, arrows by a plain 30 px, and rectangles and circles use
        // rectHandles with the full scaled height. Every outline gets height * 3 as its width
        // argument.
        when (shape.mode) {
            Stroke.Mode.STRAIGHT_LINE -> {
                val halfHeight = height / 2
                handles = ShapeGeometry.lineHandles(start, end, halfHeight + 30.0f)
                val outline = ShapeGeometry.lineHandles(start, end, halfHeight)
                canvas?.drawPath(ShapeGeometry.outlinePath(outline.first, outline.second, height * 3, false), arrowPaint)
                // ShapeGeometry.angle is treated as radians and converted to degrees for
                // Canvas.rotate, so both icons turn with the shape's direction.
                deleteAngle = ShapeGeometry.angle(handles.first, handles.second) * 180 / Math.PI.toFloat()
                resizeAngle = deleteAngle
            }
            Stroke.Mode.RECTANGLE, Stroke.Mode.CIRCLE -> {
                handles = ShapeGeometry.rectHandles(start, end, height)
                canvas?.drawPath(ShapeGeometry.outlinePath(handles.first, handles.second, height * 3, true), arrowPaint)
                // For boxes the cross is left unrotated, since it is already drawn as an X, and
                // the resize arrow is turned 45 degrees so it lies along a diagonal.
                deleteAngle = 0.0f
                resizeAngle = 45.0f
            }
            else -> {
                handles = ShapeGeometry.lineHandles(start, end, 30.0f)
                canvas?.drawPath(ShapeGeometry.outlinePath(start, end, height * 3, false), arrowPaint)
                deleteAngle = ShapeGeometry.angle(handles.first, handles.second) * 180 / Math.PI.toFloat()
                resizeAngle = deleteAngle
            }
        }
        // Delete handle: a white disc with a dark gray cross. Resize handle: a dark gray disc with
        // a white double arrow. Both discs have radius 30, the same distance onShapeTouch accepts
        // as a hit.
        val handlePaint = Paint()
        handlePaint.isDither = true
        handlePaint.isAntiAlias = true
        handlePaint.style = Paint.Style.FILL
        handlePaint.color = Color.WHITE
        canvas?.drawCircle(handles.first.x, handles.first.y, 30.0f, handlePaint)
        handlePaint.color = ContextCompat.getColor(this, R.color.dark_gray)
        canvas?.drawCircle(handles.second.x, handles.second.y, 30.0f, handlePaint)
        handlePaint.style = Paint.Style.STROKE
        handlePaint.strokeWidth = 3.0f
        handlePaint.strokeCap = Paint.Cap.ROUND
        handlePaint.color = ContextCompat.getColor(this, R.color.dark_gray)
        // Each icon is drawn between save and restore with a rotation about its own handle centre,
        // so one icon's rotation never carries over to the other icon or to the caller's canvas.
        canvas?.save()
        canvas?.rotate(deleteAngle, handles.first.x, handles.first.y)
        if (canvas != null) {
            // cross mark on the delete handle
            val point = handles.first
            val crossPath = Path()
            // This is pi/4, so dx = dy = 15 * cos 45° ≈ 10.6: two diagonals, each 30 px long,
            // crossing at the handle centre.
            val angle = 0.7853982f.toDouble()
            val dy = Math.sin(angle).toFloat() * 15.0f
            val dx = Math.cos(angle).toFloat() * 15.0f
            crossPath.moveTo(point.x - dx, point.y - dy)
            crossPath.lineTo(point.x + dx, point.y + dy)
            crossPath.moveTo(point.x + dx, point.y - dy)
            crossPath.lineTo(point.x - dx, point.y + dy)
            canvas.drawPath(crossPath, handlePaint)
        }
        canvas?.restore()
        canvas?.save()
        canvas?.rotate(resizeAngle, handles.second.x, handles.second.y)
        handlePaint.color = ContextCompat.getColor(this, R.color.white)
        if (canvas != null) {
            // two-headed arrow on the resize handle
            val point = handles.second
            val arrowPath = Path()
            // The shaft runs 22.5 px either side of the centre; each head is two strokes reaching
            // back 7.5 px on each axis from its tip.
            val halfLength = 3 * 7.5f
            val left = PointF(point.x - halfLength, point.y)
            val right = PointF(point.x + halfLength, point.y)
            arrowPath.moveTo(left.x, left.y)
            arrowPath.lineTo(right.x, right.y)
            arrowPath.moveTo(left.x + 7.5f, left.y - 7.5f)
            arrowPath.lineTo(left.x, left.y)
            arrowPath.lineTo(left.x + 7.5f, left.y + 7.5f)
            arrowPath.moveTo(right.x - 7.5f, right.y - 7.5f)
            arrowPath.lineTo(right.x, right.y)
            arrowPath.lineTo(right.x - 7.5f, right.y + 7.5f)
            canvas.drawPath(arrowPath, handlePaint)
        }
        canvas?.restore()
    }

    /**
     * Gives PathEditView the current view scale through PathEditListener, read from the same
     * matrix entry onDrawShapeControls uses.
     */
    override fun getScale(): Float {
        return findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![0]
    }

    /**
     * Bakes a shape into overlayBitmap when editing ends. Unlike onDrawShapeControls it uses the
     * stored image-pixel points and the unscaled strokeWidth, because overlayCanvas draws in
     * bitmap pixels. selectedShape is cleared first, so gesture callbacks stop deferring at once.
     * The stroke stays in pathList, so later rebuilds draw it again from its Stroke.
     */
    override fun onShapeDeselected(shape: PathEditView) {
        selectedShape = null
        // Each mode draws with a fresh Paint. Arrows are filled; the line, rectangle and circle
        // are stroked at strokeWidth with round caps and joins. A mode outside these six draws
        // nothing, but the seek bars below are still restored.
        when (shape.mode) {
            Stroke.Mode.POINTED_TAIL_ARROW -> {
                val path = ShapeGeometry.pointedArrowPath(shape.point1!!, shape.point2!!, shape.strokeWidth)
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            Stroke.Mode.SQUARED_TAIL_ARROW -> {
                val path = ShapeGeometry.squaredArrowPath(shape.point1!!, shape.point2!!, shape.strokeWidth)
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            Stroke.Mode.DOUBLE_ENDED_ARROW -> {
                val path = ShapeGeometry.doubleArrowPath(shape.point1!!, shape.point2!!, shape.strokeWidth)
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            Stroke.Mode.STRAIGHT_LINE -> {
                val path = Path()
                path.moveTo(shape.point1!!.x, shape.point1!!.y)
                path.lineTo(shape.point2!!.x, shape.point2!!.y)
                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = shape.strokeWidth
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            Stroke.Mode.RECTANGLE -> {
                val path = Path()
                path.addRect(ShapeGeometry.rectOf(shape.point1!!, shape.point2!!), Path.Direction.CW)
                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = shape.strokeWidth
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            Stroke.Mode.CIRCLE -> {
                val path = Path()
                path.addOval(ShapeGeometry.rectOf(shape.point1!!, shape.point2!!), Path.Direction.CW)
                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = shape.strokeWidth
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = shape.color
                overlayCanvas.drawPath(path, paint)
                findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            }
            else -> {
            }
        }
        // brushColor was set to the shape's colour while its controls were drawn, so the brush
        // keeps that colour and alpha after deselection; only the width goes back to the saved
        // value.
        findViewById<SeekBar>(R.id.sbOpacity).progress = Color.alpha(brushColor)
        findViewById<SeekBar>(R.id.sbSize).progress = savedBrushWidth - 5
        savedBrushWidth = -1
    }

    /**
     * Removes a shape dismissed through its delete handle: its view leaves the layout and its
     * stroke leaves pathList. The overlay is not rebuilt here. The seek bars are restored as on
     * deselection, and undo is disabled once no strokes remain.
     */
    override fun onShapeDeleted(shape: PathEditView) {
        findViewById<SeekBar>(R.id.sbOpacity).progress = Color.alpha(brushColor)
        findViewById<SeekBar>(R.id.sbSize).progress = savedBrushWidth - 5
        savedBrushWidth = -1
        findViewById<MyRelativeLayout>(R.id.relativeLayout).removeView(shape)
        pathList.remove(shape.myPath)
        if (pathList.isEmpty()) {
            findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled = false
            findViewById<AppCompatImageButton>(R.id.btnUndo).alpha = 0.4f
        }
        selectedShape = null
        Log.wtf("close", pathList.size.toString())
    }

    /**
     * Back acts exactly like the cancel button, so it leaves tool mode first and the screen
     * second.
     */
    override fun onBackPressed() {
        findViewById<AppCompatImageView>(R.id.btnCancel).performClick()
    }

    /**
     * One handler serves every button. Cancel and OK work in two stages keyed on editScroll's
     * visibility: when it is visible they end the activity, otherwise they show it again, reselect
     * freehand drawing and hide the shape picker.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> {
                if (findViewById<LinearLayout>(R.id.editScroll).visibility == View.VISIBLE) {
                    setResult(RESULT_CANCELED)
                    finish()
                } else {
                    findViewById<LinearLayout>(R.id.editScroll).visibility = View.VISIBLE
                    // performClick runs the btnDraw branch below, which restores the freehand
                    // brush and clears the picker's selection.
                    findViewById<LinearLayout>(R.id.btnDraw).performClick()
                    if (findViewById<RecyclerView>(R.id.rvShape).visibility == View.VISIBLE) {
                        findViewById<RecyclerView>(R.id.rvShape).visibility = View.GONE
                    }
                }
            }
            R.id.btnOk -> {
                if (findViewById<LinearLayout>(R.id.editScroll).visibility == View.VISIBLE) {
                    // Saving runs through OcrTask's callbacks: onStart shows a progress dialog the
                    // user cannot dismiss, recognize writes the PNG, and onResult returns its path
                    // and finishes.
                    val task = OcrTask()
                    val progressDialog = ProgressDialog(this)
                    progressDialog.setMessage("Please wait...")
                    progressDialog.setCanceledOnTouchOutside(false)
                    progressDialog.setCancelable(false)
                    val resultIntent = Intent()
                    task.listener = object : OcrTask.Callback {
                        override fun onStart() {
                            progressDialog.show()
                            // A shape still being edited exists only as a view. Deselecting it
                            // here bakes it into overlayBitmap before the background save, so that
                            // it appears in the PNG. One that undo took away stays out.
                            if (selectedShape?.active == true) {
                                val shape = selectedShape
                                if (shape != null) {
                                    onShapeDeselected(shape)
                                }
                            }
                        }

                        override fun recognize(path: String?): String {
                            // Only overlayBitmap is written, not srcBitmap, and always to the same
                            // name in the app's files directory, so each save overwrites the
                            // previous one. PNG is lossless and Bitmap.compress ignores the
                            // quality value for it; alpha, including erased areas, is kept.
                            val file = File(filesDir, "asdf.png")
                            FileOutputStream(file).use { overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                            return file.absolutePath
                        }

                        // The result uses the same "tempPath" key that onCreate reads from its own
                        // intent.
                        override fun onResult(path: String?) {
                            resultIntent.putExtra("tempPath", path)
                            progressDialog.dismiss()
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        }
                    }
                    task.execute()
                } else {
                    findViewById<LinearLayout>(R.id.editScroll).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.btnDraw).performClick()
                    if (findViewById<RecyclerView>(R.id.rvShape).visibility == View.VISIBLE) {
                        findViewById<RecyclerView>(R.id.rvShape).visibility = View.GONE
                    }
                }
            }
            // Undo removes the newest stroke. A shape stroke also loses its view and its active
            // flag, which makes the gesture callbacks stop deferring to it even if it is still
            // selectedShape. Pixels already drawn cannot be subtracted, so the overlay is rebuilt
            // from scratch.
            R.id.btnUndo -> {
                if (pathList.isEmpty()) {
                    Toast.makeText(applicationContext, "No undo available!", Toast.LENGTH_SHORT).show()
                } else {
                    val poppedStroke = pathList.removeAt(pathList.size - 1)
                    if (poppedStroke.shape != null) {
                        findViewById<MyRelativeLayout>(R.id.relativeLayout).removeView(poppedStroke.shape)
                        poppedStroke.shape!!.active = false
                    }
                    redoStack.push(poppedStroke)
                    // One Paint is reused for every replayed stroke, so each branch sets xfermode
                    // itself: an ERASE stroke leaves CLEAR on the Paint, and any later stroke that
                    // did not reset it to null would erase too.
                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.isDither = true
                    paint.isFilterBitmap = true
                    // rebuild the overlay from the backup, replaying the remaining paths
                    val bitmap = overlayBackup.copy(Bitmap.Config.ARGB_8888, true)
                    overlayBitmap = bitmap
                    overlayCanvas.setBitmap(bitmap)
                    // Strokes replay oldest first at scale 1.0 in image pixels; shape strokes use
                    // only their first and last points. Order matters: a line followed by an erase
                    // across it ends up cleared where they cross, while an erase drawn before the
                    // line leaves the line intact.
                    for (stroke in pathList) {
                        paint.color = stroke.color
                        paint.strokeWidth = stroke.strokeWidth
                        when (stroke.tool) {
                            Stroke.Mode.LINE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                overlayCanvas.drawPath(stroke.toPath(1.0f), paint)
                            }
                            Stroke.Mode.ERASE -> {
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                overlayCanvas.drawPath(stroke.toPath(1.0f), paint)
                            }
                            Stroke.Mode.POINTED_TAIL_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.pointedArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.SQUARED_TAIL_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.squaredArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.DOUBLE_ENDED_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.doubleArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.STRAIGHT_LINE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.moveTo(stroke.points.first().x, stroke.points.first().y)
                                path.lineTo(stroke.points.last().x, stroke.points.last().y)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.RECTANGLE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.addRect(ShapeGeometry.rectOf(stroke.points.first(), stroke.points.last()), Path.Direction.CW)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.CIRCLE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.addOval(ShapeGeometry.rectOf(stroke.points.first(), stroke.points.last()), Path.Direction.CW)
                                overlayCanvas.drawPath(path, paint)
                            }
                            else -> {
                            }
                        }
                    }
                    findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
                    // Undo is disabled once the list empties, and redo is enabled because the
                    // stack now holds at least one stroke; the isEnabled checks leave buttons that
                    // already match untouched.
                    if (pathList.isEmpty() && findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled) {
                        findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled = false
                        findViewById<AppCompatImageButton>(R.id.btnUndo).alpha = 0.4f
                    }
                    if (!findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled) {
                        findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled = true
                        findViewById<AppCompatImageButton>(R.id.btnRedo).alpha = 1.0f
                    }
                }
            }
            // Redo takes back the newest undone stroke, and a shape regains its view and active
            // flag. The bitmap draw is skipped only when the stroke is the currently selected
            // shape, which is shown by its view and baked on deselection. Otherwise the stroke is
            // painted straight onto the current overlay without a rebuild, since it goes on top of
            // everything else.
            R.id.btnRedo -> {
                if (redoStack.empty()) {
                    Toast.makeText(applicationContext, "No redo available!", Toast.LENGTH_SHORT).show()
                } else {
                    val poppedStroke = redoStack.pop()
                    if (poppedStroke.shape != null) {
                        findViewById<MyRelativeLayout>(R.id.relativeLayout).addView(poppedStroke.shape)
                        poppedStroke.shape!!.active = true
                    }
                    val shape = poppedStroke.shape
                    if (shape == null || shape != selectedShape) {
                        // A fresh Paint per redo, so no xfermode carries over from earlier
                        // strokes; each branch still sets it explicitly.
                        val paint = Paint()
                        paint.isAntiAlias = true
                        paint.isDither = true
                        paint.isFilterBitmap = true
                        paint.color = poppedStroke.color
                        paint.strokeWidth = poppedStroke.strokeWidth
                        when (poppedStroke.tool) {
                            Stroke.Mode.LINE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                overlayCanvas.drawPath(poppedStroke.toPath(1.0f), paint)
                            }
                            Stroke.Mode.ERASE -> {
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                overlayCanvas.drawPath(poppedStroke.toPath(1.0f), paint)
                            }
                            Stroke.Mode.POINTED_TAIL_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.pointedArrowPath(poppedStroke.points.first(), poppedStroke.points.last(), poppedStroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.SQUARED_TAIL_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.squaredArrowPath(poppedStroke.points.first(), poppedStroke.points.last(), poppedStroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.DOUBLE_ENDED_ARROW -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.FILL
                                val path = ShapeGeometry.doubleArrowPath(poppedStroke.points.first(), poppedStroke.points.last(), poppedStroke.strokeWidth)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.STRAIGHT_LINE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.moveTo(poppedStroke.points.first().x, poppedStroke.points.first().y)
                                path.lineTo(poppedStroke.points.last().x, poppedStroke.points.last().y)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.RECTANGLE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.addRect(ShapeGeometry.rectOf(poppedStroke.points.first(), poppedStroke.points.last()), Path.Direction.CW)
                                overlayCanvas.drawPath(path, paint)
                            }
                            Stroke.Mode.CIRCLE -> {
                                paint.xfermode = null
                                paint.style = Paint.Style.STROKE
                                paint.strokeJoin = Paint.Join.ROUND
                                paint.strokeCap = Paint.Cap.ROUND
                                val path = Path()
                                path.addOval(ShapeGeometry.rectOf(poppedStroke.points.first(), poppedStroke.points.last()), Path.Direction.CW)
                                overlayCanvas.drawPath(path, paint)
                            }
                            else -> {
                            }
                        }
                        findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
                    }
                    // Appended last, matching its place on top of the overlay and making it the
                    // next stroke undo removes.
                    pathList.add(poppedStroke)
                    if (!findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled) {
                        findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled = true
                        findViewById<AppCompatImageButton>(R.id.btnUndo).alpha = 1.0f
                    }
                    if (redoStack.empty() && findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled) {
                        findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled = false
                        findViewById<AppCompatImageButton>(R.id.btnRedo).alpha = 0.4f
                    }
                }
            }
            // Freehand tool: clears any CLEAR xfermode the eraser left, restores the brush colour,
            // highlights Draw and dims Erase. A selectedPosition of -1 means no shape is picked;
            // the adapter refreshes only when that actually changes.
            R.id.btnDraw -> {
                findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.LINE)
                findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.STROKE
                findViewById<LinearLayout>(R.id.btnDraw).alpha = 1.0f
                findViewById<LinearLayout>(R.id.btnErase).alpha = 0.4f
                if (shapeAdapter.selectedPosition != -1) {
                    shapeAdapter.selectedPosition = -1
                    shapeAdapter.notifyDataSetChanged()
                }
            }
            R.id.btnErase -> {
                // Under PorterDuff CLEAR the source colour has no effect and every touched overlay
                // pixel becomes fully transparent.
                findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                findViewById<TouchImageView>(R.id.drawingImageView).paint.color = Color.WHITE
                findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.ERASE)
                findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.STROKE
                findViewById<LinearLayout>(R.id.btnDraw).alpha = 0.4f
                findViewById<LinearLayout>(R.id.btnErase).alpha = 1.0f
                if (shapeAdapter.selectedPosition != -1) {
                    shapeAdapter.selectedPosition = -1
                    shapeAdapter.notifyDataSetChanged()
                }
            }
            // The picker opens on the current brush colour; only its positive button applies a
            // choice.
            R.id.btnColor -> {
                ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(brushColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                    .setOnColorSelectedListener(NoOpColorSelectedListener)
                    .setPositiveButton("ok", object : ColorPickerClickListener {
                    override fun onClick(dialog: DialogInterface?, color: Int, allColors: Array<Int>?) {
                        brushColor = color
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        updateBrushPreview()
                        if (selectedShape != null && selectedShape!!.active) {
                            selectedShape?.color = brushColor
                            selectedShape?.myPath?.color = brushColor
                            selectedShape?.invalidate()
                        }
                        // Setting sbOpacity to the picked colour's alpha fires onProgressChanged,
                        // which rebuilds brushColor with that same alpha, so the bar and the brush
                        // agree.
                        findViewById<SeekBar>(R.id.sbOpacity).progress = Color.alpha(brushColor)
                    }
                    })
                    .setNegativeButton("cancel") { _, _ -> }
                    .build().show()
            }
        }
    }

    /**
     * Sets up the listeners, loads both bitmaps from the path passed in the intent, ties the
     * overlay to the canvas and the drawing view, and wires up the shape picker. The intent must
     * carry a "tempPath" extra; without one, the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw)
        findViewById<LinearLayout>(R.id.btnColor).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnDraw).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnErase).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btnCancel).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btnUndo).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btnRedo).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btnOk).setOnClickListener(this)
        // The banner is requested only when FileSaver is not saving and a network is available,
        // and its layout becomes visible only after an ad has loaded.
        if (!FileSaver.saving && FileUtils.isNetworkConnected(this)) {
            val request = AdRequest.Builder().build()
            findViewById<AdView>(R.id.bannerAdView).loadAd(request)
            findViewById<AdView>(R.id.bannerAdView).setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    findViewById<LinearLayout>(R.id.bannerAdLayout).visibility = View.VISIBLE
                }
            })
        }
        // Dark status bar icons on API 23 and later, where this flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        imagePath = intent.getStringExtra("tempPath")!!
        // The overlay sits beside the image with a .png extension: "/a/page.jpg" gives
        // "/a/page.png". With no dot in the path, substringBeforeLast returns the whole string, so
        // "/a/page" gives "/a/page.png", and a .png input maps to itself.
        overlayPath = imagePath.substringBeforeLast(".") + ".png"
        srcBitmap = BitmapFactory.decodeFile(imagePath)
        // BitmapFactory returns an immutable bitmap unless told otherwise, and a Canvas needs a
        // mutable one. So drawing happens on an ARGB_8888 copy, and the decoded original stays as
        // the baseline for rebuilds.
        overlayBackup = BitmapFactory.decodeFile(overlayPath)
        overlayBitmap = overlayBackup.copy(Bitmap.Config.ARGB_8888, true)
        findViewById<ImageView>(R.id.ivBase).setImageBitmap(srcBitmap)
        findViewById<ImageView>(R.id.ivBase).scaleType = ImageView.ScaleType.MATRIX
        findViewById<TouchImageView>(R.id.drawingImageView).setIvBase(findViewById<ImageView>(R.id.ivBase))
        // ivBase is given the drawing view's touchMatrix, so both images start with the same
        // transform and the overlay lines up with the page.
        findViewById<ImageView>(R.id.ivBase).imageMatrix = findViewById<TouchImageView>(R.id.drawingImageView).touchMatrix
        overlayCanvas.setBitmap(overlayBitmap)
        findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
        findViewById<TouchImageView>(R.id.drawingImageView).setDrawListener(this)
        findViewById<TouchImageView>(R.id.drawingImageView).setOnTouchImageViewListener(this)
        // relativeLayout hosts the shape views; it receives the drawing view and the source
        // image's pixel size.
        findViewById<MyRelativeLayout>(R.id.relativeLayout).touchImage = findViewById<TouchImageView>(R.id.drawingImageView)
        findViewById<MyRelativeLayout>(R.id.relativeLayout).clipWidth = srcBitmap.width
        findViewById<MyRelativeLayout>(R.id.relativeLayout).clipHeight = srcBitmap.height
        // Both history buttons start disabled and dimmed to 0.4 alpha, the same look used whenever
        // a history is empty.
        findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled = false
        findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled = false
        findViewById<AppCompatImageButton>(R.id.btnUndo).alpha = 0.4f
        findViewById<AppCompatImageButton>(R.id.btnRedo).alpha = 0.4f
        findViewById<AppCompatImageButton>(R.id.btnUndo).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btnRedo).setOnClickListener(this)
        arrowPaint.style = Paint.Style.STROKE
        arrowPaint.color = Color.CYAN
        arrowPaint.isAntiAlias = true
        arrowPaint.strokeWidth = 1.0f
        updateBrushPreview()
        findViewById<SeekBar>(R.id.sbSize).setOnSeekBarChangeListener(this)
        findViewById<SeekBar>(R.id.sbOpacity).setOnSeekBarChangeListener(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvShape).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvShape).setHasFixedSize(true)
        shapeAdapter = ShapeAdapter(shapeIcons)
        // Picking a shape dims both Draw and Erase, marks the item, and sets the drawing view to
        // that shape's mode with no xfermode and the brush colour. Arrows are filled and the other
        // three shapes are stroked, matching how they are baked. A position outside 0 to 5 only
        // changes the highlight.
        shapeAdapter.selectionListener = object : ShapeAdapter.OnShapeSelectedListener {
            override fun onItemSelected(position: Int) {
                findViewById<LinearLayout>(R.id.btnDraw).alpha = 0.4f
                findViewById<LinearLayout>(R.id.btnErase).alpha = 0.4f
                shapeAdapter.selectedPosition = position
                shapeAdapter.notifyDataSetChanged()
                when (position) {
                    0 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.POINTED_TAIL_ARROW)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.FILL
                    }
                    1 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.SQUARED_TAIL_ARROW)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.FILL
                    }
                    2 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.DOUBLE_ENDED_ARROW)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.FILL
                    }
                    3 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.STRAIGHT_LINE)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.STROKE
                    }
                    4 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.RECTANGLE)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.STROKE
                    }
                    5 -> {
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.xfermode = null
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                        findViewById<TouchImageView>(R.id.drawingImageView).setMode(Stroke.Mode.CIRCLE)
                        findViewById<TouchImageView>(R.id.drawingImageView).paint.style = Paint.Style.STROKE
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvShape).adapter = shapeAdapter
    }

    /**
     * Double-tap zoom, which works only when the view has zoom enabled. After the view's own
     * listener has seen the event, and only while the view is in State.NONE, the zoom toggles: at
     * minScale it goes to doubleTapScale, or to maxScale when doubleTapScale is 0; at any other
     * scale it returns to minScale. With min 1, max 3 and doubleTapScale 0, a tap at scale 1 zooms
     * to 3 and a tap at 1.5 returns to 1.
     */
    override fun onDoubleTap(event: MotionEvent?) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        val view = findViewById<TouchImageView>(R.id.drawingImageView)
        if (event != null && view.zoomEnabled) {
            view.doubleTapListener?.onDoubleTap(event)
            if (view.state == TouchImageView.State.NONE) {
                val doubleTapScale = if (view.doubleTapScale == 0.0f) view.maxScale else view.doubleTapScale
                val targetScale = if (view.currentScale == view.minScale) doubleTapScale else view.minScale
                view.postOnAnimation(view.DoubleTapZoom(targetScale, event.x, event.y, false))
            }
        }
    }

    /**
     * Passes the rest of the double-tap sequence to the view's listener, if it has one.
     */
    override fun onDoubleTapEvent(event: MotionEvent?) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        findViewById<TouchImageView>(R.id.drawingImageView).doubleTapListener?.onDoubleTapEvent(event)
    }

    /**
     * Both bars act on the brush and, while a shape is active, on that shape too. Size maps
     * progress p to width p + 5, so 0 gives 5 and 35 gives 40. Opacity replaces only the alpha:
     * progress 128 on 0xFFFF0000 gives 0x80FF0000. These also fire on programmatic changes, which
     * is how selecting and deselecting a shape moves the brush.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.sbSize -> {
                brushWidth = progress + 5
                findViewById<TouchImageView>(R.id.drawingImageView).paint.strokeWidth = brushWidth.toFloat()
                findViewById<TouchImageView>(R.id.drawingImageView).setStrokeWidth(brushWidth)
                updateBrushPreview()
                if (selectedShape != null && selectedShape!!.active) {
                    // For shapes, strokeWidth and the path's brushSize and strokeWidth are kept equal, because
                    // different code paths read different ones of them.
                    selectedShape?.strokeWidth = brushWidth.toFloat()
                    selectedShape?.myPath?.brushSize = brushWidth.toFloat()
                    selectedShape?.myPath?.strokeWidth = brushWidth.toFloat()
                    selectedShape?.invalidate()
                }
            }
            R.id.sbOpacity -> {
                brushColor = Color.argb(progress, Color.red(brushColor), Color.green(brushColor), Color.blue(brushColor))
                findViewById<TouchImageView>(R.id.drawingImageView).paint.color = brushColor
                updateBrushPreview()
                if (selectedShape != null && selectedShape!!.active) {
                    selectedShape?.color = brushColor
                    selectedShape?.myPath?.color = brushColor
                    selectedShape?.invalidate()
                }
            }
        }
    }

    /**
     * Pinch zoom about the gesture's focus point through scaleImage.
     */
    override fun onScale(detector: ScaleGestureDetector) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        val view = findViewById<TouchImageView>(R.id.drawingImageView)
        Log.wtf("zoom", "scale")
        view.scaleImage(detector.scaleFactor, detector.focusX, detector.focusY, true)
    }

    /**
     * Unlike onScale and onScaleEnd, this has no early return: beginScale runs even while a shape
     * is active, and the log only records the case where no shape is active.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector) {
        if (selectedShape == null || !selectedShape!!.active) {
            Log.wtf("onScaleBegin", "selected shape null = ${selectedShape == null}")
        }
        findViewById<TouchImageView>(R.id.drawingImageView).beginScale(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (selectedShape != null && selectedShape!!.active) {
            return
        }
        findViewById<TouchImageView>(R.id.drawingImageView).endScale(detector)
    }

    /**
     * Selects the shape under a single tap. The tap is in screen coordinates, so each shape's
     * endpoints are mapped to the screen first. A rectangle or circle is hit when the tap falls
     * inside the box spanned by its two points. Any other shape is hit when the tap projects onto
     * its segment within 1.5 times its scaled width: width 20 at scale 2 allows 60 px. The current
     * selection is skipped, and only the first hit counts.
     */
    override fun onSingleTapConfirmed(event: MotionEvent?) {
        if (event == null) {
            return
        }
        val touch = PointF(event.x, event.y)
        val translateX = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![2]
        val translateY = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![5]
        val scale = findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![0]
        // topmost shape first
        for (i in pathList.size - 1 downTo 0) {
            val shape = pathList[i].shape
            if (shape != null && shape != selectedShape) {
                val start = PointF(shape.point1!!.x * scale + translateX, shape.point1!!.y * scale + translateY)
                val end = PointF(shape.point2!!.x * scale + translateX, shape.point2!!.y * scale + translateY)
                val height = shape.strokeWidth * scale
                val projection = ShapeGeometry.projectOnLine(touch, start, end)
                val mode = shape.mode
                if ((mode == Stroke.Mode.CIRCLE || shape.mode == Stroke.Mode.RECTANGLE)
                    && ShapeGeometry.isInside(touch, ShapeGeometry.rectOf(start, end))) {
                    onShapeSelected(shape)
                    selectedShape?.invalidate()
                    return
                }
                if (shape.mode != Stroke.Mode.CIRCLE && shape.mode != Stroke.Mode.RECTANGLE
                    && ShapeGeometry.isOnSegment(projection, start, end)
                    && ShapeGeometry.distance(touch, projection) <= height * 3 / 2) {
                    onShapeSelected(shape)
                    selectedShape?.invalidate()
                    return
                }
            }
        }
    }

    /**
     * Shows the brush preview while a bar is dragged, but only when editScroll is visible;
     * onStopTrackingTouch hides it again.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (findViewById<LinearLayout>(R.id.editScroll).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivBrush).visibility = View.VISIBLE
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (findViewById<ImageView>(R.id.ivBrush).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivBrush).visibility = View.INVISIBLE
        }
    }

    /**
     * Puts a shape into edit mode. The previous selection only loses inEdit; its stroke stays in
     * pathList, so the rebuild below paints it into the overlay. The new shape's stroke is taken
     * out before the rebuild so it is not shown twice, as pixels and as its view. It is then
     * appended last, so it counts as the newest stroke for undo and comes first in tap order.
     * Selecting the already selected shape does nothing.
     */
    override fun onShapeSelected(shape: PathEditView) {
        if (shape != selectedShape) {
            selectedShape?.inEdit = false
            selectedShape?.invalidate()
            shape.inEdit = true
            selectedShape = shape
            pathList.remove(shape.myPath)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.isFilterBitmap = true
            // rebuild the overlay from the backup without the selected shape
            val bitmap = overlayBackup.copy(Bitmap.Config.ARGB_8888, true)
            overlayBitmap = bitmap
            overlayCanvas.setBitmap(bitmap)
            // The same replay rules as undo, including resetting xfermode on the shared Paint
            // after an erase stroke.
            for (stroke in pathList) {
                paint.color = stroke.color
                paint.strokeWidth = stroke.strokeWidth
                when (stroke.tool) {
                    Stroke.Mode.LINE -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.strokeCap = Paint.Cap.ROUND
                        overlayCanvas.drawPath(stroke.toPath(1.0f), paint)
                    }
                    Stroke.Mode.ERASE -> {
                        paint.style = Paint.Style.STROKE
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.strokeCap = Paint.Cap.ROUND
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        overlayCanvas.drawPath(stroke.toPath(1.0f), paint)
                    }
                    Stroke.Mode.POINTED_TAIL_ARROW -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.FILL
                        val path = ShapeGeometry.pointedArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                        overlayCanvas.drawPath(path, paint)
                    }
                    Stroke.Mode.SQUARED_TAIL_ARROW -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.FILL
                        val path = ShapeGeometry.squaredArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                        overlayCanvas.drawPath(path, paint)
                    }
                    Stroke.Mode.DOUBLE_ENDED_ARROW -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.FILL
                        val path = ShapeGeometry.doubleArrowPath(stroke.points.first(), stroke.points.last(), stroke.strokeWidth)
                        overlayCanvas.drawPath(path, paint)
                    }
                    Stroke.Mode.STRAIGHT_LINE -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.strokeCap = Paint.Cap.ROUND
                        val path = Path()
                        path.moveTo(stroke.points.first().x, stroke.points.first().y)
                        path.lineTo(stroke.points.last().x, stroke.points.last().y)
                        overlayCanvas.drawPath(path, paint)
                    }
                    Stroke.Mode.RECTANGLE -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.strokeCap = Paint.Cap.ROUND
                        val path = Path()
                        path.addRect(ShapeGeometry.rectOf(stroke.points.first(), stroke.points.last()), Path.Direction.CW)
                        overlayCanvas.drawPath(path, paint)
                    }
                    Stroke.Mode.CIRCLE -> {
                        paint.xfermode = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.strokeCap = Paint.Cap.ROUND
                        val path = Path()
                        path.addOval(ShapeGeometry.rectOf(stroke.points.first(), stroke.points.last()), Path.Direction.CW)
                        overlayCanvas.drawPath(path, paint)
                    }
                    else -> {
                    }
                }
            }
            findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
            pathList.add(shape.myPath!!)
        }
    }

    /**
     * Receives each finished stroke from the drawing view. The Paint is copied, so setting its
     * width or xfermode here leaves the view's own paint alone. Freehand strokes are drawn at once
     * with the view's current settings; erase strokes use CLEAR to make the pixels they touch
     * transparent.
     */
    override fun onPathCompleted(myPath: Stroke) {
        val paint = Paint(findViewById<TouchImageView>(R.id.drawingImageView).paint)
        paint.strokeWidth = myPath.strokeWidth
        when (myPath.tool) {
            Stroke.Mode.LINE -> {
                overlayCanvas.drawPath(myPath.toPath(1.0f), paint)
            }
            Stroke.Mode.ERASE -> {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                overlayCanvas.drawPath(myPath.toPath(1.0f), paint)
            }
            else -> {
                // shapes stay editable as separate views until deselected
                val shape = PathEditView(this)
                // The shape takes the stroke's first and last points, width and colour, and points
                // to the stroke through myPath while the stroke points back through shape; undo,
                // redo, selection and deletion follow these links. The new shape becomes
                // selectedShape directly, without going through onShapeSelected.
                shape.point1 = myPath.points.first()
                shape.point2 = myPath.points.last()
                shape.mode = myPath.tool
                shape.strokeWidth = myPath.strokeWidth
                shape.color = myPath.color
                shape.listener = this
                shape.myPath = myPath
                selectedShape = shape
                myPath.shape = shape
                findViewById<MyRelativeLayout>(R.id.relativeLayout).addView(shape)
            }
        }
        // Every completed action, shape or not, joins pathList, enables undo and clears the redo
        // history.
        findViewById<TouchImageView>(R.id.drawingImageView).setImageBitmap(overlayBitmap)
        pathList.add(myPath)
        if (!findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled) {
            findViewById<AppCompatImageButton>(R.id.btnUndo).isEnabled = true
            findViewById<AppCompatImageButton>(R.id.btnUndo).alpha = 1.0f
        }
        if (findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled) {
            findViewById<AppCompatImageButton>(R.id.btnRedo).isEnabled = false
            findViewById<AppCompatImageButton>(R.id.btnRedo).alpha = 0.4f
        }
        redoStack.clear()
    }

    /**
     * PathEditListener query for the y translation, read from the same matrix entry as elsewhere.
     */
    override fun getTranslateY(): Float {
        return findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![5]
    }

    /**
     * Routes touches on the drawing area. With an active selected shape, every event goes to that
     * shape and the method returns; otherwise the view's handleTouch does the drawing. Handles are
     * recomputed with the same ShapeGeometry calls and offsets that onDrawShapeControls draws them
     * with, so the hit spots match what the user sees.
     */
    override fun onShapeTouch(v: View, event: MotionEvent, last: PointF, curr: PointF, pathPoints: ArrayList<PointF>) {
        if (selectedShape != null && selectedShape!!.active) {
            val shape = selectedShape
            if (shape != null) {
                val touch = PointF(event.x, event.y)
                // These come from the shape's listener, which is this activity for shapes created
                // in onPathCompleted, so they are the same matrix values used everywhere else.
                val translateX = shape.listener!!.getTranslateX()
                val translateY = shape.listener!!.getTranslateY()
                val scale = shape.listener!!.getScale()
                val start = PointF(shape.point1!!.x * scale + translateX, shape.point1!!.y * scale + translateY)
                val end = PointF(shape.point2!!.x * scale + translateX, shape.point2!!.y * scale + translateY)
                val height = shape.strokeWidth * scale
                val resizeHandle: PointF
                val deleteHandle: PointF
                when (shape.mode) {
                    Stroke.Mode.STRAIGHT_LINE -> {
                        val handles = ShapeGeometry.lineHandles(start, end, height / 2 + 30.0f)
                        resizeHandle = handles.second
                        deleteHandle = handles.first
                    }
                    Stroke.Mode.RECTANGLE, Stroke.Mode.CIRCLE -> {
                        val handles = ShapeGeometry.rectHandles(start, end, height)
                        resizeHandle = handles.second
                        deleteHandle = handles.first
                    }
                    else -> {
                        val handles = ShapeGeometry.lineHandles(start, end, 30.0f)
                        resizeHandle = handles.second
                        deleteHandle = handles.first
                    }
                }
                val projection = ShapeGeometry.projectOnLine(touch, start, end)
                // action and actionMasked equals actionMasked, because actionMasked is action with
                // the pointer-index bits cleared; so a second finger's ACTION_POINTER_DOWN matches
                // below whatever its index.
                when (event.action and event.actionMasked) {
                    // On the first finger, the checks run in order: resize handle, then delete
                    // handle, then the shape's body. The handles count only while inEdit and
                    // within their 30 px radius. A body hit starts panning and selects the shape
                    // again; a miss ends editing, baking the shape if it was in edit. lastPoint is
                    // set only when empty, so an unfinished gesture keeps its anchor.
                    MotionEvent.ACTION_DOWN -> {
                        if (shape.inEdit && ShapeGeometry.distance(touch, resizeHandle) <= 30.0f) {
                            shape.shouldModify = true
                            if (shape.lastPoint == null) {
                                shape.lastPoint = PointF(touch.x, touch.y)
                            }
                        } else if (shape.inEdit && ShapeGeometry.distance(touch, deleteHandle) <= 30.0f) {
                            shape.listener?.onShapeDeleted(shape)
                        } else {
                            val mode = shape.mode
                            if ((mode == Stroke.Mode.CIRCLE || mode == Stroke.Mode.RECTANGLE)
                                && ShapeGeometry.isInside(touch, ShapeGeometry.rectOf(start, end))) {
                                shape.pan = true
                                if (shape.lastPoint == null) {
                                    shape.lastPoint = PointF(touch.x, touch.y)
                                }
                                shape.listener?.onShapeSelected(shape)
                            } else {
                                val currentMode = shape.mode
                                if (currentMode != Stroke.Mode.CIRCLE && currentMode != Stroke.Mode.RECTANGLE
                                    && ShapeGeometry.isOnSegment(projection, start, end)
                                    && ShapeGeometry.distance(touch, projection) <= height * 3 / 2) {
                                    shape.pan = true
                                    if (shape.lastPoint == null) {
                                        shape.lastPoint = PointF(touch.x, touch.y)
                                    }
                                    shape.listener?.onShapeSelected(shape)
                                } else {
                                    if (shape.inEdit) {
                                        shape.listener?.onShapeDeselected(shape)
                                    }
                                    shape.inEdit = false
                                }
                            }
                        }
                    }
                    // Any lifted finger ends resizing and panning and clears the anchor for the
                    // next ACTION_DOWN.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        shape.pan = false
                        shape.shouldModify = false
                        shape.lastPoint = null
                        shape.pointerDown = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        Log.wtf("zoom", "move")
                        // Moves are ignored once a second finger has come down, until ACTION_UP or
                        // ACTION_POINTER_UP clears the flag.
                        if (!shape.pointerDown) {
                            val inEdit = shape.inEdit
                            if (inEdit && shape.shouldModify) {
                                // keep the resize handle under the finger
                                val newEnd: PointF = when (shape.mode) {
                                    Stroke.Mode.STRAIGHT_LINE -> ShapeGeometry.extendPoint(start, touch, height / 2 + 30.0f)
                                    // For boxes the end is pulled back from the touch toward start
                                    // by hypot(h/2, h/2) = h/2 * sqrt 2 on each axis. With height
                                    // 40 the offset is about 28.3, so a touch at (300, 300) with
                                    // start at (100, 100) gives an end at (271.7, 271.7).
                                    Stroke.Mode.RECTANGLE, Stroke.Mode.CIRCLE -> {
                                        val half = (height / 2).toDouble()
                                        val offset = Math.hypot(half, half).toFloat()
                                        val x = if (start.x < touch.x) touch.x - offset else touch.x + offset
                                        val y = if (start.y < touch.y) touch.y - offset else touch.y + offset
                                        PointF(x, y)
                                    }
                                    else -> ShapeGeometry.extendPoint(start, touch, 30.0f)
                                }
                                // Converts screen back to image pixels as (screen - translate) /
                                // scale: an end at x 500 with translation 100 and scale 2 is
                                // stored as 200. Only point2 changes, so resizing keeps the start
                                // fixed.
                                shape.point2!!.x = (newEnd.x - translateX) / scale
                                shape.point2!!.y = (newEnd.y - translateY) / scale
                            } else if (inEdit && shape.pan) {
                                // Panning moves both points by the finger delta divided by scale,
                                // so the shape tracks the finger at any zoom: 30 screen px at
                                // scale 2 is 15 image px. The anchor then moves to the touch, so
                                // the next delta only counts new movement.
                                val lastPoint = shape.lastPoint
                                if (lastPoint == null) {
                                    shape.lastPoint = PointF(touch.x, touch.y)
                                } else {
                                    val dx = touch.x - lastPoint.x
                                    val dy = touch.y - lastPoint.y
                                    val point1 = shape.point1
                                    if (point1 != null) {
                                        point1.set(dx / scale + point1.x, dy / scale + point1.y)
                                    }
                                    val point2 = shape.point2
                                    if (point2 != null) {
                                        point2.set(dx / scale + point2.x, dy / scale + point2.y)
                                    }
                                    shape.lastPoint?.set(touch)
                                }
                            }
                        }
                    }
                    // A second finger stops editing and bakes the shape. onShapeDeselected clears
                    // selectedShape, so the pinch that follows reaches the gesture callbacks and
                    // zooms the image.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        Log.wtf("zoom", "pointer down")
                        shape.pointerDown = true
                        shape.inEdit = false
                        shape.invalidate()
                        shape.listener?.onShapeDeselected(shape)
                    }
                }
                // Redraws after every event so the controls reflect the new points and flags.
                shape.invalidate()
            }
            return
        }
        findViewById<TouchImageView>(R.id.drawingImageView).handleTouch(v, event, last, curr, pathPoints)
    }

    /**
     * PathEditListener query for the x translation, read from the same matrix entry as elsewhere.
     */
    override fun getTranslateX(): Float {
        return findViewById<TouchImageView>(R.id.drawingImageView).floatMatrix!![2]
    }

    /**
     * Renders a square bitmap brushWidth pixels wide holding a filled circle of the brush's
     * diameter, for ivBrush to show while a bar is dragged. A copy of the view's paint supplies
     * the current colour and alpha. With brushWidth 20, the bitmap is 20 by 20 and the circle has
     * radius 10 at (10, 10).
     */
    fun updateBrushPreview() {
        val size = brushWidth
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(findViewById<TouchImageView>(R.id.drawingImageView).paint)
        paint.style = Paint.Style.FILL
        val width = brushWidth
        canvas.drawCircle(width / 2.0f, width / 2.0f, width / 2.0f, paint)
        findViewById<ImageView>(R.id.ivBrush).setImageBitmap(bitmap)
    }
}
