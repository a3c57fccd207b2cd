/*
 * Moves every path selected in the folder adapter into a destination folder, putting PDFs in its
 * PDF subfolder and text files in OCR. Names that clash are renamed, and each file's thumbnail is
 * carried along. onStart shows the progress dialog, recognize does the file work, and onResult
 * dismisses the dialog and restarts the InFolder activity with the folder extra set.
 */
package app.scan.task;

import app.util.strings.StringHelper;
import android.app.ProgressDialog;

import app.scan.task2.OcrTask;

import com.scanlibrary.activity.InFolder;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class FileMoveCallback implements OcrTask.Callback {
    public final InFolder folder;
    public final ProgressDialog dialog;
    public final String folderPath;

    public FileMoveCallback(InFolder folder, ProgressDialog dialog, String folderPath){
        this.folder = folder;
        this.dialog = dialog;
        this.folderPath = folderPath;
    }

    @Override
    public void onStart() {
        this.dialog.show();
    }

    @Override
    public String recognize(String path) {
        // Nothing is moved and null is returned when there is no adapter, no destination path or
        // an empty selection.
        if(folder.adapter!=null && path!=null && !folder.adapter.selectedPaths.isEmpty()){
            File destination = new File(path);

            for(String filePath : folder.adapter.selectedPaths){
                File newFolder;
                String ext;
                File oldFile = new File(filePath);
                String name;
                ext = FilesKt.getExtension(oldFile);

                // The hash only narrows the choice; the equals check decides, so any extension
                // other than pdf or txt lands directly in the destination.
                switch(ext.hashCode()) {
                    case 110834:
                        if (ext.equals("pdf")) {
                            newFolder = new File(destination, "PDF");
                            break;
                        }
                        newFolder = destination;
                        break;
                    case 115312:
                        if (ext.equals("txt")) {
                            newFolder = new File(destination, "OCR");
                            break;
                        }
                        newFolder = destination;
                        break;
                    default:
                        newFolder = destination;
                }

                // mkdir creates only the last level, so the destination itself must already exist
                // for the subfolder to be made.
                if (!newFolder.exists()) {
                    newFolder.mkdir();
                }

                name = oldFile.getName();
                File newFile = new File(newFolder, name);

                // append "(i)" before the extension until the name is free
                for(int i = 1; newFile.exists(); newFile = new File(newFolder, name)) {
                    // The first pass splits at the first dot and later passes split at the first
                    // parenthesis. So scan.pdf becomes scan(1).pdf, then scan(2).pdf, not
                    // scan(1)(2).pdf.
                    String splitStr = i == 1 ? "." : "(";
                    String nameWithoutExtension = StringsKt.substringBefore(name, splitStr, name);
                    String extension = StringsKt.substringAfterLast(name, '.', name);
                    name = nameWithoutExtension + "(" + i + ")." + extension;
                    ++i;
                }

                if (oldFile.renameTo(newFile)) {
                    // oldFile still holds the source path after renameTo, so its extension and
                    // parent still describe where the file came from.
                    if ("pdf".equals(FilesKt.getExtension(oldFile))) {
                        File oldThumbFolder = new File(StringHelper.getParentPath(oldFile, "oldFile.parentFile"), "pdf_thumb");
                        File oldThumb = new File(oldThumbFolder, StringHelper.appendFilePath(oldFile, new StringBuilder(), ".jpg"));
                        File newThumbFolder = new File(StringHelper.getParentPath(newFile, "newFile.parentFile"), "pdf_thumb");
                        if (!newThumbFolder.exists()) {
                            newThumbFolder.mkdir();
                        }

                        // The thumbnail keeps its folder name but takes the new file's stem, so a
                        // clash suffix carries over: scan(1).pdf gets scan(1).jpg.
                        oldThumb.renameTo(new File(newThumbFolder, StringsKt.substringBefore(name, ".", name) + ".jpg"));
                    } else if ("txt".equals(FilesKt.getExtension(oldFile))) {
                        File oldThumbFolder = new File(StringHelper.getParentPath(oldFile, "oldFile.parentFile"), "ocr_thumb");
                        File oldThumb = new File(oldThumbFolder, StringHelper.appendFilePath(oldFile, new StringBuilder(), ".jpg"));
                        File newThumbFolder = new File(StringHelper.getParentPath(newFile, "newFile.parentFile"), "ocr_thumb");
                        if (!newThumbFolder.exists()) {
                            newThumbFolder.mkdir();
                        }

                        oldThumb.renameTo(new File(newThumbFolder, StringsKt.substringBefore(name, ".", name) + ".jpg"));
                    }
                }
            }
            // The destination path is returned even when some renames failed.
            return path;
        }

        return null;
    }

    @Override
    public void onResult(String path) {

        this.dialog.dismiss();
        // The activity relaunches with its own intent, now carrying the folder path, and the
        // current instance finishes.
        this.folder.getIntent().putExtra("folder",  this.folderPath);
        this.folder.startActivity(this.folder.getIntent());
        this.folder.finish();
    }
}
