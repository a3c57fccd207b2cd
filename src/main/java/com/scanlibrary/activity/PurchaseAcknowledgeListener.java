package com.scanlibrary.activity;

import a.b.a.a.b;
import a.b.a.a.g_2;

public final class PurchaseAcknowledgeListener implements b {
    public static final PurchaseAcknowledgeListener INSTANCE = new PurchaseAcknowledgeListener();

    // The acknowledgement result is ignored.
    @Override
    public final void a(g_2 billingResult) {
    }
}
