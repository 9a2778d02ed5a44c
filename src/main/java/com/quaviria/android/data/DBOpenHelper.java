/*
 * Creates and migrates the app's SQLite database. onCreate builds every table and the promotion
 * view at schema version 7, then seeds one app row, one user row keyed by the device id and one
 * member row pointing at that same id. onUpgrade chooses a chain of private migration steps by the
 * stored old version. Those steps add columns, clear a table and create table groups shared with
 * onCreate, and their order matters because later steps alter tables that earlier ones create. The
 * Context field is used only to read the device id while seeding or migrating.
 */
package com.quaviria.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrino.Logger;
import com.quaviria.android.utils.Utils;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising the version makes the framework call onUpgrade with the stored version, and that
	 * method needs a matching branch, or the schema is left unchanged.
	 */
	public static final String DATABASE_NAME = "weeks40.db";
	public static final int DATABASE_VERSION = 7;

	Context mContext;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Content tables here use integer _id keys, while promotion_file, promotion_screens,
		// member, shop_promotions and the tables from addV4NewTables use text _id keys.
		final String FAQ_TABLE_CREATE = "create table faq (_id integer primary key, " + 
				"date integer, modified integer, " +
				"week integer, " + 
				"faq_question text, " +
				"faq_answer text, " +
				"faq_tag text " +					
				")";
		
		final String WEEK_INFO_TABLE_CREATE = "create table week_info (_id integer primary key, " + 
				"date integer, modified integer, " +
				"week integer, " +
				"weekinfo_title text, " + 
				"weekinfo_content text, " +
				"weekinfo_category_name text, " +
				"weekinfo_author_name text, " +
				"weekly_image text, " +
				"weekinfo_excerpt text " +
				")";
		
		final String DAILY_TIPS_TABLE_CREATE = "create table daily_tips (_id integer primary key, " + 
				"date integer, modified integer, " +
				"day integer, " +
				"tip_text text " +
				")";

		final String USER_TABLE_CREATE = "create table user (" +
				"_id integer primary key, " +
				"user_uuid text, " +
				"user_duedate integer, " +
				"user_firstname text, " +
				"user_email text, " +
				"user_fb_pic_etag text, " +
				"user_fb_pic_path text, " +
				"user_has_fb integer, " +
				"created_at integer, " +
				"member_end_date integer, " +
				"question_date integer, " +
				"question_week integer, " +
				"member_package integer, " +
				"DueDateChangeCount integer, " + 
				"lastDueDateChange integer, " +
				"AppResetAt integer, " +
				"AppResetCount integer, " +
				"Country text, " +
				"State text, " +
				"Language text, " +
				"member_type text, " +
				"geopoint text, " +
				"premium text, " +
				"theme text, " +
				"classesIDs text, " +
				"location_allowed text" +
				")";

		final String APP_TABLE_CREATE = "create table " + Contract.App.getDatabaseTable() + " (" +
				"_id integer primary key, " +
				"update_timestamp integer, " +
				"selected_week integer, " +
				"logo_uri text, " +
				"logo_timestamp integer, " +
				"terms text, " +
				"terms_timestamp integer, " +
				"facebook text, " +
				"shop_cart_url text, " +
				"shop_url text " +
				")";

		final String ALBUM_PHOTOS_TABLE_CREATE = "create table album_photos (_id integer primary key, " + 
				"album_image text, " +
				"album_caption text, " +
				"week integer " +
				")";
				
		final String VIDEO_TABLE_CREATE = "create table video (_id integer primary key, " + 
				"date integer, modified integer, " +
				"video_title text, " +
				"video_lowres_url text, " +
				"video_highres_url text, " +
				"video_lowres_3d_url text, " +
				"video_highres_3d_url text, " +
				"video_channel text, " +
				"video_sub_channel text, " +
				"video_vlogger_thumbnail text, " +
				"video_tags text, " +
				"week integer " +
				")";
		
		final String PROMOTION_FILE_TABLE_CREATE = "create table promotion_file (" +
				"_id text primary key, " + 
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"promotion_file_path text " +
				")";
		
		final String PROMOTION_SCREENS_TABLE_CREATE = "create table promotion_screens (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"promotion_mapping_file_id text, " +
				"promotion_mapping_screen text, " +
				"promotion_mapping_show_admob integer " +
				")";
		
		// The left outer join keeps every screen mapping, so promotion_file is null when no
		// promotion_file row has the mapped id.
		final String PROMOTION_VIEW_TABLE_CREATE = "create view promotion AS " +
				"SELECT promotion_mapping_screen AS promotion_screen, promotion_file_path AS promotion_file " +
				"FROM promotion_screens " +
				"LEFT OUTER JOIN promotion_file ON promotion_file._id = promotion_mapping_file_id";
		final String MEMBER_TABLE_CREATE = "create table member (" +
				"_id text primary key, " + 
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"email text, " +
				"memberEndDate integer, " +
				"memberStartDate integer, " +
				"questionDate integer, " +
				"questionWeek integer, " +
				"memberPackage integer, " +
				"user text " +
				")";
		final String SHOP_PROMOTION_CREATE = "create table shop_promotions (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"shop_promo_enabled integer, " +
				"shop_promo_file text " +
				")";
		
		
		db.execSQL(FAQ_TABLE_CREATE);
		db.execSQL(WEEK_INFO_TABLE_CREATE);
		db.execSQL(DAILY_TIPS_TABLE_CREATE);
		db.execSQL(USER_TABLE_CREATE);
		db.execSQL(APP_TABLE_CREATE);
		db.execSQL(ALBUM_PHOTOS_TABLE_CREATE);
		db.execSQL(VIDEO_TABLE_CREATE);
		db.execSQL(PROMOTION_FILE_TABLE_CREATE);		
		db.execSQL(PROMOTION_SCREENS_TABLE_CREATE);
		db.execSQL(PROMOTION_VIEW_TABLE_CREATE);
		db.execSQL(MEMBER_TABLE_CREATE);
		db.execSQL(SHOP_PROMOTION_CREATE);
		
		// Fresh installs get the premium, theme, classes and other version 4 tables from the same
		// method that V3ToV4 uses, so both paths produce identical definitions.
		addV4NewTables(db);
		
		// add record to contract.App table
		ContentValues values = new ContentValues();
		// An empty ContentValues cannot be inserted on its own, so selected_week is named as the
		// null column hack. The row is then stored with every column null, leaving a single app
		// row to update.
		db.insert(Contract.App.getDatabaseTable(), "selected_week", values);
		
		// add record to contract.USER table
		values = new ContentValues();
		// The same device id goes into user.user_uuid and member.user, which links the two seeded
		// rows.
		String userId = Utils.getDeviceID(mContext);
		values.put("user_uuid", userId);
		// Booleans are stored as integers, so user_has_fb becomes 0 and location_allowed becomes
		// 1, even though location_allowed is declared text.
		values.put("user_has_fb", false);
		values.put("location_allowed", true);
		db.insert("user", null, values);
		
		// add record to member Table
		values = new ContentValues();
		values.put("user", userId);
		db.insert("member", null, values);
		
		// Runs last, so a fresh install already has the version 7 brand table and never needs
		// onUpgrade for it.
		addV7NewTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each branch matches one stored oldVersion and brings it up to the current schema. Any
		// other oldVersion falls through and leaves the schema untouched.
		if(oldVersion ==2){
			//from 2 to 5
			V2ToV3(db);
			// Example for oldVersion 2: V2ToV3 adds user and video columns. V3ToV4 then creates
			// the classes table with classDuration already present, so V4ToV5 is not needed.
			// V5ToV6 adds only the missing week_info columns, and addV7NewTables creates brand.
			V3ToV4(db);
			V5ToV6(db);
			addV7NewTables(db);
		}
		else if(oldVersion ==3){
			//from 3 to 6
			V3ToV4(db);
			V5ToV6(db);
			addV7NewTables(db);
		}
		else if(oldVersion ==4){
			//from 4 to 6
			V4ToV5(db);
			// A version 4 database already has the classes table, so V4ToV5 can alter it before
			// V5ToV6 runs.
			V5ToV6(db);
			addV7NewTables(db);
		}
		else if(oldVersion ==5){
			//from 5 to 6
			V5ToV6(db);
			addV7NewTables(db);
		}
		else if(oldVersion == 1) {
			// onCreate defines this column, but version 1 promotion_screens tables lack it.
			final String SQL = "ALTER TABLE promotion_screens ADD COLUMN promotion_mapping_show_admob integer";
			db.execSQL(SQL);
			
			ContentValues values = new ContentValues();
			String userId = Utils.getDeviceID(mContext);
			values.put("user_uuid", userId);
			// With no where clause, this update rewrites user_uuid on every user row, and the
			// member update below does the same for member.user, so both tables end up holding the
			// current device id.
			db.update("user", values, null, null);
			
			// update record in member Table
			values = new ContentValues();
			values.put("user", userId);
			db.update("member", values, null, null);
			
			V2ToV3(db);
			V3ToV4(db);
			V5ToV6(db);
			addV7NewTables(db);
		}
		else if(oldVersion == 6){
			//from 6 to 7
			addV7NewTables(db);
		}
	}
	/**
	 * Plain ALTER TABLE throws when the column already exists, so this step is only reached for
	 * version 1 and 2 databases, whose user and video tables lack these columns.
	 */
	private void V2ToV3(SQLiteDatabase db){

		db.execSQL("ALTER TABLE user ADD COLUMN created_at integer");
		db.execSQL("ALTER TABLE user ADD COLUMN member_end_date integer");
		db.execSQL("ALTER TABLE user ADD COLUMN question_date integer");
		db.execSQL("ALTER TABLE user ADD COLUMN question_week integer");
		db.execSQL("ALTER TABLE user ADD COLUMN member_package integer");
		db.execSQL("ALTER TABLE user ADD COLUMN member_type integer");
		db.execSQL("ALTER TABLE video ADD COLUMN video_highres_3d_url text");
		db.execSQL("ALTER TABLE video ADD COLUMN video_lowres_3d_url text");

	}
	
	/**
	 * Besides adding user and video columns, this step empties shop_promotions, creates the
	 * version 4 tables and sets shop_cart_url to an empty string on every app row. It must run
	 * before V5ToV6, because V5ToV6 alters the classes table that this step creates.
	 */
	private void V3ToV4(SQLiteDatabase db){
		
		db.execSQL("ALTER TABLE video ADD COLUMN video_tags text");
		db.execSQL("ALTER TABLE video ADD COLUMN video_channel text");
		db.execSQL("ALTER TABLE video ADD COLUMN video_sub_channel text");
		db.execSQL("ALTER TABLE video ADD COLUMN video_vlogger_thumbnail text");
		db.execSQL("ALTER TABLE user ADD COLUMN classesIDs text");
		db.execSQL("ALTER TABLE user ADD COLUMN AppResetAt text");
		db.execSQL("ALTER TABLE user ADD COLUMN AppResetCount text");
		db.execSQL("ALTER TABLE user ADD COLUMN DueDateChangeCount text");
		db.execSQL("ALTER TABLE user ADD COLUMN geopoint text");
		db.execSQL("ALTER TABLE user ADD COLUMN Language text");
		db.execSQL("ALTER TABLE user ADD COLUMN lastDueDateChange text");
		db.execSQL("ALTER TABLE user ADD COLUMN location_allowed text");
		db.execSQL("ALTER TABLE user ADD COLUMN premium text");
		db.execSQL("ALTER TABLE user ADD COLUMN State text");
		db.execSQL("ALTER TABLE user ADD COLUMN theme text");
		db.execSQL("ALTER TABLE user ADD COLUMN Country text");
		db.execSQL("DELETE FROM shop_promotions");
		addV4NewTables(db);
		db.execSQL("UPDATE " +Contract.App.getDatabaseTable() + " SET shop_cart_url= ''");
	}
	// adding the new field to the class table
	private void V4ToV5(SQLiteDatabase db){
		// The guard is needed because a classes table made by addV4NewTables already has
		// classDuration, and an unguarded ALTER would throw on the duplicate column.
		if(!existsColumnInTable(db, "classes", "classDuration"))
			db.execSQL("ALTER TABLE classes ADD COLUMN classDuration text");
	}
	
	/**
	 * Every ALTER is guarded by a column check, so this step works on databases that already have
	 * some of these columns. For example, a classes table created by addV4NewTables already
	 * includes description.
	 */
	private void V5ToV6(SQLiteDatabase db){
		if(!existsColumnInTable(db, "week_info", "weekinfo_category_name"))
			db.execSQL("ALTER TABLE week_info ADD COLUMN weekinfo_category_name text");
		
		if(!existsColumnInTable(db, "week_info", "weekinfo_author_name"))
			db.execSQL("ALTER TABLE week_info ADD COLUMN weekinfo_author_name text");
		
		if(!existsColumnInTable(db, "week_info", "weekly_image"))
			db.execSQL("ALTER TABLE week_info ADD COLUMN weekly_image text");
		
		if(!existsColumnInTable(db, "classes", "description")) {
			db.execSQL("ALTER TABLE classes ADD COLUMN description text");
		}
	}
	
	/**
	 * Uses plain create table, so it must run once per database, since a second run throws because
	 * the tables already exist. Its only callers are onCreate and V3ToV4. The classes table
	 * defined here already carries the classDuration and description columns that the later steps
	 * add.
	 */
	private void addV4NewTables(SQLiteDatabase db){

		final String PREMIUM_TABLE_CREATE = "create table premium (" + 
				"_id text primary key, " + 
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"planName text, " +
				"planDuration integer, " +
				"video40weeks integer, " +
				"video3DMovies integer, " +
				"trimesterVideo integer, " +
				"userBlog integer, " +
				"planID integer, " +
				"displayAds boolean, " +
				"displayVideoAds boolean, " +
				"displaySplashScreenExit boolean" +
				")";

		final String THEME_TABLE_CREATE = "create table theme (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"themeName text, " +
				"regionName text, " +
				"languages text, " +
				"allowSponsor boolean, " +
				"splashScreen text, " +
				"splashFileExit text, " +
				"facebookURL text, " +
				"shopID text" +
				")";
		
		final String SPONSOR_TABLE_CREATE = "create table sponsors (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"country text, " +
				"onePager text, " +
				"sponsorImageFile text, " +
				"sponsorSplashScreen text, " +
				"sponsorSplashScreenExit text, " +
				"sponsorLogo text, " +
				"sponsorName text, " +
				"sponsorPriority integer, " +
				"theme text, " +
				"sponsorURL text" +
				")";
		
		final String SHOP_TABLE_CREATE = "create table shop (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"shopThemeName text, " +
				"shopURL text, " +
				"shopPage text, " +
				"cartURL text, " +
				"priority integer, " +
				"shopLogo text, " +
				"shopDisclaimer text" +
				")";
		
		final String REGION_TABLE_CREATE = "create table region (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"regionName text, " +
				"countryName text" +
				")";
		
		final String LANGUAGES_TABLE_CREATE = "create table languages (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date integer, " +
				"objectId text, " +
				"countryName text, " +
				"languageName text, " +
				"languageFile text, " +
				"deviceLocal text, " +
				"themeID text, " +
				"termsCondition text" +
				")";
		
		final String CLASSES_TABLE_CREATE = "create table classes (" + 
				"_id text primary key, " +
				"parse_create_date integer, " +
				"parse_modified_date text, " +
				"objectId text, " +
				"classDisplayName text, " +
				"classLanguage text, " +
				"discussionURL text, " +
				"vodURL text, " +
				"webStreamURL text, " +
				"classFullDescription text, " +
				"description text, " +
				"endClass integer, " +
				"classPreviewURL text, " +
				"classThumbnail text, " +
				"chapterName text, " +
				"chapterNumber integer, " +
				"bundleID string, " +
				"classDuration text, " +
				"googleBundleIAP text, " +
				"googleChapterIAP text, " +
				"googlePremiumBundleIAP text, " +
				"googlePremiumChapterIAP text, " +
				"schedule text" +
				")";
		
		final String WEEKPUSH_TABLE_CREATE = "create table week_push (_id integer primary key, " + 
				"date integer, modified integer, " +
				"week integer, " + 
				"weekpush_title text, " + 
				"weekpush_content text " +
				")";
		
		db.execSQL(PREMIUM_TABLE_CREATE);
		db.execSQL(THEME_TABLE_CREATE);
		db.execSQL(SPONSOR_TABLE_CREATE);
		db.execSQL(SHOP_TABLE_CREATE);
		db.execSQL(REGION_TABLE_CREATE);
		db.execSQL(LANGUAGES_TABLE_CREATE);
		db.execSQL(CLASSES_TABLE_CREATE);
		db.execSQL(WEEKPUSH_TABLE_CREATE);
	}
	
	private void recreateVideoTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS video");
		onCreate(db);
	}
	/**
	 * Selecting one row is enough, because the cursor carries the table's column names even when
	 * no row comes back. A missing table makes rawQuery throw, which is caught and reported as
	 * false. The table name is concatenated into the SQL, and the callers here pass only fixed
	 * names.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
	    Cursor mCursor = null;
	    boolean colExist = false;
	    try {
	    	
	        // query 1 row
	        mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 1", null);

	        // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
	        if (mCursor.getColumnIndex(columnToCheck) != -1){
	        	Logger.i("totally_pregnant", "column " + columnToCheck + " was found, got exception");
	            colExist = true;
	        }
	        else{
	        	Logger.i("totally_pregnant", "column was not found");
	        }
	    } catch (Exception Exp){  // something went wrong. Missing the database? The table?
	    	Logger.d("totally_pregnant", "column was not found, got exception");
	    } finally {
	        if (mCursor != null)
	            mCursor.close();
	    }
	    return colExist;
	}
	
	/**
	 * Like addV4NewTables, this must run only once per database, because create table without IF
	 * NOT EXISTS throws on a repeat. onCreate and each onUpgrade branch call it exactly once.
	 */
	private void addV7NewTables(SQLiteDatabase db){
		final String BRAND_TABLE_CREATE = "create table brand (" + 
				"_id text primary key, " +
				"name text, " +
				"clinical_email text, " +
				"emergency_phone text, " +
				"expert_faq_disclaimer text, " +
				"images text, " +
				"logo text, " +
				"parent text, " +
				"postal_code text, " +
				"tag text" +
				")";
		db.execSQL(BRAND_TABLE_CREATE);
		
	}
}
