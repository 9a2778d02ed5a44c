/*
 * Writes one downloaded stream into a new terms file and then points the app table at it. download
 * runs createTargetFile, writeImage and updateDB in that order, so the terms and terms_timestamp
 * columns change only after the copy has finished without an exception. The imageFileUri field
 * carries the new file's URI from the first step to the last.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.galrino.Logger;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TermsProcessor {
	/**
	 * Set by createTargetFile and read by updateDB, so those two must run in that order on the
	 * same instance.
	 */
	Uri imageFileUri;
	private static final String LOG_TAG = TermsProcessor.class.getCanonicalName();

	public void download(InputStream in, ContentResolver db, long serverLastUpdate)
			throws ParseServiceException {

		// Stays null if the target file cannot be opened, in which case only the input stream is
		// closed.
		OutputStream out = null;
		try {
			out = createTargetFile(db);
			writeImage(in, out);
			updateDB(db,serverLastUpdate);

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.e(LOG_TAG,
							"error during cleanup while trying to close stream",
							e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e(LOG_TAG,
							"error during cleanup while trying to close stream",
							e);
				}
			}
		}

	}

	private OutputStream createTargetFile(ContentResolver db)
			throws ParseServiceException {
		AssetFileDescriptor afd;

		try {
			imageFileUri = FileContract.TermsFile
					.newFile();
			// Opens the new file for writing through the content resolver. Any failure, including
			// a null descriptor, is wrapped as ParseServiceException.
			afd = db.openAssetFileDescriptor(imageFileUri, "w");
			OutputStream out = afd.createOutputStream();
			return out;
		} catch (Exception e) {
			throw new ParseServiceException(e, false, true, false, true);
		}
	}

	private void writeImage(InputStream in, OutputStream out)
			throws ParseServiceException {
		try {
			Utils.copyInStreamToOutStream(in, out);
		} catch (IOException e) {
			throw new ParseServiceException(e, false, true, false, true);
		}
	}

	/**
	 * The null selection updates every row of the app table. It stores the file URI as a string
	 * and the server time in milliseconds, which TermsHttp compares against on the next run.
	 */
	private void updateDB(ContentResolver db, long serverLastUpdate) {
		ContentValues vals = new ContentValues();
		vals.put("terms", imageFileUri.toString());
		vals.put("terms_timestamp", serverLastUpdate);
		db.update(Contract.App.CONTENT_URI, vals, null, null);
	}

}
