package com.quaviria.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;

import com.galrino.Logger;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.events.WeekChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Small helpers shared by the screens and the data layer.
 */
public class Utils {

	private static final String LOG_TAG = "Utils";
	private static final String PREF_DEVICE_ID = "device_id";

	public static boolean internetConnectionAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return Configuration.ORIENTATION_LANDSCAPE for devices whose natural orientation is
	 *         landscape (most tablets), otherwise ORIENTATION_PORTRAIT
	 */
	public static int getDeviceDefaultOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int orientation = activity.getResources().getConfiguration().orientation;
		boolean natural = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
		if ((natural && orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| (!natural && orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
	}

	/** Stores the week the screens show (app.selected_week). */
	public static void updateWeekInDB(Context ctx, int week) {
		ContentValues cv = new ContentValues();
		cv.put(Contract.App.SELECTED_WEEK, week);
		ctx.getContentResolver().update(Contract.App.CONTENT_URI, cv, null, null);
		EventBus.getDefault().post(new WeekChangedEvent(week));
	}

	/** @return the selected week, or the due date's week when none is selected */
	public static long getWeekNumber(Context ctx) {
		long week = 0;
		Cursor c = ctx.getContentResolver().query(Contract.App.CONTENT_URI, new String[] { Contract.App.SELECTED_WEEK },
				null, null, null);
		if (c != null) {
			if (c.moveToFirst() && !c.isNull(0)) {
				week = c.getLong(0);
			}
			c.close();
		}
		if (week <= 0) {
			week = DueDateHelper.currentWeekForSelection(ctx);
		}
		return week;
	}

	/** @return 1, 2 or 3 for the trimester the week falls in */
	public static int getTrimester(long week) {
		if (week <= 13) {
			return 1;
		} else if (week <= 27) {
			return 2;
		}
		return 3;
	}

	public static void updateSharedCounter(Context ctx, String key, int value) {
		SharedPreferences sp = ctx.getSharedPreferences(WeeksApp.PREFS, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/** Opens an e-mail to the brand's clinical address. */
	public static void openFeedbackEmails(Activity activity) {
		WeeksApp app = (WeeksApp) activity.getApplication();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", app.getBrandEmail(), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, app.getBrandName());
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "no e-mail app", e);
		}
	}

	public static boolean isValidEmailAddress(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static void hideKeyboard(Context ctx, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static float convertDpToPixel(float dp, Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	/** Copies everything; the streams are left open. */
	public static void copyInStreamToOutStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}

	/** @return count distinct positions in [0, size), in random order */
	public static List<Integer> generateRandomPositions(int size, int count) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			all.add(i);
		}
		Collections.shuffle(all);
		return new ArrayList<Integer>(all.subList(0, Math.max(0, Math.min(count, size))));
	}

	/** @return the image at a content, file or http URL, null when it can't be read */
	public static Bitmap getBitmapFromUrl(Context ctx, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		InputStream in = null;
		try {
			Uri uri = Uri.parse(url);
			if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				in = new URL(url).openStream();
			} else {
				in = ctx.getContentResolver().openInputStream(uri);
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to load image %s", e, url);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** @return the text of the file, "" when it can't be read */
	public static String getHtmlContentFromFile(Context ctx, Uri uri) {
		InputStream in = null;
		try {
			in = ctx.getContentResolver().openInputStream(uri);
			return readAll(in);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to read %s", e, uri);
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	public static String readRawTextFile(Context ctx, int resId) {
		InputStream in = null;
		try {
			in = ctx.getResources().openRawResource(resId);
			return readAll(in);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to read raw resource %d", e, resId);
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * @return the platform's ANDROID_ID, or an id made once and kept in the app's preferences
	 */
	public static String getDeviceID(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = ctx.getSharedPreferences(WeeksApp.PREFS, Context.MODE_PRIVATE);
			id = sp.getString(PREF_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString(PREF_DEVICE_ID, id).commit();
			}
		}
		return id;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyInStreamToOutStream(in, out);
		return out.toString("UTF-8");
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
