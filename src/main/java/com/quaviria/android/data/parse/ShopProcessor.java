/*
 * Writes one downloaded shop file to storage and records its Uri in the shop's row. writeFile
 * creates the target file keyed by object id and column, copies the stream into it, and then
 * updates or inserts the Shop row. Both streams are closed in finally even when the copy fails,
 * and errors while closing are only logged.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShopProcessor extends BaseFileProcessor {

	public static final String LOG_TAG = ShopProcessor.class.getCanonicalName();

	public ShopProcessor() {
		super(ShopProcessor.class);
		
	}

	@Override
	public void writeFile(ParseObject o, InputStream is, ContentResolver db,String column) throws ParseDotComService.ParseServiceException {
		OutputStream os = null;

		try {

			Uri fileUri = FileContract.ShopFiles.newFile(o.getObjectId(),column);
			os = createTargetFile(db, fileUri);


			writeFile(is, os);
			updateDB(db, o, fileUri, column);

		} finally {

			try {
				if (is != null)
					is.close();

				if (os != null)
					os.close();
			} catch (IOException ex) {
				Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
			}
		}
	}

	/**
	 * Also writes the Parse dates, so parse_modified_date matches the server value checked by
	 * itemHasChanged.
	 */
	private void updateDB(ContentResolver db, ParseObject o, Uri file, String column) {
		ContentValues values = new ContentValues();

		values.put("_id",o.getObjectId());
		values.put("parse_create_date",o.getCreatedAt().getTime());
		values.put("parse_modified_date", o.getUpdatedAt().getTime());
		values.put(column, file.toString());

		int updated = db.update(Contract.Shop.URI, values, "_id=?", new String[] { o.getObjectId() });

		// No row matched the id, so the values are inserted instead; the file column is recorded
		// even for a shop row not yet saved.
		if (updated == 0) {
			Logger.v(LOG_TAG, "row does not exists, inserting it");
			db.insert(Contract.Shop.URI, values);
		}
	}

}
