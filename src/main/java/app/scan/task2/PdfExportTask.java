/*
 * Builds a PDF from a list of image files on a background thread, with one A4 page for each image
 * that decodes. It saves the PDF to outFile, with a password if one is set. Each image is
 * re-encoded as JPEG at the set quality, embedded directly, scaled down to fit the page and
 * centred. After saving, Pdfium renders the PDF's first page into a JPEG thumbnail in a pdf_thumb
 * folder next to the output's folder. files and outFile must be set before execute, and progress
 * reaches the listener's onProgress on the UI thread between onStart and onFinish.
 */
package app.scan.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.ProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

public final class PdfExportTask extends AsyncTask<String, Integer, Integer> {
    public Context context;
    /**
     * Image files in page order. If this is null, doInBackground saves nothing and returns 0.
     */
    public ArrayList<File> files;
    public Listener listener;
    /**
     * Where the PDF is saved. Its name without the extension also names the thumbnail.
     */
    public File outFile;
    /**
     * An empty string means no encryption. Any other value becomes the user password needed to
     * open the PDF and is also used to reopen it for the thumbnail.
     */
    public String password;
    /**
     * JPEG quality used to re-encode each page image. Bitmap.compress takes values from 0 to 100.
     */
    public int quality;

    public interface Listener {
        void onFinish();

        void onProgress(int i);

        void onStart();
    }

    public PdfExportTask(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Defaults are JPEG quality 85 and an empty password, which means no protection.
        this.quality = 85;
        this.password = "";
    }

    public final void setPassword(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.password = str;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        Listener listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Integer[] numArr) {
        Intrinsics.checkNotNullParameter(numArr, "values");
        super.onProgressUpdate(Arrays.copyOf(numArr, numArr.length));
        Listener listener = this.listener;
        if (listener != null) {
            Integer num = numArr[0];
            Intrinsics.checkNotNull(num);
            listener.onProgress(num.intValue());
        }
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(String[] strArr) {
        try {
            Intrinsics.checkNotNullParameter(strArr, "params");
            ArrayList<File> files = this.files;
            int thumbHeight = 0;
            Integer count = 0;
            // If files or outFile is missing, no document is built and 0 is returned, yet
            // onPostExecute still calls onFinish.
            if (files != null && this.outFile != null) {
                PDDocument document = new PDDocument();
                PDType1Font.HELVETICA.getStringWidth("Created by Northwind Apps");
                Iterable<File> pages = this.files;
                Intrinsics.checkNotNull(pages);
                // index counts every file, decoded or not, so progress follows list position. With
                // three files where the second can't be read, onProgress gets 1 and then 3.
                int index = 0;
                for (File file : pages) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A file that BitmapFactory can't decode is skipped and adds no page.
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, this.quality, stream);
                        PDRectangle rectangle = PDRectangle.A4;
                        PDPage page = new PDPage(rectangle);
                        document.addPage(page);
                        byte[] bytes = stream.toByteArray();
                        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
                        COSName name = COSName.DCT_DECODE;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        PDDeviceRGB rgb = PDDeviceRGB.INSTANCE;
                        // The JPEG bytes go into the PDF as they are, under the DCT filter. The
                        // bitmap's width and height, 8 bits per component and the RGB colour space
                        // describe that stream.
                        PDImageXObject image = new PDImageXObject(document, imageStream, name, width, height, 8, rgb);
                        PDPageContentStream contentStream = new PDPageContentStream(document, page);
                        float scale = 1.0F;
                        int imageWidth = image.getWidth();
                        int imageHeight = image.getHeight();
                        PDRectangle mediaBox = page.getMediaBox();
                        Intrinsics.checkNotNullExpressionValue(mediaBox, "page.mediaBox");
                        float pageWidth = mediaBox.getWidth();
                        PDRectangle mediaBox1 = page.getMediaBox();
                        Intrinsics.checkNotNullExpressionValue(mediaBox1, "page.mediaBox");
                        float pageHeight = mediaBox1.getHeight();
                        float topMargin = 0;
                        // With topMargin at 0 the whole page height is available, and the vertical
                        // centring uses all of it.
                        float availableHeight = pageHeight - topMargin;
                        float imageWidthF = imageWidth;
                        // shrink the image to fit the page, keeping its aspect ratio
                        if (imageWidthF > pageWidth || imageHeight > availableHeight) {
                            scale = Math.max(imageWidthF / pageWidth, imageHeight / availableHeight);
                        }
                        // Example on A4, about 595.28 by 841.89 points. A 1190 by 842 image gives
                        // a scale of about 2.0, so it is drawn about 595 by 421, with a y offset
                        // near 210. A 300 by 400 image keeps scale 1 and sits about 148 points in
                        // from each side.
                        float drawWidth = imageWidthF / scale;
                        float drawHeight = imageHeight / scale;
                        float half = 2;
                        contentStream.drawImage(image, (pageWidth - drawWidth) / half, (availableHeight - drawHeight) / half + topMargin, drawWidth, drawHeight);
                        // Each page's content stream is closed before the next page starts, so its
                        // drawing is complete before the document is saved.
                        contentStream.close();
                        stream.close();
                        // Progress is sent only after a page is finished, so it comes once per
                        // added page.
                        publishProgress(new Integer[]{index + 1});
                    }
                    index++;
                }
                PDDocumentInformation information = new PDDocumentInformation();
                information.setTitle("Scanner");
                information.setSubject("Scanner Exporting PDF document");
                information.setAuthor("Scanner");
                information.setCreator("Northwind Apps");
                information.setProducer("Northwind Apps");
                information.setKeywords("Scanner, XMP, PDF");
                // Both the creation and the modification date are the moment of export.
                information.setCreationDate(Calendar.getInstance());
                information.setModificationDate(Calendar.getInstance());
                information.setTrapped("Unknown");
                document.setDocumentInformation(information);
                // Protection has to be applied before save so that the encryption is written into
                // the file.
                if (!Intrinsics.areEqual(this.password, "")) {
                    String userPassword = this.password;
                    AccessPermission permission = new AccessPermission();
                    // Each file gets its own random owner password, which nobody needs to know.
                    ProtectionPolicy policy = new StandardProtectionPolicy(UUID.randomUUID().toString(), userPassword, permission);
                    // The key is 128 bits. A default AccessPermission allows all actions once the
                    // user password is given.
                    policy.setEncryptionKeyLength(128);
                    document.protect(policy);
                }
                // Both save and close can throw. Any exception leaves through the catch at the end
                // of the method, and no thumbnail is made.
                document.save(this.outFile);
                document.close();
                File out = this.outFile;
                Intrinsics.checkNotNull(out);
                File parentFile = out.getParentFile();
                Intrinsics.checkNotNullExpressionValue(parentFile, "outFile!!.parentFile");
                String parent = parentFile.getParent();
                // The thumbnail folder sits next to the output's folder. For an outFile of
                // /a/docs/report.pdf it is /a/pdf_thumb, and the thumbnail is
                // /a/pdf_thumb/report.jpg. mkdir creates only that last level.
                File thumbDir = new File(parent, "pdf_thumb");
                if (!thumbDir.exists()) {
                    thumbDir.mkdir();
                }
                File out1 = this.outFile;
                Intrinsics.checkNotNull(out1);
                String thumbName = FilesKt.getNameWithoutExtension(out1) + ".jpg";
                File thumbFile = new File(thumbDir, thumbName);
                Context context = this.context;
                Uri uri = Uri.fromFile(this.outFile);
                Intrinsics.checkNotNullExpressionValue(uri, "Uri.fromFile(outFile)");
                boolean hasPassword = !Intrinsics.areEqual(this.password, "");
                Bitmap thumbnail = null;
                // The saved file is reopened with the password it was protected with, or with null
                // when it has none, so Pdfium can read it to render.
                String pdfPassword = hasPassword ? this.password : null;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(uri, "uri");
                PdfiumCore core = new PdfiumCore(context);
                PdfDocument pdf = null;
                try {
                    // The file URI is opened read-only through the content resolver.
                    pdf = core.newDocument(context.getContentResolver().openFileDescriptor(uri, "r"), pdfPassword);
                    Intrinsics.checkNotNullExpressionValue(pdf, "core.newDocument(fd, password)");
                    // Page 0 is opened and its size in points is read.
                    // At one pixel per point, an A4 page gives a 595 by 842 thumbnail.
                    core.openPage(pdf, 0);
                    int thumbWidth = core.getPageWidthPoint(pdf, 0);
                    thumbHeight = core.getPageHeightPoint(pdf, 0);
                    Bitmap rendered = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    // Page 0 is drawn from (0, 0) over the whole bitmap, at its size in points,
                    // with no rotation.
                    core.renderPageBitmap(pdf, rendered, 0, 0, 0, thumbWidth, thumbHeight, false);
                    core.closeDocument(pdf);
                    thumbnail = rendered;
                } catch (Exception e) {
                    // the thumbnail is optional; rendering failures are ignored, and the document
                    // is closed all the same
                    if (pdf != null) {
                        core.closeDocument(pdf);
                    }
                }
                if (thumbnail != null) {
                    // A thumbnail is written only when rendering worked.
                    try (FileOutputStream thumbStream = new FileOutputStream(thumbFile)) {
                        // The thumbnail is written as JPEG at quality 100. try-with-resources
                        // closes the stream when this finishes.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, thumbStream);
                    }
                }
                ArrayList<File> exported = this.files;
                Intrinsics.checkNotNull(exported);
                // The returned count is the number of input files, including any that were skipped
                // because they could not be decoded.
                count = exported.size();
            }
            return count;
        } catch (Throwable thrown) {
            // Any Throwable leaves doInBackground unchanged. AsyncTask then gives no result to
            // onPostExecute, so onFinish is not called.
            throw sneakyThrow(thrown);
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        super.onPostExecute(num);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
