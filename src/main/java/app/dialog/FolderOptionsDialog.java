/*
 * Bottom sheet with two folder actions. show() sets the layout by resource id, attaches delete and
 * rename click handlers that forward to the nullable listener, then displays the sheet. Taps do
 * nothing while no listener is set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solutioncat.docscanner.R;

public final class FolderOptionsDialog extends BottomSheetDialog {

    /**
     * Read at click time by each handler, so it may be assigned after show().
     */
    @Nullable
    public FolderOptionsListener listener;

    @Override
    public void show() {
        // The content view is set again on every show(), replacing earlier views and their
        // handlers.
        setContentView(R.layout.folder_options_dialog);
        ((LinearLayout) this.findViewById(R.id.btnFileDelete)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                FolderOptionsListener currentListener = FolderOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onDelete();
                }

            }
        });
        ((LinearLayout) this.findViewById(R.id.btnFileRename)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FolderOptionsListener currentListener = FolderOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onRename();
                }

            }
        }));
        super.show();
    }


    public FolderOptionsDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Callbacks for the two rows; the dialog itself never dismisses on a tap, so the implementer
     * decides when to close it.
     */
    public interface FolderOptionsListener {
        void onRename();

        void onDelete();
    }

    /** The name InFolder gives the listener. */
    public interface Listener extends FolderOptionsListener { }
}
