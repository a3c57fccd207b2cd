// Stand-in for com.otaliastudios:cameraview's picture format (see README).
package com.otaliastudios.cameraview.controls;

public enum PictureFormat {
    JPEG, DNG
}
