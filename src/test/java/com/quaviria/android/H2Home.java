package com.quaviria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrino.ui.radialmenu.RadialMenuView;
import com.quaviria.android.activites.PreviewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers for the home-screen and personalize tests: start activities the way the app starts
 * them, wait for loaders and animations, and tap the wheel.
 */
public final class H2Home {

    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void setUp() {
        shadowOf(app()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Destroys what was started, so the fragments leave the event bus. */
    public void tearDown() {
        for (ActivityController<?> c : mControllers) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // already torn down by the screen itself
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        settle();
        return c.get();
    }

    public PreviewActivity startPreview(Intent intent) throws Exception {
        return start(PreviewActivity.class, intent == null ? new Intent(app(), PreviewActivity.class) : intent);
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

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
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
}
