// Replacement for the AWS SDK's TransferUtility (see README): the S3 and Cognito servers can't be
// reached here, so a download copies the object <root>/<bucket>/<key> from a local folder, <root>
// being the folder that the system property "s3.root" names (default: "s3" in the working folder).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferUtility {
    private static int nextId = 1;

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the file before returning, unlike the SDK, which queues the transfer and runs it in
     * the background.
     */
    public TransferObserver download(String bucket, String key, File file) {
        File object = new File(new File(System.getProperty("s3.root", "s3"), bucket), key);
        long bytes = 0;
        Exception error = null;
        if (!object.isFile()) {
            error = new FileNotFoundException("No such object: " + bucket + "/" + key);
        } else {
            try (InputStream in = new FileInputStream(object); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; bytes += n) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                error = e;
            }
        }
        return new TransferObserver(nextId++, bytes, error);
    }

    public static class Builder {
        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }
}
