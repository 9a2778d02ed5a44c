/*
 * Writes a downloaded splash logo to a new provider file and points the app settings at it.
 * download runs three steps in order: createTargetFile makes a new file URI and stores it in
 * imageFileUri, writeImage copies the stream into it, and updateDB saves that URI with the server
 * timestamp. updateDB reads the field that createTargetFile sets, so it must run after it. A
 * failure in either earlier step throws before the update.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.galrino.Logger;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * performs download of logo file to file system and Uri to db
 * 
 *
 */
class SplashLogoProcessor {

    private static final String LOG_TAG = SplashLogoProcessor.class.getCanonicalName();
    
    /**
     * Set only by createTargetFile, so it is null before the first download.
     */
    Uri imageFileUri;
    
    public void download(InputStream in, ContentResolver db, long serverUpdateDate) 
            throws ParseServiceException {

        OutputStream out = null;
        
        try {
            out = createTargetFile(db);
            writeImage(in, out);
            updateDB(db, serverUpdateDate);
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

    
    private OutputStream createTargetFile(ContentResolver db) 
            throws ParseServiceException {
        
        try {
            imageFileUri = FileContract.LogoFile.newFile();
            AssetFileDescriptor imageFile = db.openAssetFileDescriptor(imageFileUri, "w");
            return imageFile.createOutputStream();
        } catch( Exception ex ) {
            throw new ParseServiceException(ex, false, true, false, true);
        }
    }
    
    private void writeImage(InputStream in, OutputStream out) 
        throws ParseServiceException {

        try {
            Utils.copyInStreamToOutStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            // Copy failures surface as ParseServiceException.
            throw new ParseServiceException(e, false, true, false, true);
        }
    }

    private void updateDB(ContentResolver db, long serverUpdateDate) {
        ContentValues vals = new ContentValues();
        vals.put("logo_uri", imageFileUri.toString());
        vals.put("logo_timestamp", serverUpdateDate);
        // There is no selection, so every row of the App table gets the new logo URI and
        // timestamp.
        db.update(Contract.App.CONTENT_URI, vals, null, null);
    }
}
