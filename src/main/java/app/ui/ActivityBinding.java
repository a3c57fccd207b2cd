/*
 * Wraps a ScanActivity so it can be passed wherever a BatchScanTask callback is expected.
 */
package app.ui;

import com.scanlibrary.ScanActivity;

import app.scan.task2.BatchScanTask;

public class ActivityBinding implements BatchScanTask.Callback {

    public final ScanActivity activity;

    public ActivityBinding(ScanActivity scanActivity) {
        activity=scanActivity;
    }



}
