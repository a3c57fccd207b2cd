/*
 * Posted on the UI thread before each batch image. It sets the progress message and creates the
 * activity's output folder if it is absent. Because it uses mkdir, the folder's parent must
 * already exist.
 */
package app.scan.task2;

import app.ui.ActivityBinding;

import java.io.File;

public class DetectFolderRunnable implements Runnable
{
    public final BatchScanTask task;

    public DetectFolderRunnable(BatchScanTask task)
    {
        this.task = task;
    }

    @Override
    public void run() {
        ActivityBinding scanScreen = (ActivityBinding) task.listener;
        scanScreen.activity.progressDialog.setMessage("Detecting Document...");
        File file = new File(scanScreen.activity.folder);
        if (!file.exists()) {
            file.mkdir();
        }
    }
}
