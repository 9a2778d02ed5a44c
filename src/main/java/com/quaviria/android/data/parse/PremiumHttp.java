/*
 * Copies the remote Parse "premium" class into the local Premium table. If the table already has
 * rows, each local row's objectId is fetched again from Parse and written back. If the table is
 * empty, every remote row is fetched and written. Every write is an insert keyed by the objectId
 * as _id. run catches every exception, so this action never throws ParseServiceException and never
 * triggers a retry or a stop.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.Contract;

import java.util.List;

public class PremiumHttp implements ParseDotComService.Action {
	
	/**
	 * Remote field names, also used as local column names except for userBlogs.
	 */
	public final static String TABLE =  "premium"; 
	
	public static final String COLUMN_PREMIUM_OBJECTID = "objectId";
	public final static String COLUMN_PREMIUM_PLANID = "planID"; 
	public final static String COLUMN_PREMIUM_PLAN_NAME = "planName"; 
	public final static String COLUMN_PREMIUM_PLAN_DURATION = "planDuration"; 
	public final static String COLUMN_PREMIUM_DISPLAY_ADS = "displayAds";
	public final static String COLUMN_PREMIUM_DISPLAY_SPLASH_SCREEN_EXIT = "displaySplashScreenExit";
	public final static String COLUMN_PREMIUM_USER_BLOG = "userBlogs"; 
	public final static String COLUMN_PREMIUM_VIDEO40WEEKS = "video40weeks"; 
	public final static String COLUMN_PREMIUM_VIDEOTRIMESTER = "trimesterVideo"; 
	public final static String COLUMN_PREMIUM_VIDEO3DMOVIES = "video3DMovies"; 
	public final static String COLUMN_PREMIUM_DISPLAY_VIDEO_ADS = "displayVideoAds"; 
	
	
	
	@Override
	public void run(ContentResolver db) throws ParseDotComService.ParseServiceException {
		
		Cursor c = null;
		try
		{
			// The returned cursor is already on its first row, which updateDB relies on. A null
			// cursor throws at getCount and ends up in the catch with nothing written.
			c = this.getPremiumFromDB(db);
			
			// Remote rows that are absent locally are only picked up when the table is empty.
			if (c.getCount() != 0)
			{
				this.updateDB(db,c);
			}
			else
			{
				this.initializeTable(db, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
				c.close();
		}
		

	}

	@Override
	public void postMethod() {
	}
	
	private Cursor getPremiumFromDB(ContentResolver db){
		Cursor c = db.query(Contract.Premium.URI, null, null, null, null); 
		if (c != null)
	        c.moveToFirst();
		return c;
	}
	
	private void initializeTable(ContentResolver resolver , Cursor localData) {
		// A failed query yields null here, and the exception from size() ends the action in run's
		// catch with nothing written.
		List<ParseObject> lst = this.getDataFromParse();
		for (int i = 0; i< lst.size() ; i++){
			ParseObject po = lst.get(i);
			this.updateRelevantColumns(resolver, localData, po);
		}
	}

	private void updateDB(ContentResolver resolver , Cursor localData ) {
		// Reads rows from the first one onward, with one Parse query per row. A null result,
		// meaning no match or a query error, leaves that row unchanged and moves to the next.
		for (int i=0 ; i < localData.getCount(); i++){
			ParseObject premiumTable = this.getDataFromParse(localData.getString(localData.getColumnIndex(PremiumHttp.COLUMN_PREMIUM_OBJECTID)));
			if(premiumTable != null)
				this.updateRelevantColumns(resolver , localData, premiumTable);
			localData.moveToNext();
		}
	}
	
	private void updateRelevantColumns(ContentResolver resolver , Cursor localData , ParseObject premiumTable){
		ContentValues result = new ContentValues();
		// _id and objectId both hold the Parse id, which is the value updateDB later uses for its
		// lookup.
		result.put("_id",premiumTable.getObjectId());
		result.put(PremiumHttp.COLUMN_PREMIUM_OBJECTID,premiumTable.getObjectId());
		// planName is only put when present, so a missing remote name does not write null into the
		// row.
		if (premiumTable.getString(PremiumHttp.COLUMN_PREMIUM_PLAN_NAME) != null)
			result.put(PremiumHttp.COLUMN_PREMIUM_PLAN_NAME, premiumTable.getString(PremiumHttp.COLUMN_PREMIUM_PLAN_NAME));
		
		result.put(PremiumHttp.COLUMN_PREMIUM_DISPLAY_ADS, premiumTable.getBoolean(PremiumHttp.COLUMN_PREMIUM_DISPLAY_ADS));
		result.put(PremiumHttp.COLUMN_PREMIUM_DISPLAY_SPLASH_SCREEN_EXIT, premiumTable.getBoolean(PremiumHttp.COLUMN_PREMIUM_DISPLAY_SPLASH_SCREEN_EXIT));
		result.put(PremiumHttp.COLUMN_PREMIUM_DISPLAY_VIDEO_ADS, premiumTable.getBoolean(PremiumHttp.COLUMN_PREMIUM_DISPLAY_VIDEO_ADS));
		
		result.put(PremiumHttp.COLUMN_PREMIUM_PLAN_DURATION, premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_PLAN_DURATION));
		
		// the local column is singular while the remote one is plural
		result.put("userBlog", premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_USER_BLOG));
		result.put(PremiumHttp.COLUMN_PREMIUM_VIDEO3DMOVIES, premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_VIDEO3DMOVIES));
		result.put(PremiumHttp.COLUMN_PREMIUM_VIDEO40WEEKS, premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_VIDEO40WEEKS));
		result.put(PremiumHttp.COLUMN_PREMIUM_VIDEOTRIMESTER, premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_VIDEOTRIMESTER));
		
		result.put(PremiumHttp.COLUMN_PREMIUM_PLANID, premiumTable.getInt(PremiumHttp.COLUMN_PREMIUM_PLANID));
		
		
		// insert is used for refreshed rows as well as new ones.
		resolver.insert(Contract.Premium.URI,result);
	}
	
	/**
	 * Returns the first match, or null when there is no match or a ParseException is caught.
	 */
	private ParseObject getDataFromParse(String objectId){
		ParseObject ans = null;
		
		try
		{
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(PremiumHttp.TABLE).whereEqualTo(PremiumHttp.COLUMN_PREMIUM_OBJECTID, objectId);
			List<ParseObject> match = query.find();
			
			if(match != null && match.size() > 0)
				ans = match.get(0);
		}
		catch(ParseException ex)
		{
			ex.printStackTrace();
		}
		
		return ans;
	}
	
	/**
	 * Returns null on ParseException; initializeTable does not check for that.
	 */
	private List<ParseObject> getDataFromParse(){
		List<ParseObject> ans = null;
		
		try
		{
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(PremiumHttp.TABLE);
			ans = query.find();
		}
		catch(ParseException ex)
		{
			ex.printStackTrace();
		}
		return ans;
	}

}
