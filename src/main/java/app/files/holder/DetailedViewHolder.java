/*
 * Inflates item_detailed in the parent's context, unattached because RecyclerView adds rows
 * itself; the holder stores no views or state.
 */
package app.files.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

public final class DetailedViewHolder extends RecyclerView.ViewHolder {
    public DetailedViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detailed, parent, false));
    }
}
