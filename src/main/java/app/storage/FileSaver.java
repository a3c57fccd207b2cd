/*
 * Copies scanned files into public "Doc Scanner" folders, with files that have a "pdf" extension
 * under Documents and all others under Pictures. saveFile handles one file and saveFiles handles a
 * list. Both do the copy in OcrTask's recognize callback, between onStart, which shows an
 * indeterminate progress dialog that cannot be cancelled, and onResult, which closes it and shows
 * a toast. Below API 29 files are copied straight to external-storage paths and then
 * media-scanned. From API 29 a MediaStore record is inserted with a relative path and the bytes
 * are streamed into it. A name that clashes with an existing file gets a "(n)" suffix.
 */
package app.storage;

import app.scan.task2.OcrTask;
import app.util.strings.StringHelper;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class FileSaver{

    public static boolean saving = false;
    public static int savedCount = 0;
    public static String lastSavedName = "";
    public static String lastSavedPath = "";

    /**
     * Static, so the value is shared by every caller in the process.
     */
    public static void setLastSavedName(String lastSavedName) {
        FileSaver.lastSavedName = lastSavedName;
    }

    public static void saveFile(File oldFile, Context context) {

        // A new task for each call; its callback must be set before execute.
        OcrTask task = new OcrTask();
        final ProgressDialog progressDialog = new ProgressDialog(context);

        // setCancelable(false) also stops the back key from closing the dialog while the copy
        // runs.
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Saving to Folder \"Doc Scanner\"");

        task.listener = new OcrTask.Callback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public String recognize(String text) {

                File newFile;
                File location;

                // The comparison is exact and case-sensitive, so only a lower-case "pdf" extension
                // counts as a PDF.
                boolean isPdf = FilesKt.getExtension(oldFile).equals("pdf");

                String mainFolder = isPdf ?
                        FileUtils.documentsDir :
                        FileUtils.picturesDir;

                location = new File(mainFolder);
                // The suffix is always built from the original name, so it never piles up: if
                // scan.jpg exists, the loop tries scan(1).jpg, then scan(2).jpg, and so on. From
                // API 29 the check still looks at the file system path, although the write goes
                // through MediaStore.
                newFile = new File(mainFolder, oldFile.getName());
                int i = 1;
                while (newFile.exists()) {
                    String oldName = FilesKt.getNameWithoutExtension(oldFile);
                    String tmpName = oldName + "(" + i + ")" + "." + FilesKt.getExtension(oldFile);
                    newFile = new File(mainFolder, tmpName);
                    ++i;
                }
                if (Build.VERSION.SDK_INT < 29) {

                    // Creates the whole folder chain when it is missing.
                    if (!location.exists())
                        location.mkdirs();

                    // With overwrite set to false, copyTo throws if the target exists. Exceptions
                    // from this copy are not caught here, so they leave recognize instead of
                    // producing null.
                    FilesKt.copyTo(oldFile, newFile, false, 8192);
                    // Only the name is returned; onResult rebuilds the full path from it.
                    return newFile.getName();
                }
                else
                {
                    String targetFolder = StringHelper.appendTwo(new StringBuilder().append(isPdf ? Environment.DIRECTORY_DOCUMENTS : Environment.DIRECTORY_PICTURES), File.separator,"Doc Scanner" );
                    // Add a specific media item

                    ContentValues values = new ContentValues();
                    // The suffixed name becomes the display name; every non-PDF file is labelled
                    // image/jpeg.
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.getName() );
                    values.put(MediaStore.MediaColumns.MIME_TYPE, isPdf ? "application/pdf" : "image/jpeg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, targetFolder);

                    ContentResolver resolver = context.getContentResolver();

                    Uri uri = null;

                    try {
                        // PDFs go into the general Files collection because the Images collection
                        // only takes images.
                        final Uri collection =
                                isPdf ?
                                        MediaStore.Files.getContentUri("external") :
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // insert returns null on failure, and that is turned into an IOException
                        // so the cleanup below runs.
                        uri = resolver.insert(collection, values);

                        if (uri == null) {
                            throw new IOException("Failed to create new MediaStore record.");
                        }

                        final OutputStream stream = resolver.openOutputStream(uri);

                        if (stream == null) {
                            throw new IOException("Failed to create OutputStream.");
                        }
                        else
                        {
                            // try-with-resources closes the file stream and also the resolver's
                            // stream through out.
                            try (FileInputStream iStream = new FileInputStream(oldFile); OutputStream out = stream) {
                                ByteStreamsKt.copyTo(iStream, out, 8192);
                                out.flush();
                            }

                        }
                        return newFile.getName();

                    } catch (IOException e) {
                        // the record that got no bytes is taken out again
                        if (uri != null)
                            resolver.delete(uri, null, null);
                    }
                    // null tells onResult that the save failed.
                    return null;
                   
                }
            }

            @Override
            public void onResult(String text) {

                // Below API 29 the text is only a file name, so the scan broadcast gets it in the
                // folder it was saved to.
                if(text != null) // success
                {
                    // The scan broadcast is sent only below API 29; from API 29 the MediaStore
                    // insert already registers the file.
                    if (Build.VERSION.SDK_INT < 29) {

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Rebuilds the saved path with the same PDF test and folder that recognize
                        // used.
                        File f = new File(FilesKt.getExtension(oldFile).equals("pdf") ? FileUtils.documentsDir : FileUtils.picturesDir, text);
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        context.sendBroadcast(mediaScanIntent);

                    }
                }
                // The dialog is dismissed only while it is showing.
                if(progressDialog != null)
                {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                // On failure text is null and the toast says the save failed.
                Toast.makeText(context.getApplicationContext(), text != null ? "Saved as " + text : "Failed", Toast.LENGTH_SHORT).show();
            }
        };

        // Starts the task; the dialog appears in onStart.
        task.execute();

    }


    /**
     * Runs the same per-file copy as saveFile over the whole list, counts the successes and
     * returns one summary message.
     */
    static public void saveFiles(ArrayList<File> files, Context context ) {

        Log.wtf("batchSave", "called");

        OcrTask task = new OcrTask();
        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Saving Images to \"Pictures/Doc Scanner/\" and PDFs to \"Documents/Doc Scanner/\"");

        task.listener = new OcrTask.Callback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public String recognize(String ignored) {

                // Counts the files whose copy finished without an exception.
                int saveCount = 0;

                for ( File oldFile : files) {

                    File newFile;
                    File location;

                    boolean isPdf = FilesKt.getExtension(oldFile).equals("pdf");

                    String mainFolder = isPdf ?
                            FileUtils.documentsDir :
                            FileUtils.picturesDir;

                    location = new File(mainFolder);

                    newFile = new File(mainFolder, oldFile.getName());

                    int i = 1;
                    while (newFile.exists()) {
                        String oldName = FilesKt.getNameWithoutExtension(oldFile);
                        String tmpName = oldName + "(" + i + ")" + "." + FilesKt.getExtension(oldFile);
                        newFile = new File(mainFolder, tmpName);
                        ++i;
                    }
                    if (Build.VERSION.SDK_INT < 29) {

                        // After the suffix loop newFile never exists, so mkdirs is called for each
                        // file; it does nothing when the folder is already there.
                        if (!newFile.exists())
                            location.mkdirs();

                        // An exception here is not caught, so it ends the loop and the files after
                        // it are not processed.
                        FilesKt.copyTo(oldFile, newFile, false, 8192);
                        ++saveCount;

                        // Each file is media-scanned right after its copy.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(Uri.fromFile(newFile));
                        context.sendBroadcast(mediaScanIntent);
                    }
                    else
                    {
                        String targetFolder = StringHelper.appendTwo(new StringBuilder().append(isPdf ? Environment.DIRECTORY_DOCUMENTS : Environment.DIRECTORY_PICTURES), File.separator,"Doc Scanner" );
                        // Add a specific media item

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.getName() );
                        values.put(MediaStore.MediaColumns.MIME_TYPE, isPdf ? "application/pdf" : "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, targetFolder);

                        ContentResolver resolver = context.getContentResolver();
                        Uri uri = null;

                        try {
                            final Uri collection =
                                    isPdf ?
                                            MediaStore.Files.getContentUri("external") :
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            uri = resolver.insert(collection, values);

                            if (uri == null) {
                                throw new IOException("Failed to create new MediaStore record.");
                            }

                            final OutputStream stream = resolver.openOutputStream(uri);

                            if (stream == null) {
                                throw new IOException("Failed to create OutputStream.");
                            } else {
                                try (FileInputStream iStream = new FileInputStream(oldFile); OutputStream out = stream) {
                                    ByteStreamsKt.copyTo(iStream, out, 8192);
                                    out.flush();
                                }

                                // Counted after flush and close, so a failure there is not
                                // counted as saved.
                                ++saveCount;

                            }

                        } catch (IOException e) {
                            // the record that got no bytes is taken out again
                            if (uri != null)
                                resolver.delete(uri, null, null);
                        }
                        
                    }
                }   // foreach

                // Example: with 3 files, 2 saves give the partial message, 0 give "Failed" and 3
                // give the full message. An empty list also gives "Failed". The result is never
                // null.
                if (saveCount == 0)
                    return "Failed";
                else if (saveCount > 0 && saveCount < files.size() )
                    return "Some files saved. (Images to \"Pictures/Doc Scanner/\" and PDFs to \"Documents/Doc Scanner/\")" ;
                else
                    return "Saved Images to \"Pictures/Doc Scanner/\" and PDFs to \"Documents/Doc Scanner/\"";
            }

            @Override
            public void onResult(String resultText) {

                // Dismissed without a check, unlike in saveFile.
                progressDialog.dismiss();

                // recognize never returns null here, so a toast is always shown.
                if (resultText != null)
                    Toast.makeText(context.getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();

            }
        };

        task.execute();

    }


}
