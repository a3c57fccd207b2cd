// Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the app
// calls. Initialising completes; no ad ever fills and no load callback is called, so every screen
// takes its no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private AdLoader() {
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAds(AdRequest request, int count) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
