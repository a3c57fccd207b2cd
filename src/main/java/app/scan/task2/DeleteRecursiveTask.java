package app.scan.task2;

import android.os.AsyncTask;

import g.o.c.i_2;

import java.io.File;
import java.util.Iterator;

/**
 * Deletes each given file, or each given folder with everything inside it, in the background.
 */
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
        i_2.e(fileArr, "params");
        for (File file : fileArr) {
            i_2.c(file);
            // A path that does not exist is not a file, so it goes to the folder branch, where
            // nothing is left to delete.
            if (file.isFile()) {
                file.delete();
            } else {
                i_2.e(file, "$this$deleteRecursively");
                g.n.d_2 direction = g.n.d_2.BOTTOM_UP;
                i_2.e(file, "$this$walkBottomUp");
                i_2.e(direction, "direction");
                // Walking bottom-up empties each folder before its own delete is tried, because a
                // folder that still has entries cannot be deleted.
                Iterator<File> it = new g.n.c_2(file, direction).iterator();
                // walks children before parents and tries to delete every entry
                boolean deleted = true;
                while (true) {
                    g.k.a_2<File> walkIterator = (g.k.a_2) it;
                    if (!walkIterator.hasNext()) {
                        break;
                    }
                    File file2 = walkIterator.next();
                    // An entry that is already gone counts as deleted. The combined result is
                    // never read, and the task returns "done" either way.
                    deleted = (file2.delete() || !file2.exists()) && deleted;
                }
            }
        }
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
