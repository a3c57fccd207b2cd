/*
 * Acts as an OcrTask callback that moves files into a chosen destination folder: first the file it
 * was built with, then any paths selected in the activity's adapter. PDF files go into a PDF
 * subfolder and txt files into an OCR subfolder of the destination, while other files go straight
 * into it. Name clashes are solved by adding a numbered suffix, and each moved file's JPEG
 * thumbnail follows it from the old folder's pdf_thumb or ocr_thumb directory to the new one.
 * onStart shows the progress dialog, recognize does the moves, and onResult dismisses the dialog
 * and restarts the activity with the folder name attached.
 */
package app.scan.task;

import android.app.ProgressDialog;

import app.files.adapter.FileListAdapter2;
import app.scan.task2.OcrTask;
import app.util.strings.StringHelper;

import com.scanlibrary.activity.InFolder;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class FolderSaveTask implements OcrTask.Callback {
    public final InFolder activity;
    public final ProgressDialog progressDialog;
    /**
     * Moved first in recognize; its extension picks the target subfolder and its name is the
     * starting point for the destination name.
     */
    public final File file;
    /**
     * Passed back as the "folder" extra when the activity restarts.
     */
    public final String folderName;

    public FolderSaveTask(InFolder activity, ProgressDialog progressDialog, File file, String folderName) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.file = file;
        this.folderName = folderName;
    }

    @Override
    public void onStart() {
        progressDialog.show();
    }

    // Moves the current file and the selected files into the folder at str, taking their thumbnails along.
    @Override
    public String recognize(String str) {
        // A null destination skips both moves and makes the method return null.
        if (str != null) {
            File externalPath = new File(str);
            String extension = FilesKt.getExtension(file);
            int hashCode = extension.hashCode();
            // Only an extension equal to pdf or txt picks a subfolder; any other extension,
            // including an empty one, leaves the file in the destination itself.
            if (hashCode != 110834) {
                if (hashCode == 115312 && extension.equals("txt")) {
                    externalPath = new File(externalPath, "OCR");
                }
            } else if (extension.equals("pdf")) {
                externalPath = new File(externalPath, "PDF");
            }
            // mkdir makes only this one level and its result is not checked, so a failure here
            // surfaces only as a failed rename.
            if (!externalPath.exists()) {
                externalPath.mkdir();
            }
            String destFileName = file.getName();
            File destFile = new File(externalPath, destFileName);
            int count = 1;
            // Put "(n)" before the extension until the name is free
            while (destFile.exists()) {
                // For scan.pdf the first pass cuts at the first dot and gives scan(1).pdf; later
                // passes cut at the first "(", so scan(1).pdf becomes scan(2).pdf.
                destFileName = StringsKt.substringBefore(destFileName, count == 1 ? "." : "(", destFileName) + '(' + count + ")." + StringsKt.substringAfterLast(destFileName, '.', destFileName);
                destFile = new File(externalPath, destFileName);
                count += 1;
            }

            // Thumbnails move only when the file rename succeeds; a false result leaves both the
            // file and its thumbnail where they were.
            if (file.renameTo(destFile)) {
                // renameTo does not change the path held by file, so its old name still gives the
                // extension and the source thumbnail folder.
                if ("pdf".equals(FilesKt.getExtension(file))) {
                    final File oldThumb = new File(StringHelper.getParentPath(file, "oldFile.parentFile"), "pdf_thumb");
                    final File oldThumbFile = new File(oldThumb, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                    final File newThumb = new File(StringHelper.getParentPath(destFile, "newFile.parentFile"), "pdf_thumb");
                    if (!newThumb.exists()) {
                        newThumb.mkdir();
                    }
                    // The new thumbnail is named after the destination name cut at its first dot,
                    // so scan(1).pdf gets scan(1).jpg.
                    final File newThumbFile = new File(newThumb, StringsKt.substringBefore(destFileName, ".", destFileName) + ".jpg");
                    // The result is ignored; if no old thumbnail exists, nothing is moved and the
                    // file move still stands.
                    oldThumbFile.renameTo(newThumbFile);
                } else if ("txt".equals(FilesKt.getExtension(file))) {
                    final File oldThumb = new File(StringHelper.getParentPath(file, "oldFile.parentFile"), "ocr_thumb");
                    final File oldThumbFile = new File(oldThumb, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                    final File newThumb = new File(StringHelper.getParentPath(destFile, "newFile.parentFile"), "ocr_thumb");
                    if (!newThumb.exists()) {
                        newThumb.mkdir();
                    }
                    final File newThumbFile = new File(newThumb, StringsKt.substringBefore(destFileName, ".", destFileName) + ".jpg");
                    oldThumbFile.renameTo(newThumbFile);
                }
            }
        }
        // Selected paths are moved by the same subfolder, numbering and thumbnail rules as the
        // current file.
        FileListAdapter2 fileAdapter = activity.adapter;
        if (fileAdapter != null) {
            if (str != null) {
                // With no selected paths the method returns null; after moving a non-empty
                // selection it returns the destination path.
                if (!fileAdapter.selectedPaths.isEmpty()) {
                    File externalPath = new File(str);
                    for (String selectedPath : fileAdapter.selectedPaths) {
                        // This local shadows the field, so everything in the loop body refers to
                        // the selected path.
                        File file = new File(selectedPath);
                        String extension = FilesKt.getExtension(file);
                        int hashCode = extension.hashCode();
                        File newDir;
                        if (hashCode != 110834) {
                            if (hashCode == 115312 && extension.equals("txt")) {
                                newDir = new File(externalPath, "OCR");
                            } else {
                                newDir = externalPath;
                            }
                        } else if (extension.equals("pdf")) {
                            newDir = new File(externalPath, "PDF");
                        } else {
                            newDir = externalPath;
                        }
                        if (!newDir.exists()) {
                            newDir.mkdir();
                        }
                        String newName = file.getName();
                        File f = new File(newDir, newName);
                        int index = 1;
                        // Same numbering as for the current file: photo.txt becomes photo(1).txt,
                        // then photo(2).txt.
                        while (f.exists()) {
                            String nameSeparator = index == 1 ? "." : "(";
                            newName = StringsKt.substringBefore(newName, nameSeparator, newName) + "(" + index + ")." + StringsKt.substringAfterLast(newName, '.', newName);
                            f = new File(newDir, newName);
                            index++;
                        }
                        if (file.renameTo(f)) {
                            if ("pdf".equals(FilesKt.getExtension(file))) {
                                final File oldThumb = new File(StringHelper.getParentPath(file, "oldFile.parentFile"), "pdf_thumb");
                                final File oldThumbFile = new File(oldThumb, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                                final File newThumb = new File(StringHelper.getParentPath(f, "newFile.parentFile"), "pdf_thumb");
                                if (!newThumb.exists()) {
                                    newThumb.mkdir();
                                }
                                final File newThumbFile = new File(newThumb, StringsKt.substringBefore(newName, ".", newName) + ".jpg");
                                oldThumbFile.renameTo(newThumbFile);
                            } else if ("txt".equals(FilesKt.getExtension(file))) {
                                final File oldThumb = new File(StringHelper.getParentPath(file, "oldFile.parentFile"), "ocr_thumb");
                                final File oldThumbFile = new File(oldThumb, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                                final File newThumb = new File(StringHelper.getParentPath(f, "newFile.parentFile"), "ocr_thumb");
                                if (!newThumb.exists()) {
                                    newThumb.mkdir();
                                }
                                final File newThumbFile = new File(newThumb, StringsKt.substringBefore(newName, ".", newName) + ".jpg");
                                oldThumbFile.renameTo(newThumbFile);
                            }
                        }
                    }
                    return str;
                }

            }
        }
        return null;
    }

    @Override
    public void onResult(String str) {

        progressDialog.dismiss();
        // The same intent is restarted with the folder extra added, and this instance then
        // finishes.
        activity.getIntent().putExtra("folder", folderName);
        activity.startActivity(activity.getIntent());
        activity.finish();
    }
}
