/*
 * Saves one sponsor file per Parse object and column, and records it in the local Sponsors table.
 * writeFile creates a provider file named from the object id and column, copies the stream with
 * inherited helpers, then upserts the row. The file URI goes into a local column with the same
 * name as the Parse column.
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

public class SponsersProcessor extends BaseFileProcessor {

    public static final String LOG_TAG = SponsersProcessor.class.getCanonicalName();
    
    public SponsersProcessor() {
        super(SponsersProcessor.class);
    }
    
    @Override
    public void writeFile(ParseObject pObj, InputStream in, ContentResolver db, String column) 
            throws ParseServiceException {
        
        OutputStream out = null;
        
        try {
            Uri file = FileContract.SponsorsFiles.newFile(pObj.getObjectId(), column);
            out = createTargetFile(db, file);
            writeFile(in, out);
            updateDB(db, pObj, file, column);
        } finally {
            try {
                if( in != null ) in.close();
                if( out != null ) out.close();
            } catch (IOException ex) {
                Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
            }
        }
    }
    
    /**
     * Updates by _id first, and when no row matched, inserts the same values, which carry _id.
     * Only the given column's file URI is set, so other file columns of an existing row keep their
     * values.
     */
    private void updateDB(ContentResolver db, ParseObject pObj, Uri file, String column) {
        ContentValues fields = new ContentValues();
        fields.put("_id", pObj.getObjectId());
        fields.put("parse_create_date", pObj.getCreatedAt().getTime());
        fields.put("parse_modified_date", pObj.getUpdatedAt().getTime());
        fields.put(column, file.toString());
        
        int rowsUpdated = db.update(
                Contract.Sponsors.URI,
                fields, 
                "_id=?", 
                new String[] { pObj.getObjectId() } );
        
        if( rowsUpdated == 0 ) {
            Logger.v(LOG_TAG, "row does not exists, inserting it");
            db.insert(Contract.Sponsors.URI, fields);
        }        
    }
}
