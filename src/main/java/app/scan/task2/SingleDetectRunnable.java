/*
 * Posted on the UI thread when single-image detection starts. It sets the progress dialog's
 * message and shows the dialog, which SingleResultRunnable later closes.
 */
package app.scan.task2;

import android.util.Log;

import app.ui.DetectCallback;

public class SingleDetectRunnable implements Runnable
{
    public final SingleScanTask task;

    public SingleDetectRunnable(SingleScanTask task)
    {
        this.task = task;
    }

    @Override
    public void run() {
        DetectCallback listener = (DetectCallback) task.listener;
        listener.dialog.setMessage("Detecting Document...");
        listener.dialog.show();
        Log.wtf("SingleTask", "before");
    }
}
