/*
 * Callbacks a host implements to receive item selection, cancel, checking and unchecking of files
 * by path, and per-row options clicks.
 */
package app.files.adapter;

public interface ToolSelectionListener {
    void onItemSelected(int position);

    void onCancel();

    void onFileChecked(String path);

    void onFileUnchecked(String path);

    void onOptionsClicked(int position);
}
