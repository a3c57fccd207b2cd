/*
 * Lists the folders under filesDir/images as a grid and routes each tap. The grid's adapter shares
 * the folders list with this activity, so refresh rebuilds that list in place and then notifies
 * the adapter. Tapping an item checks its type: a File opens InFolder, and the leading string
 * starts Camera, whose returned "path" is then opened. The options button renames or deletes a
 * folder and refreshes when done. The OCR button picks one image, then a language dialog and
 * OcrResultCallback handle recognition, and the text ends up in showOcrResult.
 */
package com.scanlibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.solutioncat.docscanner.R;
import com.werb.pickphotoview.GlobalData;
import com.werb.pickphotoview.PickPhotoActivity;
import com.werb.pickphotoview.model.PickModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.FolderOptionsDialog;
import app.dialog.MessageDialog;
import app.dialog.OcrLanguageDialog;
import app.files.adapter.FileListAdapter;
import app.files.adapter.ToolSelectionListener;
import app.scan.dialog.RenameDialog;
import app.scan.task.FileDateComparator;
import app.scan.task.OcrResultCallback;
import app.scan.task2.DeleteRecursiveTask;
import app.ui.BitmapLoader;
import app.ui.OcrProgressHelper;

/**
 * The folders of filesDir/images, newest first, after an "Add New" row: a folder opens in InFolder,
 * "Add New" starts a scan into a new folder, the options button renames or deletes a folder, and
 * the OCR button recognizes a picked image.
 */
public final class Home extends AppCompatActivity implements ToolSelectionListener {
    public FileListAdapter adapter;
    /**
     * Holds a String at index 0 and File entries after it. The adapter keeps this same list
     * object, so it must be cleared and refilled, never replaced.
     */
    public final ArrayList<Object> folders = new ArrayList<>();
    public File imagesDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        imagesDir = new File(getFilesDir(), "images");
        // Creates the directory on first launch; when it already exists the false result is
        // ignored.
        imagesDir.mkdirs();
        // The same two-column layout manager goes to both the adapter and the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        adapter = new FileListAdapter(layoutManager);
        adapter.context = this;
        adapter.dataList = folders;
        adapter.listener = this;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnOcr).setOnClickListener(view -> {
            PickModel model = new PickModel();
            model.pickPhotoSize = 1;
            // The picker's options are passed through the static GlobalData rather than the
            // intent.
            GlobalData.model = model;
            // The request code only needs to match the picker branch in onActivityResult.
            startActivityForResult(new Intent(this, PickPhotoActivity.class), 21793);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume also shows folders created or changed in activities started
        // from here.
        refresh();
    }

    public void refresh() {
        folders.clear();
        // The placeholder keeps position 0, so every folder sits one position later than in dirs.
        folders.add("Add New");
        // Only subdirectories are kept. listFiles returns null when the directory can't be listed,
        // and then the grid shows only "Add New".
        File[] dirs = imagesDir.listFiles(File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs, FileDateComparator.INSTANCE);
            folders.addAll(Arrays.asList(dirs));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position) {
        Object item = folders.get(position);
        // Dispatches on the item's type, not its position; any non-File item starts a new scan.
        if (item instanceof File) {
            openFolder(((File) item).getAbsolutePath());
        } else {
            startActivityForResult(new Intent(this, Camera.class).putExtra("folder", "new"), 1);
        }
    }

    private void openFolder(String path) {
        startActivity(new Intent(this, InFolder.class).putExtra("folder", path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the new folder only when Camera returned OK with a "path" extra; a cancel does
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringExtra("path") != null) {
            openFolder(data.getStringExtra("path"));
        } else if (requestCode == 21793 && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra("intent_img_list_select");
            if (picked != null && !picked.isEmpty()) {
                recognize(new File(picked.get(0)));
            }
        }
    }

    private void recognize(File file) {
        try {
            // fromFilePath can throw IOException; then only the stack trace is printed and no
            // dialog appears.
            FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(this, Uri.fromFile(file));
            OcrProgressHelper progress = new OcrProgressHelper();
            Bundle arguments = new Bundle();
            arguments.putString("message", "Recognizing Text...");
            progress.setArguments(arguments);
            OcrLanguageDialog dialog = new OcrLanguageDialog(this);
            // The prepared progress helper, the decoded image and the file all go to the callback
            // that the language dialog reports to.
            dialog.listener = new OcrResultCallback(this, dialog, progress, image, file);
            dialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens the recognized text, as InFolder's startOcr does. */
    public void showOcrResult(String path, String text) {
        Intent intent = new Intent(this, OcrActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("ocr_text", text);
        // No branch in onActivityResult checks request 4.
        startActivityForResult(intent, 4);
    }

    @Override
    public void onOptionsClicked(int position) {
        // Precondition: position must be a folder row. The "Add New" string at position 0 would
        // fail this cast.
        File folder = (File) folders.get(position);
        FolderOptionsDialog dialog = new FolderOptionsDialog(this);
        dialog.listener = new FolderOptionsDialog.Listener() {
            @Override
            public void onRename() {
                dialog.dismiss();
                RenameDialog renameDialog = new RenameDialog(Home.this);
                // Checks run in order: empty name, name already taken in imagesDir, then renameTo.
                // On any error the dialog stays open so another name can be tried.
                renameDialog.listener = newName -> {
                    File renamed = new File(imagesDir, newName);
                    if (newName.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Error: Name cannot be empty!", Toast.LENGTH_SHORT).show();
                    } else if (renamed.exists()) {
                        Toast.makeText(getApplicationContext(), "Error: Another directory with this name already exists!", Toast.LENGTH_SHORT).show();
                    } else if (folder.renameTo(renamed)) {
                        renameDialog.dismiss();
                        refresh();
                    } else {
                        Toast.makeText(getApplicationContext(), "Rename failed!", Toast.LENGTH_SHORT).show();
                    }
                };
                renameDialog.show();
                ((EditText) renameDialog.findViewById(R.id.editTextRename)).setText(folder.getName());
            }

            @Override
            public void onDelete() {
                dialog.dismiss();
                MessageDialog deleteDialog = new MessageDialog(Home.this);
                deleteDialog.setMessage("Delete the whole folder?");
                deleteDialog.listener = new MessageDialog.Listener() {
                    @Override
                    public void onCancel() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // The confirm dialog stays open while deleting: onStart swaps its message
                        // to "Deleting...", and onFinish dismisses it and reloads the grid.
                        DeleteRecursiveTask task = new DeleteRecursiveTask();
                        task.listener = new DeleteRecursiveTask.Listener() {
                            @Override
                            public void onStart() {
                                ((TextView) deleteDialog.findViewById(R.id.tvMessage)).setText("Deleting...");
                            }

                            @Override
                            public void onFinish() {
                                deleteDialog.dismiss();
                                refresh();
                            }
                        };
                        task.execute(folder);
                    }
                };
                deleteDialog.show();
            }
        };
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(folder.getName());
        ((TextView) dialog.findViewById(R.id.tvTime)).setText(BitmapLoader.formatDate(folder.lastModified()));
    }

    /**
     * These selection callbacks of ToolSelectionListener have nothing to do on this screen.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFileChecked(String path) {
    }

    @Override
    public void onFileUnchecked(String path) {
    }
}
