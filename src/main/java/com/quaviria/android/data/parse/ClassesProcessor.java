/*
 * Stores one downloaded class file. writeFile builds a per-object, per-column file URI from
 * FileContract, opens it through the provider and copies the Parse stream into it. It then records
 * the URI and the Parse create and modified dates in the local classes row. The modified date
 * written here is what ClassesHttp.itemHasChanged compares on the next sync.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClassesProcessor extends BaseFileProcessor {

	/**
	 * Hides the base class's static tag; logging in this class uses this constant.
	 */
	public static final String LOG_TAG = ClassesProcessor.class.getCanonicalName();
	public ClassesProcessor() {
		super(ClassesProcessor.class);
	}

	@Override
	public void writeFile(ParseObject parseObject, InputStream is, ContentResolver db, String columnName) throws ParseServiceException {
		OutputStream out = null;
		try{
			// If any step throws, this call writes neither the column's URI nor the dates.
			Uri uri = FileContract.ClassesFiles.newFile(parseObject.getObjectId(), columnName);
			out = createTargetFile(db,uri);
			writeFile(is, out);
			updateDB(db, parseObject, uri, columnName);
		}
		finally{
			// Both streams are closed whether or not the copy succeeded; the input stream comes
			// from handleFiles and is closed only here.
			try {
				if(is != null){
					is.close();
				}
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				Logger.e(LOG_TAG, "error during cleanup while trying to close stream",e);
			}
		}

	}
	/**
	 * Stores the file uri and the Parse dates in the classes row, inserting the row if missing
	 * @param columnName - the column name in the classes table
	 */
	private void updateDB(ContentResolver db,ParseObject parseObject, Uri file, String columnName) {
		ContentValues cv=new ContentValues();
		cv.put(BaseColumns._ID, parseObject.getObjectId());
		cv.put("parse_create_date", parseObject.getCreatedAt().getTime());
		cv.put("parse_modified_date", parseObject.getUpdatedAt().getTime());
		cv.put(columnName,file.toString());
		// Keyed by _id, which ClassesHttp fills with the Parse object id, so this normally updates
		// the metadata row saved just before.
		int res=db.update(Contract.Classes.URI,cv, BaseColumns._ID + "=?", new String[] {parseObject.getObjectId()});
		if (res==0) {
			Logger.v(LOG_TAG, "row does not exists, inserting it");
			db.insert(Contract.Classes.URI, cv);
		}
	}

}
