/*
 * Orders File objects newest first by their lastModified time.
 */
package app.scan.task;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator<T> implements Comparator {
    public static final FileAgeComparator INSTANCE = new FileAgeComparator<>();

    @Override
    public int compare(Object a, Object b) {
        long aFileModified = ((File)a).lastModified();
        long bFileModified = ((File)b).lastModified();
        // Comparing instead of subtracting avoids long overflow; with a=200 and b=100 the result
        // is -1, so a sorts first.
        return bFileModified < aFileModified ? -1 : (bFileModified == aFileModified ? 0 : 1);
    }
}
