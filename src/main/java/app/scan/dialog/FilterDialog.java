/*
 * The constructor routes a back press or outside tap to onFilterCancel, while show inflates the
 * layout, ticks the button matching selectedFilter and sends each tap to its listener method;
 * selectedFilter is read only in show.
 */
package app.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;

import com.solutioncat.docscanner.R;

/**
 * Picks which files a folder shows: all of them, its PDFs or its texts. selectedFilter (0 all,
 * 2 PDF, 3 OCR) marks the current choice; cancelling tells the listener.
 */
public final class FilterDialog extends Dialog {
    public Listener listener;
    public int selectedFilter;

    public interface Listener {
        void onPdfSelected();

        void onOcrSelected();

        void onAllSelected();

        void onFilterCancel();
    }

    public FilterDialog(Context context, boolean cancelable) {
        super(context);
        // With cancelable false, back and outside taps no longer cancel, so onFilterCancel is not
        // reached that way.
        setCancelable(cancelable);
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onFilterCancel();
            }
        });
    }

    @Override
    public void show() {
        // After inflating, a selectedFilter other than 0, 2 or 3, such as 1, leaves all three
        // buttons unchecked.
        setContentView(R.layout.filter_dialog);
        ((RadioButton) findViewById(R.id.rbAll)).setChecked(selectedFilter == 0);
        ((RadioButton) findViewById(R.id.rbPdf)).setChecked(selectedFilter == 2);
        ((RadioButton) findViewById(R.id.rbOcr)).setChecked(selectedFilter == 3);
        // A tap only calls the listener, which must be set by then; the dialog stays open unless
        // the listener closes it.
        findViewById(R.id.rbAll).setOnClickListener(v -> listener.onAllSelected());
        findViewById(R.id.rbPdf).setOnClickListener(v -> listener.onPdfSelected());
        findViewById(R.id.rbOcr).setOnClickListener(v -> listener.onOcrSelected());
        super.show();
    }
}
