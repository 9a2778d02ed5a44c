package com.quaviria.android.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quaviria.android.activites.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the classes and expert-FAQ tests: the REST stand-in, opening a screen, waiting. */
final class ClassFaqTestSupport {

    /** PID file of a stand-in these tests started themselves (one already running is left alone). */
    private static final String PID_FILE = "/tmp/rest-stub-h4-tests.pid";

    private static final List<ActivityController<ContentActivity>> OPENED = new ArrayList<>();

    private ClassFaqTestSupport() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        return app;
    }

    static void startRestStandIn() throws Exception {
        if (restUp()) {
            return;
        }
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/rest/start.sh").inheritIO();
        pb.environment().put("REST_STUB_PID", PID_FILE);
        assertTrue("REST stand-in started", pb.start().waitFor() == 0 && restUp());
    }

    static void stopRestStandIn() throws Exception {
        if (new File(PID_FILE).exists()) {
            ProcessBuilder pb = new ProcessBuilder("bash", "stubs/rest/stop.sh").inheritIO();
            pb.environment().put("REST_STUB_PID", PID_FILE);
            pb.start().waitFor();
        }
    }

    private static boolean restUp() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/health").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the content screen with the given wheel key, as the home screen does. */
    static ContentActivity open(String key) {
        Bundle b = new Bundle();
        b.putString("itemToShow", key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra(Intent.EXTRA_INTENT, b);
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the screens a test opened, so their fragments leave the event bus. */
    static void closeAll() {
        List<ActivityController<ContentActivity>> opened = new ArrayList<>(OPENED);
        OPENED.clear();
        for (ActivityController<ContentActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loaders and network answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
