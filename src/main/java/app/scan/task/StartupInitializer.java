package app.scan.task;

import a.g.b.b.a.p;
import a.g.b.b.h.a.vm2;

import android.content.Intent;
import android.os.Handler;

import app.scan.task2.OcrTask;

import com.scanlibrary.activity.Home;
import com.scanlibrary.activity.MainActivity;
import com.solutioncat.docscanner.R;
import com.tom_roush.pdfbox.util.PDFBoxResourceLoader;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class StartupInitializer implements a.g.b.b.a.w.c_2 {
    public final MainActivity activity;

    @Override
    public final void a(a.g.b.b.a.w.b status) {
        String[] testDevices = activity.getResources().getStringArray(R.array.test_devices);

        ArrayList deviceIds = CollectionsKt.arrayListOf(new String[]{"B3EEABB8EE11C2BE770B684D95219ECB"});
        CollectionsKt.addAll(deviceIds, testDevices);

        ArrayList testDevicesList = new ArrayList<>();
        testDevicesList.clear();
        testDevicesList.addAll(deviceIds);
        p configuration = new p(-1, -1, null, testDevicesList, null);
        vm2 instance = vm2.e();
        a.g.b.b.d.n.r.b(true, "Null passed to setRequestConfiguration.");
        synchronized (instance.b) {
            p lastConfiguration = instance.g;
            instance.g = configuration;
            if (instance.c != null) {
                Objects.requireNonNull(lastConfiguration);
            }
        }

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
                long remainingTime = 2500 - timePassed;
                // Keep the splash screen up for at least 2.5 seconds
                if (timePassed < 2500) {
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
        task.execute(new String[0]);
    }

    public StartupInitializer(MainActivity activity) {
        this.activity = activity;
    }
}
