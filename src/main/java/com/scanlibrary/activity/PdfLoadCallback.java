/*
 * Loads a PDF that another app opened into this screen, as the callback of a background OcrTask.
 * onStart shows the progress helper and recognize copies the content stream into the activity's
 * temporary file. onResult needs that copy to be finished already. It opens the copy once with
 * PDFBox to test it, then points the activity's PDFView at it and registers the activity as its
 * listener. A password-protected copy brings up a PasswordDialog that retries until the password
 * is right or the user cancels. A copy that can't be read closes the screen.
 */
package com.scanlibrary.activity;

import app.ui.OcrProgressHelper;
import app.dialog.PasswordDialog;
import app.scan.task2.OcrTask;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class PdfLoadCallback implements OcrTask.Callback {
   /**
    * Shown while the copy runs. It is dismissed in onResult on every path, including before a
    * password prompt.
    */
   public final OcrProgressHelper progressHelper;
   /**
    * Source stream opened by PdfShow from the intent's content URI. It may be null.
    */
   public final InputStream inputStream;
   /**
    * Writes into PdfShow's temporary file, which onResult reads back through getTempPdfFile.
    */
   public final FileOutputStream outputStream;
   /**
    * Gives access to the temporary file, to view lookup, and to the listener callbacks passed to
    * the PDFView.
    */
   public final PdfShow activity;

   public PdfLoadCallback(OcrProgressHelper progressHelper, InputStream inputStream, FileOutputStream outputStream, PdfShow activity) {
      this.progressHelper = progressHelper;
      this.inputStream = inputStream;
      this.outputStream = outputStream;
      this.activity = activity;
   }

   @Override
   public void onStart() {
      this.progressHelper.show(this.activity.getSupportFragmentManager(), null);
   }

   // Copies the opened document into the temporary file.
   @Override
   public String recognize(String value) {
      // A null stream from the content resolver copies nothing, so onResult then finds an empty
      // file and closes the screen.
      InputStream input = this.inputStream;
      if (input != null) {
         ByteStreamsKt.copyTo(input, this.outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
      }

      // The result string is not used; onResult works from the temporary file alone.
      return null;
   }

   @Override
   public void onResult(String value) {
      try {
         // PDFBox opens the copy only to trigger InvalidPasswordException or IOException, and
         // closes it again. After that, only the PDFView reads the file.
         PDDocument.load(this.activity.getTempPdfFile()).close();
         PDFView.Configurator configurator = ((PDFView) this.activity.findCachedViewById(R.id.pdfView))
               .fromFile(this.activity.getTempPdfFile());
         PdfShow show = this.activity;
         configurator.onPageChange(show);
         configurator.enableAnnotationRendering(true);
         configurator.onLoad(show);
         // A gap of 10 is set between pages, the same value as for documents opened from inside
         // the app.
         configurator.spacing(10);
         configurator.onPageError(show);
         configurator.load();
      } catch (InvalidPasswordException e) {
         PasswordDialog passDialog = new PasswordDialog(this.activity);
         passDialog.listener = new PasswordDialog.Listener() {
            @Override
            public void onCancel() {
               passDialog.dismiss();
               // Cancelling leaves the screen with nothing shown. onBackPressed also sets
               // RESULT_OK.
               PdfLoadCallback.this.activity.onBackPressed();
            }

            @Override
            public void onPasswordEntered(String password) {
               try {
                  // Each attempt reloads the file with the typed password. The view is set up only
                  // when PDFBox accepts it.
                  PDDocument.load(PdfLoadCallback.this.activity.getTempPdfFile(), password).close();
                  PDFView.Configurator configurator = ((PDFView) PdfLoadCallback.this.activity.findCachedViewById(R.id.pdfView))
                        .fromFile(PdfLoadCallback.this.activity.getTempPdfFile());
                  PdfShow show = PdfLoadCallback.this.activity;
                  configurator.onPageChange(show);
                  configurator.enableAnnotationRendering(true);
                  configurator.onLoad(show);
                  configurator.spacing(10);
                  configurator.onPageError(show);
                  // PDFView reads the file on its own, so it needs the same password that PDFBox
                  // just accepted.
                  configurator.password(password);
                  configurator.load();
                  // The dialog closes only after loading has started, so a wrong password leaves
                  // it open.
                  passDialog.dismiss();
               } catch (InvalidPasswordException wrongPassword) {
                  TextView top = (TextView) passDialog.findViewById(R.id.tvTop);
                  top.setText("Wrong password! Try again!");
                  ((TextView) passDialog.findViewById(R.id.tvTop)).setTextColor(Color.RED);
                  EditText passwordField = (EditText) passDialog.findViewById(R.id.etPassword);
                  EditText passwordText = (EditText) passDialog.findViewById(R.id.etPassword);
                  // The whole entry is selected, so the next keystrokes replace the rejected
                  // password.
                  passwordField.setSelection(0, passwordText.getText().length());
               } catch (IOException ioError) {
                  // Other read errors are rethrown unchecked, because the listener method can't
                  // declare IOException.
                  throw PdfShow.sneakyThrow(ioError);
               }
            }
         };
         passDialog.show();
      } catch (IOException ioError) {
         // An empty or broken copy can't be shown: the progress closes, a message says so, and the
         // screen closes as a cancelled password prompt closes it.
         this.progressHelper.dismiss();
         Toast.makeText(this.activity.getApplicationContext(), "Error: This PDF could not be opened!", Toast.LENGTH_SHORT).show();
         this.activity.onBackPressed();
         return;
      }

      // Reached after a normal load and after the password dialog is shown. In both cases the
      // progress helper is closed.
      this.progressHelper.dismiss();
   }
}
