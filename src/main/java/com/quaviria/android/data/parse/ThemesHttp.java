/*
 * Syncs the Theme table on the Parse server into the local Theme table and fetches the splash
 * files for the user's theme. run looks at the local themes first. When rows exist, each one is
 * refreshed from Parse by its objectId and files are fetched for the theme id already stored for
 * the user. When the table is empty, every Parse theme is copied in, a theme id is picked from the
 * user's country and saved on the user rows, and that theme's files are fetched. Files go through
 * handleFiles with a ThemesProcessor, and itemHasChanged compares server and local modification
 * times.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;
import com.quaviria.android.data.parse.ParseDotComService.Action;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.List;

public class ThemesHttp extends BaseFileHttp implements Action {
	public static final String TABLE = "Theme";

	public static final String COLUMN_THEMES_NAME = "themeName";
	public static final String COLUMN_THEMES_REGION_NAME = "regionName";
	public static final String COLUMN_THEMES_LANGUAGES = "languages";
	public static final String COLUMN_THEMES_SPLASH_SCREEN = "splashScreen";
	public static final String COLUMN_THEMES_SPLASH_SCREEN_EXIT = "splashFileExit";
	public static final String COLUMN_THEMES_FACEBOOK_URL = "facebookURL";
	public static final String COLUMN_THEMES_ALLOW_SPONSER = "allowSponsor";
	public static final String COLUMN_THEMES_SHOP_ID = "shopID";
	public static final String COLUMN_OBJECTID = "objectId";

	public static final String LOG_TAG = ThemesHttp.class.getCanonicalName();

	/**
	 * Parse columns that hold files, passed to the base class in the constructor.
	 */
	protected static final String[] FILES_COLUMNS = {
			ThemesHttp.COLUMN_THEMES_SPLASH_SCREEN,
			ThemesHttp.COLUMN_THEMES_SPLASH_SCREEN_EXIT };

	public ThemesHttp() {
		super(ThemesHttp.class, TABLE, COLUMN_OBJECTID, FILES_COLUMNS);
	}

	@Override
	public void run(ContentResolver db) throws ParseServiceException {
		Cursor cur = null;
		// Exceptions from any step are printed and stop the remaining steps; run itself does not
		// rethrow them.
		try {
			cur = getThemesFromDB(db);

			// A non-empty local table means the themes were loaded before. The cursor, already on
			// its first row, is walked by updateDB.
			if (cur.getCount() != 0) {
				updateDB(db, cur);
				downloadRelevantFiles(db, cur);
			} else {
				// First run: the table is filled from Parse, then files are fetched by the theme
				// id chosen from the country rather than by an id stored on the user.
				initializeTable(db, cur);
				String themeId=handleThemeInit(db);
				downloadRelevantFiles(db, cur,themeId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Reads Country from the first user row and asks DBHelper for the matching theme id. When one
	 * is found it is written to the theme column of every user row. Returns null when there is no
	 * cursor, no user row or no match.
	 */
	private String handleThemeInit(ContentResolver db) {
		String ans=null;
		
		String country = null;
		Cursor c = db.query(Contract.User.CONTENT_URI,
				new String[] { "Country" }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				country = c.getString(0);
				ans=DBHelper.getThemeId(db,country);
				
				if (ans!=null){
					ContentValues cv=new ContentValues();
					cv.put("theme", ans);
					db.update(Contract.User.CONTENT_URI, cv, null, null);
				}
			}

			c.close();
		}
		
		return ans;
	}

	/**
	 * Returns the cursor on its first row, or null when the query gives no cursor.
	 */
	private Cursor getThemesFromDB(ContentResolver db) {
		Cursor cur = db.query(Contract.Theme.URI, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	/**
	 * Saves each theme returned by getDataFromParse; the cursor argument is only passed on.
	 */
	private void initializeTable(ContentResolver db, Cursor cur) {
		List<ParseObject> lst = getDataFromParse();
		for (int i = 0; i < lst.size(); i++) {
			ParseObject po = lst.get(i);
			updateRelevantColumns(db, cur, po);
		}
	}

	/**
	 * Walks the cursor row by row and looks up each local objectId on Parse. Rows with no Parse
	 * match are left as they are. The cursor must start on its first row, as getThemesFromDB
	 * leaves it.
	 */
	private void updateDB(ContentResolver db, Cursor cur) {
		for (int i = 0; i < cur.getCount(); i++) {
			ParseObject parseTable = getDataFromParse(cur.getString(cur
					.getColumnIndex(COLUMN_OBJECTID)));

			if (parseTable != null) {
				updateRelevantColumns(db, cur, parseTable);
			}

			cur.moveToNext();
		}
	}

	/**
	 * Builds the values for one theme. _id and objectId both take the Parse objectId, so the local
	 * key equals the Parse id. String fields that are null on Parse are left out of the values,
	 * while allowSponsor is always included.
	 */
	private void updateRelevantColumns(ContentResolver db, Cursor cur,
			ParseObject parseTable) {
		ContentValues result = new ContentValues();
		result.put("_id", parseTable.getObjectId());
		result.put(COLUMN_OBJECTID, parseTable.getObjectId());

		if (parseTable.getString(COLUMN_THEMES_NAME) != null) {
			result.put(COLUMN_THEMES_NAME,
					parseTable.getString(COLUMN_THEMES_NAME));
		}

		if (parseTable.getString(COLUMN_THEMES_LANGUAGES) != null) {
			result.put(COLUMN_THEMES_LANGUAGES,
					parseTable.getString(COLUMN_THEMES_LANGUAGES));
		}

		result.put(COLUMN_THEMES_ALLOW_SPONSER,
				parseTable.getBoolean(COLUMN_THEMES_ALLOW_SPONSER));

		if (parseTable.getString(COLUMN_THEMES_FACEBOOK_URL) != null) {
			result.put(COLUMN_THEMES_FACEBOOK_URL,
					parseTable.getString(COLUMN_THEMES_FACEBOOK_URL));
		}
		
		if (parseTable.getString(COLUMN_THEMES_SHOP_ID) != null) {
			result.put(COLUMN_THEMES_SHOP_ID,
					parseTable.getString(COLUMN_THEMES_SHOP_ID));
		}

		saveDataInLocalDB(Contract.Theme.URI, db, result, parseTable.getObjectId(),
				"_id");
	}

	/**
	 * Uses the theme id stored for the user; with none, no files are fetched.
	 */
	private void downloadRelevantFiles(ContentResolver db, Cursor cur) {
		String relevantId = DBHelper.getUserThemeId(db);

		if (relevantId != null) {
			downloadRelevantFiles(db, cur, relevantId);
		}
	}

	private void downloadRelevantFiles(ContentResolver db, Cursor cur,
			String relevantId) {
		ParseObject parseTable = getDataFromParse(relevantId);

		if (parseTable != null) {
			handleFiles(db, cur, parseTable, new ThemesProcessor());
		}
	}
	
	@Override
	public void postMethod() {
		
	}

	/**
	 * A theme counts as changed unless a local row has the same _id and a parse_modified_date
	 * equal to the Parse update time in milliseconds; a null cursor also counts as changed.
	 * Example: a local row with parse_modified_date 1000 and a Parse time of 2000 gives zero
	 * matches, so the result is true.
	 */
	@Override
	protected boolean itemHasChanged(ParseObject po, ContentResolver db) {
		boolean res = true;
		String id = po.getObjectId();
		long modified = po.getUpdatedAt().getTime();
		Cursor c = db.query(
				Contract.Theme.URI,
				new String[] { "_id" },
				String.format("%s = ? AND %s = ?", "_id",
						"parse_modified_date"),
				new String[] { id, Long.toString(modified) }, null);

		if (c != null) {
			int i = c.getCount();
			Logger.v("totally_pregnant",
					"found %d matches for item %s, modified %d", i, id,
					modified);

			res = i == 0 ? true : false;

			c.close();
		}

		return res;
	}
}
