package app.arrow;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.util.Xml;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility methods to calculate x and y coordinates of arrow parts, plus assorted helpers.
 */
public final class ArrowUtils {

    /**
     * Returns 0 when nothing is laid out or either child is null. Without horizontal scrolling the
     * result is an inclusive item count, so positions 3 and 7 give 5. With it, the result is the
     * pixel span from startChild's start to endChild's end, capped at the total space. The offset
     * and range methods below use the same units per axis, so callers should take all three from
     * the same branch.
     */
    public static int countItemsBetween(final RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean canScrollHorizontally) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        } else if (!canScrollHorizontally) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        } else {
            int laidOutArea = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            return Math.min(helper.getTotalSpace(), laidOutArea);
        }
    }

    /**
     * Same empty-input rule as above. itemsBefore counts the items outside the visible range on
     * the leading side: from position 0 normally, or from the end of the adapter when
     * reverseLayout is set.
     */
    public static int getItemOffset(final RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean canScrollHorizontally, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }

        int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int itemsBefore;
        if (reverseLayout) {
            // With 20 items and maxPosition 14 in a reversed layout, 5 items lie after the range.
            itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
        } else {
            itemsBefore = Math.max(0, minPosition);
        }
        if (!canScrollHorizontally) {
            return itemsBefore;
        } else {
            // Average decorated size of the visible items. Example: positions 10 to 14 spanning
            // 500 px give 100 px per item, so 10 items before yield 1000. A startChild starting at
            // -30 with zero padding adds 30, returning 1030.
            float sizePerItem = (float) Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1);
            float offset = itemsBefore * sizePerItem;
            return Math.round(offset + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)));
        }
    }

    /**
     * Same empty-input rule as above. Without horizontal scrolling the range is the item count
     * itself. With it, the range is the average visible item size times the item count, truncated
     * toward zero. Example: 5 visible items spanning 500 px, out of 100 items, give 10000.
     */
    public static int estimateScrollRange(final RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean canScrollHorizontally) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        // Estimate a rough size of view container given a visible set of child views.

        if (!canScrollHorizontally) {
            return state.getItemCount();
        } else {
            int laidOutArea = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            int laidOutRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
            int itemCount = state.getItemCount();
            float sizePerItem = laidOutArea / (float) laidOutRange;
            float estimate = ((float) itemCount) * sizePerItem;
            return (int) estimate;
        }
    }

    /**
     * convenience method to get path of a straight arrow body without a head.
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param width  width of the arrow body
     * @param line   when true, the rectangle spanned by both points is returned
     * @return path representing the arrow
     */
    public static final Path createArrowPath(final PointF point1, final PointF point2,
                                             float width, boolean line) {
        // With line set, width is ignored and the two points are used as opposite corners of the
        // rectangle.
        final Path path = new Path();
        if (line) {
            path.addRect(point1.x, point1.y, point2.x, point2.y, Path.Direction.CW);
            return path;
        }

        // Swapping the points for the second pair leaves the angle in perpendicularPoints
        // unchanged. Both first points therefore lie on the same side of the line, and the four
        // corners trace a band of the given width instead of a crossed shape.
        final Pair<PointF, PointF> wings1 = ArrowUtils.perpendicularPoints(width / 2, point1, point2);
        final Pair<PointF, PointF> wings2 = ArrowUtils.perpendicularPoints(width / 2, point2, point1);
        path.moveTo(wings1.first.x, wings1.first.y);
        path.lineTo(wings2.first.x, wings2.first.y);
        path.lineTo(wings2.second.x, wings2.second.y);
        path.lineTo(wings1.second.x, wings1.second.y);
        path.close();
        return path;
    }

    /**
     * convenience method to get path on the arrow body
     * this method uses smooth bent arrow head
     * <p>
     * think as point1, point2, head, end wings, head wings are representing arrow's parts in the order
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param width  width of the arrow body
     * @return path representing the arrow
     */
    public static final Path createSmoothArrowPath(final PointF point1, final PointF point2,
                                                   float width) {
        final Path path = new Path();
        path.moveTo(point1.x, point1.y);

        // width × √6.75 = width × 3√3/2 ≈ 2.598 × width, the height of an equilateral triangle
        // with side 3 × width. Since the outer head wings sit 3 × width / 2 off the line, the head
        // is that equilateral triangle.
        final float headWingsLength = width * (float) Math.sqrt(6.75f);
        final float distBetween = ArrowUtils.distance(point1, point2);

        // Too short for both a tail and a head. The shape becomes a diamond from point1 through
        // two wings at the midpoint, each a quarter of the length off the line, to point2.
        if (distBetween < 2 * headWingsLength) {
            final float midX = (point1.x + point2.x) / 2;
            final float midY = (point1.y + point2.y) / 2;
            final Pair<PointF, PointF> headWings = ArrowUtils.perpendicularPoints(distBetween / 4, new PointF(midX, midY), point2);

            path.lineTo(headWings.first.x, headWings.first.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(headWings.second.x, headWings.second.y);
            path.close();
            return path;
        }

        final float arrowHeadXLength = distBetween - headWingsLength;

        // The weights sum to distBetween, so head lies headWingsLength short of point2. Example:
        // point1 (0,0), point2 (10,0) and width 1 put head at about (7.40, 0).
        final float x1 = (point1.x * headWingsLength + point2.x * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);
        final float y1 = (point1.y * headWingsLength + point2.y * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);

        final PointF head = new PointF(x1, y1);

        // With the weights mirrored, eye2 lies headWingsLength from point1, at about (2.60, 0) in
        // the same example.
        final float x2 = (point1.x * arrowHeadXLength + point2.x * headWingsLength) / (arrowHeadXLength + headWingsLength);
        final float y2 = (point1.y * arrowHeadXLength + point2.y * headWingsLength) / (arrowHeadXLength + headWingsLength);

        final PointF eye2 = new PointF(x2, y2);

        final Pair<PointF, PointF> endWings1 = ArrowUtils.perpendicularPoints(width / 2, eye2, point2);
        final Pair<PointF, PointF> endWings2 = ArrowUtils.perpendicularPoints(3 * width / 2, eye2, point2);

        final Pair<PointF, PointF> headWings1 = ArrowUtils.perpendicularPoints(width / 2, head, point2);
        final Pair<PointF, PointF> headWings2 = ArrowUtils.perpendicularPoints(3 * width / 2, head, point2);

        // The outline goes out to the wide tail wing, in to the body edge, along the body to the
        // head, and out to the head wing. It then reaches the tip and returns down the other side.
        // close rejoins point1, which leaves a notch at the tail.
        path.lineTo(endWings2.first.x, endWings2.first.y);
        path.lineTo(endWings1.first.x, endWings1.first.y);
        path.lineTo(headWings1.first.x, headWings1.first.y);
        path.lineTo(headWings2.first.x, headWings2.first.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(headWings2.second.x, headWings2.second.y);
        path.lineTo(headWings1.second.x, headWings1.second.y);
        path.lineTo(endWings1.second.x, endWings1.second.y);
        path.lineTo(endWings2.second.x, endWings2.second.y);


        path.close();
        return path;
    }

    /**
     * convenience method to get path on the arrow body
     * this method uses triangular arrow head
     * <p>
     * think as point1, point2, head, end wings, head wings are representing arrow's parts in the order
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param width  width of the arrow body
     * @return path representing the arrow
     */
    public static final Path createTriangleArrowPath(final PointF point1, final PointF point2,
                                                     float width) {
        final Path path = new Path();
        path.moveTo(point1.x, point1.y);

        final float headWingsLength = width * (float) Math.sqrt(6.75f);
        final float distBetween = ArrowUtils.distance(point1, point2);

        // Shorter than one head length: the result is a single triangle whose base spans half the
        // length on each side of point1.
        if (distBetween < headWingsLength) {
            final Pair<PointF, PointF> headWings = ArrowUtils.perpendicularPoints(distBetween / 2, point1, point2);
            path.lineTo(headWings.first.x, headWings.first.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(headWings.second.x, headWings.second.y);
            path.close();
            return path;
        }

        final float arrowHeadXLength = distBetween - headWingsLength;

        final float x1 = (point1.x * headWingsLength + point2.x * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);
        final float y1 = (point1.y * headWingsLength + point2.y * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);

        final PointF head = new PointF(x1, y1);

        // The inner wings sit a full width off the line. The body therefore widens from a point at
        // point1 to 2 × width at the head base, and the head then flares to 3 × width.
        final Pair<PointF, PointF> headWings1 = ArrowUtils.perpendicularPoints(width, head, point2);
        final Pair<PointF, PointF> headWings2 = ArrowUtils.perpendicularPoints(3 * width / 2, head, point2);

        path.lineTo(headWings1.first.x, headWings1.first.y);
        path.lineTo(headWings2.first.x, headWings2.first.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(headWings2.second.x, headWings2.second.y);
        path.lineTo(headWings1.second.x, headWings1.second.y);
        path.close();
        return path;
    }

    /**
     * convenience method to get path on the arrow body
     * this method uses straight bent arrow head
     * <p>
     * think as point1, point2, head, end wings, head wings are representing arrow's parts in the order
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param width  width of the arrow body
     * @return path representing the arrow
     */
    public static final Path createBentArrowPath(final PointF point1, final PointF point2,
                                                 float width) {
        final Path path = new Path();
        path.moveTo(point1.x, point1.y);

        final float headWingsLength = width * (float) Math.sqrt(6.75f);
        final float distBetween = ArrowUtils.distance(point1, point2);

        // Same short-arrow fallback as in the triangle variant.
        if (distBetween < headWingsLength) {
            final Pair<PointF, PointF> headWings = ArrowUtils.perpendicularPoints(distBetween / 2, point1, point2);
            path.lineTo(headWings.first.x, headWings.first.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(headWings.second.x, headWings.second.y);
            path.close();
            return path;
        }

        // The outline starts a new contour at the tail edge, so the body keeps a constant width
        // from point1 to the head base.
        final Pair<PointF, PointF> tailWings = ArrowUtils.perpendicularPoints(width / 2, point1, point2);
        path.moveTo(tailWings.first.x, tailWings.first.y);

        final float arrowHeadXLength = distBetween - headWingsLength;

        final float x1 = (point1.x * headWingsLength + point2.x * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);
        final float y1 = (point1.y * headWingsLength + point2.y * arrowHeadXLength) / (arrowHeadXLength + headWingsLength);

        final PointF head = new PointF(x1, y1);

        final Pair<PointF, PointF> headWings1 = ArrowUtils.perpendicularPoints(width / 2, head, point2);
        final Pair<PointF, PointF> headWings2 = ArrowUtils.perpendicularPoints(3 * width / 2, head, point2);

        path.lineTo(headWings1.first.x, headWings1.first.y);
        path.lineTo(headWings2.first.x, headWings2.first.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(headWings2.second.x, headWings2.second.y);
        path.lineTo(headWings1.second.x, headWings1.second.y);
        path.lineTo(tailWings.second.x, tailWings.second.y);
        path.close();
        return path;
    }

    /**
     * convenience method to get arrow head coordinates
     * head is nothing but extreme point of the arrow body
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param length arrow's head length
     * @return head's extreme points
     */
    public static final Pair<PointF, PointF> getArrowHeadPoints(final PointF point1, final PointF point2, float length) {
        // Each point is pushed outward along the line by length. The first moves beyond point1,
        // away from point2, and the second moves beyond point2, away from point1. Example: (0,0)
        // and (3,4) with length 5 give (-3,-4) and (6,8).
        final float deltaX = Math.abs(point1.x - point2.x);
        final float deltaY = Math.abs(point1.y - point2.y);

        final float distance = ArrowUtils.distance(point1, point2);
        // Coincident points have no direction. The pair is then spread horizontally around point1,
        // which also avoids dividing by zero.
        if (distance == 0f) {
            return new Pair<PointF, PointF>(new PointF(point1.x - length, point1.y),
                    new PointF(point1.x + length, point1.y));
        }

        final float x = (deltaX / distance) * length;
        final float y = (deltaY / distance) * length;

        final float x1;
        if (point1.x < point2.x) {
            x1 = point1.x - x;
        } else {
            x1 = point1.x + x;
        }
        final float y1;
        if (point1.y < point2.y) {
            y1 = point1.y - y;
        } else {
            y1 = point1.y + y;
        }

        final float x2;
        if (point1.x > point2.x) {
            x2 = point2.x - x;
        } else {
            x2 = point2.x + x;
        }
        final float y2;
        if (point1.y > point2.y) {
            y2 = point2.y - y;
        } else {
            y2 = point2.y + y;
        }

        return new Pair<PointF, PointF>(new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     * convenience method to get arrow head wings coordinates
     *
     * @param point1 initial point of the arrow
     * @param point2 end point of the arrow
     * @param length length of the arrow head
     * @return arrow head wings
     */
    public static final Pair<PointF, PointF> getArrowWingPoints(final PointF point1, final PointF point2, float length) {
        // diagonal of a square whose side is half the length
        final float hypotenuse = (float) Math.hypot(length / 2, length / 2);

        // Each coordinate moves by the same amount whatever the line's angle: length/√2, about
        // 1.414 for length 2. Where coordinates are equal, both points move in the positive
        // direction.
        final float xa;
        if (point1.x < point2.x) {
            xa = point1.x - hypotenuse;
        } else {
            xa = point1.x + hypotenuse;
        }
        final float ya;
        if (point1.y < point2.y) {
            ya = point1.y - hypotenuse;
        } else {
            ya = point1.y + hypotenuse;
        }

        final float xb;
        if (point1.x > point2.x) {
            xb = point2.x - hypotenuse;
        } else {
            xb = point2.x + hypotenuse;
        }
        final float yb;
        if (point1.y > point2.y) {
            yb = point2.y - hypotenuse;
        } else {
            yb = point2.y + hypotenuse;
        }

        return new Pair<PointF, PointF>(new PointF(xa, ya), new PointF(xb, yb));
    }

    /**
     * convenience method to get two points on the both sides of the line.
     * two points are  {@code length} distance away from the line
     *
     * @param length  offset length from the line
     * @param point1  one point of the line
     * @param point2  another point of the line
     * @return two points parallel to line represented by {@code point1} and {@code point2}
     */
    public static final Pair<PointF, PointF> perpendicularPoints(float length, final PointF point1, final PointF point2) {
        // Returns two points length away from point1, on the line through point1 perpendicular to
        // point1–point2. Example: (0,0) and (4,3) with length 5 give (-3,4) and (3,-4).
        final float dx = point1.x - point2.x;
        Log.wtf("arrow", String.valueOf(dx));

        final Pair<PointF, PointF> bodyWings;

        // A vertical line, including coincident points, puts the wings side by side horizontally.
        // This test comes first so that dy / dx never divides by zero.
        if (dx == 0) {
            bodyWings = new Pair<PointF, PointF>(new PointF(point1.x - length, point1.y), new PointF(point1.x + length, point1.y));

        } else {
            final float dy = point1.y - point2.y;
            Log.wtf("arrow", String.valueOf(dy));
            if (dy == 0) {
                bodyWings = new Pair<PointF, PointF>(new PointF(point1.x, point1.y + length), new PointF(point1.x, point1.y - length));

            } else {
                // atan keeps theta within ±π/2, so cos(theta) stays positive and the result
                // depends only on the slope. Swapping point1 and point2 therefore keeps the same
                // side order.
                final float theta = (float) Math.atan(dy / dx);
                final float offsetX = length * (float) Math.sin(theta);
                final float offsetY = length * (float) Math.cos(theta);

                bodyWings = new Pair<PointF, PointF>(new PointF(point1.x - offsetX, point1.y + offsetY),
                        new PointF(point1.x + offsetX, point1.y - offsetY));
            }
        }

        return bodyWings;
    }

    /**
     * convenience method to get point on the line.
     * you can get any point on the line by specifying {@code distance} as parameter
     *
     * @param distance offset length from point1
     * @param point1   one point of the line
     * @param curr     another point of the line
     * @return point on the line which is {@code distance} away from {@code point1}
     */
    public static final PointF pointAlongLine(final PointF point1, final PointF curr, float distance) {
        // The weights place the result distance away from curr, toward point1. Example: point1
        // (0,0), curr (10,0) and distance 3 give (7,0). Coincident points yield NaN coordinates,
        // because the sum becomes 0/0.
        final float length = distance(point1, curr);
        final float newLength = length - distance;
        final float x = (point1.x * distance + curr.x * newLength) / length;
        final float y = (point1.y * distance + curr.y * newLength) / length;

        return new PointF(x, y);
    }

    /**
     * convenience method to get the rectangle spanned by two points
     *
     * @param point1 one corner
     * @param point2 opposite corner
     * @return rectangle with sorted edges
     */
    public static final RectF boundingRect(final PointF point1, final PointF point2) {
        // RectF expects left ≤ right and top ≤ bottom, so the corners are sorted per axis.
        return new RectF(Math.min(point1.x, point2.x), Math.min(point1.y, point2.y), Math.max(point1.x, point2.x),
                Math.max(point1.y, point2.y));
    }

    /**
     * convenience method to check whether point2 lies between point1 and point3
     *
     * @param point2 point which is to be checked
     * @param point1 one rectangle point
     * @param point3 second rectangle point
     * @return true if {@code point2} lies within rectangle formed by {@code point1} and {@code point3}, else false.
     */
    public static final boolean isPointInRange(final PointF point2, final PointF point1, final PointF point3) {
        // Every edge counts as inside, and the order of point1 and point3 does not matter.
        final float minX = Math.min(point1.x, point3.x);
        final float minY = Math.min(point1.y, point3.y);
        final float maxX = Math.max(point1.x, point3.x);
        final float maxY = Math.max(point1.y, point3.y);
        return (point2.x >= minX && point2.x <= maxX && point2.y >= minY && point2.y <= maxY);
    }

    /**
     * convenience method to check whether point lies on or at either boundaries of the rectangle
     *
     * @param point the point
     * @param rect  the boundary itself
     * @return true if {@code point} lies within {@code rect}, else false
     */
    public static final boolean isPointInRect(final PointF point, final RectF rect) {
        // Edges count as inside. A rect with left > right or top > bottom never contains any
        // point; boundingRect yields sorted edges.
        return (point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom);
    }

    /**
     * convenience method to get angle between two points.
     *
     * @param point1 first point
     * @param point2 second point
     * @return angle of the line formed by {@code point1} and {@code point2}
     */
    public static final float angleBetween(final PointF point1, final PointF point2) {
        // Direction from point2 to point1 in radians, within [-π, π]. Example: point1 (0,1) and
        // point2 (0,0) give π/2.
        return (float) Math.atan2(point1.y - point2.y, point1.x - point2.x);
    }

    /**
     * convenience method to get distance between two points
     *
     * @param point1 initial point
     * @param point2 end point
     * @return distance between {@code point1} and {@code point2}
     */
    public static final float distance(final PointF point1, final PointF point2) {
        // Example: (0,0) to (3,4) gives 5.
        return (float) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x)
                + (point1.y - point2.y) * (point1.y - point2.y));
    }

    /**
     * convenience method to get intersection point of two lines
     *
     * @param midPt extreme point of arrow head
     * @param ptA   one point of line parallel line
     * @param ptB   another point of line parallel to line
     * @return point at which two line actually intersect each other
     */
    public static final PointF intersectionPoint(final PointF midPt, final PointF ptA, final PointF ptB) {
        // Returns the foot of the perpendicular dropped from midPt onto the line through ptA and
        // ptB. Example: ptA (0,0), ptB (2,2) and midPt (0,2) give (1,1).
        final float deltaX = ptA.x - ptB.x;

        if (deltaX == 0f) {
            // line is parallel to y-axis
            return new PointF(ptA.x, midPt.y);
        }

        final float deltaY = ptA.y - ptB.y;

        if (deltaY == 0f) {
            // line is parallel to x-axis
            return new PointF(midPt.x, ptA.y);
        }

        final float offsetY = midPt.y - ptA.y;
        final float slopeTerm = ptA.x * deltaY / deltaX;
        final float x = (midPt.x * deltaX / deltaY + (offsetY + slopeTerm)) /
                (deltaX / deltaY + deltaY / deltaX);
        final float y = deltaY * x / deltaX - slopeTerm + ptA.y;

        return new PointF(x, y);
    }

    /**
     * Reads child elements until the end tag at the starting depth, or until the end of the
     * document. Each start tag replaces the previous result, so the last recognised element wins.
     * No element at all returns null, and an unknown name throws.
     */
    public static Interpolator parseInterpolator(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;
        int depth = parser.getDepth();

        while (true) {
            int type = parser.next();
            // End tags deeper than the starting depth close nested elements and are skipped like
            // text.
            if ((type != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                AttributeSet attrs = Xml.asAttributeSet(parser);
                String name = parser.getName();
                if (name.equals("linearInterpolator")) {
                    interpolator = new LinearInterpolator();
                } else {
                    if (name.equals("accelerateInterpolator")) {
                        interpolator = new AccelerateInterpolator(context, attrs);
                    } else {
                        if (name.equals("decelerateInterpolator")) {
                            interpolator = new DecelerateInterpolator(context, attrs);
                        } else {
                            if (name.equals("accelerateDecelerateInterpolator")) {
                                interpolator = new AccelerateDecelerateInterpolator();
                            } else {
                                if (name.equals("cycleInterpolator")) {
                                    interpolator = new CycleInterpolator(context, attrs);
                                } else {
                                    if (name.equals("anticipateInterpolator")) {
                                        interpolator = new AnticipateInterpolator(context, attrs);
                                    } else {
                                        if (name.equals("overshootInterpolator")) {
                                            interpolator = new OvershootInterpolator(context, attrs);
                                        } else {
                                            if (name.equals("anticipateOvershootInterpolator")) {
                                                interpolator = new AnticipateOvershootInterpolator(context, attrs);
                                            } else {
                                                if (name.equals("bounceInterpolator")) {
                                                    interpolator = new BounceInterpolator();
                                                } else {
                                                    if (name.equals("pathInterpolator")) {
                                                        interpolator = new PathInterpolatorCompat(context, attrs, parser);
                                                    } else {
                                                        throw new RuntimeException("Unknown interpolator name: " + parser.getName());
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                break;
            }
        }

        return interpolator;
    }

    public static Interpolator loadInterpolator(Context context, int resId) {
        // From Lollipop on, the framework loader is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AnimationUtils.loadInterpolator(context, resId);
        } else {
            XmlResourceParser parser = null;
            try {
                // These three ids are answered with local implementations, without parsing any
                // XML.
                if (resId == android.R.interpolator.fast_out_linear_in) {
                    return new FastOutLinearInInterpolator();
                }
                if (resId == android.R.interpolator.fast_out_slow_in) {
                    return new FastOutSlowInInterpolator();
                }
                if (resId == android.R.interpolator.linear_out_slow_in) {
                    return new LinearOutSlowInInterpolator();
                }
                parser = context.getResources().getAnimation(resId);
                Interpolator interpolator = parseInterpolator(context, parser);
                return interpolator;
            } catch (XmlPullParserException e) {
                // Parse and read failures both surface as Resources.NotFoundException, naming the
                // id in hex and carrying the original exception as cause.
                Resources.NotFoundException nfe = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(resId));
                nfe.initCause(e);
                throw nfe;
            } catch (IOException e) {
                Resources.NotFoundException nfe = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(resId));
                nfe.initCause(e);
                throw nfe;
            } finally {
                // Runs on every exit, including the early returns where no parser has been opened
                // yet.
                if (parser != null) {
                    parser.close();
                }
            }
        }
    }

    /**
     * convenient checker function to check whether uri is of 'MediaStore' type
     */
    public static boolean isMediaStoreUri(Uri uri) {
        // Null gives false; both the content scheme and the MediaStore authority must match.
        return ((uri != null) && (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) &&
                MediaStore.AUTHORITY.equals(uri.getAuthority())));
    }

    /**
     * Returns true when neither dimension is Integer.MIN_VALUE and they fit within 512 x 384
     */
    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension is rejected. Any other value up to 512 by 384
        // passes, including zero and negatives.
        return width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;
    }

    /**
     * A null stream gives -1. Parsers are tried in list order, and the first result other than -1
     * wins.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
                                     final ArrayPool byteArrayPool) throws IOException {
        return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
    }

    /**
     * Same scheme as getOrientation, with UNKNOWN standing for no answer.
     */
    public static ImageHeaderParser.ImageType getImageType(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        return ImageHeaderParserUtils.getType(parsers, is, byteArrayPool);
    }

    /**
     * The message is used as is; nothing is substituted into it.
     */
    public static void checkArgument(boolean expression, String errorMessagePattern) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessagePattern);
        }
    }

    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        // ObjectAnimator follows the Path directly (API 21, the app's minimum).
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    @TargetApi(16)
    public static final boolean checkStoragePermission(Context context, int code) {
        // Before Android M this always returns true. On M and later, a missing permission issues a
        // request under code and returns false, and the answer arrives later through the activity.
        // context must then be an Activity, or the cast throws.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, code);

            } else {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            }

            return false;
        }
        return true;
    }

    /**
     * Same as checkStoragePermission, for any permission name.
     */
    public static final boolean checkPermission(Context context, int code, String permissionName) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionName)) {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{permissionName}, code);
            } else {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{permissionName}, code);
            }

            return false;
        }
        return true;
    }
}
