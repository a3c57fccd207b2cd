/*
 * Sells the three subscription plans through the Play Billing client. onCreate wires the four
 * buttons, presets RESULT_CANCELED and connects the client. Once setup finishes, it queries the
 * plans' details into the plans map by product id. A plan button looks its id up there and
 * launches the billing flow. onPurchasesUpdated then handles the first purchased item and closes
 * the screen, and onDestroy ends the connection opened in onCreate.
 */
package com.scanlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.solutioncat.docscanner.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.storage.FileSaver;

/**
 * The paywall: the three plans, bought through the billing client. A purchase sets
 * FileSaver.saving and returns RESULT_OK with the extras this screen was started with; leaving
 * without one returns RESULT_CANCELED.
 */
public final class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    private BillingClient billingClient;
    /**
     * Filled asynchronously by the details query. Until that answers, or if a plan id isn't
     * returned, lookups give null and the click shows a try-later toast.
     */
    private final HashMap<String, SkuDetails> plans = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        findViewById(R.id.btnOneMonth).setOnClickListener(this);
        findViewById(R.id.btnThreeMonths).setOnClickListener(this);
        findViewById(R.id.btnOneYear).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        // Set before anything else so the close button, back, or a purchase that doesn't complete
        // all leave with RESULT_CANCELED; only a purchase overwrites it.
        setResult(RESULT_CANCELED);

        // The billing library needs enablePendingPurchases before build, and purchases come back
        // through this activity's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The three product ids come from string resources, the same ones onClick maps the
                // buttons to, so both must agree for a lookup to hit.
                List<String> skus = Arrays.asList(getString(R.string.sub_one_month),
                        getString(R.string.sub_three_months), getString(R.string.sub_one_year));
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                        .setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, (result, list) -> {
                    // A null list leaves the map as it was, so every plan click keeps showing the
                    // toast.
                    if (list != null) {
                        for (SkuDetails details : list) {
                            plans.put(details.getSku(), details);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnClose) {
            finish();
            return;
        }
        // Any id other than close, one month or three months falls to the one-year plan.
        String sku = getString(id == R.id.btnOneMonth ? R.string.sub_one_month
                : id == R.id.btnThreeMonths ? R.string.sub_three_months : R.string.sub_one_year);
        SkuDetails details = plans.get(sku);
        if (details == null) {
            Toast.makeText(this, R.string.sub_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result, or an OK without purchases, changes nothing and leaves the screen open.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only PURCHASED counts, so a pending purchase is passed over; the loop stops at the
            // first purchased one.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                FileSaver.saving = true;
                FileSaver.lastSavedPath = purchase.getSkus().get(0);
                // An unacknowledged purchase is acknowledged here without waiting; the answer goes
                // to PurchaseAcknowledgeListener.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), PurchaseAcknowledgeListener.INSTANCE);
                }
                Intent data = new Intent();
                // getExtras is null when this screen was started without extras, and then the
                // result intent carries none.
                if (getIntent().getExtras() != null) {
                    data.putExtras(getIntent().getExtras());
                }
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingClient.endConnection();
    }
}
