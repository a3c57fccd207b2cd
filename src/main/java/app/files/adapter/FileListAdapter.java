package app.files.adapter;

import a.d.a.l.u.k;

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

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solutioncat.docscanner.R;

import g.o.c.i_2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A file filter chosen by mode. Modes 0, 1 and 2 each accept regular files only, so
     * directories are left out of every listing.
     */
    public static final class FileOnlyFilter implements FileFilter {
        private final int mode;
        /**
         * Shared instances for the three modes. The adapter uses these rather than creating new
         * filters.
         */
        public static final FileOnlyFilter allFiles = new FileOnlyFilter(0);
        public static final FileOnlyFilter ocrFiles = new FileOnlyFilter(1);
        public static final FileOnlyFilter pdfFiles = new FileOnlyFilter(2);

        public FileOnlyFilter(int moder) {
            this.mode = moder;
        }

        @Override
        public final boolean accept(File file) {
            switch (this.mode) {
                case 0: {
                    i_2.d(file, "file");
                    return file.isFile();
                }

                case 1: {
                    i_2.d(file, "file");
                    return file.isFile();
                }

                case 2: {
                    i_2.d(file, "file");
                    return file.isFile();
                }
            }

            // Reached only with a mode other than 0, 1 or 2. Throwing null raises a
            // NullPointerException from accept.
            throw null;
        }
    }

    /**
     * context, dataList and listener are public and set from outside. Binding needs context and
     * dataList; listener may stay null.
     */
    public Context context;
    /**
     * The list mixes String add-button markers, native ad objects and folder Files. Each
     * position's type is decided by its runtime class.
     */
    public ArrayList<Object> dataList;
    public final GridLayoutManager layoutManager;
    public ToolSelectionListener listener;

    public FileListAdapter(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemCount() {
        ArrayList<Object> arrayList = this.dataList;

        // A null list counts as zero items, so no bind runs before dataList is assigned.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<Object> arrayList = this.dataList;

        if (arrayList != null) {
            i_2.c(arrayList);

            // A String entry marks the add button. It gets type 2 whatever the layout, and
            // onCreateViewHolder relies on that value to build an AddButtonViewHolder.
            if (arrayList.get(position) instanceof String) {
                return 2;
            }
        }

        GridLayoutManager gridLayoutManager = this.layoutManager;

        // The view type comes from the layout manager: 1 (detailed) only when the manager is
        // non-null and its H field equals 1, otherwise 0 (small). String entries override this
        // further up, so the add button keeps its own type in any layout.
        return (gridLayoutManager == null || gridLayoutManager.H != 1) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        i_2.e(parent, "parent");

        if (viewType == 2) {
            return new AddButtonViewHolder(parent);
        }

        // Any type other than 1 or 2 falls through to the small holder. Every cast in
        // onBindViewHolder assumes the holder class matches the type that getItemViewType returns
        // for the same position.
        return viewType == 1 ? new DetailedViewHolder(parent) : new SmallViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String secondaryText;
        i_2.e(holder, "holder");

        ArrayList<Object> arrayList = this.dataList;
        // Binding happens only when getItemCount was non-zero, so dataList is non-null here.
        i_2.c(arrayList);

        Object obj = arrayList.get(position);
        // Logs the kind of each bound entry, or its path for files.
        Log.wtf("rvCheck", position + " is " + (obj instanceof String ? "string" : obj instanceof a.g.b.b.a.u.j ? "native ad" : obj instanceof File ? ((File) obj).getAbsolutePath() : "unknown"));

        if (obj instanceof String) {
            AddButtonViewHolder addButtonViewHolder = (AddButtonViewHolder) holder;
            View addItemView = addButtonViewHolder.itemView;
            i_2.d(addItemView, "addNewHolder.itemView");
            TextView addLabel = (TextView) addItemView.findViewById(R.id.tvAdd);
            i_2.d(addLabel, "addNewHolder.itemView.tvAdd");
            // The label text is set on every bind, not taken from the String entry itself.
            addLabel.setText("Add New");
            // The click reports the position captured at bind time, and clicks are ignored while
            // no listener is set.
            addButtonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override  
                public final void onClick(View view) {
                    ToolSelectionListener itemListener = FileListAdapter.this.listener;

                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                }
            });

        } else if (obj instanceof a.g.b.b.a.u.j) {
            Log.wtf("nativead", position + " is ad");
            a.g.b.b.a.u.j nativeAd = (a.g.b.b.a.u.j) obj;
            String store = nativeAd.i();
            String advertiser = nativeAd.a();
            String headline = nativeAd.d();
            String body = nativeAd.b();
            String callToAction = nativeAd.c();
            Double starRating = nativeAd.h();

            // The holder is cast according to the current view type. A layout change without
            // rebinding would hand over a holder of the other class.
            if (getItemViewType(position) == 1) {
                DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                View adHost = detailedViewHolder.itemView;
                i_2.d(adHost, "detailedHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                i_2.d(adView, "detailedHolder.itemView.nativeAdView");
                // Detailed holders are reused for both ads and folders. This branch shows the ad
                // view and hides the folder container, and the folder branch below does the
                // reverse, so every bind has to set both visibilities.
                adView.setVisibility(0);
                View containerHost = detailedViewHolder.itemView;
                i_2.d(containerHost, "detailedHolder.itemView");
                LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                i_2.d(itemContainer, "detailedHolder.itemView.itemContainer");
                itemContainer.setVisibility(8);
                View ctaAdHost = detailedViewHolder.itemView;
                i_2.d(ctaAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdHost.findViewById(R.id.nativeAdView);
                i_2.d(ctaAdView, "detailedHolder.itemView.nativeAdView");
                View ctaHost = detailedViewHolder.itemView;
                i_2.d(ctaHost, "detailedHolder.itemView");
                // Each asset view must be registered on the UnifiedNativeAdView before
                // setNativeAd, so the ad view can associate it with the ad's content.
                ctaAdView.setCallToActionView((AppCompatButton) ctaHost.findViewById(R.id.btnCallToAction));
                View headlineAdHost = detailedViewHolder.itemView;
                i_2.d(headlineAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdHost.findViewById(R.id.nativeAdView);
                i_2.d(headlineAdView, "detailedHolder.itemView.nativeAdView");
                View headlineHost = detailedViewHolder.itemView;
                i_2.d(headlineHost, "detailedHolder.itemView");
                headlineAdView.setHeadlineView((TextView) headlineHost.findViewById(R.id.tvPrimary));
                View mediaAdHost = detailedViewHolder.itemView;
                i_2.d(mediaAdHost, "detailedHolder.itemView");
                UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdHost.findViewById(R.id.nativeAdView);
                i_2.d(mediaAdView, "detailedHolder.itemView.nativeAdView");
                View mediaHost = detailedViewHolder.itemView;
                i_2.d(mediaHost, "detailedHolder.itemView");
                mediaAdView.setMediaView((MediaView) mediaHost.findViewById(R.id.mediaView));
                View secondaryAdHost = detailedViewHolder.itemView;
                i_2.d(secondaryAdHost, "detailedHolder.itemView");
                View secondaryAdView = (UnifiedNativeAdView) secondaryAdHost.findViewById(R.id.nativeAdView);
                i_2.d(secondaryAdView, "detailedHolder.itemView.nativeAdView");
                TextView secondaryView = (TextView) secondaryAdView.findViewById(R.id.tvSecondary);
                i_2.d(secondaryView, "detailedHolder.itemView.nativeAdView.tvSecondary");
                secondaryView.setVisibility(0);
                String emptyText = "";
                // The secondary line prefers the store name, but only when store is non-null and
                // BitmapLoader.hasOnlyStore accepts the ad. Otherwise it uses the advertiser when
                // that is non-empty, or an empty string when it is not. Only the chosen source is
                // registered as the asset view for tvSecondary.
                if (store == null || !BitmapLoader.hasOnlyStore(nativeAd)) {
                    String fallbackText = emptyText;

                    if (advertiser != null) {
                        String advertiserText = advertiser;

                        if (!TextUtils.isEmpty(advertiserText)) {
                            View advertiserAdHost = detailedViewHolder.itemView;
                            i_2.d(advertiserAdHost, "detailedHolder.itemView");
                            UnifiedNativeAdView advertiserAdView = (UnifiedNativeAdView) advertiserAdHost.findViewById(R.id.nativeAdView);
                            i_2.d(advertiserAdView, "detailedHolder.itemView.nativeAdView");
                            View advertiserHost = detailedViewHolder.itemView;
                            i_2.d(advertiserHost, "detailedHolder.itemView");
                            advertiserAdView.setAdvertiserView((TextView) advertiserHost.findViewById(R.id.tvSecondary));
                            fallbackText = advertiserText;
                        }
                    }

                    secondaryText = fallbackText;
                } else {
                    View storeAdHost = detailedViewHolder.itemView;
                    i_2.d(storeAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView storeAdView = (UnifiedNativeAdView) storeAdHost.findViewById(R.id.nativeAdView);
                    i_2.d(storeAdView, "detailedHolder.itemView.nativeAdView");
                    View storeHost = detailedViewHolder.itemView;
                    i_2.d(storeHost, "detailedHolder.itemView");
                    storeAdView.setStoreView((TextView) storeHost.findViewById(R.id.tvSecondary));
                    secondaryText = store;
                }

                // A null headline or call to action leaves the view's previous text in place.
                if (headline != null) {
                    View primaryHost = detailedViewHolder.itemView;
                    i_2.d(primaryHost, "detailedHolder.itemView");
                    TextView primaryView = (TextView) primaryHost.findViewById(R.id.tvPrimary);
                    i_2.d(primaryView, "detailedHolder.itemView.tvPrimary");
                    primaryView.setText(headline);
                }

                if (callToAction != null) {
                    View buttonHost = detailedViewHolder.itemView;
                    i_2.d(buttonHost, "detailedHolder.itemView");
                    AppCompatButton ctaButton = (AppCompatButton) buttonHost.findViewById(R.id.btnCallToAction);
                    i_2.d(ctaButton, "detailedHolder.itemView.btnCallToAction");
                    ctaButton.setText(callToAction);
                }

                // A rating is shown only when it is present and above zero. A null or 0.0 rating
                // falls back to the store or advertiser text below.
                boolean hasRating = starRating != null;

                if (starRating != null) {
                    hasRating = starRating > 0;
                }

                if (hasRating) {
                    float rating = (float) starRating.doubleValue();
                    View ratingTextHost = detailedViewHolder.itemView;
                    i_2.d(ratingTextHost, "detailedHolder.itemView");
                    TextView ratingText = (TextView) ratingTextHost.findViewById(R.id.tvSecondary);
                    i_2.d(ratingText, "detailedHolder.itemView.tvSecondary");
                    // The leading space and a single decimal place are kept on purpose, so 4.5
                    // becomes " 4.5" and 4.0 becomes " 4.0". This text replaces the secondary text
                    // in tvSecondary.
                    String format = String.format(" %.1f", Arrays.copyOf(new Object[]{Float.valueOf(rating)}, 1));
                    i_2.d(format, "java.lang.String.format(format, *args)");
                    ratingText.setText(format);
                    View ratingBarHost = detailedViewHolder.itemView;
                    i_2.d(ratingBarHost, "detailedHolder.itemView");
                    RatingBar ratingBar = (RatingBar) ratingBarHost.findViewById(R.id.ratingBar);
                    i_2.d(ratingBar, "detailedHolder.itemView.ratingBar");
                    ratingBar.setVisibility(0);
                    View maxHost = detailedViewHolder.itemView;
                    i_2.d(maxHost, "detailedHolder.itemView");
                    RatingBar maxBar = (RatingBar) maxHost.findViewById(R.id.ratingBar);
                    i_2.d(maxBar, "detailedHolder.itemView.ratingBar");
                    // The bar is capped at 5, so a rating of 4.5 fills four and a half of the five
                    // steps.
                    maxBar.setMax(5);
                    View ratingValueHost = detailedViewHolder.itemView;
                    i_2.d(ratingValueHost, "detailedHolder.itemView");
                    RatingBar ratingValueBar = (RatingBar) ratingValueHost.findViewById(R.id.ratingBar);
                    i_2.d(ratingValueBar, "detailedHolder.itemView.ratingBar");
                    ratingValueBar.setRating(rating);
                    View starAdHost = detailedViewHolder.itemView;
                    i_2.d(starAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView starAdView = (UnifiedNativeAdView) starAdHost.findViewById(R.id.nativeAdView);
                    i_2.d(starAdView, "detailedHolder.itemView.nativeAdView");
                    View starHost = detailedViewHolder.itemView;
                    i_2.d(starHost, "detailedHolder.itemView");
                    starAdView.setStarRatingView((RatingBar) starHost.findViewById(R.id.ratingBar));

                } else {
                    // Without a rating, tvSecondary shows the store or advertiser text and the
                    // rating bar is hidden. Recycled holders would otherwise keep the bar from an
                    // earlier ad.
                    View secondaryTextHost = detailedViewHolder.itemView;
                    i_2.d(secondaryTextHost, "detailedHolder.itemView");
                    TextView secondaryTextView = (TextView) secondaryTextHost.findViewById(R.id.tvSecondary);
                    i_2.d(secondaryTextView, "detailedHolder.itemView.tvSecondary");
                    secondaryTextView.setText(secondaryText);
                    View secondaryVisibleHost = detailedViewHolder.itemView;
                    i_2.d(secondaryVisibleHost, "detailedHolder.itemView");
                    TextView secondaryVisibleView = (TextView) secondaryVisibleHost.findViewById(R.id.tvSecondary);
                    i_2.d(secondaryVisibleView, "detailedHolder.itemView.tvSecondary");
                    secondaryVisibleView.setVisibility(0);
                    View hiddenBarHost = detailedViewHolder.itemView;
                    i_2.d(hiddenBarHost, "detailedHolder.itemView");
                    RatingBar hiddenBar = (RatingBar) hiddenBarHost.findViewById(R.id.ratingBar);
                    i_2.d(hiddenBar, "detailedHolder.itemView.ratingBar");
                    hiddenBar.setVisibility(8);
                }

                View tertiaryCheckHost = detailedViewHolder.itemView;
                i_2.d(tertiaryCheckHost, "detailedHolder.itemView");
                
                // The body is bound only when the layout actually contains tvTertiary and the ad
                // has a body. If either is missing, no body view is registered.
                if (((TextView) tertiaryCheckHost.findViewById(R.id.tvTertiary)) != null && body != null) {
                    View tertiaryHost = detailedViewHolder.itemView;
                    i_2.d(tertiaryHost, "detailedHolder.itemView");
                    TextView tertiaryView = (TextView) tertiaryHost.findViewById(R.id.tvTertiary);
                    i_2.d(tertiaryView, "detailedHolder.itemView.tvTertiary");
                    tertiaryView.setText(body);
                    View bodyAdHost = detailedViewHolder.itemView;
                    i_2.d(bodyAdHost, "detailedHolder.itemView");
                    UnifiedNativeAdView bodyAdView = (UnifiedNativeAdView) bodyAdHost.findViewById(R.id.nativeAdView);
                    i_2.d(bodyAdView, "detailedHolder.itemView.nativeAdView");
                    View bodyHost = detailedViewHolder.itemView;
                    i_2.d(bodyHost, "detailedHolder.itemView");
                    bodyAdView.setBodyView((TextView) bodyHost.findViewById(R.id.tvTertiary));
                }

                // setNativeAd runs last, after every asset view has been registered on the ad
                // view. Views registered after this call would not be part of the binding.
                View bindHost = detailedViewHolder.itemView;
                i_2.d(bindHost, "detailedHolder.itemView");
                ((UnifiedNativeAdView) bindHost.findViewById(R.id.nativeAdView)).setNativeAd(nativeAd);
            } else if (getItemViewType(position) == 0) {
                // Small ads bind only the headline, media and call to action. Secondary text,
                // rating and body are not shown in this layout.
                SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                View containerHost = smallViewHolder.itemView;
                i_2.d(containerHost, "smallHolder.itemView");
                LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                i_2.d(itemContainer, "smallHolder.itemView.itemContainerSmall");
                // Hides the folder content and shows the ad view, the mirror of what the folder
                // branches do, because holders are recycled.
                itemContainer.setVisibility(8);
                View adHost = smallViewHolder.itemView;
                i_2.d(adHost, "smallHolder.itemView");
                UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                i_2.d(adView, "smallHolder.itemView.nativeAdViewSmall");
                adView.setVisibility(0);
                View headlineAdHost = smallViewHolder.itemView;
                i_2.d(headlineAdHost, "smallHolder.itemView");
                UnifiedNativeAdView headlineAdView = (UnifiedNativeAdView) headlineAdHost.findViewById(R.id.nativeAdViewSmall);
                i_2.d(headlineAdView, "smallHolder.itemView.nativeAdViewSmall");
                View headlineHost = smallViewHolder.itemView;
                i_2.d(headlineHost, "smallHolder.itemView");
                headlineAdView.setHeadlineView((TextView) headlineHost.findViewById(R.id.tvPrimarySmall));
                View ctaAdHost = smallViewHolder.itemView;
                i_2.d(ctaAdHost, "smallHolder.itemView");
                UnifiedNativeAdView ctaAdView = (UnifiedNativeAdView) ctaAdHost.findViewById(R.id.nativeAdViewSmall);
                i_2.d(ctaAdView, "smallHolder.itemView.nativeAdViewSmall");
                View ctaHost = smallViewHolder.itemView;
                i_2.d(ctaHost, "smallHolder.itemView");
                ctaAdView.setCallToActionView((AppCompatButton) ctaHost.findViewById(R.id.btnCallToActionSmall));
                View mediaAdHost = smallViewHolder.itemView;
                i_2.d(mediaAdHost, "smallHolder.itemView");
                UnifiedNativeAdView mediaAdView = (UnifiedNativeAdView) mediaAdHost.findViewById(R.id.nativeAdViewSmall);
                i_2.d(mediaAdView, "smallHolder.itemView.nativeAdViewSmall");
                View mediaHost = smallViewHolder.itemView;
                i_2.d(mediaHost, "smallHolder.itemView");
                mediaAdView.setMediaView((MediaView) mediaHost.findViewById(R.id.mediaViewSmall));

                // As in the detailed layout, null texts leave any earlier text from a recycled
                // holder.
                if (callToAction != null) {
                    View buttonHost = smallViewHolder.itemView;
                    i_2.d(buttonHost, "smallHolder.itemView");
                    AppCompatButton ctaButton = (AppCompatButton) buttonHost.findViewById(R.id.btnCallToActionSmall);
                    i_2.d(ctaButton, "smallHolder.itemView.btnCallToActionSmall");
                    ctaButton.setText(callToAction);
                }

                if (headline != null) {
                    View primaryHost = smallViewHolder.itemView;
                    i_2.d(primaryHost, "smallHolder.itemView");
                    TextView primaryView = (TextView) primaryHost.findViewById(R.id.tvPrimarySmall);
                    i_2.d(primaryView, "smallHolder.itemView.tvPrimarySmall");
                    primaryView.setText(headline);
                }

                View bindHost = smallViewHolder.itemView;
                i_2.d(bindHost, "smallHolder.itemView");
                ((UnifiedNativeAdView) bindHost.findViewById(R.id.nativeAdViewSmall)).setNativeAd(nativeAd);
            }
        } else {
            // Every entry that is neither a String nor an ad is taken to be a folder File, and the
            // cast fails on anything else.
            File file = (File) obj;
            Log.wtf("nativead", position + " is item");
            // PDF and OCR are fixed subfolder names under each listed folder. Their files are
            // counted together with the folder's own files.
            File pdfDir = new File(file, "PDF");
            File ocrDir = new File(file, "OCR");
            ArrayList<Object> fileList = new ArrayList<>();
            // The folder's own files come first, then the files under PDF, then those under OCR.
            // The first entry of this combined list picks the preview, so changing this order
            // changes which thumbnail shows.
            File[] folderFiles = file.listFiles(FileOnlyFilter.allFiles);
            // listFiles returns null when the path is not a readable directory. That case adds
            // nothing, so the folder is treated like an empty one.
            if (folderFiles != null) {
                g.k.c_2.a(fileList, folderFiles);
            }
            if (pdfDir.exists()) {
                File[] pdfFolderFiles = pdfDir.listFiles(FileOnlyFilter.pdfFiles);
                if (pdfFolderFiles != null) {
                    g.k.c_2.a(fileList, pdfFolderFiles);
                }
            }
            if (ocrDir.exists()) {
                File[] ocrFolderFiles = ocrDir.listFiles(FileOnlyFilter.ocrFiles);
                if (ocrFolderFiles != null) {
                    g.k.c_2.a(fileList, ocrFolderFiles);
                }
            }
            // The whole row forwards clicks as onItemSelected with the bound position. The options
            // button sends a separate callback.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override 
                public final void onClick(View view) {
                    ToolSelectionListener itemListener = FileListAdapter.this.listener;
                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                }
            });

            // An empty folder shows the empty-folder drawable. Its count shows "0" because
            // fileList.size() is zero.
            if (fileList.isEmpty()) {
                int itemViewType = getItemViewType(position);

                if (itemViewType == 1) {
                    DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                    View adHost = detailedViewHolder.itemView;
                    i_2.d(adHost, "detailedHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                    i_2.d(adView, "detailedHolder.itemView.nativeAdView");
                    adView.setVisibility(8);
                    View containerHost = detailedViewHolder.itemView;
                    i_2.d(containerHost, "detailedHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                    i_2.d(itemContainer, "detailedHolder.itemView.itemContainer");
                    itemContainer.setVisibility(0);
                    // Image loading uses this.context, which has to be set before any folder row
                    // is bound.
                    a.d.a.g_2 emptyRequest = (a.d.a.g_2) ((a.d.a.g_2) a.d.a.b.e(this.context).l(R.drawable.ic_empty_folder).t(true)).f(k.a_5);
                    View previewHost = detailedViewHolder.itemView;
                    i_2.d(previewHost, "detailedHolder.itemView");
                    emptyRequest.D((ImageView) previewHost.findViewById(R.id.ivPreview));
                    View folderHost = detailedViewHolder.itemView;
                    i_2.d(folderHost, "detailedHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolder);
                    i_2.d(folderView, "detailedHolder.itemView.tvFolder");
                    String folderPath = file.toString();
                    i_2.d(folderPath, "folder.toString()");
                    // The label is taken from the folder's path string, split on "/".
                    folderView.setText(g.t.g_2.s(folderPath, "/", null, 2));
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    // dateEnd starts at -1 so that the first search begins at index 0, and each
                    // later search starts just past the space found before it. With a formatted
                    // string of the shape "aa bbb cccc dd:dd", the spaces sit at 2, 6 and 11, so
                    // dateEnd ends at 11. Text before that index is the date and text after it is
                    // the time.
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = g.t.g_2.h(dateText, ' ', dateEnd + 1, false, 4);
                    }

                    View timeHost = detailedViewHolder.itemView;
                    i_2.d(timeHost, "detailedHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTime);
                    i_2.d(timeView, "detailedHolder.itemView.tvTime");
                    // The detailed layout shows only the part before the third space. The small
                    // layout below splits the same string into separate date and time views.
                    timeView.setText(g.t.g_2.p(dateText, new g.q.c_2(0, dateEnd)));
                    View countHost = detailedViewHolder.itemView;
                    i_2.d(countHost, "detailedHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCount);
                    i_2.d(countView, "detailedHolder.itemView.tvFileCount");
                    // The count covers files from the folder and from both subfolders.
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    i_2.d(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    View optionsHost = detailedViewHolder.itemView;
                    i_2.d(optionsHost, "detailedHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptions)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;

                            if (itemListener != null) {
                                itemListener.onColorSelected(position);
                            }
                        }
                    });

                } else if (getItemViewType(position) == 0) {
                    SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                    View containerHost = smallViewHolder.itemView;
                    i_2.d(containerHost, "smallHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                    i_2.d(itemContainer, "smallHolder.itemView.itemContainerSmall");
                    itemContainer.setVisibility(0);
                    View adHost = smallViewHolder.itemView;
                    i_2.d(adHost, "smallHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                    i_2.d(adView, "smallHolder.itemView.nativeAdViewSmall");
                    adView.setVisibility(8);
                    a.d.a.g_2 emptyRequest = (a.d.a.g_2) ((a.d.a.g_2) a.d.a.b.e(this.context).l(R.drawable.ic_empty_folder).t(true)).f(k.a_5);
                    View previewHost = smallViewHolder.itemView;
                    i_2.d(previewHost, "smallHolder.itemView");
                    emptyRequest.D((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    View folderHost = smallViewHolder.itemView;
                    i_2.d(folderHost, "smallHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolderSmall);
                    i_2.d(folderView, "smallHolder.itemView.tvFolderSmall");
                    String folderPath = file.toString();
                    i_2.d(folderPath, "folder.toString()");
                    folderView.setText(g.t.g_2.s(folderPath, "/", null, 2));
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = g.t.g_2.h(dateText, ' ', dateEnd + 1, false, 4);
                    }
                    View timeHost = smallViewHolder.itemView;
                    i_2.d(timeHost, "smallHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTimeSmall);
                    i_2.d(timeView, "smallHolder.itemView.tvTimeSmall");
                    // The time view gets everything after the third space, through to the end of
                    // the string.
                    timeView.setText(g.t.g_2.p(dateText, a.i.c.d_2.s0(dateEnd + 1, dateText.length())));
                    View dateHost = smallViewHolder.itemView;
                    i_2.d(dateHost, "smallHolder.itemView");
                    TextView dateView = (TextView) dateHost.findViewById(R.id.tvDateSmall);
                    i_2.d(dateView, "smallHolder.itemView.tvDateSmall");
                    dateView.setText(g.t.g_2.p(dateText, new g.q.c_2(0, dateEnd)));
                    View countHost = smallViewHolder.itemView;
                    i_2.d(countHost, "smallHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCountSmall);
                    i_2.d(countView, "smallHolder.itemView.tvFileCountSmall");
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    i_2.d(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    View optionsHost = smallViewHolder.itemView;
                    i_2.d(optionsHost, "smallHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptionsSmall)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            if (itemListener != null) {
                                itemListener.onColorSelected(position);
                            }
                        }
                    });
                }

            } else {
                // The list is non-empty here, so index 0 exists. That first file decides which
                // preview is loaded.
                Object firstEntry = fileList.get(0);
                i_2.d(firstEntry, "list[0]");
                File firstFile = (File) firstEntry;

                if (getItemViewType(position) == 1) {
                    DetailedViewHolder detailedViewHolder = (DetailedViewHolder) holder;
                    View adHost = detailedViewHolder.itemView;
                    i_2.d(adHost, "detailedHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdView);
                    i_2.d(adView, "detailedHolder.itemView.nativeAdView");
                    adView.setVisibility(8);
                    View containerHost = detailedViewHolder.itemView;
                    i_2.d(containerHost, "detailedHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainer);
                    i_2.d(itemContainer, "detailedHolder.itemView.itemContainer");
                    itemContainer.setVisibility(0);
                    String name = firstFile.getName();
                    i_2.d(name, "file.name");
                    // PDF and OCR files show a stored .jpg thumbnail from a sibling folder
                    if (g.t.g_2.c(name, "pdf", false, 2)) {
                        File thumbDir = new File(a.b.b.a.a_2.i(firstFile, "file.parentFile"), "pdf_thumb");
                        File thumbFile = new File(thumbDir, a.b.b.a.a_2.j(firstFile, new StringBuilder(), ".jpg"));
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = thumbFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = detailedViewHolder.itemView;
                        i_2.d(previewHost, "detailedHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreview));
                    } else if (i_2.a(g.n.e_2.c(firstFile), "txt")) {
                        File thumbDir = new File(a.b.b.a.a_2.i(firstFile, "file.parentFile"), "ocr_thumb");
                        File thumbFile = new File(thumbDir, a.b.b.a.a_2.j(firstFile, new StringBuilder(), ".jpg"));
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = thumbFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = detailedViewHolder.itemView;
                        i_2.d(previewHost, "detailedHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreview));
                    } else {
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = firstFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = detailedViewHolder.itemView;
                        i_2.d(previewHost, "detailedHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreview));
                    }
                    View folderHost = detailedViewHolder.itemView;
                    i_2.d(folderHost, "detailedHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolder);
                    i_2.d(folderView, "detailedHolder.itemView.tvFolder");
                    String folderPath = file.toString();
                    i_2.d(folderPath, "folder.toString()");
                    folderView.setText(g.t.g_2.s(folderPath, "/", null, 2));
                    // The date comes from the folder's last-modified time, not from the time of
                    // the file shown in the preview.
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = g.t.g_2.h(dateText, ' ', dateEnd + 1, false, 4);
                    }
                    View timeHost = detailedViewHolder.itemView;
                    i_2.d(timeHost, "detailedHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTime);
                    i_2.d(timeView, "detailedHolder.itemView.tvTime");
                    timeView.setText(g.t.g_2.p(dateText, new g.q.c_2(0, dateEnd)));
                    View countHost = detailedViewHolder.itemView;
                    i_2.d(countHost, "detailedHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCount);
                    i_2.d(countView, "detailedHolder.itemView.tvFileCount");
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    i_2.d(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);

                    View optionsHost = detailedViewHolder.itemView;
                    i_2.d(optionsHost, "detailedHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptions)).setOnClickListener(new View.OnClickListener() {

                        @Override  
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            
                            if (itemListener != null) {
                                itemListener.onColorSelected(position);
                            }
                        }
                    });

                } else if (getItemViewType(position) == 0) {
                    SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                    View containerHost = smallViewHolder.itemView;
                    i_2.d(containerHost, "smallHolder.itemView");
                    LinearLayout itemContainer = (LinearLayout) containerHost.findViewById(R.id.itemContainerSmall);
                    i_2.d(itemContainer, "smallHolder.itemView.itemContainerSmall");
                    itemContainer.setVisibility(0);
                    View adHost = smallViewHolder.itemView;
                    i_2.d(adHost, "smallHolder.itemView");
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) adHost.findViewById(R.id.nativeAdViewSmall);
                    i_2.d(adView, "smallHolder.itemView.nativeAdViewSmall");
                    adView.setVisibility(8);
                    String name = firstFile.getName();
                    i_2.d(name, "file.name");
                    // PDF and OCR files show a stored .jpg thumbnail from a sibling folder
                    if (g.t.g_2.c(name, "pdf", false, 2)) {
                        File thumbDir = new File(a.b.b.a.a_2.i(firstFile, "file.parentFile"), "pdf_thumb");
                        File thumbFile = new File(thumbDir, a.b.b.a.a_2.j(firstFile, new StringBuilder(), ".jpg"));
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = thumbFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = smallViewHolder.itemView;
                        i_2.d(previewHost, "smallHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    } else if (i_2.a(g.n.e_2.c(firstFile), "txt")) {
                        File thumbDir = new File(a.b.b.a.a_2.i(firstFile, "file.parentFile"), "ocr_thumb");
                        File thumbFile = new File(thumbDir, a.b.b.a.a_2.j(firstFile, new StringBuilder(), ".jpg"));
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = thumbFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = smallViewHolder.itemView;
                        i_2.d(previewHost, "smallHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    } else {
                        a.d.a.g_2 request = a.d.a.b.e(this.context).j();
                        request.Q0 = firstFile;
                        request.U0 = true;
                        a.d.a.g_2 thumbRequest = (a.d.a.g_2) ((a.d.a.g_2) request.t(true)).f(k.a_5);
                        View previewHost = smallViewHolder.itemView;
                        i_2.d(previewHost, "smallHolder.itemView");
                        thumbRequest.D((ImageView) previewHost.findViewById(R.id.ivPreviewSmall));
                    }
                    View folderHost = smallViewHolder.itemView;
                    i_2.d(folderHost, "smallHolder.itemView");
                    TextView folderView = (TextView) folderHost.findViewById(R.id.tvFolderSmall);
                    i_2.d(folderView, "smallHolder.itemView.tvFolderSmall");
                    String folderPath = file.toString();
                    i_2.d(folderPath, "folder.toString()");
                    folderView.setText(g.t.g_2.s(folderPath, "/", null, 2));
                    String dateText = BitmapLoader.formatDate(file.lastModified());

                    // Index of the third space in the formatted date
                    int dateEnd = -1;
                    for (int count = 1; count <= 3; count++) {
                        dateEnd = g.t.g_2.h(dateText, ' ', dateEnd + 1, false, 4);
                    }
                    View timeHost = smallViewHolder.itemView;
                    i_2.d(timeHost, "smallHolder.itemView");
                    TextView timeView = (TextView) timeHost.findViewById(R.id.tvTimeSmall);
                    i_2.d(timeView, "smallHolder.itemView.tvTimeSmall");
                    timeView.setText(g.t.g_2.p(dateText, a.i.c.d_2.s0(dateEnd + 1, dateText.length())));
                    View dateHost = smallViewHolder.itemView;
                    i_2.d(dateHost, "smallHolder.itemView");
                    TextView dateView = (TextView) dateHost.findViewById(R.id.tvDateSmall);
                    i_2.d(dateView, "smallHolder.itemView.tvDateSmall");
                    dateView.setText(g.t.g_2.p(dateText, new g.q.c_2(0, dateEnd)));
                    View countHost = smallViewHolder.itemView;
                    i_2.d(countHost, "smallHolder.itemView");
                    TextView countView = (TextView) countHost.findViewById(R.id.tvFileCountSmall);
                    i_2.d(countView, "smallHolder.itemView.tvFileCountSmall");
                    String countText = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(fileList.size())}, 1));
                    i_2.d(countText, "java.lang.String.format(format, *args)");
                    countView.setText(countText);
                    View optionsHost = smallViewHolder.itemView;
                    i_2.d(optionsHost, "smallHolder.itemView");
                    ((AppCompatImageView) optionsHost.findViewById(R.id.btnOptionsSmall)).setOnClickListener(new View.OnClickListener() {

                        @Override 
                        public final void onClick(View view) {
                            ToolSelectionListener itemListener = FileListAdapter.this.listener;
                            if (itemListener != null) {
                                itemListener.onColorSelected(position);
                            }
                        }
                    });
                }
            }
        }
    }
}
