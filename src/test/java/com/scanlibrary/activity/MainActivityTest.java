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

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import app.storage.FileSaver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        FileSaver.saving = false;
    }

    private Intent splash(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unpaidSplashOpensHomeAfterItsDelay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(splash(activity));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(FileSaver.saving);
    }

    @Test
    public void aSubscriberGetsThePlansCreditsAndExpiry() throws Exception {
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.DAY_OF_MONTH, -3);
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"sub_one_month\",\"orderId\":\"GPA.3344-5566--1\","
                + "\"purchaseState\":0,\"purchaseTime\":" + bought.getTimeInMillis() + ",\"purchaseToken\":\"t\"}", ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FileSaver.saving);
        assertEquals(50, FileSaver.savedCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull("Home opens once", shadowOf(activity).getNextStartedActivity());

        Object[] balance = new Object[1];
        FirebaseDatabase.getInstance().getReference("balance/GPA-3344-5566").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { balance[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> record = (Map<?, ?>) balance[0];
        assertEquals(50L, record.get("point"));
        bought.add(Calendar.MONTH, 1);
        assertEquals(bought.getTimeInMillis(), record.get("expiry"));
    }
}
