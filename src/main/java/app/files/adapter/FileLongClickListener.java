/*
 * Handles a long press on a file row in either layout. FileListAdapter2 creates one instance per
 * bound file row, giving it the adapter and that row's holder. kind 0 picks the detailed checkbox
 * id and kind 1 the small one. Toggling the box fires that row's FileCheckListener, which records
 * the path in selectedPaths. notifyDataSetChanged then rebinds every row, so checkboxes appear
 * everywhere and reflect selectedPaths.
 */
package app.files.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.files.holder.DetailedViewHolder;
import app.files.holder.SmallViewHolder;

import com.solutioncat.docscanner.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * A long press starts selection mode and toggles the pressed row's checkbox. It works only while
 * the add-button header is there and selection mode is off.
 */
public final class FileLongClickListener implements View.OnLongClickListener {
    // 0 for the detailed layout, 1 for the small layout
    public final int kind;
    /**
     * Cast to FileListAdapter2 on each long press, where its headerless and selectionMode fields
     * are read and written.
     */
    public final Object adapter;
    /**
     * The row's holder, cast to the layout type given by kind. Its itemView is where the checkbox
     * is found.
     */
    public final Object holder;

    public FileLongClickListener(int kind, Object adapter, Object holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Returns true, consuming the press, only when selection mode was started here. Otherwise it
     * returns false and the press is left unconsumed.
     */
    @Override
    public final boolean onLongClick(View view) {
        int variant = this.kind;
        boolean handled = false;
        if (variant == 0) {
            FileListAdapter2 listAdapter = (FileListAdapter2) this.adapter;
            // Rows in a headerless adapter never enter selection mode this way. An active
            // selection is never restarted.
            if (!listAdapter.headerless && !listAdapter.selectionMode) {
                // Set before notifyDataSetChanged, so the rebind draws every row with a visible
                // checkbox.
                listAdapter.selectionMode = true;
                View checkboxRoot = ((DetailedViewHolder) this.holder).itemView;
                Intrinsics.checkNotNullExpressionValue(checkboxRoot, "detailedHolder.itemView");
                AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxRoot.findViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(checkbox, "detailedHolder.itemView.checkbox");
                View currentRoot = ((DetailedViewHolder) this.holder).itemView;
                Intrinsics.checkNotNullExpressionValue(currentRoot, "detailedHolder.itemView");
                AppCompatCheckBox currentCheckbox = (AppCompatCheckBox) currentRoot.findViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(currentCheckbox, "detailedHolder.itemView.checkbox");
                // The box is toggled from its current state. Bind clears it outside selection
                // mode, so it normally becomes checked and FileCheckListener adds this row's path.
                checkbox.setChecked(!currentCheckbox.isChecked());
                // Rebinding every row applies the new mode. The pressed row's checkbox is then
                // restored from selectedPaths.
                listAdapter.notifyDataSetChanged();
                handled = true;
            }
            return handled;
        } else if (variant == 1) {
            FileListAdapter2 listAdapter = (FileListAdapter2) this.adapter;
            // The same steps for the small layout, using the checkboxSmall id.
            if (!listAdapter.headerless && !listAdapter.selectionMode) {
                listAdapter.selectionMode = true;
                View checkboxRoot = ((SmallViewHolder) this.holder).itemView;
                Intrinsics.checkNotNullExpressionValue(checkboxRoot, "smallHolder.itemView");
                AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxRoot.findViewById(R.id.checkboxSmall);
                Intrinsics.checkNotNullExpressionValue(checkbox, "smallHolder.itemView.checkboxSmall");
                View currentRoot = ((SmallViewHolder) this.holder).itemView;
                Intrinsics.checkNotNullExpressionValue(currentRoot, "smallHolder.itemView");
                AppCompatCheckBox currentCheckbox = (AppCompatCheckBox) currentRoot.findViewById(R.id.checkboxSmall);
                Intrinsics.checkNotNullExpressionValue(currentCheckbox, "smallHolder.itemView.checkboxSmall");
                checkbox.setChecked(!currentCheckbox.isChecked());
                listAdapter.notifyDataSetChanged();
                handled = true;
            }
            return handled;
        } else {
            throw null;
        }
    }
}
