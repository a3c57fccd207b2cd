/*
 * Runs text recognition on an image once the user picks on-device or cloud OCR in the language
 * dialog. Both paths dismiss any banner dialog, show the progress fragment and send the image to
 * the matching Firebase recognizer. On success they pass the file path and the recognized text to
 * startOcr; on failure they only hide the progress. The cloud path also decrements
 * FileSaver.savedCount and writes it to the database.
 */
package app.scan.task;

import app.util.strings.StringHelper;

import android.app.Dialog;

import com.scanlibrary.activity.ImageEdit;

import app.ui.OcrProgressHelper;
import app.dialog.OcrLanguageDialog;
import app.storage.FileSaver;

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

import java.io.File;
import java.util.concurrent.Executor;

public final class TextRecognitionCallback implements OcrLanguageDialog.OcrLanguageListener {
    public final OcrProgressHelper progress;
    public final FirebaseVisionImage image;
    public final ImageEdit activity;
    public final File file;

    public TextRecognitionCallback(ImageEdit activity,
                                         OcrProgressHelper progress,
                                         FirebaseVisionImage image, File file) {
        this.activity = activity;
        this.progress = progress;
        this.image = image;
        this.file = file;
    }

    @Override
    public void onDeviceConfirmed() {
        // bannerDialog may be null, so it is dismissed only when present.
        Dialog dialog = this.activity.bannerDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.progress.show(this.activity.getSupportFragmentManager(), null);

        FirebaseVision vision = FirebaseVision.getInstance();
        FirebaseVisionTextRecognizer recognizer = vision.getOnDeviceTextRecognizer();
        Task<FirebaseVisionText> task = recognizer.processImage(image);
        OnSuccessListener onSuccess = new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                   FirebaseVisionText visionText = (FirebaseVisionText)o;
                   progress.dismiss();
                   String path = file.getAbsolutePath();
                   String text = visionText.getText();
                   activity.startOcr(path, text);
                }
        };
        // Both listeners are delivered on the main thread, where the progress fragment and the
        // activity are updated.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, onSuccess);
        task.addOnFailureListener(executor, new OnFailureListener() {
            // A failure hides the progress but never calls startOcr, so no result and no message
            // come from here.
            @Override
            public final void onFailure(Exception it) {
                progress.dismiss();
            }
        });
    }

    @Override
    public void onCloudConfirmed() {
        Dialog dialog = this.activity.bannerDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.progress.show(this.activity.getSupportFragmentManager(), null);

        FirebaseVision vision = FirebaseVision.getInstance();
        FirebaseVisionTextRecognizer recognizer = vision.getCloudTextRecognizer();
        Task<FirebaseVisionText> task = recognizer.processImage(image);
        OnSuccessListener onSuccess = new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                FirebaseVisionText visionText = (FirebaseVisionText)o;
                progress.dismiss();
                // The count is lowered only after a successful cloud result. The decremented value
                // is written to the point child under balance/ followed by
                // FileSaver.lastSavedName.
                FileSaver.savedCount--;
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference(StringHelper.newBuilderFrom1("balance/").append(FileSaver.lastSavedName).toString());
                reference.child("point").setValue(FileSaver.savedCount);
                // keepSynced keeps this database location cached and synchronized on the device.
                reference.keepSynced(true);
                String path = file.getAbsolutePath();
                String text = visionText.getText();
                activity.startOcr(path, text);
            }
        };
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, onSuccess);
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                // As on the device path, a failure only hides the progress, and the count stays
                // unchanged.
                progress.dismiss();
            }
        });
    }

}
