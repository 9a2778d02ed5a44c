/*
 * Fetches every PromotionSelect row from Parse, with the device's file-reference pointer included,
 * and passes the rows and the user's theme id to PromotionFilesProcessor. A ParseException is
 * rethrown as ParseServiceException, so the service applies its retry and stop rules.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.DBHelper;

import java.util.List;

class PromotionFilesHttp implements ParseDotComService.Action {

    private static final String PROMOTION_MAPPING_TABLE = "PromotionSelect";
    private static final String PROMOTION_COLUMN_FILE_OBJECT_ID = "fileReference";
    private static final String PROMOTION_COLUMN_FILE_OBJECT_ID_TABLET = "tabletFileReference";

    /**
     * Tablets use the tablet column and other devices the plain one; include() uses this name so
     * the referenced objects come back filled in.
     */
    public static String getFileReferenceColumnName() {
        return WeeksApp.isTablet() ? PROMOTION_COLUMN_FILE_OBJECT_ID_TABLET : PROMOTION_COLUMN_FILE_OBJECT_ID;
    }

    @Override
    public void run(ContentResolver db) throws ParseDotComService.ParseServiceException {
        ParseQuery promo = new ParseQuery(PROMOTION_MAPPING_TABLE);
        promo.include(getFileReferenceColumnName());

        String themeId = DBHelper.getUserThemeId(db);

        try {

            List<ParseObject> promoObjects = promo.find();
            new PromotionFilesProcessor().parse(promoObjects,db,themeId);

        } catch (ParseException e) {
            // Example: CONNECTION_FAILED here stops the remaining sync and waits for the network
            // to return.
            throw new ParseDotComService.ParseServiceException(e);
        }

    }

    @Override
    public void postMethod() {

    }

}
