/*
 * Pushes the local user row to the Parse users table and links the device installation to it. run
 * reads the first local user row and stops early unless both user_uuid and created_at are set. It
 * then finds the Parse row with the same apID or starts a new one, and copies in the mapped local
 * columns plus the device model and OS version. It saves that row synchronously, writes the Parse
 * creation time back to the local created_at, and finally stores the user on the current
 * installation in the background. The static getUserObjectFromParse reads such a Parse row back
 * into a UserObject.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.data.parse.ParseDotComService.Action;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTableV2 implements Action {
	public static final String TABLE = "users";

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_UUID = "apID";
	public static final String COLUMN_HASFB = "FBconnected";
	public static final String COLUMN_DUEDATE = "DueDate";
	public static final String COLUMN_OS = "OS";
	public static final String COLUMN_DEVICE = "device";
	public static final String COLUMN_CREATED_AT = "createdAt";
	
	public static final String COLUMN_MEMBER_END_DATE = "memberEndDate";
	public static final String COLUMN_MEMBER_PACKAGE = "memberPackage";
	public static final String COLUMN_MEMBER_TYPE = "membershipType";
	public static final String COLUMN_MEMBER_QUESTION_DATE = "questionDate";
	public static final String COLUMN_MEMBER_QUESTION_WEEK = "questionWeek";

	@Override
	public void run(ContentResolver db) throws ParseServiceException {

		Cursor c = null;
		try {
			c = getUserFromDB(db);
			boolean initialized = isUserInitialized(c);

			// Nothing is sent until the local row has both a uuid and a creation time.
			if (!initialized) {
				return;
			}

			ParseObject userObjectFromParse = getUserFromParse(c.getString(c.getColumnIndexOrThrow("user_uuid")));

			if (userObjectFromParse == null) {
				// No Parse row has this apID yet, so a new one is created here and saved below.
				userObjectFromParse = new ParseObject(TABLE);
			}

			updateParseFromDb(userObjectFromParse, c);
			putDeviceInfoInParse(userObjectFromParse);
			// The save must come before syncParseWithDB, which reads the creation time the server
			// assigns on save.
			userObjectFromParse.save();
			syncParseWithDB(userObjectFromParse, db);

			//Link the current device installation to this user
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			installation.put("user", userObjectFromParse);
			installation.saveInBackground();
		} catch (ParseServiceException e) {
			Logger.e("UserTableV2", e.toString());
			throw e;
		} catch (ParseException e) {
			Logger.e("UserTableV2", e.toString());
			throw new ParseServiceException(e);
		} catch (Exception e) {
			// Every other exception is logged and reported to the caller as ParseServiceException.
			Logger.e("UserTableV2", e.toString());
			throw new ParseServiceException(new ParseException(e));
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Stores the Parse creation time in milliseconds on every local user row; isUserInitialized
	 * requires that column.
	 */
	private void syncParseWithDB(ParseObject userObjectFromParse,
			ContentResolver db) {
		ContentValues cv = new ContentValues();
		cv.put("created_at",
				userObjectFromParse.getCreatedAt().getTime());
		db.update(Contract.User.CONTENT_URI, cv, null, null);
	}

	private void putDeviceInfoInParse(ParseObject userObjectFromParse) {
		// Device is the manufacturer and model joined by a space; OS is the Android release
		// string.
		userObjectFromParse.put(COLUMN_DEVICE, android.os.Build.MANUFACTURER
				+ " " + android.os.Build.MODEL);
		userObjectFromParse.put(COLUMN_OS, android.os.Build.VERSION.RELEASE);
	}

	/**
	 * Only columns listed in dbToParseMapping are copied, under their Parse names. A null value is
	 * skipped, so the Parse field keeps whatever it held before.
	 */
	private void updateParseFromDb(ParseObject userObjectFromParse, Cursor c) {
		Map<String, String> dbToParseMapping = dbToParseMapping();
		for (int i = 0; i < c.getColumnCount(); i++) {
			String column = c.getColumnName(i);
			if (!dbToParseMapping.containsKey(column)) {
				continue;
			}

			String colNameParse = dbToParseMapping.get(column);
			Object value = getValueOfCurrentColumn(colNameParse, c, i);
			if (value != null) {
				userObjectFromParse.put(colNameParse, value);
			}
		}
	}

	/**
	 * Converts a column to the type stored on Parse: strings for apID and membershipType, ints for
	 * week and package, Date for the date columns, and a boolean for FBconnected. A stored 0 for
	 * DueDate or memberEndDate becomes null and is not sent, while a questionDate of 0 is sent as
	 * the epoch. Name and email are sent only when non-empty.
	 */
	private Object getValueOfCurrentColumn(String colNameParse, Cursor c, int i) {
		Object ans = null;
		if (colNameParse.equals(UserTableV2.COLUMN_UUID)) {
			ans = c.getString(i);
		} else if (colNameParse.equals(UserTableV2.COLUMN_MEMBER_TYPE)) {
			ans = c.getString(i);
		} else if (colNameParse.equals(UserTableV2.COLUMN_MEMBER_QUESTION_WEEK)) {
			ans = c.getInt(i);
		} else if (colNameParse.equals(COLUMN_MEMBER_PACKAGE)) {
			ans = c.getInt(i);
		} else if (colNameParse.equals(COLUMN_MEMBER_END_DATE)) {
			// Example: a stored 0 gives getTime() == 0 and so null; 86400000 gives a Date one day
			// after the epoch.
			ans = new Date(c.getLong(i)).getTime() == 0 ? null : new Date(c.getLong(i));
		} else if (colNameParse
				.equals(UserTableV2.COLUMN_MEMBER_QUESTION_DATE)) {
			ans = new Date(c.getLong(i));
		} else if (colNameParse.equals(UserTableV2.COLUMN_DUEDATE)) {
			ans = new Date(c.getLong(i)).getTime() == 0 ? null : new Date(c.getLong(i));
		} else if (colNameParse.equals(UserTableV2.COLUMN_HASFB)) {
			// Only 1 maps to true; 0, 2 or any other value maps to false.
			ans = c.getInt(i) == 1 ? true : false;
		} else {
			try {
				if (colNameParse.equals(UserTableV2.COLUMN_NAME)) {
					ans = c.getString(i);
				} else if (colNameParse.equals(UserTableV2.COLUMN_EMAIL)) {
					ans = c.getString(i);
				}

				// Also turns a null column into null, since TextUtils.isEmpty treats null as
				// empty.
				if (TextUtils.isEmpty((String) ans)) {
					ans = null;
				}
			} catch (Exception e) {
				// happens first time init
				Logger.i("totally_pregnant", "first initial so args will be empty");
			}
		}
		return ans;
	}

	/**
	 * Keys are local user columns and values are Parse field names; a new map is built on each
	 * call.
	 */
	private Map<String, String> dbToParseMapping() {
		Map<String, String> ans = new HashMap<String, String>();
		ans.put("user_uuid", COLUMN_UUID);
		ans.put("user_has_fb", COLUMN_HASFB);
		ans.put("user_duedate", COLUMN_DUEDATE);
		ans.put("user_email", COLUMN_EMAIL);
		ans.put("user_firstname", COLUMN_NAME);
		ans.put("member_end_date", COLUMN_MEMBER_END_DATE);
		ans.put("member_package", COLUMN_MEMBER_PACKAGE);
		ans.put("question_date", COLUMN_MEMBER_QUESTION_DATE);
		ans.put("question_week", COLUMN_MEMBER_QUESTION_WEEK);
		ans.put("member_type", COLUMN_MEMBER_TYPE);
		return ans;
	}

	/**
	 * True only when user_uuid and created_at are both non-null on the current row.
	 * getColumnIndexOrThrow throws if either column is absent.
	 */
	private boolean isUserInitialized(Cursor c) {
		return c.isNull(c.getColumnIndexOrThrow("user_uuid"))
				|| c.isNull(c.getColumnIndexOrThrow("created_at")) ? false
				: true;
	}

	/**
	 * Returns the first Parse user with this apID, or null when there is none; query failures
	 * become ParseServiceException.
	 */
	private ParseObject getUserFromParse(String deviceId) throws ParseServiceException {
		try{
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);

			query = query.whereEqualTo(COLUMN_UUID, deviceId);

			List<ParseObject> parseObjects = query.find();
			return parseObjects.size() == 0 ? null : parseObjects.get(0);
		} catch (ParseException e){
			throw new ParseServiceException(e);
		}
	}

	/**
	 * The cursor is moved to its first row, so callers read the first user row directly.
	 */
	private Cursor getUserFromDB(ContentResolver db) {
		Cursor cur = db.query(Contract.User.CONTENT_URI, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	@Override
	public void postMethod() {
		
	}
	
	/**
	 * Builds a UserObject from the first Parse row with this apID. It returns an empty object when
	 * there is no match or on a ParseException. A missing questionDate leaves it unset; in the
	 * inner try, the first failure, such as a missing date or type, leaves every later field unset.
	 */
	public static UserObject getUserObjectFromParse(String deviceId)
	{
		UserObject ans=new UserObject();
		try{
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);

			query = query.whereEqualTo(COLUMN_UUID, deviceId);

			List<ParseObject> parseData = query.find();
			if(parseData.size() > 0){
				ParseObject parseObject = parseData.get(0);
				// These fields are set outside the inner try, so they stay set when a later field
				// fails.
				ans.setCreatedDate(parseObject.getCreatedAt().getTime());
				ans.setFBConnected(parseObject.getBoolean(COLUMN_HASFB));
				ans.setDeviceID(parseObject.getString(COLUMN_UUID));
				// A missing questionDate leaves the question date unset.
				Date questionDate = parseObject.getDate(COLUMN_MEMBER_QUESTION_DATE);
				if (questionDate != null)
					ans.setQuestionDate(questionDate.getTime());
				ans.setQuestionWeek(parseObject.getInt(COLUMN_MEMBER_QUESTION_WEEK));
				try{
					ans.setDueDate(parseObject.getDate(COLUMN_DUEDATE).getTime());
					ans.setName(parseObject.getString(COLUMN_NAME));
					ans.setEmail(parseObject.getString(COLUMN_EMAIL));  
					ans.setEndDate(parseObject.getDate(COLUMN_MEMBER_END_DATE).getTime());
					ans.setPlan(parseObject.getInt(COLUMN_MEMBER_PACKAGE));

					String membershipType = parseObject.getString(COLUMN_MEMBER_TYPE);
					// A type matching none of the three names leaves the membership type unset.
					if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.VIDEO_PACK)))
						ans.setMembershipType(UserObject.MemberShipType.VIDEO_PACK);
					else if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.UNLIMITED)))
						ans.setMembershipType(UserObject.MemberShipType.UNLIMITED);
					else if(membershipType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.FREE)))
						ans.setMembershipType(UserObject.MemberShipType.FREE);

				}
				catch(Exception e){}
			}
		}
		catch(ParseException e)
		{ e.printStackTrace(); }
	    
	

		return ans;
	}
}
