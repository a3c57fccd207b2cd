/*
 * Handles a tap on one font in the image editor's font list by taking one of four paths. A font
 * bundled as a resource is applied to the preview at once. A font stored as a file is applied from
 * local storage if present; otherwise it is downloaded from S3 behind a progress dialog and
 * applied when the transfer completes. A premium font tapped without a purchase records the choice
 * and opens the subscription screen. Each path that applies a font then posts a short delayed step
 * that selects it in the list and clicks the chosen text background row again.
 */
package app.scan.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.scanlibrary.activity.ImageEdit;
import com.scanlibrary.activity.SubscriptionActivity;
import com.solutioncat.docscanner.R;

import app.cloud.S3Storage;
import app.ui.dialog.DownloadProgressDialog;
import app.storage.FileSaver;
import app.storage.FileUtils;

import java.io.File;

public final class FontItemClickListener implements View.OnClickListener {
    public final ImageEdit.FontAdapter owner;
    /**
     * Zero means the font has no bundled resource and is identified by fontNames at fontIndex
     * instead.
     */
    public final int fontResId;
    public final int fontIndex;

    @Override
    public final void onClick(View view) {
        int i = this.fontResId;
        if (i != 0) {
            Typeface font;
            // Below API 26 the platform Resources class has no getFont, so the compat loader is
            // used.
            if (Build.VERSION.SDK_INT < 26) {
                font = ResourcesCompat.getFont(this.owner.imageEdit, i);
            } else {
                ImageEdit imageEdit = this.owner.imageEdit;
                font = imageEdit.getResources().getFont(this.fontResId);
            }
            ((TextView) this.owner.imageEdit._$_findCachedViewById(R.id.tv_preview)).setTypeface(font);
            // Posted rather than run inline, so selection and the background re-click run after
            // this click has returned; mode 0 marks the resource-font path.
            new Handler().postDelayed(new FontPreviewRunnable(0, this), 1);
        } else if (!this.owner.premiumIndices.contains(Integer.valueOf(this.fontIndex)) || this.owner.imageEdit.isPurchased) {
            // Font files sit directly under the storage root, named by their fontNames entry, so
            // one path serves the existence check, the download target and the later load.
            final File file = new File(FileUtils.rootDir, this.owner.fontNames[this.fontIndex]);
            if (file.exists()) {
                Typeface typeface = Typeface.createFromFile(file);
                TextView textView = (TextView) this.owner.imageEdit._$_findCachedViewById(R.id.tv_preview);
                textView.setTypeface(typeface);
                new Handler().postDelayed(new FontPreviewRunnable(1, this), 1);
            } else if (!FileUtils.isNetworkConnected(this.owner.imageEdit)) {
                Context applicationContext = this.owner.imageEdit.getApplicationContext();
                Toast.makeText(applicationContext, R.string.sub_try_later, Toast.LENGTH_SHORT).show();
            } else {
                DownloadProgressDialog downloadDialog = this.owner.imageEdit.getDownloadDialog();
                String string = this.owner.imageEdit.getString(R.string.downloading);
                // The shared dialog is switched to the downloading text here, and both completion
                // and error set it back to please-wait.
                downloadDialog.messageView.setText(string);
                this.owner.imageEdit.getDownloadDialog().show();
                Context applicationContext2 = this.owner.imageEdit.getApplicationContext();

                // lazily create the shared S3 client
                if (S3Storage.instance == null) {
                    synchronized (S3Storage.class) {
                        if (S3Storage.instance == null) {
                            S3Storage.instance = new S3Storage(applicationContext2);
                        }
                    }
                }
                TransferUtility transferUtility = S3Storage.instance.transferUtility;
                // The object key is the fixed font folder prefix plus the font name, and the local
                // target is the same path held in file.
                TransferObserver download = transferUtility.download("example-fonts-bucket", "Image Editor/font/" + this.owner.fontNames[this.fontIndex], new File(FileUtils.rootDir, this.owner.fontNames[this.fontIndex]));
                download.setTransferListener(new TransferListener() {
                    @Override
                    public void onError(int id, Exception e) {
                        // a part-written font would pass the exists check on the next tap
                        file.delete();
                        Toast.makeText(owner.imageEdit.getApplicationContext(), R.string.sub_try_later, Toast.LENGTH_SHORT).show();
                        // cancel hides the dialog; the later message reset gets it ready for its
                        // next use.
                        owner.imageEdit.getDownloadDialog().cancel();
                        DownloadProgressDialog dialog = owner.imageEdit.getDownloadDialog();
                        String text = owner.imageEdit.getString(R.string.please_wait);
                        dialog.messageView.setText(text);
                    }

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Other states are ignored; only completion dismisses the dialog and
                        // applies the font from this listener.
                        if (state == TransferState.COMPLETED) {
                            owner.imageEdit.getDownloadDialog().cancel();
                            DownloadProgressDialog dialog = owner.imageEdit.getDownloadDialog();
                            String text = owner.imageEdit.getString(R.string.please_wait);
                            dialog.messageView.setText(text);
                            RecyclerView.Adapter fontListAdapter = owner.imageEdit.fontListAdapter;
                            if (fontListAdapter != null) {
                                // Rebinds this font's row now that its file exists on disk.
                                fontListAdapter.notifyItemChanged(fontIndex);
                            }
                            Typeface typeface = Typeface.createFromFile(file);
                            ((TextView) owner.imageEdit._$_findCachedViewById(R.id.tv_preview)).setTypeface(typeface);
                            // The same follow-up that FontPreviewRunnable performs, written inline
                            // because it runs inside the transfer listener.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    owner.setSelectedIndex(fontIndex);
                                    RecyclerView recyclerView = (RecyclerView) owner.imageEdit._$_findCachedViewById(R.id.rv_text_bg);
                                    ImageEdit.BackgroundAdapter bgAdapter = owner.imageEdit.backgroundAdapter;
                                    // If the selected background row is off screen there is no
                                    // bound holder, and the re-click is skipped.
                                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(bgAdapter.selectedPosition);
                                    if (holder != null) {
                                        View itemView = holder.itemView;
                                        if (itemView != null) {
                                            View holderLayout = itemView.findViewById(R.id.holder_layout);
                                            if (holderLayout != null) {
                                                holderLayout.performClick();
                                            }
                                        }
                                    }
                                }
                            }, 1L);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }
                });
            }
        } else {
            // The index is stored on the editor before the subscription screen opens, so it is
            // still there when that screen returns.
            this.owner.imageEdit.selectedFont = this.fontIndex;

            if (FileSaver.saving) {
                Toast.makeText(this.owner.imageEdit.getApplicationContext(), "You are already subscribed!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this.owner.imageEdit, SubscriptionActivity.class);
                // Request code 2 identifies this launch when the result comes back to the editor.
                this.owner.imageEdit.startActivityForResult(intent, 2);
            }
        }
    }

    public FontItemClickListener(ImageEdit.FontAdapter fontAdapter, int fontResId, int fontIndex) {
        this.owner = fontAdapter;
        this.fontResId = fontResId;
        this.fontIndex = fontIndex;
    }
}
