/*
 * Runs SubscriptionActivity under Robolectric with an intent for a PDF (two image paths, quality
 * 75, a password), taps a plan button and checks what the activity returns. Before launch, the
 * three-month test registers a sub_three_months purchase with BillingClient.addTestPurchase; the
 * one-year test registers none. The purchase list and FileSaver.saving are static and outlive a
 * test, so tearDown resets both.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import app.storage.FileSaver;
import com.solutioncat.docscanner.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @After
    public void tearDown() {
        // queryPurchases returns every registered purchase whatever its sku, so a purchase left
        // over from the three-month test would make the one-year test start as a subscriber.
        BillingClient.clearTestPurchases();
        FileSaver.saving = false;
    }

    private SubscriptionActivity startForPdf() {
        Intent intent = new Intent().putExtra("file_path", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("quality", 75).putExtra("password", "secret");
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        // setup() stops at resume, but the billing connection and SKU answers arrive as posts on
        // the main looper, which run only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void buyingWithATestPurchaseReturnsOkWithTheGivenExtras() throws Exception {
        // purchaseState 0 is not 4, so getPurchaseState reports PURCHASED; acknowledged false
        // leaves the acknowledgement to the activity.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"sub_three_months\",\"orderId\":\"GPA.1-2\","
                + "\"purchaseState\":0,\"purchaseTime\":1000,\"purchaseToken\":\"tok\",\"acknowledged\":false}", ""));
        SubscriptionActivity activity = startForPdf();

        activity.findViewById(R.id.btnThreeMonths).performClick();
        // Delivers the posted onPurchasesUpdated, which carries the matched purchase with OK.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), result.getStringArrayListExtra("file_path"));
        assertEquals(75, result.getIntExtra("quality", -1));
        assertEquals("secret", result.getStringExtra("password"));
        assertTrue(FileSaver.saving);
    }

    @Test
    public void unboughtPlanLeavesCanceledAndUnpaid() {
        SubscriptionActivity activity = startForPdf();

        activity.findViewById(R.id.btnOneYear).performClick();
        // No purchase is registered for this plan's sku, so the flow posts USER_CANCELED and the
        // activity has to stay open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(FileSaver.saving);
    }
}
