package com.scanlibrary;

import android.app.ProgressDialog;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.scan.task2.BatchScanTask;
import app.scan.task2.InitDetectorTask;
import app.ui.ActivityBinding;
import app.ui.ScanFragment;
import app.ui.ScanListener;
import app.ui.TaskCallbacks;

import java.io.File;
import java.util.ArrayList;

/**
 * Crops a batch of images ("imageList") into "folder": the page corners of every image are detected
 * in the background, then each image in turn is shown in a ScanFragment to adjust and crop. Returns
 * RESULT_OK once every page is saved, RESULT_CANCELED on back.
 */
public class ScanActivity extends AppCompatActivity implements ScanListener {

    // The pages saved by the latest run; when it is cancelled, Camera drops that many images from
    // the front of its batch.
    public static int scannedCount;

    public ArrayList<String> imagePaths;
    public String folder;
    // The corners found in each image (image pixels), in the order of imagePaths; empty when none.
    public final ArrayList<ArrayList<PointF>> detectedPoints = new ArrayList<>();
    public int currentPage;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePaths = getIntent().getStringArrayListExtra("imageList");
        folder = getIntent().getStringExtra("folder");
        // scannedCount is static and outlives each run, so it is reset here; otherwise a previous
        // run's pages would be counted again.
        scannedCount = 0;
        progressDialog = new ProgressDialog(this);
        // Back and outside touches cannot dismiss the detection progress, so the user cannot reach
        // a page whose corners are not yet found.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        BatchScanTask batchScanTask = new BatchScanTask(this);
        batchScanTask.listener = new ActivityBinding(this);
        InitDetectorTask initDetectorTask = new InitDetectorTask(this);
        // The batch task is not started here. It is handed to the detector task's callbacks, so
        // detection needs the detector to be initialised first.
        initDetectorTask.listener = new TaskCallbacks(this, batchScanTask);
        initDetectorTask.execute();
    }

    /** Shows the image at index with the corners found in it. */
    public void showPage(int index) {
        Bundle args = new Bundle();
        args.putParcelable("selectedBitmap", Uri.fromFile(new File(imagePaths.get(index))));
        args.putString("folder", folder);
        args.putParcelableArrayList("points", detectedPoints.get(index));
        ScanFragment fragment = new ScanFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** ScanFragment saved the current page (from its background task): on to the next one. */
    @Override
    public void onScanned(Uri uri) {
        // The caller runs in the background, but the counters and the fragment change have to be
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannedCount++;
                currentPage++;
                // This is checked before detectedPoints, so the last save always finishes. For
                // example, with 3 images the third save makes currentPage 3.
                if (currentPage == imagePaths.size()) {
                    setResult(RESULT_OK);
                    finish();
                } else if (currentPage < detectedPoints.size()) {
                    showPage(currentPage);
                } else {
                    // BatchResultRunnable shows the page when its corners are found
                    progressDialog.setMessage("Detecting Document...");
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // scannedCount keeps the pages saved before back, so Camera can drop them.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onHostDestroyed() {
        // each page's bitmaps go with its fragment: nothing to release here
    }
}
