/*
 * Robolectric tests for Home, the folder list built from the images directory in the app's files
 * dir. Adapter position 0 is the new-scan row and the folders follow, newest first. setUp creates
 * "Old" (one JPEG, plus a PDF in its PDF subfolder) and "New" (one JPEG), then dates New later, so
 * row 1 is New and row 2 is Old. The tests cover opening a folder or a new scan, renaming and
 * deleting through the option dialogs, and OCR of a picked image.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private File images;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        InFolderTest.jpg(new File(images, "Old/a.jpg"), 1000);
        InFolderTest.write(new File(images, "Old/PDF/a.pdf"), "%PDF", 1000);
        InFolderTest.jpg(new File(images, "New/b.jpg"), 1000);
        // The dates are set after the files are written, because creating entries inside a
        // directory updates its modification time. With 5000 after 1000, New sorts ahead of Old.
        new File(images, "Old").setLastModified(1000);
        new File(images, "New").setLastModified(5000);
    }

    /**
     * Measures and lays out the list at 1080×4000 so that every row has a bound holder. The method
     * runs again on each call, so after a change the positions match the current adapter.
     */
    private View row(Home home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void listsTheFoldersAndOpensThemOrANewScan() {
        Home home = start();
        assertEquals("New", ((TextView) row(home, 1).findViewById(R.id.tvFolderSmall)).getText().toString());
        // Old shows 2; its tree holds one image and one PDF.
        assertEquals("2", ((TextView) row(home, 2).findViewById(R.id.tvFileCountSmall)).getText().toString().trim());

        // A folder row starts InFolder with the folder's absolute path in the "folder" extra.
        row(home, 2).performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(InFolder.class.getName(), folder.getComponent().getClassName());
        assertEquals(new File(images, "Old").getAbsolutePath(), folder.getStringExtra("folder"));

        // The new-scan row starts Camera with folder "new". When Camera returns RESULT_OK with a
        // "path", Home then opens that path as a folder.
        row(home, 0).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(Camera.class.getName(), camera.getComponent().getClassName());
        assertEquals("new", camera.getStringExtra("folder"));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", "/scans/Scanner 1"));
        assertEquals("/scans/Scanner 1", shadowOf(home).getNextStartedActivity().getStringExtra("folder"));
    }

    @Test
    public void renamesAndDeletesAFolder() {
        Home home = start();
        row(home, 1).findViewById(R.id.btnOptionsSmall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFileRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editTextRename)).setText("Old");
        rename.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(images, "New").exists());
        ((EditText) rename.findViewById(R.id.editTextRename)).setText("Receipts");
        rename.findViewById(R.id.btnOk).performClick();
        // The successful rename moves the folder's contents with it.
        assertTrue(new File(images, "Receipts/b.jpg").exists());

        // Row 2 is still Old: the rename did not move Receipts out of the top folder slot.
        row(home, 2).findViewById(R.id.btnOptionsSmall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFileDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(images, "Old").exists());
        // Two rows remain: the new-scan row and Receipts.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void recognizesAPickedImage() throws Exception {
        // OcrActivityTest.image writes a picture showing the given text; the test expects
        // recognition to return exactly that text.
        File picture = OcrActivityTest.image("note.png", "SCAN ME");
        Home home = start();
        home.findViewById(R.id.btnOcr).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The pick result carries the chosen absolute paths in a string-list extra.
        shadowOf(home).receiveResult(pick, 0x5521, new Intent()
                .putStringArrayListExtra("intent_img_list_select", new ArrayList<>(Arrays.asList(picture.getAbsolutePath()))));
        // The user picks on-device recognition, then confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent[] ocr = new Intent[1];
        // Recognition finishes later, so waitFor polls until an activity is started. The one-slot
        // array lets the lambda hand the Intent back.
        OcrActivityTest.waitFor(() -> (ocr[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(OcrActivity.class.getName(), ocr[0].getComponent().getClassName());
        assertEquals("SCAN ME", ocr[0].getStringExtra("ocr_text"));
        assertEquals(picture.getAbsolutePath(), ocr[0].getStringExtra("file_path"));
    }
}
