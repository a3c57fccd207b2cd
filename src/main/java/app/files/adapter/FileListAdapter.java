/*
 * Binds a mixed list to a RecyclerView grid. String entries become an add-new tile,
 * UnifiedNativeAd entries become native ad rows, and File entries are treated as folders; a
 * folder's own files plus the files in its PDF and OCR subfolders are counted, and the first one
 * is previewed. getItemViewType picks the layout for each row from the shared GridLayoutManager,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it by the entry's
 * runtime class. The owner supplies dataList, context and listener through public fields, and
 * context must be set before any folder row is bound. Detailed and small holders each contain both
 * an ad view and a folder container, and each bind shows one of them and hides the other.
 */
package app.files.adapter;

import app.util.strings.StringHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BitmapLoader;
import app.files.holder.AddButtonViewHolder;
import app.files.holder.DetailedViewHolder;
import app.files.holder.SmallViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solutioncat.docscanner.R;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Typed on the plain RecyclerView.ViewHolder because three unrelated holder classes are returned.
 * onBindViewHolder recovers the concrete class by casting after checking the view type.
 */
public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * FileFilter handed to File.listFiles when a folder's contents are gathered. Modes 0, 1 and 2
     * each accept exactly the entries whose isFile() is true. Subdirectories, including the PDF
     * and OCR folders themselves, are therefore never counted as files.
     */
    public static final class FileOnlyFilter implements FileFilter {
        /**
         * Fixed at construction. The listing code only uses it through the three shared instances
         * below, which carry 0, 1 and 2.
         */
        private final int mode;
        /**
         * Applied to the folder's own top-level entries.
         */
        public static final FileOnlyFilter allFiles = new FileOnlyFilter(0);
        /**
         * Applied to the OCR subfolder.
         */
        public static final FileOnlyFilter ocrFiles = new FileOnlyFilter(1);
        /**
         * Applied to the PDF subfolder.
         */
        public static final FileOnlyFilter pdfFiles = new FileOnlyFilter(2);

        /**
         * Any int is accepted here; the mode is only examined inside accept.
         */
        public FileOnlyFilter(int listingMode) {
            this.mode = listingMode;
        }

        /**
         * Called by listFiles once per directory entry. The return value decides whether that
         * entry joins the collected list.
         */
        @Override
        public final boolean accept(File file) {
            // A mode other than 0, 1 or 2 skips every case and reaches throw null. That raises a
            // NullPointerException from accept, and so from the listFiles call using this filter.
            switch (this.mode) {
                case 0: {
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    return file.isFile();
                }

                case 1: {
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    return file.isFile();
                }

                case 2: {
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    return file.isFile();
                }
            }

            throw null;
        }
    }

    /**
     * Used by Glide.with in every folder bind, for both empty and non-empty folders. This class
     * never assigns it, so the owner must set it before the first folder row is bound.
     */
    public Context context;
    /**
     * Rows in display order. Each entry is expected to be a String (add tile), a UnifiedNativeAd
     * or a File folder. Any other object falls into the folder branch of onBindViewHolder and
     * fails its File cast there.
     */
    public ArrayList<Object> dataList;
    /**
     * Read on every getItemViewType call. A change to its span count moves rows between the
     * detailed and small layouts once they are bound again.
     */
    public final GridLayoutManager layoutManager;
    /**
     * Receives onItemSelected for add-tile and row taps, and onOptionsClicked for options-button
     * taps. While it is null, every tap is ignored.
     */
    public ToolSelectionListener listener;

    /**
     * Only the layout manager is injected; dataList, context and listener start out null.
     */
    public FileListAdapter(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * A null dataList reports an empty grid instead of failing. RecyclerView then never asks for a
     * bind.
     */
    @Override
    public int getItemCount() {
        ArrayList<Object> arrayList = this.dataList;

        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Returns 2 for a String entry, otherwise 1 or 0 by layout. onBindViewHolder also calls it to
     * choose its casts, so its answer for a position must match the holder class created for it.
     * For example, with span count 1 a File row is type 1 and gets a DetailedViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ArrayList<Object> arrayList = this.dataList;

        if (arrayList != null) {
            // This repeats the null test just made, so it cannot throw here.
            Intrinsics.checkNotNull(arrayList);

            if (arrayList.get(position) instanceof String) {
                return 2;
            }
        }

        GridLayoutManager gridLayoutManager = this.layoutManager;

        // The view type comes from the layout manager: 1 (detailed) only when the manager is
        // non-null and its span count equals 1, otherwise 0 (small). String entries override this
        // further up, so the add button keeps its own type in any layout.
        return (gridLayoutManager == null || gridLayoutManager.getSpanCount() != 1) ? 0 : 1;
    }

    /**
     * Type 2 maps to the add tile and type 1 to the detailed holder. Every other value, including
     * 0, maps to the small holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws at once if RecyclerView ever passes a null parent.
        Intrinsics.checkNotNullParameter(parent, "parent");

        if (viewType == 2) {
            return new AddButtonViewHolder(parent);
        }

        return viewType == 1 ? new DetailedViewHolder(parent) : new SmallViewHolder(parent);
    }

    /**
     * Dispatches on the entry's runtime class: String, then UnifiedNativeAd, otherwise File. Every
     * click listener created here captures position as it was when the row was bound and passes
     * that value to the listener.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String secondaryText;
        Intrinsics.checkNotNullParameter(holder, "holder");

        ArrayList<Object> arrayList = this.dataList;
        // Unlike getItemCount, binding throws if dataList is null, so the list must be set before
        // any row is bound.
        Intrinsics.checkNotNull(arrayList);

        Object obj = arrayList.get(position);
        // Logs each bind at wtf level with the entry kind or, for a folder, its absolute path.
        Log.wtf("rvCheck", position + " is " + (obj instanceof String ? "string" : obj instanceof UnifiedNativeAd ? "native ad" : obj instanceof File ? ((File) obj).getAbsolutePath() : "unknown"));

        if (obj instanceof String) {
            // The cast holds because a String entry always reports type 2, which
            // onCreateViewHolder turns into an AddButtonViewHolder.
            AddButtonViewHolder addButtonViewHolder = (AddButtonViewHolder) holder;
            View addItemView = addButtonViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(addItemView, "addNewHolder.itemView");
            TextView addLabel = (TextView) addItemView.findViewById(R.id.tvAdd);
            Intrinsics.checkNotNullExpressionValue(addLabel, "addNewHolder.itemView.tvAdd");
            // The label is fixed text; the String entry's own value is never displayed.
            addLabel.setText("Add New");
            // A tap on the tile reports its position through onItemSelected, the same callback a
            // folder row uses. The listener has to tell the two apart by what sits at that
            // position.
            addButtonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override  
                public final void onClick(View view) {
                    ToolSelectionListener itemListener = FileListAdapter.this.listener;

                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                }
            });

        } else if (obj instanceof UnifiedNativeAd) {
            Log.wtf("nativead", position + " is ad");
            // Every ad asset is read once up front. Any of them may be null, and each later use
            // either checks for null or tolerates it.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) obj;
            String store = nativeAd.getStore();
            String advertiser = nativeAd.getAdvertiser();
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            String callToAction = nativeAd.getCallToAction();
            Double starRating = nativeAd.getStarRating();

            // Type 1 means a single-span grid, so the holder is a DetailedViewHolder. That matches
            // what onCreateViewHolder built for this type.
            if (getItemViewType(position) == 1) {
                DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                View adHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(adHost, "detailedHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(adView, "detailedHolder.itemView.nativeAdView");
                // 0 is View.VISIBLE and 8 is View.GONE. A recycled holder may last have shown a
                // folder, so both the ad view and the folder container are set on every bind.
                adView.setVisibility(0);
                View containerHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(containerHost, "detailedHolder.itemView");
                LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                Intrinsics.checkNotNullExpressionValue(itemContainer, "detailedHolder.itemView.itemContainer");
                itemContainer.setVisibility(8);
                View ctaAdHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdHost.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(ctaAdView, "detailedHolder.itemView.nativeAdView");
                View ctaHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaHost, "detailedHolder.itemView");
                // Each asset view is registered on the UnifiedNativeAdView so the ad SDK knows
                // which child displays which asset. The text is filled in separately further down.
                ctaAdView.setCallToActionView((AppCompatButton) ctaHost.findViewById(R.id.btnCallToAction));
                View headlineAdHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdHost.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(headlineAdView, "detailedHolder.itemView.nativeAdView");
                View headlineHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineHost, "detailedHolder.itemView");
                headlineAdView.setHeadlineView((TextView) headlineHost.findViewById(R.id.tvPrimary));
                View mediaAdHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdHost.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(mediaAdView, "detailedHolder.itemView.nativeAdView");
                View mediaHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaHost, "detailedHolder.itemView");
                mediaAdView.setMediaView((MediaView) mediaHost.findViewById(R.id.mediaView));
                View secondaryAdHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(secondaryAdHost, "detailedHolder.itemView");
                View secondaryAdView = (UnifiedNativeAdView) secondaryAdHost.findViewById(R.id.nativeAdView);
                Intrinsics.checkNotNullExpressionValue(secondaryAdView, "detailedHolder.itemView.nativeAdView");
                // tvSecondary is found inside the ad view. Depending on the case below, this one
                // view receives the store, advertiser or rating text.
                TextView secondaryView = (TextView) secondaryAdView.findViewById(R.id.tvSecondary);
                Intrinsics.checkNotNullExpressionValue(secondaryView, "detailedHolder.itemView.nativeAdView.tvSecondary");
                secondaryView.setVisibility(0);
                // secondaryText starts as this empty string and keeps it when neither store nor
                // advertiser text applies.
                String emptyText = "";
                // The store wins only when it is non-null and BitmapLoader.hasOnlyStore accepts
                // the ad. Otherwise a non-empty advertiser is used, and failing that the text
                // stays empty.
                if (store == null || !BitmapLoader.hasOnlyStore(nativeAd)) {
                    String fallbackText = emptyText;

                    if (advertiser != null) {
                        String advertiserText = advertiser;

                        if (!TextUtils.isEmpty(advertiserText)) {
                            View advertiserAdHost = detailedViewHolder.itemView;
                            Intrinsics.checkNotNullExpressionValue(advertiserAdHost, "detailedHolder.itemView");
                            UnifiedNativeAdView advertiserAdView = (UnifiedNativeAdView) advertiserAdHost.findViewById(R.id.nativeAdView);
                            Intrinsics.checkNotNullExpressionValue(advertiserAdView, "detailedHolder.itemView.nativeAdView");
                            View advertiserHost = detailedViewHolder.itemView;
                            Intrinsics.checkNotNullExpressionValue(advertiserHost, "detailedHolder.itemView");
                            // tvSecondary is registered as the advertiser view only when there is
                            // advertiser text to put in it.
                            advertiserAdView.setAdvertiserView((TextView) advertiserHost.findViewById(R.id.tvSecondary));
                            fallbackText = advertiserText;
                        }
                    }

                    secondaryText = fallbackText;
                } else {
                    View storeAdHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(storeAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView storeAdView = (UnifiedNativeAdView) storeAdHost.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(storeAdView, "detailedHolder.itemView.nativeAdView");
                    View storeHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(storeHost, "detailedHolder.itemView");
                    // In the store case, tvSecondary is registered as the store view instead of
                    // the advertiser view.
                    storeAdView.setStoreView((TextView) storeHost.findViewById(R.id.tvSecondary));
                    secondaryText = store;
                }

                // A null headline leaves the primary text view's current content unchanged.
                if (headline != null) {
                    View primaryHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(primaryHost, "detailedHolder.itemView");
                    TextView primaryView = (TextView) primaryHost.findViewById(R.id.tvPrimary);
                    Intrinsics.checkNotNullExpressionValue(primaryView, "detailedHolder.itemView.tvPrimary");
                    primaryView.setText(headline);
                }

                // A null call-to-action leaves the button's current text unchanged; the button is
                // registered either way.
                if (callToAction != null) {
                    View buttonHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(buttonHost, "detailedHolder.itemView");
                    AppCompatButton ctaButton = (AppCompatButton) buttonHost.findViewById(R.id.btnCallToAction);
                    Intrinsics.checkNotNullExpressionValue(ctaButton, "detailedHolder.itemView.btnCallToAction");
                    ctaButton.setText(callToAction);
                }

                // hasRating ends true only for a non-null rating above zero, so 0 and null are
                // both treated as no rating.
                boolean hasRating = starRating != null;

                if (starRating != null) {
                    hasRating = starRating > 0;
                }

                // With a rating, tvSecondary shows the number rather than the store or advertiser
                // text computed above, and the rating bar is shown and registered. A rating of 4.5
                // becomes the text " 4.5", leading space included.
                if (hasRating) {
                    float rating = (float) starRating.doubleValue();
                    View ratingTextHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ratingTextHost, "detailedHolder.itemView");
                    TextView ratingText = (TextView) ratingTextHost.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(ratingText, "detailedHolder.itemView.tvSecondary");
                    // String.format here uses the default locale, so the decimal separator follows
                    // the device settings.
                    String format = String.format(" %.1f", Arrays.copyOf(new Object[]{Float.valueOf(rating)}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    ratingText.setText(format);
                    View ratingBarHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ratingBarHost, "detailedHolder.itemView");
                    RatingBar ratingBar = (RatingBar) ratingBarHost.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(ratingBar, "detailedHolder.itemView.ratingBar");
                    ratingBar.setVisibility(0);
                    View maxHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(maxHost, "detailedHolder.itemView");
                    RatingBar maxBar = (RatingBar) maxHost.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(maxBar, "detailedHolder.itemView.ratingBar");
                    // The maximum is set before the rating value on the same bar.
                    maxBar.setMax(5);
                    View ratingValueHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(ratingValueHost, "detailedHolder.itemView");
                    RatingBar ratingValueBar = (RatingBar) ratingValueHost.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(ratingValueBar, "detailedHolder.itemView.ratingBar");
                    ratingValueBar.setRating(rating);
                    View starAdHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(starAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView starAdView = (UnifiedNativeAdView) starAdHost.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(starAdView, "detailedHolder.itemView.nativeAdView");
                    View starHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(starHost, "detailedHolder.itemView");
                    starAdView.setStarRatingView((RatingBar) starHost.findViewById(R.id.ratingBar));

                } else {
                    // Without a rating, the store or advertiser text fills tvSecondary, even when
                    // that text is empty, and the rating bar is removed from the layout.
                    View secondaryTextHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(secondaryTextHost, "detailedHolder.itemView");
                    TextView secondaryTextView = (TextView) secondaryTextHost.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(secondaryTextView, "detailedHolder.itemView.tvSecondary");
                    secondaryTextView.setText(secondaryText);
                    View secondaryVisibleHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(secondaryVisibleHost, "detailedHolder.itemView");
                    TextView secondaryVisibleView = (TextView) secondaryVisibleHost.findViewById(R.id.tvSecondary);
                    Intrinsics.checkNotNullExpressionValue(secondaryVisibleView, "detailedHolder.itemView.tvSecondary");
                    secondaryVisibleView.setVisibility(0);
                    View hiddenBarHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(hiddenBarHost, "detailedHolder.itemView");
                    RatingBar hiddenBar = (RatingBar) hiddenBarHost.findViewById(R.id.ratingBar);
                    Intrinsics.checkNotNullExpressionValue(hiddenBar, "detailedHolder.itemView.ratingBar");
                    hiddenBar.setVisibility(8);
                }

                View tertiaryCheckHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(tertiaryCheckHost, "detailedHolder.itemView");
                
                // Body text is bound only when the layout contains a tvTertiary view and the ad
                // has a body. findViewById returns null when the view is absent, and this check
                // allows for that.
                if (((TextView) tertiaryCheckHost.findViewById(R.id.tvTertiary)) != null && body != null) {
                    View tertiaryHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(tertiaryHost, "detailedHolder.itemView");
                    TextView tertiaryView = (TextView) tertiaryHost.findViewById(R.id.tvTertiary);
                    Intrinsics.checkNotNullExpressionValue(tertiaryView, "detailedHolder.itemView.tvTertiary");
                    tertiaryView.setText(body);
                    View bodyAdHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bodyAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView bodyAdView = (UnifiedNativeAdView) bodyAdHost.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(bodyAdView, "detailedHolder.itemView.nativeAdView");
                    View bodyHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(bodyHost, "detailedHolder.itemView");
                    bodyAdView.setBodyView((TextView) bodyHost.findViewById(R.id.tvTertiary));
                }

                // setNativeAd comes last, after every asset view for this bind has been registered
                // on the ad view.
                View bindHost = detailedViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(bindHost, "detailedHolder.itemView");
                ((UnifiedNativeAdView) bindHost.findViewById(R.id.nativeAdView)).setNativeAd(nativeAd);
            } else if (getItemViewType(position) == 0) {
                // The small layout registers only the headline, call-to-action and media views.
                // Store, advertiser, rating and body are not shown in it.
                SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                View containerHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(containerHost, "smallHolder.itemView");
                LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                Intrinsics.checkNotNullExpressionValue(itemContainer, "smallHolder.itemView.itemContainerSmall");
                // This hides the folder container and shows the ad view, the reverse of what the
                // folder branches below do for the same small holder.
                itemContainer.setVisibility(8);
                View adHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(adHost, "smallHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                Intrinsics.checkNotNullExpressionValue(adView, "smallHolder.itemView.nativeAdViewSmall");
                adView.setVisibility(0);
                View headlineAdHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineAdHost, "smallHolder.itemView");
                UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdHost.findViewById(R.id.nativeAdViewSmall);
                Intrinsics.checkNotNullExpressionValue(headlineAdView, "smallHolder.itemView.nativeAdViewSmall");
                View headlineHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(headlineHost, "smallHolder.itemView");
                headlineAdView.setHeadlineView((TextView) headlineHost.findViewById(R.id.tvPrimarySmall));
                View ctaAdHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaAdHost, "smallHolder.itemView");
                UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdHost.findViewById(R.id.nativeAdViewSmall);
                Intrinsics.checkNotNullExpressionValue(ctaAdView, "smallHolder.itemView.nativeAdViewSmall");
                View ctaHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(ctaHost, "smallHolder.itemView");
                ctaAdView.setCallToActionView((AppCompatButton) ctaHost.findViewById(R.id.btnCallToActionSmall));
                View mediaAdHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaAdHost, "smallHolder.itemView");
                UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdHost.findViewById(R.id.nativeAdViewSmall);
                Intrinsics.checkNotNullExpressionValue(mediaAdView, "smallHolder.itemView.nativeAdViewSmall");
                View mediaHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(mediaHost, "smallHolder.itemView");
                mediaAdView.setMediaView((MediaView) mediaHost.findViewById(R.id.mediaViewSmall));

                // As in the detailed branch, a null value leaves the existing button text or
                // headline text in place.
                if (callToAction != null) {
                    View buttonHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(buttonHost, "smallHolder.itemView");
                    AppCompatButton ctaButton = (AppCompatButton) buttonHost.findViewById(R.id.btnCallToActionSmall);
                    Intrinsics.checkNotNullExpressionValue(ctaButton, "smallHolder.itemView.btnCallToActionSmall");
                    ctaButton.setText(callToAction);
                }

                if (headline != null) {
                    View primaryHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(primaryHost, "smallHolder.itemView");
                    TextView primaryView = (TextView) primaryHost.findViewById(R.id.tvPrimarySmall);
                    Intrinsics.checkNotNullExpressionValue(primaryView, "smallHolder.itemView.tvPrimarySmall");
                    primaryView.setText(headline);
                }

                // The ad is attached only after the headline, call-to-action and media views have
                // been registered.
                View bindHost = smallViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(bindHost, "smallHolder.itemView");
                ((UnifiedNativeAdView) bindHost.findViewById(R.id.nativeAdViewSmall)).setNativeAd(nativeAd);
            }
        } else {
            // Any entry that is neither a String nor a UnifiedNativeAd is cast to File here and
            // treated as a folder.
            File file = (File) obj;
            Log.wtf("nativead", position + " is item");
            // The PDF and OCR subfolders are optional, and only the ones that exist are listed.
            File pdfDir = new File(file, "PDF");
            File ocrDir = new File(file, "OCR");
            // fileList gathers the folder's own files first, then the PDF subfolder's files, then
            // the OCR subfolder's. Within each group the order is whatever listFiles returns,
            // since listFiles guarantees no ordering.
            ArrayList<Object> fileList = new ArrayList<>();
            File[] folderFiles = file.listFiles(FileOnlyFilter.allFiles);
            // listFiles returns null when the path is not a readable directory; that group is then
            // skipped rather than failing the bind.
            if (folderFiles != null) {
                CollectionsKt.addAll(fileList, folderFiles);
            }
            if (pdfDir.exists()) {
                File[] pdfFolderFiles = pdfDir.listFiles(FileOnlyFilter.pdfFiles);
                if (pdfFolderFiles != null) {
                    CollectionsKt.addAll(fileList, pdfFolderFiles);
                }
            }
            if (ocrDir.exists()) {
                File[] ocrFolderFiles = ocrDir.listFiles(FileOnlyFilter.ocrFiles);
                if (ocrFolderFiles != null) {
                    CollectionsKt.addAll(fileList, ocrFolderFiles);
                }
            }
            // A tap anywhere on the row reports onItemSelected. The options button, wired further
            // down, reports onOptionsClicked instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override 
                public final void onClick(View view) {
                    ToolSelectionListener itemListener = FileListAdapter.this.listener;
                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                }
            });

            // An empty result shows the empty-folder drawable and a count of 0. Otherwise the
            // first collected file drives the preview image.
            if (fileList.isEmpty()) {
                // A File entry is never type 2, so only the detailed and small layouts need
                // handling here.
                int itemViewType = getItemViewType(position);

                if (itemViewType == 1) {
                    DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                    View adHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(adHost, "detailedHolder.itemView");
                    // The ad view is hidden and the folder container shown, undoing any earlier ad
                    // bind on this recycled holder.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(adView, "detailedHolder.itemView.nativeAdView");
                    adView.setVisibility(8);
                    View containerHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(containerHost, "detailedHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                    Intrinsics.checkNotNullExpressionValue(itemContainer, "detailedHolder.itemView.itemContainer");
                    itemContainer.setVisibility(0);
                    // Both Glide caches are bypassed, so each bind loads the image from its source
                    // again.
                    RequestBuilder emptyRequest = (RequestBuilder) ((RequestBuilder) Glide.with(this.context).load(R.drawable.ic_empty_folder).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    View previewHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(previewHost, "detailedHolder.itemView");
                    emptyRequest.into((ImageView) previewHost.findViewById(R.id.ivPreview));
                    View folderHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(folderHost, "detailedHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolder);
                    Intrinsics.checkNotNullExpressionValue(folderView, "detailedHolder.itemView.tvFolder");
                    String folderPath = file.toString();
                    Intrinsics.checkNotNullExpressionValue(folderPath, "folder.toString()");
                    // substringAfterLast keeps only the last path segment and falls back to the
                    // whole path when there is no slash. For example, "/storage/Docs/Scans" shows
                    // as "Scans".
                    folderView.setText(StringsKt.substringAfterLast(folderPath, "/", folderPath));
                    // The date comes from the folder's own last-modified time, formatted by
                    // BitmapLoader.formatDate, not from any file inside it.
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    // Each pass searches from one past the previous hit. For "a b c d" the hits
                    // are 1, 3 and 5, so dateEnd is 5. With fewer than three spaces, a miss
                    // returns -1 and the next pass restarts at 0, so "a b" gives 1 and text with
                    // no space gives -1.
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = StringsKt.indexOf(dateText, ' ', dateEnd + 1, false);
                    }

                    View timeHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(timeHost, "detailedHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTime);
                    Intrinsics.checkNotNullExpressionValue(timeView, "detailedHolder.itemView.tvTime");
                    // IntRange is inclusive, so this view gets the text through the third space:
                    // "a b c " for "a b c d". A dateEnd of -1 gives an empty string.
                    timeView.setText(StringsKt.substring(dateText, new IntRange(0, dateEnd)));
                    View countHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(countHost, "detailedHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCount);
                    Intrinsics.checkNotNullExpressionValue(countView, "detailedHolder.itemView.tvFileCount");
                    // fileList is empty in this branch, so the count always reads 0.
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    Intrinsics.checkNotNullExpressionValue(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    // The options button reports onOptionsClicked with the position captured at
                    // bind time.
                    View optionsHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsHost, "detailedHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptions)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;

                            if (itemListener != null) {
                                itemListener.onOptionsClicked(position);
                            }
                        }
                    });

                } else if (getItemViewType(position) == 0) {
                    // Same layout steps as the detailed empty case, but with the small holder's
                    // view ids and a separate date view.
                    SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                    View containerHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(containerHost, "smallHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                    Intrinsics.checkNotNullExpressionValue(itemContainer, "smallHolder.itemView.itemContainerSmall");
                    itemContainer.setVisibility(0);
                    View adHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(adHost, "smallHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(adView, "smallHolder.itemView.nativeAdViewSmall");
                    adView.setVisibility(8);
                    // As in the detailed case, both caches are bypassed for the empty-folder
                    // drawable.
                    RequestBuilder emptyRequest = (RequestBuilder) ((RequestBuilder) Glide.with(this.context).load(R.drawable.ic_empty_folder).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    View previewHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(previewHost, "smallHolder.itemView");
                    emptyRequest.into((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    View folderHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(folderHost, "smallHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolderSmall);
                    Intrinsics.checkNotNullExpressionValue(folderView, "smallHolder.itemView.tvFolderSmall");
                    String folderPath = file.toString();
                    Intrinsics.checkNotNullExpressionValue(folderPath, "folder.toString()");
                    folderView.setText(StringsKt.substringAfterLast(folderPath, "/", folderPath));
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    // The same third-space search as above. Here its result splits the text
                    // between two views.
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = StringsKt.indexOf(dateText, ' ', dateEnd + 1, false);
                    }
                    View timeHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(timeHost, "smallHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTimeSmall);
                    Intrinsics.checkNotNullExpressionValue(timeView, "smallHolder.itemView.tvTimeSmall");
                    // until excludes its end, so the time view gets everything after the third
                    // space: "d" for "a b c d". With a dateEnd of -1 it gets the whole text.
                    timeView.setText(StringsKt.substring(dateText, RangesKt.until(dateEnd + 1, dateText.length())));
                    View dateHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(dateHost, "smallHolder.itemView");
                    TextView dateView = (TextView) dateHost.findViewById(R.id.tvDateSmall);
                    Intrinsics.checkNotNullExpressionValue(dateView, "smallHolder.itemView.tvDateSmall");
                    // The date view gets the leading part through the third space, so it and the
                    // time view together cover the full formatted text.
                    dateView.setText(StringsKt.substring(dateText, new IntRange(0, dateEnd)));
                    View countHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(countHost, "smallHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCountSmall);
                    Intrinsics.checkNotNullExpressionValue(countView, "smallHolder.itemView.tvFileCountSmall");
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    Intrinsics.checkNotNullExpressionValue(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    View optionsHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsHost, "smallHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptionsSmall)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            if (itemListener != null) {
                                itemListener.onOptionsClicked(position);
                            }
                        }
                    });
                }

            } else {
                // The first collected file picks the preview: a top-level file if the folder has
                // any, otherwise one from PDF, otherwise one from OCR.
                Object firstEntry = fileList.get(0);
                Intrinsics.checkNotNullExpressionValue(firstEntry, "list[0]");
                File firstFile = (File) firstEntry;

                if (getItemViewType(position) == 1) {
                    DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                    View adHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(adHost, "detailedHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                    Intrinsics.checkNotNullExpressionValue(adView, "detailedHolder.itemView.nativeAdView");
                    adView.setVisibility(8);
                    View containerHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(containerHost, "detailedHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                    Intrinsics.checkNotNullExpressionValue(itemContainer, "detailedHolder.itemView.itemContainer");
                    itemContainer.setVisibility(0);
                    // The pdf test is a case-sensitive suffix match on the whole name, with no dot
                    // required. The txt test compares the extension after the last dot exactly, so
                    // a name ending in ".PDF" takes the last branch.
                    String name = firstFile.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "file.name");
                    // PDF and OCR files show a stored .jpg thumbnail from a sibling folder
                    if (StringsKt.endsWith(name, "pdf", false)) {
                        // The thumbnail path is a folder named pdf_thumb under the path returned
                        // by StringHelper.getParentPath, with a file name from
                        // StringHelper.appendFilePath ending in .jpg.
                        File thumbDir = new File(StringHelper.getParentPath(firstFile, "file.parentFile"), "pdf_thumb");
                        File thumbFile = new File(thumbDir, StringHelper.appendFilePath(firstFile, new StringBuilder(), ".jpg"));
                        RequestBuilder request = Glide.with(this.context).load(thumbFile);
                        // With both caches skipped, a thumbnail rewritten at the same path is
                        // decoded again on each bind.
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = detailedViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "detailedHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreview));
                    } else if (Intrinsics.areEqual(FilesKt.getExtension(firstFile), "txt")) {
                        // Same lookup as for PDFs, but under an ocr_thumb folder, for files whose
                        // extension is exactly txt.
                        File thumbDir = new File(StringHelper.getParentPath(firstFile, "file.parentFile"), "ocr_thumb");
                        File thumbFile = new File(thumbDir, StringHelper.appendFilePath(firstFile, new StringBuilder(), ".jpg"));
                        RequestBuilder request = Glide.with(this.context).load(thumbFile);
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = detailedViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "detailedHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreview));
                    } else {
                        // Any other file is handed to Glide directly as the image source.
                        RequestBuilder request = Glide.with(this.context).load(firstFile);
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = detailedViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "detailedHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreview));
                    }
                    View folderHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(folderHost, "detailedHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolder);
                    Intrinsics.checkNotNullExpressionValue(folderView, "detailedHolder.itemView.tvFolder");
                    String folderPath = file.toString();
                    Intrinsics.checkNotNullExpressionValue(folderPath, "folder.toString()");
                    folderView.setText(StringsKt.substringAfterLast(folderPath, "/", folderPath));
                    // As in the empty case, the date is the folder's last-modified time, not that
                    // of the previewed file.
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = StringsKt.indexOf(dateText, ' ', dateEnd + 1, false);
                    }
                    View timeHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(timeHost, "detailedHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTime);
                    Intrinsics.checkNotNullExpressionValue(timeView, "detailedHolder.itemView.tvTime");
                    // The detailed layout has only tvTime, which receives the leading part of the
                    // date text through the third space.
                    timeView.setText(StringsKt.substring(dateText, new IntRange(0, dateEnd)));
                    View countHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(countHost, "detailedHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCount);
                    Intrinsics.checkNotNullExpressionValue(countView, "detailedHolder.itemView.tvFileCount");
                    // The count covers top-level, PDF and OCR files together, the same total that
                    // decided this branch.
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    Intrinsics.checkNotNullExpressionValue(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);

                    // The options button reports onOptionsClicked with the bind-time position.
                    View optionsHost = detailedViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsHost, "detailedHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptions)).setOnClickListener(new View.OnClickListener() {

                        @Override  
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            
                            if (itemListener != null) {
                                itemListener.onOptionsClicked(position);
                            }
                        }
                    });

                } else if (getItemViewType(position) == 0) {
                    // Small-layout counterpart of the detailed branch above, with the same preview
                    // choice.
                    SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                    View containerHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(containerHost, "smallHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                    Intrinsics.checkNotNullExpressionValue(itemContainer, "smallHolder.itemView.itemContainerSmall");
                    // The folder container is shown and the ad view hidden, resetting a holder
                    // that may last have shown an ad.
                    itemContainer.setVisibility(0);
                    View adHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(adHost, "smallHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                    Intrinsics.checkNotNullExpressionValue(adView, "smallHolder.itemView.nativeAdViewSmall");
                    adView.setVisibility(8);
                    String name = firstFile.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "file.name");
                    // PDF and OCR files show a stored .jpg thumbnail from a sibling folder
                    if (StringsKt.endsWith(name, "pdf", false)) {
                        File thumbDir = new File(StringHelper.getParentPath(firstFile, "file.parentFile"), "pdf_thumb");
                        File thumbFile = new File(thumbDir, StringHelper.appendFilePath(firstFile, new StringBuilder(), ".jpg"));
                        RequestBuilder request = Glide.with(this.context).load(thumbFile);
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = smallViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "smallHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    } else if (Intrinsics.areEqual(FilesKt.getExtension(firstFile), "txt")) {
                        File thumbDir = new File(StringHelper.getParentPath(firstFile, "file.parentFile"), "ocr_thumb");
                        File thumbFile = new File(thumbDir, StringHelper.appendFilePath(firstFile, new StringBuilder(), ".jpg"));
                        RequestBuilder request = Glide.with(this.context).load(thumbFile);
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = smallViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "smallHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    } else {
                        RequestBuilder request = Glide.with(this.context).load(firstFile);
                        RequestBuilder thumbRequest = (RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        View previewHost = smallViewHolder.itemView;
                        Intrinsics.checkNotNullExpressionValue(previewHost, "smallHolder.itemView");
                        thumbRequest.into((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    }
                    View folderHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(folderHost, "smallHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolderSmall);
                    Intrinsics.checkNotNullExpressionValue(folderView, "smallHolder.itemView.tvFolderSmall");
                    String folderPath = file.toString();
                    Intrinsics.checkNotNullExpressionValue(folderPath, "folder.toString()");
                    folderView.setText(StringsKt.substringAfterLast(folderPath, "/", folderPath));
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    // The third-space search again, with the same fallbacks for text holding fewer
                    // spaces.
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = StringsKt.indexOf(dateText, ' ', dateEnd + 1, false);
                    }
                    View timeHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(timeHost, "smallHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTimeSmall);
                    Intrinsics.checkNotNullExpressionValue(timeView, "smallHolder.itemView.tvTimeSmall");
                    // The time view gets the text after the third space and the date view the text
                    // through it, so together they cover the whole formatted date.
                    timeView.setText(StringsKt.substring(dateText, RangesKt.until(dateEnd + 1, dateText.length())));
                    View dateHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(dateHost, "smallHolder.itemView");
                    TextView dateView = (TextView) dateHost.findViewById(R.id.tvDateSmall);
                    Intrinsics.checkNotNullExpressionValue(dateView, "smallHolder.itemView.tvDateSmall");
                    dateView.setText(StringsKt.substring(dateText, new IntRange(0, dateEnd)));
                    View countHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(countHost, "smallHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCountSmall);
                    Intrinsics.checkNotNullExpressionValue(countView, "smallHolder.itemView.tvFileCountSmall");
                    // The count is the combined total of top-level, PDF and OCR files.
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    Intrinsics.checkNotNullExpressionValue(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    // The options button reports onOptionsClicked for the position captured when
                    // this row was bound.
                    View optionsHost = smallViewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(optionsHost, "smallHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptionsSmall)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            if (itemListener != null) {
                                itemListener.onOptionsClicked(position);
                            }
                        }
                    });
                }
            }
        }
    }
}
