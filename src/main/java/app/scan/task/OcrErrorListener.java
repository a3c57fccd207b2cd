/*
 * Failure listener for a Play services task that only dismisses the OCR progress helper; the
 * exception itself is not reported.
 */
package app.scan.task;

import app.ui.OcrProgressHelper;

import com.google.android.gms.tasks.OnFailureListener;

public final class OcrErrorListener implements OnFailureListener {
    public final OcrProgressHelper progressHelper;

    @Override
    public final void onFailure(Exception it) {
        progressHelper.dismiss();

    }

    public OcrErrorListener(OcrProgressHelper progressHelper) {
        this.progressHelper = progressHelper;
    }
}
