/*
 * Orders File objects by last-modified time, newest first, through one shared INSTANCE.
 */
package app.scan.task;

import java.io.File;
import java.util.Comparator;

public final class FileDateComparator<T> implements Comparator {
    public static final FileDateComparator INSTANCE = new FileDateComparator<>();

    @Override
    public int compare(Object obj1, Object obj2) {
        File left = (File) obj1;
        long rightDate = ((File) obj2).lastModified();
        long leftDate = left.lastModified();
        // Comparing right against left reverses the natural order: a left file modified at 2000
        // and a right one at 1000 gives -1, so the newer file comes first.
        return (rightDate < leftDate ? -1 : (rightDate == leftDate ? 0 : 1));
    }
}
