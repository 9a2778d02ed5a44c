/*
 * Downloads a JSON content file named by a row of the Parse languages table and passes it to
 * ContentProcessor when that row is newer than the last local import. run picks one languages row
 * from the user's stored theme or language. It compares the row's server update time with
 * update_timestamp in the local App table, then opens the row's phone or tablet file URL and
 * streams it into the parser. The whole check runs only when the device reports a connection, and
 * postMethod posts a ContentLoadedEvent on the default EventBus.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.database.Cursor;

import com.galrino.Logger;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.events.ContentLoadedEvent;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

class ContentHttp implements ParseDotComService.Action {
   
    private static final String TABLE="languages";
    private static final String DEFAULT_COLUMN="countryName";
    private static final String DEFAULT_VALUE="usa";
    private static final String FILE_COLUMN="languageFile";
    private static final String TABLET_FILE_COLUMN="tabletLanguageFile";
    private static final String THEME_COLUMN="themeID";
    private static final String THEMES_TABLE="Theme";
    private static final String LANGUANGE_NAME_COLUMN="languageName";
    public static final String LOG_TAG = ContentHttp.class.getCanonicalName();

    @Override
    public void run(ContentResolver resolver) throws ParseServiceException {
       // Without a connection the method returns silently, leaving local data and the static video
       // flag untouched.
       if(Utils.internetConnectionAvailable(WeeksApp.getContext())){
    	ParseObject dataFileRow = fetchParseObject(resolver);
        // A null row yields 0 here, so the test below fails and the else branch logs that data is
        // current. Example: server 5000 ms against local 3000 triggers an update; equal values do
        // not.
        long serverLastUpdate = checkServerLastUpdate(dataFileRow);
        if (null != dataFileRow && serverLastUpdate > checkLocalLastUpdate(resolver)) {
            Logger.v(LOG_TAG, "data has changed attempting update");
            // The static flag stays set even if parsing fails, because ContentProcessor catches
            // its own exceptions.
            VideoBlogHttp.sVideoChanges=true;
            URL connection = getDataFileURL(dataFileRow);
            InputStream stream = openDataFileStream(connection);
            try {
                new ContentProcessor().parse(stream, resolver, serverLastUpdate);
            } finally {
                try {
                    stream.close();
                } catch (IOException ex) {
                    Logger.e(LOG_TAG, "error during cleanup while trying to close connection", ex);
                }
            }
        } else {
            Logger.i(LOG_TAG, "data is up to date , nothing to do");
        }
       }
    }
    
    /**
     * Uses the stored theme objectId when the User table has one, otherwise countryName equal to
     * the default value. A single result is returned as is. Otherwise the row whose languageName
     * matches the stored language, or else the device locale's display language, wins, with an
     * English row as fallback.
     */
    private ParseObject fetchParseObject(ContentResolver cr) throws ParseServiceException{
    	ParseQuery pq=new ParseQuery(TABLE);
    	String column=DEFAULT_COLUMN;
    	String value=DEFAULT_VALUE;
    	ParseObject ans=null;
    	Cursor c=cr.query(Contract.User.CONTENT_URI, new String[]{"theme","Language"}, null, null, null);
    	if (c!=null && c.moveToFirst() && c.getString(0)!=null){
    		value=c.getString(0);
    		column=THEME_COLUMN;
    		ParseQuery innerQuery=new ParseQuery(THEMES_TABLE);
    		innerQuery.whereEqualTo("objectId", value);
    		// themeID is matched through a subquery on the Theme objectId rather than by plain
    		// equality, as whereMatchesQuery requires.
    		pq.whereMatchesQuery(column, innerQuery);
    	}else{
    		pq.whereEqualTo(column, value);
    	}
    	
    	Logger.v(LOG_TAG, "connecting to parse.com - fetching first object with value %s , for column %s , in table %s", value,column,TABLE);
    	try{
    		List<ParseObject> l=pq.find();
    		if (l.size()!=1){
    			String language=null;
    			if (c!=null && c.moveToFirst()){
    				language=c.getString(1);
    			}
    			//TODO need to know what's the default language in the admin 
    			String defaultLanguage="English";
    			if (language==null)
    				language=Locale.getDefault().getDisplayLanguage();
    			// Example: rows French and English with a stored language of french pick French at
    			// once; German picks English; an empty result skips the loop and returns null.
    			for(int i=0;i<l.size();i++){
    				if (l.get(i).getString(LANGUANGE_NAME_COLUMN).equalsIgnoreCase(language)){
    					ans=l.get(i);
    					break;
    				}else if(ans==null && l.get(i).getString(LANGUANGE_NAME_COLUMN).equalsIgnoreCase(defaultLanguage)){
    					ans=l.get(i);
    				}
    			}
    			return ans;
    		}else{
    			ans=l.get(0);
        	}
    	}catch(ParseException ex){
    		throw new ParseServiceException(ex);
    	}finally{
    		if (c!=null)
    			c.close();
    	}
    return ans;	
    }

    private long checkLocalLastUpdate(ContentResolver resolver) {
        long lastUpdate = 0;
        Cursor c = resolver.query(Contract.App.CONTENT_URI, new String[]{"update_timestamp"}, null, null, null);
        if (null != c) {
            if(c.moveToFirst() && !c.isNull(0)) {
                lastUpdate = c.getLong(0);
            }
            
            c.close();
        }
        
        Logger.d(LOG_TAG, "local data was last updated at %d", lastUpdate);
        return lastUpdate; 
    }

    private long checkServerLastUpdate(ParseObject dataFile) {
        long lastUpdate = 0;
        if (null != dataFile) {
            lastUpdate = dataFile.getUpdatedAt().getTime();
        }
        Logger.d(LOG_TAG, "server data was last updated at %d", lastUpdate);
        return lastUpdate;
    }

    /**
     * Tablets read the tablet file column. Any failure inside the try, such as a missing file
     * field or a malformed URL, is rethrown wrapped with flags that differ from the open-stream
     * case only in the last one.
     */
    private URL getDataFileURL(ParseObject dataFile) throws ParseServiceException {
        ParseFile file = dataFile.getParseFile(WeeksApp.isTablet()?TABLET_FILE_COLUMN:FILE_COLUMN);
        try {
            String urlString = file.getUrl();
            Logger.v(LOG_TAG, "data file is located at %s", urlString);
            return new URL(urlString);
        } catch (Exception ex) {
            throw new ParseServiceException(ex, false, true, false, true);
        }
    }

    private InputStream openDataFileStream(URL fileURL) throws ParseServiceException {
        try {
            return fileURL.openStream();
        } catch (IOException ex) {
            throw new ParseServiceException(ex, false, true, false, false);
        }
    }

	/**
	 * Posts an event built with true whether run downloaded anything, found data current, or was
	 * offline.
	 */
	@Override
	public void postMethod() {
		ContentLoadedEvent l=new ContentLoadedEvent(true);
		EventBus.getDefault().post(l);	
	}

}
