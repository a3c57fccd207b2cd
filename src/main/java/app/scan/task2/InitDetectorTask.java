/*
 * Loads the document detection TensorFlow model from the app's assets on a background thread. It
 * attaches the model to the shared detector from DetectorFactory, which later detect calls use.
 * The listener's onStart and onFinish bracket the load on the UI thread.
 */
package app.scan.task2;

import android.content.Context;
import android.os.AsyncTask;

import app.ui.detection.DetectorFactory;
import app.ui.detection.DocumentDetector;

import kotlin.jvm.internal.Intrinsics;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

import java.util.Objects;

public final class InitDetectorTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;
    public Listener listener;

    public interface Listener {
        void onFinish();

        void onStart();
    }

    public InitDetectorTask(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        Listener listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override // android.os.AsyncTask
    public Boolean doInBackground(Void[] voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "params");
        DocumentDetector detector = DetectorFactory.getDetector();
        Context applicationContext = this.context.getApplicationContext();
        Objects.requireNonNull(detector);
        // The model comes from the bundled document_detector.pb asset. It is read through the
        // application context's asset manager.
        detector.inferenceInterface = new TensorFlowInferenceInterface(applicationContext.getAssets(), "file:///android_asset/document_detector.pb");
        // A constructor call never yields null, so this reports true whenever the load returns.
        // onPostExecute passes the value only to the base call and calls onFinish either way.
        return Boolean.valueOf(detector.inferenceInterface != null);
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Boolean bool) {
        super.onPostExecute(bool.booleanValue());
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
