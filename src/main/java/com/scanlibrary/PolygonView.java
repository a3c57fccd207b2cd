package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solutioncat.docscanner.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The crop frame over the page's image: four corners the user drags, joined by lines. Points are
 * in the image's pixels. The view is the image plus scanPadding on each side, so a corner's handle,
 * two paddings wide, sits with its centre on its point and stays whole at the image's edge.
 */
public class PolygonView extends FrameLayout {

    /** Told where a corner is being dragged to. */
    public interface CornerTouchTracker {
        void animatePreview(PointF point);
    }

    public final ImageView[] corners = new ImageView[4];
    public final int padding;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CornerTouchTracker cornerTouchTracker;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scanPadding in pixels. The handles are twice this wide and the lines a quarter of it.
        padding = (int) getResources().getDimension(R.dimen.scanPadding);
        paint.setColor(ContextCompat.getColor(context, R.color.my_blue));
        paint.setStrokeWidth(padding / 4f);
        setWillNotDraw(false);
        for (int i = 0; i < 4; i++) {
            corners[i] = new ImageView(context);
            corners[i].setImageResource(R.drawable.ic_corner);
            corners[i].setOnTouchListener(new CornerDragListener());
            // A handle is 2 × padding wide, so its centre lies padding in from its top-left, where
            // the lines join.
            addView(corners[i], new LayoutParams(2 * padding, 2 * padding));
        }
    }

    public void setCornerTouchTracker(CornerTouchTracker tracker) {
        cornerTouchTracker = tracker;
    }

    /** Places the corners 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    public void setPoints(Map<Integer, PointF> points) {
        for (int i = 0; i < 4; i++) {
            PointF p = points.get(i);
            if (p != null) {
                // A handle's top-left in the view equals its point in the image, because of the
                // padding around the image. A missing key leaves that corner where it was.
                corners[i].setX(p.x);
                corners[i].setY(p.y);
            }
        }
        invalidate();
    }

    /**
     * The corners keyed by where they lie about their centre: 0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right. Corners dragged past one another share a place and one of them
     * is left out, so the map then holds fewer than four.
     */
    public Map<Integer, PointF> getPoints() {
        float cx = 0, cy = 0;
        for (ImageView corner : corners) {
            // The centre is the mean of the four corners. Example: x values 0, 100, 0 and 100 give
            // cx 50.
            cx += corner.getX() / 4;
            cy += corner.getY() / 4;
        }
        Map<Integer, PointF> points = new HashMap<>();
        for (ImageView corner : corners) {
            float x = corner.getX(), y = corner.getY();
            // A corner exactly on either centre line has no quadrant and is left out.
            if (x != cx && y != cy) {
                // Example: x < cx and y ≥ cy gives 0 + 2 = 2, bottom-left. Two corners in one
                // quadrant share a key, and the later one stays.
                points.put((x < cx ? 0 : 1) + (y < cy ? 0 : 2), new PointF(x, y));
            }
        }
        return points;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // top-left, top-right, bottom-right, bottom-left, back to the top-left
        int[] order = {0, 1, 3, 2, 0};
        // Corners 1 and 2 are diagonal, so the walk goes 1 to 3 and draws the outline, not a
        // cross.
        for (int i = 0; i < 4; i++) {
            ImageView a = corners[order[i]], b = corners[order[i + 1]];
            // Adding padding moves from each handle's top-left to its centre.
            canvas.drawLine(a.getX() + padding, a.getY() + padding, b.getX() + padding, b.getY() + padding, paint);
        }
        // Lines first, so the handles are drawn on top of them.
        super.dispatchDraw(canvas);
    }

    /** Moves a corner with the finger, within the image. */
    public class CornerDragListener implements OnTouchListener {
        public final PointF down = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Event coordinates are relative to the handle, so this is the finger's offset
                    // inside it.
                    down.set(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // New top-left: the handle follows the finger while the offset inside it stays
                    // fixed.
                    float x = v.getX() + event.getX() - down.x;
                    float y = v.getY() + event.getY() - down.y;
                    // Keeps the handle inside the view, so the point stays between 0 and the
                    // image's width and height.
                    v.setX(Math.max(0, Math.min(x, getWidth() - 2 * padding)));
                    v.setY(Math.max(0, Math.min(y, getHeight() - 2 * padding)));
                    if (cornerTouchTracker != null) {
                        // In image pixels, the same as getPoints.
                        cornerTouchTracker.animatePreview(new PointF(v.getX(), v.getY()));
                    }
                    invalidate();
                    return true;
                default:
                    // Up and other actions are consumed too, so the handle keeps the whole
                    // gesture.
                    return true;
            }
        }
    }
}
