/*
 * Modal password prompt. show() sets the layout and turns off closing by back press or outside
 * touch, so the buttons are the only way out. It wires a visibility toggle and forwards the typed
 * text or a cancel to the nullable listener. The dialog never dismisses itself; the listener must
 * do so.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import com.solutioncat.docscanner.R;

public final class PasswordDialog extends Dialog {

    @Nullable
    public PasswordListener listener;


    @Override
    public void show() {
        setContentView(R.layout.dialog_password);
        // With both cancel options off, back and outside taps are ignored, so the only exits are
        // the listener's handling of OK or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((AppCompatImageButton) this.findViewById(R.id.btnVisibility)).setOnClickListener(new View.OnClickListener() {
            // The button's selected state records visibility: each tap flips it, selected shows
            // plain text and unselected masks it.
            public final void onClick(View it) {
                ImageButton visibilityButton = (AppCompatImageButton)PasswordDialog.this.findViewById(R.id.btnVisibility);
                ImageButton currentButton = (AppCompatImageButton)PasswordDialog.this.findViewById(R.id.btnVisibility);
                visibilityButton.setSelected(!currentButton.isSelected());
                visibilityButton = (AppCompatImageButton)PasswordDialog.this.findViewById(R.id.btnVisibility);
                boolean visible = visibilityButton.isSelected();
                PasswordTransformationMethod transformationMethod;
                if (visible) {
                    // A null transformation shows the characters as typed; a new
                    // PasswordTransformationMethod masks them again.
                    transformationMethod = null;
                } else {
                    transformationMethod = new PasswordTransformationMethod();
                }

                ((EditText)PasswordDialog.this.findViewById(R.id.etPassword)).setTransformationMethod(transformationMethod);
                ((EditText)PasswordDialog.this.findViewById(R.id.etPassword)).setSelection(((EditText)PasswordDialog.this.findViewById(R.id.etPassword)).getText().length());
            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Text is read only when a listener exists; an empty field is passed on as an
                // empty string with no check here.
                PasswordListener currentListener = PasswordDialog.this.listener;
                if (currentListener != null) {
                    String password = ((EditText)PasswordDialog.this.findViewById(R.id.etPassword)).getText().toString();
                    currentListener.onPasswordEntered(password);
                }

            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Cancel only notifies; the listener has to close the dialog.
                PasswordListener currentListener = PasswordDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onCancel();
                }

            }
        });
        super.show();
    }



    public PasswordDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * onPasswordEntered may be called more than once, since OK stays active until the listener
     * dismisses the dialog.
     */
    public interface PasswordListener {
        void onCancel();

        void onPasswordEntered(@NonNull String password);
    }

    /** The name PdfShow and PdfLoadCallback give the listener. */
    public interface Listener extends PasswordListener { }
}
