// Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the app
// calls. Initialising completes; no ad ever fills and no load callback is called, so every screen
// takes its no-ad branch.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
