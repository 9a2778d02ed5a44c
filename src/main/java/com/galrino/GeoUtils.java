package com.galrino;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device location: a recent last-known fix if there is one, otherwise the first fix
 * that arrives within a timeout. The callbacks run on a background thread.
 */
public class GeoUtils {

	private static final String LOG_TAG = "GeoUtils";

	public interface onApcheeLocationFound {
		/** A last-known fix younger than the given age. */
		void handleApcheeBestLocationFound(Location location);

		/** A fresh fix, or an older last-known one when no fresh fix came in time. */
		void handleApcheeLocationFound(Location location);

		void handleApcheeLocationNotFound();
	}

	/**
	 * @param minTime the largest age (ms) a last-known location may have to be used at once
	 * @param timeout how long (ms) to wait for a fresh fix
	 */
	public static void apcheeGetLocation(Activity activity, final long minTime, final long timeout,
			final onApcheeLocationFound listener) {
		final Context ctx = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Location last = getLastKNownLocation(ctx);
				if (last != null && System.currentTimeMillis() - last.getTime() <= minTime) {
					listener.handleApcheeBestLocationFound(last);
					return;
				}
				Location fresh = waitForFix(ctx, timeout);
				if (fresh != null) {
					listener.handleApcheeLocationFound(fresh);
				} else if (last != null) {
					listener.handleApcheeLocationFound(last);
				} else {
					listener.handleApcheeLocationNotFound();
				}
			}
		}, "GeoUtils").start();
	}

	private static Location waitForFix(Context ctx, long timeout) {
		final LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		final Location[] found = new Location[1];
		final CountDownLatch latch = new CountDownLatch(1);
		LocationListener ll = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				found[0] = location;
				latch.countDown();
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = false;
		for (String provider : lm.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				lm.requestLocationUpdates(provider, 0, 0, ll, Looper.getMainLooper());
				requested = true;
			} catch (Exception e) {
				Logger.w(LOG_TAG, "cannot listen to %s: %s", provider, e);
			}
		}
		if (requested) {
			try {
				latch.await(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			try {
				lm.removeUpdates(ll);
			} catch (Exception e) {
				Logger.w(LOG_TAG, "removeUpdates failed: %s", e);
			}
		}
		return found[0];
	}

	/**
	 * @return the newest last-known location of all providers, or null
	 */
	public static Location getLastKNownLocation(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
				Logger.w(LOG_TAG, "no last location from %s: %s", provider, e);
			}
		}
		return best;
	}
}
