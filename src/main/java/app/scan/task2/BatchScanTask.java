/*
 * Finds the document corners in each image path on a background thread and hands the results to
 * the UI thread one at a time. For each path it first posts DetectFolderRunnable. It then loads
 * the image, scales it to 256 by 256, runs the detector and the native contour step, maps the four
 * corners back to full-image pixels and posts a BatchResultRunnable with them. context must be a
 * ScanActivity and listener an ActivityBinding, because both runnables cast them that way.
 */
package app.scan.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;

import app.ui.BitmapLoader;
import app.ui.ActivityBinding;
import app.ui.detection.DetectorFactory;
import app.ui.detection.DocumentDetector;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.custom.NativeWrapper;

import java.util.ArrayList;
import java.util.Objects;

public class BatchScanTask extends AsyncTask {
    public Callback listener;
    public Context context;
    /**
     * Index of the next result. Within this code, only BatchResultRunnable advances it, on the UI
     * thread, once per path.
     */
    public int count = 0;

    public interface Callback{}

    public BatchScanTask(Context c1) {
        context = c1;
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        String[] strArr = (String[]) objArr;
        // An empty array posts nothing, and the task goes straight to onPostExecute.
        for (String path : strArr) {
            ((ScanActivity) context).runOnUiThread(new DetectFolderRunnable(this));
            Log.wtf("BatchTask", path);
            Bitmap bitmap = BitmapLoader.decodeOriented(path);
            Log.wtf("BatchTask", bitmap.getWidth() + " " + bitmap.getHeight());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            DocumentDetector detector = DetectorFactory.getDetector();
            Objects.requireNonNull(detector);
            float targetSize = 256;
            // These are per-axis factors from full size down to the 256 by 256 detector input. For
            // a 1024 by 2048 image, scaleX is 0.25 and scaleY is 0.125, so the image is stretched,
            // not letterboxed.
            float scaleX = targetSize / width;
            float scaleY = targetSize / height;
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
            // The full-size bitmap is no longer needed once it is scaled, and freeing it keeps
            // only one large bitmap per path in memory. A 256 by 256 image is not copied by the
            // scaling, so it stays.
            if (createScaledBitmap != bitmap) {
                bitmap.recycle();
            }
            float[] edgeMap = detector.detect(createScaledBitmap);
            ArrayList arrayList = new ArrayList();
            // If detection or the contour step gives nothing usable, the list stays empty. A
            // result is still posted, so count and detectedPoints still move on by one.
            if (edgeMap != null) {
                float[] coords = NativeWrapper.drawContours(edgeMap, createScaledBitmap);
                if (coords != null && coords.length == 8) {
                    // first four values are x coordinates, last four are y coordinates
                    float x1 = coords[0] / scaleX;
                    float y1 = coords[4] / scaleY;
                    float x2 = coords[1] / scaleX;
                    float y2 = coords[5] / scaleY;
                    float x3 = coords[2] / scaleX;
                    float y3 = coords[6] / scaleY;
                    float x4 = coords[3] / scaleX;
                    float y4 = coords[7] / scaleY;
                    // Dividing by the scale undoes the shrink. With scaleX 0.25 and scaleY 0.125,
                    // a corner at (64, 128) in the 256 pixel image lands at (256, 1024) in the
                    // original.
                    arrayList.add(new PointF(x1, y1));
                    arrayList.add(new PointF(x2, y2));
                    arrayList.add(new PointF(x3, y3));
                    arrayList.add(new PointF(x4, y4));
                }
            }
            ((ScanActivity) context).runOnUiThread(new BatchResultRunnable(this, arrayList));
        }
        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        ActivityBinding screen = (ActivityBinding) listener;
        Objects.requireNonNull(screen);
        // Runs on the UI thread after every path has been handled. It only logs the output folder.
        Log.wtf("folder", "scan " + screen.activity.folder);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
