// Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
// calls. The client connects and answers unpaid: no purchases, and a purchase flow ends unbought.
// Only a test's own call (BillingClient.addTestPurchase) may add a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private List<String> skusList = new ArrayList<>();

    private SkuDetailsParams() {
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skusList = new ArrayList<>(skus);
            return this;
        }

        /**
         * The type is ignored here, whereas the library asks the store only for skus of that type.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
