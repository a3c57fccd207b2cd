/*
 * Handles a successful on-device recognition by dismissing the progress dialog and passing the
 * image path and the recognized text to ImageShow.openOcrResult. Unlike the cloud listener, it
 * changes no count and writes nothing to the database.
 */
package com.scanlibrary.activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

public final class OnDeviceSuccessListener implements OnSuccessListener<FirebaseVisionText> {
    public final TextRecognitionTask task;

    public OnDeviceSuccessListener(TextRecognitionTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(FirebaseVisionText visionText) {
        task.progressDialog.dismiss();
        ImageShow imageShow = task.imageShow;
        String filePath = task.file.getAbsolutePath();
        String text = visionText.getText();
        imageShow.openOcrResult(filePath, text);
    }
}
