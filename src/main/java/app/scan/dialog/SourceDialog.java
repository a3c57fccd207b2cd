/*
 * Show inflates the layout and sends a camera or gallery tap straight to the listener, which is
 * left to close the dialog.
 */
package app.scan.dialog;

import android.app.Dialog;
import android.content.Context;

import com.solutioncat.docscanner.R;

/**
 * Asks where new pages come from: the camera or the gallery.
 */
public final class SourceDialog extends Dialog {
    public Listener listener;

    public interface Listener {
        void onCamera();

        void onGallery();
    }

    public SourceDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        setContentView(R.layout.source_dialog);
        // The listener must be set before either button is tapped, as these calls do not check it.
        findViewById(R.id.btnCamera).setOnClickListener(v -> listener.onCamera());
        findViewById(R.id.btnGallery).setOnClickListener(v -> listener.onGallery());
        super.show();
    }
}
