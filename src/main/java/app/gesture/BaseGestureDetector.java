/*
 * Keeps the two-finger state that subclasses share: owned copies of the previous and current
 * MotionEvent, the pressure at each event's action index, and the midpoint of the first two
 * pointers in each event. updatePointers reads prevEvent, so a subclass must set prevEvent before
 * calling it and replace it afterwards. isTouchingEdge tests screen positions against a margin
 * taken from the system ViewConfiguration.
 */
package app.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class BaseGestureDetector {

    public final Context context;


    /**
     * Previous and current fingers' pointers, coordinates, pressure
     */
    public MotionEvent prevEvent;
    public MotionEvent currEvent;
    public float prevPressure;
    public float currPressure;
    public float prevMidX;
    public float prevMidY;
    public float currMidX;
    public float currMidY;

    public float maxX;
    public float maxY;

    /**
     * Indicates that an active scale gesture is in progress.
     * То есть, коснулся экрана другой пальцем
     */
    public boolean active;

    /**
     * Scaled edge slop in pixels, fixed at construction; it is used as the margin on all four
     * sides of the screen.
     */
    public final float edgeSlop;

    public BaseGestureDetector(Context context) {
        this.context = context;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }


    // Checks whether either of the first two pointers is near the screen edge.
    public boolean isTouchingEdge(MotionEvent prevEvent) {

        // maxX and maxY are worked out again on each call from the current display size, so a
        // rotation is picked up; they mark the right and bottom margins.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxX = dm.widthPixels - this.edgeSlop;
        maxY = dm.heightPixels - this.edgeSlop;

        float x0 = prevEvent.getRawX();
        float y0 = prevEvent.getRawY();

        // Raw coordinates exist only for pointer 0, so the raw-minus-view offset of pointer 0
        // moves pointer 1 into screen space; for example, raw 300 and view 100 give 200, so
        // pointer 1 at view 50 becomes 250.
        float xDiff  = prevEvent.getRawX() - prevEvent.getX();
        float x1 = 1 < prevEvent.getPointerCount() ? prevEvent.getX(1) + xDiff : 0; // обработка 2-го пальца

        float yDiff = prevEvent.getRawY() - prevEvent.getY();
        float y1 = 1 < prevEvent.getPointerCount() ? prevEvent.getY(1) + yDiff : 0; // обработка 2-го пальца

        boolean p0IsNearEdges = (x0 < this.edgeSlop || y0 < this.edgeSlop || x0 > maxX || y0 > maxY);
        boolean p1IsNearEdges = (x1 < this.edgeSlop || y1 < this.edgeSlop || x1 > maxX || y1 > maxY);

        // The expression reduces to p0IsNearEdges || p1IsNearEdges.
        boolean isTouchingEdge = p0IsNearEdges && p1IsNearEdges || p0IsNearEdges || p1IsNearEdges;

        return isTouchingEdge;
    }

    public void updatePointers(MotionEvent ev) {

        // The earlier copy is recycled before a new one is obtained, so the pooled event is not
        // kept; a copy is needed because the caller's event may be reused after dispatch.
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        currEvent = MotionEvent.obtain(ev);

        // Update current time
        long currTime = ev.getEventTime();

        // Update previous time
        long prevTime = prevEvent.getEventTime();

        // For ACTION_MOVE the action index is 0, so this reads the pressure of the first pointer.
        currPressure = ev.getPressure(ev.getActionIndex());
        prevPressure = prevEvent.getPressure(prevEvent.getActionIndex());

        MotionEvent prev = this.prevEvent;

        // getX(1) needs at least two pointers in both events. Example midpoint: x values 100 and
        // 300 give 200.
        float px0 = prev.getX(0);
        float py0 = prev.getY(0);
        float px1 = prev.getX(1);
        float py1 = prev.getY(1);
        prevMidX = (px0 + px1) / 2.0f;
        prevMidY = (py0 + py1) / 2.0f;

        float cx0 = ev.getX(0);
        float cy0 = ev.getY(0);
        float cx1 = ev.getX(1);
        float cy1 = ev.getY(1);
        currMidX = (cx0 + cx1) / 2.0f;
        currMidY = (cy0 + cy1) / 2.0f;
    }

}
