// Stand-in for com.otaliastudios:cameraview's CameraUtils (see README): writes a picture's bytes to a
// file in the background and tells the callback on the UI thread.
package com.otaliastudios.cameraview;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtils {
    public static void writeToFile(final byte[] data, final File file, final FileCallback callback) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    return file;
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File written) {
                callback.onFileReady(written);
            }
        }.execute();
    }
}
