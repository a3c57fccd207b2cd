/*
 * Runs Firebase text recognition on one prepared image once the user picks a mode in the OCR
 * language dialog. Both modes close that dialog, show the progress fragment, start the on-device
 * or the cloud recognizer and attach success and failure listeners. The two paths differ only in
 * the recognizer and the listeners: the cloud success listener also lowers the saved count and
 * updates the database.
 */
package com.scanlibrary.activity;

import android.app.Dialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.io.File;
import java.util.concurrent.Executor;

import app.ui.OcrProgressHelper;
import app.dialog.OcrLanguageDialog;

public final class TextRecognitionTask implements OcrLanguageDialog.OcrLanguageListener {
    public final ImageShow imageShow;
    /**
     * Shown as a fragment while recognition runs; each success and failure listener dismisses it.
     */
    public final OcrProgressHelper progressDialog;
    public final FirebaseVisionImage visionImage;
    public final File file;

    public TextRecognitionTask(ImageShow imageShow, OcrProgressHelper progressDialog, FirebaseVisionImage visionImage, File file) {
        this.imageShow = imageShow;
        this.progressDialog = progressDialog;
        this.visionImage = visionImage;
        this.file = file;
    }

    @Override
    public void onDeviceConfirmed() {
        Dialog dialog = imageShow.ocrDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // The fragment is hosted by ImageShow's fragment manager, with no tag.
        progressDialog.show(imageShow.getSupportFragmentManager(), null);
        FirebaseVision vision = FirebaseVision.getInstance();
        FirebaseVisionTextRecognizer detector = vision.getOnDeviceTextRecognizer();
        Task<FirebaseVisionText> result = detector.processImage(visionImage);
        // MAIN_THREAD delivers the results on the UI thread, which the listeners need to dismiss
        // dialogs, show toasts and start activities.
        Executor executor = TaskExecutors.MAIN_THREAD;
        result.addOnSuccessListener(executor, new OnDeviceSuccessListener(this));
        result.addOnFailureListener(executor, new OnDeviceFailureListener(this));
    }

    @Override
    public void onCloudConfirmed() {
        Dialog dialog = imageShow.ocrDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        progressDialog.show(imageShow.getSupportFragmentManager(), null);
        FirebaseVision vision = FirebaseVision.getInstance();
        // Same sequence as onDeviceConfirmed, but with the cloud recognizer and the cloud
        // listeners.
        FirebaseVisionTextRecognizer detector = vision.getCloudTextRecognizer();
        Task<FirebaseVisionText> result = detector.processImage(visionImage);
        Executor executor = TaskExecutors.MAIN_THREAD;
        result.addOnSuccessListener(executor, new CloudSuccessListener(this));
        result.addOnFailureListener(executor, new CloudFailureListener(this));
    }
}
