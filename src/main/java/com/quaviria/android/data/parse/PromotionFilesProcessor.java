/*
 * Syncs a list of promotion screen-mapping objects from Parse into the local promotion tables.
 * parse first groups the mappings by the file they reference in buildFileList. While grouping, it
 * skips objects meant for the other device type or for another theme, and it writes mappings that
 * have no file straight away. It then writes each grouped file, downloading its content only when
 * the stored row is stale, followed by the mappings attached to that file. Finally it deletes
 * mapping rows for objects not kept in this run and file rows whose id was not collected. The
 * keptMappings field is the state shared between the grouping and deletion steps, and it is reset
 * at the start of each parse call.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class PromotionFilesProcessor {
    /**
     * Parse column holding the screen name; a value ending in "-tablet" marks a screen for
     * tablets.
     */
    private static final String COLUMN_SCREEN = "screen";
	/**
	 * Parse boolean column, stored locally in promotion_mapping_show_admob as 1 or 0.
	 */
	private static final String COLUMN_SHOW_ADMOB = "ShowAdmob";
	// Objects whose mapping is kept by the current parse run.
	private final List<ParseObject> keptMappings = new ArrayList<ParseObject>();
    
    /**
     * parses parse.com data objects and stores it in a local database
     * also downloads relevant files and update the local database to point to them
     */
    public void parse(List<ParseObject> promotionSelect, ContentResolver db, String liveThemeId) {    	
        // Clearing here matters because keptMappings drives removeDeleted; entries left over from
        // an earlier call would keep rows that the current data no longer holds.
        keptMappings.clear();
        // The map is keyed by file object id, so several mappings pointing at the same file share
        // one File, and that file is downloaded at most once per run.
        HashMap<String, File> files = buildFileList(db, promotionSelect, liveThemeId);
        
        for (File file : files.values()) {
        	// Failures are caught per file, so a failed download or insert is only logged and the
        	// loop moves on. The mappings of that file are not written in this run, because
        	// File.writeToDB writes them after the download.
        	try {
        		file.writeToDB(db);
        	} catch (Exception ex) {
        		Logger.e("PromotionFilesProcessor", "failed to handle item", ex);
        	}
        }
        
        // Mapping rows are kept only for the objects that were not skipped for device type or
        // theme.
        removeDeleted(keptMappings, db);
        // File rows whose id is not a key of files are removed. The key set holds every file
        // reached by a kept mapping, even one whose write failed above.
        deleteUnusedFiles(files.keySet(), db);
    }


	/**
	 * Returns a map of file id to File. As side effects, it writes file-less mappings immediately
	 * and adds every kept object to keptMappings.
	 */
	private HashMap<String, File> buildFileList(ContentResolver db, List<ParseObject> promotionSelect, String liveThemeId) {        
        HashMap<String, File> result = new HashMap<String, File>();
        
        // On a tablet a screen such as "home-tablet" passes and "home" is skipped; on a phone it
        // is the reverse.
        for (ParseObject o : promotionSelect) {
        	// tablets only take the "-tablet" screens, phones only the others
        	if(WeeksApp.isTablet() ? !o.getString(COLUMN_SCREEN).endsWith("-tablet") : o.getString(COLUMN_SCREEN).endsWith("-tablet") ) 
	            continue;

            // The mapping reads its file reference here; getFileID is null when the object
            // references no file.
            ScreenMapping screenObject = new ScreenMapping(o);
            String fileID = screenObject.getFileID();
            
            // The mapping's own theme comes from "themeID". A mapping with no theme fails the
            // check below and is never kept, so its row is deleted by removeDeleted.
            ParseObject themParseObject = o.getParseObject("themeID");               
            String themeId = (themParseObject != null) ? themParseObject.getObjectId() : null;              
            	
                if ((themeId != null) && (themeId.equals(liveThemeId))) { //checks if the displayed theme is the same on the user side and the local side
                    // A mapping without a file is written here, outside the per-file error
                    // handling in parse.
                    if(fileID == null) {
                    	screenObject.writeToDB(db);
                    	keptMappings.add(o);
                    } else {
                        // A File already built for this id is reused, so later mappings of the
                        // same file are attached to it.
                        File fileObject = result.get(fileID);
                        
                        if (fileObject == null) {
                        	fileObject = new File(o.getParseObject(PromotionFilesHttp.getFileReferenceColumnName()));
    					}
                        
	                    // With liveThemeId "A", a file whose theme is null or "A" is accepted,
	                    // while a file with theme "B" drops this mapping. A dropped mapping is not
	                    // kept, and its stored row is removed afterwards.
	                    if (fileObject.isRelevant(liveThemeId)) {
	                        result.put(fileID, fileObject);
	                        fileObject.addMapping(screenObject);
	                        keptMappings.add(o);
	                    }
                    }
                }
            
        }
        
        return result;
    }
    
    /**
     * Builds a selection with one placeholder per kept object, for example "_ID NOT IN (?,?,?)"
     * for three objects bound to their object ids. It then deletes every other mapping row.
     */
    private void removeDeleted(List<ParseObject> promotionSelect, ContentResolver db) {
    	StringBuilder selectionString = new StringBuilder("_ID NOT IN (");
    	
    	String[] ids = new String[promotionSelect.size()];

    	for (int i = 0 ; i < promotionSelect.size() ; i++) {
    		ids[i] = promotionSelect.get(i).getObjectId();
    		
    		if(i > 0)
				selectionString.append(',');
    		
    		selectionString.append('?');
    	}
    	
    	selectionString.append(')');
    	
    	String selection = selectionString.toString();
    	
    	db.delete(Contract.PromotionMapping.URI, selection, ids);
    }
    
    /**
     * Follows the same placeholder pattern as removeDeleted, applied to file ids and the
     * PromotionFile table.
     */
    private void deleteUnusedFiles(Set<String> fileIDs, ContentResolver db) {
    	
    	String[] fileIdArray = new String[fileIDs.size()];
    	String[] fileIdValues = fileIDs.toArray(fileIdArray);

    	
    	StringBuilder selectionString = new StringBuilder("_ID NOT IN (");
    	
    	String[] ids = new String[fileIdValues.length];

    	for (int i = 0 ; i < fileIdValues.length ; i++) {
    		ids[i] = fileIdValues[i];
    		
    		if(i > 0)
				selectionString.append(',');
    		
    		selectionString.append('?');
    	}
    	
    	selectionString.append(')');
    	
    	String selection = selectionString.toString();
    	
    	db.delete(Contract.PromotionFile.URI, selection, ids);
    }
    
    
    /**
     * In-memory view of one promotion file object together with the mappings that point at it;
     * fileUri is set only after a download completes.
     */
    private static class File {
    	private static final String THEME_COLUMN = "theme";
		private static final String FILE_COLUMN = "html";
		final String downloadUrl;
        final String objectId;
        final long createDate;
		final long modifiedDate;
		List<ScreenMapping> screenMapping = new ArrayList<ScreenMapping>();
		final String themeId;    	
		Uri fileUri;

		public File(ParseObject src) {
			this.objectId = src.getObjectId();
			this.createDate = src.getCreatedAt().getTime();
			this.modifiedDate = src.getUpdatedAt().getTime();
			
	        ParseObject themParseObject = src.getParseObject(THEME_COLUMN);                  
	        themeId = (themParseObject != null) ? themParseObject.getObjectId() : null;              
	        
            ParseFile htmlFile = src.getParseFile(FILE_COLUMN);
            downloadUrl = (htmlFile != null) ? htmlFile.getUrl() : null;
		}
		
		/**
		 * True when the file has no theme or its theme equals liveThemeId.
		 */
		public boolean isRelevant(String liveThemeId) {
			return (themeId == null) || ((themeId != null) && (themeId.equals(liveThemeId)));
		}
		
		/**
		 * The file is downloaded and its row inserted only when no row has this id and
		 * modification date. The attached mappings are written on every call.
		 */
		public void writeToDB(ContentResolver db) throws IOException {
			if(!upToDate(db)) {
				// Downloading first lets mapToDB store the new file Uri in promotion_file_path.
				downloadFile(db);
				db.insert(Contract.PromotionFile.URI, mapToDB());
			}
			
			for (ScreenMapping screen : screenMapping) {
				screen.writeToDB(db);
			}
		}
    	
		public void addMapping(ScreenMapping object) {
			screenMapping.add(object);
		}
		
		/**
		 * When downloadUrl was null, fileUri stays null and the row gets a null
		 * promotion_file_path.
		 */
		private ContentValues mapToDB() {
			ContentValues values = new ContentValues();
			
    		values.put("_id", objectId);
    		values.put("parse_create_date", createDate);
    		values.put("parse_modified_date", modifiedDate);
    		
    		if(fileUri != null)
    			values.put("promotion_file_path", fileUri.toString());
    		else
    			values.putNull("promotion_file_path");
    		
    		return values;
		}
		
		/**
		 * parse_modified_date must match the server's updatedAt in milliseconds exactly, so any
		 * server-side change makes the row count as stale.
		 */
		private boolean upToDate(ContentResolver db) {
            Cursor c = db.query(
                    Contract.PromotionFile.URI, 
                    new String[]{"_id"}, 
                    "_id=? AND parse_modified_date=?", 
                    new String[] {objectId, Long.toString(modifiedDate)}, 
                    null);
            
            boolean res = false;
            
            if (c != null) {
                res = c.moveToFirst();
                c.close();
            }
            
            return res;
		}
		
		/**
		 * Copies the remote content through the resolver into a new file Uri keyed by object id.
		 * An IOException propagates to the catch in parse.
		 */
		private void downloadFile(ContentResolver db) throws IOException {
			if(downloadUrl != null) {
				Uri newFileUri = FileContract.PromotionFiles.newFile(objectId);
	            URL download = new URL(downloadUrl);
	            InputStream in = download.openStream();
	            OutputStream out = db.openOutputStream(newFileUri, "w");
	            Utils.copyInStreamToOutStream(in, out);
	            
	            // Assigned only after the copy returns, so a failed copy leaves fileUri null.
	            fileUri = newFileUri;
			}
		}
    }
    
    /**
     * Row view of one mapping object; fileID is null when the object references no file.
     */
    private static class ScreenMapping {
    	private final String objectId;
    	private final long createDate;
		private final long modifiedDate;
		private final boolean showAdmob;
		private final String screen;
		private String fileID;
		
		public ScreenMapping(ParseObject src) {
			this.objectId = src.getObjectId();
			this.createDate = src.getCreatedAt().getTime();
			this.modifiedDate = src.getUpdatedAt().getTime();
			this.showAdmob = src.getBoolean(COLUMN_SHOW_ADMOB);
			this.screen = src.getString(COLUMN_SCREEN);
			ParseObject fileRef = src.getParseObject(PromotionFilesHttp.getFileReferenceColumnName());
			this.fileID = (fileRef != null) ? fileRef.getObjectId(): null;
		}

		public String getFileID() {
			return fileID;
		}
		
		/**
		 * Each call inserts the full row built by mapToDB.
		 */
		public void writeToDB(ContentResolver db) {
			db.insert(Contract.PromotionMapping.URI, mapToDB());
		}
		
		private ContentValues mapToDB() {
			ContentValues values = new ContentValues();
			
    		values.put("_id", objectId);
    		values.put("parse_create_date", createDate);
    		values.put("parse_modified_date", modifiedDate);
    		values.put("promotion_mapping_screen", screen);
    		values.put("promotion_mapping_show_admob", showAdmob ? 1 : 0);
    		
    		if(fileID != null)
    			values.put("promotion_mapping_file_id", fileID);
    		else
    			values.putNull("promotion_mapping_file_id");
    		
    		return values;
		}
		
		private boolean upToDate(ContentResolver db) {
            Cursor c = db.query(
                    Contract.PromotionMapping.URI, 
                    new String[]{"_id"}, 
                    "_id=? AND parse_modified_date=?", 
                    new String[] {objectId, Long.toString(modifiedDate)}, 
                    null);
            
            boolean res = false;
            
            if (c != null) {
                res = c.moveToFirst();
                c.close();
            }
            
            return res;
		}
    }
}
