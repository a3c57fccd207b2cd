// Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
// calls. The client connects and answers unpaid: no purchases, and a purchase flow ends unbought.
// Only a test's own call (BillingClient.addTestPurchase) may add a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the store describes it, in its JSON form. */
public final class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) != 4 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(json.optString("productId"));
        return skus;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    /**
     * Changes this very object, whereas a Purchase in the library never changes and only a new
     * query shows the acknowledgement.
     */
    void acknowledge() {
        try {
            json.put("acknowledged", true);
        } catch (JSONException ignored) {
        }
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
