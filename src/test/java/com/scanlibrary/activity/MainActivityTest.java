/*
 * Checks the splash screen's two paths. Without a purchase it opens Home after its delay. With a
 * one-month subscription it grants credits, records a balance in the Firebase database and opens
 * Home once. BillingClient test purchases and FileSaver fields are static state shared across
 * tests and classes, so tearDown clears them. OcrActivityTest reuses startSubscribed to reach the
 * subscribed state, and read() fetches a database value through a listener and the main looper.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import app.storage.FileSaver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so the purchase check completes within looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Test purchases and FileSaver.saving are static, so both are reset to keep one test's
        // subscription out of the next.
        BillingClient.clearTestPurchases();
        FileSaver.saving = false;
    }

    /**
     * Idles the main looper and returns the next activity the splash started, or null if there is
     * none yet.
     */
    private Intent splash(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unpaidSplashOpensHomeAfterItsDelay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing starts before the splash delay passes.
        assertNull(splash(activity));
        assertFalse(activity.isFinishing());

        // 2500 ms of simulated time covers the delay. Home starts, the splash finishes, and
        // FileSaver.saving stays false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(FileSaver.saving);
    }

    /** A start with a one-month purchase bought at the given time: the splash's purchase check runs. */
    static MainActivity startSubscribed(String orderId, long purchaseTime) throws Exception {
        // Set again here because OcrActivityTest calls this method without a setUp of its own.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"sub_one_month\",\"orderId\":\"" + orderId + "\","
                + "\"purchaseState\":0,\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"t\"}", ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first idle lets the purchase check run, and the second advances past the splash
        // delay.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    /**
     * The listener fires during the idle. If it has not fired, the result is null.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    @Test
    public void aSubscriberGetsThePlansCreditsAndExpiry() throws Exception {
        Calendar bought = Calendar.getInstance();
        // Bought three days ago, so the expected expiry falls three days short of a month from
        // now.
        bought.add(Calendar.DAY_OF_MONTH, -3);
        // The record key drops the order id's trailing "--1" and turns its dot into a dash, so
        // GPA.3344-5566--1 becomes balance/GPA-3344-5566.
        MainActivity activity = startSubscribed("GPA.3344-5566--1", bought.getTimeInMillis());
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FileSaver.saving);
        // The one-month plan grants 50 credits.
        assertEquals(50, FileSaver.savedCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The splash delay expiring later must not start Home a second time.
        assertNull("Home opens once", shadowOf(activity).getNextStartedActivity());

        Map<?, ?> record = (Map<?, ?>) read("balance/GPA-3344-5566");
        assertEquals(50L, record.get("point"));
        bought.add(Calendar.MONTH, 1);
        // The expiry is one calendar month after the purchase time.
        assertEquals(bought.getTimeInMillis(), record.get("expiry"));
    }

    @Test
    public void spentCreditsStaySpentInTheDatabaseFileAtTheNextStart() throws Exception {
        File file = File.createTempFile("database", ".json");
        // Deleting the file means the database starts with no stored data.
        file.delete();
        System.setProperty("firebase.database", file.getPath());
        // Clearing the private singleton makes the next getInstance build a fresh database from
        // the file, as a new process start would.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            instance.set(null, null);
            long bought = System.currentTimeMillis() - 1000;
            startSubscribed("GPA.77--1", bought);
            assertEquals(50, FileSaver.savedCount);
            // Spends one credit directly in the database.
            FirebaseDatabase.getInstance().getReference("balance/GPA-77").child("point").setValue(49);

            instance.set(null, null);
            startSubscribed("GPA.77--1", bought);
            // The second start reads 49 back from the file instead of granting 50 again.
            assertEquals(49, FileSaver.savedCount);
            assertEquals(49L, read("balance/GPA-77/point"));
        } finally {
            // Later tests must get the default database, not this file.
            System.clearProperty("firebase.database");
            instance.set(null, null);
        }
    }
}
