/*
 * Takes the user's choice of OCR engine from the language dialog and runs text recognition on one
 * prepared image. Both paths close the dialog, show a progress fragment, start the recognizer
 * asynchronously and handle results on the main thread. On success, progress is hidden and the
 * file path and recognized text go to the Home activity; on failure, progress is hidden and a
 * toast is shown. The cloud path also lowers the static balance by one and writes the new value to
 * the realtime database under balance/ plus FileSaver.lastSavedName.
 */
package app.scan.task;

import android.widget.Toast;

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

import app.ui.OcrProgressHelper;
import app.dialog.OcrLanguageDialog;
import app.storage.FileSaver;
import app.util.strings.StringHelper;

import com.scanlibrary.activity.Home;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class OcrResultCallback implements OcrLanguageDialog.OcrLanguageListener {
    public final Home activity;
    /**
     * The language dialog that produced this callback; it is dismissed before recognition starts,
     * leaving only the progress view on screen.
     */
    public final OcrLanguageDialog dialog;
    public final OcrProgressHelper progress;
    /**
     * Built by the caller; currentFile is used only for its absolute path when the result is
     * shown.
     */
    public final FirebaseVisionImage visionImage;
    public final File currentFile;

    public OcrResultCallback(Home home, OcrLanguageDialog dialog, OcrProgressHelper progress, FirebaseVisionImage image, File file) {
        this.activity = home;
        this.dialog = dialog;
        this.progress = progress;
        this.visionImage = image;
        this.currentFile = file;
    }

    @Override
    public void onDeviceConfirmed() {
        dialog.dismiss();
        // Shown through the activity's fragment manager with no tag, so the activity must still be
        // alive here.
        progress.show(activity.getSupportFragmentManager(), null);
        FirebaseVision visionInstance = FirebaseVision.getInstance();
        // The on-device recognizer works locally, and this path does not touch the balance.
        FirebaseVisionTextRecognizer visionTextRecognizer = visionInstance.getOnDeviceTextRecognizer();

        Task<FirebaseVisionText> task = visionTextRecognizer.processImage(visionImage);
        OnSuccessListener successListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                FirebaseVisionText visionText = (FirebaseVisionText) o;
                progress.dismiss();
                Home home = activity;
                String absolutePath = currentFile.getAbsolutePath();
                String text = visionText.getText();
                home.showOcrResult(absolutePath, text);
            }
        };
        // Throws NullPointerException before any listener is attached if the recognizer returned
        // no task.
        Objects.requireNonNull(task);
        // The main-thread executor keeps the result display, progress dismissal and toasts on the
        // UI thread.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                progress.dismiss();
                Toast.makeText(activity, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCloudConfirmed() {
        this.dialog.dismiss();
        this.progress.show(this.activity.getSupportFragmentManager(), null);

        FirebaseVision visionInstance = FirebaseVision.getInstance();
        // The cloud recognizer sends the image to the remote service; this is the path whose
        // success is charged.
        FirebaseVisionTextRecognizer visionTextRecognizer = visionInstance.getCloudTextRecognizer();
        Task<FirebaseVisionText> task = visionTextRecognizer.processImage(this.visionImage);
        OnSuccessListener successListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                FirebaseVisionText visionText = (FirebaseVisionText) o;
                progress.dismiss();
                // a cloud recognition costs one point of the balance
                FileSaver.savedCount--;
                // The new count is written to the point child of that balance node; for example, a
                // savedCount of 5 becomes 4 and point is set to 4.
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference(StringHelper.newBuilderFrom1("balance/").append(FileSaver.lastSavedName).toString());
                DatabaseReference child = reference.child("point");
                child.setValue(FileSaver.savedCount);
                // Keeps this balance node's local copy synchronized with the server for later
                // reads.
                reference.keepSynced(true);
                Home home = activity;
                String absolutePath = currentFile.getAbsolutePath();
                String text = visionText.getText();
                home.showOcrResult(absolutePath, text);
            }
        };
        Objects.requireNonNull(task);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        // A failed cloud recognition changes no balance; it only dismisses progress and shows the
        // toast.
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                progress.dismiss();
                Toast.makeText(activity, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
