// Stand-in for Pdfium's com.shockwave.pdfium.PdfiumCore (its natives are Android builds): opens,
// measures and renders pages through pdfbox-android. Only the members the app calls.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

public class PdfiumCore {
    public PdfiumCore(Context context) {
    }

    /** Opens the document; a wrong or missing password throws InvalidPasswordException (an IOException). */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PDDocument document = PDDocument.load(new ParcelFileDescriptor.AutoCloseInputStream(fd), password == null ? "" : password);
        return new PdfDocument(document, fd);
    }

    /** Returns the page's handle: its index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    /**
     * Pdfium gives 0 for a page not yet opened with openPage, but this stub measures any page.
     */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc, index)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc, index)[1];
    }

    /** Draws the page scaled to drawSizeX by drawSizeY, at startX/startY of the bitmap, on white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // renderAnnot is ignored and annotations are always drawn, whereas Pdfium leaves them out
        // when it is false.
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(startX, startY);
        canvas.clipRect(0, 0, drawSizeX, drawSizeY);
        // the renderer fills the page with this paint's colour before drawing on it
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        float[] size = size(doc, pageIndex);
        try {
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, background, canvas,
                    drawSizeX / size[0], drawSizeY / size[1]);
        } catch (IOException e) {
            // Pdfium leaves a page it cannot draw blank
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
            doc.fd.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The page's size in points as shown: the crop box, turned by the page's rotation. */
    private static float[] size(PdfDocument doc, int index) {
        PDPage page = doc.document.getPage(index);
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? new float[]{box.getWidth(), box.getHeight()}
                : new float[]{box.getHeight(), box.getWidth()};
    }
}
