/*
 * Keeps a file row's checkbox and the adapter's shared selectedPaths list in step, and passes each
 * change on to the adapter's ToolSelectionListener. FileListAdapter2 creates one instance each
 * time it binds a file row. It passes itself and that row's File, and attaches the instance to the
 * row's checkbox. The kind value only picks a branch. Both branches do the same bookkeeping, so
 * the detailed and small layouts behave alike.
 */
package app.files.adapter;

import android.widget.CompoundButton;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    // 0 for the detailed layout, 1 for the small layout
    public final int kind;
    /**
     * Held as Object and cast to FileListAdapter2 on every change, so anything else here fails
     * with ClassCastException the first time the box changes.
     */
    public final Object adapter;
    /**
     * The row's File. Its absolute path is both the key stored in selectedPaths and the value
     * passed to the listener.
     */
    public final Object file;

    public FileCheckListener(int kind, Object adapter, Object file) {
        this.kind = kind;
        this.adapter = adapter;
        this.file = file;
    }

    /**
     * CompoundButton calls this only when the checked state really changes. That includes
     * setChecked calls made while the adapter binds a row, so binding code that sets the state
     * also updates selectedPaths and reaches the listener.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int variant = this.kind;
        if (variant == 0) {
            if (isChecked) {
                // Checking adds the path at most once, then calls onFileChecked with it.
                if (!((FileListAdapter2) this.adapter).selectedPaths.contains(((File) this.file).getAbsolutePath())) {
                    ((FileListAdapter2) this.adapter).selectedPaths.add(((File) this.file).getAbsolutePath());
                }
                // The listener is read from the adapter when the change happens, not when this
                // object was made, so a listener set after binding still gets the call. A null
                // listener skips the report, and the path list is still updated.
                ToolSelectionListener listener = ((FileListAdapter2) this.adapter).listener;
                if (listener != null) {
                    String absolutePath = ((File) this.file).getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "data.absolutePath");
                    listener.onFileChecked(absolutePath);
                    return;
                }
                return;
            }
            // Unchecking removes the path if present, then calls onFileUnchecked with it.
            if (((FileListAdapter2) this.adapter).selectedPaths.contains(((File) this.file).getAbsolutePath())) {
                ((FileListAdapter2) this.adapter).selectedPaths.remove(((File) this.file).getAbsolutePath());
            }
            ToolSelectionListener listener = ((FileListAdapter2) this.adapter).listener;
            if (listener != null) {
                String absolutePath = ((File) this.file).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "data.absolutePath");
                listener.onFileUnchecked(absolutePath);
            }
        } else if (variant == 1) {
            // Small-layout branch: the same add, remove and report steps as kind 0, on the same
            // adapter fields.
            if (isChecked) {
                if (!((FileListAdapter2) this.adapter).selectedPaths.contains(((File) this.file).getAbsolutePath())) {
                    ((FileListAdapter2) this.adapter).selectedPaths.add(((File) this.file).getAbsolutePath());
                }
                ToolSelectionListener listener = ((FileListAdapter2) this.adapter).listener;
                if (listener != null) {
                    String absolutePath = ((File) this.file).getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "data.absolutePath");
                    listener.onFileChecked(absolutePath);
                    return;
                }
                return;
            }
            if (((FileListAdapter2) this.adapter).selectedPaths.contains(((File) this.file).getAbsolutePath())) {
                ((FileListAdapter2) this.adapter).selectedPaths.remove(((File) this.file).getAbsolutePath());
            }
            ToolSelectionListener listener = ((FileListAdapter2) this.adapter).listener;
            if (listener != null) {
                String absolutePath = ((File) this.file).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "data.absolutePath");
                listener.onFileUnchecked(absolutePath);
            }
        } else {
            throw null;
        }
    }
}
