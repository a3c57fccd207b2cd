// Replacement for Firebase ML Vision text recognition (not served here): both recognizers hand the
// image file on to Tesseract's command line (Debian's tesseract-ocr, English) and complete their Task
// with its text, or fail it. Only the members the app calls.
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FirebaseVisionTextRecognizer {
    public FirebaseVisionTextRecognizer() {
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        TaskCompletionSource<FirebaseVisionText> source = new TaskCompletionSource<>();
        Thread worker = new Thread(() -> {
            try {
                Process process = new ProcessBuilder("tesseract", image.getFile().getAbsolutePath(), "stdout", "-l", "eng")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(out);
                }
                if (process.waitFor() != 0) {
                    throw new IOException("tesseract failed on " + image.getFile());
                }
                source.setResult(new FirebaseVisionText(out.toString(StandardCharsets.UTF_8).strip()));
            } catch (IOException | InterruptedException e) {
                source.setException(e);
            }
        }, "text-recognizer");
        worker.start();
        return source.getTask();
    }
}
