/*
 * Handles a failed cloud text recognition. It closes the task's progress dialog and shows a short
 * OCR-failed toast on the image screen, and it does not use the exception.
 */
package com.scanlibrary.activity;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.solutioncat.docscanner.R;

public final class CloudFailureListener implements OnFailureListener {
    public final TextRecognitionTask task;

    public CloudFailureListener(TextRecognitionTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception it) {
        task.progressDialog.dismiss();
        Toast.makeText(task.imageShow, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
    }
}
