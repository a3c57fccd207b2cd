/*
 * Bottom sheet of file actions. Each show() inflates a fresh layout and sizes a bottom spacer to
 * peekHeight. It then wires eight option rows to the nullable listener, shows the sheet and clears
 * the sheet container's background. Taps made while no listener is set do nothing. The listener
 * interface's default methods route onPdfConvert to onPdf and onCopyToDevice to onSave. Both of
 * those default to doing nothing, so an implementer only needs whichever names it uses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solutioncat.docscanner.R;

public final class FileOptionsDialog extends BottomSheetDialog {

    /**
     * Each click handler reads this field when the tap happens, so the listener can be set or
     * replaced after show().
     */
    @Nullable
    public FileOptionsListener listener;

    /**
     * Height in pixels given to the bottomLift spacer on the next show(); left at 0, the spacer
     * collapses to zero height.
     */
    public int peekHeight;


    /**
     * Rebuilds the whole content view on every call, so handlers are reattached each time and no
     * view state carries over between shows.
     */
    @Override
    public void show() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with a null root drops any layout_* attributes on the layout's root element;
        // setContentView must run before the findViewById calls below or they find nothing.
        View view = inflater.inflate(R.layout.file_options_dialog, null);
        setContentView(view);

        // LinearLayout params assume the spacer's parent is a LinearLayout; width fills the parent
        // and height is peekHeight pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, peekHeight);
        View bottomLiftView = this.findViewById(R.id.bottomLift);
        bottomLiftView.setLayoutParams(params);
        ((LinearLayout) this.findViewById(R.id.btnEdit)).setOnClickListener(new View.OnClickListener() {
            // Same pattern in every row: copy the listener to a local, then call it only if
            // non-null.
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onEdit();
                }
            }
        });
        ((LinearLayout) this.findViewById(R.id.btnPdfFileOption)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onPdfConvert();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.ocrContainer)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onOcr();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.btnFileRename)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onRename();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.btnShare)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onShare();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.btnMove)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onMove();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.btnFileDelete)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onDelete();
                }

            }
        }));
        ((LinearLayout) this.findViewById(R.id.copyToDeviceContainer)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                FileOptionsListener currentListener = FileOptionsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onCopyToDevice();
                }

            }
        }));
        // The transparent background is applied after showing, to the material bottom sheet
        // container looked up through the window, so only the inflated layout's own background is
        // visible.
        super.show();
        Window w = getWindow();
        if (w != null) {
            View bottomSheet = w.findViewById(R.id.design_bottom_sheet);
            if(bottomSheet != null)
            bottomSheet.setBackgroundResource(android.R.color.transparent);

        }
    }

    public FileOptionsDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Callback set for the eight rows; the edit, OCR, rename, share, move and delete rows map
     * straight to abstract methods, while two rows go through the defaults below.
     */
    public interface FileOptionsListener {
        void onRename();

        void onOcr();

        void onDelete();

        void onShare();

        // InFolder names these two actions onPdf and onSave; ImageShow names the first onPdf
        default void onPdfConvert() { onPdf(); }

        void onMove();

        void onEdit();

        /**
         * The copy-to-device row calls this, which forwards to onSave unless overridden.
         */
        default void onCopyToDevice() { onSave(); }

        /**
         * No-op default, so a listener that overrides neither onPdfConvert nor onPdf makes the PDF
         * row silently do nothing.
         */
        default void onPdf() { }

        /**
         * No-op default for the copy-to-device path, reached through onCopyToDevice.
         */
        default void onSave() { }
    }

    /** The name InFolder and PdfShow give the listener. */
    public interface Listener extends FileOptionsListener { }
}
