/*
 * Reads single values and rows from the app's content provider and local tables, through either a
 * ContentResolver or a Cursor the caller supplies. Each query method asks for one column, reads
 * only the first row, closes its cursor in a finally block, and returns null when no row matches
 * or any exception is thrown. getSplashImageUri chains two lookups: it takes the theme id stored
 * on the user row, then reads that theme's splash screen value. getThemeId adds a fallback to the
 * theme named International.
 */
package com.quaviria.android.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class DBHelper {

	/**
	 * Builds the plan from the first row only, and each integer flag column becomes true only when
	 * it is exactly 1, so 0 or 2 give false. The cursor is closed here whenever it is non-null,
	 * even when it has no rows, so callers must not reuse it. A null or empty cursor returns null.
	 */
	public static PremiumObject getPremiumObject(Cursor c) {
		PremiumObject ans = null;
		if(c != null) {
			if(c.moveToFirst()) {
				String objectId = c.getString(c.getColumnIndex("objectId"));
				String planName = c.getString(c.getColumnIndex("planName"));
				int planId = c.getInt(c.getColumnIndex("planID"));
				int duration = c.getInt(c.getColumnIndex("planDuration"));
				int video40Weeks = c.getInt(c.getColumnIndex("video40weeks"));
				int video3DWeeks = c.getInt(c.getColumnIndex("video3DMovies"));
				int trimesterVideo = c.getInt(c.getColumnIndex("trimesterVideo"));
				int userBlogs = c.getInt(c.getColumnIndex("userBlog"));
				int displayAds = c.getInt(c.getColumnIndex("displayAds"));
				boolean mDisplayAds = (displayAds == 1)? true: false;
				int displayVideoAds = c.getInt(c.getColumnIndex("displayVideoAds"));
				boolean mDisplayVideoAds = (displayVideoAds == 1)? true: false;
				int displaySplashScreen = c.getInt(c.getColumnIndex("displaySplashScreenExit"));
				boolean mDisplaySplash = (displaySplashScreen == 1)? true: false;
				ans = new PremiumObject(objectId, planName, planId, duration, video40Weeks, video3DWeeks, trimesterVideo, userBlogs, mDisplayAds, mDisplayVideoAds, mDisplaySplash);
			}
			c.close();
		}
		return ans;
	}

	public static String getUserThemeId(ContentResolver resolver ) {
		return getUserStringProperty(resolver, "theme");
	}

	public static String getUserStringProperty(ContentResolver resolver, String Column) {
		Cursor c = null;
		String ans = null;
		try {
			// No selection is passed, so this reads the named column from whichever user row comes
			// first; DBOpenHelper seeds exactly one user row.
			c = resolver.query(Contract.User.CONTENT_URI, new String[] {Column}, null, null, null);
			if(c != null && c.moveToFirst()) {
				if(c.getString(0) != null) {
					ans = c.getString(0);
				}
			}
		} catch(Exception e) {
			
		}
		finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
		}
		return ans;
	}

	public static String getThemeId(ContentResolver resolver, String country) {
		String ans = getThemeIdHelper(resolver, country);
		// Example: for a country with no theme row, the first lookup returns null and the theme
		// named International is tried instead; if that theme is also missing, the result stays
		// null.
		if(ans == null) ans = getThemeIdHelper(resolver, "International");
		return ans;
	}
	
	private static String getThemeIdHelper(ContentResolver resolver, String country) {
		Cursor c = null;
		String ans = null;
		try {
			// Compares the given string against themeName, not against any country column, and
			// returns the objectId of the first match.
			c = resolver.query(Contract.Theme.URI, new String[] {"objectId"}, "themeName=?", new String[] {country}, null);
			if(c != null && c.moveToFirst()) {
				ans = c.getString(0);
			}
		} catch(Exception e) {
			
		}
		finally {
			if(c != null && !c.isClosed()) c.close();
		}
		return ans;
	}
	
	public static String getSplashImageUri(ContentResolver resolver) {
		String themeId = DBHelper.getUserThemeId(resolver);
		String uri = null;
		Cursor c = null;
		try {
			// themeId comes from the user row's theme column; when it is null or matches no theme,
			// the query either finds no row or throws, and both cases return null.
			c = resolver.query(Contract.Theme.URI, new String[] {"splashScreen"}, "objectId=?", new String[] {themeId}, null);
			if(c != null && c.moveToFirst()) {
				uri = c.getString(0);
			}
		} catch(Exception e) {
			
		}
		finally {
			if(c != null && !c.isClosed()) c.close();
		}
		return uri;
	}
	
	/**
	 * Generic one-column lookup; the caller supplies the filter and sort order, so sortOrder
	 * decides which row is read as the first.
	 */
	public static String getStringFromDB(ContentResolver cResolver, Uri uri, String column, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		String ans = null;
		try {
			c = cResolver.query(uri, new String[]{column}, selection, selectionArgs, sortOrder);
			if(c != null && c.moveToFirst() && c.getString(0) != null) {
				ans = c.getString(0);
			}
		} catch(Exception e) {
			
		}
		finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
		}
		return ans;
	}	
}
