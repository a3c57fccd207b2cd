/*
 * A non-cancellable dialog holding a progress bar and a message line, inflated from its own layout
 * in the constructor. Callers set messageView's text directly and show or cancel the dialog; the
 * font download sets a downloading message and restores please-wait afterwards.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solutioncat.docscanner.R;

public class DownloadProgressDialog extends Dialog {
    public Context context;
    public TextView messageView;
    public ProgressBar progressBar;
    public DownloadProgressDialog(Context context) {
        super(context);
        this.context = context;

        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_download, null);

        // Neither a back press nor an outside touch closes it; only code calling cancel or dismiss
        // does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);

        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        // SRC_IN tints the indeterminate drawable with the progress colour while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.progress), PorterDuff.Mode.SRC_IN);

        messageView = (TextView) view.findViewById(R.id.text_view);
    }

    @Override
    public void show() {
        super.show();
    }
}
