// Replacement for the native libraries opencv_java3 and Scanner behind
// com.scanlibrary.custom.NativeWrapper (see README): a Robolectric shadow that skips their
// loadLibrary and hands on to OpenCV for Java (org.openpnp:opencv, natives for Linux x86_64 and
// Arm64 in its jar).
package com.scanlibrary.shadow;

import android.graphics.Bitmap;

import com.scanlibrary.custom.NativeWrapper;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@Implements(NativeWrapper.class)
public class ShadowNativeWrapper {

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded: OpenCV for Java does their work
    }

    /**
     * Finds the page's quadrilateral in the detector's map (one value per pixel of the bitmap, high
     * on the page's outline) and returns its corners top-left, top-right, bottom-right, bottom-left:
     * the four x values, then the four y values, in map pixels; null when no page is found.
     */
    @Implementation
    public static float[] drawContours(float[] lines, Bitmap targetBitmap) {
        int w = targetBitmap.getWidth();
        int h = lines.length / w;
        Mat map = new Mat(h, w, CvType.CV_32F);
        map.put(0, 0, lines);
        double max = Core.minMaxLoc(map).maxVal;
        if (max <= 0) {
            return null;
        }
        Mat edges = new Mat();
        Imgproc.threshold(map, edges, max * 0.3, 255, Imgproc.THRESH_BINARY);
        edges.convertTo(edges, CvType.CV_8U);
        // closes the small gaps in the outline
        Imgproc.morphologyEx(edges, edges, Imgproc.MORPH_CLOSE,
                Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(5, 5)));
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(edges, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        MatOfPoint2f best = null;
        double bestArea = 0.1 * w * h; // a page covers a tenth of the photo at least
        for (MatOfPoint contour : contours) {
            MatOfInt hullIdx = new MatOfInt();
            Imgproc.convexHull(contour, hullIdx);
            Point[] pts = contour.toArray();
            int[] idx = hullIdx.toArray();
            Point[] hullPts = new Point[idx.length];
            for (int i = 0; i < idx.length; i++) {
                hullPts[i] = pts[idx[i]];
            }
            MatOfPoint2f hull = new MatOfPoint2f(hullPts);
            double area = Imgproc.contourArea(hull);
            if (area > bestArea) {
                bestArea = area;
                best = hull;
            }
        }
        if (best == null) {
            return null;
        }
        double perimeter = Imgproc.arcLength(best, true);
        MatOfPoint2f approx = new MatOfPoint2f();
        for (double eps = 0.02; eps <= 0.1; eps += 0.01) {
            Imgproc.approxPolyDP(best, approx, eps * perimeter, true);
            if (approx.total() <= 4) {
                break;
            }
        }
        if (approx.total() != 4) {
            return null;
        }
        Point tl = null, tr = null, br = null, bl = null;
        for (Point p : approx.toArray()) {
            if (tl == null || p.x + p.y < tl.x + tl.y) tl = p;
            if (br == null || p.x + p.y > br.x + br.y) br = p;
            if (tr == null || p.x - p.y > tr.x - tr.y) tr = p;
            if (bl == null || p.x - p.y < bl.x - bl.y) bl = p;
        }
        return new float[]{(float) tl.x, (float) tr.x, (float) br.x, (float) bl.x,
                (float) tl.y, (float) tr.y, (float) br.y, (float) bl.y};
    }

    /** Warps the quad (top-left, top-right, bottom-left, bottom-right, in bitmap pixels) to an upright page. */
    @Implementation
    public static Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2,
                                          float x3, float y3, float x4, float y4) {
        Point tl = new Point(x1, y1), tr = new Point(x2, y2), bl = new Point(x3, y3), br = new Point(x4, y4);
        double w = Math.max(dist(tl, tr), dist(bl, br));
        double h = Math.max(dist(tl, bl), dist(tr, br));
        int width = Math.max(1, (int) Math.round(w));
        int height = Math.max(1, (int) Math.round(h));
        Mat transform = Imgproc.getPerspectiveTransform(new MatOfPoint2f(tl, tr, br, bl),
                new MatOfPoint2f(new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)));
        Mat out = new Mat();
        Imgproc.warpPerspective(toMat(bitmap), out, transform, new Size(width, height));
        return toBitmap(out);
    }

    /** Contrast raised by half about mid-grey, a little brighter. */
    @Implementation
    public static Bitmap getMagicColorBitmap(Bitmap bitmap) {
        Mat out = new Mat();
        toMat(bitmap).convertTo(out, -1, 1.5, -44);
        return toBitmap(out);
    }

    /** Grey, contrast raised as magic colour does. */
    @Implementation
    public static Bitmap getMagicGrayBitmap(Bitmap bitmap) {
        Mat out = new Mat();
        gray(bitmap).convertTo(out, -1, 1.5, -44);
        return toBitmap(out);
    }

    @Implementation
    public static Bitmap getGrayBitmap(Bitmap bitmap) {
        return toBitmap(gray(bitmap));
    }

    /** Brighter: every channel raised. */
    @Implementation
    public static Bitmap getLightenedBitmap(Bitmap bitmap) {
        Mat out = new Mat();
        toMat(bitmap).convertTo(out, -1, 1.1, 40);
        return toBitmap(out);
    }

    /** Half desaturated: the colours blended half-way to grey. */
    @Implementation
    public static Bitmap getGrayishBitmap(Bitmap bitmap) {
        Mat color = toMat(bitmap);
        Mat gray = new Mat();
        Imgproc.cvtColor(gray(bitmap), gray, Imgproc.COLOR_GRAY2BGR);
        Mat out = new Mat();
        Core.addWeighted(color, 0.5, gray, 0.5, 0, out);
        return toBitmap(out);
    }

    /** Half-way between grey and black-and-white. */
    @Implementation
    public static Bitmap getSemiBitmap(Bitmap bitmap) {
        Mat gray = gray(bitmap);
        Mat out = new Mat();
        Core.addWeighted(gray, 0.5, bw(gray), 0.5, 0, out);
        return toBitmap(out);
    }

    /** Black and white by an adaptive threshold, so that shadows don't turn black. */
    @Implementation
    public static Bitmap getBWBitmap(Bitmap bitmap) {
        return toBitmap(bw(gray(bitmap)));
    }

    // the strings the native library hid are not here
    @Implementation
    public static String getPassword() {
        return null;
    }

    @Implementation
    public static String getEmail() {
        return null;
    }

    private static Mat bw(Mat gray) {
        int block = Math.max(3, Math.min(gray.cols(), gray.rows()) / 16) | 1;
        Mat out = new Mat();
        Imgproc.adaptiveThreshold(gray, out, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, block, 10);
        return out;
    }

    private static Mat gray(Bitmap bitmap) {
        Mat out = new Mat();
        Imgproc.cvtColor(toMat(bitmap), out, Imgproc.COLOR_BGR2GRAY);
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The bitmap's pixels as a BGR Mat. */
    private static Mat toMat(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // ARGB ints, little-endian, are the bytes B, G, R, A
        ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asIntBuffer().put(pixels);
        Mat bgra = new Mat(h, w, CvType.CV_8UC4);
        bgra.put(0, 0, bytes.array());
        Mat bgr = new Mat();
        Imgproc.cvtColor(bgra, bgr, Imgproc.COLOR_BGRA2BGR);
        return bgr;
    }

    /** A new ARGB_8888 bitmap of a grey or BGR Mat. */
    private static Bitmap toBitmap(Mat mat) {
        Mat bgra = new Mat();
        Imgproc.cvtColor(mat, bgra, mat.channels() == 1 ? Imgproc.COLOR_GRAY2BGRA : Imgproc.COLOR_BGR2BGRA);
        int w = bgra.cols();
        int h = bgra.rows();
        byte[] bytes = new byte[w * h * 4];
        bgra.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
