package app.files.adapter;

public interface ToolSelectionListener {
    void onItemSelected(int position);

    void onCancel();

    void onFontSelected(String font);

    void onTextSelected(String text);

    void onColorSelected(int color);
}
