/*
 * Synchronizes the Parse classes table with the local Contract.Classes provider as an Action. run
 * reads the local rows first; when there are none it only upserts every Parse row, otherwise it
 * upserts every Parse row and then deletes local rows whose id is no longer on Parse. Each upsert
 * copies the non-null metadata fields and looks up Google product ids through the row's iapID
 * pointer in the separately fetched iap table. It then downloads the thumbnail and
 * full-description files through ClassesProcessor when itemHasChanged reports a different stored
 * modification date.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.IAPObject;
import com.quaviria.android.data.parse.ParseDotComService.Action;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassesHttp extends BaseFileHttp  implements  Action{

	/**
	 * Parse table holding the product ids that each class reaches through its iapID pointer.
	 */
	public static final String TABLE_IAP="iap";
	public static final String TABLE="classes";
	public static final String COLUMN_CLASSES_OBJECT_ID="objectId";
	public static final String COLUMN_CLASSES_DISCUSSION_URL="discussionURL";
	public static final String COLUMN_CLASSES_WEB_STREAM_URL = "webStreamURL";
	public static final String COLUMN_CLASSES_VOD_URL = "vodURL";
	public static final String COLUMN_CLASSES_DESCRIPTION = "description";
	public static final String COLUMN_CLASSES_CLASS_LANGUAGE = "classLanguage";
	public static final String COLUMN_CLASSES_END_CLASS = "endClass";
	public static final String COLUMN_CLASSES_SCHEDULE = "schedule";
	public static final String COLUMN_CLASSES_THUMBNAIL="classThumbnail";
	public static final String COLUMN_CLASSES_PREVIEW_URL = "classPreviewURL";
	public static final String COLUMN_CLASSES_CHAPTER_NAME = "chapterName";
	public static final String COLUMN_CLASSES_GOOGLE_CHAPTER_IAP = "googleChapterIAP";
	public static final String COLUMN_CLASSES_GOOGLE_BUNDLE_IAP = "googleBundleIAP";
	public static final String COLUMN_CLASSES_IAPID = "iapID";
	public static final String COLUMN_CLASSES_BUNDLE_ID = "bundleID";
	public static final String COLUMN_CLASSES_GOOGLE_PREMIUM_CHAPTER_IAP = "googlePremiumChapterIAP";
	public static final String COLUMN_CLASSES_GOOGLE_PREMIUM_BUNDLE_IAP = "googlePremiumBundleIAP";
	public static final String COLUMN_CLASSES_CLASS_DISPLAY_NAME = "classDisplayName";
	public static final String COLUMN_CLASSES_CHAPTER_NUMBER = "chapterNumber";
	public static final String COLUMN_CLASSES_DURATION = "duration";
	public static final String COLUMN_CLASSES_FULL_DESCRIPTION="classFullDescription";
	
	
	/**
	 * File-typed columns passed to the base class; handleFiles downloads each one, and
	 * ClassesProcessor stores the local file URI back into the column of the same name.
	 */
	protected static final String[] FILES_COLUMNS= {COLUMN_CLASSES_THUMBNAIL, 
		COLUMN_CLASSES_FULL_DESCRIPTION};
	
	public ClassesHttp() {
		super(ClassesHttp.class,TABLE, COLUMN_CLASSES_OBJECT_ID, FILES_COLUMNS);
	}
	
	/**
	 * Reads the class rows stored in the local DB into java objects
	 * @param db the local DB contentProvider object 
	 * @return an ArrayList of ClassObjects from local DB
	 */
	private ArrayList<ClassObject> getClassesFromDB(ContentResolver db) {

		// Null projection and selection read every column of every local row.
		Cursor cursor = db.query(Contract.Classes.URI, null, null, null, null);
		ArrayList<ClassObject> lst = new ArrayList<ClassObject>();
		// A null cursor or an empty table skips the loop and yields an empty list.
		boolean hasNext = (cursor != null && cursor.moveToFirst());
		while (hasNext) {
			Date modifiedDate = null, scheduleDate = null, endDate = null;
			String classId = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_OBJECT_ID));
			String displayName=cursor.getString(cursor
					.getColumnIndex("classDisplayName"));
			String discussionURL = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_DISCUSSION_URL));
			String webStreamURL = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_WEB_STREAM_URL));
			String vodURL = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_VOD_URL));
			String classLanguage = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_CLASS_LANGUAGE));
			String classPreviewURL = cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_PREVIEW_URL));
			String classThumbnail =cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_THUMBNAIL));
			String bundleID=cursor.getString(cursor
					.getColumnIndex(COLUMN_CLASSES_BUNDLE_ID));
			// The local column is classDuration; updateRelevantColumns fills it from the Parse
			// duration field.
			String duration=cursor.getString(cursor
					.getColumnIndex("classDuration"));
			// All three dates share one try, so the first failure leaves it and the later ones
			// null. For example, a row with no parse_modified_date makes parseLong throw on null,
			// so schedule and end date stay null even when stored.
			try {
				modifiedDate = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndex("parse_modified_date"))));
				scheduleDate = new Date(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(COLUMN_CLASSES_SCHEDULE))));
				endDate = new Date(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(COLUMN_CLASSES_END_CLASS))));
			} catch (Exception ex) {
			}

			ClassObject cObject = new ClassObject(classId, displayName,
					discussionURL, webStreamURL, vodURL, classLanguage,
					scheduleDate, endDate, classThumbnail, null, null,
					classPreviewURL, modifiedDate, null, bundleID, -1, null,duration);
			lst.add(cObject);
			hasNext = cursor.moveToNext();
		}
		if (cursor!=null) {
			cursor.close();
		}
		return lst;
	}

	/**
	 * Serialize all the data from parse to the tables in local DB.
	 * @param db - allow access to query the db
	 * @param parseLst - classes already stored in the local DB (not used)
	 * @return the class rows fetched from Parse
	 */
	private List<ParseObject> initializeTable(ContentResolver db,
			ArrayList<ClassObject> parseLst) {
		// Fetches all class rows and the whole iap table once, then upserts each class in turn;
		// the iap list is shared across rows, so no per-row IAP query is made.
		List<ParseObject> ans=getDataFromParse();
		ParseObject parseObject;
		List<IAPObject> iapLst = getIAPDataFromParse();
		for(int i=0;i<ans.size();i++) {
			parseObject=ans.get(i);
			updateRelevantColumns(db, parseObject, iapLst);
		}
		return ans;
	}

	/**
	 * Synchronizes between Parse's tables and Local DB
	 * @param resolver the local DB contentProvider object
	 * @param localDataLst Classes which already exist in the local DB
	 */
	private void updateDB(ContentResolver resolver, ArrayList<ClassObject> localDataLst) {
		ArrayList<String> objectIdForDeletion = new ArrayList<String>();
		// Upserting all Parse rows before the deletion pass saves new and changed rows even when
		// nothing is deleted. Example: local ids A and B, Parse ids A and C: A is updated, C is
		// inserted, and only B is queued for deletion.
		List<ParseObject> cloudDataLst = initializeTable(resolver, localDataLst);
		String objectId;
		for (int i = 0; i < localDataLst.size(); i++) {
			objectId = localDataLst.get(i).getClassId();
			// Linear search per local row, so this pass costs local count times Parse count
			// comparisons.
			if (getObjectFromList(cloudDataLst, objectId) == null) {
				objectIdForDeletion.add(objectId);
			}
		}

		for(int i=0;i<objectIdForDeletion.size();i++) {
			// One delete call per missing id; objectId holds the same value as _id, as set in
			// updateRelevantColumns.
			resolver.delete(Contract.Classes.URI, "objectId" + "=?", new String[]{objectIdForDeletion.get(i)});
		}
		if(objectIdForDeletion.size() > 0){
			Logger.i("totally_pregnant", "delete "+ objectIdForDeletion.size() + " class objects");
		}
	}

	/**
	 * Update SQLite row with metadata fetched from Parse.com for the current class ID
	 * @param resolver
	 * @param parseObject
	 * @param iapList
	 */
	private void updateRelevantColumns(ContentResolver resolver,ParseObject parseObject, List<IAPObject> iapList) {
		ContentValues cv=new ContentValues();
		// Both _id and objectId hold the Parse id, so the upsert key and the deletion key in
		// updateDB match.
		cv.put("_id",parseObject.getObjectId());
		cv.put("objectId",parseObject.getObjectId());
		// Null fields are left out of the values, so an update keeps whatever the local row
		// already had for them.
		if (parseObject.getString(COLUMN_CLASSES_CLASS_DISPLAY_NAME)!=null) {
			cv.put("classDisplayName",parseObject.getString(COLUMN_CLASSES_CLASS_DISPLAY_NAME));
		}
		if (parseObject.getString(COLUMN_CLASSES_CLASS_LANGUAGE)!=null) {
			cv.put("classLanguage",parseObject.getString(COLUMN_CLASSES_CLASS_LANGUAGE));
		}
		if (parseObject.getString(COLUMN_CLASSES_DISCUSSION_URL)!=null) {
			cv.put("discussionURL",parseObject.getString(COLUMN_CLASSES_DISCUSSION_URL));
		}
		if (parseObject.getString(COLUMN_CLASSES_VOD_URL)!=null) {
			cv.put("vodURL",parseObject.getString(COLUMN_CLASSES_VOD_URL));
		}
		if (parseObject.getString(COLUMN_CLASSES_WEB_STREAM_URL)!=null) {
			cv.put("webStreamURL",parseObject.getString(COLUMN_CLASSES_WEB_STREAM_URL));
		}
		if (parseObject.getDate(COLUMN_CLASSES_END_CLASS)!=null) {
			// endClass is stored as milliseconds while schedule below is stored as its string
			// form; getClassesFromDB reads both with getString and parseLong.
			cv.put("endClass",parseObject.getDate(COLUMN_CLASSES_END_CLASS).getTime());
		}
		if (parseObject.getString(COLUMN_CLASSES_PREVIEW_URL)!=null) {
			cv.put("classPreviewURL",parseObject.getString(COLUMN_CLASSES_PREVIEW_URL));
		}
		if (parseObject.getDate(COLUMN_CLASSES_SCHEDULE)!=null) {
			cv.put("schedule",parseObject.getDate(COLUMN_CLASSES_SCHEDULE).getTime() + "");
		}
		if (parseObject.getString(COLUMN_CLASSES_CHAPTER_NAME)!=null) {
			cv.put("chapterName",parseObject.getString(COLUMN_CLASSES_CHAPTER_NAME));
		}
		if (parseObject.getString(COLUMN_CLASSES_BUNDLE_ID)!=null) {
			cv.put("bundleID",parseObject.getString(COLUMN_CLASSES_BUNDLE_ID));
		}
		if (parseObject.getString(COLUMN_CLASSES_DURATION)!=null) {
			cv.put("classDuration",parseObject.getString(COLUMN_CLASSES_DURATION));
		}
		if (parseObject.getString(COLUMN_CLASSES_DESCRIPTION)!=null) {
			cv.put("description",parseObject.getString(COLUMN_CLASSES_DESCRIPTION));
		}
		// Written on every upsert with no null check, unlike the string fields.
		cv.put("chapterNumber",parseObject.getInt(COLUMN_CLASSES_CHAPTER_NUMBER));
		
		// The iapID field is a pointer; only its object id is used, matched against the prefetched
		// iap rows. When the pointer is missing or its id is not in the list, the four Google
		// product columns are left untouched.
		ParseObject iapPointer = parseObject.getParseObject(COLUMN_CLASSES_IAPID);
		String iapId = iapPointer != null ? iapPointer.getObjectId() : null;
		if(iapId != null){
			IAPObject obj = getIAPObject(iapList, iapId);
			if (obj != null) {
				cv.put("googleBundleIAP",obj.getClassBundleIAP());
				cv.put("googleChapterIAP",obj.getClassChapterIAP());
				cv.put("googlePremiumBundleIAP",obj.getClassBundlePremiumIAP());
				cv.put("googlePremiumChapterIAP",obj.getClassChapterPremiumIAP());
			}
		}
		// Metadata is saved before the files, so ClassesProcessor's update normally finds this row
		// rather than inserting one.
		saveDataInLocalDB(Contract.Classes.URI, resolver, cv, parseObject.getObjectId(), "_id");
		handleFiles(resolver ,null, parseObject, new ClassesProcessor());
	}

	/**
	 * Extract in app purchase data from IAP table
	 * @param object
	 * @return IAPObject
	 */
	private IAPObject createIAPObject(ParseObject object){
		// Fields missing on the iap row stay null in the IAPObject.
		String objectId = null, classBundleIAP = null , classBundlePremiumIAP = null;
		String classChapterIAP = null, classChapterPremiumIAP = null;
		objectId = object.getObjectId();
		if(object.getString(COLUMN_CLASSES_GOOGLE_BUNDLE_IAP) != null){
			classBundleIAP = object.getString(COLUMN_CLASSES_GOOGLE_BUNDLE_IAP);
		}
		if(object.getString(COLUMN_CLASSES_GOOGLE_CHAPTER_IAP) != null){
			classChapterIAP = object.getString(COLUMN_CLASSES_GOOGLE_CHAPTER_IAP);
		}
		if(object.getString(COLUMN_CLASSES_GOOGLE_PREMIUM_BUNDLE_IAP) != null){
			classBundlePremiumIAP = object.getString(COLUMN_CLASSES_GOOGLE_PREMIUM_BUNDLE_IAP);
		}
		if(object.getString(COLUMN_CLASSES_GOOGLE_PREMIUM_CHAPTER_IAP) != null){
			classChapterPremiumIAP = object.getString(COLUMN_CLASSES_GOOGLE_PREMIUM_CHAPTER_IAP);
		}
		// Argument order is chapter, bundle, premium chapter, premium bundle, which differs from
		// the order the values are read above.
		return new IAPObject(objectId,classChapterIAP,classBundleIAP,classChapterPremiumIAP,classBundlePremiumIAP);
	}

	/**
	 * Find and return ParseObject from List of Parse Tables according to Object ID
	 * @param lst
	 * @param objectId
	 * @return found ParseObject; If not found returns null
	 */
	private ParseObject getObjectFromList(List<ParseObject> lst,String objectId) {
		ParseObject ans=null;
		for(int i=0;i<lst.size();i++) {
			// Returns the first match; getObjectId is called on each element until a match is
			// found.
			if (lst.get(i).getObjectId().equals(objectId)){
				ans=lst.get(i);
				break;
			} 
		}
		return ans;
	}
	
	@Override
	public void run(ContentResolver db)throws ParseServiceException {
		// Holds the rows read from the local provider.
		ArrayList<ClassObject> cloudDataLst;
		Cursor c = null;
		try {
			cloudDataLst = getClassesFromDB(db);
			// With local rows present, a full sync with deletions runs; with none there is nothing
			// to delete, so only the upserts run.
			if (cloudDataLst.size()!=0) {
				updateDB(db,cloudDataLst);
			} else{
				initializeTable(db, cloudDataLst);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		finally {
			if (c!=null) {
				c.close();
			}
		}
	}

	/**
	 * Get all the classes contents (metadata only) from parse's database.
	 * 
	 * @return List of all rows of the classes table from Parse
	 */
	@Override
	protected List<ParseObject> getDataFromParse() {
		List<ParseObject> ans=null;
		try {
			// Same query as the base version, using this class's TABLE constant directly.
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(ClassesHttp.TABLE);
			ans=query.find();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}	
		return ans;
	}
	
	/**
	 * Similar to {@link #getDataFromParse()} but gets only IAP table from Parse
	 * @return the IAP table from parse.com
	 */
	protected List<IAPObject> getIAPDataFromParse(){
		// Starts empty, so a failed query yields an empty list rather than null, and
		// updateRelevantColumns then leaves the product columns unset.
		List<IAPObject> ans = new ArrayList<IAPObject>();
		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE_IAP);
			List<ParseObject> lst = query.find();
			for(int i=0;i<lst.size();i++) {
				ans.add(createIAPObject(lst.get(i)));
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}	
		return ans;
	}
	
	/**
	 * Linear search by object id; returns null when the pointer's id has no iap row.
	 */
	private IAPObject getIAPObject(List<IAPObject> lst,String objectId) {
		IAPObject ans=null;
		for(int i=0;i<lst.size();i++) {
			if (lst.get(i).getObjectId().equals(objectId)){
				ans=lst.get(i);
				break;
			} 
		}
		return ans;
	}

	@Override
	public void postMethod() {
	}

	@Override
	protected boolean itemHasChanged(ParseObject parseObject, ContentResolver db) {
		String objectId=parseObject.getObjectId();
		long last_modified_date=parseObject.getUpdatedAt().getTime();
		// parse_modified_date is set only by ClassesProcessor.updateDB after a file is written, so
		// a row whose files were never stored keeps matching as changed.
		String query=String.format("%s = ? AND %s = ?", "_id", "parse_modified_date");
		Cursor c=db.query(Contract.Classes.URI, new String[] {"_id"}, 
				query, new String[] {objectId, Long.toString(last_modified_date)},null);
		// A null cursor counts as changed, so files are downloaded when the provider gives no
		// answer.
		boolean res=true;
		if (c!=null) {
			int cnt=c.getCount();
			if (cnt==0) {
				res=true;
			} else {
				res=false;
			}
			c.close();
		}
		return res;
	}
	
}
