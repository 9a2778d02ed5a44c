/*
 * Copies a downloaded file for a Parse object into local storage, then points rows in the video
 * table at that file. writeFile builds the target Uri and opens an output stream through the base
 * class. It then copies the input and calls updateDB, and it closes both streams in a finally
 * block. updateDB uses the list of videos given to the constructor, not the Parse object.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.VideoObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Video blogs files processor. Write file to system and update database.
 */
public class VideoBlogProcessor extends BaseFileProcessor {
	public static final String LOG_TAG = VideoBlogProcessor.class.getCanonicalName();
	private ArrayList<VideoObject> mVideoObject;
    private String mVloggerId;
	public VideoBlogProcessor(ArrayList<VideoObject> videoObject,String vloggerId) {
		super(VideoBlogProcessor.class);
		mVideoObject = videoObject;
        mVloggerId=vloggerId;
	}

	@Override
	public void writeFile(ParseObject o, InputStream is, ContentResolver db, String column)
			throws ParseDotComService.ParseServiceException {
		OutputStream os = null;
		try {
			// The target Uri comes from the object's id and the column name, so each object and
			// column pair maps to its own file.
			Uri fileUri = FileContract.VideoBlogsFiles.newFile(o.getObjectId(), column);
			os = createTargetFile(db, fileUri);
			writeFile(is, os);
			updateDB(db,o, fileUri, column);
		} finally {
			try {
				// Close failures are logged and swallowed, so an exception thrown by the copy or
				// update still reaches the caller.
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ex) {
				Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
			}
		}
	}

	private void updateDB(ContentResolver db, ParseObject o,Uri file, String column) {
		ContentValues values = new ContentValues();
		// Every video in the constructor's list gets the same file URI in its thumbnail column,
		// matched by id. An empty list changes no rows.
		for (int i = 0; i < mVideoObject.size(); i++) {
			values.put("_id", Long.valueOf(mVideoObject.get(i).getId()));

			values.put("video_vlogger_thumbnail",file.toString());
			db.update(Contract.Video.CONTENT_URI, values, "_id"
					+ "=?", new String[]{"" + mVideoObject.get(i).getId()});

		}
	}
}
