/*
 * Syncs Parse "shop" objects into the local Shop table and downloads their page, logo and
 * disclaimer files. It branches between an empty and a filled table the same way as the region
 * sync. The user's theme id is read once per run. A shop is saved only when it has no theme or its
 * theme matches the user's, and its files then go through handleFiles with a new ShopProcessor.
 * Exceptions are printed and not rethrown.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;

import java.util.List;

public class ShopHttp extends BaseFileHttp implements
		ParseDotComService.Action {

	private static final String COLUMN_THEME = "Theme";
	public static final String TAG = ShopHttp.class.getCanonicalName();
	/**
	 * These are the Parse file columns; ShopProcessor stores each downloaded file's Uri under the
	 * same column name in the Shop row.
	 */
	protected static final String[] FILES_COLUMNS = { "shopPage", "shopLogo", "shopDisclaimer" };

	public ShopHttp() {
		super(ShopHttp.class, "shop", "objectId", FILES_COLUMNS);
	}

	@Override
	public void run(ContentResolver db) throws ParseDotComService.ParseServiceException {
		Cursor localData = null;
		try {
			localData = getFromDB(db);
			// Read once here and reused for every object in the run.
			String themeId = DBHelper.getUserThemeId(db);

			if (localData.getCount() != 0) {
				updateDB(db, localData, themeId);
			} else {
				initializeTable(db, localData, themeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (localData != null) {
				localData.close();
			}
		}
	}

	private Cursor getFromDB(ContentResolver db) {
		Cursor c = db.query(Contract.Shop.URI, null, null, null, null);

		if (c != null)
			c.moveToFirst();

		return c;
	}

	private void initializeTable(ContentResolver db, Cursor localData,String themeId) {
		List<ParseObject> lst = getDataFromParse();

		for (int i = 0; i < lst.size(); i++) {
			ParseObject po = lst.get(i);
			updateRelevantColumns(db, localData, po,themeId);
		}
	}

	private void updateDB(ContentResolver db, Cursor localData, String themeId) {
		for (int i = 0; i < localData.getCount(); i++) {
			ParseObject parseTable = getDataFromParse(localData.getString(localData.getColumnIndex("objectId")));

			if (parseTable != null) {
				updateRelevantColumns(db, localData, parseTable,themeId);
			}
			localData.moveToNext();
		}
	}

	private void updateRelevantColumns(ContentResolver db, Cursor localData,
			ParseObject parseTable, String themeId){
		
		ContentValues result = new ContentValues();
		
		ParseObject themParseObject = parseTable.getParseObject(COLUMN_THEME); //the theme object this shop belongs to, if any
        
        // With themeId "T1", a shop themed "T1" or a shop with no theme is saved, while a shop
        // themed "T2" is skipped entirely, files included.
        if (themParseObject == null || themParseObject.getObjectId().equals(themeId)) {
			// put the key record
			result.put("_id", parseTable.getObjectId());
			
			//the rest
			result.put("objectId",parseTable.getObjectId());
			
			// shopURL and cartURL are added only when present; a missing one is just logged.
			if (parseTable.getString("shopURL") != null) 
				result.put("shopURL",parseTable.getString("shopURL"));
			else 
				Log.i(TAG + "#updateRelevantColumns","Column shopURL is null");

			
			if (parseTable.getString("cartURL") != null) 
				result.put("cartURL",parseTable.getString("cartURL"));
			else 
				Log.i(TAG + "#updateRelevantColumns","Column cartURL is null");
			
			result.put("priority",parseTable.getInt("priority"));
			// The row is saved before handleFiles, and ShopProcessor then adds the file columns to
			// it.
			saveDataInLocalDB(Contract.Shop.URI, db, result, parseTable.getObjectId(), "_id");

			handleFiles(db,localData,parseTable,new ShopProcessor()); //handle files
		
		}

	}

	@Override
	public void postMethod() { }

	@Override
	protected boolean itemHasChanged(ParseObject o, ContentResolver db) {
		String objectId = o.getObjectId();
		long modifiedTime = o.getUpdatedAt().getTime();

		Cursor c = db.query(
				Contract.Shop.URI, 
				new String[]{"_id"}, 
				String.format("%s = ? AND %s = ?", "_id", "parse_modified_date"), 
				new String[] {objectId, Long.toString(modifiedTime)}, 
				null);

		boolean res = true;

		if (c != null) {
			int match = c.getCount();

			Logger.v("totally_pregnant", "found %d matches for item %s, modified %d", match, objectId, modifiedTime);

			res = match == 0;

			c.close();
		}

		return res;
	}
}
