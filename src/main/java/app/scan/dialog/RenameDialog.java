package app.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.solutioncat.docscanner.R;

/**
 * Asks for a new name in editTextRename; OK hands the text to the listener, which checks it and
 * dismisses the dialog once the rename is done. Callers fill the field after show.
 */
public final class RenameDialog extends Dialog {

    @Nullable
    public Listener listener;

    @Override
    public void show() {
        // editTextRename only exists after this point, so callers fill it after show.
        setContentView(R.layout.rename_dialog);
        ((AppCompatButton) this.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Listener currentListener = RenameDialog.this.listener;
                if (currentListener != null) {
                    // Passed as typed, untrimmed and possibly empty; checking it is up to the
                    // listener.
                    currentListener.onConfirm(((EditText) RenameDialog.this.findViewById(R.id.editTextRename)).getText().toString());
                }
            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Closes without telling the listener.
                RenameDialog.this.dismiss();
            }
        });
        super.show();
    }

    public RenameDialog(@NonNull Context context) {
        super(context);
    }

    public interface Listener {
        void onConfirm(@NonNull String newName);
    }

    /** The name ImageShow and PdfShow give the listener, with onRename for onConfirm. */
    public interface RenameListener extends Listener {
        void onRename(@NonNull String newName);

        /**
         * Routes onConfirm to onRename, so these listeners need only onRename.
         */
        default void onConfirm(@NonNull String newName) { onRename(newName); }
    }
}
