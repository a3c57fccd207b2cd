/*
 * A drawn stroke: a copied point list and a tool mode, plus colour, width, alpha, brush size and
 * shape fields that callers set. toPath turns the points into a scaled Android Path of straight
 * segments.
 */
package app.drawing;

import android.graphics.Path;
import android.graphics.PointF;

import app.pathedit.PathEditView;

import java.util.ArrayList;

public class Stroke {
    public ArrayList<PointF> points;
    public Mode tool;
    public int color;
    public float strokeWidth;
    public float alpha;
    public PathEditView shape;
    public float brushSize;

    public Stroke(ArrayList<PointF> points, Mode tool) {
        // Copies the list so later changes to the caller's list do not alter the stroke; the
        // PointF objects themselves are shared.
        this.points = new ArrayList<>(points);
        this.tool = tool;


    }

    /**
     * While the path is empty a point starts it with moveTo, and later points add lineTo segments.
     * Both coordinates are multiplied by widthRatio, e.g. (10, 20) at 1.5 becomes (15, 30). No
     * points gives an empty Path.
     */
    public Path toPath(float widthRatio) {
        Path result = new Path();
        for (PointF pointF : this.points) {
            if (result.isEmpty()) {
                result.moveTo(pointF.x * widthRatio, pointF.y * widthRatio);
            } else {
                result.lineTo(pointF.x * widthRatio, pointF.y * widthRatio);
            }

        }
        return result;
    }

    public enum Mode {
        LINE, ERASE, POINTED_TAIL_ARROW, SQUARED_TAIL_ARROW, DOUBLE_ENDED_ARROW, STRAIGHT_LINE, RECTANGLE, CIRCLE
    }
}
