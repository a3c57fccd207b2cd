/*
 * Accepts only paths that exist as regular files, so listFiles drops directories.
 */
package app.scan.task;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {
    public static final FileOnlyFilter INSTANCE = new FileOnlyFilter();

    @Override
    public final boolean accept(File it) {
        return it.isFile();
    }
}
