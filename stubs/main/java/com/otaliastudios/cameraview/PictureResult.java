// Stand-in for com.otaliastudios:cameraview's PictureResult (see README): a taken picture's bytes.
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.PictureFormat;

public class PictureResult {
    private final byte[] data;
    private final PictureFormat format;

    PictureResult(byte[] data, PictureFormat format) {
        this.data = data;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    public PictureFormat getFormat() {
        return format;
    }
}
