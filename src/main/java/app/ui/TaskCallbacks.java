/*
 * Listener for detector loading. When loading starts, it shows the activity's progress dialog with
 * a loading message. When loading finishes, it runs the batch scan task over every path in the
 * activity's image list.
 */
package app.ui;

import com.scanlibrary.ScanActivity;

import app.scan.task2.BatchScanTask;
import app.scan.task2.InitDetectorTask;

public class TaskCallbacks implements InitDetectorTask.Listener{

    public final ScanActivity activity;
    public final BatchScanTask task;

    public TaskCallbacks(ScanActivity scanActivity, BatchScanTask batchScanTask) {
        activity=scanActivity;
        task=batchScanTask;
    }

    @Override
    public void onStart() {
        activity.progressDialog.setMessage("Loading Model...");
        activity.progressDialog.show();
    }

    @Override
    public void onFinish() {
        // The array is sized to the list, so toArray fills it directly; the paths reach the task
        // as its varargs input.
        String[] strings = new String[activity.imagePaths.size()];
        task.execute(activity.imagePaths.toArray(strings));
    }
}
