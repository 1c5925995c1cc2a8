package com.zalsadex.cacrimefinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import servicehost.TrialDataServer;

/** Test helpers: the web service stand-in, the app, its preferences and texts, and waiting for its background calls. */
final class Service {
    private Service() {}

    /**
     * The host the app runs on here: the web service stand-in is up, and the device has no Play
     * store, so the store's billing service can't be bound; as on a device, unbinding a service
     * that was never bound throws.
     */
    static TrialDataServer start() {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        device.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        device.setUnbindServiceShouldThrowIllegalArgument(true);
        try {
            return TrialDataServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the running service has recorded. */
    static List<TrialDataServer.Record> records() {
        try {
            return TrialDataServer.start().records();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<TrialDataServer.Record> recordsOf(String device) {
        return records().stream().filter(r -> r.device.equals(device)).collect(Collectors.toList());
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("CACFPrefs", 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the step while the service takes connections and answers none, as a hung one does, and
     * returns the whole seconds the step held this thread. The service is down afterwards, so the
     * calls still waiting fail.
     */
    static long secondsHeldWhileTheServiceHangs(Runnable step) throws Exception {
        TrialDataServer.stop();
        try (ServerSocket hung = new ServerSocket()) {
            hung.setReuseAddress(true);
            hung.bind(new InetSocketAddress("127.0.0.1", TrialDataServer.PORT));
            long start = System.nanoTime();
            step.run();
            return TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start);
        }
    }

    /** Runs the main looper while the app's calls go on in the background, for up to 10 seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
