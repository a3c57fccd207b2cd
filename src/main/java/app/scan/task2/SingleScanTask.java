/*
 * Finds document corners in one image on a background thread. It posts SingleDetectRunnable to
 * show the dialog, decodes the image at uri and rotates it by rotation degrees. A copy scaled to
 * 256 by 256 goes through the detector and the native contour step. The four corners are mapped
 * back to the rotated image's pixels and posted with that image's size in a SingleResultRunnable.
 * context must be a ScanActivity and listener a DetectCallback, since the runnables cast them that
 * way; uri and rotation must be set before execute.
 */
package app.scan.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.ui.BitmapLoader;
import app.ui.DetectCallback;
import app.ui.detection.DetectorFactory;
import app.ui.detection.DocumentDetector;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.custom.NativeWrapper;

import java.util.ArrayList;
import java.util.Objects;

public class SingleScanTask extends AsyncTask {
    public Callback listener;
    public Context context;
    /**
     * Degrees passed to postRotate for the decoded image. At 0 the image keeps its orientation.
     */
    public float rotation = 0.0f;
    public Uri uri;

    public interface Callback {
    }

    public SingleScanTask(Context c1) {
        context = c1;
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        String[] strArr = (String[]) objArr;
        Log.wtf("SingleTask", "doInBackground");
        ((ScanActivity) context).runOnUiThread(new SingleDetectRunnable(this));
        Bitmap bitmap = BitmapLoader.decodeUri(context, uri);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The rotated copy's size is what the corners and the preview scaling refer to. At 90
        // degrees a 3000 by 2000 photo becomes 2000 by 3000.
        Bitmap rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int width = rotatedImage.getWidth();
        int height = rotatedImage.getHeight();
        DocumentDetector detector = DetectorFactory.getDetector();
        Objects.requireNonNull(detector);
        float targetSize = 256;
        // These are factors from the rotated size down to 256. For 2000 by 3000 they are 0.128 and
        // about 0.0853, so a detector corner at (128, 128) maps back to (1000, 1500).
        float inputScaleX = targetSize / width;
        float inputScaleY = targetSize / height;
        Bitmap detectorInput = Bitmap.createScaledBitmap(rotatedImage, 256, 256, true);
        // Frees the full-size rotated bitmap once the scaled copy exists; a 256 by 256 image is
        // not copied by the scaling, so it stays.
        if (detectorInput != rotatedImage) {
            rotatedImage.recycle();
        }
        float[] edgeMap = detector.detect(detectorInput);
        ArrayList arrayList = new ArrayList();
        // If nothing is found or the contour step doesn't give exactly eight numbers, an empty
        // list is still posted. That still closes the dialog.
        if (edgeMap != null) {
            float[] drawContours = NativeWrapper.drawContours(edgeMap, detectorInput);
            if (drawContours != null && drawContours.length == 8) {
                // first four values are x coordinates, last four are y coordinates
                float x1 = drawContours[0] / inputScaleX;
                float y1 = drawContours[4] / inputScaleY;
                float x2 = drawContours[1] / inputScaleX;
                float y2 = drawContours[5] / inputScaleY;
                float x3 = drawContours[2] / inputScaleX;
                float y3 = drawContours[6] / inputScaleY;
                float x4 = drawContours[3] / inputScaleX;
                float y4 = drawContours[7] / inputScaleY;
                arrayList.add(new PointF(x1, y1));
                arrayList.add(new PointF(x2, y2));
                arrayList.add(new PointF(x3, y3));
                arrayList.add(new PointF(x4, y4));
            }
        }
        ((ScanActivity) context).runOnUiThread(new SingleResultRunnable(this, arrayList, width, height));
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        // Runs on the UI thread after the result has been posted. It only checks listener and
        // throws if it is null.
        Objects.requireNonNull((DetectCallback) listener);
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
    }
}
