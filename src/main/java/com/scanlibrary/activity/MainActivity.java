/*
 * Runs the splash screen and the startup checks that come before goToHome. onCreate shows an
 * animated splash image and then connects a BillingClient. Whichever billing callback fires, an
 * InitDetectorTask points FileUtils.rootDir at an edit_material folder in app storage and
 * continues when it finishes. Only when billing connects is the active subscription looked up. Its
 * SKU, a subscribed flag and later a point balance are kept in static FileSaver fields for the
 * rest of the app. For a subscriber, the task's finish signs in to Firebase Auth and reads or
 * renews the balance/<key> record in Realtime Database before goToHome runs.
 */
package com.scanlibrary.activity;

import app.scan.task.StartupInitializer;
import app.scan.task2.InitDetectorTask;
import app.storage.FileSaver;
import app.storage.FileUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.scanlibrary.custom.NativeWrapper;
import com.solutioncat.docscanner.R;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The fields are filled in as onCreate and its callbacks proceed: activity and subscriptions at
 * once, billingClient just before the connection starts, and myRef and valueEventListener only on
 * the signed-in subscriber path.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Maps a view resource id to its view so that findViewById runs once per id; onCreate creates
     * the map when it is first needed.
     */
    public HashMap _$_findViewCache;
    public Activity activity;
    public BillingClient billingClient;
    public DatabaseReference myRef;
    /**
     * Wall-clock time, in milliseconds since the epoch, at which onCreate started its startup
     * work.
     */
    public long startTime;
    /**
     * The three SKU ids read from string resources, in month, three-month and year order; the
     * sign-in callback compares the stored SKU against these same resources.
     */
    public List<String> subscriptions;
    public ValueEventListener valueEventListener;
    /**
     * The BillingClient builder needs an updates listener, and this is a shared stateless one.
     */
    public final PurchasesUpdatedListener purchaseListener = PurchasesUpdateListener.INSTANCE;

    /**
     * Returns myRef, or throws UninitializedPropertyAccessException if it is unset. myRef is
     * assigned only after a subscriber's Firebase sign-in succeeds, so call this only from that
     * path or its listener.
     */
    public final DatabaseReference getMyRef() {
        DatabaseReference reference = this.myRef;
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
        // A window feature must be requested before setContentView; after it the request throws,
        // so this line stays above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Glide loads the splash from a raw resource; the request is bound to the image view once
        // the view has been looked up below.
        RequestBuilder<Drawable> splashRequest = Glide.with(this).load(R.raw.splash);
        // The lookup goes through the cache: on a miss it calls findViewById and stores the result
        // under the same id.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View imageView = (View) this._$_findViewCache.get(R.id.imageView);
        if (imageView == null) {
            imageView = findViewById(R.id.imageView);
            this._$_findViewCache.put(R.id.imageView, imageView);
        }
        splashRequest.into((AppCompatImageView) imageView);
        // SKU ids come from resources, so changing a product id means changing only the strings,
        // which the point and period checks read as well.
        String string = getString(R.string.sub_one_month);
        String string2 = getString(R.string.sub_three_months);
        String string3 = getString(R.string.sub_one_year);
        this.subscriptions = CollectionsKt.listOf(new String[]{string, string2, string3});
        this.startTime = System.currentTimeMillis();
        // Persistence can only be enabled before the database instance is first used. A later
        // onCreate in the same process would throw DatabaseException, so the exception is caught
        // and ignored.
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.setPersistenceEnabled(true);
        } catch (DatabaseException ignored) {
        }
        // activity was assigned this at the start of onCreate, so this check does not throw here.
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        PurchasesUpdatedListener listener = this.purchaseListener;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // Pending purchases must be enabled before build, and the builder needs both a context and
        // the updates listener.
        BillingClient client = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();
        this.billingClient = client;
        // startConnection returns at once, and all further startup, including leaving the splash,
        // runs from one of these two callbacks.
        client.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. Any other code skips the subscription
                // lookup, so FileSaver.saving is not set here, and startup goes home after the
                // detector task.
                if (billingResult.getResponseCode() != 0) {
                    InitDetectorTask task = new InitDetectorTask(MainActivity.this);
                    task.listener = new InitDetectorTask.Listener() {
                        @Override
                        public void onStart() {
                            // The edit_material folder under the internal files directory becomes
                            // FileUtils.rootDir. A single mkdir is enough because getFilesDir
                            // already exists.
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
                // A mutable holder so the nested callbacks can read the purchase chosen below; it
                // stays null when no purchased subscription is found.
                Ref.ObjectRef validPurchase = new Ref.ObjectRef<>();
                validPurchase.element = null;
                BillingClient currentClient = MainActivity.this.billingClient;
                if (currentClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                    throw null;
                }
                // A synchronous query of subscriptions cached by the Play Store app. The list may
                // be null, and then the loop is skipped and the user is treated as not subscribed.
                Purchase.PurchasesResult purchasesResult = currentClient.queryPurchases("subs");
                List<Purchase> list = purchasesResult.getPurchasesList();
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("purchase list size = ");
                    sb.append(list.size());
                    Log.wtf("billingdebug", sb.toString());
                    Iterator<Purchase> it = list.iterator();
                    while (it.hasNext()) {
                        Purchase next = it.next();
                        int purchaseState = next.getPurchaseState();
                        // State 1 is PurchaseState.PURCHASED; pending purchases do not count as a
                        // subscription.
                        if (purchaseState == 1) {
                            // Only the purchase's first SKU is kept, in FileSaver.lastSavedPath,
                            // and it later selects the point allowance and the period length.
                            String optString = next.getSkus().get(0);
                            FileSaver.lastSavedPath = optString;
                            validPurchase.element = next;
                            // FileSaver.saving is the subscribed flag that onFinish below tests.
                            FileSaver.saving = true;
                            // Unacknowledged subscriptions are acknowledged here using the
                            // purchase token. The response goes to a shared listener.
                            if (!next.isAcknowledged()) {
                                String str = next.getPurchaseToken();
                                BillingClient ackClient = MainActivity.this.billingClient;
                                if (ackClient == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                                    throw null;
                                }
                                if (str == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(str).build();
                                ackClient.acknowledgePurchase(acknowledgePurchaseParams, PurchaseAcknowledgeListener.INSTANCE);
                            }
                            // The loop stops at the first purchased entry, so if several are
                            // active only the first in the list is used.
                            break;
                        }
                    }
                }
                Log.wtf("billingdebug", "isSubscribed = " + FileSaver.saving);
                // This task runs for subscribers and non-subscribers alike; its onFinish chooses
                // the path from FileSaver.saving.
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
                        // Non-subscribers go straight home; subscribers first load or renew their
                        // point balance.
                        if (!FileSaver.saving) {
                            MainActivity.goToHome(MainActivity.this);
                            return;
                        }
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        String sku = FileSaver.lastSavedPath;
                        Purchase purchase = (Purchase) validPurchase.element;
                        // checkNotNull throws NullPointerException if the loop stored no purchase.
                        Intrinsics.checkNotNull(purchase);
                        String orderId = purchase.getOrderId();
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        // The sign-in credentials come from NativeWrapper. The outcome is handled
                        // by the listener attached at the end, on the main thread.
                        Task<AuthResult> signInTask = auth.signInWithEmailAndPassword(NativeWrapper.getEmail(),
                                NativeWrapper.getPassword());
                        OnCompleteListener<AuthResult> completeListener = new OnCompleteListener<AuthResult>() {
                            @Override
                            public final void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.wtf("Auth", "Successfully Logged In");
                                    // Points granted per period: 50 for the monthly SKU, 200 for
                                    // three months, 1500 for a year, and 0 for any other SKU.
                                    final int playDoc = Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_month))
                                            ? 50
                                            : Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_three_months)) ? 200
                                            : Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_year))
                                            ? 1500 : 0;
                                    Purchase subscribed = (Purchase) validPurchase.element;
                                    Intrinsics.checkNotNull(subscribed);
                                    long purchaseTime = subscribed.getPurchaseTime();
                                    Date purchaseDate = new Date(purchaseTime);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(purchaseDate);
                                    // Calendar.add clamps the day of month. A monthly plan bought
                                    // on 31 January therefore ends on the last day of February, so
                                    // gap depends on the purchase date.
                                    if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_month))) {
                                        calendar.add(Calendar.MONTH, 1);
                                    } else if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_three_months))) {
                                        calendar.add(Calendar.MONTH, 3);
                                    } else if (Intrinsics.areEqual(sku, MainActivity.this.getString(R.string.sub_one_year))) {
                                        calendar.add(Calendar.YEAR, 1);
                                    }
                                    // Length of one subscription period in milliseconds
                                    long gap = calendar.getTime().getTime() - purchaseDate.getTime();
                                    // Captured once, so both expiry calculations below use this
                                    // instant even if the database answers later.
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Database key is the order id with dots replaced, cut at the first "--"
                                    String key = (String) StringsKt.split(StringsKt.replace(orderId, '.', '-', false),
                                            new String[]{"--"}, false, 0).get(0);
                                    // Realtime Database keys may not contain '.', which is why
                                    // dots are replaced before the id is used as a path segment.
                                    // The resulting key is also shared through FileSaver.
                                    FileSaver.setLastSavedName(key);
                                    // Each order has its own node under balance, with point and
                                    // expiry children.
                                    MainActivity.this.myRef = database.getReference("balance/" + key);
                                    // Kept in a field so that onDestroy can detach it if the
                                    // activity ends before data arrives.
                                    MainActivity.this.valueEventListener = new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                            Log.wtf("RTdb", "onCancelled");
                                            MainActivity.goToHome(MainActivity.this);
                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            // Home opens once: the writes below would call this again.
                                            MainActivity.this.getMyRef().removeEventListener(this);
                                            // An existing record keeps its points until its expiry
                                            // passes and is renewed after that.
                                            if (snapshot.exists()) {
                                                DataSnapshot pointSnapshot = snapshot.child("point");
                                                int savedPoint;
                                                // A missing point child counts as zero points.
                                                if (pointSnapshot.getValue() == null) {
                                                    savedPoint = 0;
                                                } else {
                                                    savedPoint = Integer.parseInt(String.valueOf(snapshot.child("point").getValue()));
                                                }
                                                DataSnapshot expirySnapshot = snapshot.child("expiry");
                                                // expiry holds milliseconds since the epoch, written
                                                // by this same code.
                                                long parseLong = Long.parseLong(String.valueOf(expirySnapshot.getValue()));
                                                if (currentTimeMillis > parseLong) {
                                                    // Expired: move the expiry to the end of the current period and refill points
                                                    long periodStart = (currentTimeMillis - parseLong) / gap * gap + parseLong;
                                                    // Example in days: expiry at 100, gap 30, now 175.
                                                    // Then (175-100)/30 = 2 whole periods, periodStart =
                                                    // 100+60 = 160, and now is later, so newExpiry =
                                                    // 190. If now were exactly 160, newExpiry would stay
                                                    // 160.
                                                    long newExpiry = currentTimeMillis > periodStart ? periodStart + gap : periodStart;
                                                    MainActivity.this.getMyRef().child("expiry").setValue(newExpiry);
                                                    // Points are reset to the full allowance, not added
                                                    // to what remains.
                                                    MainActivity.this.getMyRef().child("point").setValue(playDoc);
                                                    FileSaver.savedCount = playDoc;
                                                } else {
                                                    // The record has not expired, so the saved points
                                                    // are used and the expiry is not touched.
                                                    FileSaver.savedCount = savedPoint;
                                                }
                                            } else {
                                                // No record yet: first expiry is one period after the purchase, rolled forward to now
                                                long expiry = purchaseDate.getTime() + gap;
                                                // Example in days: purchase at 0, gap 30, now 75.
                                                // expiry starts at 30, moves by (75-30)/30*30 = 30
                                                // to 60, and since 75 is still later it moves on to
                                                // 90. With now at exactly 60 it would stay 60.
                                                if (currentTimeMillis > expiry) {
                                                    expiry += (currentTimeMillis - expiry) / gap * gap;
                                                    if (currentTimeMillis > expiry) {
                                                        expiry += gap;
                                                    }
                                                }
                                                // Both children are written together, so a new
                                                // record always starts with a full allowance.
                                                MainActivity.this.getMyRef().child("expiry").setValue(expiry);
                                                MainActivity.this.getMyRef().child("point").setValue(playDoc);
                                                FileSaver.savedCount = playDoc;
                                            }
                                            // Reached on every branch once the writes have been
                                            // issued; the writes do not wait for the server to
                                            // confirm.
                                            MainActivity.goToHome(MainActivity.this);
                                        }
                                    };
                                    DatabaseReference myRef = MainActivity.this.getMyRef();
                                    ValueEventListener pVar = MainActivity.this.valueEventListener;
                                    if (pVar == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("valueEventListener");
                                        throw null;
                                    }
                                    // Registering delivers the current data, possibly from the
                                    // local cache, to onDataChange, which then detaches itself.
                                    myRef.addValueEventListener(pVar);
                                    // Keeps this node mirrored locally, so with persistence on a
                                    // later start can read the balance offline.
                                    MainActivity.this.getMyRef().keepSynced(true);
                                } else {
                                    // Without sign-in, the stored point balance is only read;
                                    // nothing is written and no expiry check is done.
                                    Log.wtf("Auth", "Failed to Log In");
                                    // The same key rule applies: an id such as A.B..7 becomes
                                    // A-B--7, and the part before the first -- gives the key A-B.
                                    String key = (String) StringsKt.split(StringsKt.replace(orderId, '.', '-', false),
                                            new String[]{"--"}, false, 0).get(0);
                                    FileSaver.setLastSavedName(key);
                                    DatabaseReference reference = database.getReference("balance/" + key);
                                    reference.keepSynced(true);
                                    ValueEventListener pointListener = new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                            MainActivity.goToHome(MainActivity.this);
                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            DataSnapshot a3 = snapshot.child("point");
                                            // The value is parsed from its string form, so a
                                            // number stored as a long is still read as an int.
                                            FileSaver.savedCount = Integer.parseInt(String.valueOf(a3.getValue()));
                                            MainActivity.goToHome(MainActivity.this);
                                        }
                                    };
                                    // Registering delivers the node's current value to
                                    // onDataChange, which sets savedCount and calls goToHome.
                                    reference.addValueEventListener(pointListener);
                                }
                            }
                        };
                        signInTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completeListener);
                    }
                };
                task.execute(new Void[0]);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // If the billing service disconnects, startup still continues without a
                // subscription check.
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
        // myRef and valueEventListener are set only on the signed-in subscriber path, so either
        // may be null here and both are checked.
        DatabaseReference query = this.myRef;
        if (query != null) {
            ValueEventListener listener = this.valueEventListener;
            if (listener != null) {
                Objects.requireNonNull(listener, "listener must not be null");
                query.removeEventListener(listener);
            }
        }
    }

    /**
     * Does not start an activity itself. It starts MobileAds initialization with a
     * StartupInitializer built on this activity as the completion listener, and that initializer
     * receives the callback.
     */
    public static final void goToHome(MainActivity activity) {
        Log.wtf("goToHome", "called");
        Context applicationContext = activity.getApplicationContext();
        StartupInitializer startupInitializer = new StartupInitializer(activity);
        MobileAds.initialize(applicationContext, startupInitializer);
    }
}
