/*
 * Drives the capture, gallery and crop screens end to end under Robolectric, using a generated
 * photo of a light page on a dark ground whose corners are known. setUp names that photo in
 * CameraView's picture property, and Camera hands ScanActivity the shot paths and a target folder.
 * Each ScanFragment page is then checked for detected corners, rotation, dragging, recall and the
 * saved crop. Results pass between activities by hand through receiveResult, and idle() advances
 * the main looper after each step so posted work finishes.
 */
package com.scanlibrary.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.otaliastudios.cameraview.CameraView;
import com.scanlibrary.ScanActivity;
import com.solutioncat.docscanner.R;
import com.werb.pickphotoview.PickPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.ui.MessageDialogFragment;
import app.ui.ScanFragment;

/** Capture (Camera), gallery import (picker) and crop (ScanActivity), through their screens. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    // the photo: a light 360 x 480 page at (120, 60) on a dark 640 x 600 ground
    private static final float[][] PAGE = {{120, 60}, {480, 60}, {120, 540}, {480, 540}};
    // the same turned left: 480 x 360 at (60, 160) in 600 x 640
    private static final float[][] PAGE_LEFT = {{60, 160}, {540, 160}, {60, 520}, {540, 520}};

    /**
     * Permissions are granted up front so no prompt blocks the screens. tearDown clears the
     * property again so it doesn't outlive the test.
     */
    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png"));
        System.setProperty(CameraView.PICTURE_PROPERTY, photo.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraView.PICTURE_PROPERTY);
    }

    /**
     * Draws the shape PAGE describes: a 640 x 600 dark bitmap with an rgb 235 rectangle from (120,
     * 60) to (480, 540), saved as lossless PNG so the colours stay exact.
     */
    private static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 235));
        new Canvas(bitmap).drawRect(120, 60, 480, 540, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 200 ms of virtual time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Camera startCamera(String folder) {
        // The folder extra is passed on to ScanActivity, except that "new" is replaced by a fresh
        // folder named "Scanner ...", as the first test asserts.
        Camera camera = Robolectric.buildActivity(Camera.class, new Intent().putExtra("folder", folder)).setup().get();
        idle();
        return camera;
    }

    /** Two shots, then OK: the ScanActivity intent Camera starts. */
    private static Intent shootTwo(Camera camera) {
        camera.findViewById(R.id.btnCapture).performClick();
        idle();
        camera.findViewById(R.id.btnCapture).performClick();
        idle();
        assertEquals("2", ((TextView) camera.findViewById(R.id.tvCount)).getText().toString());
        camera.findViewById(R.id.btnOk).performClick();
        // Takes the intent Camera started, removing it from the shadow's queue.
        Intent scan = shadowOf(camera).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    private static ScanFragment page(ScanActivity activity) {
        idle();
        // The current page is the fragment in android.R.id.content, so each call after a crop
        // returns the next page.
        return (ScanFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The corners shown lie within 12 photo pixels of the page's (photo is width x ... pixels). */
    private static void assertCorners(ScanFragment page, float[][] expected, int width) {
        // Corners are in preview pixels, so photo coordinates are scaled by preview width over
        // photo width. With a 320-wide preview of the 640 photo, scale is 0.5 and corner 0 must
        // lie within 6 of (60, 30).
        float scale = page.previewBitmap.getWidth() / (float) width;
        Map<Integer, PointF> points = page.polygonView.getPoints();
        assertEquals(4, points.size());
        // Corner order is top-left, top-right, bottom-left, bottom-right, as in PAGE.
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0] * scale, points.get(i).x, 12 * scale);
            assertEquals(expected[i][1] * scale, points.get(i).y, 12 * scale);
        }
    }

    private static void drag(View corner, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float c = corner.getWidth() / 2f;
        // Events use the corner view's own coordinates, starting at its centre; the move and the
        // release share the same offset.
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c, c, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, c + dx, c + dy, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, c + dx, c + dy, 0)}) {
            corner.dispatchTouchEvent(event);
        }
    }

    private static File[] scans(String folder) {
        // listFiles gives null for a folder that doesn't exist, as in the last test, and that
        // counts as no crops.
        File[] files = new File(folder).listFiles((dir, name) -> name.startsWith("scanned"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void capturedPagesAreDetectedTurnedRedetectedAndCropped() {
        Camera camera = startCamera("new");
        Intent scanIntent = shootTwo(camera);
        ArrayList<String> images = scanIntent.getStringArrayListExtra("imageList");
        assertEquals(2, images.size());
        // Each shot gets its own file.
        assertFalse(images.get(0).equals(images.get(1)));
        String folder = scanIntent.getStringExtra("folder");
        assertTrue(new File(folder).getName().startsWith("Scanner "));

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        ScanFragment first = page(scan);
        assertCorners(first, PAGE, 640);

        // Turning left makes the 640 x 600 bitmap 600 x 640. The page's x range 120..480 becomes y
        // 160..520 and its y range 60..540 becomes x 60..540, which are the redetected PAGE_LEFT
        // corners.
        first.rotateLeftButton.performClick();
        idle();
        assertEquals(600, first.bitmap.getWidth());
        assertEquals(640, first.bitmap.getHeight());
        assertCorners(first, PAGE_LEFT, 600);

        float x0 = first.polygonView.corners[0].getX();
        // Dragging corner 0 by (30, 40) shifts its view by 30 in x; recall then puts back the
        // detected corners.
        drag(first.polygonView.corners[0], 30, 40);
        assertEquals(x0 + 30, first.polygonView.corners[0].getX(), 0.5);
        first.recallButton.performClick();
        idle();
        assertCorners(first, PAGE_LEFT, 600);

        first.scanButton.performClick();
        File[] saved = scans(folder);
        assertEquals(1, saved.length);
        Bitmap cropped = BitmapFactory.decodeFile(saved[0].getPath());
        // The crop keeps the turned page's shape, 480 wide by 360 high, and its centre is the
        // light page (red 235), not the dark ground.
        assertEquals(480f / 360, cropped.getWidth() / (float) cropped.getHeight(), 0.05);
        assertTrue(Color.red(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2)) > 200);

        // the second page: its top-left corner dragged onto the bottom-right one can't crop
        ScanFragment second = page(scan);
        assertCorners(second, PAGE, 640);
        PointF bottomRight = second.polygonView.getPoints().get(3);
        PointF topLeft = second.polygonView.getPoints().get(0);
        // Stopping 4 pixels short of the bottom-right corner folds the outline. The crop is
        // refused with the cantCrop message and no second file.
        drag(second.polygonView.corners[0], bottomRight.x - topLeft.x - 4, bottomRight.y - topLeft.y - 4);
        second.scanButton.performClick();
        idle();
        DialogFragment message = (DialogFragment) scan.getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.toString());
        assertEquals(scan.getString(R.string.cantCrop), ((MessageDialogFragment) message).message);
        assertEquals(1, scans(folder).length);
        message.dismiss();

        second.recallButton.performClick();
        idle();
        second.scanButton.performClick();
        idle();
        assertEquals(2, scans(folder).length);
        // Cropping the last page finishes ScanActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());

        // Camera, given that result, finishes and reports the crop folder as its "path" extra.
        shadowOf(camera).receiveResult(scanIntent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(folder, shadowOf(camera).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void cancellingKeepsTheUnsavedShotsAndClearingDeletesThem() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/Mine");
        folder.mkdirs();
        Camera camera = startCamera(folder.getPath());
        Intent scanIntent = shootTwo(camera);
        ArrayList<String> images = new ArrayList<>(scanIntent.getStringArrayListExtra("imageList"));

        // one page cropped, then back
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // The first page is cropped and the second page is reached before going back.
        page(scan).scanButton.performClick();
        page(scan);
        // Going back before the last page leaves the preset RESULT_CANCELED.
        scan.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        shadowOf(camera).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);

        camera.findViewById(R.id.btnOk).performClick();
        // OK now offers only the shot that wasn't cropped.
        assertEquals(Arrays.asList(images.get(1)),
                shadowOf(camera).getNextStartedActivity().getStringArrayListExtra("imageList"));

        camera.findViewById(R.id.btnCancel).performClick();
        idle();
        // Cancel deletes the remaining shot from disk.
        assertFalse(new File(images.get(1)).exists());
        assertTrue(folder.exists()); // holds the cropped page
    }

    @Test
    public void pickedImagesGoToScanActivity() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File a = photo(new File(pictures, "a.png"));
        File b = photo(new File(pictures, "b.png"));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/Mine");
        folder.mkdirs();
        Camera camera = startCamera(folder.getPath());

        camera.findViewById(R.id.btnGallery).performClick();
        Intent pickIntent = shadowOf(camera).getNextStartedActivity();
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, pickIntent).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        // The grid is expected to show exactly the two photos written above.
        assertEquals(2, grid.getCount());
        // Both items are selected, then the confirm button finishes the picker.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are handed to Camera, which then starts
        // ScanActivity.
        shadowOf(camera).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        Intent scan = shadowOf(camera).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ArrayList<String> images = scan.getStringArrayListExtra("imageList");
        assertEquals(2, images.size());
        // Only membership is checked, not the order of the picked paths.
        assertTrue(images.containsAll(Arrays.asList(a.getPath(), b.getPath())));
        assertEquals(folder.getPath(), scan.getStringExtra("folder"));
    }

    @Test
    public void aDetectorSizedPhotoCropsNowhereUnwritableAndKeepsItsMessageWhenRecreated() throws Exception {
        // 256 x 256 is the detector's own size: the scaling hands back the same bitmap
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 235));
        // A light page from (48, 24) to (208, 232), so the page gets four corners.
        new Canvas(bitmap).drawRect(48, 24, 208, 232, paint);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This folder is never created, so the crop has nowhere to be written.
        String folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/folder").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putExtra("folder", folder);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        ScanFragment page = page(controller.get());
        assertEquals(4, page.polygonView.getPoints().size());

        page.scanButton.performClick();
        idle();
        // The failed write keeps the activity open, and no file appears.
        assertFalse(controller.get().isFinishing());
        assertEquals(0, scans(folder).length);

        PointF bottomRight = page.polygonView.getPoints().get(3);
        PointF topLeft = page.polygonView.getPoints().get(0);
        // The same fold as in the first test brings up the cantCrop message.
        drag(page.polygonView.corners[0], bottomRight.x - topLeft.x - 4, bottomRight.y - topLeft.y - 4);
        page.scanButton.performClick();
        idle();
        // After the activity is rebuilt, the dialog found by its tag must still hold the cantCrop
        // text and be showing.
        controller.recreate();
        idle();
        MessageDialogFragment message = (MessageDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.toString());
        assertEquals(controller.get().getString(R.string.cantCrop), message.message);
        assertTrue(message.getDialog().isShowing());
    }
}
