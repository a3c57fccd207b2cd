/*
 * The rows come straight from the public files list, read by position in both getItemCount and
 * onBindViewHolder, so a change to that list shows only once the adapter is notified.
 */
package app.files.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scanlibrary.activity.MoveActivity;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The destination folders of MoveActivity, a row each with the folder's name; a tap goes to the
 * listener with the row's position.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public MoveActivity activity;
    public ToolSelectionListener listener;
    /**
     * Starts empty, so the list shows no rows until folders are added.
     */
    public ArrayList<File> files = new ArrayList<>();

    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public FolderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tvFolder)).setText(files.get(position).getName());
        // Each bind makes a fresh OptionClickListener with this adapter and the position bound
        // now, so a recycled row reports its new position.
        holder.itemView.setOnClickListener(new OptionClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Counts only the folders; there are no header or footer rows.
        return files.size();
    }
}
