package com.scanlibrary.activity;

import com.google.android.gms.tasks.OnFailureListener;

public final class OnDeviceFailureListener implements OnFailureListener {
    public final TextRecognitionTask task;

    public OnDeviceFailureListener(TextRecognitionTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception it) {
        task.progressDialog.dismiss();
    }
}
