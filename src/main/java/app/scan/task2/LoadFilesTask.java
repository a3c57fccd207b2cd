/*
 * Turns a list of path strings into File objects on a background thread. It then hands the
 * resulting list to the listener's onLoaded on the UI thread, after onStart.
 */
package app.scan.task2;

import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class LoadFilesTask extends AsyncTask<Void, Void, Integer> {
    public final ArrayList<File> files;
    public Listener listener;
    public final ArrayList<String> names;

    public interface Listener {
        void onLoaded(ArrayList<File> arrayList);

        void onStart();
    }

    public LoadFilesTask(ArrayList<String> arrayList, String str, File file) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        Intrinsics.checkNotNullParameter(str, "time");
        Intrinsics.checkNotNullParameter(file, "file");
        this.names = arrayList;
        // files starts empty and is filled in the same order as names.
        this.files = new ArrayList<>();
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
        for (String str : this.names) {
            // Only File objects are built and nothing is read from disk, so paths that don't exist
            // are included too.
            this.files.add(new File(str));
        }
        return 0;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        super.onPostExecute(num);
        Listener listener = this.listener;
        if (listener != null) {
            // The listener gets the same list the task filled, not a copy.
            listener.onLoaded(this.files);
        }
    }
}
