/*
 * Mirrors shop promotion records into the local ShopPromotions table and saves each promotion's
 * file through the content provider. writeFile creates a target file keyed by the object's id,
 * copies the incoming stream into it, and only then upserts the row. A row therefore points to its
 * file only once the copy has finished, and a failed create or copy throws before the row is
 * touched. deleteItems removes every row whose _id is not in a given keep list.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * performs download of shop promotions entries
 * 
 */
public class ShopPromotionProcessor {

    public static final String LOG_TAG = ShopPromotionProcessor.class.getCanonicalName();
    
    /**
     * Each kept id is bound as a selection argument, and the quoted list is built only for the
     * log. For {"a","b"} the selection is "_id NOT IN (?,?)" with args a and b, and the log shows
     * 'a','b'. An empty array gives "_id NOT IN ()" with no arguments.
     */
    public void deleteItems(String[] itemsToKeep, ContentResolver db) {
        StringBuffer list = new StringBuffer();
        StringBuffer placeholders = new StringBuffer();
        for( int i=0; i<itemsToKeep.length; i++ ) {
            list.append('\'').append(itemsToKeep[i]).append('\'');
            placeholders.append('?');
            // Commas go only between entries, so neither string ends with a separator.
            if( i < itemsToKeep.length - 1 ) {
                list.append(',');
                placeholders.append(',');
            }
        }
        
        Logger.v(LOG_TAG, "delete from db - NOT IN (%s)", list.toString());
        
        int count = db.delete(Contract.ShopPromotions.URI, 
                "_id NOT IN (" + placeholders.toString() + ")", itemsToKeep);
        
        Logger.d(LOG_TAG, "deleted %d items", count);
    }
    
	public void writeFile(ParseObject pObj, InputStream in, ContentResolver db) 
	        throws ParseServiceException {
        
	    OutputStream out = null;
	    
	    try {
			Uri promotionFile = FileContract.ShopPromotionFiles.newFile(pObj.getObjectId());
	        out = createTargetFile(db, promotionFile);
	        writeFile(in, out);
            
            updateDB(db, pObj, promotionFile);
	    } finally {
	        try {
	        	if( in != null ) in.close();
	        } catch (IOException ex) {
	            Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
	        }
	        
	        try {
				if( out != null ) out.close();
			} catch (IOException ex) {
			    Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
			}
	    }
	}
	
	private OutputStream createTargetFile(ContentResolver db, Uri file) 
	        throws ParseServiceException {
	    AssetFileDescriptor fileDesc;

	    try {
	        Logger.v(LOG_TAG, "creating file for %s", file.toString());
	        // Opens the provider-backed file for writing. Any failure here, including a null
	        // descriptor, is logged and rethrown as ParseServiceException.
	        fileDesc = db.openAssetFileDescriptor(file, "w");
	        return fileDesc.createOutputStream();
	    } catch( Exception ex ) {
	        Logger.e(LOG_TAG, "provider failed to created file for uri %s", ex, file.toString());
	        throw new ParseServiceException(ex, false, true, false, true);
	    }
	}
	
	private void writeFile(InputStream is, OutputStream os) 
	    throws ParseServiceException {
		
	    Logger.v(LOG_TAG, "begin writing file");
	    
	    try {
	        Utils.copyInStreamToOutStream(is, os);
	    } catch (IOException ex) {
	        throw new ParseServiceException(ex, false, true, false, true);
	    }
    }
    
    /**
     * Upserts by object id: it updates first, and when no row matched it inserts the same values,
     * which include _id, so the id stays the key. Both dates are stored as epoch milliseconds.
     */
    private void updateDB(ContentResolver db, ParseObject pObj, Uri image) {
        ContentValues fields = new ContentValues();
        fields.put("_id", pObj.getObjectId());
        fields.put("parse_create_date", pObj.getCreatedAt().getTime());
        fields.put("parse_modified_date", pObj.getUpdatedAt().getTime());
        fields.put("shop_promo_enabled", pObj.getBoolean("changed"));
        fields.put("shop_promo_file", image.toString());
        
        int rowsUpdated = db.update(
                Contract.ShopPromotions.URI, 
                fields, 
                "_id=?", 
                new String[] { pObj.getObjectId() } );
        
        if( rowsUpdated == 0 ) {
            Logger.v(LOG_TAG, "row does not exists, inserting it");
            db.insert(Contract.ShopPromotions.URI, fields);
        }
    }
}
