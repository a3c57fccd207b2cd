package app.scan.task;

import app.util.strings.StringHelper;
import a.g.b.b.m.f0;

import android.app.Dialog;

import com.scanlibrary.activity.ImageEdit;

import app.ui.OcrProgressHelper;
import app.dialog.OcrLanguageDialog;
import app.storage.FileSaver;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Runs text recognition on the image once an OCR option is chosen; both paths show progress, then
 * open OCR with the file path and the text found.
 */
public final class TextRecognitionCallback implements OcrLanguageDialog.OcrLanguageListener {
    public final OcrProgressHelper progress;
    public final a.g.c.a0.b.e.a_2 image;
    public final ImageEdit activity;
    public final File file;

    public TextRecognitionCallback(ImageEdit activity,
                                         OcrProgressHelper progress,
                                         a.g.c.a0.b.e.a_2 image, File file) {
        this.activity = activity;
        this.progress = progress;
        this.image = image;
        this.file = file;
    }

    @Override
    public void a() {
        Dialog dialog = this.activity.bannerDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Progress is hidden on both success and failure, so it never stays on screen.
        this.progress.e(this.activity.getSupportFragmentManager(),(String)null);

        a.g.c.a0.b.a_2 vision = a.g.c.a0.b.a_2.b();
        a.g.c.a0.b.f.c_2 recognizer = vision.c();
        a.g.b.b.m.i_2<a.g.c.a0.b.f.b> task = recognizer.a(image);
        a.g.b.b.m.f_2 onSuccess = new a.g.b.b.m.f_2() {
            @Override
            public void a(Object o) {
                   a.g.c.a0.b.f.b visionText = (a.g.c.a0.b.f.b)o;
                   progress.a();
                   String path = file.getAbsolutePath();
                   String text = visionText.b;
                   activity.startOcr(path, text);
                }
        };
        f0 taskImpl = (f0) task;
        Executor executor = a.g.b.b.m.k.a;
        taskImpl.f(executor, onSuccess);
        taskImpl.d(executor, new a.g.b.b.m.e_2() {
            @Override
            public final void d(Exception it) {
                progress.a();
            }
        });
    }

    @Override
    public void b() {
        Dialog dialog = this.activity.bannerDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.progress.e(this.activity.getSupportFragmentManager(),(String)null);

        a.g.c.a0.b.a_2 vision = a.g.c.a0.b.a_2.b();
        a.g.c.a0.b.f.c_2 recognizer = vision.a();
        a.g.b.b.m.i_2<a.g.c.a0.b.f.b> task = recognizer.a(image);
        a.g.b.b.m.f_2 onSuccess = new a.g.b.b.m.f_2() {
            @Override
            public void a(Object o) {
                a.g.c.a0.b.f.b visionText = (a.g.c.a0.b.f.b)o;
                progress.a();
                // The point is deducted only after recognition succeeds, and the new count is
                // written under "balance/" plus the last saved name, field "point".
                FileSaver.savedCount--;
                a.g.c.r.e_2 reference = a.g.c.r.h_2.a().b(StringHelper.newBuilderFrom1("balance/").append(FileSaver.lastSavedName).toString());
                reference.d("point").f(FileSaver.savedCount);
                reference.c(true);
                String path = file.getAbsolutePath();
                String text = visionText.b;
                activity.startOcr(path, text);
            }
        };
        f0 taskImpl = (f0) task;
        Executor executor = a.g.b.b.m.k.a;
        taskImpl.f(executor, onSuccess);
        taskImpl.d(executor, new a.g.b.b.m.e_2() {
            @Override
            public final void d(Exception it) {
                progress.a();
            }
        });
    }

}
