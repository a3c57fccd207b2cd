package app.ui;

import android.app.ProgressDialog;

import app.scan.task2.SingleScanTask;

/**
 * Re-detect's callback: the dialog shown while SingleScanTask detects, and the click listener
 * whose fragment gets the corners found.
 */
public class DetectCallback implements SingleScanTask.Callback {

    /**
     * Final, so the dialog and listener that the task reports to cannot change once detection
     * starts.
     */
    public final ProgressDialog dialog;
    public final RecallClickListener editor;

    public DetectCallback(ProgressDialog progressDialog, RecallClickListener listener) {
        dialog = progressDialog;
        editor = listener;
    }
}
