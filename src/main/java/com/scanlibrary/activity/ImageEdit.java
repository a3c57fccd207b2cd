/*
 * Edits one image file and can write the result back over it. The file at "path" is decoded into
 * srcBitmap, and a mutable copy, outBitmap, is shown in a GPUImageView. Six horizontal lists each
 * get an adapter that holds this activity; their click listeners change shared fields such as
 * adjustIndex, selectedFont and each adapter's selected position. The seek bar writes into
 * adjustValues and rebuilds the GPU filter group, while typed text fills a preview frame that
 * placeText captures as a Sticker. result() layers the filtered image, the drawing returned by
 * DrawActivity and the sticker; save and openDraw both start from it.
 */
package com.scanlibrary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.scanlibrary.custom.NativeWrapper;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.OcrLanguageDialog;
import app.scan.task.AdjustItemClickListener;
import app.scan.task.BackgroundClickListener;
import app.scan.task.FilterClickListener;
import app.scan.task.FontItemClickListener;
import app.scan.task.ShadowClickListener;
import app.scan.task.TextColorClickListener;
import app.scan.task.TextRecognitionCallback;
import app.scan.task.ThumbnailCallback;
import app.storage.FileSaver;
import app.storage.FileUtils;
import app.ui.OcrProgressHelper;
import app.ui.dialog.DownloadProgressDialog;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Edits the image at "path": a filter, adjust values, a text and a drawing; Save writes the result
 * over the file and returns RESULT_OK with "pos", Cancel leaves the file as it was.
 */
public class ImageEdit extends AppCompatActivity {
    /**
     * The OCR language dialog last shown by recognize.
     */
    public Dialog bannerDialog;
    public LinearLayoutManager filterLayoutManager;
    /**
     * Decoded once and left as it is; every filter thumbnail is made from it.
     */
    public Bitmap srcBitmap;
    /**
     * A mutable ARGB_8888 copy of srcBitmap, shown in the GPU view and filtered again by result().
     */
    private Bitmap outBitmap;
    // brightness, contrast, saturation; 50 leaves the image as it is
    public int adjustIndex;
    /**
     * When true, the next progress change that equals the chosen item's stored value only displays
     * it. Every progress change clears the flag.
     */
    public boolean ignoreProgress;
    /**
     * Each entry holds the seek bar's progress as it is.
     */
    public int[] adjustValues = {50, 50, 50};
    public BackgroundAdapter backgroundAdapter;
    /**
     * The count of R.array.text_colors entries, read once. ColorAdapter shows this many rows; the
     * shadow and background lists show one more.
     */
    public int colorLimit;
    /**
     * Copied from FileSaver.saving here and again after request 2 returns OK.
     */
    public boolean isPurchased;
    private DownloadProgressDialog downloadDialog;
    public RecyclerView.Adapter fontListAdapter;
    /**
     * The font row that is clicked again once a purchase returns.
     */
    public int selectedFont;
    /**
     * Null while no text is placed on the image.
     */
    public Sticker currentSticker;
    /**
     * The overlay decoded from DrawActivity's result; null until a first drawing comes back.
     */
    private Bitmap drawing;
    private ImageEditPanelHelper panelHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        isPurchased = FileSaver.saving;
        colorLimit = getColors().length;
        // decodeFile returns null for a file it cannot decode, and the copy on the next line needs
        // a bitmap.
        srcBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        // The copy is mutable and separate from srcBitmap, so the thumbnails keep the untouched
        // source.
        setOutBitmap(srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
        ((GPUImageView) _$_findCachedViewById(R.id.gpuImageView)).setImage(outBitmap);

        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rvFilter = (RecyclerView) _$_findCachedViewById(R.id.rvFilter);
        rvFilter.setLayoutManager(filterLayoutManager);
        rvFilter.setAdapter(new FilterAdapter(this));
        list(R.id.rv_adjust, new AdjustAdapter(this));
        fontListAdapter = new FontAdapter(this);
        list(R.id.rv_font, fontListAdapter);
        list(R.id.rv_text_font, new ColorAdapter(this));
        list(R.id.rv_text_shadow, new ShadowAdapter(this));
        backgroundAdapter = new BackgroundAdapter(this);
        list(R.id.rv_text_bg, backgroundAdapter);

        ((SeekBar) _$_findCachedViewById(R.id.seekBarEdit)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // a change that only shows the chosen item's value applies nothing
                boolean shown = ignoreProgress && progress == adjustValues[adjustIndex];
                ignoreProgress = false;
                // Example: adjustIndex 1 stores 70, the flag is set and the bar moves to 70, so
                // nothing changes. Dragging to 71 then stores 71 and refilters.
                if (!shown) {
                    adjustValues[adjustIndex] = progress;
                    ((GPUImageView) _$_findCachedViewById(R.id.gpuImageView)).setFilter(new GPUImageFilterGroup(getFilterSettings()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((EditText) _$_findCachedViewById(R.id.et_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) _$_findCachedViewById(R.id.tv_preview)).setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One helper serves all three buttons and switches panels by view id.
        panelHelper = new ImageEditPanelHelper(this);
        _$_findCachedViewById(R.id.btnFilter).setOnClickListener(panelHelper);
        _$_findCachedViewById(R.id.btnAdjust).setOnClickListener(panelHelper);
        _$_findCachedViewById(R.id.btnText).setOnClickListener(panelHelper);
        // tapping the placed text opens it again with its own font, colour, shadow and background
        _$_findCachedViewById(R.id.iv_sticker).setOnClickListener(v -> {
            panelHelper.show(R.id.textPanel);
            // Posted so the click code runs on a later pass of the main loop, after the panel
            // switch.
            new Handler().post(new ClickHoldersTask(0, this));
        });
        _$_findCachedViewById(R.id.btnTextDone).setOnClickListener(v -> placeText());
        _$_findCachedViewById(R.id.btnDraw).setOnClickListener(v -> openDraw());
        _$_findCachedViewById(R.id.btnOcr).setOnClickListener(v -> recognize());
        _$_findCachedViewById(R.id.btnOk).setOnClickListener(v -> save());
        _$_findCachedViewById(R.id.btnCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Each list scrolls horizontally with its own layout manager.
     */
    private void list(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public View _$_findCachedViewById(int id) {
        // Calls findViewById each time.
        return findViewById(id);
    }

    public Bitmap getOutBitmap() {
        return outBitmap;
    }

    public void setOutBitmap(Bitmap bitmap) {
        outBitmap = bitmap;
    }

    /** The gpuimage filters that the adjust values set. */
    public List<GPUImageFilter> getFilterSettings() {
        List<GPUImageFilter> filters = new ArrayList<>();
        // Brightness is (v - 50) / 100: 50 gives 0, 100 gives 0.5 and 0 gives -0.5.
        filters.add(new GPUImageBrightnessFilter((adjustValues[0] - 50) / 100f));
        // Contrast and saturation are v / 50: 50 gives 1.0 (no change), 100 gives 2.0 and 0 gives
        // 0.
        filters.add(new GPUImageContrastFilter(adjustValues[1] / 50f));
        filters.add(new GPUImageSaturationFilter(adjustValues[2] / 50f));
        return filters;
    }

    public String[] getColors() {
        return getResources().getStringArray(R.array.text_colors);
    }

    public DownloadProgressDialog getDownloadDialog() {
        // Created on first use and reused after that.
        if (downloadDialog == null) {
            downloadDialog = new DownloadProgressDialog(this);
        }
        return downloadDialog;
    }

    /** Opens the recognized text as InFolder does. */
    public void startOcr(String path, String text) {
        Intent intent = new Intent(this, OcrActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("ocr_text", text);
        startActivityForResult(intent, 4);
    }

    private void recognize() {
        OcrProgressHelper loader = new OcrProgressHelper();
        Bundle args = new Bundle();
        args.putString("message", "Recognizing Text...");
        loader.setArguments(args);
        // OCR reads the file as stored on disk, not the edits on screen.
        File file = new File(getIntent().getStringExtra("path"));
        try {
            FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(this, Uri.fromFile(file));
            OcrLanguageDialog languageDialog = new OcrLanguageDialog(this);
            bannerDialog = languageDialog;
            languageDialog.listener = new TextRecognitionCallback(this, loader, image, file);
            languageDialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text preview, as it stands, becomes the text laid on the image. */
    private void placeText() {
        TextView preview = (TextView) _$_findCachedViewById(R.id.tv_preview);
        ImageView stickerView = (ImageView) _$_findCachedViewById(R.id.iv_sticker);
        // Cleared first, so confirming an empty preview removes the text from the image.
        currentSticker = null;
        if (preview.getText().length() > 0) {
            Sticker sticker = new Sticker();
            // The list positions are kept so that tapping the placed text can select them again.
            sticker.textBgPosition = backgroundAdapter.selectedPosition;
            sticker.fontPosition = ((FontAdapter) fontListAdapter).selectedIndex;
            sticker.textFontPosition = ((ColorAdapter) ((RecyclerView) _$_findCachedViewById(R.id.rv_text_font)).getAdapter()).selectedPosition;
            sticker.textShadowPosition = ((ShadowAdapter) ((RecyclerView) _$_findCachedViewById(R.id.rv_text_shadow)).getAdapter()).selectedPosition;
            View frame = _$_findCachedViewById(R.id.fl_preview);
            // The preview frame must have been laid out, because createBitmap rejects a width or
            // height of 0.
            sticker.bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            // Draws the frame with its current font, colour, shadow and background into the
            // sticker bitmap.
            frame.draw(new Canvas(sticker.bitmap));
            currentSticker = sticker;
        }
        stickerView.setImageBitmap(currentSticker == null ? null : currentSticker.bitmap);
        stickerView.setVisibility(currentSticker == null ? View.GONE : View.VISIBLE);
        // Returns to the filter list.
        panelHelper.show(R.id.rvFilter);
    }

    /** The image as edited: filter and adjust values, then the drawing, then the text at its centre. */
    private Bitmap result() {
        GPUImageView gpuImageView = (GPUImageView) _$_findCachedViewById(R.id.gpuImageView);
        // Produces a new bitmap of outBitmap with the view's current filter group applied; the
        // layers below are drawn on it.
        Bitmap result = gpuImageView.getGPUImage().getBitmapWithFilterApplied(outBitmap);
        Canvas canvas = new Canvas(result);
        if (drawing != null) {
            // The drawing is stretched over the whole image, whatever its own size.
            canvas.drawBitmap(drawing, null, new RectF(0, 0, result.getWidth(), result.getHeight()), null);
        }
        if (currentSticker != null) {
            // the text keeps the size it has on screen relative to the image shown
            float scale = 1;
            if (gpuImageView.getWidth() > 0 && gpuImageView.getHeight() > 0) {
                // The fit ratio of image to view. Example: a 2000x1000 image in a 1000x800 view
                // gives min(0.5, 0.8) = 0.5. A 300x100 sticker then becomes 600x200 with left
                // (2000-600)/2 = 700 and top 400. If the view has no size yet, the scale stays 1.
                scale = Math.min(gpuImageView.getWidth() / (float) result.getWidth(), gpuImageView.getHeight() / (float) result.getHeight());
            }
            float w = currentSticker.bitmap.getWidth() / scale, h = currentSticker.bitmap.getHeight() / scale;
            float left = (result.getWidth() - w) / 2, top = (result.getHeight() - h) / 2;
            canvas.drawBitmap(currentSticker.bitmap, null, new RectF(left, top, left + w, top + h), null);
        }
        return result;
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        // try-with-resources closes the stream even when compress or the open fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension is compared in lower case, so "page.PNG" is saved as lossless PNG; any
            // other name becomes JPEG at quality 95.
            boolean png = file.getName().toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out);
        }
    }

    private void save() {
        try {
            // Overwrites the source file with the composed image.
            write(result(), new File(getIntent().getStringExtra("path")));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the screen stays open and no result is set.
            return;
        }
        // Returns the caller's "pos", or 0 if none was given.
        setResult(RESULT_OK, new Intent().putExtra("pos", getIntent().getIntExtra("pos", 0)));
        finish();
    }

    /** DrawActivity draws over the image as edited, on the drawing made so far. */
    private void openDraw() {
        // Fixed cache names, overwritten on each call. Only the JPEG's path is passed to
        // DrawActivity as "tempPath".
        File image = new File(getCacheDir(), "edit_draw.jpg");
        try {
            Bitmap base = result();
            write(base, image);
            // On the first drawing the overlay is a blank, fully transparent bitmap the size of
            // the image; PNG keeps that transparency.
            Bitmap overlay = drawing != null ? drawing : Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            write(overlay, new File(getCacheDir(), "edit_draw.png"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        startActivityForResult(new Intent(this, DrawActivity.class).putExtra("tempPath", image.getPath()), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The decoded drawing replaces the earlier one and is shown in iv_draw.
            drawing = BitmapFactory.decodeFile(data.getStringExtra("tempPath"));
            ((ImageView) _$_findCachedViewById(R.id.iv_draw)).setImageBitmap(drawing);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // bought: the premium font chosen before is taken now
            isPurchased = FileSaver.saving;
            // Only a row that is currently laid out has a holder; if it has scrolled away, nothing
            // is clicked.
            RecyclerView.ViewHolder holder = ((RecyclerView) _$_findCachedViewById(R.id.rv_font)).findViewHolderForAdapterPosition(selectedFont);
            if (holder != null) {
                holder.itemView.findViewById(R.id.holder_layout).performClick();
            }
        }
    }

    /** The text laid on the image, with the list positions it was made with. */
    public static class Sticker {
        /**
         * Positions in BackgroundAdapter, FontAdapter, ColorAdapter and ShadowAdapter, in that
         * order.
         */
        public int textBgPosition;
        public int fontPosition;
        public int textFontPosition;
        public int textShadowPosition;
        public Bitmap bitmap;
    }

    /**
     * Gets either the finished thumbnail or a cancel, never both.
     */
    public interface ThumbnailListener {
        void onCancel();

        void onResult(Bitmap bitmap);
    }

    /** A small copy of the source with one filter, made in the background. */
    public static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        public ThumbnailListener listener;
        private final Bitmap source;
        private final int filterType;

        public ThumbnailTask(Bitmap source, int filterType) {
            this.source = source;
            this.filterType = filterType;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Scales the longer side to 160 px. Example: 4000x3000 gives scale 0.04 and 160x120.
            // Math.max(1, …) keeps thin images at least 1 px wide, and images smaller than 160 px
            // are scaled up.
            float scale = 160f / Math.max(source.getWidth(), source.getHeight());
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
            // filterType is the list position: 0 is unfiltered, 1 to 6 pick one NativeWrapper
            // filter, and anything above uses getBWBitmap.
            switch (filterType) {
                case 0:
                    return small;
                case 1:
                    return NativeWrapper.getMagicGrayBitmap(small);
                case 2:
                    return NativeWrapper.getMagicColorBitmap(small);
                case 3:
                    return NativeWrapper.getGrayBitmap(small);
                case 4:
                    return NativeWrapper.getLightenedBitmap(small);
                case 5:
                    return NativeWrapper.getGrayishBitmap(small);
                case 6:
                    return NativeWrapper.getSemiBitmap(small);
                default:
                    return NativeWrapper.getBWBitmap(small);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A cancelled task calls onCancelled instead.
            listener.onResult(bitmap);
        }

        @Override
        protected void onCancelled() {
            listener.onCancel();
        }
    }

    private static View item(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** The filters: original, then NativeWrapper's seven. */
    public static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        public final ImageEdit imageEdit;
        public final Context context;
        /**
         * Each thumbnail task is added here when it starts.
         */
        public final Set<ThumbnailTask> runningTasks = new HashSet<>();
        /**
         * Weak references let the thumbnails be reclaimed; a missing one is simply made again at
         * the next bind.
         */
        public final SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<>();
        public int selectedFilter;
        private final String[] names;

        public FilterAdapter(ImageEdit imageEdit) {
            this.imageEdit = imageEdit;
            this.context = imageEdit;
            this.names = imageEdit.getResources().getStringArray(R.array.filter_names);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(item(parent, R.layout.item_filter));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.text_view)).setText(names[position]);
            // The chosen filter is fully opaque and the others are dimmed to 0.6.
            holder.itemView.setAlpha(position == selectedFilter ? 1f : 0.6f);
            holder.itemView.setOnClickListener(new FilterClickListener(this, position, holder));
            WeakReference<Bitmap> cached = bitmapCache.get(position);
            if (cached != null && cached.get() != null) {
                ((ImageView) holder.itemView.findViewById(R.id.image_view)).setImageBitmap(cached.get());
            } else {
                // Each bind with no cached bitmap starts a new background task from the full-size
                // source.
                ThumbnailTask task = new ThumbnailTask(imageEdit.srcBitmap, position);
                task.listener = new ThumbnailCallback(this, task, position, holder);
                runningTasks.add(task);
                task.execute();
            }
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        public static class FilterViewHolder extends RecyclerView.ViewHolder {
            public FilterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        /**
         * Returns holder_layout so that callers attach their click listener to it, not to the row.
         */
        View bind(String label, int color, boolean selected) {
            ((TextView) itemView.findViewById(R.id.text_view)).setText(label);
            View layout = itemView.findViewById(R.id.holder_layout);
            layout.setBackgroundColor(color);
            // Rows that are not selected are dimmed to 0.5.
            itemView.setAlpha(selected ? 1f : 0.5f);
            return layout;
        }
    }

    /** The rows of the adjust and text lists: a label on a coloured holder_layout. */
    abstract static class HolderAdapter extends RecyclerView.Adapter<Holder> {
        public final ImageEdit imageEdit;

        HolderAdapter(ImageEdit imageEdit) {
            this.imageEdit = imageEdit;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(item(parent, R.layout.item_holder));
        }
    }

    public static class AdjustAdapter extends HolderAdapter {
        private final String[] names;

        public AdjustAdapter(ImageEdit imageEdit) {
            super(imageEdit);
            this.names = imageEdit.getResources().getStringArray(R.array.adjust_names);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(names[position], Color.LTGRAY, position == imageEdit.adjustIndex)
                    .setOnClickListener(new AdjustItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    /** The text colours, as far as colorLimit. */
    public static class ColorAdapter extends HolderAdapter {
        public int selectedPosition;

        public ColorAdapter(ImageEdit imageEdit) {
            super(imageEdit);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each entry of text_colors must be a format that Color.parseColor accepts.
            holder.bind("", Color.parseColor(imageEdit.getColors()[position]), position == selectedPosition)
                    .setOnClickListener(new TextColorClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return imageEdit.colorLimit;
        }
    }

    /** No shadow, then a shadow in each text colour. */
    public static class ShadowAdapter extends HolderAdapter {
        public int selectedPosition;

        public ShadowAdapter(ImageEdit imageEdit) {
            super(imageEdit);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Row 0 is "none"; row p uses colour p - 1. Example: 8 colours give 9 rows.
            holder.bind(position == 0 ? imageEdit.getString(R.string.edit_none) : "",
                    position == 0 ? Color.TRANSPARENT : Color.parseColor(imageEdit.getColors()[position - 1]), position == selectedPosition)
                    .setOnClickListener(new ShadowClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return imageEdit.colorLimit + 1;
        }
    }

    /** A half-white background, then one in each text colour. */
    public static class BackgroundAdapter extends HolderAdapter {
        public int selectedPosition;

        public BackgroundAdapter(ImageEdit imageEdit) {
            super(imageEdit);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Row 0 is white at alpha 127; row p uses colour p - 1.
            holder.bind("", position == 0 ? Color.argb(127, 255, 255, 255) : Color.parseColor(imageEdit.getColors()[position - 1]),
                    position == selectedPosition).setOnClickListener(new BackgroundClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return imageEdit.colorLimit + 1;
        }
    }

    /** Bundled fonts (R.font), then fonts downloaded on first use, the premium ones for subscribers. */
    public static class FontAdapter extends HolderAdapter {
        /**
         * Parallel to fontResIds. A resource id of 0 means the font is looked up by this name in
         * FileUtils.rootDir, with Typeface.DEFAULT shown until that file exists.
         */
        public final String[] fontNames = {"DejaVuSansMono.ttf", "DejaVuSerifCondensed-Bold.ttf",
                "DejaVuSerif-Italic.ttf", "DejaVuSerif.ttf", "DejaVuSans-Bold.ttf"};
        private final int[] fontResIds = {R.font.dejavu_sans_mono, R.font.dejavu_serif_condensed_bold,
                R.font.dejavu_serif_italic, 0, 0};
        /**
         * Only index 4 is premium.
         */
        public final Collection<Integer> premiumIndices = Arrays.asList(4);
        int selectedIndex;

        public FontAdapter(ImageEdit imageEdit) {
            super(imageEdit);
        }

        /**
         * Both the old row and the new row are redrawn, so the old highlight goes away.
         */
        public void setSelectedIndex(int index) {
            int previous = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(previous);
            notifyItemChanged(index);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Drops the extension: "DejaVuSans-Bold.ttf" shows as "DejaVuSans-Bold", and premium
            // fonts are wrapped in the edit_premium string.
            String label = fontNames[position].substring(0, fontNames[position].lastIndexOf('.'));
            if (premiumIndices.contains(position)) {
                label = imageEdit.getString(R.string.edit_premium, label);
            }
            View layout = holder.bind(label, Color.TRANSPARENT, position == selectedIndex);
            File file = new File(FileUtils.rootDir, fontNames[position]);
            Typeface typeface = fontResIds[position] != 0 ? ResourcesCompat.getFont(imageEdit, fontResIds[position])
                    : file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
            ((TextView) holder.itemView.findViewById(R.id.text_view)).setTypeface(typeface);
            // The listener receives the resource id, which is 0 for fonts kept as files.
            layout.setOnClickListener(new FontItemClickListener(this, fontResIds[position], position));
        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }
    }
}
