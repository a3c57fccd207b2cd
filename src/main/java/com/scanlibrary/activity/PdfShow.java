/*
 * Displays one PDF in a PDFView and offers file actions on it through a bottom options dialog. The
 * document comes from one of two sources. A VIEW intent with a content URI is copied into a
 * private temporary file by an OcrTask with PdfLoadCallback. Otherwise a file path arrives in the
 * "pdf_path" extra. isOpenedExternally records which source was used. It decides whether sharing
 * uses the intent URI or a FileProvider URI, which options are hidden, and whether the temporary
 * copy is deleted in onDestroy. Rename, delete, share and copy-to-device act on pdfFile and on its
 * thumbnail in the neighbouring "pdf_thumb" folder. When the banner loads, the options and delete
 * dialogs are raised above it. All screen views are fetched through findCachedViewById.
 */
package com.scanlibrary.activity;

import app.ui.BitmapLoader;
import app.ui.OcrProgressHelper;
import app.dialog.FileOptionsDialog;
import app.dialog.MessageDialog;
import app.dialog.PasswordDialog;
import app.scan.dialog.RenameDialog;
import app.storage.FileSaver;
import app.storage.FileUtils;
import app.scan.task2.DeleteRecursiveTask;
import app.scan.task2.OcrTask;
import app.util.strings.StringHelper;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import androidx.appcompat.app.AppCompatDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;

/**
 * Registered as the PDFView's page-change, load-complete and page-error listener, and as the click
 * listener of the back and options buttons.
 */
public final class PdfShow extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, View.OnClickListener, OnPageErrorListener {
   /**
    * Set to true in onCreate on the VIEW-intent path, even when the content query returns no rows.
    */
   public boolean isOpenedExternally;
   /**
    * Set from the "pdf_path" extra and replaced after a successful rename. It stays null when the
    * screen was opened externally.
    */
   public File pdfFile;
   /**
    * Holds "myTemp.pdf" in the app files directory. It is used only on the external path and
    * deleted in onDestroy.
    */
   public File tempPdfFile;
   /**
    * Kept in fields so the delayed ad callback can resize whichever dialog is open.
    */
   public FileOptionsDialog fileOptionsDialog;
   public MessageDialog deleteConfirmDialog;
   /**
    * Maps Integer view ids to views for findCachedViewById. It is created on first use.
    */
   public HashMap viewCache;

   /**
    * Read by PdfLoadCallback, which has no other way to reach the temporary copy.
    */
   public final File getTempPdfFile() {
      return this.tempPdfFile;
   }

   @Override
   public void onPageChanged(int page, int pageCount) {
      TextView pageNo = (TextView) this.findCachedViewById(R.id.tvPageNo);
      // PDFView pages are zero-based, so page 0 of a 12-page file shows as "1/12".
      String text = String.format("%d/%d", page + 1, pageCount);
      pageNo.setText(text);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK) {
         // Request code 13 is the subscription screen started by onCopyToDevice. A RESULT_OK
         // return goes on to save the file.
         if (requestCode == 13) {
            if (Build.VERSION.SDK_INT < 29) {
               // Below API 29 the save waits for storage permission. When this call returns false,
               // onRequestPermissionsResult saves on request code 1 instead.
               if (FileUtils.requestStoragePermission(this, 1)) {
                  FileSaver.saveFile(this.pdfFile, this);
               }
            } else {
               FileSaver.saveFile(this.pdfFile, this);
            }
         }
      }
   }

   @Override
   public void onBackPressed() {
      // Every exit through back reports RESULT_OK: cancel, delete, failed load and the back button
      // alike.
      this.setResult(RESULT_OK);
      super.onBackPressed();
   }

   @Override
   public void onClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // A null view or any id other than the two buttons does nothing. Only options goes on to
      // build the dialog.
      if (id == null || id != R.id.btnOptions) {
         if (id != null && id == R.id.btnBack) {
            this.onBackPressed();
         }
         return;
      }

      // Each click builds a new dialog, replacing the one kept in the field.
      FileOptionsDialog newDialog = this.fileOptionsDialog = new FileOptionsDialog(this);
      LinearLayout bannerLayout = (LinearLayout) this.findCachedViewById(R.id.bannerAdLayout);
      int bannerHeight = bannerLayout.getHeight();
      // Raises the sheet above the banner. For example, a 150 px banner plus a _5dp of 15 px gives
      // a peek height of 165 px.
      newDialog.peekHeight = this.getResources().getDimensionPixelSize(R.dimen._5dp) + bannerHeight;

      FileOptionsDialog optionsDialog = this.fileOptionsDialog;
      if (optionsDialog != null) {
         optionsDialog.listener = new FileOptionsDialog.Listener() {
            @Override
            public void onRename() {
               Dialog dialog = PdfShow.this.fileOptionsDialog;
               if (dialog != null) {
                  dialog.dismiss();
               }

               RenameDialog renameDialog = new RenameDialog(PdfShow.this);
               renameDialog.listener = new RenameDialog.RenameListener() {
                  @Override
                  public void onRename(String newName) {
                     // An empty name is rejected with a toast and the rename dialog stays open.
                     if (!Objects.equals(newName, "")) {
                        File parentFile = PdfShow.this.getPdfFile().getParentFile();
                        String pdfName = StringHelper.concatTwo(newName, ".pdf");
                        File newFile = new File(parentFile, pdfName);
                        File currentParent = PdfShow.this.getPdfFile().getParentFile();
                        String parent = currentParent.getParent();
                        // Thumbnails sit in "pdf_thumb" next to the PDF's folder. For example,
                        // /x/docs/Scan.pdf has /x/pdf_thumb/Scan.jpg.
                        File thumbDir = new File(parent, "pdf_thumb");
                        String thumbName = FilesKt.getNameWithoutExtension(PdfShow.this.getPdfFile()) + ".jpg";
                        // Built from the old base name before the rename, so it still points at
                        // the existing thumbnail.
                        File thumbFile = new File(thumbDir, thumbName);
                        // An existing target is refused rather than overwritten.
                        if (!newFile.exists()) {
                           // Read before the rename and set back on the new file, so the date in
                           // the options dialog stays the same.
                           long lastModified = PdfShow.this.getPdfFile().lastModified();
                           if (PdfShow.this.getPdfFile().renameTo(newFile)) {
                              newFile.setLastModified(lastModified);
                              // From here on, share, delete and copy act on the renamed file.
                              PdfShow.this.pdfFile = newFile;
                              TextView title = (TextView) PdfShow.this.findCachedViewById(R.id.tvTitle);
                              title.setText(PdfShow.this.getPdfFile().getName());
                              String newThumbName = StringHelper.concatTwo(newName, ".jpg");
                              // The thumbnail follows the new name, as in Invoice.jpg for
                              // Invoice.pdf. A failed thumbnail rename is ignored.
                              thumbFile.renameTo(new File(thumbDir, newThumbName));
                              // The dialog closes only on success. Each error path leaves it open
                              // beside its toast.
                              renameDialog.dismiss();
                           } else {
                              Toast.makeText(PdfShow.this.getApplicationContext(), "Rename failed!", Toast.LENGTH_SHORT).show();
                           }
                        } else {
                           Toast.makeText(PdfShow.this.getApplicationContext(), "Error: Another file with this name already exists!", Toast.LENGTH_SHORT).show();
                        }
                     } else {
                        Toast.makeText(PdfShow.this.getApplicationContext(), "Error: Name cannot be empty!", Toast.LENGTH_SHORT).show();
                     }
                  }
               };
               renameDialog.show();
               // The field starts with the name without ".pdf", which is added again on confirm.
               String name = FilesKt.getNameWithoutExtension(PdfShow.this.getPdfFile());
               ((EditText) renameDialog.findViewById(R.id.editTextRename)).setText(name);
               ((EditText) renameDialog.findViewById(R.id.editTextRename)).requestFocus();
            }

            @Override
            public void onDelete() {
               // A new confirmation dialog is built on each delete request and kept in the field
               // for the ad callback.
               PdfShow.this.deleteConfirmDialog = new MessageDialog(PdfShow.this);
               MessageDialog confirmDialog = PdfShow.this.deleteConfirmDialog;
               if (confirmDialog != null) {
                  confirmDialog.setMessage("Delete this file?");
               }

               PdfShow show = PdfShow.this;
               confirmDialog = show.deleteConfirmDialog;
               if (confirmDialog != null) {
                  confirmDialog.listener = new MessageDialog.Listener() {
                     @Override
                     public void onCancel() {
                        Dialog dialog = PdfShow.this.deleteConfirmDialog;
                        if (dialog != null) {
                           dialog.dismiss();
                        }
                     }

                     @Override
                     public void onConfirm() {
                        DeleteRecursiveTask deleteTask = new DeleteRecursiveTask();
                        // The task callbacks update the confirmation text while deleting, then
                        // close the dialog and leave the screen when done.
                        deleteTask.listener = new DeleteRecursiveTask.Listener() {
                           @Override
                           public void onStart() {
                              Dialog dialog = PdfShow.this.deleteConfirmDialog;
                              if (dialog != null) {
                                 TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
                                 if (message != null) {
                                    message.setText("Deleting...");
                                 }
                              }
                           }

                           @Override
                           public void onFinish() {
                              Dialog dialog = PdfShow.this.deleteConfirmDialog;
                              if (dialog != null) {
                                 dialog.dismiss();
                              }
                              PdfShow.this.onBackPressed();
                           }
                        };
                        File parentFile = PdfShow.this.getPdfFile().getParentFile();
                        String parent = parentFile.getParent();
                        File thumbDir = new File(parent, "pdf_thumb");
                        String thumbName = FilesKt.getNameWithoutExtension(PdfShow.this.getPdfFile()) + ".jpg";
                        File thumbFile = new File(thumbDir, thumbName);
                        // Deletes the PDF and its thumbnail in one task. The thumbnail path
                        // follows the same rule as in rename.
                        deleteTask.execute(new File[]{PdfShow.this.getPdfFile(), thumbFile});
                     }
                  };
               }

               if (confirmDialog != null) {
                  LinearLayout bannerLayout = (LinearLayout) show.findCachedViewById(R.id.bannerAdLayout);
                  int bannerHeight = bannerLayout.getHeight();
                  // Uses the same banner-based peek height as the options dialog.
                  confirmDialog.peekHeight = PdfShow.this.getResources().getDimensionPixelSize(R.dimen._5dp) + bannerHeight;
               }

               confirmDialog = PdfShow.this.deleteConfirmDialog;
               if (confirmDialog != null) {
                  confirmDialog.show();
               }
            }

            @Override
            public void onShare() {
               Dialog dialog = PdfShow.this.fileOptionsDialog;
               if (dialog != null) {
                  dialog.dismiss();
               }

               PdfShow show = PdfShow.this;
               // External documents are shared through the URI that opened them, because pdfFile
               // is null on that path.
               if (show.isOpenedExternally) {
                  Intent intent = show.getIntent();
                  Uri data = intent.getData();
                  Intent shareIntent = new Intent("android.intent.action.SEND");
                  shareIntent.putExtra("android.intent.extra.STREAM", data);
                  shareIntent.addFlags(1);
                  shareIntent.setType("application/pdf");
                  shareIntent.addFlags(268435456);
                  PdfShow.this.startActivity(shareIntent);
               } else {
                  // Internal files need a content URI. The FileProvider authority used here is the
                  // package name.
                  Uri uri = FileProvider.getUriForFile(show, show.getPackageName(), PdfShow.this.getPdfFile());
                  Intent shareIntent = new Intent("android.intent.action.SEND");
                  shareIntent.putExtra("android.intent.extra.STREAM", uri);
                  shareIntent.addFlags(1);
                  shareIntent.setType("application/pdf");
                  shareIntent.addFlags(268435456);
                  PdfShow.this.startActivity(shareIntent);
               }
            }

            @Override
            public void onCopyToDevice() {
               Dialog dialog = PdfShow.this.fileOptionsDialog;
               if (dialog != null) {
                  dialog.dismiss();
               }

               // While FileSaver.saving is false, the subscription screen opens first. The save
               // resumes in onActivityResult on request code 13.
               if (!FileSaver.saving) {
                  Intent intent = new Intent(PdfShow.this, SubscriptionActivity.class);
                  PdfShow.this.startActivityForResult(intent, 13);
                  return;
               }
               if (Build.VERSION.SDK_INT < 29) {
                  if (FileUtils.requestStoragePermission(PdfShow.this, 1)) {
                     FileSaver.saveFile(PdfShow.this.getPdfFile(), PdfShow.this);
                  }
               } else {
                  FileSaver.saveFile(PdfShow.this.getPdfFile(), PdfShow.this);
               }
            }

            // The edit, move, OCR and PDF-convert callbacks do nothing on this screen.
            @Override
            public void onEdit() {
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onOcr() {
            }

            @Override
            public void onPdfConvert() {
            }
         };
      }

      if (optionsDialog != null) {
         // The dialog is shown before the tweaks below, which look up each view in it and skip any
         // that is not found.
         optionsDialog.show();
      }

      // The following steps hide actions this screen does not support.
      AppCompatDialog dialog = this.fileOptionsDialog;
      if (dialog != null) {
         LinearLayout moveButton = (LinearLayout) dialog.findViewById(R.id.btnMove);
         if (moveButton != null) {
            moveButton.setVisibility(View.GONE);
         }
      }

      dialog = this.fileOptionsDialog;
      TextView textView;
      if (dialog != null) {
         textView = (TextView) dialog.findViewById(R.id.tvTitle);
         if (textView != null) {
            // Copies the screen title into the dialog. The title is the file name, or the display
            // name for external documents.
            TextView title = (TextView) this.findCachedViewById(R.id.tvTitle);
            textView.setText(title.getText());
         }
      }

      // pdfFile is null for external documents, so their time reads "Unknown".
      if (this.pdfFile != null) {
         dialog = this.fileOptionsDialog;
         if (dialog != null) {
            textView = (TextView) dialog.findViewById(R.id.tvTime);
            if (textView != null) {
               textView.setText(BitmapLoader.formatDate(this.pdfFile.lastModified()));
            }
         }
      } else {
         dialog = this.fileOptionsDialog;
         if (dialog != null) {
            textView = (TextView) dialog.findViewById(R.id.tvTime);
            if (textView != null) {
               textView.setText("Unknown");
            }
         }
      }

      dialog = this.fileOptionsDialog;
      if (dialog != null) {
         LinearLayout editButton = (LinearLayout) dialog.findViewById(R.id.btnEdit);
         if (editButton != null) {
            editButton.setVisibility(View.GONE);
         }
      }

      dialog = this.fileOptionsDialog;
      if (dialog != null) {
         LinearLayout pdfOptionButton = (LinearLayout) dialog.findViewById(R.id.btnPdfFileOption);
         if (pdfOptionButton != null) {
            pdfOptionButton.setVisibility(View.GONE);
         }
      }

      dialog = this.fileOptionsDialog;
      if (dialog != null) {
         LinearLayout ocrContainer = (LinearLayout) dialog.findViewById(R.id.ocrContainer);
         if (ocrContainer != null) {
            ocrContainer.setVisibility(View.GONE);
         }
      }

      // External documents have no pdfFile to act on, so rename, copy-to-device and delete are
      // hidden as well.
      if (this.isOpenedExternally) {
         dialog = this.fileOptionsDialog;
         if (dialog != null) {
            LinearLayout renameButton = (LinearLayout) dialog.findViewById(R.id.btnFileRename);
            if (renameButton != null) {
               renameButton.setVisibility(View.GONE);
            }
         }

         dialog = this.fileOptionsDialog;
         if (dialog != null) {
            LinearLayout copyContainer = (LinearLayout) dialog.findViewById(R.id.copyToDeviceContainer);
            if (copyContainer != null) {
               copyContainer.setVisibility(View.GONE);
            }
         }

         dialog = this.fileOptionsDialog;
         if (dialog != null) {
            LinearLayout deleteButton = (LinearLayout) dialog.findViewById(R.id.btnFileDelete);
            if (deleteButton != null) {
               deleteButton.setVisibility(View.GONE);
            }
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Wraps the whole setup so that checked exceptions, such as from PDDocument.load or opening
      // streams, pass through sneakyThrow without a throws clause.
      try {
         super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_pdf_show);
         ((AppCompatImageView) this.findCachedViewById(R.id.btnBack)).setOnClickListener(this);
         ((AppCompatImageView) this.findCachedViewById(R.id.btnOptions)).setOnClickListener(this);
         // The banner is requested only while FileSaver.saving is false and a network is
         // connected.
         if (!FileSaver.saving && FileUtils.isNetworkConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) this.findCachedViewById(R.id.bannerAdView)).loadAd(adRequest);
            AdView adView = (AdView) this.findCachedViewById(R.id.bannerAdView);
            adView.setAdListener(new AdListener() {
               // Shows the banner and lifts open dialogs above it once it has a height.
               @Override
               public void onAdLoaded() {
                  LinearLayout bannerLayout = (LinearLayout) PdfShow.this.findCachedViewById(R.id.bannerAdLayout);
                  bannerLayout.setVisibility(View.VISIBLE);
                  // Waits 100 ms so the newly visible banner has been laid out and reports its
                  // real height.
                  new Handler().postDelayed(new Runnable() {
                     @Override
                     public final void run() {
                        Dialog optionsDialog = PdfShow.this.fileOptionsDialog;
                        if (optionsDialog != null) {
                           if (optionsDialog.isShowing()) {
                              LinearLayout banner = (LinearLayout) PdfShow.this.findCachedViewById(R.id.bannerAdLayout);
                              int bannerHeight = banner.getHeight();
                              int liftHeight = PdfShow.this.getResources().getDimensionPixelSize(R.dimen._5dp) + bannerHeight;
                              // Width -1 is MATCH_PARENT. The height equals the banner height plus
                              // the _5dp dimension.
                              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, liftHeight);
                              Dialog shownDialog = PdfShow.this.fileOptionsDialog;
                              View bottomLift = shownDialog.findViewById(R.id.bottomLift);
                              // Grows the bottomLift spacer in an open options dialog so its
                              // content sits above the banner.
                              bottomLift.setLayoutParams(params);
                              Log.wtf("ad", "loaded");
                           }
                        }

                        PdfShow show = PdfShow.this;
                        MessageDialog confirmDialog = show.deleteConfirmDialog;
                        if (confirmDialog != null) {
                           LinearLayout banner = (LinearLayout) show.findCachedViewById(R.id.bannerAdLayout);
                           int bannerHeight = banner.getHeight();
                           // Updated whether or not the confirmation dialog is showing.
                           confirmDialog.setPeekHeight(PdfShow.this.getResources().getDimensionPixelSize(R.dimen._5dp) + bannerHeight);
                        }
                     }
                  }, 100L);
               }
            });
         }

         if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Gives dark status-bar icons. The flag exists only from API 23.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         }

         ((PDFView) this.findCachedViewById(R.id.pdfView)).setBackgroundColor(Color.LTGRAY);
         ((PDFView) this.findCachedViewById(R.id.pdfView)).useBestQuality(true);
         Intent intent = this.getIntent();
         // Only a VIEW intent that carries data takes the external path. A VIEW intent without
         // data falls through to the "pdf_path" extra.
         if (Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            if (this.getIntent().getData() != null) {
               Log.wtf("external_pdf", this.getIntent().getDataString());
               TextView title = (TextView) this.findCachedViewById(R.id.tvTitle);
               // Placeholder title, replaced below when the content query returns a row.
               title.setText("Couldn't Read!");
               Uri data = this.getIntent().getData();
               if (data != null) {
                  Cursor cursor = this.getContentResolver().query(data, null, null, null, null);
                  if (cursor != null) {
                     try {
                        if (cursor.getCount() > 0) {
                           cursor.moveToFirst();
                           TextView titleView = (TextView) this.findCachedViewById(R.id.tvTitle);
                           // Shows the provider's display name as the title.
                           titleView.setText(cursor.getString(cursor.getColumnIndex("_display_name")));
                           ContentResolver contentResolver = this.getContentResolver();
                           Uri source = this.getIntent().getData();
                           InputStream input = contentResolver.openInputStream(source);
                           File filesDir = this.getFilesDir();
                           this.tempPdfFile = new File(filesDir, "myTemp.pdf");
                           // Removes a copy left from an earlier external open before writing a
                           // new one.
                           if (this.tempPdfFile.exists()) {
                              this.tempPdfFile.delete();
                           }

                           FileOutputStream output = new FileOutputStream(this.tempPdfFile);
                           OcrProgressHelper progress = new OcrProgressHelper();
                           Bundle args = new Bundle();
                           args.putString("message", "Loading PDF...");
                           // The progress helper reads its text from the "message" argument.
                           progress.setArguments(args);
                           OcrTask loadTask = new OcrTask();
                           loadTask.listener = new PdfLoadCallback(progress, input, output, this);
                           // Runs the copy and load through PdfLoadCallback. The task receives no
                           // input strings.
                           loadTask.execute(new String[0]);
                        }
                     } catch (Throwable error) {
                        try {
                           throw error;
                        } finally {
                           // Closes the cursor when loading throws and keeps the original error.
                           // Any close failure is attached to it.
                           CloseableKt.closeFinally(cursor, error);
                        }
                     }
                     // Closes the cursor on the normal path. An empty cursor starts no load and
                     // leaves the placeholder title.
                     CloseableKt.closeFinally(cursor, null);
                  }
               }

               this.isOpenedExternally = true;
               // Skips the path-based load and the file-name title below.
               return;
            }
         }

         // A missing extra gives a null path, and new File(null) then throws NullPointerException,
         // which the outer catch rethrows.
         String path = this.getIntent().getStringExtra("pdf_path");
         File file = this.pdfFile = new File(path);

         try {
            // Opened with PDFBox only to see whether a password is needed, then closed again.
            PDDocument.load(file).close();
            PDFView pdfView = (PDFView) this.findCachedViewById(R.id.pdfView);
            PDFView.Configurator configurator = pdfView.fromFile(this.pdfFile);
            configurator.onPageChange(this);
            configurator.enableAnnotationRendering(true);
            configurator.onLoad(this);
            configurator.spacing(10);
            configurator.onPageError(this);
            configurator.load();
         } catch (InvalidPasswordException e) {
            PasswordDialog passDialog = new PasswordDialog(this);
            passDialog.listener = new PasswordDialog.Listener() {
               @Override
               public void onCancel() {
                  passDialog.dismiss();
                  PdfShow.this.onBackPressed();
               }

               @Override
               public void onPasswordEntered(String password) {
                  try {
                     // Each attempt reloads pdfFile with the typed password before the view is set
                     // up.
                     PDDocument.load(PdfShow.this.getPdfFile(), password).close();
                     PDFView.Configurator configurator = ((PDFView) PdfShow.this.findCachedViewById(R.id.pdfView))
                           .fromFile(PdfShow.this.getPdfFile());
                     PdfShow show = PdfShow.this;
                     configurator.onPageChange(show);
                     configurator.enableAnnotationRendering(true);
                     configurator.onLoad(show);
                     configurator.spacing(10);
                     configurator.onPageError(show);
                     // PDFView decrypts separately, so it gets the password PDFBox accepted.
                     configurator.password(password);
                     configurator.load();
                     // Dismissed only after a successful load. A wrong password keeps the prompt
                     // open.
                     passDialog.dismiss();
                  } catch (InvalidPasswordException wrongPassword) {
                     TextView top = (TextView) passDialog.findViewById(R.id.tvTop);
                     top.setText("Wrong password! Try again!");
                     ((TextView) passDialog.findViewById(R.id.tvTop)).setTextColor(Color.RED);
                     EditText passwordField = (EditText) passDialog.findViewById(R.id.etPassword);
                     EditText passwordText = (EditText) passDialog.findViewById(R.id.etPassword);
                     // Marks the failed attempt in red and selects the whole entry for retyping.
                     passwordField.setSelection(0, passwordText.getText().length());
                  } catch (IOException ioError) {
                     // Other read errors escape the listener unchecked.
                     throw sneakyThrow(ioError);
                  }
               }
            };
            passDialog.show();
         }

         String name = this.pdfFile.getName();
         TextView title = (TextView) this.findCachedViewById(R.id.tvTitle);
         title.setText(name);
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.pdf, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      // Only the external temporary copy is deleted. A file opened by path stays in place.
      if (this.isOpenedExternally && this.tempPdfFile != null) {
         this.tempPdfFile.delete();
      }

      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.rename) {
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Request code 1 matches the storage-permission requests above. The save runs only when the
      // first result equals 0.
      if (requestCode == 1 && grantResults.length != 0 && grantResults[0] == 0) {
         FileSaver.saveFile(this.pdfFile, this);
      }
   }

   public final File getPdfFile() {
      return this.pdfFile;
   }

   /**
    * Lookups run against the activity's content view, so they must come after setContentView.
    * Dialog views are looked up on the dialog instead.
    */
   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View) this.viewCache.get(id);
      // A missing view is stored as null, so later calls for that id search again.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void loadComplete(int pageCount) {
   }

   @Override
   public void onPageError(int page, Throwable error) {
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // At call sites T is inferred as RuntimeException, so the cast is unchecked and the original
      // throwable propagates unchanged. The return type only lets callers write throw.
      throw (T) thrown;
   }
}
