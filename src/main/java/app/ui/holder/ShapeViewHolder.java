package app.ui.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

/**
 * One row of the shape list: the shape's icon and its name.
 */
public final class ShapeViewHolder extends RecyclerView.ViewHolder {
    public ShapeViewHolder(ViewGroup parent) {
        // Inflated against the parent so the row's layout params apply; RecyclerView attaches it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shape_item, parent, false));
    }
}
