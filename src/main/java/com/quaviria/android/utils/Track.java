package com.quaviria.android.utils;

import java.util.Map;

import android.app.Activity;
import android.content.Context;

import com.galrino.Logger;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.billing.BillingHelper;

/**
 * Analytics: screens, events, sessions and user details. No analytics service is linked into this
 * build, so every call is written to the log under the tag "Track".
 */
public class Track {

	private static final String TAG = "Track";

	private static void log(String kind, String fmt, Object... args) {
		Logger.d(TAG, kind + ": " + fmt, args);
	}

	// ------------------------------------------------------------ screens and events

	public static void trackScreen(Context ctx, String screen) {
		log("screen", "%s", screen);
	}

	public static void trackEvent(Context ctx, String category, String action, String label, long value) {
		log("event", "%s/%s/%s/%d", category, action, label, value);
	}

	/** The label gets the selected week appended. */
	public static void trackEventWithWeekNumber(Context ctx, String category, String action, String label) {
		trackEventWithWeekNumber(ctx, category, action, label, false);
	}

	/**
	 * @param withBrand also tag the event with the brand id
	 */
	public static void trackEventWithWeekNumber(Context ctx, String category, String action, String label,
			boolean withBrand) {
		long week = Utils.getWeekNumber(ctx);
		String fullLabel = label + week;
		if (withBrand) {
			fullLabel += " brand " + ((WeeksApp) WeeksApp.getContext()).getBrandId();
		}
		trackEvent(ctx, category, action, fullLabel, week);
	}

	public static void trackBrandIdAsCustomVariable(Context ctx) {
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		log("custom variable", "brand=%d type=%s", app.getBrandId(), app.getAppType());
	}

	public static void trackSession(Context ctx, String language, int week) {
		log("session", "language=%s week=%d", language, week);
	}

	public static void trackTiming(Context ctx, long millis, String name, String label, String category) {
		log("timing", "%s/%s/%s %d ms", category, name, label, millis);
	}

	public static void trackPurchace(Context ctx, BillingHelper.MemberPlanEnum plan) {
		log("purchase", "%s", plan);
	}

	// ------------------------------------------------------------ product events

	public static void trackMixPanelEvent(Context ctx, String event, Map<String, ?> props) {
		log("product event", "%s %s", event, props);
	}

	public static void trackMixPanelEventAsSuperProperty(Context ctx, String event, Map<String, ?> props,
			boolean once) {
		log("product event (super)", "%s %s once=%s", event, props, once);
	}

	public static void addMixPanelUserProperty(Context ctx, Map<String, ?> props) {
		log("user property", "%s", props);
	}

	public static void flushMixPanel(Context ctx) {
		log("flush", "");
	}

	/** @return the screen name reported for a wheel/fragment key */
	public static String getMixPanelScreenName(String key) {
		if (key == null) {
			return "";
		}
		return key.replace('-', ' ').replace('_', ' ');
	}

	// ------------------------------------------------------------ engagement

	public static void logAppboyEvent(Context ctx, String event) {
		log("engagement", "%s", event);
	}

	public static void logAppboyEventWithScreen(Context ctx, String screen, String event) {
		log("engagement", "%s-%s", screen, event);
	}

	public static void openAppboySession(Activity activity) {
		log("engagement session", "open %s", activity.getClass().getSimpleName());
	}

	public static void closeAppboySession(Activity activity) {
		log("engagement session", "close %s", activity.getClass().getSimpleName());
	}

	public static void setAppboyUserId(Context ctx, String userId) {
		log("engagement user", "%s", userId);
	}

	public static void setAppboyUserDetails(Context ctx, String name, String email, long dueDate) {
		log("engagement user", "name=%s due=%d", name, dueDate);
	}
}
