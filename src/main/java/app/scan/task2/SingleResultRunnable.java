/*
 * Runs on the UI thread with the corners found in one image. It closes the progress dialog and
 * scales the corners from the rotated image's pixel size to the preview bitmap's size. The
 * fragment then orders the corners and draws them on its polygon view.
 */
package app.scan.task2;

import android.graphics.PointF;
import android.util.Log;

import app.ui.DetectCallback;
import app.ui.ScanFragment;

import com.solutioncat.docscanner.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SingleResultRunnable implements Runnable
{
    public final SingleScanTask task;
    public final ArrayList results;
    public final int width;
    public final int height;

    public SingleResultRunnable(SingleScanTask task, ArrayList results, int width, int height)
    {
        this.task = task;
        this.results = results;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Log.wtf("SingleTask", "after " + results.size());
        DetectCallback listener = (DetectCallback) task.listener;
        ScanFragment editor = listener.editor.fragment;
        if (listener.dialog.isShowing()) {
            listener.dialog.dismiss();
        }
        float padding = editor.getResources().getDimension(R.dimen.scanPadding);
        int previewWidth = editor.previewBitmap.getWidth();
        int previewHeight = editor.previewBitmap.getHeight();
        float viewWidth = (float) previewWidth;
        // width and height are the size of the rotated full image. For a 2000 pixel wide image and
        // a 500 pixel wide preview, scaleX is 0.25, so a corner at x 800 moves to 200.
        float scaleX = viewWidth / width;
        float viewHeight = (float) previewHeight;
        float scaleY = viewHeight / height;
        Iterator it = results.iterator();
        while (it.hasNext()) {
            PointF pointF = (PointF) it.next();
            // The points are scaled in place, so the list passed in is changed. An empty list goes
            // through unchanged.
            pointF.x *= scaleX;
            pointF.y *= scaleY;
        }
        // The corners are now in preview-bitmap pixels, which is the space that orderCorners and
        // polygonView receive.
        Map<Integer, PointF> points = editor.orderCorners(editor.previewBitmap, results);
        editor.polygonView.setPoints(points);
        editor.polygonView.invalidate();
    }
}
