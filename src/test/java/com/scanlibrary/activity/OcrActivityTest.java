/*
 * Checks the OCR result screen. On-device recognition replaces an empty result and saves it with a
 * thumbnail. Cloud recognition sends non-subscribers to the paywall and takes one credit from a
 * subscriber's database balance. image() renders text into a PNG for real recognition, and waitFor
 * polls while recognition completes asynchronously; InFolderTest uses both. Subscription comes
 * from MainActivityTest.startSubscribed, so tearDown resets the static billing and FileSaver state
 * it leaves behind.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solutioncat.docscanner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.storage.FileSaver;

@RunWith(RobolectricTestRunner.class)
public class OcrActivityTest {
    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        FileSaver.saving = false;
        // savedCount holds the credits granted at start, so it is zeroed as well.
        FileSaver.savedCount = 0;
    }

    static File image(String name, String words) throws Exception {
        // Every image goes into images/Docs, which InFolderTest also opens as a folder.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/Docs");
        folder.mkdirs();
        // Draws black 72-pixel text on a white 900x300 canvas with its baseline at y 180, then
        // writes it as PNG at full quality.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        canvas.drawText(words, 40, 180, paint);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of idle plus a 50 ms sleep, about 15 s in all. On timeout it
        // returns quietly, and the caller's next assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever the finishing work posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OcrActivity open(File file, String text) {
        // file_path is the image to recognize, and ocr_text is the text shown first.
        Intent intent = new Intent().putExtra("file_path", file.getAbsolutePath()).putExtra("ocr_text", text);
        return Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
    }

    /** Runs OCR again from the screen's language sheet: the option, then its confirmation. */
    private void recognizeAgain(OcrActivity activity, int option) {
        activity.findViewById(R.id.btnLanguage).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is pressed only when the latest dialog is a MessageDialog; otherwise
        // nothing more is clicked.
        if (confirm instanceof app.dialog.MessageDialog) {
            confirm.findViewById(R.id.btnYes).performClick();
        }
    }

    @Test
    public void emptyTextSaysNoTextFoundThenARerunFindsTheWordsAndSavesThem() throws Exception {
        File file = image("page.png", "HELLO WORLD");
        OcrActivity activity = open(file, "");
        EditText result = activity.findViewById(R.id.tvResult);
        // Empty text shows the placeholder, and OK stays disabled.
        assertEquals("No Text Found!", result.getText().toString());
        assertFalse(activity.findViewById(R.id.btnOk).isEnabled());

        recognizeAgain(activity, R.id.btnOnDevice);
        // Waits until recognition replaces the placeholder.
        waitFor(() -> !result.getText().toString().equals("No Text Found!"));
        assertEquals("HELLO WORLD", result.getText().toString());

        // OK saves the text under OCR with the image's base name, writes a thumbnail under
        // ocr_thumb and closes the screen.
        activity.findViewById(R.id.btnOk).performClick();
        File folder = file.getParentFile();
        assertEquals("HELLO WORLD", kotlin.io.FilesKt.readText(new File(folder, "OCR/page.txt"), kotlin.text.Charsets.UTF_8));
        assertTrue(new File(folder, "ocr_thumb/page.jpg").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cloudSpendsACreditForSubscribersAndOpensThePaywallForOthers() throws Exception {
        File file = image("cloud.png", "CLOUD");
        OcrActivity activity = open(file, "old");
        // Without a purchase, the cloud option opens the subscription screen.
        recognizeAgain(activity, R.id.btnCloud);
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Subscribing runs a separate splash. Its credits land in static FileSaver state shared
        // with the screen that is already open.
        MainActivityTest.startSubscribed("GPA.1--1", System.currentTimeMillis());
        assertEquals(50, FileSaver.savedCount);
        recognizeAgain(activity, R.id.btnCloud);
        EditText result = activity.findViewById(R.id.tvResult);
        // Cloud recognition of the same image yields CLOUD.
        waitFor(() -> result.getText().toString().equals("CLOUD"));
        assertEquals("CLOUD", result.getText().toString());

        Object[] point = new Object[1];
        // The balance recorded for order GPA.1--1 falls from 50 to 49, one credit for the cloud
        // run.
        FirebaseDatabase.getInstance().getReference("balance/GPA-1/point").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { point[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(49L, point[0]);
    }
}
