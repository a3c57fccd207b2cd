/*
 * Click handler that runs a SingleScanTask on the fragment's selected image with its current
 * rotation. It passes a progress dialog to the task's DetectCallback.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import app.scan.task2.SingleScanTask;

public class RecallClickListener implements View.OnClickListener {

    public final app.ui.ScanFragment fragment;

    public RecallClickListener(app.ui.ScanFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        // The dialog is made non-cancellable but is not shown here. DetectCallback receives it
        // together with this listener.
        ProgressDialog progressDialog = new ProgressDialog( fragment.getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        SingleScanTask singleTask = new SingleScanTask( fragment.getContext());
        singleTask.listener = new DetectCallback(progressDialog, this);
        singleTask.rotation = fragment.rotation;
        singleTask.uri = app.ui.ScanFragment.getSelectedUri( fragment);
        Log.wtf("SingleTask", "has to run");
        // The task gets an empty argument array; its input comes through the fields set just
        // above.
        singleTask.execute(new String[0]);

    }
}
