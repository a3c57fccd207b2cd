/*
 * Deletes a given list of files on a background thread. The optional listener's onStart is called
 * before the work and onFinish after it, both on the UI thread.
 */
package app.scan.task2;

import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteFilesTask extends AsyncTask<Void, Void, Integer> {
    public ArrayList<File> files;
    public Listener listener;

    public interface Listener {
        void onFinish();

        void onStart();
    }

    public DeleteFilesTask(ArrayList<File> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        this.files = arrayList;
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
    public Integer doInBackground(Void[] voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "p0");
        Iterator<File> it = this.files.iterator();
        while (it.hasNext()) {
            // The result of delete is ignored. A file that is missing or can't be removed is
            // passed over without notice, and onFinish still runs.
            it.next().delete();
        }
        // The returned 0 carries no meaning; onPostExecute only uses it in the base call.
        return 0;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        super.onPostExecute(num);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
