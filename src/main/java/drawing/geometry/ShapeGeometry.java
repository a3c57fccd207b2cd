/*
 * Gives the drawing code its shape geometry as static methods. Each method forwards its arguments
 * unchanged to a single ArrowUtils method and returns that result. No state is kept, so the
 * methods can be called in any order, and the names here differ from the ArrowUtils names they
 * call.
 */
package drawing.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import app.arrow.ArrowUtils;

/**
 * The shape geometry under the names DrawActivity calls; each one hands on to ArrowUtils, which
 * holds the arithmetic.
 */
public final class ShapeGeometry {
    /**
     * Private, so this holder of static methods is never instantiated.
     */
    private ShapeGeometry() {
    }

    /**
     * height goes through as the third argument untouched; nothing is checked or clamped here.
     */
    public static Path pointedArrowPath(PointF start, PointF end, float height) {
        return ArrowUtils.createTriangleArrowPath(start, end, height);
    }

    public static Path squaredArrowPath(PointF start, PointF end, float height) {
        return ArrowUtils.createBentArrowPath(start, end, height);
    }

    public static Path doubleArrowPath(PointF start, PointF end, float height) {
        return ArrowUtils.createSmoothArrowPath(start, end, height);
    }

    /**
     * isRect is handed straight on; which outline it selects is decided in ArrowUtils.
     */
    public static Path outlinePath(PointF start, PointF end, float width, boolean isRect) {
        return ArrowUtils.createArrowPath(start, end, width, isRect);
    }

    public static RectF rectOf(PointF start, PointF end) {
        return ArrowUtils.boundingRect(start, end);
    }

    /** first = delete handle, second = resize handle */
    public static Pair<PointF, PointF> lineHandles(PointF start, PointF end, float length) {
        return ArrowUtils.getArrowHeadPoints(start, end, length);
    }

    /**
     * Returns the pair getArrowWingPoints builds, in the order it builds it.
     */
    public static Pair<PointF, PointF> rectHandles(PointF start, PointF end, float length) {
        return ArrowUtils.getArrowWingPoints(start, end, length);
    }

    public static float angle(PointF point1, PointF point2) {
        return ArrowUtils.angleBetween(point1, point2);
    }

    /**
     * Nothing is checked here: a zero-length line or a null point reaches ArrowUtils as given.
     */
    public static PointF projectOnLine(PointF point, PointF start, PointF end) {
        return ArrowUtils.intersectionPoint(point, start, end);
    }

    public static boolean isInside(PointF point, RectF rect) {
        return ArrowUtils.isPointInRect(point, rect);
    }

    /**
     * Whether the ends count as on the segment is decided in ArrowUtils.isPointInRange.
     */
    public static boolean isOnSegment(PointF point, PointF start, PointF end) {
        return ArrowUtils.isPointInRange(point, start, end);
    }

    public static float distance(PointF point1, PointF point2) {
        return ArrowUtils.distance(point1, point2);
    }

    public static PointF extendPoint(PointF start, PointF end, float length) {
        return ArrowUtils.pointAlongLine(start, end, length);
    }
}
