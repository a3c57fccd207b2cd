/*
 * Keeps only existing regular files when passed to listFiles; directories and missing paths are
 * rejected.
 */
package app.scan.task;

import java.io.File;
import java.io.FileFilter;

public final class RegularFileFilter implements FileFilter {
    public static final RegularFileFilter INSTANCE = new RegularFileFilter();

    @Override
    public final boolean accept(File it) {
        return it.isFile();
    }
}
