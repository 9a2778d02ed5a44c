package com.quaviria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.location.provider.IGeocodeCallback;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.galrino.ui.radialmenu.RadialMenuView;
import com.parse.Parse;
import com.parse.ParseTestAccess;
import com.quaviria.android.activites.ChooseCountryActivity;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: start screens the way the app starts them and close them again, wait while
 * loaders, Volley and the servers answer on other threads, tap the wheel, run the REST stand-in
 * (stubs/rest) for a test class, connect Parse, and write the rows the sync would write.
 */
public final class AppTestSupport {

    public static final String[] ONLINE = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
    public static final String[] ONLINE_AND_LOCATION = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    /** PID file of a stand-in these tests started themselves (one already running is left alone). */
    private static final String REST_PID = new File(System.getProperty("java.io.tmpdir"), "rest-stub-tests.pid").getPath();

    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    private static Object sLocationService;

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static WeeksApp weeksApp() {
        return (WeeksApp) RuntimeEnvironment.getApplication();
    }

    /** Grants the given permissions and drops sticky events an earlier test left. */
    public static Application setUp(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
        EventBus.getDefault().removeAllStickyEvents();
        return app();
    }

    /** Closes what was started, so its fragments leave the event bus, and drops sticky events. */
    public static void tearDown() {
        closeAll();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Destroys the screens started so far (a screen that finished itself may be torn down already). */
    public static void closeAll() {
        List<ActivityController<?>> started = new ArrayList<ActivityController<?>>(STARTED);
        STARTED.clear();
        for (ActivityController<?> c : started) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // already torn down by the screen itself
            }
        }
    }

    /** Starts the activity (with its plain intent where intent is null); tearDown closes it. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app(), cls) : intent).setup();
        STARTED.add(c);
        idle();
        return c.get();
    }

    /** Recreates a started screen, as a configuration change does; gives the new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<?> c = controller(activity).recreate();
        idle();
        return (T) c.get();
    }

    /** The controller of a screen started here, to move it through its lifecycle. */
    public static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : STARTED) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Starts the activity and lets its loaders and animations finish. */
    public static <T extends Activity> T startSettled(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = start(cls, intent);
        settle();
        return activity;
    }

    public static PreviewActivity startPreview(Intent intent) throws InterruptedException {
        return startSettled(PreviewActivity.class, intent);
    }

    /**
     * Opens a link the way the system does: a VIEW intent to the launcher activity (country and
     * brand already known, location on), then each screen it starts, up to the content screen.
     */
    public static ContentActivity launchLink(String uri) throws Exception {
        weeksApp().setCountry(WeeksApp.CountryEnum.INTERNATIONAL);
        weeksApp().setAppType("Generic");
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app(), ChooseCountryActivity.class);
        Activity current = startSettled(ChooseCountryActivity.class, link);
        while (!(current instanceof ContentActivity)) {
            final Activity from = current;
            final Intent[] next = new Intent[1];
            waitFor("the screen after " + from.getClass().getSimpleName(), () -> {
                settle();
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            });
            current = startSettled(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        }
        return (ContentActivity) current;
    }

    /** The intent that opens the content screen with the given key, as openInContent does. */
    public static Intent contentIntent(String key) {
        Bundle args = new Bundle();
        args.putString(ContentActivity.KEY_FRAGMENT_KEY, key);
        return new Intent(app(), ContentActivity.class).putExtra(Intent.EXTRA_INTENT, args);
    }

    /** Opens the content screen with the given key, as the home screen does. */
    public static ContentActivity openInContent(String key) {
        return start(ContentActivity.class, contentIntent(key));
    }

    public static Fragment current(ContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getCurrentFragmentKey());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets loaders (background threads) and short animations finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(20);
        }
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

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Taps the middle of the wheel slice named key (the wheel's top slice is the current one). */
    public static void tapWheel(RadialMenuView wheel, String current, String key) throws Exception {
        int n = 0, cur = 0, target = 0;
        for (; n < 16; n++) {
            try {
                String name = wheel.getMenuItem(n).getName();
                if (name.equals(current)) {
                    cur = n;
                }
                if (name.equals(key)) {
                    target = n;
                }
            } catch (IndexOutOfBoundsException e) {
                break;
            }
        }
        double angle = Math.toRadians(-90 + (target - cur) * 360.0 / n);
        float mid = wheel.getInnerRadius() * 1.75f;
        float x = wheel.getWidth() / 2f + (float) (mid * Math.cos(angle));
        float y = wheel.getHeight() / 2f + (float) (mid * Math.sin(angle));
        touch(wheel, x, y);
    }

    public static void touch(View v, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Collects what subscribers of one class throw (EventBus logs and swallows it otherwise). */
    public static class SubscriberFailures {
        private final Class<?> subscriber;
        private final List<Throwable> thrown = new ArrayList<Throwable>();

        SubscriberFailures(Class<?> subscriber) {
            this.subscriber = subscriber;
        }

        public void onEvent(SubscriberExceptionEvent event) {
            // screens that earlier tests left registered may throw too
            if (subscriber.isInstance(event.causingSubscriber)) {
                thrown.add(event.throwable);
            }
        }
    }

    /** Posts the event and fails if a subscriber of the given class throws on it. */
    public static void postWithoutFailureIn(Class<?> subscriber, Object event) {
        SubscriberFailures failures = new SubscriberFailures(subscriber);
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(failures);
        assertEquals(failures.thrown.toString(), 0, failures.thrown.size());
    }

    /**
     * Runs stubs/rest for a test class (as a @ClassRule) unless it already answers; stops only a
     * server started here.
     */
    public static ExternalResource restStandIn() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                Files.deleteIfExists(new File(REST_PID).toPath());
                if (runRest("start.sh") != 0) {
                    throw new AssertionError("REST stand-in did not start");
                }
            }

            @Override
            protected void after() {
                try {
                    if (new File(REST_PID).exists()) {
                        runRest("stop.sh");
                    }
                } catch (Exception e) {
                    throw new AssertionError("REST stand-in not stopped", e);
                }
            }
        };
    }

    private static int runRest(String script) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/rest/" + script).inheritIO();
        pb.environment().put("REST_STUB_PID", REST_PID);
        return pb.start().waitFor();
    }

    /** Forgets an earlier test's Parse set-up and connects Parse to the given server. */
    public static void connectParse(String server) {
        ParseTestAccess.reset();
        Parse.initialize(new Parse.Configuration.Builder(app())
                .applicationId(app().getString(R.string.parse_application_id))
                .clientKey(app().getString(R.string.parse_client_key))
                .server(server)
                .build());
    }

    /** One column of the user row. */
    public static String userColumn(String column) {
        Cursor c = app().getContentResolver().query(Contract.User.CONTENT_URI, new String[] { column }, null, null, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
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
