package com.scanlibrary.activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * BillingClient.Builder needs a listener before build(), so this stateless singleton is supplied.
 */
public final class PurchasesUpdateListener implements PurchasesUpdatedListener {
    public static final PurchasesUpdateListener INSTANCE = new PurchasesUpdateListener();

    // Purchase updates are not handled here; purchases are queried at startup.
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
