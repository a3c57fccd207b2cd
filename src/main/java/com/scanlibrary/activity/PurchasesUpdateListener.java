package com.scanlibrary.activity;

import a.b.a.a.g_2;
import a.b.a.a.h_2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class PurchasesUpdateListener implements h_2 {
    public static final PurchasesUpdateListener INSTANCE = new PurchasesUpdateListener();

    // Purchase updates are not handled here; purchases are queried at startup.
    @Override
    public final void a(g_2 billingResult, List<Purchase> list) {
    }
}
