/*
 * Binds a UnifiedNativeAd's assets into a large native-ad layout. The constructor inflates the
 * layout and attaches a hierarchy listener to the media view. setNativeAd reads the ad's fields
 * and writes text, icon and rating into child views. It then assigns the asset views to the
 * UnifiedNativeAdView and hands the ad to it. Every view lookup goes through findViewCached, which
 * memoizes findViewById results in cachedViews.
 */
package com.scanlibrary.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.ui.BitmapLoader
import app.ui.dialog.MediaViewHierarchyListener
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.solutioncat.docscanner.R
import java.util.HashMap

class NativeViewLarge constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Created lazily by findViewCached and keyed by view id; it only holds views under this
     * layout.
     */
    @JvmField
    var cachedViews: HashMap<Int, View?>? = null

    init {

        val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root makes the layout's views children of this FrameLayout, so
        // findViewById can reach them.
        inflater.inflate(R.layout.native_large, this)

        val mediaView = findViewCached(R.id.mediaView) as MediaView
        mediaView.setOnHierarchyChangeListener(MediaViewHierarchyListener())
    }


    fun setNativeAd(nativeAd: UnifiedNativeAd) {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon

        val adView = findViewCached(R.id.nativeAdView) as UnifiedNativeAdView

        adView.callToActionView = findViewCached(R.id.btnCallToAction) as AppCompatButton
        adView.headlineView = findViewCached(R.id.tvPrimary) as TextView
        adView.mediaView = findViewCached(R.id.mediaView) as MediaView
        findViewCached(R.id.tvSecondary)!!.visibility = View.VISIBLE

        // The secondary line shows the store for store ads, otherwise the advertiser
        val secondaryText: String
        // The store takes priority when hasOnlyStore returns true. An empty or null advertiser
        // falls through to an empty string, which leaves tvSecondary blank unless a rating
        // replaces it.
        if (store != null && BitmapLoader.hasOnlyStore(nativeAd)) {
            secondaryText = store
            adView.storeView = findViewCached(R.id.tvSecondary) as TextView
        } else if (advertiser != null && !TextUtils.isEmpty(advertiser)) {
            secondaryText = advertiser
            adView.advertiserView = findViewCached(R.id.tvSecondary) as TextView
        } else {
            secondaryText = ""
        }


        if (headline != null) {
            (findViewCached(R.id.tvPrimary) as TextView).text = headline
        }


        if (cta != null) {
            (findViewCached(R.id.btnCallToAction) as AppCompatButton).text = cta
        }

        // A positive rating overwrites tvSecondary with the number, so 4.5 shows " 4.5", and fills
        // a bar capped at 5. A null or zero rating shows the secondary text and removes the bar
        // from layout.
        if (starRating != null && starRating > 0) {
            val rating = starRating.toFloat()
            (findViewCached(R.id.tvSecondary) as TextView).text = " %.1f".format(rating)
            val ratingBar = findViewCached(R.id.ratingBar) as RatingBar
            ratingBar.visibility = View.VISIBLE
            ratingBar.max = 5
            ratingBar.rating = rating
            adView.starRatingView = findViewCached(R.id.ratingBar) as RatingBar
        } else {
            (findViewCached(R.id.tvSecondary) as TextView).text = secondaryText
            (findViewCached(R.id.tvSecondary) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.ratingBar) as RatingBar).visibility = View.GONE
        }

        // Without an icon, the image view is hidden and is not assigned as the ad's icon view.
        if (icon != null) {
            (findViewCached(R.id.ivIcon) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.ivIcon) as ImageView).setImageDrawable(icon.drawable)
            adView.iconView = findViewCached(R.id.ivIcon) as ImageView
        } else {
            (findViewCached(R.id.ivIcon) as ImageView).visibility = View.GONE
        }

        // tvTertiary may be absent from the layout. The check keeps the cast from running on a
        // missing view, and the body is bound only when both the view and the text exist.
        if (findViewCached(R.id.tvTertiary) != null && body != null) {
            (findViewCached(R.id.tvTertiary) as TextView).text = body
            adView.bodyView = findViewCached(R.id.tvTertiary) as TextView
        }

        // This runs after every asset view has been assigned on adView.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Returns the cached view for id, or finds it with findViewById and stores the result.
     */
    fun findViewCached(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View?>()
        }
        var v = cachedViews!![id]
        // A stored null counts as a miss, so an id absent from the layout is searched again on
        // every call.
        if (v == null) {
            v = findViewById(id)
            cachedViews!![id] = v
        }
        return v
    }
}
