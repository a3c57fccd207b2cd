package app.scan.task2;

import android.graphics.PointF;
import android.util.Log;

import app.ui.ActivityBinding;

import com.scanlibrary.ScanActivity;

import java.util.ArrayList;

public class BatchResultRunnable implements Runnable
{
    public final BatchScanTask task;
    public final ArrayList results;

    public BatchResultRunnable(BatchScanTask task, ArrayList list)
    {
        this.task = task;
        results = list;
    }

    @Override
    public void run() {
        // Runs on the UI thread once per scanned path, in the same order the paths were given.
        BatchScanTask.Callback listener = task.listener;
        int i = task.count;
        ArrayList<PointF> pointFs = results;
        ActivityBinding listener2 = (ActivityBinding) listener;
        // Each path adds one entry, empty when nothing was detected, so entry n lines up with path
        // n.
        listener2.activity.detectedPoints.add(pointFs);
        if (listener2.activity.progressDialog.isShowing()) {
            listener2.activity.progressDialog.dismiss();
        }
        Log.wtf("BatchTask", "" + i);
        ScanActivity scanActivity = listener2.activity;
        int currentIndex = i;
        int i2 = scanActivity.currentPage;
        // The activity only redraws when the result that just arrived is for the page it is
        // currently showing.
        if (currentIndex == i2) {
            scanActivity.showPage(currentIndex);
        }
        // The counter is changed only here on the UI thread, so it counts the results delivered so
        // far, not the paths the background loop has reached.
        task.count++;
    }
}
