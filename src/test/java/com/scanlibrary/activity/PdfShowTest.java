/*
 * Checks PDF export and the PDF viewer: page size and thumbnail of exported images, password
 * protection, renaming from the options sheet, and opening a document another app shares through a
 * content URI. export() runs PdfExportTask into the Scan folder and returns the file, which show()
 * then opens in PdfShow by path. DocumentProvider serves a chosen file for the shared case. setUp
 * must run first so AsyncTasks run inline and PDFBox has its resources.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;

import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.FileOptionsDialog;
import app.dialog.PasswordDialog;
import app.scan.dialog.RenameDialog;
import app.scan.task2.PdfExportTask;

@RunWith(RobolectricTestRunner.class)
public class PdfShowTest {
    /** Another app's document provider: one PDF under its display name. */
    public static class DocumentProvider extends ContentProvider {
        /**
         * The file the next openFile returns. Tests set it before starting the viewer.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query, whatever the URI or projection, returns one row naming the document
            // shared.pdf.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"shared.pdf"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the current value of file read-only, so reassigning file changes what the next
            // open reads.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private File folder;

    @Before
    public void setUp() throws Exception {
        // Export runs inline instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // PDFBox loads its resources before any document is written or read.
        PDFBoxResourceLoader.init(context());
        folder = new File(context().getFilesDir(), "images/Scan");
        // The PDF subfolder is created up front to receive the export output.
        new File(folder, "PDF").mkdirs();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private File image(String name, int color) throws Exception {
        // Each image is a single-colour 400x300 JPEG, so a thumbnail pixel shows which image
        // became page 0.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Exports the images as InFolder does: PDF/<name>.pdf at quality 65+25. */
    private File export(String name, String password, File... images) {
        PdfExportTask task = new PdfExportTask(context());
        task.files = new ArrayList<>(Arrays.asList(images));
        task.outFile = new File(folder, "PDF/" + name + ".pdf");
        task.quality = 90;
        task.setPassword(password);
        // execute runs inline because of setUp, and the idle delivers anything the task posted
        // back to the main thread.
        task.execute(new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return task.outFile;
    }

    private PdfShow show(File pdf) {
        // PdfShow opens the file named by pdf_path.
        return Robolectric.buildActivity(PdfShow.class, new Intent().putExtra("pdf_path", pdf.getPath())).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void exportedImagesMakeTwoA4PagesAThumbnailAndShowAsOneOfTwo() throws Exception {
        File pdf = export("Scan", "", image("a.jpg", Color.RED), image("b.jpg", Color.BLUE));

        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            for (PDPage page : document.getPages()) {
                // Every page is A4 whatever the image size.
                assertEquals(PDRectangle.A4.getWidth(), page.getMediaBox().getWidth(), 0.01);
                assertEquals(PDRectangle.A4.getHeight(), page.getMediaBox().getHeight(), 0.01);
            }
        }
        Bitmap thumb = BitmapFactory.decodeFile(new File(folder, "pdf_thumb/Scan.jpg").getPath());
        // A4 measures 595.28 by 841.89 points, and the thumbnail is that size cut down to whole
        // pixels: 595 by 841.
        assertEquals(595, thumb.getWidth());
        assertEquals(841, thumb.getHeight());
        int middle = thumb.getPixel(297, 420);  // page 0 is the red image
        // JPEG shifts colours slightly, so the check allows a margin instead of exact red.
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 50);

        PdfShow activity = show(pdf);
        // The title is the file name, and the counter reads page 1 of 2.
        assertEquals("Scan.pdf", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tvPageNo));
    }

    @Test
    public void aProtectedPdfOpensOnlyWithItsPassword() throws Exception {
        File pdf = export("Locked", "secret", image("a.jpg", Color.GREEN));
        try {
            // Without the password, PDFBox refuses the file, which shows that a user password is
            // set.
            PDDocument.load(pdf).close();
            throw new AssertionError("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        PDDocument.load(pdf, "secret").close();
        // A protected export still writes its thumbnail.
        assertTrue(new File(folder, "pdf_thumb/Locked.jpg").exists());
        // each file has an owner password of its own
        File again = export("Locked2", "secret", image("a.jpg", Color.GREEN));
        try (PDDocument one = PDDocument.load(pdf, "secret"); PDDocument two = PDDocument.load(again, "secret")) {
            // The owner keys are compared byte by byte between two exports that share the user
            // password.
            assertFalse(Arrays.equals(one.getEncryption().getOwnerKey(), two.getEncryption().getOwnerKey()));
        }

        PdfShow activity = show(pdf);
        // A protected file opens with the password dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("guess");
        dialog.findViewById(R.id.btnOk).performClick();
        TextView top = dialog.findViewById(R.id.tvTop);
        // A wrong password turns the dialog's top line red and keeps the dialog open, with no page
        // shown yet.
        assertEquals("Wrong password! Try again!", top.getText().toString());
        assertEquals(Color.RED, top.getCurrentTextColor());
        assertTrue(dialog.isShowing());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tvPageNo));

        ((EditText) dialog.findViewById(R.id.etPassword)).setText("secret");
        // The right password closes the dialog and shows the single page.
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1/1", text(activity.getWindow().getDecorView(), R.id.tvPageNo));

        PdfShow cancelled = show(pdf);
        // Cancelling the password dialog closes the viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void renamingFromTheOptionsSheetKeepsOnePdfExtension() throws Exception {
        File pdf = export("Scan", "", image("a.jpg", Color.RED));
        PdfShow activity = show(pdf);

        activity.findViewById(R.id.btnOptions).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof FileOptionsDialog);
        // For a PDF, the options sheet hides moving, editing, PDF options and OCR.
        for (int id : new int[]{R.id.btnMove, R.id.btnEdit, R.id.btnPdfFileOption, R.id.ocrContainer}) {
            assertEquals(View.GONE, options.findViewById(id).getVisibility());
        }
        options.findViewById(R.id.btnFileRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertTrue(rename instanceof RenameDialog);
        EditText name = rename.findViewById(R.id.editTextRename);
        // The rename field starts with the name without .pdf. The typed name gets the extension
        // added once.
        assertEquals("Scan", name.getText().toString());
        name.setText("Report");
        rename.findViewById(R.id.btnOk).performClick();

        // The PDF and its thumbnail are both renamed, leaving one file in each folder, and the
        // title follows.
        assertArrayEquals(new String[]{"Report.pdf"}, new File(folder, "PDF").list());
        assertArrayEquals(new String[]{"Report.jpg"}, new File(folder, "pdf_thumb").list());
        assertEquals("Report.pdf", text(activity.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void aPdfSharedByAnotherAppIsCopiedAndShown() throws Exception {
        // The provider will serve a freshly exported two-page PDF.
        DocumentProvider.file = export("Shared", "", image("a.jpg", Color.RED), image("b.jpg", Color.BLUE));
        // Registers the provider under the authority that the ACTION_VIEW URI names.
        Robolectric.setupContentProvider(DocumentProvider.class, "org.example.documents");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://org.example.documents/doc/7"));

        PdfShow activity = Robolectric.buildActivity(PdfShow.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The shared bytes are copied unchanged to myTemp.pdf in the files directory. The title
        // comes from the provider's display name, and the copy shows two pages.
        assertArrayEquals(Files.readAllBytes(DocumentProvider.file.toPath()),
                Files.readAllBytes(new File(activity.getFilesDir(), "myTemp.pdf").toPath()));
        assertEquals("shared.pdf", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tvPageNo));

        // an empty document closes the screen with a message
        DocumentProvider.file = File.createTempFile("empty", ".pdf");
        PdfShow empty = Robolectric.buildActivity(PdfShow.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error: This PDF could not be opened!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
