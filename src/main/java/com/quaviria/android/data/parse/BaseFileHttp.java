/*
 * Shared plumbing for syncing one Parse table into a local content provider. Subclasses pass the
 * table name, the id column and the file columns, query Parse through getDataFromParse, and upsert
 * rows with saveDataInLocalDB. They call handleFiles to download file columns. handleFiles asks
 * the subclass's itemHasChanged first, then for each file column resolves the file's URL, opens a
 * stream on it and hands the stream to a BaseFileProcessor, which writes it locally.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public abstract class BaseFileHttp {

	private String LOG_TAG;
	private String TABLE;
	private String COLUMN_OBJECTID;
	/**
	 * columns that are of type ParseFile (eg: thumbnail)
	 */
	private String[] FILES_COLUMNS;
	
	/**
	 * Set once here; the table and id column feed the Parse queries, and the file column list
	 * drives handleFiles.
	 */
	public BaseFileHttp(Class classObj , String table, String columnObjectID, String[] fileColumns) {
		LOG_TAG=classObj.getCanonicalName();
		TABLE=table;
		COLUMN_OBJECTID=columnObjectID;
		FILES_COLUMNS=fileColumns;
	}
	
	protected void handleFiles(ContentResolver db,Cursor cursor,ParseObject parseObject, BaseFileProcessor handler) {
		// The change check runs once per object, so when it returns false no file column is
		// downloaded.
		if (itemHasChanged(parseObject, db)) {
			for(int i=0;i<FILES_COLUMNS.length;i++) {
				// A failure on one column is caught inside the loop, so the remaining columns are
				// still tried.
				try {
					ParseFile file= parseObject.getParseFile(FILES_COLUMNS[i]);
					// Columns with no file on this object are skipped.
					if (file!=null) {
						URL url=getFileUrl(file);
						InputStream inStream=openFileStream(url);
						handler.writeFile(parseObject,inStream,db,FILES_COLUMNS[i]);
					}
				} catch (ParseServiceException e) {
					e.printStackTrace();
				}
			}


		}
	}
	
	protected abstract boolean itemHasChanged(ParseObject parseObject, ContentResolver db);

	/**
	 * Get the first row of the table on Parse.com whose object id column matches the given id
	 * @param objectId
	 * @return the matching row or null
	 */
	protected ParseObject getDataFromParse(String objectId){
		ParseObject ans=null;
		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);

			query.whereEqualTo(COLUMN_OBJECTID, objectId);
			List<ParseObject> lst=query.find();
			if ((lst!=null && lst.size()>0)) {
				ans=lst.get(0);
			} 
		} catch (ParseException ex) {
			ex.printStackTrace();
		}	
		return ans;
	}

	/**
	 * Get all the data from a specific table on Parse.com
	 * @return
	 */
	protected List<ParseObject> getDataFromParse(){
		List<ParseObject> ans=null;
		try {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(TABLE);
			// Returns null, not an empty list, when the query throws.
			ans=query.find();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}	
		return ans;
	}

	protected URL getFileUrl(ParseFile file) throws ParseServiceException {
		URL url;

		try {
			String temp=file.getUrl();
			Logger.v(LOG_TAG, "file url %s", temp);
			url=new URL(temp);
		}
		catch(Exception ex)
		{
			Logger.e(LOG_TAG, "bad/no file url", ex);
			// Any failure, including a null or malformed URL string, reaches the caller as a
			// ParseServiceException.
			throw new ParseServiceException(ex, false,true, false,true);
		}

		return url;
	}

	/**
	 * Using the file URL, open a stream that contains the actual file from parse server
	 * @param url
	 * @return
	 * @throws ParseServiceException
	 */
	protected InputStream openFileStream(URL url) throws ParseServiceException {
		InputStream ans=null;
		try {
			ans=url.openStream();
		} catch (IOException ex) {
			Log.e(LOG_TAG, "failed to open file", ex);
			throw new ParseServiceException(ex, false,true, false,false);
		}
		return ans;
	}
	
	protected void saveDataInLocalDB(Uri uri, ContentResolver db, ContentValues cv, String otherTableColumnObjectId, String ourTableColumnObjectId) {
		int res;
		// Update first, matching the id value against the column named by ourTableColumnObjectId.
		// For example, a Parse row not yet stored locally updates 0 rows and is then inserted with
		// the same values.
		res=db.update(uri,cv, ourTableColumnObjectId + "=?", new String[] {otherTableColumnObjectId});
		if (res==0) {
			Logger.v(LOG_TAG, "row does not exists, inserting it");
			db.insert(uri, cv);
		}
	}

}
