/*
 * An alert dialog fragment with a title, a message, one positive button and a choice of
 * cancelability. The constructor puts all four values into the argument bundle and onCreateDialog
 * reads them back from it, so the dialog is rebuilt the same way when the system recreates the
 * fragment through the no-argument constructor.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The suppression covers the constructor with parameters, which the fragment lint check would
 * otherwise flag.
 */
@SuppressLint("ValidFragment")
public class MessageDialogFragment extends DialogFragment {

    public String message;
    public String title;
    public int positiveButtonRes; // pozitivní button
    public boolean cancelable;

    /**
     * The system recreates the fragment through this constructor; the values come back from its
     * arguments.
     */
    public MessageDialogFragment() {
    }

    public MessageDialogFragment(int positiveButtonRes, String message, String title, boolean cancelable) {
        this.positiveButtonRes = positiveButtonRes;
        this.message = message;
        this.title = title;
        this.cancelable = cancelable;
        Bundle args = new Bundle();
        args.putInt("positiveButtonRes", positiveButtonRes);
        args.putString("message", message);
        args.putString("title", title);
        args.putBoolean("cancelable", cancelable);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if no arguments were set, as when the
        // no-argument constructor is used on its own without setArguments.
        Bundle args = requireArguments();
        positiveButtonRes = args.getInt("positiveButtonRes");
        message = args.getString("message");
        title = args.getString("title");
        cancelable = args.getBoolean("cancelable");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(positiveButtonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }
}
