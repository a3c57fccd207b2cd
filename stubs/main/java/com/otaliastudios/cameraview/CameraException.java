// Stand-in for com.otaliastudios:cameraview's CameraException (see README): told to the listeners
// when a picture can't be taken.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    /**
     * There is no reason code here, unlike the library's getReason.
     */
    public CameraException(String message) {
        super(message);
    }
}
