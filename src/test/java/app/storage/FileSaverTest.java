/*
 * Checks with Robolectric that FileSaver writes an image and a PDF into the media store, each with
 * its own folder, MIME type and bytes. A small ContentProvider registered under the MediaStore
 * authority records each insert's columns and gives each item a numbered file in the cache. It
 * lists everything it holds, and listed() reads that list back together with each item's bytes.
 * AsyncTasks run inline and the main looper is idled, so saves and toasts complete before anything
 * is asserted.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileSaverTest {
    /** The device's media store: keeps each inserted item's columns and bytes, and lists them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An item's index in this list is its id: insert puts it at the end of the returned URI,
         * and query reports it as _ID.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied, so later changes to the caller's values don't alter what was recorded.
            rows.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Only the last path segment, the row index, picks the file. An item opened through
            // any collection URI therefore reaches the bytes written after its insert; the first
            // insert's file is media-0.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every row is listed whatever URI or selection is asked for, which is why the PDF
            // turns up when the images collection is listed.
            String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < rows.size(); i++) {
                ContentValues v = rows.get(i);
                cursor.addRow(new Object[]{i, v.getAsString(columns[1]), v.getAsString(columns[2]), v.getAsString(columns[3])});
            }
            return cursor;
        }
    }

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so only main-looper posts are left for the
        // idle calls to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering under MediaStore.AUTHORITY makes the resolver calls FileSaver makes land in
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    private List<String> listed(Uri collection) throws Exception {
        List<String> found = new ArrayList<>();
        try (Cursor c = activity.getContentResolver().query(collection, null, null, null, null)) {
            while (c.moveToNext()) {
                // Column 0 is _ID, the row index; appended to the collection URI, it is what
                // openFile resolves back to the file.
                Uri item = Uri.withAppendedPath(collection, c.getString(0));
                try (InputStream in = activity.getContentResolver().openInputStream(item)) {
                    // Columns follow query's order: 1 display name, 2 relative path, 3 MIME type.
                    found.add(c.getString(2) + "/" + c.getString(1) + " " + c.getString(3) + " " + new String(in.readAllBytes()));
                }
            }
        }
        return found;
    }

    @Test
    public void savesAnImageToPicturesAndAPdfToDocuments() throws Exception {
        FileSaver.saveFile(write("page.jpg", "jpeg bytes"), activity);
        // Runs the posted completion, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved as page.jpg", ShadowToast.getTextOfLatestToast());

        FileSaver.saveFiles(new ArrayList<>(Arrays.asList(write("doc.pdf", "pdf bytes"))), activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Rows come back in insert order, so the image precedes the PDF.
        assertEquals(Arrays.asList("Pictures/Doc Scanner/page.jpg image/jpeg jpeg bytes",
                        "Documents/Doc Scanner/doc.pdf application/pdf pdf bytes"),
                listed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
}
