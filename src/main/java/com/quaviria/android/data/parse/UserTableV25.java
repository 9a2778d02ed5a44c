/*
 * Keeps the single local user row and the matching Parse "users" object in step, finding that
 * object by the device id stored in the local user_uuid column. run reads the local row, finds or
 * creates the Parse object, reconciles its premium plan, copies mapped local columns onto it
 * through dbToParseMapping and getValueOfCurrentColumn, adds device details, saves it, and then
 * writes a longer Parse class id list back to the local row. mLocalClassIds carries the class ids
 * sent during the column copy to syncParseWithDB, so those two steps must run in that order.
 * Static helpers run the same device id lookup for callers outside run.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.data.UserObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTableV25 implements ParseDotComService.Action{
	
	/**
	 * Parse class names for user rows, plan rows and theme rows.
	 */
	public static final String TABLE = "users";
	public static final String TABLE_PREMIUM = "premium";
	public static final String TABLE_THEME = "Theme";
	
	/**
	 * Parse field names on a user row; dbToParseMapping pairs most of them with a local column
	 * name.
	 */
	public static final String COLUMN_GEOPOINT = "geoPoint";
	public static final String COLUMN_DUEDATE = "DueDate";
	public static final String COLUMN_HASFB = "FBconnected";
	public static final String COLUMN_MEMBER_QUESTION_DATE = "questionDate";
	public static final String COLUMN_MEMBER_QUESTION_WEEK = "questionWeek";
	public static final String COLUMN_MEMBER_TYPE = "membershipType";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_NAME = "name";
	/**
	 * Used to look up plan and theme rows by their Parse object id.
	 */
	public static final String COLUMN_ID = "objectId";
	public static final String COLUMN_CREATED_AT = "createdAt";
	public static final String COLUMN_MEMBER_PACKAGE = "memberPackage";
	public static final String COLUMN_MEMBER_END_DATE = "memberEndDate";
	public static final String COLUMN_INSTALLATION_CHANNELS = "channels";
	public static final String COLUMN_DEVICE = "device";
	public static final String COLUMN_OS = "OS";
	public static final String COLUMN_LOCATION_ALLOWED = "locationAllowed";
	public static final String COLUMN_PREMIUM = "premium";
	public static final String COLUMN_THEME = "theme";	
	public static final String COLUMN_UUID = "apID";
	
	public static final String COLUMN_DUE_DATE_CHANGE_COUNT = "DueDateChangeCount";
	public static final String COLUMN_LAST_DUE_DATE_CHANGE = "lastDueDateChange";
	public static final String COLUMN_APP_RESET_AT = "AppResetAt";
	public static final String COLUMN_APP_RESET_COUNT = "AppResetCount";
	
	public static final String COLUMN_COUNTRY = "Country";
	public static final String COLUMN_STATE = "State";
	public static final String COLUMN_LANGUAGE = "Language";
	public static final String COLUMN_CLASSES_IDS = "classesIDs";
	
	/**
	 * Set only when the local class id list has more entries than the Parse one and is sent; it
	 * stays null otherwise, and getNumberOfUserClasses then counts 0.
	 */
	private List<String> mLocalClassIds;
	
	WeeksApp	mApp;
	
	public UserTableV25(WeeksApp app){
		mApp=app;
	}
	
	@Override
	public void run(ContentResolver resolver)
			throws ParseDotComService.ParseServiceException {
		// Kept outside the try so that finally can close it whatever step fails.
		Cursor localUserData = null;
		try{
			localUserData = getUserFromDB(resolver);
			// A null cursor or an empty table makes this line throw, which the catch below logs,
			// so nothing is sent.
			ParseObject userObjectFromParse = getUserFromParse(localUserData.getString(localUserData.getColumnIndexOrThrow("user_uuid")));
			if (userObjectFromParse == null) {
				// No user row matches this device id yet, so a new one is built and the save below
				// creates it.
				userObjectFromParse = new ParseObject(TABLE);
			}
			// The plan is settled before the column copy, and the save comes after the copy so
			// that one save carries both.
			checkPremiumPackage(resolver, localUserData, userObjectFromParse);
			updateParseFromDb(userObjectFromParse, localUserData);
			putDeviceInfoInParse(userObjectFromParse);
			userObjectFromParse.save();
			// Uses the saved object, so a new user already has the createdAt value this step
			// writes locally.
			syncParseWithDB(userObjectFromParse,resolver);
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			installation.put("user", userObjectFromParse);
			installation.saveInBackground();
		}catch(Exception e){
			Logger.e("UserTableV25",e.toString());
			e.printStackTrace();
		}finally {
			// mApp is released once run ends, whether it succeeded or not.
			mApp = null;
			if (localUserData != null) {
				localUserData.close();
			}
		}
	}

	private void checkPremiumPackage(ContentResolver resolver,
			Cursor localUserData, ParseObject userObjectFromParse) {
		// If the Parse user has no plan, the free-user plan is attached; if Parse has a plan that
		// differs from the local one, the local row and the app's membership take on the Parse
		// plan.
		PremiumObject premiumObject = mApp.getPremiumObject();
		ParseObject premiumObjectInParse = userObjectFromParse.getParseObject(UserTableV25.COLUMN_PREMIUM);
		if(premiumObjectInParse==null){
			premiumObjectInParse = getPremiumFromParse(mApp.getPremiumObject(BillingHelper.MemberPlanEnum.FREE_USER.getID()).getObjectId());
			userObjectFromParse.put(UserTableV25.COLUMN_PREMIUM,premiumObjectInParse);
		} else if (premiumObject==null||!premiumObject.getObjectId().equals(premiumObjectInParse.getObjectId())){
			ContentValues cv = new ContentValues();
			// From here Parse is treated as the source: its plan id goes into the local user row
			// and sets the membership.
			premiumObject = mApp.getPremiumObject(premiumObjectInParse.getObjectId());
			cv.put("premium", premiumObject.getObjectId());
			resolver.update(Contract.User.CONTENT_URI, cv, null, null);
			// FREE is the default, so any plan other than VIDEO_PACK and FULL_TERM ends up as a
			// free membership.
			UserObject.MemberShipType membershipType = UserObject.MemberShipType.FREE;
			switch(premiumObject.getMembershipPlan()) {
				case VIDEO_PACK:
					membershipType = UserObject.MemberShipType.VIDEO_PACK;
					break;
				case FULL_TERM:
					// FULL_TERM plans map to the UNLIMITED membership type.
					membershipType = UserObject.MemberShipType.UNLIMITED;
					break;
			}
			mApp.setMember(premiumObject.getDuration(), membershipType, premiumObject.getPlanId());
		}
	}
	
	/**
	 * Points the Parse user row for this device at the plan whose object id is given and saves it
	 * before returning; if the user or the plan is not found, nothing changes, and errors are only
	 * printed.
	 */
	public static void setPremiumInParse(ContentResolver resolver, String objectId){
		Logger.i("totally_pregnant", "setting new premium object in parse");
		Cursor c = resolver.query(Contract.User.CONTENT_URI,
				null, null, null, null);

		try {
			// Only the first local row is read, since the user table holds one user.
			if (c != null && c.moveToFirst()) {
				List<ParseObject> match = new ParseQuery<ParseObject>(UserTableV25.TABLE).whereEqualTo(UserTableV25.COLUMN_UUID,
						c.getString(c.getColumnIndexOrThrow("user_uuid"))).find();
				if(match.size() > 0){
					Logger.i("totally_pregnant", "found user in parse");
					List<ParseObject> premiumMatch = new ParseQuery<ParseObject>(UserTableV25.TABLE_PREMIUM).whereEqualTo(UserTableV25.COLUMN_ID,
							objectId).find();
					if(premiumMatch.size() > 0){
						Logger.i("totally_pregnant", "found premium in parse");
						match.get(0).put(UserTableV25.COLUMN_PREMIUM,premiumMatch.get(0));
						match.get(0).save();
						Logger.i("totally_pregnant", "premium object was set in parse");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
	}
	
	/**
	 * Writes the Parse class id list and the Parse creation time to the local user row, but only
	 * when Parse has more class ids than were sent in this run.
	 */
	private void syncParseWithDB(ParseObject userObjectFromParse,ContentResolver resolver) {
		ContentValues cv = new ContentValues();
		// Fills cv with the Parse ids joined by commas while counting them.
		int parseClassesSize = getClassesIdsArray(cv,userObjectFromParse).size();	

		// Example: nothing was sent this run, so the local count is 0, and a Parse list of 2 ids
		// is written locally; if 3 local ids were sent and saved, Parse now holds 3, and 3 > 3
		// fails, so no write is made.
		if(parseClassesSize > getNumberOfUserClasses()){
			cv.put("created_at",userObjectFromParse.getCreatedAt().getTime());
			resolver.update(Contract.User.CONTENT_URI, cv, null, null);
		}		
	}
	
	/**
	 * Returns the Parse class id list and also puts its comma-joined form into cv under
	 * classesIDs; for example ["a","b"] is stored as "a,b". With no field set, the result is an
	 * empty list and an empty string.
	 */
	private List<String> getClassesIdsArray(ContentValues cv,ParseObject userObjectFromParse) {
		List<String> ans = new ArrayList<String>();
		String arrayStr = "";
		if(userObjectFromParse.has(COLUMN_CLASSES_IDS)){
			ans = userObjectFromParse.getList(COLUMN_CLASSES_IDS);
			
			for(int i = 0 ; i < ans.size() ; i++){
				arrayStr += ans.get(i) + ",";
			}
			// drop the trailing separator
			if(arrayStr.length() > 0){
				arrayStr = arrayStr.substring(0, arrayStr.length()-1);
			}
		}		
		cv.put("classesIDs",arrayStr);
		return ans;
	}
	
	/**
	 * Returns the Parse user's class ids, or an empty list when the user or the field is missing
	 * or any step throws.
	 */
	public static List<String> getClassesIdsFromParse(Context ctx){
		List<String> ans = new ArrayList<String>();
		ParseObject userObjectFromParse;
		Cursor localUserData = getUserFromDB(ctx.getContentResolver());
		try{
			userObjectFromParse = getUserFromParse(localUserData.getString(localUserData.getColumnIndexOrThrow("user_uuid")));
			if(userObjectFromParse != null && userObjectFromParse.has(COLUMN_CLASSES_IDS)){
				ans = userObjectFromParse.getList(COLUMN_CLASSES_IDS);
			}	
		}catch(Exception e){
			Logger.e("UserTableV25",e.toString());
			e.printStackTrace();
		}finally {
			if(localUserData != null){
				localUserData.close();
			}			
		}
		return ans;		
	}
	
	/**
	 * Counts the class ids that getValueOfCurrentColumn sent to Parse during this run.
	 */
	private int getNumberOfUserClasses() {
		int ans = 0;
		if(mLocalClassIds != null){
			ans = mLocalClassIds.size();
		}
		return ans;
	}
	
	public static void setClassChannelInInstallation() {
		try{
			Logger.i("totally_pregnant", "registering to class channel");
			// Saves the current installation in the background; this method does not change any of
			// its fields.
			ParseInstallation.getCurrentInstallation().saveInBackground();			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private void putDeviceInfoInParse(ParseObject userObjectFromParse) {
		// Manufacturer and model joined by one space, then the OS release string.
		userObjectFromParse.put(COLUMN_DEVICE, Build.MANUFACTURER+" "+Build.MODEL);
		userObjectFromParse.put(COLUMN_OS, Build.VERSION.RELEASE);
	}

	private void updateParseFromDb(ParseObject userObjectFromParse,
			Cursor localUserData) {
		// Each column of the current cursor row that has a Parse name is converted; the others are
		// skipped.
		Map<String,String> mapping = dbToParseMapping();
		for (int i = 0; i < localUserData.getColumnCount(); i++) {
			String dbColumn = localUserData.getColumnName(i);
			if(mapping.containsKey(dbColumn)){
				String parseColumn = mapping.get(dbColumn);
				Object value = getValueOfCurrentColumn(parseColumn,localUserData,i,userObjectFromParse);
				// A null value leaves whatever the Parse object already holds for that field.
				if(value!=null){
					userObjectFromParse.put(parseColumn, value);
				}
			}
		}
		
	}

	/**
	 * Converts cursor column i to the type the Parse field named parseColumn needs, choosing by
	 * the Parse name; null means the field is not touched.
	 */
	private Object getValueOfCurrentColumn(String parseColumn,Cursor localUserData, int i,ParseObject userObjectFromParse) {
		Object o = null;
		if (parseColumn.equals(COLUMN_UUID)) {
			o = localUserData.getString(i);
		} else if (parseColumn.equals(COLUMN_MEMBER_TYPE)) {
			o = localUserData.getString(i);
		} else if (parseColumn.equals(COLUMN_MEMBER_QUESTION_WEEK)) {
			o = localUserData.getInt(i);
		} else if (parseColumn.equals(COLUMN_MEMBER_PACKAGE)){
			o = localUserData.getInt(i);
		} else if (parseColumn.equals(COLUMN_MEMBER_END_DATE)){
			// A stored 0 means no date, so the field is skipped instead of being sent as the
			// epoch.
			o = new Date(localUserData.getLong(i)).getTime()==0?null:
				new Date(localUserData.getLong(i));
		} else if (parseColumn.equals(COLUMN_MEMBER_QUESTION_DATE)){
			o = new Date(localUserData.getLong(i));
		} else if (parseColumn.equals(COLUMN_DUEDATE)){
			o = new Date(localUserData.getLong(i)).getTime()==0?null:
				new Date(localUserData.getLong(i));
		} else if (parseColumn.equals(COLUMN_HASFB) || parseColumn.equals(COLUMN_LOCATION_ALLOWED)) {
			// Only the value 1 maps to true; 0, 2 or any other value gives false.
			o  = localUserData.getInt(i)==1;
		} else if (parseColumn.equals(COLUMN_GEOPOINT)) {
			String lanlonstr = localUserData.getString(i);
			if(lanlonstr != null){
				// Expects "lat,lon": "32.1,34.8" becomes a point at (32.1, 34.8), while "32.1"
				// splits into one part and sends nothing. A part that is not a number throws, and
				// run's catch stops the whole sync.
				String [] latlonarr = lanlonstr.split(",");
				if (latlonarr.length==2) {
					o = new ParseGeoPoint(
							Double.parseDouble(latlonarr[0]),
							Double.parseDouble(latlonarr[1]));
				}
			}
		} else if (parseColumn.equals(COLUMN_THEME)){
			String themeID = localUserData.getString(i);
			if(themeID != null){
				// The local column holds a theme object id; it is sent as a pointer to the Parse
				// theme row, or skipped if no row has that id.
				o = getThemeFromParse(themeID );
			}
		} else if (parseColumn.equals(COLUMN_PREMIUM)){
			String premiumID = localUserData.getString(i);
			if(premiumID != null){
				// As with theme, the local plan id becomes a pointer to the matching Parse plan
				// row.
				o = getPremiumFromParse(premiumID);
			}else
				o=null;
		} else if (parseColumn.equals(COLUMN_DUE_DATE_CHANGE_COUNT)){
			o = localUserData.getInt(i);
		} else if (parseColumn.equals(COLUMN_LAST_DUE_DATE_CHANGE)){
			o = new Date(localUserData.getLong(i));
		} else if (parseColumn.equals(COLUMN_APP_RESET_COUNT)){
				o = localUserData.getInt(i);
		} else if (parseColumn.equals(COLUMN_APP_RESET_AT)){
			o = new Date(localUserData.getLong(i));
		}else if (parseColumn.equals(COLUMN_COUNTRY)){
			o = localUserData.getString(i);
		}else if (parseColumn.equals(COLUMN_STATE)){
			o = localUserData.getString(i);
		}else if (parseColumn.equals(COLUMN_LANGUAGE)){
			o = localUserData.getString(i);
		}else if(parseColumn.equals(COLUMN_CLASSES_IDS)){
			String ids = localUserData.getString(i);
			if(ids != null){
				// Local ids are stored comma-joined; for example "a,b,c" gives 3 ids.
				String[] idsArray = ids.split(",");
				
				ContentValues cv = new ContentValues();
				// The local list is sent only when it is longer: 3 local ids against 2 in Parse
				// sends all 3, while against 3 or more the Parse list stays. The ContentValues
				// here is a scratch object that is thrown away.
				if(getClassesIdsArray(cv,userObjectFromParse).size() < idsArray.length){
					o = Arrays.asList(idsArray);
					// Recorded so that syncParseWithDB can compare against what was sent.
					mLocalClassIds = (List<String>)o;
				}
			}
		} else {
			try {
				if (parseColumn.equals(COLUMN_NAME)){
					o = localUserData.getString(i);
				} else if (parseColumn.equals(COLUMN_EMAIL)){
					o = localUserData.getString(i);
				}
			} catch (Exception e) {
				// Failures reading name or email are logged and the field is skipped.
				Logger.i("totally_pregnant",
						"first initial so args will be empty");
			}
		}
		return o;
	}
	
	/**
	 * Keys are local user column names and values are Parse field names; a new map is built on
	 * each call.
	 */
	private Map<String, String> dbToParseMapping() {
		Map<String, String> mapping = new HashMap<String, String>();
		mapping.put("user_uuid", UserTableV25.COLUMN_UUID);
		mapping.put("user_has_fb",UserTableV25. COLUMN_HASFB);
		mapping.put("user_duedate", UserTableV25.COLUMN_DUEDATE);
		mapping.put("user_email",UserTableV25. COLUMN_EMAIL);
		mapping.put("user_firstname",UserTableV25. COLUMN_NAME);
		mapping.put("member_end_date",UserTableV25. COLUMN_MEMBER_END_DATE);
		mapping.put("member_package",UserTableV25. COLUMN_MEMBER_PACKAGE);
		mapping.put("question_date",UserTableV25. COLUMN_MEMBER_QUESTION_DATE);
		mapping.put("question_week",UserTableV25. COLUMN_MEMBER_QUESTION_WEEK);
		mapping.put("member_type",UserTableV25. COLUMN_MEMBER_TYPE);
		mapping.put("geopoint", UserTableV25.COLUMN_GEOPOINT);
		mapping.put("location_allowed", UserTableV25.COLUMN_LOCATION_ALLOWED);
		mapping.put("premium", UserTableV25.COLUMN_PREMIUM);
		mapping.put("theme", UserTableV25.COLUMN_THEME);
		mapping.put("DueDateChangeCount", UserTableV25.COLUMN_DUE_DATE_CHANGE_COUNT);
		mapping.put("lastDueDateChange", UserTableV25.COLUMN_LAST_DUE_DATE_CHANGE);
		mapping.put("AppResetAt", UserTableV25.COLUMN_APP_RESET_AT);
		mapping.put("AppResetCount", UserTableV25.COLUMN_APP_RESET_COUNT);
		mapping.put("Country", UserTableV25.COLUMN_COUNTRY);
		mapping.put("State", UserTableV25.COLUMN_STATE);
		mapping.put("Language", UserTableV25.COLUMN_LANGUAGE);
		mapping.put("classesIDs", UserTableV25.COLUMN_CLASSES_IDS);
		return mapping;
	}
	
	/**
	 * Returns the first Parse user whose apID equals deviceID, or null if none; a query failure is
	 * rethrown as ParseServiceException.
	 */
	private static ParseObject getUserFromParse(String deviceID) throws ParseDotComService.ParseServiceException{
		try{
			List<ParseObject> match = new ParseQuery<ParseObject>(UserTableV25.TABLE).whereEqualTo(UserTableV25.COLUMN_UUID,deviceID).find();
			return match.size() == 0 ? null:match.get(0); //if user is not in parse - then create it
		}catch(ParseException ex){
			throw new ParseDotComService.ParseServiceException(ex);
		}
	}
	
	private static Cursor getUserFromDB(ContentResolver r){
		// Moves to the first row so that callers can read columns at once; the cursor may be null
		// or empty.
		Cursor c = r.query(Contract.User.CONTENT_URI, null, null, null, null);
		if(c!= null){
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Builds a UserObject from the first Parse user with this device id; with no match, or a
	 * ParseException, it comes back with only its default values.
	 */
	public static UserObject getUserObjectFromParse(String deviceId){
		UserObject ans = new UserObject();
		List<ParseObject> results;
		try {
			results = new ParseQuery<ParseObject>(UserTableV25.TABLE).whereEqualTo(UserTableV25.COLUMN_UUID,deviceId).find();
			if(results.size() > 0){
				ParseObject userObjectFromParse = results.get(0);
				ans.setCreatedDate(userObjectFromParse.getCreatedAt().getTime());
				ans.setFBConnected(userObjectFromParse.getBoolean(COLUMN_HASFB));
				ans.setDeviceID(userObjectFromParse.getString(COLUMN_UUID));
				ans.setQuestionDate(userObjectFromParse.getDate(COLUMN_MEMBER_QUESTION_DATE).getTime());
				ans.setQuestionWeek(userObjectFromParse.getInt(COLUMN_MEMBER_QUESTION_WEEK));
				// These fields are read in order, and the first one that throws, such as a missing
				// due date or end date, leaves it and every later field at its default.
				try
				{
					ans.setDueDate(userObjectFromParse.getDate(COLUMN_DUEDATE).getTime());
					ans.setName(userObjectFromParse.getString(COLUMN_NAME));
					ans.setEmail(userObjectFromParse.getString(COLUMN_EMAIL));
					ans.setPremium(userObjectFromParse.getString(COLUMN_PREMIUM));
					ans.setTheme(userObjectFromParse.getString(COLUMN_THEME));
					ParseGeoPoint pgp = (ParseGeoPoint)userObjectFromParse.get(COLUMN_GEOPOINT);
					if(pgp != null){
						ans.setGeoPoint(pgp.getLatitude(), pgp.getLongitude());
					}				
					ans.setEndDate(userObjectFromParse.getDate(COLUMN_MEMBER_END_DATE).getTime());
					ans.setPlan(userObjectFromParse.getInt(COLUMN_MEMBER_PACKAGE));
					String membershipType = userObjectFromParse.getString(COLUMN_MEMBER_TYPE);
					// A membership string that matches none of the three types leaves the type
					// unset.
					if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.VIDEO_PACK))) {
						ans.setMembershipType(UserObject.MemberShipType.VIDEO_PACK);
					}else if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.UNLIMITED))) {
						ans.setMembershipType(UserObject.MemberShipType.UNLIMITED);
					} else if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.FREE))) {
						ans.setMembershipType(UserObject.MemberShipType.FREE);
					}
				}catch(Exception e){
					
				}
			}
		}catch (ParseException e) {
			e.printStackTrace();
		} 
		return ans;
	}
	
	/**
	 * Returns the plan row with this object id, or null when none is found or the query fails.
	 */
	private ParseObject getPremiumFromParse(String ObjectId){
		ParseObject ans = null;
		try {
			List<ParseObject> match = new ParseQuery<ParseObject>(UserTableV25.TABLE_PREMIUM).whereEqualTo(UserTableV25.COLUMN_ID,ObjectId).find();
			if (match.size() > 0){
				ans = match.get(0);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return ans;
	}
	
	/**
	 * Same lookup as getPremiumFromParse, against the theme class.
	 */
	private ParseObject getThemeFromParse(String ObjectId){
		ParseObject ans = null;
		try {
			List<ParseObject> match = new ParseQuery<ParseObject>(UserTableV25.TABLE_THEME).whereEqualTo(UserTableV25.COLUMN_ID,ObjectId).find();
			if (match.size() > 0){
				ans = match.get(0);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return ans;
	}


	/**
	 * Nothing runs after the sync for this table.
	 */
	@Override
	public void postMethod() {
		
	}
}
