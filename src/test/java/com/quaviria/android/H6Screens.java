package com.quaviria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.IGeocodeCallback;
import android.os.Bundle;
import android.os.Looper;

import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.Contract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Helpers for the near-me, membership and shop tests: the REST stand-in, starting screens the way
 * the app starts them, waiting for answers from other threads, and the rows the sync would write.
 */
public final class H6Screens {

    private static final File PID = new File("/tmp/rest-stub-h6-tests.pid");

    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static WeeksApp weeksApp() {
        return (WeeksApp) RuntimeEnvironment.getApplication();
    }

    public void setUp() {
        shadowOf(app()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Destroys what was started, so its fragments leave the event bus. */
    public void tearDown() {
        for (ActivityController<?> c : mControllers) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // the screen finished itself
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    public <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        idle();
        return c.get();
    }

    /** Opens the content screen with the given key, as the home screen does. */
    public ContentActivity openInContent(String key) {
        Bundle b = new Bundle();
        b.putString("itemToShow", key);
        return start(ContentActivity.class, new Intent(app(), ContentActivity.class).putExtra(Intent.EXTRA_INTENT, b));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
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

    /** A premium plan row as the sync stores it. */
    public static void addPremium(String objectId, int planId, boolean displayAds) {
        ContentValues cv = new ContentValues();
        cv.put("_id", objectId);
        cv.put("objectId", objectId);
        cv.put("planName", "plan " + planId);
        cv.put("planID", planId);
        cv.put("displayAds", displayAds ? 1 : 0);
        app().getContentResolver().insert(Contract.Premium.URI, cv);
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

    private static Object sLocationService;

    /**
     * Answers the platform geocoder's look-ups by name with these addresses, as a device's geocode
     * service would (under Robolectric, Geocoder.getFromLocationName waits 15 s and fails);
     * restoreGeocoder puts the original service back.
     */
    public static void geocodeTo(final Address... addresses) {
        Map<String, Object> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        if (sLocationService == null) {
            sLocationService = services.get(Context.LOCATION_SERVICE);
        }
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
                        new Class<?>[] { ILocationManager.class }, (proxy, method, args) -> {
                            if (method.getName().equals("forwardGeocode")) {
                                ((IGeocodeCallback) args[1]).onResults(new ArrayList<Address>(Arrays.asList(addresses)));
                            }
                            return null;
                        }));
    }

    public static void restoreGeocoder() {
        if (sLocationService != null) {
            ReflectionHelpers.<Map<String, Object>>getStaticField(ShadowServiceManager.class, "binderServices")
                    .put(Context.LOCATION_SERVICE, sLocationService);
        }
    }

    public static Address address(String line, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }
}
