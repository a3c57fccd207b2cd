/*
 * Lists shape icons from drawable ids with a fixed label for each position, dims every row except
 * the selected one, and gives each row a ShapeClickListener that reports the tapped position to
 * selectionListener. Nothing here changes the selection on click; the owner must update
 * selectedPosition and rebind before the highlight moves.
 */
package app.files.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

import app.ui.holder.ShapeViewHolder;

import java.util.ArrayList;

public final class ShapeAdapter extends RecyclerView.Adapter {
    public final ArrayList<Integer> items;
    public OnShapeSelectedListener selectionListener;
    public int selectedPosition;

    public ShapeAdapter(ArrayList dataList) {
        // The one-argument form passes mask 2, so selection starts at -1 and no row is
        // highlighted.
        this(dataList, 0, 2);
    }

    public ShapeAdapter(ArrayList dataList, int selected, int defaultsMask) {
        super();
        // bit 2 set in the mask means the caller left the selection at its default of -1
        int initialPosition = (defaultsMask & 2) != 0 ? -1 : selected;
        this.items = dataList;
        this.selectedPosition = initialPosition;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never recycles one shape row's
        // holder into another row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShapeViewHolder holder = (ShapeViewHolder) viewHolder;
        View view = holder.itemView;
        ((AppCompatImageView) view.findViewById(R.id.imageView)).setImageResource(this.items.get(position).intValue());
        View view2 = holder.itemView;
        LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.container);
        // The selected row is fully opaque and the others are at 0.4 alpha; with selectedPosition
        // at -1 every row is dimmed.
        linearLayout.setAlpha(position == this.selectedPosition ? 1.0f : 0.4f);
        View view3 = holder.itemView;
        TextView textView = (TextView) view3.findViewById(R.id.textView);
        // Labels follow position: 0 Arrow1, 1 Arrow2, 2 Arrow3, 3 Line, 4 Square, 5 Circle, and
        // any later position gets an empty label, so the drawable list must be ordered to match.
        textView.setText(position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? "" : "Circle" : "Square" : "Line" : "Arrow3" : "Arrow2" : "Arrow1");
        // A new listener is attached on each bind and captures this bind's position.
        holder.itemView.setOnClickListener(new ShapeClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShapeViewHolder(viewGroup);
    }

    public interface OnShapeSelectedListener {
        void onItemSelected(int position);
    }
}
