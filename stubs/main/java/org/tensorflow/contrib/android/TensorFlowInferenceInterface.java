// Stand-in for TensorFlow Android's org.tensorflow.contrib.android.TensorFlowInferenceInterface (see
// README): no TensorFlow runtime runs on the JVM and the detector's model is not here, so no model is
// read. Its output is an edge map of the image fed to it (Sobel magnitude of the smoothed grey image,
// 0..1), which the corner finder behind NativeWrapper.drawContours reads as the page's outline.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {
    private float[] input;
    private long[] inputDims;
    private final Map<String, float[]> outputs = new HashMap<>();

    public TensorFlowInferenceInterface(AssetManager assetManager, String modelPath) {
    }

    /** Takes the image as floats, dims [1,] height, width, channels. */
    public void feed(String inputName, float[] src, long... dims) {
        // The input name is ignored and only the last feed is kept, unlike TensorFlow, which keeps
        // one feed for each input name.
        input = src;
        inputDims = dims;
    }

    public void run(String[] outputNames) {
        int n = inputDims.length;
        int h = (int) inputDims[n - 3];
        int w = (int) inputDims[n - 2];
        int c = (int) inputDims[n - 1];
        float[] gray = new float[w * h];
        for (int i = 0; i < w * h; i++) {
            float sum = 0;
            for (int k = 0; k < c; k++) {
                sum += input[i * c + k];
            }
            gray[i] = sum / c;
        }
        // 3x3 box blur, so that texture and noise weigh less than the page's outline
        float[] smooth = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        sum += at(gray, w, h, x + dx, y + dy);
                    }
                }
                smooth[y * w + x] = sum / 9;
            }
        }
        float[] edges = new float[w * h];
        float max = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // differences first, so that a flat area gives exactly 0
                float gx = (at(smooth, w, h, x + 1, y - 1) - at(smooth, w, h, x - 1, y - 1))
                        + 2 * (at(smooth, w, h, x + 1, y) - at(smooth, w, h, x - 1, y))
                        + (at(smooth, w, h, x + 1, y + 1) - at(smooth, w, h, x - 1, y + 1));
                float gy = (at(smooth, w, h, x - 1, y + 1) - at(smooth, w, h, x - 1, y - 1))
                        + 2 * (at(smooth, w, h, x, y + 1) - at(smooth, w, h, x, y - 1))
                        + (at(smooth, w, h, x + 1, y + 1) - at(smooth, w, h, x + 1, y - 1));
                float m = (float) Math.sqrt(gx * gx + gy * gy);
                edges[y * w + x] = m;
                max = Math.max(max, m);
            }
        }
        if (max > 0) {
            for (int i = 0; i < edges.length; i++) {
                edges[i] /= max;
            }
        }
        // Every requested output gets this same edge map, unlike TensorFlow, where each name
        // fetches its own tensor.
        for (String name : outputNames) {
            outputs.put(name, edges);
        }
        input = null;
    }

    public void fetch(String outputName, float[] dst) {
        float[] out = outputs.get(outputName);
        System.arraycopy(out, 0, dst, 0, Math.min(out.length, dst.length));
    }

    /** The pixel at (x, y), the nearest edge pixel outside the image. */
    private static float at(float[] img, int w, int h, int x, int y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        return img[y * w + x];
    }
}
