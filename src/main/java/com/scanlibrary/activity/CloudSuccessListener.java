/*
 * Handles a successful cloud text recognition. It closes the progress dialog, lowers
 * FileSaver.savedCount by one and writes the new count to the Firebase database. It then passes
 * the image path and the recognized text to ImageShow.openOcrResult.
 */
package com.scanlibrary.activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import app.storage.FileSaver;

public final class CloudSuccessListener implements OnSuccessListener<FirebaseVisionText> {
    public final TextRecognitionTask task;

    public CloudSuccessListener(TextRecognitionTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(FirebaseVisionText visionText) {
        task.progressDialog.dismiss();
        // Cloud recognition costs one point of the balance
        FileSaver.savedCount--;
        // The count is stored under balance/<lastSavedName>/point. keepSynced asks the Firebase
        // client to keep that location mirrored locally.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("balance/" + FileSaver.lastSavedName);
        reference.child("point").setValue(FileSaver.savedCount);
        reference.keepSynced(true);
        ImageShow imageShow = task.imageShow;
        String filePath = task.file.getAbsolutePath();
        String text = visionText.getText();
        imageShow.openOcrResult(filePath, text);
    }
}
