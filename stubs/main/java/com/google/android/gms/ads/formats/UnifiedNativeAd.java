// Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the app
// calls. Initialising completes; no ad ever fills and no load callback is called, so every screen
// takes its no-ad branch.
package com.google.android.gms.ads.formats;

/** Nothing in this stand-in ever makes one: no native ad fills. */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
