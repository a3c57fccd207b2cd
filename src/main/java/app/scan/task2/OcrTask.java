/*
 * Runs text recognition through the listener's recognize method on a background thread. The result
 * goes to onResult on the UI thread, after onStart. The recognition work itself lives in the
 * callback, so this class only moves it off the UI thread.
 */
package app.scan.task2;

import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

public final class OcrTask extends AsyncTask<String, Void, String> {
    public Callback listener;

    public interface Callback {
        String recognize(String str);

        void onResult(String str);

        void onStart();
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        Callback callback = this.listener;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override // android.os.AsyncTask
    public String doInBackground(String[] strArr) {
        Intrinsics.checkNotNullParameter(strArr, "params");
        String str = null;
        // Only the first parameter is used, and with no parameters recognize gets null. With no
        // listener the result stays null and nothing is reported.
        if (strArr.length == 0) {
            Callback callback = this.listener;
            if (callback != null) {
                str = callback.recognize(null);
            }
        } else {
            Callback callback2 = this.listener;
            if (callback2 != null) {
                str = callback2.recognize(strArr[0]);
            }
        }
        return str;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String str) {
        super.onPostExecute(str);
        Callback callback = this.listener;
        if (callback != null) {
            callback.onResult(str);
        }
    }
}
