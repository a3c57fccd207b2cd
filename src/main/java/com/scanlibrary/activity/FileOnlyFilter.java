/*
 * Accepts only regular files, so directories such as the PDF and OCR subfolders stay out of the
 * page list.
 */
package com.scanlibrary.activity;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {
    public static final FileOnlyFilter INSTANCE = new FileOnlyFilter();

    @Override
    public final boolean accept(File file) {
        return file.isFile();
    }
}
