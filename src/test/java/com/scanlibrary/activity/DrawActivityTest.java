/*
 * Robolectric tests that drive DrawActivity with real touch events and check pixels in two places:
 * the bitmap the view is showing and the PNG handed back on OK. setUp writes a white 200×100 JPEG
 * and a PNG of the same size and base name, then opens the activity on the JPEG. Where nothing was
 * drawn, every assertion expects alpha 0, both on screen and in the saved file. The helpers take
 * image pixels and map them to view coordinates through the view's matrix. The last test calls
 * ShapeGeometry directly and starts no activity.
 */
package com.scanlibrary.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bluefishapp.scanner.widget.TouchImageView;
import com.solutioncat.docscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import app.pathedit.PathEditView;
import drawing.geometry.ShapeGeometry;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    private DrawActivity activity;
    private TouchImageView view;

    @Before
    public void setUp() throws Exception {
        // Runs paused AsyncTask work at once on the calling thread, so work the activity hands to
        // an AsyncTask is done before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Bitmap page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page.jpg"))) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This bitmap is never erased, so every pixel is transparent; it has the same base name as
        // the JPEG with a .png extension.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page.png"))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)
                .putExtra("tempPath", new File(dir, "page.jpg").getPath());
        activity = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        // Drains messages the activity posted during setup, so the view holds its bitmap and
        // matrix before the first lookup.
        shadowOf(getMainLooper()).idle();
        view = activity.findViewById(R.id.drawingImageView);
    }

    /**
     * Applies only the scale (m[0], m[4]) and translation (m[2], m[5]) of the 3×3 matrix and
     * ignores skew. For example, scale 2 and x-translation 10 map image x 20 to screen x 50.
     */
    private PointF screen(float x, float y) {
        float[] m = view.getFloatMatrix();
        return new PointF(m[2] + x * m[0], m[5] + y * m[4]);
    }

    private void touch(int action, PointF p) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0, recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger from (x1, y1) to (x2, y2) in image pixels. */
    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, screen(x1, y1));
        // Ten evenly spaced moves, the last on the end point. For example, 20→180 moves in steps
        // of 16, so the stroke is drawn as a run of segments.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, screen(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
        }
        touch(MotionEvent.ACTION_UP, screen(x2, y2));
    }

    /**
     * Reads the view's current drawable rather than a saved file, so it shows the unsaved state in
     * image pixels.
     */
    private int shown(int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so the RecyclerView has bound holders; otherwise
     * findViewHolderForAdapterPosition can return null.
     */
    private void clickShape(int position) {
        RecyclerView list = activity.findViewById(R.id.rvShape);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** OK: the PNG handed back as "tempPath". */
    private Bitmap save() {
        click(R.id.btnOk);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("tempPath"));
    }

    /**
     * Allows a margin for antialiasing and compression, but requires full opacity.
     */
    private static void assertRed(int pixel) {
        assertEquals(255, Color.alpha(pixel));
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void penEraserUndoRedo() {
        // With no setup the pen draws opaque red; a point 40 px below the stroke stays clear.
        drag(20, 50, 180, 50);
        assertRed(shown(100, 50));
        assertEquals(0, Color.alpha(shown(100, 90)));

        // The eraser clears to transparent rather than painting the page colour.
        click(R.id.btnErase);
        drag(110, 50, 195, 50);
        assertEquals(0, Color.alpha(shown(150, 50)));
        assertRed(shown(50, 50));

        // Undo steps back through the history one action at a time: first the erase, then the pen
        // stroke. Redo replays them in the original order.
        click(R.id.btnUndo);
        assertRed(shown(150, 50));
        click(R.id.btnUndo);
        assertEquals(0, Color.alpha(shown(50, 50)));
        click(R.id.btnRedo);
        assertRed(shown(50, 50));
        click(R.id.btnRedo);
        assertEquals(0, Color.alpha(shown(150, 50)));

        // The saved PNG has the image's width, not the view's size.
        Bitmap png = save();
        assertEquals(200, png.getWidth());
        assertRed(png.getPixel(50, 50));
        assertEquals(0, Color.alpha(png.getPixel(150, 50)));
        assertEquals(0, Color.alpha(png.getPixel(100, 90)));
    }

    @Test
    public void shapeIsBakedWhenDeselectedAndDeleteHandleRemovesIt() {
        clickShape(4);
        // While selected, the shape is not in the bitmap: its left edge at x 40 is still clear.
        drag(40, 20, 160, 80);
        assertEquals(0, Color.alpha(shown(40, 50)));
        // Tapping at (10, 95), away from the shape, deselects it and bakes it into the bitmap. Its
        // edge turns red but its centre (100, 50) stays clear, so only the outline is drawn.
        touch(MotionEvent.ACTION_DOWN, screen(10, 95));
        touch(MotionEvent.ACTION_UP, screen(10, 95));
        assertRed(shown(40, 50));
        assertEquals(0, Color.alpha(shown(100, 50)));

        clickShape(3);
        drag(70, 50, 130, 50);
        PathEditView line = activity.getSelectedShape();
        float[] m = view.getFloatMatrix();
        // Works out where the delete handle is on screen from the line's end points and an offset:
        // half the stroke width, scaled to screen pixels by m[0], plus 30. The assertions below
        // show that .first is the delete handle.
        PointF delete = ShapeGeometry.lineHandles(screen(line.point1.x, line.point1.y),
                screen(line.point2.x, line.point2.y), line.strokeWidth * m[0] / 2 + 30).first;
        touch(MotionEvent.ACTION_DOWN, delete);
        touch(MotionEvent.ACTION_UP, delete);
        // Deleting clears the selection and detaches the shape's view from its parent.
        assertNull(activity.getSelectedShape());
        assertNull(line.getParent());

        Bitmap png = save();
        assertRed(png.getPixel(40, 50));
        assertEquals(0, Color.alpha(png.getPixel(100, 50)));
    }

    @Test
    public void aShapeTakenBackByUndoStaysOutOfTheSavedImage() {
        clickShape(4);
        drag(40, 20, 160, 80);
        // Undo takes back the selected, unbaked shape. The shape does not come back when the image
        // is saved, while the later pen line at x 190 does.
        click(R.id.btnUndo);
        click(R.id.btnDraw);
        drag(190, 5, 190, 95);

        Bitmap png = save();
        assertEquals(0, Color.alpha(png.getPixel(40, 50)));
        assertRed(png.getPixel(190, 50));
    }

    @Test
    public void pickedColourSizeAndOpacityPaintTheNextStroke() {
        click(R.id.btnColor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Swatches are found by a view tag equal to their colour int.
        dialog.getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.sbSize)).setProgress(35);
        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(128);

        drag(20, 50, 180, 50);
        Bitmap png = save();
        int pixel = png.getPixel(100, 50);
        // An opacity of 128 out of 255 gives alpha close to 128; the ±2 allows for rounding.
        assertTrue(Math.abs(Color.alpha(pixel) - 128) <= 2);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        // width 40: 15 px off the line is painted, 25 px off is not
        assertTrue(Color.alpha(png.getPixel(100, 65)) > 100);
        assertEquals(0, Color.alpha(png.getPixel(100, 75)));
    }

    @Test
    public void aLevelSquaredArrowKeepsItsShaftWidth() {
        // Drawn level at y = 300, its head's base lands a hair off level through float rounding.
        Path path = ShapeGeometry.squaredArrowPath(new PointF(100, 300), new PointF(900, 300), 20);
        // A default Paint fills the path in opaque black, so the alpha threshold below counts
        // covered pixels.
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, new Paint());
        int shaft = 0;
        // Counts covered rows in one column of the shaft. The total must match the width argument
        // of 20, to within 2.
        for (int y = 0; y < 600; y++) {
            shaft += Color.alpha(bitmap.getPixel(474, y)) > 127 ? 1 : 0;
        }
        assertEquals(20, shaft, 2);
    }
}
