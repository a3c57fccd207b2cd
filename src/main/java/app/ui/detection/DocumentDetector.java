package app.ui.detection;

import android.graphics.Bitmap;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/**
 * Runs the document detection model on a 256 by 256 image and gives its output map, one float per
 * pixel, that NativeWrapper.drawContours reads the page's corners from.
 */
public class DocumentDetector {
    private static final String INPUT_NAME = "input";
    private static final String OUTPUT_NAME = "output";
    private static final int SIZE = 256;

    // Set by InitDetectorTask once the model is loaded.
    public TensorFlowInferenceInterface inferenceInterface;

    /** Returns the output map, or null while the model is not loaded. */
    public float[] detect(Bitmap bitmap) {
        // Read once into a local, so the same model is used for the whole run.
        TensorFlowInferenceInterface tf = inferenceInterface;
        if (tf == null) {
            return null;
        }
        int[] pixels = new int[SIZE * SIZE];
        // Reads only the top-left 256 by 256 pixels. A smaller bitmap makes getPixels throw.
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        float[] input = new float[SIZE * SIZE * 3];
        for (int i = 0; i < pixels.length; i++) {
            // Red, green, blue order, each scaled from 0..255 to 0..1, with alpha dropped.
            // Example: 0xFF8040C0 gives 0.502, 0.251 and 0.753.
            input[i * 3] = ((pixels[i] >> 16) & 0xff) / 255f;
            input[i * 3 + 1] = ((pixels[i] >> 8) & 0xff) / 255f;
            input[i * 3 + 2] = (pixels[i] & 0xff) / 255f;
        }
        float[] output = new float[SIZE * SIZE];
        // Shape 1 × 256 × 256 × 3: one image, then rows, then columns, then channels, matching the
        // loop above.
        tf.feed(INPUT_NAME, input, 1, SIZE, SIZE, 3);
        tf.run(new String[]{OUTPUT_NAME});
        tf.fetch(OUTPUT_NAME, output);
        return output;
    }
}
