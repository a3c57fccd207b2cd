/*
 * Listens to the OCR language dialog and runs Firebase ML text recognition on a prepared image,
 * either on the device or in the cloud. Both paths close the dialog, show the progress helper,
 * start recognition and attach success and failure listeners that run on the main thread. On
 * success the progress is hidden and InFolder.startOcr receives the file's absolute path and the
 * recognized text; on failure a short toast is shown. Only the cloud path also lowers
 * FileSaver.savedCount and writes the new value to the balance entry in the Firebase database.
 */
package app.scan.task;

import android.util.Log;
import android.widget.Toast;

import app.dialog.OcrLanguageDialog;
import app.storage.FileSaver;
import app.ui.OcrProgressHelper;
import app.util.strings.StringHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.scanlibrary.activity.InFolder;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.util.concurrent.Executor;

public final class OcrRunner implements OcrLanguageDialog.OcrLanguageListener {
    public final InFolder activity;
    public final OcrLanguageDialog dialog;
    public final OcrProgressHelper progressHelper;
    /**
     * Image handed to the recognizer; file is used only for its absolute path when the result is
     * passed on.
     */
    public final FirebaseVisionImage image;
    public final File file;

    public OcrRunner(InFolder activity, OcrLanguageDialog dialog, OcrProgressHelper progressHelper, FirebaseVisionImage image, File file) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressHelper = progressHelper;
        this.image = image;
        this.file = file;
    }

    @Override
    public void onDeviceConfirmed() {

        dialog.dismiss();
        // The helper is shown before processImage returns its Task, so it stays up while
        // recognition runs asynchronously.
        progressHelper.show(activity.getSupportFragmentManager(), null);
        FirebaseVision vision = FirebaseVision.getInstance();
        FirebaseVisionTextRecognizer detector = vision.getOnDeviceTextRecognizer();
        Task<FirebaseVisionText> visionTask = detector.processImage(image);

        OnSuccessListener successListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                FirebaseVisionText visionText = (FirebaseVisionText) result;

                progressHelper.dismiss();
                InFolder folder = activity;
                String absolutePath = file.getAbsolutePath();
                String text = visionText.getText();
                folder.startOcr(absolutePath, text);
            }
        };

        // Both listeners run on the main thread because they touch the progress helper, a toast
        // and the activity.
        Executor executor = TaskExecutors.MAIN_THREAD;

        visionTask.addOnSuccessListener(executor, successListener);
        visionTask.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public final void onFailure(Exception exception) {
                progressHelper.dismiss();
                Toast.makeText(activity, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCloudConfirmed() {

        dialog.dismiss();
        progressHelper.show(activity.getSupportFragmentManager(), null);
        FirebaseVision vision = FirebaseVision.getInstance();
        // Same flow as the on-device path, but with the cloud recognizer and a balance update on
        // success.
        FirebaseVisionTextRecognizer detector = vision.getCloudTextRecognizer();
        Task<FirebaseVisionText> visionTask = detector.processImage(image);

        OnSuccessListener successListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                FirebaseVisionText visionText = (FirebaseVisionText) result;

                progressHelper.dismiss();
                // Cloud recognition costs one point of the stored balance
                FileSaver.savedCount--;
                // The balance lives under balance/ plus FileSaver.lastSavedName; a savedCount of 3
                // becomes 2, and 2 is written to the point child.
                DatabaseReference balanceRef = FirebaseDatabase.getInstance().getReference(StringHelper.newBuilderFrom1("balance/").append(FileSaver.lastSavedName).toString());
                balanceRef.child("point").setValue(Integer.valueOf(FileSaver.savedCount));
                balanceRef.keepSynced(true);

                // Log.wtf writes the full recognized text to the log at assert level.
                Log.wtf("ocr", visionText.getText());

                InFolder folder = activity;
                String absolutePath = file.getAbsolutePath();
                String text = visionText.getText();
                folder.startOcr(absolutePath, text);
            }
        };

        Executor executor = TaskExecutors.MAIN_THREAD;

        visionTask.addOnSuccessListener(executor, successListener);
        visionTask.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public final void onFailure(Exception exception) {
                // A failure leaves the balance untouched; only the success path deducts a point.
                progressHelper.dismiss();
                Toast.makeText(activity, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
