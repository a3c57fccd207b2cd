/*
 * Holds the editing state for one shape: its stroke, color, width, mode, last point and two
 * control points. The view draws nothing of its own. When both control points are set and edit
 * mode is on, each draw hands the canvas to the listener, which paints the shape controls. It
 * declines every touch event. All state is set through public setters or fields, and nothing here
 * reacts to those changes, so a caller that changes what should be drawn must ask the view to
 * redraw itself.
 */
package app.pathedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.Stroke;
import app.drawing.Stroke.Mode;

public final class PathEditView extends View {
    /**
     * Starts true in the constructor.
     */
    public boolean active;
    public int color;
    /**
     * Starts true. Turning it off stops onDraw from calling the listener, even when both control
     * points are set.
     */
    public boolean inEdit;
    public PointF last;
    public PathEditListener listener;
    public Mode mode;
    public Paint paint;
    public Stroke path;
    public boolean pointerDown;
    public boolean shouldModify;
    public float strokeWidth;
    public boolean pan;
    /**
     * onDraw reads this and point2 and calls the listener only when both are non-null.
     */
    public PointF point1;
    public PointF point2;

    public interface PathEditListener {
        void onDrawShapeControls(Canvas canvas, PathEditView pathEditView);

        float getScale();

        float getTranslateX();

        float getTranslateY();

        void onShapeSelected(PathEditView pathEditView);

        void onShapeDeselected(PathEditView pathEditView);

        void onShapeDeleted(PathEditView pathEditView);
    }

    /**
     * Passes a null attribute set, style 0 and mask 0, so the view is built with no XML attributes
     * and no default style.
     */
    public PathEditView(Context context) {
        this(context, null, 0, 0);
    }

    public PathEditView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask) {
        // Bit 4 of the mask replaces the style attribute with 0; the attribute set is not passed on.
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
        this.active = true;
        this.inEdit = true;
        // The paint is set up here, but this class never draws with it.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
    }

    public final int getColor() {
        return this.color;
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final PointF getLastPoint() {
        return this.last;
    }

    public final PathEditListener getListener() {
        return this.listener;
    }

    public final Mode getMode() {
        return this.mode;
    }

    public final Stroke getMyPath() {
        return this.path;
    }

    public final boolean getPan() {
        return this.pan;
    }

    public final PointF getPoint1() {
        return this.point1;
    }

    public final PointF getPoint2() {
        return this.point2;
    }

    public final boolean getShouldModify() {
        return this.shouldModify;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns early when either control point is missing or edit mode is off, so the listener
        // is never called for a half-set shape.
        if (this.point1 == null || this.point2 == null || !this.inEdit) {
            return;
        }
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        PathEditListener listener = this.listener;
        if (listener != null) {
            listener.onDrawShapeControls(canvas, this);
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false means the view declines the gesture, so Android stops sending it the
        // later events of that touch sequence.
        return false;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Stores the value as the stroke width, which getStrokeWidth returns.
     */
    public final void setHeight(float height) {
        this.strokeWidth = height;
    }

    public final void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    public final void setLastPoint(PointF pointF) {
        this.last = pointF;
    }

    public final void setListener(PathEditListener pathEditListener) {
        this.listener = pathEditListener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setMyPath(Stroke stroke) {
        this.path = stroke;
    }

    public final void setPan(boolean pan) {
        this.pan = pan;
    }

    public final void setPoint1(PointF pointF) {
        this.point1 = pointF;
    }

    public final void setPoint2(PointF pointF) {
        this.point2 = pointF;
    }

    public final void setPointerDown(boolean pointerDown) {
        this.pointerDown = pointerDown;
    }

    public final void setShouldModify(boolean shouldModify) {
        this.shouldModify = shouldModify;
    }
}
