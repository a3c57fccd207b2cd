// Stand-in for the PDF viewer (android-pdf-viewer, not served; its Pdfium natives are Android builds):
// a renderer that opens the document with pdfbox-android, shows its pages one under the other and
// reports the page in view. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file with pdfbox-android, renders every page to a bitmap scaled to the view's width
 * (or the screen's width before layout), and stacks them in a vertical scroll view; each scroll
 * reports the first page whose bottom lies below the scroll top, and only a change of page reaches
 * the listener. Unlike the library, which decodes on a background task and renders visible parts
 * with Pdfium, this stub renders every page at once on the calling thread, so load() blocks until
 * all are drawn.
 */
public class PDFView extends RelativeLayout {
    private final ScrollView scrollView;
    private final LinearLayout pages;
    private boolean bestQuality;
    private OnPageChangeListener pageChangeListener;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setOnScrollChangeListener((View v, int x, int y, int oldX, int oldY) -> showPage(pageAt(y)));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** true: pages as ARGB_8888; false: RGB_565. */
    public void useBestQuality(boolean bestQuality) {
        this.bestQuality = bestQuality;
    }

    private int pageAt(int scrollY) {
        int page = 0;
        while (page < pages.getChildCount() - 1 && pages.getChildAt(page).getBottom() <= scrollY) {
            page++;
        }
        return page;
    }

    private void showPage(int page) {
        if (page != currentPage && page < pageCount) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pageCount);
            }
        }
    }

    private void load(Configurator c) {
        pages.removeAllViews();
        pageCount = 0;
        currentPage = -1;
        pageChangeListener = c.onPageChangeListener;
        try (PDDocument document = PDDocument.load(c.file, c.password == null ? "" : c.password)) {
            PDFRenderer renderer = new PDFRenderer(document);
            if (!c.annotationRendering) {
                renderer.setAnnotationsFilter(annotation -> false);
            }
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int spacing = Math.round(c.spacing * getResources().getDisplayMetrics().density);
            int count = document.getNumberOfPages();
            for (int i = 0; i < count; i++) {
                ImageView page = new ImageView(getContext());
                page.setAdjustViewBounds(true);
                try {
                    PDRectangle box = document.getPage(i).getCropBox();
                    boolean turned = document.getPage(i).getRotation() % 180 != 0;
                    Bitmap bitmap = renderer.renderImage(i, width / (turned ? box.getHeight() : box.getWidth()));
                    page.setImageBitmap(bestQuality ? bitmap : bitmap.copy(Bitmap.Config.RGB_565, false));
                } catch (IOException | RuntimeException e) {
                    if (c.onPageErrorListener != null) {
                        c.onPageErrorListener.onPageError(i, e);
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = i == 0 ? 0 : spacing;
                pages.addView(page, params);
            }
            pageCount = count;
        } catch (IOException e) {
            // the viewer tells load errors to an OnErrorListener, which the app does not set
            Log.e("PDFView", "load pdf error", e);
            return;
        }
        if (c.onLoadCompleteListener != null) {
            c.onLoadCompleteListener.loadComplete(pageCount);
        }
        scrollView.scrollTo(0, 0);
        showPage(0);
    }

    /** The settings of one load, collected from fromFile until load(). */
    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private boolean annotationRendering;
        private String password;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
