// Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
// calls. The client connects and answers unpaid: no purchases, and a purchase flow ends unbought.
// Only a test's own call (BillingClient.addTestPurchase) may add a purchase.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
