/*
 * Lets the user choose a destination folder inside the app-private "images" directory, or create a
 * new one there, and hands the choice back to the calling activity. onCreate lists the entries of
 * that directory in the order given by FileDateComparator, leaves out the path passed in the
 * "folder" extra, and shows them in a one-column grid. Tapping an entry or creating a folder sets
 * RESULT_OK with the chosen absolute path under "move_to", copies any "src" extra, and finishes.
 * The back button calls onBackPressed without setting a result.
 */
package com.scanlibrary.activity;

import app.files.adapter.FolderAdapter;
import app.files.adapter.ToolSelectionListener;
import app.dialog.NewFolderDialog;
import app.scan.task.FileDateComparator;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class MoveActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Maps view ids to views for _$_findCachedViewById; it is created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;
    public FolderAdapter adapter;
    public File folder;
    public String folderPath;
    public GridLayoutManager layoutManager;
    /**
     * Backs the adapter and the click handler at the same time, so list positions match adapter
     * positions.
     */
    public ArrayList<File> files;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
            // Dark status bar icons for a light status bar background.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ((AppCompatImageView) this._$_findCachedViewById(R.id.btnBack)).setOnClickListener(this);
        ((AppCompatImageView) this._$_findCachedViewById(R.id.btnNewFolder)).setOnClickListener(this);
        String folderExtra = this.getIntent().getStringExtra("folder");
        // Throws if the caller did not supply a "folder" extra, so launching without it ends
        // onCreate here.
        Intrinsics.checkNotNull(folderExtra);
        this.folderPath = folderExtra;
        // A span count of 1 makes the grid a single column.
        this.layoutManager = new GridLayoutManager(this, 1);
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(this.layoutManager);
        ((RecyclerView) this._$_findCachedViewById(R.id.recyclerView)).setHasFixedSize(true);
        this.adapter = new FolderAdapter();

        FolderAdapter folderAdapter = this.adapter;
        if (folderAdapter != null) {
            // Gives the adapter a reference to this activity; the adapter is always non-null here,
            // having just been created.
            folderAdapter.activity = this;
        }
        if (folderAdapter != null) {
            folderAdapter.listener = new ToolSelectionListener() {
                @Override
                public void onFileChecked(String path) {
                    Intrinsics.checkNotNullParameter(path, "path");
                }

                @Override
                public void onFileUnchecked(String path) {
                    Intrinsics.checkNotNullParameter(path, "path");
                }

                @Override
                public void onItemSelected(int position) {
                    Intent intent = new Intent();
                    ArrayList<File> list = files;
                    Intrinsics.checkNotNull(list);
                    // The position comes from the adapter and indexes into the same list the
                    // adapter displays.
                    Object item = list.get(position);
                    Intrinsics.checkNotNullExpressionValue(item, "list!![position]");
                    File target = (File) item;
                    intent.putExtra("move_to", target.getAbsolutePath());
                    // Copies "src" through unchanged so the caller can tell which item is being
                    // moved; if it is absent, the result only has "move_to".
                    String src = getIntent().getStringExtra("src");
                    if (src != null) {
                        intent.putExtra("src", src);
                    }

                    setResult(RESULT_OK, intent);
                    // Ends the activity so the caller receives the result.
                    finish();
                }

                @Override
                public void onOptionsClicked(int position) {
                }

                @Override
                public void onCancel() {
                }
            };
        }

        files = new ArrayList<>();
        this.folder = new File(this.getFilesDir(), "images");
        File[] images;

        File imagesDir = this.folder;
        Intrinsics.checkNotNull(imagesDir);

        // A missing directory is created and the list stays empty, so the screen opens with no
        // entries.
        if (!imagesDir.exists()) {
            imagesDir = this.folder;
            if (imagesDir != null) {
                imagesDir.mkdir();
            }
        } else {
            imagesDir = this.folder;

            Intrinsics.checkNotNull(imagesDir);

            // listFiles returns null if the path is not a directory or cannot be read, and the
            // list then stays empty.
            images = imagesDir.listFiles();

            if (images != null) {
                Arrays.sort(images, FileDateComparator.INSTANCE);

                ArrayList<File> fileList = this.files;
                if (fileList != null) {
                    CollectionsKt.addAll(fileList, images);
                }

                fileList = this.files;
                if (fileList != null) {
                    // File.equals compares path strings, so this removes the current folder only
                    // when the extra matches a listed path exactly. For example,
                    // ".../files/images/Work" is removed when the extra is that same string; a
                    // path with a trailing slash or a different form would not match.
                    fileList.remove(new File(folderPath));
                }
            }
        }
        folderAdapter = adapter;
        if (folderAdapter != null) {
            // Hands the adapter the same list object, not a copy.
            folderAdapter.files = files;
        }
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        Integer viewId;
        if (view != null) {
            int id = view.getId();
            viewId = Integer.valueOf(id);
        } else {
            viewId = null;
        }
        // Clicks on a null view or on any other id do nothing.
        if (viewId == null || viewId.intValue() != R.id.btnBack) {
            if (viewId != null && viewId.intValue() == R.id.btnNewFolder) {
                NewFolderDialog dialog = new NewFolderDialog(this);
                dialog.nameInputListener = new NewFolderDialog.NameInputListener() {
                    @Override
                    public void onNameEntered(String newName) {
                        Intrinsics.checkNotNullParameter(newName, "newName");
                        // Recreates the images directory in case it was removed after onCreate.
                        File folderFile = new File(getFilesDir(), "images");

                        if (!folderFile.exists()) {
                            folderFile.mkdir();
                        }

                        folderFile = new File(folderFile, newName);
                        // On a name clash the dialog stays open, so the user can type another
                        // name.
                        if (folderFile.exists()) {
                            Toast.makeText(getApplicationContext(), "A folder with this name already EXISTS!", Toast.LENGTH_SHORT).show();
                        } else {

                            folderFile.mkdir();
                            // After creating the folder, returns it the same way as picking an
                            // existing entry, with "move_to" and any "src" extra.
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("move_to", folderFile.getAbsolutePath());

                            String src = getIntent().getStringExtra("src");
                            if (src != null) {
                                intent.putExtra("src", src);
                            }

                            setResult(RESULT_OK, intent);
                            finish();

                        }

                    }
                };
                dialog.show();

            }
        }
        else {
            onBackPressed();
        }

    }

    /**
     * Looks up a view once and reuses it afterward. A null result from findViewById is cached but
     * still misses the cache check, so the view is searched for again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
