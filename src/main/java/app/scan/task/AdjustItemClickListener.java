/*
 * Click handler for one adjustment option in the image editor: it makes that option current,
 * redraws the old and new rows, and moves the edit seek bar to that option's stored value.
 */
package app.scan.task;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

public final class AdjustItemClickListener implements View.OnClickListener {
    public final ImageEdit.AdjustAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        int previousIndex = this.adapter.imageEdit.adjustIndex;
        Log.wtf("AdjustAdapter", "onClick");
        this.adapter.imageEdit.adjustIndex = this.position;
        // Both rows are refreshed so the old one can lose its highlight and the tapped one gain
        // it; tapping the current option refreshes the same row twice.
        this.adapter.notifyItemChanged(previousIndex);
        this.adapter.notifyItemChanged(this.position);
        ImageEdit imageEdit = this.adapter.imageEdit;
        // The flag is raised before setProgress, so anything that reads ignoreProgress during that
        // progress change sees it set.
        imageEdit.ignoreProgress = true;
        SeekBar seekBar = (AppCompatSeekBar) imageEdit._$_findCachedViewById(R.id.seekBarEdit);
        int[] values = this.adapter.imageEdit.adjustValues;
        // adjustValues is indexed by option position, so it needs an entry for every row.
        seekBar.setProgress(values[this.position]);
    }

    public AdjustItemClickListener(ImageEdit.AdjustAdapter adjustAdapter, int position) {
        this.adapter = adjustAdapter;
        this.position = position;
    }
}
