// Stand-in for the PDF viewer (android-pdf-viewer, not served; see README): only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

/** Told when a page cannot be drawn. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
