/*
 * Static helpers: fixed folder paths for saved scans, a runtime request for the storage write
 * permission, a network-connection check and recursive deletion.
 */
package app.storage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class FileUtils {
    /**
     * Both are built once when the class loads, from the external storage root with a trailing
     * slash; FileSaver uses them as parent folders.
     */
    public static String picturesDir = Environment.getExternalStorageDirectory() + "/Pictures/Doc Scanner/";
    public static String documentsDir = Environment.getExternalStorageDirectory() + "/Documents/Doc Scanner/";
    public static String rootDir;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean requestStoragePermission(Context context, int request_code) {
        // Below API 23 the permission is granted at install, so the method returns true. From API
        // 23, if the permission is not granted, it sends a request and returns false; the answer
        // comes later through the activity's permission callback with request_code. The context
        // must be an Activity, or the cast fails.
        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) ) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Both branches send the same request; no rationale is shown.
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        request_code);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        request_code);
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Deletes depth-first, children before their parent, because a directory must be empty before
     * it can be deleted. It stops at the first failure and leaves the rest in place. A missing
     * path is neither a file nor a directory, so it gives false. Null gives false.
     */
    public static boolean deleteRecursively(File file){
        if (file == null)
            return false;

        // list() gives null when the children cannot be read
        String[] children = file.isDirectory() ? file.list() : new String[0];
        if (children == null)
            return false;
        for (String file1 : children)
            if (!deleteRecursively(new File(file, file1)))
                return false;

        if (file.isFile())  return file.delete();
        else if(file.isDirectory()) return file.delete();
        return false;
    }
}
