/*
 * Click handler bound to one row position of a FolderAdapter. It reads the adapter's listener at
 * click time, so a listener set or cleared after binding still takes effect, and nothing happens
 * while it is null.
 */
package app.files.adapter;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ToolSelectionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onItemSelected(this.position);
        }
    }

    public OptionClickListener(FolderAdapter folderAdapter, int position) {
        this.adapter = folderAdapter;
        this.position = position;
    }
}
