/*
 * Robolectric tests for ImageShow, the pager over the pages of one folder. Test pages are grey
 * PNGs told apart by width, each with its own modification time. ImageShow is opened with a folder
 * and a position. The tests cover paging and titles, renaming and deleting, PDF export with the
 * PdfShow round trip, OCR, and the option dialog's subscription and edit entries. setUp
 * initialises PDFBox's Android resources so the PDF test can load the exported file.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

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

import app.dialog.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageShowTest {
    private File folder;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/Docs");
        folder.mkdirs();
    }

    /** A page as the crop writes it, its width telling it apart, modified at the given second. */
    private File page(String name, int width, long second) throws Exception {
        // The height is fixed at 300, so only the width tells pages apart.
        Bitmap bitmap = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setLastModified takes milliseconds; the newest file is opened at position 0.
        file.setLastModified(second * 1000);
        return file;
    }

    /** As InFolder opens it: "pos" indexes the folder's own files (every page, .png or .jpg), newest first. */
    private ImageShow open(int pos) {
        Intent intent = new Intent().putExtra("folder", folder.getAbsolutePath()).putExtra("pos", pos);
        ImageShow activity = Robolectric.buildActivity(ImageShow.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String title(ImageShow activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Clicks the item with the given id in the options dialog. It returns whatever dialog is
     * latest after that, which may be the one the item opened.
     */
    private static Dialog option(ImageShow activity, int id) {
        activity.findViewById(R.id.btnOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void delete(ImageShow activity) {
        Dialog confirm = option(activity, R.id.btnFileDelete);
        assertTrue(confirm instanceof MessageDialog);
        confirm.findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(ImageShow activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensAtThePositionShowingThatImageAndPagingChangesTheTitle() throws Exception {
        page("old.png", 200, 100);
        page("middle.png", 300, 200);
        page("new.png", 400, 300);
        // Newest first gives new, middle, old, so position 1 is middle.png.
        ImageShow activity = open(1);

        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("middle.png", title(activity));
        // ViewPager2's first child is its internal RecyclerView, which the test uses to reach the
        // bound page views.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View shown = pages.findViewHolderForAdapterPosition(1).itemView;
        // The page counter is 1-based.
        assertEquals("2/3", ((TextView) shown.findViewById(R.id.tvPos)).getText().toString());
        SubsamplingScaleImageView image = shown.findViewById(R.id.imageView);
        // The image view decodes in the background, so the test waits until the source width is
        // known. 300 confirms middle.png.
        OcrActivityTest.waitFor(() -> image.getSWidth() > 0);
        assertEquals(300, image.getSWidth());

        // false jumps to the page without smooth scrolling, so one idle is enough to update the
        // title.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old.png", title(activity));
    }

    @Test
    public void renameKeepsTheExtensionAndDeleteRemovesPagesThenGoesBack() throws Exception {
        page("first.png", 200, 100);
        page("second.png", 300, 200);
        ImageShow activity = open(0);

        Dialog rename = option(activity, R.id.btnFileRename);
        EditText name = rename.findViewById(R.id.editTextRename);
        // The rename field shows the name without its extension, and the rename keeps .png.
        assertEquals("second", name.getText().toString());
        name.setText("cover");
        rename.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(folder, "cover.png").exists());
        assertFalse(new File(folder, "second.png").exists());
        assertEquals("cover.png", title(activity));

        delete(activity);
        // After deleting a page the pager moves to the remaining one. Deleting the last page
        // finishes the activity.
        assertArrayEquals(new String[]{"first.png"}, folder.list());
        assertEquals("first.png", title(activity));
        assertEquals(1, activity.adapter.getItemCount());
        assertFalse(activity.isFinishing());
        delete(activity);
        assertEquals(0, folder.list().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pdfOfThePageOpensPdfShowAndItsResultFinishesWithScrollToTop() throws Exception {
        page("receipt.png", 400, 100);
        ImageShow activity = open(0);

        activity.findViewById(R.id.btnPdf).performClick();
        // Export writes PDF/<name>.pdf inside the folder, one page for this image, and then starts
        // PdfShow on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File pdf = new File(folder, "PDF/receipt.pdf");
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfShow.class.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), next.getStringExtra("pdf_path"));

        // When PdfShow returns RESULT_OK, ImageShow finishes with scrollToTop set.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("scrollToTop", false));
    }

    @Test
    public void ocrOpensOcrActivityWithTheRecognizedOrTheSavedText() throws Exception {
        File image = OcrActivityTest.image("words.png", "HELLO PAGE");
        // The test points folder at the directory where OcrActivityTest.image wrote the picture,
        // so open(0) shows that picture.
        folder = image.getParentFile();
        ImageShow activity = open(0);

        activity.findViewById(R.id.btnOcr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent[] next = new Intent[1];
        OcrActivityTest.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OcrActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), next[0].getStringExtra("file_path"));
        assertEquals("HELLO PAGE", next[0].getStringExtra("ocr_text"));

        // Text saved as OCR/<base name>.txt is opened by the OCR option instead of recognizing
        // again, and it comes back with a trailing newline.
        kotlin.io.FilesKt.writeText(new File(folder, "OCR/words.txt"), "saved text", kotlin.text.Charsets.UTF_8);
        option(activity, R.id.ocrContainer);
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("saved text\n", saved.getStringExtra("ocr_text"));
    }

    @Test
    public void unsubscribedSaveToDeviceOpensTheSubscriptionAndEditOpensImageEdit() throws Exception {
        File file = page("scan.png", 200, 100);
        ImageShow activity = open(0);

        // Without a subscription, saving to the device opens SubscriptionActivity. Edit opens
        // ImageEdit on the page's absolute path.
        option(activity, R.id.copyToDeviceContainer);
        assertEquals(SubscriptionActivity.class.getName(), started(activity));

        option(activity, R.id.btnEdit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("path"));
    }
}
