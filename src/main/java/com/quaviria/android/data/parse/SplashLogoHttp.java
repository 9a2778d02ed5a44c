/*
 * Keeps the splash logo in step with a Parse admin row. run finds the row whose control column
 * equals splash_screen and compares its server update time with the logo_timestamp stored locally.
 * Only when the server is strictly newer does it open the row's image URL and hand the stream to
 * SplashLogoProcessor, which writes the file and records the new timestamp. getAppCOuntry reads a
 * second admin row the same way and reports its value through a callback.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService.Action;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * provides method to check if data was changed on server and download new splash logo
 * to local DB and file system
 *
 */
public class SplashLogoHttp implements Action {

	private static final String TABLE = "appAdmin";
	private static final String COLUMN = "control";
	private static final String VALUE = "splash_screen";
	private static final String FILE_COLUMN = "image";
	private static final String VALUE_APP_COUNTRY = "app_country";

	public static final String LOG_TAG = SplashLogoHttp.class.getCanonicalName();

	/**
	 * downloads data from parse
	 * @throws ParseServiceException 
	 */
	@Override
	public void run(ContentResolver db)
			throws ParseServiceException {

		ParseObject dataFileRow = fetchParseObject();

		long serverLastUpdated = checkServerLastUpdate(dataFileRow);
		long localLastUpdate = checkLocalLastUpdate(db);

		// The comparison is strict: after a download the local timestamp equals the server one, so
		// the next run skips. Example: server 1700 and local 0 downloads, then server 1700 and
		// local 1700 does nothing.
		if( serverLastUpdated > localLastUpdate ) {

			Logger.v(LOG_TAG, "new image avilable attempting update");

			URL dataFile = getDataFileURL(dataFileRow);
			InputStream in = openDataFileStream(dataFile);

			try {
				SplashLogoProcessor processor = new SplashLogoProcessor();
				processor.download(in, db, serverLastUpdated);
			} finally {

				// The stream is closed whatever the processor did, even if it threw.
				try {
					in.close();
				} catch (IOException ex) {
					Logger.e(LOG_TAG, "error during cleanup while trying to close connection", ex);
				}
			}
		} else {
			Logger.i(LOG_TAG, "data is up to date , nothing to do");
		}
	}

	private ParseObject fetchParseObject() 
			throws ParseServiceException {

		Logger.v(LOG_TAG, "connecting to parse.com - fetching first object " +
				"with value %s , for column %s , in table %s", VALUE, COLUMN, TABLE);

		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);
			query.whereEqualTo(COLUMN, VALUE);
			// At least one row must match. With none, get(0) throws IndexOutOfBoundsException,
			// which the ParseException catch does not wrap. Extra matches are ignored.
			return query.find().get(0);
		} catch (ParseException ex) {
			throw new ParseServiceException(ex);
		} 
	}

	/**
	 * Returns 0 when the cursor is null, has no rows, or holds a null value, so any positive
	 * server time counts as newer and a download is attempted.
	 */
	private long checkLocalLastUpdate(ContentResolver db) {

		long localLastUpdate = 0;

		Cursor settings = db.query(
				Contract.App.CONTENT_URI, 
				new String[] { "logo_timestamp" }, 
				null, null, null );

		if( settings != null ) {

			if( settings.moveToFirst()
					&& !settings.isNull(0) ) {

				localLastUpdate = settings.getLong(0);
			}
			settings.close();
		}

		Logger.d(LOG_TAG, "local data was last updated at %d", localLastUpdate);
		return localLastUpdate;
	}

	private long checkServerLastUpdate(ParseObject dataFileRow) {

		long serverUpdateDate = dataFileRow.getUpdatedAt().getTime();
		Logger.d(LOG_TAG, "server data was last updated at %d", serverUpdateDate);
		return serverUpdateDate;
	}

	/**
	 * Any failure is wrapped as ParseServiceException, including a missing image column that
	 * leaves file null.
	 */
	private URL getDataFileURL(ParseObject dataFileRow) 
			throws ParseServiceException {

		ParseFile file = dataFileRow.getParseFile(FILE_COLUMN);

		try {
			String url = file.getUrl();
			Logger.v(LOG_TAG, "image is located at %s", url);
			return new URL( url );
		} catch( Exception ex ) {
			throw new ParseServiceException(ex, false, true, false, true);
		}
	}

	private InputStream openDataFileStream(URL dataFile) 
			throws ParseServiceException {
		try {
			return dataFile.openStream();
		} catch (IOException ex) {
			throw new ParseServiceException(ex, false, true, false, false);
		}
	}

	@Override
	public void postMethod() { }
	
	/**
	 * Runs the Parse query synchronously on the calling thread and always calls the handler
	 * exactly once. It passes the value column of the first app_country row, or null when no row
	 * exists or the query throws ParseException.
	 */
	public static void getAppCOuntry( IHandleParseResponse handler ) {
		
		String countryCode = null;
		
		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);
			query.whereEqualTo(COLUMN, VALUE_APP_COUNTRY);
			List<ParseObject> countryIsoCodeObjects = query.find();
			if( countryIsoCodeObjects.size() > 0 ) {
			    ParseObject countryIsoCodeObject = countryIsoCodeObjects.get(0);
			    countryCode = countryIsoCodeObject.getString("value");
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		
		handler.handleResponse(countryCode);
	}
	
	/**
	 * Callback that receives the country string, which may be null.
	 */
	public interface IHandleParseResponse {
		public void handleResponse(String parseRes);		
	}
}
