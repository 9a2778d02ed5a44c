/*
 * Mirrors the Parse languages table into the local Languages provider, keyed by objectId, and
 * hands each row's file fields to BaseFileHttp with a LanguagesProcessor. The file columns given
 * to the base class are the terms file plus the phone or tablet language file, chosen once at
 * construction. When the local table is non-empty, run also deletes local rows whose objectId no
 * longer appears on the server. All errors are printed and swallowed.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.ArrayList;
import java.util.List;

public class LanguagesHttp extends BaseFileHttp implements ParseDotComService.Action{

	public static final String LOG_TAG = LanguagesHttp.class.getCanonicalName();
	public static final String TABLE = "languages";
	public static final String COLUMN_LANGUAGES_OBJECTID = "objectId";
	public static final String COLUMN_LANGUAGES_NAME = "languageName";
	public static final String COLUMN_LANGUAGES_DEVICE_LOCAL ="deviceLocale";
	public static final String COLUMN_LANGUAGES_COUNTRY_NAME = "countryName";
	public static final String COLUMN_LANGUAGES_THEME_ID ="themeID";
	public static final String COLUMN_LANGUAGES_FILE ="languageFile";
	public static final String COLUMN_LANGUAGES_FILE_TABLET ="tabletLanguageFile";
	public static final String COLUMN_LANGUAGES_TERMS_CONDITION="termsConditions";

	
	/**
	 * Terms first, then the device's language file; the tablet array differs only in its second
	 * entry.
	 */
	protected static final String[] FILES_COLUMNS={COLUMN_LANGUAGES_TERMS_CONDITION,COLUMN_LANGUAGES_FILE};
	protected static final String[] TABLET_FILES_COLUMNS={COLUMN_LANGUAGES_TERMS_CONDITION,COLUMN_LANGUAGES_FILE_TABLET};

	public LanguagesHttp(){
		super(LanguagesHttp.class,TABLE, COLUMN_LANGUAGES_OBJECTID,WeeksApp.isTablet()? TABLET_FILES_COLUMNS: FILES_COLUMNS);
	}
	

	@Override
	public void run(ContentResolver resolver) throws ParseServiceException {
		Cursor localData=null;
		try{
			localData = getFromDB(resolver);
			// Both branches write every server row; the non-empty branch adds deletion of stale
			// local rows.
			if (localData.getCount() != 0) {
			 	updateDB(resolver, localData);
			}else{
			  	initializeTable(resolver, localData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (localData!=null)
				localData.close();
		}
	}

	@Override
	public void postMethod() {

	}
	/**
	 * Moved to the first row because updateDB reads objectId starting from the current position.
	 */
	private Cursor getFromDB(ContentResolver db){
		Cursor c=db.query(Contract.Languages.URI,null, null, null, null);
		if (c!=null)
			c.moveToFirst();
		return c;
		
	}
	private List<ParseObject> initializeTable(ContentResolver resolver, Cursor localData) {
		List<ParseObject> lst=getDataFromParse();
		for(int i=0;i<lst.size();i++){
			ParseObject po=lst.get(i);
			updateRelevantColumns(resolver,localData,po);
		}
		return lst;
	}

	private void updateDB(ContentResolver resolver, Cursor localData) {
		// The server list returned here is reused to find local rows missing from it. Example:
		// local A, B, C against server A, C deletes B.
		List<ParseObject> lst=initializeTable(resolver,localData);
		//check if we have local data that not exits on the server so we can delete
		ArrayList<String> objectIdList=new ArrayList<String>();
		// Walks getCount rows from the cursor's current position, reading objectId before each
		// moveToNext.
		for(int i=0;i<localData.getCount();i++){
			String objectId=localData.getString(localData.getColumnIndex("objectId"));
			if (getObjectFromList(lst, objectId)==null){
				objectIdList.add(objectId);
			}
			localData.moveToNext();
		}
		for(int i=0;i<objectIdList.size();i++){
			resolver.delete(Contract.Languages.URI, "objectId=?", new String[]{objectIdList.get(i)});
		}
		if (objectIdList.size()>0)
			Logger.i("totally_pregnant", "delete "+objectIdList.size()+" language objects");
	}
	
	private void updateRelevantColumns(ContentResolver resolver,
			Cursor localData, ParseObject parseTable) {
		ContentValues result = new ContentValues();
		// _id and objectId both hold the server objectId, which is also the key passed to
		// saveDataInLocalDB.
		result.put("_id", parseTable.getObjectId());
		result.put("objectId", parseTable.getObjectId());
		// Null server fields are left out of the values rather than written as null.
		if (parseTable.getString(COLUMN_LANGUAGES_NAME) != null)
			result.put(COLUMN_LANGUAGES_NAME,
					parseTable.getString(COLUMN_LANGUAGES_NAME));
		if (parseTable.getString(COLUMN_LANGUAGES_COUNTRY_NAME) != null)
			result.put(COLUMN_LANGUAGES_COUNTRY_NAME,
					parseTable.getString(COLUMN_LANGUAGES_COUNTRY_NAME));
		// The server field deviceLocale goes into the local column deviceLocal.
		if (parseTable.getString(COLUMN_LANGUAGES_DEVICE_LOCAL) != null)
			result.put("deviceLocal",
					parseTable.getString(COLUMN_LANGUAGES_DEVICE_LOCAL));
		if (parseTable.getString(COLUMN_LANGUAGES_THEME_ID) != null)
			result.put(COLUMN_LANGUAGES_THEME_ID,
					parseTable.getString(COLUMN_LANGUAGES_THEME_ID));

		saveDataInLocalDB(Contract.Languages.URI, resolver, result,
				parseTable.getObjectId(), "_id");
		handleFiles(resolver, localData, parseTable, new LanguagesProcessor());	}


	/**
	 * Linear search by objectId; null when absent.
	 */
	private ParseObject getObjectFromList(List<ParseObject> lst, String objectId) {
		ParseObject ans=null;
		for(int i=0;i<lst.size();i++){
			if (lst.get(i).getObjectId().equals(objectId)){
				ans=lst.get(i);
				break;
			}
		}
		return ans;
	}
	
	/**true unless the languages table has a row with this objectId and the same parse modified date */
    @Override
    protected boolean itemHasChanged(ParseObject o, ContentResolver resolver) {
    	// A null cursor leaves true. The modified time is matched as its millisecond count in
    	// text, so an updatedAt of 5000 ms needs a stored parse_modified_date of 5000.
    	boolean ans = true;
        String objectId = o.getObjectId();
        long modifiedTime = o.getUpdatedAt().getTime();
        Cursor c = resolver.query(Contract.Languages.URI, new String[]{"_id"},
                String.format("%s = ? AND %s = ?", "_id", "parse_modified_date"),
                new String[] {objectId, Long.toString(modifiedTime)}, null);
        if (c != null) {
            int match = c.getCount();
            Logger.v(LOG_TAG, "found %d matches for item %s, modified %d", match, objectId, modifiedTime);
            ans = (0 == match);
            c.close();
        }
        return ans;
    }
    
	
	
}
