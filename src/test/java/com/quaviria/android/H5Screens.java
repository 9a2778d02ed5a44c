package com.quaviria.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.quaviria.android.activites.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers for the toolbox, wizard and album tests: open a content screen the way the app
 * does, wait for background work, and run the REST stand-in while a test needs it.
 */
public final class H5Screens {

    private H5Screens() {
    }

    /** Starts ContentActivity showing the screen of the given key, as openInContent does. */
    public static ActivityController<ContentActivity> openContent(String key) {
        Bundle args = new Bundle();
        args.putString(ContentActivity.KEY_FRAGMENT_KEY, key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra(Intent.EXTRA_INTENT, args);
        ActivityController<ContentActivity> c = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        idle();
        return c;
    }

    public static Fragment current(ContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getCurrentFragmentKey());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads deliver meanwhile). */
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

    /** Collects what EventBus subscribers throw (EventBus logs and swallows it otherwise). */
    public static class SubscriberFailures {
        public final List<Throwable> thrown = new ArrayList<Throwable>();

        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    /** Keeps only what subscribers of one class throw: screens that earlier tests left registered may throw too. */
    public static class SubscriberFailuresOf extends SubscriberFailures {
        private final Class<?> subscriber;

        public SubscriberFailuresOf(Class<?> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onEvent(SubscriberExceptionEvent event) {
            if (subscriber.isInstance(event.causingSubscriber)) {
                super.onEvent(event);
            }
        }
    }

    public static SubscriberFailures watchSubscribers(Class<?> subscriber) {
        SubscriberFailures failures = new SubscriberFailuresOf(subscriber);
        EventBus.getDefault().register(failures);
        return failures;
    }

    public static SubscriberFailures watchSubscribers() {
        SubscriberFailures failures = new SubscriberFailures();
        EventBus.getDefault().register(failures);
        return failures;
    }

    private static final File PID = new File(System.getProperty("java.io.tmpdir"), "rest-stub-h5-test.pid");

    /** Starts stubs/rest unless it already answers; stop() ends only a server started here. */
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
