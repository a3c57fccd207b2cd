/*
 * Deletes each given file, or each folder together with its contents, on a background thread. The
 * optional listener is told on the UI thread when the work starts and when it ends.
 */
package app.scan.task2;

import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.io.FilesKt;

public final class DeleteRecursiveTask extends AsyncTask<File, Void, String> {
    public Listener listener;

    public interface Listener {
        void onFinish();

        void onStart();
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        Listener listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override // android.os.AsyncTask
    public String doInBackground(File[] fileArr) {
        Intrinsics.checkNotNullParameter(fileArr, "params");
        for (File file : fileArr) {
            Intrinsics.checkNotNull(file);
            // Plain files go to File.delete. Anything else, including folders and paths that don't
            // exist, goes to Kotlin's deleteRecursively, which removes a tree from the bottom up.
            if (file.isFile()) {
                file.delete();
            } else {
                FilesKt.deleteRecursively(file);
            }
        }
        // The "done" string is only handed to the base onPostExecute.
        return "done";
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String str) {
        super.onPostExecute(str);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
