/*
 * Deferred follow-up to a font tap: it marks the listener's font as selected in its adapter, then
 * finds the bound row of the currently chosen text background and performs a click on that row's
 * holder layout. Mode 0 is posted after a bundled resource font is applied and mode 1 after a font
 * loaded from a file; both branches run the same steps.
 */
package app.scan.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

// both modes select the clicked font and re-apply the current text background
public final class FontPreviewRunnable implements Runnable {
    /**
     * Only 0 and 1 are handled; any other value makes run throw a NullPointerException.
     */
    public final int mode;
    /**
     * Declared as Object but cast to FontItemClickListener in both modes, so it must be one.
     */
    public final Object target;

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode == 0) {
            ((FontItemClickListener) this.target).owner.setSelectedIndex(((FontItemClickListener) this.target).fontIndex);
            RecyclerView recyclerView = (RecyclerView) ((FontItemClickListener) this.target).owner.imageEdit._$_findCachedViewById(R.id.rv_text_bg);
            ImageEdit.BackgroundAdapter bgAdapter = ((FontItemClickListener) this.target).owner.imageEdit.backgroundAdapter;
            // If the selected background row is scrolled off screen, no holder comes back and
            // nothing is clicked, though the font selection still stands.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(bgAdapter.selectedPosition);
            if (holder != null) {
                View itemView = holder.itemView;
                if (itemView != null) {
                    // Each step in this chain is null-checked, so a row without holder_layout is
                    // skipped without error.
                    View findViewById = itemView.findViewById(R.id.holder_layout);
                    if (findViewById != null) {
                        findViewById.performClick();
                    }
                }
            }
        } else if (mode == 1) {
            ((FontItemClickListener) this.target).owner.setSelectedIndex(((FontItemClickListener) this.target).fontIndex);
            RecyclerView recyclerView2 = (RecyclerView) ((FontItemClickListener) this.target).owner.imageEdit._$_findCachedViewById(R.id.rv_text_bg);
            ImageEdit.BackgroundAdapter bgAdapter2 = ((FontItemClickListener) this.target).owner.imageEdit.backgroundAdapter;
            RecyclerView.ViewHolder holder2 = recyclerView2.findViewHolderForAdapterPosition(bgAdapter2.selectedPosition);
            if (holder2 != null) {
                View itemView2 = holder2.itemView;
                if (itemView2 != null) {
                    View findViewById2 = itemView2.findViewById(R.id.holder_layout);
                    if (findViewById2 != null) {
                        findViewById2.performClick();
                    }
                }
            }
        } else {
            throw null;
        }
    }

    public FontPreviewRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
