/*
 * Row inflated from item_no_file and left unattached for RecyclerView to add; the holder stores
 * nothing of its own.
 */
package app.files.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

public final class NoFileViewHolder extends RecyclerView.ViewHolder {
    public NoFileViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_file, parent, false));
    }
}
