/*
 * Keeps a local copy of one file stored on the Parse server up to date. run fetches the first
 * appAdmin row whose control column equals terms_conditions and compares that row's server update
 * time with the terms_timestamp stored through the app content provider. Only when the server copy
 * is newer does it resolve the row's image file to a URL, open a stream and hand it to a
 * TermsProcessor. The processor writes the file and records the new timestamp, so the next run
 * sees the data as current. Failures along this path surface as ParseServiceException.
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

public class TermsHttp implements Action {

	public static final String LOG_TAG = TermsHttp.class.getCanonicalName();
	private static final String COLUMN = "control";
	private static final String VALUE = "terms_conditions";

	private static final String TABLE = "appAdmin";
	private static final String FILE_COLUMN = "image";

	@Override
	public void run(ContentResolver db) throws ParseServiceException {
		ParseObject parseObjects = fetchParseObject();
		long serverLastUpdate = checkServerLastUpdate(parseObjects);

		// handle self local updating
		if (serverLastUpdate > checkLocalLastUpdate(db)) {
			Logger.v(LOG_TAG, "new image avilable attempting update");

			URL dataUrl = getDataFileURL(parseObjects);
			InputStream in = openDataFileStream(dataUrl);


			// The finally block closes the stream whether download succeeds or throws. A close
			// failure is only logged, so an exception from download is the one that propagates.
			try {
				TermsProcessor processor = new TermsProcessor();
				processor.download(in, db,serverLastUpdate);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					Logger.e(LOG_TAG,
							"error during cleanup while trying to close connection",
							e);
				}
			}
		} else {
			Logger.i(LOG_TAG, "data is up to date , nothing to do");
		}
	}

	private ParseObject fetchParseObject() throws ParseServiceException {
		Logger.v(
				LOG_TAG,
				"connecting to parse.com - fetching first object with value %s , for column %s , in table %s",
				VALUE, COLUMN, TABLE);
		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);

			query = query.whereEqualTo(COLUMN, VALUE);

			List<ParseObject> parseObjects = query.find();
			// An empty result is reported as a service exception, like other query failures.
			if (parseObjects.isEmpty()) {
				// Reported with the OBJECT_NOT_FOUND code, so callers can tell a missing row apart
				// from a failed query.
				throw new ParseServiceException(new ParseException(
						ParseException.OBJECT_NOT_FOUND, "no row in " + TABLE
								+ " with " + COLUMN + " = " + VALUE));
			}
			// Only the first match is used when several rows share the control value.
			return parseObjects.get(0);
		} catch (ParseException e) {
			throw new ParseServiceException(e);
		}
	}

	/**
	 * Reads terms_timestamp from the first row of the app table. A null cursor, an empty table or
	 * a SQL NULL all give 0, which makes any server copy look newer.
	 */
	private long checkLocalLastUpdate(ContentResolver db) {
		long ans = 0;
		Cursor c = db.query(Contract.App.CONTENT_URI, new String[] { "terms_timestamp" }, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				if (!c.isNull(0)) {
					ans = c.getLong(0);
				}
			}

			c.close();
		}

		Logger.d(LOG_TAG, "local data was last updated at %d", ans);
		return ans;
	}

	private long checkServerLastUpdate(ParseObject parseObjects) {
		// Epoch milliseconds, the same unit TermsProcessor stores in terms_timestamp, so the two
		// values compare directly.
		long serverLastUpdate = parseObjects.getUpdatedAt().getTime();

		Logger.d(LOG_TAG, "server data was last updated at %d",
				serverLastUpdate);
		return serverLastUpdate;
	}

	private URL getDataFileURL(ParseObject parseObjects)
			throws ParseServiceException {
		ParseFile dataFile = parseObjects.getParseFile(FILE_COLUMN);
		// Catching Exception covers a null ParseFile from a missing image column as well as a
		// malformed URL.
		try {
			String dataFileUrl = dataFile.getUrl();
			Logger.v(LOG_TAG, "image is located at %s", dataFileUrl);
			return new URL(dataFileUrl);
		} catch (Exception e) {
			throw new ParseServiceException(e, false, true, false, true);
		}
	}

	private InputStream openDataFileStream(URL dataFileUrl)
			throws ParseServiceException {
		InputStream in;
		try {
			in = dataFileUrl.openStream();
		} catch (IOException e) {
			throw new ParseServiceException(e, false, true, false, false);
		}
		return in;
	}

	@Override
	public void postMethod() {
	}
}
