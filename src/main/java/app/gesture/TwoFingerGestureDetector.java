package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Detector for two-finger gestures; pointer snapshots and midpoints are kept in the base class,
 * this class adds the scaling flag and the listener.
 */
public class TwoFingerGestureDetector extends BaseGestureDetector {

    public final GestureListener gestureListener;

    public boolean scaling; // двухпальцевый свайп

    /*
     * Instance Variables for the Velocity Tracker
     */
    public VelocityTracker velocityTracker = null;


    /**
     * @param context context
     * @param listener   A listener for the callback methods that will handle the
     *                   actual behavior of the gesture (move, rotate, scale)
     */
    public TwoFingerGestureDetector(Context context, GestureListener listener) {
        super(context);
        gestureListener = listener;
    }

    /**
     * Recycles both stored MotionEvent copies and clears the flags; safe to call repeatedly since
     * each event is nulled after recycling, so none is recycled twice.
     */
    public void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        active = false;
        scaling = false;
    }

    /**
     * Takes the view's touch input: a second finger going down begins the gesture, moves with two
     * fingers report it with fresh midpoints, and a finger going up ends it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!active && event.getPointerCount() == 2) {
                    // the listener may reset first; the snapshots are taken after it
                    gestureListener.onScaleBegin(this);
                    prevEvent = MotionEvent.obtain(event);
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && prevEvent != null && event.getPointerCount() >= 2) {
                    updatePointers(event);
                    scaling = true;
                    gestureListener.onScale(this);
                    if (prevEvent != null) {
                        prevEvent.recycle();
                    }
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    gestureListener.onScaleEnd(this);
                    reset();
                }
                break;
        }
        return active;
    }

    /**
     * An interface for components that want to listen for pinch and rotate events.
     *
     * Classes that wish to be notified of the pinch and rotate gestures should
     * implement this interface.
     */
    public interface GestureListener {

        /**
         * Callback for when the scale gesture starts.
         *
         * @param detector the detector that called that method
         */
        boolean onScaleBegin(TwoFingerGestureDetector detector);

        /**
         * Called when the user is scaling the image.
         *
         * @param detector the detector that called that method
         */
        boolean onScale(TwoFingerGestureDetector detector);

        /**
         * Called when the scale gesture ends.
         *
         * @param detector the detector that called that method
         */
        void onScaleEnd(TwoFingerGestureDetector detector);


        /**
         * Called when a finger is dragged over the image
         *
         * @param deltaX    the amount that the finger moved in the X direction
         * @param deltaY    the amount that the finger moved in the Y direction
         */
        void onMove(float deltaX, float deltaY);
    }

    /**
     * No-op listener: begin and scale return false, so a subclass overrides only the callbacks it
     * needs.
     */
    public static class GestureListenerAdapter implements GestureListener {

        @Override
        public void onScaleEnd(TwoFingerGestureDetector fingerDet) {}

        @Override
        public void onMove(float deltaX, float deltaY) {}

        /**
         * {@inheritDoc} false
         */
        @Override
        public boolean onScaleBegin(TwoFingerGestureDetector detector) {
            return false;
        }

        /**
         * {@inheritDoc} false
         */
        @Override
        public boolean onScale(TwoFingerGestureDetector detector) {
            return false;
        }
    }
}
