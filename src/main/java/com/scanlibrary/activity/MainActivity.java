package com.scanlibrary.activity;

import app.scan.task.StartupInitializer;
import app.scan.task2.InitDetectorTask;
import app.storage.FileSaver;
import app.storage.FileUtils;
import a.b.a.a.c_2;
import a.b.a.a.d_2;
import a.b.a.a.h_2;
import a.b.a.a.k;
import a.b.a.a.r;
import a.d.a.g_2;
import a.g.b.b.h.a.a0;
import a.g.b.b.h.a.bb;
import a.g.b.b.h.a.kk2;
import a.g.b.b.h.a.nl2;
import a.g.b.b.h.a.sa;
import a.g.b.b.h.a.um2;
import a.g.b.b.h.a.vm2;
import a.g.b.b.h.a.wm2;
import a.g.b.b.h.a.xm;
import a.g.b.b.h.a.xm2;
import a.g.b.b.m.f0;
import a.g.c.r.e_2;
import a.g.c.r.l;
import a.g.c.r.n;
import a.g.c.r.p;
import a.g.c.r.t.r0;
import a.g.c.r.t.v0;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.scanlibrary.custom.NativeWrapper;
import com.solutioncat.docscanner.R;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MainActivity extends AppCompatActivity {
    public HashMap _$_findViewCache;
    public Activity activity;
    public c_2 billingClient;
    public e_2 myRef;
    public long startTime;
    public List<String> subscriptions;
    public p valueEventListener;
    public final h_2 purchaseListener = PurchasesUpdateListener.INSTANCE;

    public final e_2 getMyRef() {
        e_2 reference = this.myRef;
        if (reference != null) {
            return reference;
        }
        Intrinsics.throwUninitializedPropertyAccessException("myRef");
        throw null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_main);
        g_2<Drawable> splashRequest = a.d.a.b.f(this).l(R.raw.splash);
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View imageView = (View) this._$_findViewCache.get(R.id.imageView);
        if (imageView == null) {
            imageView = findViewById(R.id.imageView);
            this._$_findViewCache.put(R.id.imageView, imageView);
        }
        splashRequest.D((AppCompatImageView) imageView);
        String string = getString(R.string.sub_one_month);
        String string2 = getString(R.string.sub_three_months);
        String string3 = getString(R.string.sub_one_year);
        this.subscriptions = g.k.c_2.c(new String[]{string, string2, string3});
        this.startTime = System.currentTimeMillis();
        try {
            a.g.c.r.h_2 database = a.g.c.r.h_2.a();
            database.c(true);
        } catch (a.g.c.r.c_2 ignored) {
        }
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        h_2 listener = this.purchaseListener;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        d_2 client = new d_2(null, activity, listener);
        this.billingClient = client;
        client.d(new a.b.a.a.e_2() {

            @Override
            public void a(a.b.a.a.g_2 billingResult) {
                if (billingResult.a != 0) {
                    InitDetectorTask task = new InitDetectorTask(MainActivity.this);
                    task.listener = new InitDetectorTask.Listener() {
                        @Override
                        public void onStart() {
                            File file = new File(MainActivity.this.getFilesDir(), "edit_material");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            FileUtils.rootDir = file.getAbsolutePath();
                        }

                        @Override
                        public void onFinish() {
                            MainActivity.goToHome(MainActivity.this);
                        }
                    };
                    task.execute(new Void[0]);
                    return;
                }
                g.o.c.p validPurchase = new g.o.c.p<>();
                validPurchase.A = null;
                c_2 currentClient = MainActivity.this.billingClient;
                if (currentClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                    throw null;
                }
                d_2 clientImpl = (d_2) currentClient;
                Purchase.a_2 purchasesResult;
                if (!clientImpl.c()) {
                    purchasesResult = new Purchase.a_2(r.l, null);
                } else if (TextUtils.isEmpty("subs")) {
                    a.g.b.b.h.m.a_2.b("BillingClient", "Please provide a valid SKU type.");
                    purchasesResult = new Purchase.a_2(r.f, null);
                } else {
                    Future future = clientImpl.g(new k(clientImpl, "subs"), 5000L, null);
                    try {
                        purchasesResult = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException | CancellationException e) {
                        purchasesResult = new Purchase.a_2(r.m, null);
                    } catch (Exception e) {
                        purchasesResult = new Purchase.a_2(r.j, null);
                    }
                }
                List<Purchase> list = purchasesResult.a;
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("purchase list size = ");
                    sb.append(list.size());
                    Log.wtf("billingdebug", sb.toString());
                    Iterator<Purchase> it = list.iterator();
                    while (it.hasNext()) {
                        Purchase next = it.next();
                        int purchaseState;
                        if (next.c.optInt("purchaseState", 1) != 4) {
                            purchaseState = 1;
                        } else {
                            purchaseState = 2;
                        }
                        if (purchaseState == 1) {
                            String optString = next.c.optString("productId");
                            FileSaver.lastSavedPath = optString;
                            validPurchase.A = next;
                            FileSaver.saving = true;
                            if (!next.c.optBoolean("acknowledged", true)) {
                                String str = next.b();
                                c_2 ackClient = MainActivity.this.billingClient;
                                if (ackClient == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                                    throw null;
                                }
                                if (str == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                a.b.a.a.a_2 acknowledgePurchaseParams = new a.b.a.a.a_2();
                                acknowledgePurchaseParams.a = str;
                                ackClient.a(acknowledgePurchaseParams, PurchaseAcknowledgeListener.INSTANCE);
                            }
                            break;
                        }
                    }
                }
                Log.wtf("billingdebug", "isSubscribed = " + FileSaver.saving);
                InitDetectorTask task = new InitDetectorTask(MainActivity.this);
                task.listener = new InitDetectorTask.Listener() {
                    @Override
                    public void onStart() {
                        File file = new File(MainActivity.this.getFilesDir(), "edit_material");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        FileUtils.rootDir = file.getAbsolutePath();
                    }

                    @Override
                    public void onFinish() {
                        if (!FileSaver.saving) {
                            MainActivity.goToHome(MainActivity.this);
                            return;
                        }
                        a.g.c.r.h_2 database = a.g.c.r.h_2.a();
                        String sku = FileSaver.lastSavedPath;
                        Purchase purchase = (Purchase) validPurchase.A;
                        Intrinsics.checkNotNull(purchase);
                        String orderId = purchase.c.optString("orderId");
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        a.g.b.b.m.i_2<Object> signInTask = auth.c(NativeWrapper.getEmail(),
                                NativeWrapper.getPassword());
                        a.g.b.b.m.d_2 completeListener = new a.g.b.b.m.d_2<Object>() {
                            @Override
                            public final void a(a.g.b.b.m.i_2<Object> task) {
                                if (task.p()) {
                                    Log.wtf("Auth", "Successfully Logged In");
                                    final int playDoc = Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_month))
                                            ? 50
                                            : Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_three_months)) ? 200
                                            : Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_year))
                                            ? 1500 : 0;
                                    Purchase subscribed = (Purchase) validPurchase.A;
                                    Intrinsics.checkNotNull(subscribed);
                                    long purchaseTime = subscribed.a();
                                    Date purchaseDate = new Date(purchaseTime);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(purchaseDate);
                                    if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_month))) {
                                        calendar.add(Calendar.MONTH, 1);
                                    } else if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_three_months))) {
                                        calendar.add(Calendar.MONTH, 3);
                                    } else if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_year))) {
                                        calendar.add(Calendar.YEAR, 1);
                                    }
                                    // Length of one subscription period in milliseconds
                                    long gap = calendar.getTime().getTime() - purchaseDate.getTime();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Database key is the order id with dots replaced, cut at the first "--"
                                    String key = (String) g.t.g_2.n(g.t.g_2.m(orderId, '.', '-', false, 4),
                                            new String[]{"--"}, false, 0, 6).get(0);
                                    FileSaver.setLastSavedName(key);
                                    MainActivity.this.myRef = database.b("balance/" + key);
                                    MainActivity.this.valueEventListener = new p() {
                                        @Override
                                        public void a(a.g.c.r.b error) {
                                            Log.wtf("RTdb", "onCancelled");
                                            MainActivity.goToHome(MainActivity.this);
                                        }

                                        @Override
                                        public void b(a.g.c.r.a_2 snapshot) {
                                            if (!snapshot.a_5.A.isEmpty()) {
                                                a.g.c.r.a_2 pointSnapshot = snapshot.a("point");
                                                int savedPoint;
                                                if (pointSnapshot.b() == null) {
                                                    savedPoint = 0;
                                                } else {
                                                    savedPoint = Integer.parseInt(String.valueOf(snapshot.a("point").b()));
                                                }
                                                a.g.c.r.a_2 expirySnapshot = snapshot.a("expiry");
                                                long parseLong = Long.parseLong(String.valueOf(expirySnapshot.b()));
                                                if (currentTimeMillis > parseLong) {
                                                    // Expired: move the expiry to the end of the current period and refill points
                                                    long periodStart = (currentTimeMillis - parseLong) / gap * gap + parseLong;
                                                    long newExpiry = currentTimeMillis > periodStart ? periodStart + gap : periodStart;
                                                    MainActivity.this.getMyRef().d("expiry").f(newExpiry);
                                                    MainActivity.this.getMyRef().d("point").f(playDoc);
                                                    FileSaver.savedCount = playDoc;
                                                } else {
                                                    FileSaver.savedCount = savedPoint;
                                                }
                                            } else {
                                                // No record yet: first expiry is one period after the purchase, rolled forward to now
                                                long expiry = purchaseDate.getTime() + gap;
                                                if (currentTimeMillis > expiry) {
                                                    expiry += (currentTimeMillis - expiry) / gap * gap;
                                                    if (currentTimeMillis > expiry) {
                                                        expiry += gap;
                                                    }
                                                }
                                                MainActivity.this.getMyRef().d("expiry").f(expiry);
                                                MainActivity.this.getMyRef().d("point").f(playDoc);
                                                FileSaver.savedCount = playDoc;
                                            }
                                            MainActivity.goToHome(MainActivity.this);
                                        }
                                    };
                                    n myRef = MainActivity.this.getMyRef();
                                    p pVar = MainActivity.this.valueEventListener;
                                    if (pVar == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("valueEventListener");
                                        throw null;
                                    }
                                    myRef.a(pVar);
                                    MainActivity.this.getMyRef().c(true);
                                } else {
                                    Log.wtf("Auth", "Failed to Log In");
                                    String key = (String) g.t.g_2.n(g.t.g_2.m(orderId, '.', '-', false, 4),
                                            new String[]{"--"}, false, 0, 6).get(0);
                                    FileSaver.setLastSavedName(key);
                                    n reference = database.b("balance/" + key);
                                    reference.c(true);
                                    p pointListener = new p() {
                                        @Override
                                        public void a(a.g.c.r.b error) {
                                            MainActivity.goToHome(MainActivity.this);
                                        }

                                        @Override
                                        public void b(a.g.c.r.a_2 snapshot) {
                                            a.g.c.r.a_2 a3 = snapshot.a("point");
                                            FileSaver.savedCount = Integer.parseInt(String.valueOf(a3.b()));
                                            MainActivity.goToHome(MainActivity.this);
                                        }
                                    };
                                    reference.a(pointListener);
                                }
                            }
                        };
                        f0 signInTaskImpl = (f0) signInTask;
                        signInTaskImpl.b(a.g.b.b.m.k.a, completeListener);
                    }
                };
                task.execute(new Void[0]);
            }

            @Override
            public void b() {
                InitDetectorTask task = new InitDetectorTask(MainActivity.this);
                task.listener = new InitDetectorTask.Listener() {
                    @Override
                    public void onStart() {
                        File file = new File(MainActivity.this.getFilesDir(), "edit_material");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        FileUtils.rootDir = file.getAbsolutePath();
                    }

                    @Override
                    public void onFinish() {
                        MainActivity.goToHome(MainActivity.this);
                    }
                };
                task.execute(new Void[0]);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n query = this.myRef;
        if (query != null) {
            p listener = this.valueEventListener;
            if (listener != null) {
                Objects.requireNonNull(listener, "listener must not be null");
                r0 registration = new r0(query.a_5, listener, query.b());
                v0 registrar = v0.b;
                synchronized (registrar.a) {
                    List<a.g.c.r.t.j> registrations = registrar.a.get(registration);
                    if (registrations != null && !registrations.isEmpty()) {
                        if (registration.e().c()) {
                            HashSet seen = new HashSet<>();
                            int index = registrations.size();
                            while (--index >= 0) {
                                a.g.c.r.t.j eventRegistration = registrations.get(index);
                                if (!seen.contains(eventRegistration.e())) {
                                    seen.add(eventRegistration.e());
                                    eventRegistration.i();
                                }
                            }
                        } else {
                            registrations.get(0).i();
                        }
                    }
                }
                query.a_5.o(new l(query, registration));
            }
        }
    }

    public static final void goToHome(MainActivity activity) {
        Log.wtf("goToHome", "called");
        Context applicationContext = activity.getApplicationContext();
        StartupInitializer startupInitializer = new StartupInitializer(activity);
        vm2 mobileAdsSettings = vm2.e();
        synchronized (mobileAdsSettings.b) {
            if (mobileAdsSettings.d) {
                vm2.e().a_5.add(startupInitializer);
            } else if (mobileAdsSettings.e) {
                startupInitializer.a(mobileAdsSettings.a());
            } else {
                mobileAdsSettings.d = true;
                vm2.e().a_5.add(startupInitializer);
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (sa.b == null) {
                        sa.b = new sa();
                    }
                    sa.b.b(applicationContext, null);
                    mobileAdsSettings.d(applicationContext);
                    mobileAdsSettings.c.t3(mobileAdsSettings.new a_2(null));
                    mobileAdsSettings.c.H0(new bb());
                    mobileAdsSettings.c.P();
                    nl2 adsService = mobileAdsSettings.c;
                    um2 initRunnable = new um2(mobileAdsSettings, applicationContext);
                    adsService.J6(null, new a.g.b.b.e.b<>(initRunnable));
                    Objects.requireNonNull(mobileAdsSettings.g);
                    Objects.requireNonNull(mobileAdsSettings.g);
                    a0.a(applicationContext);
                    a.g.b.b.h.a.p<Boolean> flag = a0.y2;
                    if (!kk2.j.f.a(flag).booleanValue() && !mobileAdsSettings.b().endsWith("0")) {
                        a.g.b.b.d.r.e_2.o3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        mobileAdsSettings.h = new wm2(mobileAdsSettings);
                        xm.b.post(new xm2(mobileAdsSettings, startupInitializer));
                    }
                } catch (RemoteException e) {
                    a.g.b.b.d.r.e_2.U2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }
}
