/*
 * Robolectric tests for ImageEdit. Each test opens ImageEdit on a generated PNG with "pos" 3.
 * After OK the test decodes the same file again, because saving overwrites it. The tests cover
 * filters, adjust sliders, text stickers in chosen fonts and colours, a premium font downloaded
 * after a purchase, an overlay returned from DrawActivity, and cancel. Some state outlives a test:
 * the static FileUtils.rootDir and FileSaver.saving fields, test purchases and the s3.root system
 * property. setUp and tearDown set and reset it so that no test depends on another.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.solutioncat.docscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.IntPredicate;

import app.storage.FileSaver;
import app.storage.FileUtils;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
    @Before
    public void setUp() {
        // as MainActivity does at the start
        File material = new File(RuntimeEnvironment.getApplication().getFilesDir(), "edit_material");
        material.mkdir();
        // Downloaded fonts are written here; the premium-font test looks for them in this
        // directory.
        FileUtils.rootDir = material.getAbsolutePath();
    }

    @After
    public void tearDown() {
        // Resets the static state a test may have changed, so the next test starts from the same
        // point.
        BillingClient.clearTestPurchases();
        FileSaver.saving = false;
        FileUtils.rootDir = null;
        System.clearProperty("s3.root");
    }

    /** A colourful page: a gradient from red to blue over a grey stripe. */
    private static File image(String name) throws Exception {
        // Every call rewrites the named file with the same pixels. That is why image("plain.png")
        // later gives an unedited copy to compare against.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/Docs");
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // A diagonal gradient from (200, 60, 40) at the top left to (40, 90, 210) at the bottom
        // right.
        paint.setShader(new LinearGradient(0, 0, 160, 120, Color.rgb(200, 60, 40), Color.rgb(40, 90, 210), Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(120, 120, 110));
        // The grey (120, 120, 110) stripe covers rows 50 to 69 across the full width.
        canvas.drawRect(0, 50, 160, 70, paint);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void settle() {
        // Advances the paused main looper's clock by 100 ms, so delayed posts run as well as
        // pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ImageEdit open(File file) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // "pos" is passed through unchanged; save checks that 3 comes back in the result.
        Intent intent = new Intent().putExtra("path", file.getPath()).putExtra("pos", 3);
        ImageEdit activity = Robolectric.buildActivity(ImageEdit.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Clicks item pos of one of the screen's lists, scrolled into view first. */
    private static void click(ImageEdit activity, int list, int pos) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Scrolls first so the holder at pos is bound. Some items are clicked through an inner
        // holder_layout, so that view is used when present.
        recyclerView.scrollToPosition(pos);
        settle();
        View item = recyclerView.findViewHolderForAdapterPosition(pos).itemView;
        View holder = item.findViewById(R.id.holder_layout);
        (holder != null ? holder : item).performClick();
        settle();
    }

    private static Bitmap save(ImageEdit activity, File file) {
        activity.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
        assertTrue(activity.isFinishing());
        // OK has already overwritten the file, so decoding it gives the saved result.
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static int count(Bitmap bitmap, IntPredicate colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += colour.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void eachFilterSavesADifferentImageAndOriginalKeepsTheSource() throws Exception {
        Bitmap source = BitmapFactory.decodeFile(image("source.png").getPath());
        // Each filter index gets its own fresh file and activity. Every result must differ from
        // all earlier ones, and filter 0 must give pixels identical to the untouched source.
        Bitmap[] saved = new Bitmap[8];
        for (int i = 0; i < saved.length; i++) {
            File file = image("filter" + i + ".png");
            ImageEdit activity = open(file);
            click(activity, R.id.rvFilter, i);
            saved[i] = save(activity, file);
            for (int j = 0; j < i; j++) {
                assertFalse("filters " + j + " and " + i, saved[i].sameAs(saved[j]));
            }
        }
        assertTrue(saved[0].sameAs(source));
    }

    @Test
    public void anAdjustValueChangesTheFilterAndTheSavedImage() throws Exception {
        File file = image("adjust.png");
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        ImageEdit activity = open(file);
        activity.findViewById(R.id.btnAdjust).performClick();
        settle();
        SeekBar seekBar = activity.findViewById(R.id.seekBarEdit);
        // Sets the first adjust item to 90. From then on the GPU view's filter is a
        // GPUImageFilterGroup.
        click(activity, R.id.rv_adjust, 0);
        seekBar.setProgress(90);
        assertTrue(((GPUImageView) activity.findViewById(R.id.gpuImageView)).getFilter() instanceof GPUImageFilterGroup);
        // choosing contrast shows its own value and changes nothing
        click(activity, R.id.rv_adjust, 1);
        assertEquals(50, seekBar.getProgress());
        // Three adjust values; the two untouched ones keep their default of 50.
        assertArrayEquals(new int[]{90, 50, 50}, activity.adjustValues);

        Bitmap saved = save(activity, file);
        // (80, 60) is in the grey stripe and (10, 10) is near the red corner. Both must gain more
        // than 60 in the checked channel.
        int x = 80, y = 60;
        assertTrue(Color.red(saved.getPixel(x, y)) > Color.red(source.getPixel(x, y)) + 60);
        assertTrue(Color.blue(saved.getPixel(10, 10)) > Color.blue(source.getPixel(10, 10)) + 60);
    }

    private static Bitmap textWithFont(int font) throws Exception {
        File file = image("text" + font + ".png");
        ImageEdit activity = open(file);
        activity.findViewById(R.id.btnText).performClick();
        settle();
        ((EditText) activity.findViewById(R.id.et_text)).setText("Ag");
        click(activity, R.id.rv_font, font);
        click(activity, R.id.rv_text_font, 2);
        activity.findViewById(R.id.btnTextDone).performClick();
        // Done places the text as the visible iv_sticker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sticker).getVisibility());
        // a new text starts from the first items; tapping the placed text brings its choices back
        activity.findViewById(R.id.btnText).performClick();
        settle();
        assertEquals(0, ((ImageEdit.FontAdapter) activity.fontListAdapter).selectedIndex);
        activity.findViewById(R.id.iv_sticker).performClick();
        settle();
        assertEquals(font, ((ImageEdit.FontAdapter) activity.fontListAdapter).selectedIndex);
        return save(activity, file);
    }

    @Test
    public void textInTheChosenColourAndFontIsOnTheSavedImage() throws Exception {
        // Fonts 0 and 1 must each leave more than 30 strongly red pixels, and the two results must
        // differ.
        Bitmap mono = textWithFont(0), serif = textWithFont(1);
        IntPredicate red = c -> Color.red(c) > 200 && Color.green(c) < 90 && Color.blue(c) < 90;
        assertTrue(count(mono, red) > 30);
        assertTrue(count(serif, red) > 30);
        assertFalse(mono.sameAs(serif));
    }

    @Test
    public void aPremiumFontOpensThePaywallThenDownloadsOnceBought() throws Exception {
        File bucket = Files.createTempDirectory("s3").toFile();
        // s3.root points at a temp directory. The font object sits under the bucket-and-key path
        // created below.
        System.setProperty("s3.root", bucket.getPath());
        File object = new File(bucket, "example-fonts-bucket/Image Editor/font/DejaVuSans-Bold.ttf");
        object.getParentFile().mkdirs();
        // The object's bytes come from a bundled font resource. The check compares bytes, so what
        // matters is that the contents match, not the font's name.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.font.dejavu_serif_italic)) {
            Files.copy(in, object.toPath());
        }
        ImageEdit activity = open(image("font.png"));
        activity.findViewById(R.id.btnText).performClick();
        settle();
        // Font 4 starts SubscriptionActivity and downloads nothing yet.
        click(activity, R.id.rv_font, 4);
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), paywall.getComponent().getClassName());
        File font = new File(FileUtils.rootDir, "DejaVuSans-Bold.ttf");
        assertFalse(font.exists());

        // A test purchase is registered before the plans screen starts. Its one-month button then
        // returns a result, and the test forwards that result to ImageEdit.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"sub_one_month\",\"orderId\":\"GPA.5--1\","
                + "\"purchaseState\":0,\"purchaseTime\":1000,\"purchaseToken\":\"f\"}", ""));
        SubscriptionActivity plans = Robolectric.buildActivity(SubscriptionActivity.class, paywall).setup().get();
        settle();
        plans.findViewById(R.id.btnOneMonth).performClick();
        settle();
        shadowOf(activity).receiveResult(paywall, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        settle();
        // Once bought, the font is downloaded into rootDir byte for byte and selected as item 4,
        // and the download dialog is dismissed.
        assertArrayEquals(Files.readAllBytes(object.toPath()), Files.readAllBytes(font.toPath()));
        assertEquals(4, ((ImageEdit.FontAdapter) activity.fontListAdapter).selectedIndex);
        assertFalse(activity.getDownloadDialog().isShowing());

        // a font missing from the bucket is not written, and a message says so
        click(activity, R.id.rv_font, 3);
        // Font 3 expects a DejaVuSerif.ttf object, which the bucket lacks.
        assertFalse(new File(FileUtils.rootDir, "DejaVuSerif.ttf").exists());
        assertEquals(activity.getString(R.string.sub_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getDownloadDialog().isShowing());
    }

    @Test
    public void aDrawingFromDrawActivityIsLaidOntoTheSavedImage() throws Exception {
        File file = image("draw.png");
        ImageEdit activity = open(file);
        // Draw starts DrawActivity with a "tempPath". A PNG with the same base name must already
        // exist beside it.
        activity.findViewById(R.id.btnDraw).performClick();
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        String tempPath = draw.getStringExtra("tempPath");
        assertTrue(new File(tempPath.substring(0, tempPath.lastIndexOf('.')) + ".png").exists());
        // Checks that DrawActivity can start from this intent.
        Robolectric.buildActivity(DrawActivity.class, draw).setup();

        Bitmap overlay = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The overlay is transparent except for a green rectangle covering x 10–50 and y 10–40.
        new Canvas(overlay).drawRect(10, 10, 50, 40, paint(Color.GREEN));
        File overlayFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "asdf.png");
        try (FileOutputStream out = new FileOutputStream(overlayFile)) {
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(draw, Activity.RESULT_OK, new Intent().putExtra("tempPath", overlayFile.getPath()));
        Bitmap saved = save(activity, file);
        // The overlay's green covers the image inside its rectangle. Elsewhere the saved pixel
        // equals that of an unedited copy.
        assertEquals(Color.GREEN, saved.getPixel(30, 25));
        assertEquals(BitmapFactory.decodeFile(image("plain.png").getPath()).getPixel(100, 90), saved.getPixel(100, 90));
    }

    private static Paint paint(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    @Test
    public void cancelLeavesTheFileAsItWas() throws Exception {
        File file = image("cancel.png");
        byte[] before = Files.readAllBytes(file.toPath());
        ImageEdit activity = open(file);
        // Filter 7 is applied but never saved: cancel returns RESULT_CANCELED and the file keeps
        // its exact bytes.
        click(activity, R.id.rvFilter, 7);
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
