/*
 * Syncs enabled home shop promotion files from Parse. run queries "homeShopPromo" for objects with
 * "changed" set to true and a file in the column for this device type. It deletes local promotions
 * missing from that result. For each object whose shop theme's Theme matches the user's theme, it
 * downloads the file and hands the stream to ShopPromotionProcessor. A ParseException from the
 * query or fetch is logged and rethrown as ParseServiceException, and the URL and stream helpers
 * wrap their failures the same way.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Syncs the home shop promotion files of the user's theme from Parse.com into the local database.
 */
public class ShopPromotionHttp implements ParseDotComService.Action {

	public static final String LOG_TAG = ShopPromotionHttp.class.getCanonicalName();

//	All const values that are related to Parse.com

	static final String TABLE = "homeShopPromo"; //gives us the table name!

	static final String SHOP_THEME_COLUMN_THEME = "shopTheme";

	static final String THEME_COLUMN = "Theme";

	static final String COLUMN_FILE = "htmlFile";

	static final String COLUMN_FILE_TABLET = "htmlTabletFile";

	/**
	 * Objects are selected by this column being true.
	 */
	static final String COLUMN_ENABLED = "changed";

	@Override
	public void run(ContentResolver resolver) throws ParseDotComService.ParseServiceException {
		try {
			// fetch the list of all enabled files
			String file;
			// Tablets read htmlTabletFile and phones read htmlFile; the same column both filters
			// the query and picks the file to download.
			if(WeeksApp.isTablet()) file = COLUMN_FILE_TABLET;
			else file = COLUMN_FILE;
			
			Logger.d(LOG_TAG, "fetching list of item at %s with value true @ column %s and %s is not null", TABLE, COLUMN_ENABLED, file);
			List<ParseObject> fileList = new ParseQuery<ParseObject>(TABLE).whereEqualTo(COLUMN_ENABLED, true).whereExists(file).find();
			ShopPromotionProcessor processor = new ShopPromotionProcessor();
			
			Logger.d(LOG_TAG, "start processing %d items", fileList.size());
			
			// delete items that were removed from server
			Logger.d(LOG_TAG, "delete items that were removed from server");
			
			// Every fetched id, taken before the theme filter below, is passed to deleteItems.
			String[] ids = new String[fileList.size()];
			
			for (int i = 0; i < ids.length; i++) {
				ids[i] = fileList.get(i).getObjectId();
			}
			
			processor.deleteItems(ids, resolver);
				
			// write new files
			Logger.d(LOG_TAG, "write new files");
			String theme = DBHelper.getUserThemeId(resolver); // Retrieve theme ID from DB

			// force becomes true when the local promotions table has at least one row, or when the
			// query returns null. With force set, each matching item is downloaded without
			// checking its modification date.
			boolean force = true;
			Cursor c = resolver.query(Contract.ShopPromotions.URI, new String[]{ "_id" }, null, null, null);

			if(c != null) {
				force = c.getCount() > 0;	
				c.close();
			}
			
			for (ParseObject o : fileList) {

				ParseObject shopParseObject = o.getParseObject(SHOP_THEME_COLUMN_THEME); //Uses the column of the theme from Parse.com
				// Objects without a shop theme are skipped.
				if (shopParseObject == null) continue;
				// fetch is a network call per object, and a ParseException here ends the whole run
				// through the catch below.
				shopParseObject = shopParseObject.fetch(); //fetches the full shop theme object of the line we're inspecting
				ParseObject themeParseObject = shopParseObject.getParseObject(THEME_COLUMN);

				if (themeParseObject != null && theme.equals(themeParseObject.getObjectId())) {
					// file not up to date, download a new copy
					if(force || itemHasChanged(o, resolver)) {			
						// stream file contents
						InputStream is = openFileStream(getFileUrl(o.getParseFile(file)));
	
						processor.writeFile(o, is, resolver);
					}
				}				
			}
			
			Logger.d(LOG_TAG, "done");
			
		} catch (ParseException ex) {
			Logger.e(LOG_TAG, "failed during fetch from parse", ex);
			throw new ParseDotComService.ParseServiceException(ex);
		}
	}

	private boolean itemHasChanged(ParseObject o, ContentResolver db) {
		// True unless a promotion row matches both the id and the exact updatedAt milliseconds, or
		// the query returns null.
		String objectId = o.getObjectId();
		long modifiedTime = o.getUpdatedAt().getTime();

		Cursor c = db.query(
				Contract.ShopPromotions.URI,
				new String[]{"_id"},
				String.format("%s = ? AND %s = ?", "_id", "parse_modified_date"),
				new String[] {objectId, Long.toString(modifiedTime)},
				null);

		boolean res = true;

		if (c != null) {
			int match = c.getCount();

			Logger.v(LOG_TAG, "found %d matches for item %s, modified %d", match, objectId, modifiedTime);

			res = match == 0;

			c.close();
		}

		return res;
	}

	private URL getFileUrl(ParseFile f) throws ParseDotComService.ParseServiceException {
		try {
			String url = f.getUrl();
			Logger.v(LOG_TAG, "file url %s", url);
			return new URL(url);
		} catch (Exception ex) {
			Logger.e(LOG_TAG, "bad/no file url", ex);
			throw new ParseDotComService.ParseServiceException(ex, false, true, false, true);
		}
	}

	private InputStream openFileStream(URL url) throws ParseDotComService.ParseServiceException {
		try {
			return url.openStream();
		} catch (IOException ex) {
			Log.e(LOG_TAG, "failed to open file", ex);
			throw new ParseDotComService.ParseServiceException(ex, false, true, false, false);
		}
	}

	@Override
	public void postMethod() {
		// do nothing
	}
}
