/*
 * Shows a list of files, mixed with native ad items, in a RecyclerView. The GridLayoutManager's
 * span count picks between a one-column detailed row and a compact grid row, with an optional
 * add-button row on top and a placeholder row when there is nothing to show. getItemCount fixes
 * the row count and sets isEmpty, which onCreateViewHolder and onBindViewHolder then read, so the
 * count must be taken before rows are created or bound, as RecyclerView does. File rows send taps,
 * option taps, checkbox changes and long presses to the optional ToolSelectionListener, the last
 * two through FileCheckListener and FileLongClickListener. selectionMode and selectedPaths are
 * shared by all three classes and decide which checkboxes show and which are checked.
 */
package app.files.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ranges.RangeHelper;
import app.ui.BitmapLoader;
import app.files.holder.AddButtonViewHolder;
import app.files.holder.DetailedViewHolder;
import app.files.holder.NoFileViewHolder;
import app.files.holder.SmallViewHolder;
import app.util.strings.StringHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solutioncat.docscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class FileListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for every Glide request and to load the checkbox selector drawable.
     */
    public final Context context;
    /**
     * Each item is either a java.io.File or a UnifiedNativeAd. Anything else fails the File cast
     * in onBindViewHolder. The list is indexed by pos, which is the adapter position shifted down
     * by one when the header row exists.
     */
    public ArrayList<Object> dataList;
    /**
     * Written only by getItemCount. When true, the single row is the no-file placeholder.
     */
    public boolean isEmpty;
    /**
     * May be null, in which case every non-header row gets the small layout (type 0). The span
     * count is read on each getItemViewType call, so changing it only takes effect for rows that
     * are created and bound again.
     */
    public final GridLayoutManager layoutManager;
    /**
     * Optional. Every call site checks it for null and skips the call when it is unset.
     */
    public ToolSelectionListener listener;
    /**
     * While true there is no add-button row and adapter positions equal dataList indexes. While
     * false, position 0 is the add button, every item shifts down one row, and a long press can
     * start selection mode.
     */
    public boolean headerless = true;
    /**
     * Text shown in the placeholder row's tv_no_file_type view.
     */
    public String fileType = "File";
    /**
     * Turned on by FileLongClickListener. While true, file rows show their checkbox, hide the
     * options button, and take their checked state from selectedPaths.
     */
    public boolean selectionMode;
    /**
     * Absolute paths of checked files. FileCheckListener maintains it with contains checks, so a
     * path appears at most once. It lives in the adapter rather than in the rows, so checks
     * survive recycling and notifyDataSetChanged.
     */
    public final ArrayList<String> selectedPaths = new ArrayList();

    /**
     * The layout manager may be null. The context must not be, and the check throws at once if it
     * is.
     */
    public FileListAdapter2(Context context, GridLayoutManager layoutManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.layoutManager = layoutManager;
    }

    /**
     * isEmpty overrides viewType, so while the placeholder is shown every created holder is a
     * NoFileViewHolder. Otherwise type 1 builds a DetailedViewHolder, type 2 an
     * AddButtonViewHolder, and any other value a SmallViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Log.wtf("rvCheck", "onCreateViewHolder");
        if (this.isEmpty) {
            return new NoFileViewHolder(parent);
        }
        if (viewType == 1) {
            return new DetailedViewHolder(parent);
        }
        return viewType == 2 ? new AddButtonViewHolder(parent) : new SmallViewHolder(parent);
    }

    /**
     * Type 2 is the add-button row at position 0 when headerless is false. Every other position
     * gets type 1 under a one-column layout manager, and type 0 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        // Example: with span count 1 and headerless false, position 0 fails this test and falls
        // through to type 2, while position 1 gets type 1.
        if (gridLayoutManager != null && gridLayoutManager.getSpanCount() == 1 && (this.headerless || position != 0)) {
            return 1;
        }
        // Headerless, or at any position other than 0, the row is a small file or ad row.
        if (this.headerless || position != 0) {
            return 0;
        }
        return 2;
    }

    /**
     * Fills one row by its view type. Holders are recycled between ad and file items, so each
     * branch first resets every view an earlier item might have changed: container or ad
     * visibility, tags, checkbox and options button. It then binds this item and attaches fresh
     * listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Only the placeholder is bound while empty. The holder is a NoFileViewHolder because
        // onCreateViewHolder checks the same flag.
        if (this.isEmpty) {
            NoFileViewHolder noFileHolder = (NoFileViewHolder) holder;
            View noFileRoot = noFileHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(noFileRoot, "noFileHolder.itemView");
            TextView noFileTypeView = (TextView) noFileRoot.findViewById(R.id.tv_no_file_type);
            Intrinsics.checkNotNullExpressionValue(noFileTypeView, "noFileHolder.itemView.tv_no_file_type");
            noFileTypeView.setText(this.fileType);
            return;
        }
        // pos is the dataList index, not the adapter position. It is held in an IntRef so the
        // click listeners below can capture it. Example: with headerless false, adapter position 3
        // maps to dataList index 2.
        Ref.IntRef pos = new Ref.IntRef();
        pos.element = position;
        if (!this.headerless) {
            pos.element = position - 1;
        }
        // Taken from the adapter position, not pos, because the header test is about adapter
        // position 0.
        int itemViewType = getItemViewType(position);
        // The add-button row reads no data. A tap on it reports onCancel to the listener.
        if (itemViewType == 2) {
            ((AddButtonViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ToolSelectionListener toolSelectionListener = FileListAdapter2.this.listener;
                    if (toolSelectionListener != null) {
                        toolSelectionListener.onCancel();
                    }
                }
            });
        } else if (itemViewType != 1) {
            // Small grid row. The item at pos is either an ad or a File, and both share the
            // SmallViewHolder layout.
            if (itemViewType == 0) {
                ArrayList<Object> list = this.dataList;
                Intrinsics.checkNotNull(list);
                Object item = list.get(pos.element);
                Intrinsics.checkNotNullExpressionValue(item, "dataList!![pos]");
                // Ad path: the file container is set to GONE (8) and the native ad view to VISIBLE
                // (0). The file path below reverses both, because the same holder may later show a
                // file.
                if (item instanceof UnifiedNativeAd) {
                    Log.wtf("nativead", position + " is ad");
                    UnifiedNativeAd ad = (UnifiedNativeAd) item;
                    ad.getStore();
                    ad.getAdvertiser();
                    String headline = ad.getHeadline();
                    ad.getBody();
                    String callToAction = ad.getCallToAction();
                    ad.getStarRating();
                    ad.getIcon();
                    SmallViewHolder smallHolder = (SmallViewHolder) holder;
                    View containerRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(containerRoot, "smallHolder.itemView");
                    LinearLayout container = (LinearLayout) containerRoot.findViewById(R.id.itemContainerSmall);
                    Intrinsics.checkNotNullExpressionValue(container, "smallHolder.itemView.itemContainerSmall");
                    container.setVisibility(8);
                    View adRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(adRoot, "smallHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adRoot.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(adView, "smallHolder.itemView.nativeAdViewSmall");
                    adView.setVisibility(0);
                    View headlineAdRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(headlineAdRoot, "smallHolder.itemView");
                    UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdRoot.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(headlineAdView, "smallHolder.itemView.nativeAdViewSmall");
                    View headlineRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(headlineRoot, "smallHolder.itemView");
                    // Headline, call-to-action and media views are registered with the ad view.
                    // The ad's text goes into the headline and button only when the ad supplies
                    // it.
                    headlineAdView.setHeadlineView((TextView) headlineRoot.findViewById(R.id.tvPrimarySmall));
                    View ctaAdRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ctaAdRoot, "smallHolder.itemView");
                    UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdRoot.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(ctaAdView, "smallHolder.itemView.nativeAdViewSmall");
                    View ctaRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ctaRoot, "smallHolder.itemView");
                    ctaAdView.setCallToActionView((AppCompatButton) ctaRoot.findViewById(R.id.btnCallToActionSmall));
                    View mediaAdRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(mediaAdRoot, "smallHolder.itemView");
                    UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdRoot.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(mediaAdView, "smallHolder.itemView.nativeAdViewSmall");
                    View mediaRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(mediaRoot, "smallHolder.itemView");
                    mediaAdView.setMediaView((MediaView) mediaRoot.findViewById(R.id.mediaViewSmall));
                    if (callToAction != null) {
                        View ctaButtonRoot = smallHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(ctaButtonRoot, "smallHolder.itemView");
                        AppCompatButton ctaButton = (AppCompatButton) ctaButtonRoot.findViewById(R.id.btnCallToActionSmall);
                        Intrinsics.checkNotNullExpressionValue(ctaButton, "smallHolder.itemView.btnCallToActionSmall");
                        ctaButton.setText(callToAction);
                    }
                    if (headline != null) {
                        View headlineTextRoot = smallHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(headlineTextRoot, "smallHolder.itemView");
                        TextView headlineText = (TextView) headlineTextRoot.findViewById(R.id.tvPrimarySmall);
                        Intrinsics.checkNotNullExpressionValue(headlineText, "smallHolder.itemView.tvPrimarySmall");
                        headlineText.setText(headline);
                    }
                    // setNativeAd comes last, after every asset view is registered, to tie the ad
                    // to this view.
                    View bindRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bindRoot, "smallHolder.itemView");
                    ((UnifiedNativeAdView) bindRoot.findViewById(R.id.nativeAdViewSmall)).setNativeAd(ad);
                    return;
                }
                // Any item that is not an ad is cast to File here.
                File file = (File) item;
                SmallViewHolder smallHolder = (SmallViewHolder) holder;
                View checkboxRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(checkboxRoot, "smallHolder.itemView");
                AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxRoot.findViewById(R.id.checkboxSmall);
                Intrinsics.checkNotNullExpressionValue(checkbox, "smallHolder.itemView.checkboxSmall");
                // The checkbox is VISIBLE (0) only in selection mode and GONE (8) otherwise.
                checkbox.setVisibility(this.selectionMode ? 0 : 8);
                View drawableRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(drawableRoot, "smallHolder.itemView");
                AppCompatCheckBox drawableCheckbox = (AppCompatCheckBox) drawableRoot.findViewById(R.id.checkboxSmall);
                Intrinsics.checkNotNullExpressionValue(drawableCheckbox, "smallHolder.itemView.checkboxSmall");
                // Context.getDrawable(int) exists only from API 21, so older devices load the same
                // selector through ContextCompat.
                drawableCheckbox.setButtonDrawable(Build.VERSION.SDK_INT < 21 ? ContextCompat.getDrawable(this.context, R.drawable.cb_selector) : this.context.getDrawable(R.drawable.cb_selector));
                // A new long-press listener on every bind. kind 1 tells it to use the small
                // layout's checkbox id, and it keeps this holder to find that checkbox.
                smallHolder.itemView.setOnLongClickListener(new FileLongClickListener(1, this, holder));
                // The check listener is attached before setChecked below. So whenever this bind
                // changes the box's state, the change also passes through FileCheckListener,
                // updating selectedPaths and notifying the listener.
                View checkListenerRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(checkListenerRoot, "smallHolder.itemView");
                ((AppCompatCheckBox) checkListenerRoot.findViewById(R.id.checkboxSmall)).setOnCheckedChangeListener(new FileCheckListener(1, this, file));
                // In selection mode the box mirrors selectedPaths and the options button becomes
                // INVISIBLE (4), which keeps its space. Outside selection mode the box is cleared
                // and the options button is shown.
                if (this.selectionMode) {
                    View checkedRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(checkedRoot, "smallHolder.itemView");
                    AppCompatCheckBox checkedBox = (AppCompatCheckBox) checkedRoot.findViewById(R.id.checkboxSmall);
                    Intrinsics.checkNotNullExpressionValue(checkedBox, "smallHolder.itemView.checkboxSmall");
                    checkedBox.setChecked(this.selectedPaths.contains(file.getAbsolutePath()));
                    View optionsRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsRoot, "smallHolder.itemView");
                    AppCompatImageView optionsButton = (AppCompatImageView) optionsRoot.findViewById(R.id.btnOptionsSmall);
                    Intrinsics.checkNotNullExpressionValue(optionsButton, "smallHolder.itemView.btnOptionsSmall");
                    optionsButton.setVisibility(4);
                } else {
                    View optionsRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsRoot, "smallHolder.itemView");
                    AppCompatImageView optionsButton = (AppCompatImageView) optionsRoot.findViewById(R.id.btnOptionsSmall);
                    Intrinsics.checkNotNullExpressionValue(optionsButton, "smallHolder.itemView.btnOptionsSmall");
                    optionsButton.setVisibility(0);
                    View checkedRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(checkedRoot, "smallHolder.itemView");
                    AppCompatCheckBox checkedBox = (AppCompatCheckBox) checkedRoot.findViewById(R.id.checkboxSmall);
                    Intrinsics.checkNotNullExpressionValue(checkedBox, "smallHolder.itemView.checkboxSmall");
                    checkedBox.setChecked(false);
                }
                // Reverses what an earlier ad bind may have done to this recycled holder.
                View containerRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(containerRoot, "smallHolder.itemView");
                LinearLayout container = (LinearLayout) containerRoot.findViewById(R.id.itemContainerSmall);
                Intrinsics.checkNotNullExpressionValue(container, "smallHolder.itemView.itemContainerSmall");
                container.setVisibility(0);
                View adRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(adRoot, "smallHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adRoot.findViewById(R.id.nativeAdViewSmall);
                Intrinsics.checkNotNullExpressionValue(adView, "smallHolder.itemView.nativeAdViewSmall");
                adView.setVisibility(8);
                // The file-count line is hidden on every file row.
                View fileCountRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(fileCountRoot, "smallHolder.itemView");
                TextView fileCountView = (TextView) fileCountRoot.findViewById(R.id.tvFileCountSmall);
                Intrinsics.checkNotNullExpressionValue(fileCountView, "smallHolder.itemView.tvFileCountSmall");
                fileCountView.setVisibility(8);
                // The extension match is exact and case-sensitive. a.pdf takes the PDF branch,
                // while a.PDF falls to the last branch, which loads the file itself as the
                // preview.
                if (Intrinsics.areEqual(FilesKt.getExtension(file), "pdf")) {
                    View ocrTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "smallHolder.itemView");
                    TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagSimpleOcr);
                    Intrinsics.checkNotNullExpressionValue(ocrTag, "smallHolder.itemView.tvTagSimpleOcr");
                    ocrTag.setVisibility(8);
                    View pdfTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "smallHolder.itemView");
                    TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagSimplePdf);
                    Intrinsics.checkNotNullExpressionValue(pdfTag, "smallHolder.itemView.tvTagSimplePdf");
                    pdfTag.setVisibility(0);
                    // The PDF preview is a JPEG in a pdf_thumb folder under the path
                    // StringHelper.getParentPath gives for the file. Its name is built by
                    // StringHelper.appendFilePath with a .jpg suffix.
                    File thumbDir = new File(StringHelper.getParentPath(file, "data.parentFile"), "pdf_thumb");
                    File thumbFile = new File(thumbDir, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                    RequestBuilder loader = Glide.with(this.context).load(thumbFile);
                    // Glide's memory and disk caches are both skipped, so a thumbnail rewritten at
                    // the same path is read again on every bind instead of showing a cached image.
                    RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    View previewRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(previewRoot, "smallHolder.itemView");
                    thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreviewSmall));
                } else if (Intrinsics.areEqual(FilesKt.getExtension(file), "txt")) {
                    // Text files get the OCR tag instead of the PDF tag, and their preview from an
                    // ocr_thumb folder built the same way.
                    View pdfTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "smallHolder.itemView");
                    TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagSimplePdf);
                    Intrinsics.checkNotNullExpressionValue(pdfTag, "smallHolder.itemView.tvTagSimplePdf");
                    pdfTag.setVisibility(8);
                    View ocrTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "smallHolder.itemView");
                    TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagSimpleOcr);
                    Intrinsics.checkNotNullExpressionValue(ocrTag, "smallHolder.itemView.tvTagSimpleOcr");
                    ocrTag.setVisibility(0);
                    File thumbDir = new File(StringHelper.getParentPath(file, "data.parentFile"), "ocr_thumb");
                    File thumbFile = new File(thumbDir, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                    Log.wtf("thumb", thumbFile.getAbsolutePath());
                    RequestBuilder loader = Glide.with(this.context).load(thumbFile);
                    RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    View previewRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(previewRoot, "smallHolder.itemView");
                    thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreviewSmall));
                } else {
                    // Any other extension gets no tag, and Glide loads the file itself as the
                    // preview.
                    View pdfTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "smallHolder.itemView");
                    TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagSimplePdf);
                    Intrinsics.checkNotNullExpressionValue(pdfTag, "smallHolder.itemView.tvTagSimplePdf");
                    pdfTag.setVisibility(8);
                    View ocrTagRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "smallHolder.itemView");
                    TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagSimpleOcr);
                    Intrinsics.checkNotNullExpressionValue(ocrTag, "smallHolder.itemView.tvTagSimpleOcr");
                    ocrTag.setVisibility(8);
                    RequestBuilder loader = Glide.with(this.context).load(file);
                    RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    View previewRoot = smallHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(previewRoot, "smallHolder.itemView");
                    thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreviewSmall));
                }
                View folderRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(folderRoot, "smallHolder.itemView");
                TextView folderName = (TextView) folderRoot.findViewById(R.id.tvFolderSmall);
                Intrinsics.checkNotNullExpressionValue(folderName, "smallHolder.itemView.tvFolderSmall");
                // lastModified gives milliseconds since the epoch, which BitmapLoader.formatDate
                // turns into the text split below.
                folderName.setText(file.getName());
                String formatDate = BitmapLoader.formatDate(file.lastModified());
                // the third space splits the formatted text into date and time
                int spaceIndex = -1;
                // Each pass searches from one past the previous hit. Example with the text "a b c
                // d": the passes find spaces at 1, 3 and 5, so spaceIndex ends at 5.
                for (int count = 1; count <= 3; count++) {
                    spaceIndex++;
                    spaceIndex = StringsKt.indexOf(formatDate, ' ', spaceIndex, false);
                }
                View timeRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(timeRoot, "smallHolder.itemView");
                TextView timeView = (TextView) timeRoot.findViewById(R.id.tvTimeSmall);
                Intrinsics.checkNotNullExpressionValue(timeView, "smallHolder.itemView.tvTimeSmall");
                // The time is everything after the third space. In the example, that is from index
                // 6, giving "d".
                timeView.setText(StringsKt.substring(formatDate, RangeHelper.until(spaceIndex + 1, formatDate.length())));
                View dateRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(dateRoot, "smallHolder.itemView");
                TextView dateView = (TextView) dateRoot.findViewById(R.id.tvDateSmall);
                Intrinsics.checkNotNullExpressionValue(dateView, "smallHolder.itemView.tvDateSmall");
                // IntRange is inclusive at both ends, so the date keeps the third space. In the
                // example, indexes 0 to 5 give "a b c " with its trailing space.
                dateView.setText(StringsKt.substring(formatDate, new IntRange(0, spaceIndex)));
                // A row tap reports the dataList index captured in pos, already shifted for the
                // header, to onItemSelected.
                smallHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ToolSelectionListener toolSelectionListener = FileListAdapter2.this.listener;
                        if (toolSelectionListener != null) {
                            toolSelectionListener.onItemSelected(pos.element);
                        }
                    }
                });
                // The options button reports the same dataList index through onOptionsClicked.
                View optionsClickRoot = smallHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(optionsClickRoot, "smallHolder.itemView");
                ((AppCompatImageView) optionsClickRoot.findViewById(R.id.btnOptionsSmall)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ToolSelectionListener toolSelectionListener = FileListAdapter2.this.listener;
                        if (toolSelectionListener != null) {
                            toolSelectionListener.onOptionsClicked(pos.element);
                        }
                    }
                });
            }
        } else {
            // Detailed one-column row (type 1). It holds the same two item kinds as the small row,
            // but shows more ad assets and the full formatted date.
            ArrayList<Object> list = this.dataList;
            Intrinsics.checkNotNull(list);
            Object item = list.get(pos.element);
            Intrinsics.checkNotNullExpressionValue(item, "dataList!![pos]");
            if (item instanceof UnifiedNativeAd) {
                Log.wtf("nativead", position + " is ad");
                UnifiedNativeAd ad = (UnifiedNativeAd) item;
                // The store text is the first choice for the secondary line. The branch after
                // these lookups may replace it with the advertiser or an empty string.
                String secondaryText = ad.getStore();
                String advertiser = ad.getAdvertiser();
                String headline = ad.getHeadline();
                String body = ad.getBody();
                String callToAction = ad.getCallToAction();
                Double starRating = ad.getStarRating();
                DetailedViewHolder detailedHolder = (DetailedViewHolder) holder;
                View adRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(adRoot, "detailedHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adRoot.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(adView, "detailedHolder.itemView.nativeAdView");
                // As in the small layout, the ad view is shown and the file container hidden, and
                // the file path below reverses both.
                adView.setVisibility(0);
                View containerRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(containerRoot, "detailedHolder.itemView");
                LinearLayout container = (LinearLayout) containerRoot.findViewById(R.id.itemContainer);
                Intrinsics.checkNotNullExpressionValue(container, "detailedHolder.itemView.itemContainer");
                container.setVisibility(8);
                View ctaAdRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaAdRoot, "detailedHolder.itemView");
                UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdRoot.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(ctaAdView, "detailedHolder.itemView.nativeAdView");
                View ctaRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaRoot, "detailedHolder.itemView");
                ctaAdView.setCallToActionView((AppCompatButton) ctaRoot.findViewById(R.id.btnCallToAction));
                View headlineAdRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineAdRoot, "detailedHolder.itemView");
                UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdRoot.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(headlineAdView, "detailedHolder.itemView.nativeAdView");
                View headlineRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineRoot, "detailedHolder.itemView");
                headlineAdView.setHeadlineView((TextView) headlineRoot.findViewById(R.id.tvPrimary));
                View mediaAdRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaAdRoot, "detailedHolder.itemView");
                UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdRoot.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(mediaAdView, "detailedHolder.itemView.nativeAdView");
                View mediaRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaRoot, "detailedHolder.itemView");
                mediaAdView.setMediaView((MediaView) mediaRoot.findViewById(R.id.mediaView));
                View secondaryAdRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(secondaryAdRoot, "detailedHolder.itemView");
                UnifiedNativeAdView secondaryAdView = (UnifiedNativeAdView) secondaryAdRoot.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(secondaryAdView, "detailedHolder.itemView.nativeAdView");
                TextView secondaryInAd = (TextView) secondaryAdView.findViewById(R.id.tvSecondary);
                Intrinsics.checkNotNullExpressionValue(secondaryInAd, "detailedHolder.itemView.nativeAdView.tvSecondary");
                secondaryInAd.setVisibility(0);
                // tvSecondary is registered as exactly one of the store or advertiser views, or
                // neither. The store view is used when secondaryText is non-null and
                // BitmapLoader.hasOnlyStore accepts the ad. Otherwise the advertiser view is
                // used, unless the advertiser is null or empty, in which case the line is blanked.
                if (secondaryText != null && BitmapLoader.hasOnlyStore(ad)) {
                    View storeAdRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(storeAdRoot, "detailedHolder.itemView");
                    UnifiedNativeAdView storeAdView = (UnifiedNativeAdView) storeAdRoot.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(storeAdView, "detailedHolder.itemView.nativeAdView");
                    View storeRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(storeRoot, "detailedHolder.itemView");
                    storeAdView.setStoreView((TextView) storeRoot.findViewById(R.id.tvSecondary));
                } else if (advertiser == null || TextUtils.isEmpty(advertiser)) {
                    secondaryText = "";
                } else {
                    View advertiserAdRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(advertiserAdRoot, "detailedHolder.itemView");
                    UnifiedNativeAdView advertiserAdView = (UnifiedNativeAdView) advertiserAdRoot.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(advertiserAdView, "detailedHolder.itemView.nativeAdView");
                    View advertiserRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(advertiserRoot, "detailedHolder.itemView");
                    advertiserAdView.setAdvertiserView((TextView) advertiserRoot.findViewById(R.id.tvSecondary));
                    secondaryText = advertiser;
                }
                if (headline != null) {
                    View headlineTextRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(headlineTextRoot, "detailedHolder.itemView");
                    TextView headlineText = (TextView) headlineTextRoot.findViewById(R.id.tvPrimary);
                    Intrinsics.checkNotNullExpressionValue(headlineText, "detailedHolder.itemView.tvPrimary");
                    headlineText.setText(headline);
                }
                if (callToAction != null) {
                    View ctaButtonRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ctaButtonRoot, "detailedHolder.itemView");
                    AppCompatButton ctaButton = (AppCompatButton) ctaButtonRoot.findViewById(R.id.btnCallToAction);
                    Intrinsics.checkNotNullExpressionValue(ctaButton, "detailedHolder.itemView.btnCallToAction");
                    ctaButton.setText(callToAction);
                }
                // With no positive rating, tvSecondary shows the store, advertiser or empty text
                // chosen above, and the rating bar is GONE. Example: a null rating, no store view
                // chosen and advertiser X shows X.
                if (starRating == null || !(starRating.doubleValue() > 0)) {
                    View secondaryRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(secondaryRoot, "detailedHolder.itemView");
                    TextView secondaryView = (TextView) secondaryRoot.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(secondaryView, "detailedHolder.itemView.tvSecondary");
                    secondaryView.setText(secondaryText);
                    View secondaryVisibleRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(secondaryVisibleRoot, "detailedHolder.itemView");
                    TextView secondaryVisibleView = (TextView) secondaryVisibleRoot.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(secondaryVisibleView, "detailedHolder.itemView.tvSecondary");
                    secondaryVisibleView.setVisibility(0);
                    View ratingRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ratingRoot, "detailedHolder.itemView");
                    RatingBar ratingBar = (RatingBar) ratingRoot.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(ratingBar, "detailedHolder.itemView.ratingBar");
                    ratingBar.setVisibility(8);
                } else {
                    // With a positive rating, tvSecondary shows the number instead of the store or
                    // advertiser text, and the bar shows the stars.
                    float rating = (float) starRating.doubleValue();
                    View secondaryRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(secondaryRoot, "detailedHolder.itemView");
                    TextView secondaryView = (TextView) secondaryRoot.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(secondaryView, "detailedHolder.itemView.tvSecondary");
                    // Uses the default locale. Example: 4.5 becomes " 4.5" with a leading space,
                    // or " 4,5" in a locale that uses a decimal comma.
                    String ratingText = String.format(" %.1f", Arrays.copyOf(new Object[]{Float.valueOf(rating)}, 1));
                    Intrinsics.checkNotNullExpressionValue(ratingText, "java.lang.String.format(format, *args)");
                    secondaryView.setText(ratingText);
                    View ratingRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ratingRoot, "detailedHolder.itemView");
                    RatingBar ratingBar = (RatingBar) ratingRoot.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(ratingBar, "detailedHolder.itemView.ratingBar");
                    ratingBar.setVisibility(0);
                    View maxRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(maxRoot, "detailedHolder.itemView");
                    RatingBar maxBar = (RatingBar) maxRoot.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(maxBar, "detailedHolder.itemView.ratingBar");
                    // The bar's maximum is set to 5 and the ad's rating is set on it directly. It
                    // is then registered as the ad's star rating view.
                    maxBar.setMax(5);
                    View valueRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(valueRoot, "detailedHolder.itemView");
                    RatingBar valueBar = (RatingBar) valueRoot.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(valueBar, "detailedHolder.itemView.ratingBar");
                    valueBar.setRating(rating);
                    View starAdRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(starAdRoot, "detailedHolder.itemView");
                    UnifiedNativeAdView starAdView = (UnifiedNativeAdView) starAdRoot.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(starAdView, "detailedHolder.itemView.nativeAdView");
                    View starRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(starRoot, "detailedHolder.itemView");
                    starAdView.setStarRatingView((RatingBar) starRoot.findViewById(R.id.ratingBar));
                }
                View tertiaryCheckRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(tertiaryCheckRoot, "detailedHolder.itemView");
                TextView tertiaryCheck = (TextView) tertiaryCheckRoot.findViewById(R.id.tvTertiary);
                // The layout may have no tvTertiary view, so the body is set and registered only
                // when both the view and the body text exist.
                if (tertiaryCheck != null && body != null) {
                    View bodyTextRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bodyTextRoot, "detailedHolder.itemView");
                    TextView bodyText = (TextView) bodyTextRoot.findViewById(R.id.tvTertiary);
                    Intrinsics.checkNotNullExpressionValue(bodyText, "detailedHolder.itemView.tvTertiary");
                    bodyText.setText(body);
                    View bodyAdRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bodyAdRoot, "detailedHolder.itemView");
                    UnifiedNativeAdView bodyAdView = (UnifiedNativeAdView) bodyAdRoot.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(bodyAdView, "detailedHolder.itemView.nativeAdView");
                    View bodyRoot = detailedHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bodyRoot, "detailedHolder.itemView");
                    bodyAdView.setBodyView((TextView) bodyRoot.findViewById(R.id.tvTertiary));
                }
                // As in the small layout, the ad is bound only after all asset views are
                // registered.
                View bindRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(bindRoot, "detailedHolder.itemView");
                ((UnifiedNativeAdView) bindRoot.findViewById(R.id.nativeAdView)).setNativeAd(ad);
                return;
            }
            // Detailed file row. The selection, tag and preview steps match the small row, using
            // the detailed layout's view ids.
            File file = (File) item;
            DetailedViewHolder detailedHolder = (DetailedViewHolder) holder;
            View checkboxRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(checkboxRoot, "detailedHolder.itemView");
            AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxRoot.findViewById(R.id.checkbox);
            Intrinsics.checkNotNullExpressionValue(checkbox, "detailedHolder.itemView.checkbox");
            // The checkbox is VISIBLE in selection mode and GONE otherwise.
            checkbox.setVisibility(this.selectionMode ? 0 : 8);
            View drawableRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(drawableRoot, "detailedHolder.itemView");
            AppCompatCheckBox drawableCheckbox = (AppCompatCheckBox) drawableRoot.findViewById(R.id.checkbox);
            Intrinsics.checkNotNullExpressionValue(drawableCheckbox, "detailedHolder.itemView.checkbox");
            drawableCheckbox.setButtonDrawable(Build.VERSION.SDK_INT < 21 ? ContextCompat.getDrawable(this.context, R.drawable.cb_selector) : this.context.getDrawable(R.drawable.cb_selector));
            // kind 0 tells FileLongClickListener to use the detailed layout's checkbox id.
            detailedHolder.itemView.setOnLongClickListener(new FileLongClickListener(0, this, holder));
            // Attached before the setChecked calls below, so any state change made by this bind
            // goes through FileCheckListener, as in the small layout.
            View checkListenerRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(checkListenerRoot, "detailedHolder.itemView");
            ((AppCompatCheckBox) checkListenerRoot.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new FileCheckListener(0, this, file));
            // Selection mode takes the checked state from selectedPaths and makes the options
            // button INVISIBLE. Otherwise the box is cleared and options are shown.
            if (this.selectionMode) {
                View checkedRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(checkedRoot, "detailedHolder.itemView");
                AppCompatCheckBox checkedBox = (AppCompatCheckBox) checkedRoot.findViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(checkedBox, "detailedHolder.itemView.checkbox");
                checkedBox.setChecked(this.selectedPaths.contains(file.getAbsolutePath()));
                View optionsRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(optionsRoot, "detailedHolder.itemView");
                AppCompatImageView optionsButton = (AppCompatImageView) optionsRoot.findViewById(R.id.btnOptions);
                Intrinsics.checkNotNullExpressionValue(optionsButton, "detailedHolder.itemView.btnOptions");
                optionsButton.setVisibility(4);
            } else {
                View optionsRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(optionsRoot, "detailedHolder.itemView");
                AppCompatImageView optionsButton = (AppCompatImageView) optionsRoot.findViewById(R.id.btnOptions);
                Intrinsics.checkNotNullExpressionValue(optionsButton, "detailedHolder.itemView.btnOptions");
                optionsButton.setVisibility(0);
                View checkedRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(checkedRoot, "detailedHolder.itemView");
                AppCompatCheckBox checkedBox = (AppCompatCheckBox) checkedRoot.findViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(checkedBox, "detailedHolder.itemView.checkbox");
                checkedBox.setChecked(false);
            }
            // Hides the ad view and shows the file container, reversing any earlier ad bind on
            // this holder.
            View adRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(adRoot, "detailedHolder.itemView");
            UnifiedNativeAdView adView = (UnifiedNativeAdView) adRoot.findViewById(R.id.nativeAdView);
            Intrinsics.checkNotNullExpressionValue(adView, "detailedHolder.itemView.nativeAdView");
            adView.setVisibility(8);
            View containerRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(containerRoot, "detailedHolder.itemView");
            LinearLayout container = (LinearLayout) containerRoot.findViewById(R.id.itemContainer);
            Intrinsics.checkNotNullExpressionValue(container, "detailedHolder.itemView.itemContainer");
            container.setVisibility(0);
            View fileCountRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(fileCountRoot, "detailedHolder.itemView");
            TextView fileCountView = (TextView) fileCountRoot.findViewById(R.id.tvFileCount);
            Intrinsics.checkNotNullExpressionValue(fileCountView, "detailedHolder.itemView.tvFileCount");
            fileCountView.setVisibility(8);
            // The same exact-extension choice of tag and thumbnail source as the small row:
            // pdf_thumb for pdf, ocr_thumb for txt, and the file itself otherwise.
            if (Intrinsics.areEqual(FilesKt.getExtension(file), "pdf")) {
                View ocrTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "detailedHolder.itemView");
                TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagDetailedOcr);
                Intrinsics.checkNotNullExpressionValue(ocrTag, "detailedHolder.itemView.tvTagDetailedOcr");
                ocrTag.setVisibility(8);
                View pdfTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "detailedHolder.itemView");
                TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagDetailedPdf);
                Intrinsics.checkNotNullExpressionValue(pdfTag, "detailedHolder.itemView.tvTagDetailedPdf");
                pdfTag.setVisibility(0);
                File thumbDir = new File(StringHelper.getParentPath(file, "data.parentFile"), "pdf_thumb");
                File thumbFile = new File(thumbDir, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                RequestBuilder loader = Glide.with(this.context).load(thumbFile);
                RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                View previewRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(previewRoot, "detailedHolder.itemView");
                thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreview));
            } else if (Intrinsics.areEqual(FilesKt.getExtension(file), "txt")) {
                View pdfTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "detailedHolder.itemView");
                TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagDetailedPdf);
                Intrinsics.checkNotNullExpressionValue(pdfTag, "detailedHolder.itemView.tvTagDetailedPdf");
                pdfTag.setVisibility(8);
                View ocrTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "detailedHolder.itemView");
                TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagDetailedOcr);
                Intrinsics.checkNotNullExpressionValue(ocrTag, "detailedHolder.itemView.tvTagDetailedOcr");
                ocrTag.setVisibility(0);
                File thumbDir = new File(StringHelper.getParentPath(file, "data.parentFile"), "ocr_thumb");
                File thumbFile = new File(thumbDir, StringHelper.appendFilePath(file, new StringBuilder(), ".jpg"));
                RequestBuilder loader = Glide.with(this.context).load(thumbFile);
                RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                View previewRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(previewRoot, "detailedHolder.itemView");
                thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreview));
            } else {
                View pdfTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(pdfTagRoot, "detailedHolder.itemView");
                TextView pdfTag = (TextView) pdfTagRoot.findViewById(R.id.tvTagDetailedPdf);
                Intrinsics.checkNotNullExpressionValue(pdfTag, "detailedHolder.itemView.tvTagDetailedPdf");
                pdfTag.setVisibility(8);
                View ocrTagRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ocrTagRoot, "detailedHolder.itemView");
                TextView ocrTag = (TextView) ocrTagRoot.findViewById(R.id.tvTagDetailedOcr);
                Intrinsics.checkNotNullExpressionValue(ocrTag, "detailedHolder.itemView.tvTagDetailedOcr");
                ocrTag.setVisibility(8);
                RequestBuilder loader = Glide.with(this.context).load(file);
                RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) loader.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                View previewRoot = detailedHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(previewRoot, "detailedHolder.itemView");
                thumbRequest.into((ImageView) previewRoot.findViewById(R.id.ivPreview));
            }
            View folderRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(folderRoot, "detailedHolder.itemView");
            TextView folderName = (TextView) folderRoot.findViewById(R.id.tvFolder);
            Intrinsics.checkNotNullExpressionValue(folderName, "detailedHolder.itemView.tvFolder");
            folderName.setText(file.getName());
            View timeRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(timeRoot, "detailedHolder.itemView");
            TextView timeView = (TextView) timeRoot.findViewById(R.id.tvTime);
            Intrinsics.checkNotNullExpressionValue(timeView, "detailedHolder.itemView.tvTime");
            // The detailed row shows the whole formatted date in tvTime, without the date and time
            // split used by small rows.
            timeView.setText(BitmapLoader.formatDate(file.lastModified()));
            // Row and options taps report the pos captured at this bind, through onItemSelected
            // and onOptionsClicked.
            detailedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ToolSelectionListener toolSelectionListener = FileListAdapter2.this.listener;
                    if (toolSelectionListener != null) {
                        toolSelectionListener.onItemSelected(pos.element);
                    }
                }
            });
            View optionsClickRoot = detailedHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(optionsClickRoot, "detailedHolder.itemView");
            ((AppCompatImageView) optionsClickRoot.findViewById(R.id.btnOptions)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ToolSelectionListener toolSelectionListener = FileListAdapter2.this.listener;
                    if (toolSelectionListener != null) {
                        toolSelectionListener.onOptionsClicked(pos.element);
                    }
                }
            });
        }
    }

    /**
     * Unless headerless, one extra row is counted for the add button at position 0. Example: 3 files
     * give 4 rows. Because that extra row makes size at least 1, isEmpty can only become true when
     * headerless is true.
     */
    @Override
    public int getItemCount() {
        Log.wtf("rvCheck", "getItemCount");
        ArrayList<Object> list = this.dataList;
        int placeholder = 0;
        // A null dataList counts as zero items.
        int size = list != null ? list.size() : 0;
        if (!this.headerless) {
            size++;
        }
        // an empty list still gets one row for the "no file" placeholder
        if (size == 0) {
            // isEmpty is set here as a side effect. onCreateViewHolder and onBindViewHolder read
            // it, so they depend on this count having been taken first.
            this.isEmpty = true;
            placeholder = 1;
        } else {
            this.isEmpty = false;
        }
        // A null or empty list in a headerless adapter gives exactly one row, the placeholder.
        return size + placeholder;
    }

    /**
     * Sets the label for the placeholder row. A row already bound keeps its old text until it is
     * bound again.
     */
    public final void setFileType(String fileType) {
        Intrinsics.checkNotNullParameter(fileType, "<set-?>");
        this.fileType = fileType;
    }
}
