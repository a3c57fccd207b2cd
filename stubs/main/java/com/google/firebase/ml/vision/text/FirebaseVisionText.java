// Replacement for Firebase ML Vision text recognition (not served here): both recognizers hand the
// image file on to Tesseract's command line (Debian's tesseract-ocr, English) and complete their Task
// with its text, or fail it. Only the members the app calls.
package com.google.firebase.ml.vision.text;

public final class FirebaseVisionText {
    private final String text;

    FirebaseVisionText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
