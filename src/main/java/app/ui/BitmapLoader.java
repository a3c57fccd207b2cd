/*
 * Static helpers for view slide and fade animations, a native-ad field check, date formatting, and
 * loading image files as bitmaps. decodeUri treats the URI's path as a file path and hands it to
 * decodeOriented. decodeOriented reads the image bounds first and uses calculateInSampleSize to
 * pick a power-of-two sample size against a 1280 limit. It then decodes the image and turns it to
 * match its EXIF orientation. scaleBitmap fits a bitmap inside a target box and keeps its aspect
 * ratio.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.storage.HideViewOnEndListener;
import app.storage.NoOpAnimatorEndListener;
import app.storage.NoOpAnimatorListener;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public final class BitmapLoader {

    // Helpers

    public static void showViewAnimated(final View view) {
        // The view starts fully transparent and shifted down by its own height, so the animation
        // slides it up into place. If the view has not been laid out yet, its height is 0 and it
        // only fades in.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate()
                .setDuration(200L)
                .translationY(0)
                .setListener(new NoOpAnimatorEndListener())
                .alpha(1f)
                .start();
    }

    /**
     * The view is hidden at once and left transparent and offset, which is the state
     * showViewAnimated starts from.
     */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);
    }

    /**
     * True only when storeName is non-empty and advertiserName is empty; every other combination returns
     * false.
     */
    public static boolean hasOnlyStore(UnifiedNativeAd nativeAd) {
        String storeName = nativeAd.getStore();
        String advertiserName = nativeAd.getAdvertiser();
        if (TextUtils.isEmpty(storeName) || !TextUtils.isEmpty(advertiserName)) {
            return false;
        }
        return true;
    }

    public static void hideViewAnimated(final View view) {
        // The view is made visible first so the slide-down and fade can be seen; the end listener
        // receives the view itself.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.setTranslationY(0f);
        view.animate()
                .setDuration(200L)
                .translationY(view.getHeight())
                .setListener(new HideViewOnEndListener(view))
                .alpha(0f)
                .start();
    }

    /**
     * Turns the view to 135 degrees when isRotated is true and back to 0 when it is false, then
     * returns the flag unchanged. No start() call is needed, because a ViewPropertyAnimator starts
     * on its own.
     */
    public static boolean toggleRotation(View view, boolean isRotated) {
        view.animate()
                .setDuration(200L)
                .setListener(new NoOpAnimatorListener())
                .rotation(isRotated ? 135f : 0f);
        return isRotated;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio. For example, a 2000x1000 bitmap with a 1000x1000 target
        // gets a scale of 0.5. createBitmap drops the centering offset, so the result is 1000x500,
        // not the full target box.
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, wantedWidth, wantedHeight), Matrix.ScaleToFit.CENTER);
        Log.wtf("BitDim", wantedWidth+" "+wantedHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return scaledBitmap;
    }

    /**
     * Returns 1 when the image already fits. Otherwise it keeps doubling while both halved sides,
     * divided by the sample, still reach the request. Example: 4000x3000 with 1280: the halves are
     * 2000x1500; at 1 both are at least 1280, so the sample becomes 2; at 2 the value 1000 is
     * below 1280, so it stops at 2. The image then decodes near 2000x1500, never below the request
     * on both sides.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        Log.wtf("dimension", width+"x"+height);
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    /**
     * Formats the timestamp in milliseconds using the default date-time style, locale and time
     * zone.
     */
    public static final String formatDate(long ts) {
        Date date = new Date(ts);
        DateFormat ins = DateFormat.getDateTimeInstance();
        String result = ins.format(date);
        return result;
    }

    public static Bitmap decodeUri(Context context, Uri selectedImageUri) {
        // Only the path part of the URI is used, so it must be a file URI whose path is a readable
        // file.
        File file = new File(selectedImageUri.getPath());
        return decodeOriented(file.getAbsolutePath());
    }

    public static Bitmap decodeOriented(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The sample
        // size below depends on these two values.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
        options.inJustDecodeBounds = false;
        // The second decode uses the chosen sample size and returns the actual, smaller bitmap.
        bm = BitmapFactory.decodeFile(path, options);
        Log.wtf("dimension", +options.inSampleSize+" "+bm.getWidth()+" "+bm.getHeight());

        ExifInterface ei=null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a readable orientation the image is taken as it is.
        int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED
                : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        // Only 90 and 180 degree tags change the matrix; every other value keeps the identity
        // matrix.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                Log.wtf("orientation","90");
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                Log.wtf("orientation","180");
                break;
            default:


        }
        // For a 90 degree turn, the width and height of the result are swapped compared with bm.
        return  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
