// Stand-in for com.otaliastudios:cameraview's CameraView (see README): no camera device is here. The
// camera opens while its lifecycle owner is resumed and the CAMERA permission is held; a picture is
// the JPEG of the image file that the system property "cameraview.picture" names, or a plain grey
// frame when none is named.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.PictureFormat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    /** Names the image file that pictures are taken from. */
    public static final String PICTURE_PROPERTY = "cameraview.picture";

    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean requestPermissions;
    private boolean opened;
    private boolean takingPicture;
    /**
     * The grid, flash and sound settings are only stored in this stub and nothing here reads them,
     * whereas the library's CameraView draws the grid over its preview, sets the camera's flash
     * and plays the shutter sound.
     */
    private Grid grid = Grid.OFF;
    private Flash flash = Flash.OFF;
    private boolean playSounds = true;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestPermissions(boolean requestPermissions) {
        this.requestPermissions = requestPermissions;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    open();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    opened = false;
                }
            }
        });
    }

    private void open() {
        opened = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (!opened && requestPermissions && getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, 16);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    /** Takes a picture in the background and hands it to the listeners; does nothing while closed. */
    public void takePicture() {
        if (!opened || takingPicture) {
            return;
        }
        takingPicture = true;
        final String path = System.getProperty(PICTURE_PROPERTY);
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... voids) {
                Bitmap frame;
                if (path == null) {
                    frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                } else {
                    frame = BitmapFactory.decodeFile(path);
                    if (frame == null) {
                        return null;
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return out.toByteArray();
            }

            @Override
            protected void onPostExecute(byte[] jpeg) {
                takingPicture = false;
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    if (jpeg == null) {
                        listener.onCameraError(new CameraException("Can't read the picture " + path));
                    } else {
                        listener.onPictureTaken(new PictureResult(jpeg, PictureFormat.JPEG));
                    }
                }
            }
        }.execute();
    }
}
