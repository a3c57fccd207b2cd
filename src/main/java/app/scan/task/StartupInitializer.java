/*
 * Runs once the Mobile Ads SDK finishes initializing for MainActivity. It registers test device
 * IDs for ad requests, then starts an OcrTask whose recognize step only initializes the PDFBox
 * resource loader. Its onResult opens Home and finishes MainActivity, waiting if needed until 2.5
 * seconds have passed since activity.startTime.
 */
package app.scan.task;

import android.content.Intent;
import android.os.Handler;

import app.scan.task2.OcrTask;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.scanlibrary.activity.Home;
import com.scanlibrary.activity.MainActivity;
import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class StartupInitializer implements OnInitializationCompleteListener {
    public final MainActivity activity;

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        String[] testDevices = activity.getResources().getStringArray(R.array.test_devices);

        // The test device list starts with one fixed ID and then adds every entry of the
        // test_devices resource array.
        ArrayList deviceIds = CollectionsKt.arrayListOf(new String[]{"B3EEABB8EE11C2BE770B684D95219ECB"});
        CollectionsKt.addAll(deviceIds, testDevices);

        ArrayList testDevicesList = new ArrayList<>();
        testDevicesList.addAll(deviceIds);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevicesList).build());

        OcrTask task = new OcrTask();
        task.listener = new OcrTask.Callback() {
            @Override
            public String recognize(String text) {
                PDFBoxResourceLoader.init(activity.getApplicationContext());
                return null;
            }

            @Override
            public void onResult(String text) {
                final Intent intent = new Intent(activity, Home.class);
                long timePassed = System.currentTimeMillis() - activity.startTime;
                // If 900 ms have passed, remainingTime is 1600 and Home opens after that delay; at
                // 2500 ms or more it opens at once.
                long remainingTime = 2500 - timePassed;
                // Keep the splash screen up for at least 2.5 seconds
                if (timePassed < 2500) {
                    // The no-argument Handler binds to the calling thread's Looper, so the delayed
                    // start runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }, remainingTime);
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onStart() {

            }
        };
        // The task gets no arguments; recognize ignores its text parameter.
        task.execute(new String[0]);
    }

    public StartupInitializer(MainActivity activity) {
        this.activity = activity;
    }
}
