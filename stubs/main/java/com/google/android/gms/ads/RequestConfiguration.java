// Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the app
// calls. Initialising completes; no ad ever fills and no load callback is called, so every screen
// takes its no-ad branch.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
