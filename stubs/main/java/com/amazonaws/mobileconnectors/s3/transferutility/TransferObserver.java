// Stand-in for the AWS SDK's transfer observer (part of the S3 replacement, see README): tells its
// listener, on the main thread, how the transfer ended.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final long bytes;
    private final Exception error;

    TransferObserver(int id, long bytes, Exception error) {
        this.id = id;
        this.bytes = bytes;
        this.error = error;
    }

    public void setTransferListener(final TransferListener listener) {
        // Only the outcome is reported, once, without the IN_PROGRESS states the SDK sends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(id, error);
                } else {
                    listener.onProgressChanged(id, bytes, bytes);
                    listener.onStateChanged(id, TransferState.COMPLETED);
                }
            }
        });
    }
}
