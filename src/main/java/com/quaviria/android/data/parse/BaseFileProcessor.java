/*
 * Base for classes that store a downloaded Parse file locally. A subclass implements the abstract
 * writeFile, opening a provider-backed output with createTargetFile and copying into it with the
 * two-stream writeFile, and each failure is reported as ParseServiceException.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract public class BaseFileProcessor {

	/**
	 * Static, so each constructor call replaces the tag for every processor subclass that logs
	 * through it.
	 */
	public static String LOG_TAG;
	public BaseFileProcessor(Class ProcessorClass) {
		LOG_TAG=ProcessorClass.getCanonicalName();
	}
	/**
	 * 
	 * @param parseObject
	 * @param is - the input stream that contains the file
	 * @param db - the content resolver used to store the file
	 * @param columnName - the name of the file column
	 * @throws ParseServiceException
	 */
	abstract public void writeFile(ParseObject parseObject, InputStream is, ContentResolver db, String columnName) throws ParseServiceException;

	protected OutputStream createTargetFile(ContentResolver resolver, Uri uri)
			throws ParseServiceException {
		try {
			Logger.v(LOG_TAG, "creating file for %s", uri.toString());
			// Opens the provider's file in mode w; any failure, including a null descriptor, is
			// rethrown as ParseServiceException.
			AssetFileDescriptor afd= resolver.openAssetFileDescriptor(uri, "w");
			return afd.createOutputStream();
		}
		catch(Exception ex)
		{
			Logger.e(LOG_TAG, "provider failed to created file for uri %s", ex, uri.toString());
			throw new ParseServiceException(ex, false,true, false,true);
		}
	}

	protected void writeFile(InputStream in, OutputStream out)
			throws ParseServiceException {
		Logger.v(LOG_TAG, "begin writing file");

		try {
			// Copy errors surface as ParseServiceException, so callers deal with one exception
			// type.
			Utils.copyInStreamToOutStream(in,  out);
		} catch (IOException e) {
			throw new ParseServiceException(e, false,true, false,true);
		}
	}

}
