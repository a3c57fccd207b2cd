/*
 * Drives the folder screen through Robolectric against a real directory tree of scans, recognized
 * text, a PDF and thumbnails, and checks listing, filtering, opening, renaming, deleting, moving,
 * PDF export, OCR and importing. setUp builds the tree in the app's files directory before each
 * test, and open() starts the activity on whatever `folder` holds at that moment. The helpers row,
 * options, rename and confirm lay out the list and press buttons in the newest dialog, so they
 * must be called in the order the screen opens its dialogs. Adapter positions run one ahead of the
 * indices of adapter.dataList, and every test's positions rely on that offset.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scanlibrary.ScanActivity;
import com.solutioncat.docscanner.R;
import com.werb.pickphotoview.PickPhotoActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

@RunWith(RobolectricTestRunner.class)
public class InFolderTest {
    private File images, folder;

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTask work run on the calling thread instead of a background executor, so
        // results such as moves and exports are ready once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test gets a folder named Trip under files/images, with Other created beside it.
        images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        folder = new File(images, "Trip");
        // Modification times fix the list order. Newest first gives a.txt (4000), b.png (3000),
        // doc.pdf (2000), a.jpg (1000). b.png holds JPEG bytes, because jpg() encodes JPEG
        // whatever the file name.
        jpg(new File(folder, "a.jpg"), 1000);
        jpg(new File(folder, "b.png"), 3000);
        // This OCR thumbnail shares a.jpg's name but sits in ocr_thumb, and the tests expect it to
        // be left out of the list.
        jpg(new File(folder, "ocr_thumb/a.jpg"), 1000);
        write(new File(folder, "PDF/doc.pdf"), "%PDF", 2000);
        // Recognized text for a.jpg. Opening its row passes this text and the path of the image
        // with the same base name.
        write(new File(folder, "OCR/a.txt"), "words", 4000);
        // An empty sibling folder, used as a taken directory name and as a move destination.
        new File(images, "Other").mkdirs();
    }

    /**
     * Writes a light-grey 60x80 JPEG, creating parent folders first, then stamps the given
     * modification time.
     */
    static void jpg(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream closes, since writing the file would otherwise leave
        // the current time on it.
        file.setLastModified(modified);
    }

    static void write(File file, String text, long modified) throws Exception {
        file.getParentFile().mkdirs();
        FilesKt.writeText(file, text, Charsets.UTF_8);
        file.setLastModified(modified);
    }

    /**
     * Starts InFolder with the folder path as the "folder" extra. The idle lets work posted during
     * startup run before the test reads the list.
     */
    private InFolder open() {
        InFolder activity = Robolectric.buildActivity(InFolder.class,
                new Intent().putExtra("folder", folder.getAbsolutePath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row of the adapter position, laid out so it can be clicked. */
    private View row(InFolder activity, int position) {
        // A RecyclerView binds no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for an unbound row. The 4000-pixel height
        // leaves room for every row of these small folders.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Maps each adapter entry to its file name, in display order, for comparison with expected
     * lists.
     */
    private List<String> names(InFolder activity) {
        return Arrays.asList(activity.adapter.dataList.stream().map(f -> ((File) f).getName()).toArray(String[]::new));
    }

    /**
     * Opens a row's options sheet through its small options button and returns that sheet as the
     * newest dialog.
     */
    private Dialog options(InFolder activity, int position) {
        row(activity, position).findViewById(R.id.btnOptionsSmall).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the rename dialog that the options sheet just opened and presses OK. The idle lets the
     * rename and any toast complete before the checks.
     */
    private void rename(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextRename)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses Yes on the newest dialog, which is the confirmation that delete, OCR and similar
     * actions show, then idles.
     */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstFiltersAndOpensEachRow() {
        InFolder activity = open();
        // Newest first by modification time, with the ocr_thumb image not listed.
        assertEquals(Arrays.asList("a.txt", "b.png", "doc.pdf", "a.jpg"), names(activity));
        // The count covers the four listed files.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvFileCount)).getText().toString());

        // Position 1 is a.txt, which is index 0 of dataList.
        row(activity, 1).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrActivity.class.getName(), text.getComponent().getClassName());
        // The text arrives with a trailing newline although the file holds none. file_path points
        // at the image a.jpg, not at the text file.
        assertEquals("words\n", text.getStringExtra("ocr_text"));
        assertEquals(new File(folder, "a.jpg").getAbsolutePath(), text.getStringExtra("file_path"));
        // Position 3 is doc.pdf, which opens with its path in pdf_path.
        row(activity, 3).performClick();
        assertEquals(new File(folder, "PDF/doc.pdf").getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("pdf_path"));
        // Position 4 is a.jpg. Among the two images, newest first, b.png is page 0 and a.jpg is
        // page 1.
        row(activity, 4).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShow.class.getName(), image.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), image.getStringExtra("folder"));
        assertEquals("the second of the folder's pages", 1, image.getIntExtra("pos", -1));

        // Choosing the PDF filter leaves only doc.pdf and shows the filter's label.
        activity.findViewById(R.id.btnFilter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbPdf).performClick();
        assertEquals(Arrays.asList("doc.pdf"), names(activity));
        assertEquals("PDF", ((TextView) activity.findViewById(R.id.tvFilter)).getText().toString());
    }

    @Test
    public void renamesAndDeletesAFileAndRefusesATakenName() throws Exception {
        // c.jpg is the oldest file at 500, so it lands at position 5 and gives a.jpg a name to
        // collide with.
        jpg(new File(folder, "c.jpg"), 500);
        InFolder activity = open();
        // Renaming a.txt from position 1 also renames the matching OCR thumbnail.
        options(activity, 1).findViewById(R.id.btnFileRename).performClick();
        rename("notes");
        assertTrue(new File(folder, "OCR/notes.txt").exists());
        assertTrue(new File(folder, "ocr_thumb/notes.jpg").exists());

        // Renaming a.jpg to c clashes with c.jpg. The toast appears, and a.jpg keeps both its file
        // and its place at index 3.
        options(activity, 4).findViewById(R.id.btnFileRename).performClick();
        rename("c");
        assertEquals("Error: Another file with this name already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "a.jpg").exists());
        assertEquals(new File(folder, "a.jpg"), activity.adapter.dataList.get(3));

        // Position 2 is b.png, and deleting it waits for the Yes click.
        options(activity, 2).findViewById(R.id.btnFileDelete).performClick();
        confirm();
        assertFalse(new File(folder, "b.png").exists());

        // The folder's own options sheet renames the directory itself. Other already exists, so
        // the folder keeps its name.
        activity.findViewById(R.id.btnOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFileRename).performClick();
        rename("Other");
        assertEquals("Error: Another directory with this name already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void multiSelectDeletesTheChosenFiles() {
        InFolder activity = open();
        // The long click starts selection with b.png chosen, and the checkbox of position 4 adds
        // a.jpg.
        row(activity, 2).performLongClick();
        row(activity, 4).findViewById(R.id.checkboxSmall).performClick();
        // Only the two chosen files are deleted, and doc.pdf stays.
        activity.findViewById(R.id.btnMultiDelete).performClick();
        confirm();
        assertFalse(new File(folder, "b.png").exists());
        assertFalse(new File(folder, "a.jpg").exists());
        assertTrue(new File(folder, "PDF/doc.pdf").exists());
    }

    @Test
    public void pdfOfTheFolderAndTheSourceDialogsCamera() throws Exception {
        // PDFBox needs its resources loaded before it writes or reads any document.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        InFolder activity = open();
        activity.findViewById(R.id.btnPdf).performClick();
        // Confirming the export dialog builds a PDF from the folder's images and opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfShow.class.getName(), pdf.getComponent().getClassName());
        try (PDDocument document = PDDocument.load(new File(pdf.getStringExtra("pdf_path")))) {
            // There are two pages, one per image (b.png and a.jpg), so neither the text file nor
            // the thumbnail adds a page.
            assertEquals(2, document.getNumberOfPages());
        }

        // With the camera permission granted, the Camera choice starts the Camera screen and
        // passes along the folder to save into.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.floatingActionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Camera.class.getName(), camera.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), camera.getStringExtra("folder"));
    }

    @Test
    public void movesAFileWithItsThumbnailAndOpensTheDestination() throws Exception {
        File other = new File(images, "Other");
        // Other already holds OCR/a.txt, so the moved text must take a free name.
        write(new File(other, "OCR/a.txt"), "taken", 1);
        InFolder activity = open();
        // Move from position 1 (a.txt) first opens the destination picker.
        options(activity, 1).findViewById(R.id.btnMove).performClick();
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveActivity.class.getName(), move.getComponent().getClassName());

        // Delivers the reply MoveActivity gives: the destination in move_to and the src extra
        // passed back unchanged.
        shadowOf(activity).receiveResult(move, Activity.RESULT_OK, new Intent()
                .putExtra("move_to", other.getAbsolutePath()).putExtra("src", move.getStringExtra("src")));
        shadowOf(Looper.getMainLooper()).idle();
        // The clash yields a(1).txt holding the original text, and the thumbnail follows under the
        // same new name.
        assertEquals("words", FilesKt.readText(new File(other, "OCR/a(1).txt"), Charsets.UTF_8));
        assertTrue(new File(other, "ocr_thumb/a(1).jpg").exists());
        assertFalse(new File(folder, "OCR/a.txt").exists());
        // After the move, the screen opens the destination folder.
        assertEquals(other.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("folder"));
    }

    @Test
    public void movesTheSelectedImageAndPdfWithItsThumbnail() throws Exception {
        // A PDF thumbnail for doc.pdf, which is expected to travel with the PDF.
        jpg(new File(folder, "pdf_thumb/doc.jpg"), 2000);
        File other = new File(images, "Other");
        InFolder activity = open();
        // Selects b.png (position 2) and doc.pdf (position 3).
        row(activity, 2).performLongClick();
        row(activity, 3).findViewById(R.id.checkboxSmall).performClick();
        activity.findViewById(R.id.btnMultiMove).performClick();
        Intent move = shadowOf(activity).getNextStartedActivity();
        // A multi-selection move sends no src, and the reply carries none either.
        assertEquals(null, move.getStringExtra("src"));
        shadowOf(activity).receiveResult(move, Activity.RESULT_OK, new Intent().putExtra("move_to", other.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        // The image lands at the top of Other, the PDF in its PDF folder, and the thumbnail in
        // pdf_thumb.
        assertTrue(new File(other, "b.png").exists());
        assertTrue(new File(other, "PDF/doc.pdf").exists());
        assertTrue(new File(other, "pdf_thumb/doc.jpg").exists());
        assertFalse(new File(folder, "PDF/doc.pdf").exists());
        assertEquals(other.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("folder"));
    }

    @Test
    public void recognizesAnImageAndImportsPickedOnes() throws Exception {
        // Switches the test folder to images/Docs, which holds one PNG of rendered text, so open()
        // and the later expectations use that folder.
        folder = OcrActivityTest.image("words.png", "HELLO THERE").getParentFile();
        InFolder activity = open();
        // Position 1 is words.png, the only file. On-device OCR asks for confirmation first.
        options(activity, 1).findViewById(R.id.ocrContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnDevice).performClick();
        confirm();
        Intent[] ocr = new Intent[1];
        // Recognition completes asynchronously, so the test polls for the started activity. The
        // one-element array lets the lambda store the intent.
        OcrActivityTest.waitFor(() -> (ocr[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OcrActivity.class.getName(), ocr[0].getComponent().getClassName());
        assertEquals("HELLO THERE", ocr[0].getStringExtra("ocr_text"));

        // A picture in the shared Pictures directory, for the gallery picker to list once reading
        // external storage is granted.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        jpg(new File(pictures, "p.jpg"), 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.floatingActionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        // The picker is built from the intent the gallery button started. Clicking item 0 and then
        // button1 chooses p.jpg and confirms.
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        Intent scan = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The picked path goes to ScanActivity together with the folder that receives the scan.
        assertEquals(new ArrayList<>(Arrays.asList(new File(pictures, "p.jpg").getPath())), scan.getStringArrayListExtra("imageList"));
        assertEquals(folder.getAbsolutePath(), scan.getStringExtra("folder"));
    }
}
