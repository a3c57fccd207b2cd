// Replacement for Firebase ML Vision text recognition (not served here): both recognizers hand the
// image file on to Tesseract's command line (Debian's tesseract-ocr, English) and complete their Task
// with its text, or fail it. Only the members the app calls.
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An image to recognize, kept as a file that Tesseract can read. */
public final class FirebaseVisionImage {
    private final File file;

    private FirebaseVisionImage(File file) {
        this.file = file;
    }

    /**
     * The ML Vision class has no getFile; this stub keeps the image as a file so that Tesseract
     * can read it.
     */
    public File getFile() {
        return file;
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.canRead()) {
                throw new FileNotFoundException(uri.toString());
            }
            return new FirebaseVisionImage(file);
        }
        File copy = File.createTempFile("vision", ".img", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            in.transferTo(out);
        }
        return new FirebaseVisionImage(copy);
    }
}
