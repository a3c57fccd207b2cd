// Stand-in for Pdfium's com.shockwave.pdfium.PdfDocument (its natives are Android builds): the open
// document, held as a pdfbox-android document. Only what the app's calls need.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

public final class PdfDocument {
    final PDDocument document;
    final ParcelFileDescriptor fd;

    PdfDocument(PDDocument document, ParcelFileDescriptor fd) {
        this.document = document;
        this.fd = fd;
    }
}
