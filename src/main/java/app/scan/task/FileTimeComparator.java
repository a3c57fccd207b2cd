package app.scan.task;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts File objects by lastModified in descending order, newest first.
 */
public final class FileTimeComparator<T> implements Comparator {
    public static final FileTimeComparator INSTANCE = new FileTimeComparator<>();

    @Override
    public int compare(Object a, Object b) {
        long aFileModified = ((File)a).lastModified();
        long bFileModified = ((File)b).lastModified();
        // Uses comparisons, not subtraction, so no long difference can overflow; with a=50 and
        // b=90 the result is 1, so b comes first.
        return bFileModified < aFileModified ? -1 : (bFileModified == aFileModified ? 0 : 1);
    }
}
