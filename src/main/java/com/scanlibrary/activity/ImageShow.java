/*
 * Shows a folder's images, or a single image, in a swipeable pager and runs the actions for the
 * shown page: PDF export, text recognition, rename, delete, share, edit and copy to device.
 * onCreate fills list, folder and current, and a page-change callback keeps current and the title
 * in step with the pager. PDF export and recognition both end on a result screen. Before that they
 * record lastAction, outFile and ocrText, so that when an interstitial ad is shown instead, its
 * close callback opens the same screen. When FileSaver.saving is false, PDF quality 75 and copy to
 * device first open SubscriptionActivity and resume in onActivityResult by request code.
 */
package com.scanlibrary.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import app.ui.BitmapLoader;
import app.ui.OcrProgressHelper;
import app.files.adapter.ImagePagerAdapter;
import app.files.adapter.PageChangeListener;
import app.dialog.FileOptionsDialog;
import app.dialog.MessageDialog;
import app.dialog.OcrLanguageDialog;
import app.dialog.PdfSettingsDialog;
import app.scan.dialog.RenameDialog;
import app.storage.FileSaver;
import app.storage.FileUtils;
import app.scan.task2.DeleteRecursiveTask;
import app.scan.task2.PdfExportTask;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Clicks on the back, OCR, options and PDF buttons all go through onClick.
 */
public final class ImageShow extends AppCompatActivity implements View.OnClickListener {
    /**
     * Its images field is set to the same list object, so changes to list appear after
     * notifyDataSetChanged.
     */
    public ImagePagerAdapter adapter;
    /**
     * Files in pager order; the entry at index current is the page on screen.
     */
    public ArrayList<File> list;
    public PageChangeListener vpCallBack;
    public File folder;
    /**
     * Index of the shown page. PageTitleUpdater updates it on each page selection, and the PDF,
     * OCR and options actions read it.
     */
    public int current;
    public FileOptionsDialog fileOptionsDialog;
    /**
     * The last PDF written or image recognized; the ad close callback and the PDF finish handler
     * use it to open the result.
     */
    public File outFile;
    public InterstitialAd mInterstitialAd;
    public AdRequest adRequest;
    public OcrLanguageDialog ocrDialog;
    public MessageDialog deleteDialog;
    /**
     * File chosen for copy to device. It is kept so the save can resume after the subscription
     * screen or the permission prompt.
     */
    public File saveFile;
    /**
     * Lazily created cache of views by id, filled by _$_findCachedViewById.
     */
    public HashMap<Integer, View> _$_findViewCache;

    /**
     * lastAction is "ocr", "pdf" or empty and tells onAdClosed which result screen to open;
     * ocrText holds the text for that OCR screen.
     */
    public String lastAction = "", ocrText = "";

    /**
     * Static accessor the anonymous listeners use to reach the interstitial.
     */
    public static final InterstitialAd getInterstitialAd(ImageShow show) {
        return show.mInterstitialAd;
    }

    public final File getOutFile() {
        return outFile;
    }

    /**
     * Exports file to a PDF under folder/PDF. A quality of -1 means the settings dialog must first
     * collect quality and password; any other value skips the dialog and exports at once, as
     * happens when resuming from the subscription screen with request code 12.
     */
    public final void makePdf(final File file, int quality, String password) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Making PDF");
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(list.size());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        final PdfExportTask exportTask = new PdfExportTask(this);
        // Only the given file goes into the PDF, not the whole list.
        exportTask.files = new ArrayList<>(Arrays.asList(file));
        // The PDF subfolder sits beside the images; mkdir creates just that one level.
        File pdfDir = new File(folder, "PDF");
        if (!pdfDir.exists()) {
            pdfDir.mkdir();
        }
        // Example: for page.jpg the first try is page.pdf; if that exists, page(1).pdf, then
        // page(2).pdf, until a free name is found, so the export always targets a new file.
        outFile = new File(pdfDir, FilesKt.getNameWithoutExtension(file) + ".pdf");
        int copy = 0;

        // Add a counter to the name until no such PDF exists yet
        while (outFile.exists()) {
            ++copy;
            outFile = new File(pdfDir, FilesKt.getNameWithoutExtension(file) + "(" + copy + ").pdf");
        }

        exportTask.outFile = outFile;
        // onFinish either shows an interstitial, whose close callback later opens PdfShow using
        // lastAction and outFile, or opens PdfShow straight away. Request code 1 lets
        // onActivityResult close this screen when the viewer returns OK.
        exportTask.listener = new PdfExportTask.Listener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                // Set before the ad is shown so that onAdClosed knows to open the PDF viewer.
                ImageShow.this.lastAction = "pdf";
                if (!FileSaver.saving && getInterstitialAd(ImageShow.this).isLoaded()) {
                    getInterstitialAd(ImageShow.this).show();
                } else {
                    Intent intent = new Intent(ImageShow.this, PdfShow.class);
                    intent.putExtra("pdf_path", getOutFile().getAbsolutePath());
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        // A known quality skips the dialog. The export quality is the chosen value plus 25, so 75
        // gives 100; the dialog path below adds the same offset.
        if (quality != -1) {
            exportTask.setPassword(password);
            exportTask.quality = quality + 25;
            exportTask.execute();
            return;
        }

        // No quality yet: show the settings dialog and export from its confirm callback.
        final PdfSettingsDialog passwordDialog = new PdfSettingsDialog(this);
        passwordDialog.listener = new PdfSettingsDialog.PdfSettingsListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(int quality, String password) {
                // Quality 75 needs a subscription
                if (!FileSaver.saving && quality == 75) {
                    // File, quality and password go out in the intent; case 12 of onActivityResult
                    // rebuilds the makePdf call from the result's extras.
                    passwordDialog.dismiss();
                    Intent intent = new Intent(ImageShow.this, SubscriptionActivity.class);
                    intent.putExtra("file_path", file.getAbsolutePath());
                    intent.putExtra("quality", quality);
                    intent.putExtra("password", password);
                    startActivityForResult(intent, 12);
                    return;
                }
                exportTask.setPassword(password);
                exportTask.quality = quality + 25;
                passwordDialog.dismiss();
                exportTask.execute();
            }
        };
        passwordDialog.show();
    }

    /**
     * Page-selection callback wrapped by PageChangeListener. It sets the title to the selected
     * file's name and stores the index in current, which the other actions read.
     */
    final class PageTitleUpdater extends Lambda<Unit> implements Function1<Integer, Unit> {
        PageTitleUpdater() {
            super(1);
        }

        @Override
        public Unit invoke(Integer position) {
            int it = position;
            TextView tvTitle = (TextView) _$_findCachedViewById(R.id.tvTitle);
            tvTitle.setText(list.get(it).getName());
            current = it;
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows OCR text for the current page. Text already stored in folder/OCR/<name>.txt is read
     * and shown without running recognition. Otherwise the image is loaded and the language dialog
     * offers on-device or cloud recognition, which TextRecognitionTask carries out.
     */
    public final void recognizeText() {
        File currentFile = list.get(current);

        File ocrDir = new File(folder, "OCR");
        if (!ocrDir.exists()) {
            ocrDir.mkdir();
        }

        File textFile = new File(ocrDir, FilesKt.getNameWithoutExtension(currentFile) + ".txt");
        // Example: for scan.jpg this looks for OCR/scan.txt. TextAppender adds each line followed
        // by a newline.
        if (textFile.exists()) {
            Ref.ObjectRef<String> text = new Ref.ObjectRef<>();
            text.element = "";
            FilesKt.forEachLine(textFile, StandardCharsets.UTF_8, new TextAppender(text));
            openOcrResult(currentFile.getAbsolutePath(), text.element);
        } else {
            // Created here but shown only after the user picks a mode, by TextRecognitionTask.
            OcrProgressHelper progressDialog = new OcrProgressHelper();
            Bundle args = new Bundle();
            args.putString("message", "Recognizing Text...");
            progressDialog.setArguments(args);

            try {
                // Loading the image can throw IOException; in that case no dialog appears and an
                // OCR-failed toast is shown.
                FirebaseVisionImage visionImage = FirebaseVisionImage.fromFilePath(this, Uri.fromFile(currentFile));
                ocrDialog = new OcrLanguageDialog(this);
                if (ocrDialog != null) {
                    LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                    // The peek height clears the banner ad area plus the _5dp spacing. The banner
                    // listener sets it again if the ad loads while this dialog is open.
                    ocrDialog.peekHeight = bannerAdLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen._5dp);
                }

                OcrLanguageDialog languageDialog = ocrDialog;
                if (languageDialog != null) {
                    // The task holds the image, the file and the progress fragment, so the user's
                    // choice can start recognition without loading the image again.
                    languageDialog.listener = new TextRecognitionTask(this, progressDialog, visionImage, currentFile);
                }
                if (languageDialog != null) {
                    languageDialog.show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Common end point for stored text and freshly recognized text. outFile, lastAction and
     * ocrText are set first so that, if an interstitial is shown, onAdClosed opens OcrActivity
     * with the same path and text.
     */
    public final void openOcrResult(String filePath, String text) {
        outFile = new File(filePath);
        lastAction = "ocr";
        ocrText = text;
        // An ad is shown only when FileSaver.saving is false and an ad is loaded; otherwise
        // OcrActivity opens at once.
        if (!FileSaver.saving) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                return;
            }
        }

        // Request code 1 lets onActivityResult finish this screen when OcrActivity returns OK.
        Intent intent = new Intent(this, OcrActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("ocr_text", text);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles returns from child screens. Results other than OK are ignored, so a cancelled
     * subscription leads to nothing further.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A result viewer returned OK: pass scrollToTop back to the caller and close this
                // screen.
                case 1:
                    Intent result = new Intent();
                    result.putExtra("scrollToTop", true);
                    setResult(RESULT_OK, result);
                    finish();
                    break;
                // Image edit returned: rebind the pages so the edited image is drawn again.
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                // The subscription for PDF quality returned OK, so makePdf resumes with the values
                // sent out. A missing quality becomes -1, which opens the settings dialog again,
                // and a missing password becomes the empty string. Without a file path nothing
                // happens.
                case 12:
                    String filePath;
                    if (data != null) {
                        filePath = data.getStringExtra("file_path");
                    } else {
                        filePath = null;
                    }

                    int quality;
                    if (data != null) {
                        quality = data.getIntExtra("quality", -1);
                    } else {
                        quality = -1;
                    }

                    String password;
                    if (data != null) {
                        password = data.getStringExtra("password");
                    } else {
                        password = null;
                    }

                    if (filePath != null) {
                        makePdf(new File(filePath), quality, password != null ? password : "");
                    }
                    break;
                // The subscription for copy to device returned OK: save saveFile, asking for
                // storage permission first below API 29.
                case 13:
                    if (Build.VERSION.SDK_INT < 29) {
                        // Request code 2 matches the check in onRequestPermissionsResult, which
                        // saves saveFile once the permission is granted.
                        if (FileUtils.requestStoragePermission(this, 2)) {
                            FileSaver.saveFile(saveFile, this);
                        }
                    } else {
                        FileSaver.saveFile(saveFile, this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With fragments on the back stack, one is popped and the top bar, bottom bar and pager
        // are shown again; otherwise the screen is left as usual.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            LinearLayout topBar = (LinearLayout) _$_findCachedViewById(R.id.topBar);
            topBar.setVisibility(View.VISIBLE);
            LinearLayout bottomBar = (LinearLayout) _$_findCachedViewById(R.id.bottomBar);
            bottomBar.setVisibility(View.VISIBLE);
            ViewPager2 viewPager = (ViewPager2) _$_findCachedViewById(R.id.viewPager);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Integer id;

        // The id is boxed so that a null view matches no branch.
        if (view != null) {
            id = view.getId();
        } else {
            id = null;
        }
        if (id != null && id == R.id.btnBack) {
            onBackPressed();
        } else if (id != null && id == R.id.btnPdf) {
            // The PDF button exports only the current page, passing -1 so the settings dialog
            // opens.
            makePdf(list.get(current), -1, "");
        } else if (id != null && id == R.id.btnOptions) {
            // A new options dialog is created on each click. The field keeps it so the banner
            // callback can resize it while it is showing.
            fileOptionsDialog = new FileOptionsDialog(this);
            LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
            fileOptionsDialog.peekHeight = getResources().getDimensionPixelSize(R.dimen._5dp) + bannerAdLayout.getHeight();
            // Captured when the dialog opens. The rename prefill and the delete, PDF, edit and
            // copy actions use this file, while the rename itself and share read the pager's
            // current item.
            final File currentFile = list.get(current);
            FileOptionsDialog optionsDialog = fileOptionsDialog;
            if (optionsDialog != null) {
                optionsDialog.listener = new FileOptionsDialog.FileOptionsListener() {
                    @Override
                    public void onRename() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        // Rename keeps the old extension and refuses empty names and names already
                        // taken.
                        final RenameDialog renameDialog = new RenameDialog(ImageShow.this);
                        renameDialog.listener = new RenameDialog.RenameListener() {
                            @Override
                            public void onRename(String newName) {
                                if (!newName.equals("")) {
                                    ViewPager2 viewPager = (ViewPager2) _$_findCachedViewById(R.id.viewPager);
                                    int currentItem = viewPager.getCurrentItem();
                                    File file = ImageShow.this.list.get(currentItem);
                                    String parent = file.getParent();
                                    String name = file.getName();
                                    // Example: renaming scan.jpg to receipt gives receipt.jpg.
                                    // With no dot, substringAfterLast returns the whole name, so
                                    // scan becomes receipt.scan.
                                    String newFileName = newName + "." + StringsKt.substringAfterLast(name, '.', name);
                                    File newFile = new File(parent, newFileName);
                                    if (!newFile.exists()) {
                                        if (file.renameTo(newFile)) {
                                            // Both the file and its folder get the current time,
                                            // which puts them first in newest-first orderings such
                                            // as FileModifiedComparator's.
                                            long time = System.currentTimeMillis();
                                            newFile.setLastModified(time);
                                            File parentFile = newFile.getParentFile();
                                            if (parentFile != null) {
                                                parentFile.setLastModified(time);
                                            }
                                            TextView tvTitle = (TextView) _$_findCachedViewById(R.id.tvTitle);
                                            tvTitle.setText(newFile.getName());
                                            // The list slot is replaced in place, so the pager
                                            // index and current keep pointing at the renamed file.
                                            ImageShow.this.list.set(currentItem, newFile);
                                            renameDialog.dismiss();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Rename failed!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Error: Another file with this name already exists!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Error: Name cannot be empty!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        renameDialog.show();
                        ((EditText) renameDialog.findViewById(R.id.editTextRename)).setText(FilesKt.getNameWithoutExtension(currentFile));
                        ((EditText) renameDialog.findViewById(R.id.editTextRename)).requestFocus();
                    }

                    @Override
                    public void onOcr() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        recognizeText();
                    }

                    @Override
                    public void onDelete() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        // Delete asks for confirmation. On confirm the dialog stays open showing a
                        // deleting message until the task finishes.
                        deleteDialog = new MessageDialog(ImageShow.this);
                        if (deleteDialog != null) {
                            deleteDialog.setMessage("Delete this file?");
                        }

                        MessageDialog messageDialog = deleteDialog;
                        if (messageDialog != null) {
                            messageDialog.listener = new MessageDialog.MessageDialogListener() {
                                @Override
                                public void onCancel() {
                                    if (deleteDialog != null) {
                                        deleteDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onConfirm() {
                                    // DeleteRecursiveTask removes currentFile, and its onFinish
                                    // updates the pager.
                                    DeleteRecursiveTask deleteTask = new DeleteRecursiveTask();
                                    deleteTask.listener = new DeleteRecursiveTask.Listener() {
                                        @Override
                                        public void onStart() {
                                            if (deleteDialog != null) {
                                                TextView tvMessage = (TextView) deleteDialog.findViewById(R.id.tvMessage);
                                                if (tvMessage != null) {
                                                    tvMessage.setText("Deleting...");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (deleteDialog != null) {
                                                deleteDialog.dismiss();
                                            }

                                            // Deleting the only page leaves nothing to show, so
                                            // the screen is left. Example with 3 pages and current
                                            // 2: the last entry is removed and page 1 gets the
                                            // title.
                                            if (ImageShow.this.list.size() == 1) {
                                                onBackPressed();
                                            } else {
                                                if (ImageShow.this.list != null) {
                                                    ImageShow.this.list.remove(current);
                                                }
                                                adapter.notifyDataSetChanged();
                                                // The pager stays on the same index, so it selects no page: title the page now shown
                                                vpCallBack.onPageSelected(Math.min(current, ImageShow.this.list.size() - 1));
                                            }
                                        }
                                    };
                                    deleteTask.execute(new File[]{currentFile});
                                }
                            };
                        }

                        if (messageDialog != null) {
                            LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                            messageDialog.peekHeight = getResources().getDimensionPixelSize(R.dimen._5dp) + bannerAdLayout.getHeight();
                        }

                        if (deleteDialog != null) {
                            deleteDialog.show();
                        }
                    }

                    @Override
                    public void onShare() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        String packageName = ImageShow.this.getPackageName();
                        ViewPager2 viewPager = (ViewPager2) _$_findCachedViewById(R.id.viewPager);
                        // The package name is passed as the authority, so a FileProvider with that
                        // authority must be declared for getUriForFile to succeed.
                        Uri uri = FileProvider.getUriForFile(ImageShow.this, packageName, ImageShow.this.list.get(viewPager.getCurrentItem()));
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.SUBJECT", "Scanner");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        // Flag 1 grants the receiving app read access to the content URI;
                        // 268435456 starts the receiving activity in a new task.
                        intent.addFlags(1);
                        intent.setType("image/*");
                        intent.addFlags(268435456);
                        startActivity(intent);
                    }

                    @Override
                    public void onPdf() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        makePdf(currentFile, -1, "");
                    }

                    @Override
                    public void onEdit() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        // Request code 2 makes onActivityResult refresh the pager when the edit
                        // returns OK.
                        Intent intent = new Intent(ImageShow.this, ImageEdit.class);
                        intent.putExtra("path", currentFile.getAbsolutePath());
                        intent.putExtra("pos", current);
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onCopyToDevice() {
                        if (fileOptionsDialog != null) {
                            fileOptionsDialog.dismiss();
                        }

                        // Stored before the branch so that case 13 and the permission callback can
                        // save the same file later.
                        saveFile = currentFile;
                        // When FileSaver.saving is false, the subscription screen comes first and
                        // case 13 finishes the copy.
                        if (!FileSaver.saving) {
                            Intent intent = new Intent(ImageShow.this, SubscriptionActivity.class);
                            startActivityForResult(intent, 13);
                            return;
                        }
                        if (Build.VERSION.SDK_INT < 29) {
                            if (FileUtils.requestStoragePermission(ImageShow.this, 2)) {
                                FileSaver.saveFile(currentFile, ImageShow.this);
                            }
                        } else {
                            FileSaver.saveFile(currentFile, ImageShow.this);
                        }
                    }

                    // Move has no action on this screen, and its button is hidden below.
                    @Override
                    public void onMove() {
                    }
                };
            }

            if (optionsDialog != null) {
                optionsDialog.show();
            }

            // After the dialog is shown, the move button is hidden and the header shows
            // currentFile's name and modified time.
            if (fileOptionsDialog != null) {
                LinearLayout btnMove = (LinearLayout) fileOptionsDialog.findViewById(R.id.btnMove);
                if (btnMove != null) {
                    btnMove.setVisibility(View.GONE);
                }
            }

            if (fileOptionsDialog != null) {
                TextView tvTitle = (TextView) fileOptionsDialog.findViewById(R.id.tvTitle);
                if (tvTitle != null) {
                    tvTitle.setText(currentFile.getName());
                }
            }

            if (fileOptionsDialog != null) {
                TextView tvTime = (TextView) fileOptionsDialog.findViewById(R.id.tvTime);
                if (tvTime != null) {
                    tvTime.setText(BitmapLoader.formatDate(currentFile.lastModified()));
                }
            }
        } else if (id != null && id == R.id.btnOcr) {
            // The OCR button runs the same path as the options dialog's OCR entry.
            recognizeText();
        }
    }

    /**
     * Sets up the buttons, the ads and the page list. The page callback is registered before the
     * adapter is attached, so it receives page selections from the start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        ((AppCompatImageView) _$_findCachedViewById(R.id.btnBack)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.btnOcr)).setOnClickListener(this);
        ((AppCompatImageView) _$_findCachedViewById(R.id.btnOptions)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.btnPdf)).setOnClickListener(this);
        // The interstitial is created whether or not ads load, because openOcrResult and makePdf
        // call isLoaded on it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad, then opens the result screen the ad interrupted, chosen by
                // lastAction.
                getInterstitialAd(ImageShow.this).loadAd(adRequest);
                Intent intent;
                if ("ocr".equals(lastAction)) {
                    intent = new Intent(ImageShow.this, OcrActivity.class);
                    intent.putExtra("file_path", getOutFile().getAbsolutePath());
                    intent.putExtra("ocr_text", ocrText);
                    startActivityForResult(intent, 1);
                } else if ("pdf".equals(lastAction)) {
                    intent = new Intent(ImageShow.this, PdfShow.class);
                    intent.putExtra("pdf_path", getOutFile().getAbsolutePath());
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load is retried at once with the same request.
                getInterstitialAd(ImageShow.this).loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        // Neither ad is requested when FileSaver.saving is true or no network is connected, and
        // the banner layout is then never made visible here.
        if (!FileSaver.saving && FileUtils.isNetworkConnected(this)) {
            mInterstitialAd.loadAd(adRequest);
            AdRequest bannerRequest = new AdRequest.Builder().build();
            ((AdView) _$_findCachedViewById(R.id.bannerAdView)).loadAd(bannerRequest);
            AdView bannerAdView = (AdView) _$_findCachedViewById(R.id.bannerAdView);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                    bannerAdLayout.setVisibility(View.VISIBLE);
                    // Once the banner is laid out, make room for it in any open dialog
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // After 100 ms the banner has a height. The options dialog's
                            // bottomLift spacer, or else the OCR dialog's peek height, is set to
                            // the banner height plus _5dp.
                            Dialog optionsDialog = fileOptionsDialog;
                            if (optionsDialog != null && optionsDialog.isShowing()) {
                                LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                                int height = getResources().getDimensionPixelSize(R.dimen._5dp) + bannerAdLayout.getHeight();
                                // -1 is MATCH_PARENT for the width; the height is the computed
                                // lift.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
                                View bottomLift = fileOptionsDialog.findViewById(R.id.bottomLift);
                                bottomLift.setLayoutParams(params);
                                Log.wtf("ad", "loaded");
                            } else {
                                Dialog languageDialog = ocrDialog;
                                if (languageDialog != null && languageDialog.isShowing()) {
                                    if (ocrDialog != null) {
                                        LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                                        ocrDialog.setPeekHeight(getResources().getDimensionPixelSize(R.dimen._5dp) + bannerAdLayout.getHeight());
                                    }
                                }
                            }

                            // The delete dialog's peek height is updated whether or not it is
                            // showing.
                            MessageDialog messageDialog = deleteDialog;
                            if (messageDialog != null) {
                                LinearLayout bannerAdLayout = (LinearLayout) _$_findCachedViewById(R.id.bannerAdLayout);
                                messageDialog.setPeekHeight(getResources().getDimensionPixelSize(R.dimen._5dp) + bannerAdLayout.getHeight());
                            }
                        }
                    }, 100L);
                }
            });
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // There are two launch modes. A path extra shows that single file, with folder set to its
        // parent. Otherwise the folder and pos extras list the folder's files, newest first,
        // starting at pos.
        adapter = new ImagePagerAdapter(this);
        if (getIntent().hasExtra("path")) {
            String filePath = getIntent().getStringExtra("path");
            list = new ArrayList<>();
            File file = new File(filePath);
            // requireNonNull throws if the path has no parent directory.
            folder = Objects.requireNonNull(file.getParentFile());
            if (list != null) {
                list.add(file);
            }
            current = 0;
        } else {
            String folderPath = getIntent().getStringExtra("folder");
            current = getIntent().getIntExtra("pos", 0);
            folder = new File(folderPath);
            list = new ArrayList<>();
            File[] files = folder.listFiles(FileOnlyFilter.INSTANCE);
            // Example: files modified at 10, 30 and 20 are ordered 30, 20, 10.
            Arrays.sort(files, FileModifiedComparator.INSTANCE);
            if (list != null) {
                Collections.addAll(list, files);
            }
        }

        // The adapter and the activity share this list object.
        adapter.images = list;
        vpCallBack = new PageChangeListener(new PageTitleUpdater());
        ((ViewPager2) _$_findCachedViewById(R.id.viewPager)).registerOnPageChangeCallback(vpCallBack);
        ViewPager2 viewPager = (ViewPager2) _$_findCachedViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager = (ViewPager2) _$_findCachedViewById(R.id.viewPager);
        viewPager.setCurrentItem(current);
    }

    /**
     * Unregisters the page callback, which refers back to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewPager2) _$_findCachedViewById(R.id.viewPager)).unregisterOnPageChangeCallback(vpCallBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 comes from the copy-to-device flow. A grant result of 0 is
        // PERMISSION_GRANTED, so saveFile is saved only when the first permission is granted.
        if (requestCode == 2 && grantResults.length != 0 && grantResults[0] == 0) {
            FileSaver.saveFile(saveFile, this);
        }
    }

    /**
     * Looks up a view once and reuses it. A missing view is stored as null but looked up again on
     * the next call, since get then returns null.
     */
    public View _$_findCachedViewById(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }

        View view = _$_findViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            _$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
