package com.scanlibrary.activity;

import com.google.android.gms.tasks.OnFailureListener;

public final class CloudFailureListener implements OnFailureListener {
    public final TextRecognitionTask task;

    public CloudFailureListener(TextRecognitionTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception it) {
        task.progressDialog.dismiss();
    }
}
