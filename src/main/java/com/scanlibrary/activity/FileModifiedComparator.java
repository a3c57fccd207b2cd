/*
 * Orders files by last-modified time with the newest first, and is shared through a single
 * instance.
 */
package com.scanlibrary.activity;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator<File> {
    public static final FileModifiedComparator INSTANCE = new FileModifiedComparator();

    // Newest first
    @Override
    public int compare(File first, File second) {
        long secondModified = second.lastModified();
        long firstModified = first.lastModified();
        // It compares the values instead of subtracting them, so a large gap between timestamps
        // cannot overflow an int; equal times give 0.
        return secondModified < firstModified ? -1 : (secondModified == firstModified ? 0 : 1);
    }
}
