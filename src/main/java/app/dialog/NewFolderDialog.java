/*
 * Builds its content in show, so a listener set before OK is tapped is the one called; OK passes
 * the name on without closing, and Cancel closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.solutioncat.docscanner.R;

/**
 * Asks for a new folder's name and hands it to the listener, which decides whether to close.
 */
public final class NewFolderDialog extends Dialog {
    public NameInputListener nameInputListener;

    public interface NameInputListener {
        void onNameEntered(String newName);
    }

    public NewFolderDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Inflated on each show, so the click handlers below are wired afresh every time the
        // dialog opens.
        setContentView(R.layout.dialog_new_folder);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.etFolderName)).getText().toString().trim();
                // A blank or all-space name, or no listener, does nothing and leaves the dialog
                // open; "  Receipts " arrives as "Receipts".
                if (!name.isEmpty() && nameInputListener != null) {
                    nameInputListener.onNameEntered(name);
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
    }
}
