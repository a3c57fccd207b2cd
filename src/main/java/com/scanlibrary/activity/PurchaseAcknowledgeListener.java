/*
 * Provides one shared, stateless acknowledgement callback that MainActivity passes to
 * acknowledgePurchase, so the single INSTANCE can serve every acknowledgement.
 */
package com.scanlibrary.activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public static final PurchaseAcknowledgeListener INSTANCE = new PurchaseAcknowledgeListener();

    // The acknowledgement result is ignored.
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
