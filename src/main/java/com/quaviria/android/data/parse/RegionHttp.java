/*
 * Mirrors the Parse "region" table into the local Region table. run reads the local rows first.
 * When the table is empty, it inserts every object returned by getDataFromParse(); otherwise it
 * refetches each local row by its objectId and rewrites it. Exceptions inside run are printed and
 * not rethrown, so a failed region sync does not reach the caller.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;

import java.util.List;

public class RegionHttp extends BaseFileHttp implements
		ParseDotComService.Action {

	public static final String TABLE = "region";
	public static final String LOG_TAG = RegionHttp.class.getCanonicalName();
	public static final String COLUMN_REGION_OBJECTID = "objectId";
	public static final String COLUMN_REGION_COUNTRY_NAME = "countryName";
	public static final String COLUMN_REGION_NAME = "regionName";
	/**
	 * Regions carry no file columns, so nothing is downloaded for them.
	 */
	protected static final String[] FILES_COLUMNS = { };

	public RegionHttp() {
		super(RegionHttp.class, TABLE, COLUMN_REGION_OBJECTID, FILES_COLUMNS);
	}

	@Override
	public void run(ContentResolver db) throws ParseDotComService.ParseServiceException {
		Cursor localData = null;
		try {
			// The cursor comes back already moved to its first row, which updateDB relies on as it
			// walks the rows with moveToNext.
			localData = getFromDB(db);

			if (localData.getCount() != 0) {
				updateDB(db, localData);
			} else {
				initializeTable(db, localData);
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
		Cursor c = db.query(Contract.Region.URI, null, null, null, null);

		if (c != null)
			c.moveToFirst();

		return c;
	}

	private void initializeTable(ContentResolver db, Cursor localData) {
		List<ParseObject> lst = getDataFromParse();

		for (int i = 0; i < lst.size(); i++) {
			ParseObject po = lst.get(i);
			updateRelevantColumns(db, localData, po);
		}
	}

	private void updateDB(ContentResolver db, Cursor localData) {
		for (int i = 0; i < localData.getCount(); i++) {
			// When getDataFromParse returns null for an id, that object is skipped and its local
			// row is left as it is.
			ParseObject parseTable = getDataFromParse(localData.getString(localData.getColumnIndex(COLUMN_REGION_OBJECTID)));

			if (parseTable != null) {
				updateRelevantColumns(db, localData, parseTable);
			}
			localData.moveToNext();
		}
	}

	/**
	 * _id and objectId both take the Parse object id. The name columns are added only when
	 * non-null, so a missing name is absent from the values rather than stored as null.
	 */
	private void updateRelevantColumns(ContentResolver db, Cursor localData,
			ParseObject parseTable) {
		
		ContentValues result = new ContentValues();
		
		// put the key record
		result.put("_id", parseTable.getObjectId());
		
		//the rest
		result.put("objectId",parseTable.getObjectId());
		if (parseTable.getString(COLUMN_REGION_COUNTRY_NAME) != null) 
			result.put("countryName",parseTable.getString(COLUMN_REGION_COUNTRY_NAME));
		if (parseTable.getString(COLUMN_REGION_NAME) != null) 
			result.put("regionName",parseTable.getString(COLUMN_REGION_NAME));
		db.insert(Contract.Region.URI, result);
	}

	@Override
	public void postMethod() { }

	@Override
	protected boolean itemHasChanged(ParseObject o, ContentResolver db) {
		String objectId = o.getObjectId();
		long modifiedTime = o.getUpdatedAt().getTime();

		Cursor c = db.query(
				Contract.Region.URI, 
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
