/*
 * Stores one downloaded theme file and records it on the theme's local row. writeFile builds a new
 * file URI from the Parse objectId and the column, copies the stream into it with the base class
 * helpers, and then writes the URI into that column. It writes the Parse create and modify times
 * along with it; ThemesHttp.itemHasChanged compares against the modify time.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemesProcessor extends BaseFileProcessor {

	public static final String LOG_TAG = ThemesProcessor.class
			.getCanonicalName();

	public ThemesProcessor() {
		super(ThemesProcessor.class);
	}

	@Override
	public void writeFile(ParseObject po, InputStream in, ContentResolver db,
			String column) throws ParseServiceException {
		OutputStream out = null;
		try {
			// One file per theme and column, so the two splash columns of a theme get separate
			// files.
			Uri fileUri = FileContract.ThemesFiles.newFile(po.getObjectId(), column);
			out = createTargetFile(db, fileUri);
			writeFile(in, out);
			updateDB(db, po, fileUri, column);

		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logger.e(LOG_TAG,
						"error during cleanup while trying to close stream", e);
			}
		}

	}

	/**
	 * Updates the row whose _id is the Parse objectId and inserts it when no row matched, so a
	 * file can be recorded before the theme row exists.
	 */
	private void updateDB(ContentResolver db, ParseObject po, Uri fileUri,
			String column) {
		ContentValues values = new ContentValues();

		values.put("_id", po.getObjectId());
		values.put("parse_create_date", po.getCreatedAt().getTime());
		values.put("parse_modified_date", po.getUpdatedAt().getTime());
		values.put(column, fileUri.toString());
		
		int updateCount = db.update(Contract.Theme.URI, values, "_id=?",
				new String[] { po.getObjectId() });
		if (updateCount == 0) {
			Logger.v(LOG_TAG, "row does not exists, inserting it");
			db.insert(Contract.Theme.URI, values);
		}
	}
}
