/*
 * Syncs sponsors from Parse into the local Sponsors table. run records the device's last known
 * location in mLocation and reads the local table. If the table is empty it rebuilds it; otherwise
 * it rebuilds it and then removes rows whose ids are gone from the server. The rebuild clears the
 * table, walks the server list in order, and stores only the first sponsor that matches by its
 * LocalLogicFlag, then hands that sponsor's file columns to handleFiles. mLocation is shared by
 * the location checks and is set before they run.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.galrino.GeoUtils;
import com.galrino.Logger;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;
import com.quaviria.android.data.parse.ParseDotComService.Action;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  downloads sponsors from parse and keeps the one matching the user's
 *  country settings, location country or location radius
 *
 */
public class SponsorsHttp extends BaseFileHttp implements Action {

	public static final String COLUMN_GEOPOINT = "geoPoint";
	public static final String COLUMN_RADIUS = "Radius";
	public static final String COLUMN_SPONSOR_ONE_PAGER = "onePager";
	public static final String COLUMN_SPONSOR_COUNTRY = "countryName";
	public static final String COLUMN_SPONSOR_PRIORITY = "sponsorPriority";
	public static final String COLUMN_SPONSOR_THEME = "themeID";
	public static final String COLUMN_SPONSOR_URL = "sponsorURL";
	public static final String COLUMN_SPONSOR_NAME = "sponsorName";
	public static final String COLUMN_SPONSOR_LOGO = "sponsorLogo";
	public static final String COLUMN_SPONSOR_IMAGE_FILE = "sponsorImageFile";
	public static final String COLUMN_SPONSOR_SPLASH_SCREEN = "sponsorSplashScreen";
	public static final String COLUMN_SPONSOR_SPLASH_SCREEN_EXIT = "sponsorSplashScreenExit";
	public static final String COLUMN_SPONSOR_OBJECTID  = "objectId";
	public static final String COLUMN_LOCAL_LOGIC_FLAG  = "LocalLogicFlag";

	public static final String TABLE = "sponsors";
	public static final String LOG_TAG = SponsorsHttp.class.getCanonicalName();

	/**
	 * These are the Parse columns that hold files. They are handed to the base class together with
	 * the table name and the id column.
	 */
	protected static final String[] FILES_COLUMNS = {COLUMN_SPONSOR_ONE_PAGER, COLUMN_SPONSOR_IMAGE_FILE, COLUMN_SPONSOR_LOGO, COLUMN_SPONSOR_SPLASH_SCREEN, COLUMN_SPONSOR_SPLASH_SCREEN_EXIT};

	public SponsorsHttp() {
		super(SponsorsHttp.class, TABLE, COLUMN_SPONSOR_OBJECTID, FILES_COLUMNS);
	}

	/**
	 * Written at the start of each run and read by the radius and geocoder checks. When no
	 * location is known it is null, and those checks then return false or null.
	 */
	private volatile Location mLocation;
	enum LocalLogicFlagEnum{
		None(-1), CountryBySettings(0), CountryByLocation(1), Radius(2),Polygon(3);
		int val;
		private LocalLogicFlagEnum(int value) { val = value; }
		/**
		 * Maps a stored int to its constant, and any value other than 0 to 3 gives None. Example:
		 * 2 gives Radius and 7 gives None.
		 */
		public static LocalLogicFlagEnum valueFrom(int value){
			return value == CountryBySettings.val ?
					CountryBySettings :
						(value == CountryByLocation.val ?
								CountryByLocation :
									(value == Radius.val ?
											Radius :
												(value == Polygon.val ?
														Polygon :
															None)));
		}
	}
	/**
	 * downloads data from parse
	 * @throws ParseServiceException 
	 */
	@Override
	public void run(ContentResolver db) throws ParseServiceException {

		Cursor localData = null;

		// Any exception is printed and swallowed, so failures here do not reach the caller. The
		// cursor is closed either way.
		try{
			// Get Last Known Location
			mLocation =  GeoUtils.getLastKNownLocation(WeeksApp.getContext());

			//get data from local DB
			localData = getFromDB(db);

			if (localData.getCount()!= 0)
				// updates or delete object in local database
				updateDB(db,localData);
			else
				// creates new local database
				initializeTable(db,localData);

		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (localData != null) localData.close();

		}
	}

	/**
	 * A null projection returns all columns. The cursor is moved to its first row so callers can
	 * read from it without positioning it first.
	 */
	private Cursor getFromDB(ContentResolver db) {

		Cursor localData = db.query(
				Contract.Sponsors.URI,
				null,
				null, 
				null, null );

		if( localData != null ) 
			localData.moveToFirst();

		return localData;
	}

	/**
	 * Clears every local sponsor, then stores only the first server sponsor that passes
	 * shouldUseSponsor. Example: with three sponsors where only the second and third match, only
	 * the second is stored. The full server list is returned whatever matched.
	 */
	private List<ParseObject> initializeTable(ContentResolver db, Cursor localData) {

		db.delete(Contract.Sponsors.URI, null, null);
		List<ParseObject> lst = getDataFromParse();
		for(int i=0;i<lst.size();i++){
			ParseObject po = lst.get(i);
			if (shouldUseSponsor(po,db)){
				updateRelevantColumns(db,localData,po);
				break; // In case of mutiple sponsors we use one ^.^
			}

		}
		return lst;
	}

	/**
	 * Rebuilds the table first, then walks the earlier cursor from its first row. Any row whose
	 * objectId is absent from the server list is deleted.
	 */
	private void updateDB(ContentResolver db, Cursor localData) {

		List<ParseObject> lst = initializeTable(db,localData);

		List<String> objectIdList = new ArrayList<String>();

		// Collect local objects that are no longer on the server
		for (int i=0;i<localData.getCount();i++) {

			String objectId = localData.getString(localData.getColumnIndex(COLUMN_SPONSOR_OBJECTID));
			if (getObjectFromList(lst,objectId) == null)
				objectIdList.add(objectId);
			localData.moveToNext();
		}

		for (int j=0;j<objectIdList.size();j++){
			//Delete the sponsor object from Sponsors table where objectId
			db.delete(Contract.Sponsors.URI, 
					COLUMN_SPONSOR_OBJECTID  + "=?", 
					new String[] { objectIdList.get(j) });
		}

		if (objectIdList.size()>0)
			Logger.i("totally_pregnant", "delete " + objectIdList.size() + " sponsers objects");

	}

	/**
	 * Optional strings are copied only when present, theme is stored as the referenced object's
	 * id, and priority is always written. The row is saved keyed by _id, and then the file columns
	 * go to handleFiles with a new SponsersProcessor.
	 */
	private void updateRelevantColumns(ContentResolver db, Cursor localData,ParseObject parseTable) {
		ContentValues result = new ContentValues(); 

		result.put("_id", parseTable.getObjectId());
		result.put("objectId", parseTable.getObjectId());
		if(parseTable.getString(COLUMN_SPONSOR_COUNTRY)!=null)
			result.put("country", parseTable.getString(COLUMN_SPONSOR_COUNTRY));
		if(parseTable.getString(COLUMN_SPONSOR_NAME)!=null)
			result.put(COLUMN_SPONSOR_NAME, parseTable.getString(COLUMN_SPONSOR_NAME));
		if(parseTable.getString(COLUMN_SPONSOR_URL)!=null)
			result.put(COLUMN_SPONSOR_URL, parseTable.getString(COLUMN_SPONSOR_URL));

		ParseObject themParseObject = parseTable.getParseObject(COLUMN_SPONSOR_THEME);
		if(themParseObject!=null)
			result.put("theme", themParseObject.getObjectId());

		result.put(COLUMN_SPONSOR_PRIORITY, parseTable.getInt(COLUMN_SPONSOR_PRIORITY));

		saveDataInLocalDB(Contract.Sponsors.URI,db,result,parseTable.getObjectId(),"_id");

		handleFiles(db, localData, parseTable, new SponsersProcessor());

	}

	/**
	 * Linear search that returns the first object with the given id, or null.
	 */
	private ParseObject getObjectFromList(List<ParseObject> lst,String objectId){

		ParseObject ans = null;
		for(int i=0;i<lst.size();i++){
			if (lst.get(i).getObjectId().equals(objectId)){
				ans = lst.get(i);
				break;
			}
		}
		return ans;
	}


	@Override
	public void postMethod() {}

	/**
	 * An item counts as changed unless a local row has both the same _id and the same
	 * parse_modified_date. Example: local 500 and server 600 gives 0 matches, so the item is
	 * changed. A null cursor also leaves it marked as changed.
	 */
	@Override
	protected boolean itemHasChanged(ParseObject pObj, ContentResolver db) {

		boolean itemHasChanged = true;

		String id = pObj.getObjectId();
		long modifiedDate = pObj.getUpdatedAt().getTime();

		Cursor localEntry = db.query(
				Contract.Sponsors.URI,  
				new String[] { "_id" },
				String.format("%s = ? AND %s = ?", 
						"_id",  
						"parse_modified_date"), 
				new String[] { id, Long.toString(modifiedDate) },
				null);

		if( localEntry != null ) {

			final int matches =  localEntry.getCount();

			Logger.v("totally_pregnant", "found %d matches for item %s, modified %d", matches, id, modifiedDate);
			itemHasChanged = matches == 0;

			localEntry.close();
		}

		return itemHasChanged;
	}	

	/**
	 * None, Polygon and any unknown flag never select a sponsor.
	 */
	private boolean shouldUseSponsor(ParseObject po,ContentResolver db){
		boolean ans = false;
		
		LocalLogicFlagEnum l = LocalLogicFlagEnum.valueFrom(po.getInt(COLUMN_LOCAL_LOGIC_FLAG));
		switch (l){
			case CountryBySettings:
				ans = shouldUseSponsorByCountryInSettings(po, db);
				break;
			case CountryByLocation:
				ans = shouldUseSponsorByCountryLocation(po, db);
				break;
			case Radius:
				ans = shouldUserSponsorByLocationRadius(po, db);
				break;
			case None: 
			case Polygon:
			default:
				break;
		}
		
		return ans;
	}

	/**
	 * Compares the sponsor country with the user's stored Country property, ignoring case. A null
	 * on either side means no match.
	 */
	private boolean shouldUseSponsorByCountryInSettings(ParseObject po,ContentResolver db) {

		String country = po.getString(COLUMN_SPONSOR_COUNTRY);
		String userCountry = DBHelper.getUserStringProperty(db, "Country");

		return country!= null &&
				userCountry != null &&
				country.equalsIgnoreCase(userCountry);
	}
	
	/**
	 * Uses the same match as the settings check, but against the country reverse-geocoded from
	 * mLocation.
	 */
	private boolean shouldUseSponsorByCountryLocation(ParseObject po,ContentResolver db) {

		String country = po.getString(COLUMN_SPONSOR_COUNTRY);
		String userCountry = getCountry();

		return country!= null &&
				userCountry != null &&
				country.equalsIgnoreCase(userCountry);
	}

	/**
	 * Selects the sponsor when the distance in kilometers from its point to mLocation is at most
	 * Radius. Example: 12.4 km with a radius of 15 is selected. A missing location, a missing
	 * point or any exception gives false.
	 */
	private boolean shouldUserSponsorByLocationRadius(ParseObject po,ContentResolver db){

		boolean ans = false;

		try {
			if (mLocation !=null){

				ParseGeoPoint geoLocation = (ParseGeoPoint) po.get(COLUMN_GEOPOINT);
				int radius = po.getInt(COLUMN_RADIUS);

				if (geoLocation != null ){

					double dist = geoLocation.distanceInKilometersTo(new ParseGeoPoint(mLocation.getLatitude(),mLocation.getLongitude()));
					ans = dist <= radius;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;		
	}

	/**
	 * Reverse-geocodes mLocation and returns the first address's country name, in the device's
	 * default locale. Returns null when there is no location, no address, or the lookup throws.
	 */
	private String getCountry(){
		String ans = null;
		
		if (mLocation!=null){
			Geocoder gcd = new Geocoder(WeeksApp.getContext(), Locale.getDefault());
			try {
				List<Address> addresses = gcd.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
				if (addresses.size()>0)
					ans = addresses.get(0).getCountryName();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ans;
	}
}
