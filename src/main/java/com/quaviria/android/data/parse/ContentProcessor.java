/*
 * Turns a downloaded JSON content file into provider rows. The stream is read whole as UTF-8,
 * trimmed to its first brace and deserialised with Gson into AppContent, and each table it lists
 * is replaced. The App row is then stamped with the file's timestamp, which ContentHttp compares
 * against the server on later runs.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Pair;

import com.galrino.Logger;
import com.google.gson.Gson;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.entity.AppContent;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class ContentProcessor{

    public static final String LOG_TAG = ContentProcessor.class.getCanonicalName();

    public void parse(InputStream fileStream, ContentResolver resolver, long fileTimestamp) throws ParseServiceException {
        try {
            Logger.i(LOG_TAG, "start parsing");
            Gson gson = new Gson();
            

            String json = readFile(fileStream);
            // Text before the first brace is dropped, and every "daily tips" becomes "daily_tips",
            // in values as well as keys. With no brace, indexOf gives -1 and substring throws into
            // the catch below.
            json = json.substring(json.indexOf("{")).replace("daily tips", "daily_tips");
            AppContent response = gson.fromJson(json, AppContent.class);
            saveAppContent(resolver, response, fileTimestamp);
            Logger.i(LOG_TAG, "parsing and writing the data has completed");
        } catch (Exception e) {
        	e.printStackTrace();
            Logger.i(LOG_TAG, "parsing and writing the data file failed!!!");
        }
    }
    
    private void saveAppContent(ContentResolver resolver, AppContent appContent, long fileTimestamp) {
        List<Pair<Uri, List<ContentValues>>> contentValuesLists = appContent.getContentValuesList();

        for (Pair<Uri, List<ContentValues>> pair : contentValuesLists) {
            // Tables whose list is null or empty keep their rows; others are cleared fully, then
            // bulk inserted.
            if (null != pair.second && 0 < pair.second.size()) {
                Logger.i(LOG_TAG, "start writing to " + pair.first.toString());
                int deleted = resolver.delete(pair.first, null, null);
                int created = resolver.bulkInsert(pair.first, pair.second.toArray(new ContentValues[pair.second.size()]));
                Logger.d(LOG_TAG, "%s has deleted %d items , inserted %d", getClass().getName(), deleted, created);
            }
        }
        
        ContentValues appValues = new ContentValues();
        appValues.put("update_timestamp", fileTimestamp);
        // Written last with no selection, so a failure in any table above keeps the old timestamp.
        resolver.update(Contract.App.CONTENT_URI, appValues, null, null);
    }

   protected String readFile(InputStream fileStream) {
	   String ans="";
	   try{
		   ByteArrayOutputStream  out=new ByteArrayOutputStream();
		   InputStream in=new BufferedInputStream(fileStream);
		   Utils.copyInStreamToOutStream(in, out);
		   // On any error the text read so far is discarded and an empty string is returned.
		   ans=out.toString("UTF-8");
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return ans;
   }
}
