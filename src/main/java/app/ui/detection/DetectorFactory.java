package app.ui.detection;

/**
 * Holds the one document detector of the process: InitDetectorTask loads its model, the scan
 * tasks detect with it.
 */
public class DetectorFactory {
    private static DocumentDetector detector;

    /**
     * Synchronized, so threads racing to the first call share one detector.
     */
    public static synchronized DocumentDetector getDetector() {
        if (detector == null) {
            detector = new DocumentDetector();
        }
        return detector;
    }
}
