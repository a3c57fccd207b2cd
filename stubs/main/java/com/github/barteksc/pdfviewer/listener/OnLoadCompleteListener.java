// Stand-in for the PDF viewer (android-pdf-viewer, not served; see README): only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

/** Told once a document is open, with its number of pages. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
