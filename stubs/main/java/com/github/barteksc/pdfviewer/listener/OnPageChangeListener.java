// Stand-in for the PDF viewer (android-pdf-viewer, not served; see README): only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

/** Told when the page in view changes (page counts from 0). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
