/*
 * Inflates item_add_button in the parent's context without attaching it, since RecyclerView
 * attaches rows itself; it keeps no state.
 */
package app.files.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

public final class AddButtonViewHolder extends RecyclerView.ViewHolder {
    public AddButtonViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_button, parent, false));
    }
}
