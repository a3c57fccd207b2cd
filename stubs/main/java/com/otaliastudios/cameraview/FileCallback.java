// Stand-in for com.otaliastudios:cameraview's FileCallback (see README).
package com.otaliastudios.cameraview;

import java.io.File;

public interface FileCallback {
    /** The file written, or null when writing failed. */
    void onFileReady(File file);
}
