import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does, with Robolectric as the device: the Application from
 * the manifest, the MAIN/LAUNCHER activity, then every activity and service the app starts in
 * turn, with the main looper idled and the clock moved on so the app's own delays run. At the end
 * it prints the activity on screen with its visible texts (and the page a WebView was given) and
 * writes screen.png into the build directory.
 *
 * Not a test (surefire's default includes skip it): run with {@code mvn -q test -Dtest=Launch}.
 * System properties: {@code launch.data} a URI to open instead (a VIEW intent, resolved through the
 * manifest's filters, like am start -a VIEW -d);
 * {@code launch.taps} a comma-separated list of button texts the user taps, in order, when they
 * appear on screen (e.g. -Dlaunch.taps=Close).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static final long REAL_LIMIT_MS = 90_000;
    private static final long SETTLE_REAL_MS = 8_000;
    private static final long SETTLE_VIRTUAL_MS = 10_000;

    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();

        // Install-time part of the device: requested permissions granted, location on.
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A data URI is sent the way a link is opened (VIEW), else the launcher's MAIN/LAUNCHER.
        String data = System.getProperty("launch.data");
        Intent launch = data != null && !data.isEmpty()
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE)
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo ri = pm.resolveActivity(launch, 0);
        if (ri == null) {
            List<ResolveInfo> all = pm.queryIntentActivities(launch, 0);
            ri = all.isEmpty() ? null : all.get(0);
        }
        if (ri == null) {
            throw new IllegalStateException("no activity in the manifest handles " + launch);
        }
        launch.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        LinkedList<String> taps = new LinkedList<>();
        String tapProp = System.getProperty("launch.taps");
        if (tapProp != null && !tapProp.trim().isEmpty()) {
            taps.addAll(Arrays.asList(tapProp.split(",")));
        }

        List<String> trail = new ArrayList<>();
        ActivityController<? extends Activity> controller = start(launch, trail, null);
        Activity current = controller.get();

        long realStart = System.currentTimeMillis();
        long lastChangeReal = realStart;
        long virtualSinceChange = 0;
        while (System.currentTimeMillis() - realStart < REAL_LIMIT_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            virtualSinceChange += 100;
            runStartedServices(app);

            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                controller = start(next, trail, controller);
                current = controller.get();
                lastChangeReal = System.currentTimeMillis();
                virtualSinceChange = 0;
                continue;
            }
            if (!taps.isEmpty() && tap(current, taps.peek())) {
                System.out.println("LAUNCH tapped \"" + taps.poll() + "\"");
                lastChangeReal = System.currentTimeMillis();
                virtualSinceChange = 0;
                continue;
            }
            if (virtualSinceChange >= SETTLE_VIRTUAL_MS && System.currentTimeMillis() - lastChangeReal >= SETTLE_REAL_MS) {
                break;
            }
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("LAUNCH trail: " + String.join(" -> ", trail));
        System.out.println("LAUNCH on screen: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        List<View> roots = roots(current);
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            visibleTexts(root, texts);
            System.out.println("LAUNCH " + (root == roots.get(0) ? "window" : "dialog") + " texts: " + texts);
        }
        File out = new File(buildDir(), "screen.png");
        writePng(roots, out);
        System.out.println("LAUNCH screen: " + out.getAbsolutePath());
    }

    /**
     * Starts the activity over the previous one, which is paused, then stopped, and destroyed if
     * it finished, as the system would.
     */
    private ActivityController<? extends Activity> start(Intent intent, List<String> trail,
            ActivityController<? extends Activity> previous) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        trail.add(cls.getSimpleName());
        System.out.println("LAUNCH start " + cls.getName() + " " + intent);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return c;
    }

    /** Starts what the app asked for with startService, as the system would. */
    private void runStartedServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> c = services.get(cls);
            if (c == null || shadowOf(c.get()).isStoppedBySelf()) {
                if (c != null) {
                    c.destroy();
                }
                c = Robolectric.buildService(cls, intent).create();
                services.put(cls, c);
            }
            System.out.println("LAUNCH service " + cls.getSimpleName() + " " + intent.getAction());
            c.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Taps the shown clickable view whose text equals label (ignoring case). */
    private boolean tap(Activity activity, String label) {
        List<View> roots = roots(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), label.trim());
            if (v != null) {
                v.performClick();
                return true;
            }
        }
        return false;
    }

    private View find(View v, String label) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().trim().equalsIgnoreCase(label)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The activity's window, then each dialog showing over it. */
    private List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private void visibleTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            Rect r = new Rect();
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0 && v.getGlobalVisibleRect(r)) {
                texts.add(t.toString());
            }
        }
        // Robolectric's WebView draws nothing: name the page it was given instead.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            texts.add("web page " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                visibleTexts(g.getChildAt(i), texts);
            }
        }
    }

    private void writePng(List<View> roots, File out) throws Exception {
        View main = roots.get(0);
        int w = Math.max(1, main.getWidth());
        int h = Math.max(1, main.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        main.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            if (dialog.getWidth() == 0 || dialog.getHeight() == 0) {
                continue;
            }
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            int save = canvas.save();
            canvas.translate(Math.max(0, (w - dialog.getWidth()) / 2f), Math.max(0, (h - dialog.getHeight()) / 2f));
            dialog.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    /** The Maven build directory: where the build's test_config.properties puts the resource apk. */
    private static File buildDir() throws Exception {
        Properties p = new Properties();
        try (InputStream in = Launch.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return new File(p.getProperty("android_resource_apk")).getParentFile();
    }
}
