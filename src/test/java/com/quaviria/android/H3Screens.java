package com.quaviria.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quaviria.android.activites.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Helpers for the week and video tests: open a content screen as openInContent does, wait while
 * Volley's threads deliver, and run the REST stand-in (stubs/rest) for a test class.
 */
public final class H3Screens {

    private static final File PID = new File(System.getProperty("java.io.tmpdir"), "rest-stub-h3-test.pid");

    private H3Screens() {
    }

    public static ActivityController<ContentActivity> openContent(String key) {
        Bundle args = new Bundle();
        args.putString(ContentActivity.KEY_FRAGMENT_KEY, key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra(Intent.EXTRA_INTENT, args);
        ActivityController<ContentActivity> c = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        idle();
        return c;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts stubs/rest unless it already answers; stopRest ends only a server started here. */
    public static void startRest() throws Exception {
        Files.deleteIfExists(PID.toPath());
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/rest/start.sh").inheritIO();
        pb.environment().put("REST_STUB_PID", PID.getAbsolutePath());
        if (pb.start().waitFor() != 0) {
            throw new AssertionError("REST stand-in did not start");
        }
    }

    public static void stopRest() throws Exception {
        if (PID.exists()) {
            long pid = Long.parseLong(new String(Files.readAllBytes(PID.toPath())).trim());
            ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
            Files.delete(PID.toPath());
        }
    }
}
