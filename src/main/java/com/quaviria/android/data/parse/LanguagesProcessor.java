/*
 * Saves a downloaded stream as a file for one Parse object and records that file's URI in the
 * local languages table. writeFile builds a URI from the object id and the target column, opens it
 * with the inherited createTargetFile, copies the stream with the inherited two-argument
 * writeFile, then upserts the row through updateDB. The finally block closes the input and output
 * streams whether or not the copy succeeded.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.galrino.Logger;
import com.parse.ParseObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LanguagesProcessor extends BaseFileProcessor {

    public static final String LOG_TAG = LanguagesProcessor.class.getCanonicalName();

    public LanguagesProcessor() {
        super(LanguagesProcessor.class);
    }

    /**
     * Takes ownership of shareImageFile: it is closed here on every path, so callers must not read
     * from it afterwards.
     */
    @Override
    public void writeFile(ParseObject parseObject, InputStream shareImageFile, ContentResolver db, String column) throws ParseDotComService.ParseServiceException {
        OutputStream os = null;
        try {

            Uri fileUri = FileContract.LanguagesFiles.newFile(
                    parseObject.getObjectId(), column);

            os = this.createTargetFile(db, fileUri);

            writeFile(shareImageFile, os);

            // Reached only after the copy returns, so a failed copy leaves the row as it was and
            // never points it at a half-written file.
            updateDB(db, parseObject, fileUri, column);
        } finally {
            try {
                if (shareImageFile != null) {
                    shareImageFile.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                Logger.e(LOG_TAG, "error during cleanup while trying to close stream", ex);
            }
        }
    }

    private void updateDB(ContentResolver db, ParseObject parseObject, Uri file, final String column) {
        ContentValues values = new ContentValues();
        values.put("_id", parseObject.getObjectId());
        values.put("parse_create_date", parseObject.getCreatedAt().getTime());
        values.put("parse_modified_date", parseObject.getUpdatedAt().getTime());
        values.put(column,file.toString());

        // Updates the row whose _id is the object id. A count of 0 means no such row exists, so
        // the same values, _id included, are inserted instead. A later file for another column of
        // the same object hits the update branch and leaves earlier file columns alone.
        int updated = db.update(Contract.Languages.URI, values, "_id=?",new String[]{parseObject.getObjectId()});
        if (updated == 0) {
            Logger.v(LOG_TAG,"row does not exists, inserting it");
            db.insert(Contract.Languages.URI,values);
        }
    }

}
