/*
 * Dialog fragment that shows an indeterminate progress dialog the user cannot cancel. Its text
 * comes from the "message" argument.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

@SuppressLint("ValidFragment")
public class OcrProgressHelper extends DialogFragment {

    public String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the fragment is shown; without them, getArguments()
        // returns null here.
        message = getArguments().getString("message");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for the back key consumes it, so back cannot close the dialog;
                // any other key is passed on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

}
