/*
 * Runs on the UI thread once per image of a batch scan. It appends that image's corner list to the
 * activity's detected points and closes the progress dialog if it is open. It then shows the page
 * again when that page is the one on screen.
 */
package app.scan.task2;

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
        // count starts at 0 and goes up by one per result at the end of run, so the first result
        // gets index 0 and the second gets 1.
        int resultIndex = task.count;
        ActivityBinding scanScreen = (ActivityBinding) task.listener;
        scanScreen.activity.detectedPoints.add(results);
        if (scanScreen.activity.progressDialog.isShowing()) {
            scanScreen.activity.progressDialog.dismiss();
        }
        Log.wtf("BatchTask", "" + resultIndex);
        ScanActivity scanActivity = scanScreen.activity;
        int shownPage = scanActivity.currentPage;
        if (resultIndex == shownPage) {
            scanActivity.showPage(resultIndex);
        }
        task.count++;
    }
}
