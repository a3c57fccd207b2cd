// Replacement for Firebase ML Vision text recognition (not served here): both recognizers hand the
// image file on to Tesseract's command line (Debian's tesseract-ocr, English) and complete their Task
// with its text, or fail it. Only the members the app calls.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public final class FirebaseVision {
    private static final FirebaseVision instance = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return instance;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }

    /** There is no cloud here: the cloud recognizer reads the image the same way. */
    public FirebaseVisionTextRecognizer getCloudTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
