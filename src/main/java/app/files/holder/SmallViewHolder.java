/*
 * Holds a row inflated from item_small with the parent's layout params but unattached;
 * RecyclerView attaches it, nothing else kept.
 */
package app.files.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

public final class SmallViewHolder extends RecyclerView.ViewHolder {
    public SmallViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small, parent, false));
    }
}
