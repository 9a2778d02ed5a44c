/*
 * Serves the app's local SQLite content through content URIs. A static UriMatcher maps each path
 * under the com.quaviria.android authority to an integer code, and resolveTable turns that code
 * into a table name. query rewrites the selection, arguments and sort order for week-, day- and
 * channel-based codes before running, with special handling for album counts and the theme-shop
 * join. insert, update and delete each allow only certain codes and throw
 * UnsupportedOperationException for the rest, and most writes then call notifyChange to alert
 * observers of the written URI and of views derived from it. The database helper is created in
 * onCreate and reused by every call.
 */
package com.quaviria.android.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.galrino.Logger;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Provider extends ContentProvider {

    /**
     * Sort clause applied to every channel video query and to VIDEO_ALL, overriding any sortOrder
     * the caller passed.
     */
    public static final String VIDEO_SORT_BYWEEK = "week ASC";
    /**
     * Join fragment appended to the album table name when the projection asks for total_count.
     * With no ON clause, the LEFT JOIN pairs every album row with the single count row, so each
     * row carries the photo count of the whole table.
     */
    private interface Subquery {
        /**
         * Subquery used to return album fields along with the total number of album photos
         */
        String ALBUM_TOTAL_COUNT = "LEFT JOIN (SELECT COUNT(1) AS total_count FROM album_photos)";
    }
    /**
     * Assigned in onCreate; each query, insert, update and delete asks it for a database, so it
     * has to exist before any of those run.
     */
    private DBOpenHelper mDBHelper;
    private  DBOpenHelper getDBHelper() {
        return this.mDBHelper;
    }
    /**
     * Match codes returned by sUriMatcher, grouped by kind (100s selected week, 200 current day,
     * 300s channel video, 600s promotions). query, resolveTable, the write methods and
     * notifyChange all switch on these values.
     */
    private static final int ALBUM_ALL = 1;
    private static final int VIDEO_ALL = 2;
    private static final int FAQ_ALL = 3;
    private static final int WEEKINFO_ALL = 4;
    private static final int WEEKPUSH_ALL = 5;
    private static final int TIPS_ALL = 6;
    private static final int SELECTEDWEEK_ALBUM = 100;
    private static final int SELECTEDWEEK_FAQ = 101;
    private static final int SELECTEDWEEK_FAQ_TABLET = 105;
    private static final int SELECTEDWEEK_VIDEO = 102;
    private static final int SELECTEDWEEK_WEEKINFO = 103;
    private static final int SELECTEDWEEK_WEEKPUSH = 104;
    private static final int CURRENTDAY_TIP = 200;
    private static final int SELECTEDCHANNEL_40WEEKS_VIDEO = 300;
    private static final int SELECTEDCHANNEL_3D_VIDEO = 301;
    private static final int SELECTEDCHANNEL_VLOG_VIDEO = 302;
    private static final int SELECTEDCHANNEL_TRIMESTER_VIDEO = 303;
    private static final int SELECTEDCHANNEL_WEBINARS_VIDEO = 304;
    private static final int PROMOTION = 600;
    private static final int PROMOTION_FILES = 601;
    private static final int PROMOTION_MAPPINGS = 602;
    private static final int SHOP_PROMOTIONS = 610;
    private static final int USER = 900;
    private static final int APP = 1000;
    private static final int MEMBER = 1100;
    private static final int PREMIUM = 1200;
    private static final int THEME = 1300;
    private static final int USER_THEME_SHOP = 1301;
    private static final int SPONSORS = 1400;
    private static final int REGION = 1500;
    private static final int SHOP = 1600;
    private static final int LANGUAGE = 1700;
    private static final int CLASSES = 1800;
    private static final int BRAND = 1900;


    /**
     * Built once when the class loads and shared by every method; match gives NO_MATCH for any
     * path not registered below.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers one exact path per code with no wildcard segments, so a URI with an appended id or
     * an extra segment matches nothing and yields NO_MATCH (-1), which resolveTable rejects.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.quaviria.android";

        matcher.addURI(authority, "album", ALBUM_ALL);
        matcher.addURI(authority, "video", VIDEO_ALL);
        matcher.addURI(authority, "faq", FAQ_ALL);
        matcher.addURI(authority, "weekinfo", WEEKINFO_ALL);
        matcher.addURI(authority, "weekpush", WEEKPUSH_ALL);
        matcher.addURI(authority, "tip", TIPS_ALL);
        matcher.addURI(authority, "selected-week/album", SELECTEDWEEK_ALBUM);
        matcher.addURI(authority, "selected-week/faq", SELECTEDWEEK_FAQ);
        // The tablet FAQ code sits under a separate selected-last-weeks path rather than under
        // selected-week.
        matcher.addURI(authority, "selected-last-weeks/faq", SELECTEDWEEK_FAQ_TABLET);
        matcher.addURI(authority, "selected-week/video", SELECTEDWEEK_VIDEO);
        matcher.addURI(authority, "selected-week/weekinfo", SELECTEDWEEK_WEEKINFO);
        matcher.addURI(authority, "selected-week/weekpush", SELECTEDWEEK_WEEKPUSH);
        matcher.addURI(authority, "current-day/tip", CURRENTDAY_TIP);
        matcher.addURI(authority, "selected-channel/40weeks/video", SELECTEDCHANNEL_40WEEKS_VIDEO);
        matcher.addURI(authority, "selected-channel/3d/video", SELECTEDCHANNEL_3D_VIDEO);
        matcher.addURI(authority, "selected-channel/vlog/video", SELECTEDCHANNEL_VLOG_VIDEO);
        matcher.addURI(authority, "selected-channel/trimester/video", SELECTEDCHANNEL_TRIMESTER_VIDEO);
        matcher.addURI(authority, "selected-channel/webinars/video", SELECTEDCHANNEL_WEBINARS_VIDEO);
        matcher.addURI(authority, "promotion", PROMOTION);
        matcher.addURI(authority, "promotion/files", PROMOTION_FILES);
        matcher.addURI(authority, "promotion/mapping", PROMOTION_MAPPINGS);
        matcher.addURI(authority, "shop_promotions", SHOP_PROMOTIONS);
        matcher.addURI(authority, "user", USER);
        matcher.addURI(authority, "app", APP);
        matcher.addURI(authority, "member", MEMBER);
        matcher.addURI(authority, "premium", PREMIUM);
        matcher.addURI(authority, "theme", THEME);
        matcher.addURI(authority, "user/theme/shop", USER_THEME_SHOP);
        matcher.addURI(authority, "sponsors", SPONSORS);
        matcher.addURI(authority, "shop", SHOP);
        matcher.addURI(authority, "region", REGION);
        matcher.addURI(authority, "languages" , LANGUAGE);
        matcher.addURI(authority, "classes" , CLASSES);
        matcher.addURI(authority, "brand" , BRAND);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; returning true reports a successful start to the framework.
        mDBHelper = new DBOpenHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Works in four stages: three switches that may replace selection, selectionArgs or sortOrder
     * for particular codes, then a dispatch that runs the query and ties the cursor to the request
     * URI for change notifications.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getDBHelper().getReadableDatabase();
        final int uriMatch = sUriMatcher.match(uri);

        //corrects selections for week related queries.

        switch (uriMatch){
            // The caller's selection is discarded for these codes. The week comes from the
            // selected_week column of the app table, resolved inside SQLite at query time, so the
            // cursor follows whatever week the app row holds when it runs.
            case SELECTEDWEEK_ALBUM:
            case SELECTEDWEEK_FAQ:
            case SELECTEDWEEK_VIDEO:
            case SELECTEDWEEK_WEEKINFO: {
                //most all queries will just find the selected week.
                selection = "week = (SELECT selected_week FROM " + Contract.App.getDatabaseTable() + ")";
                break;
            }
            case SELECTEDWEEK_FAQ_TABLET: {
                //FAQs get all questions for the current week and its neighbouring week
                int lastWeek = (int) Utils.getWeekNumber(getContext());
                // The int cast truncates the week number. Example: if Utils.getWeekNumber gives
                // 12, the selection becomes "week = 12 or week = 13"; at 40 or above the neighbour
                // is taken from below, so 40 gives "week = 40 or week = 39". selectionArgs is
                // cleared because the numbers are written straight into the SQL.
                selection = "week = " + lastWeek + " or week = " + ((lastWeek < 40) ? (lastWeek + 1) : (lastWeek - 1));
                selectionArgs = null;
                break;
            }
        }

        switch (uriMatch) {
            // The tip day is derived from the user's stored due date. This goes back through query
            // with the user URI, reads the first column of the first row, and adds one to
            // DueDateHelper.calculateTotalDays, so a result of 0 days selects day = 1. The user
            // table needs a row, otherwise getLong has nothing to read.
            case CURRENTDAY_TIP: {
                //determine the day here.
                Cursor result = query(Contract.User.CONTENT_URI, new String[]{"user_duedate"}, null, null, null); //returns the EDD
                result.moveToFirst();
                long edd = result.getLong(0);
                final int day = DueDateHelper.calculateTotalDays(edd) + 1;
                result.close();

                // Only the selection is replaced; the caller's selectionArgs and sortOrder pass
                // through unchanged to the generic query.
                selection = "day = " + day;
                break;
            }
        }

        switch (uriMatch) {
            // Channel codes replace the selection and arguments with a bound video_channel filter,
            // take the channel string from WeeksApp.VideoChannelEnum.stringValueOf, and force week
            // order.
            case SELECTEDCHANNEL_40WEEKS_VIDEO: {
                selection = "video_channel =?";
                selectionArgs = new String[]{WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.FOURTY_WEEKS)};
                sortOrder = VIDEO_SORT_BYWEEK;
                break;
            }
            case SELECTEDCHANNEL_3D_VIDEO: {
                selection = "video_channel =?";
                selectionArgs = new String[]{WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.THREE_D)};
                sortOrder = VIDEO_SORT_BYWEEK;
                break;
            }
            case SELECTEDCHANNEL_VLOG_VIDEO: {
                selection = "video_channel =?";
                selectionArgs = new String[]{WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.VLOG)};
                sortOrder = VIDEO_SORT_BYWEEK;
                break;
            }
            case SELECTEDCHANNEL_TRIMESTER_VIDEO: {
                selection = "video_channel =?";
                selectionArgs = new String[]{WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.TRIMESTER)};
                sortOrder = VIDEO_SORT_BYWEEK;
                break;
            }
            // Plain video listings keep the caller's filter but always come back in week order.
            case VIDEO_ALL: {
                sortOrder = VIDEO_SORT_BYWEEK;
                break;
            }
        }
        Cursor result = null;
        switch (uriMatch) {
            // Album codes take the special path only when the projection is non-null and contains
            // total_count. Otherwise no break is reached, control falls into default, and they are
            // queried like any other table.
            case ALBUM_ALL:
            case SELECTEDWEEK_ALBUM: {
                if (projection != null) {
                    final int totalCountColumnIndex = Arrays.asList(projection).indexOf("total_count");
                    if (totalCountColumnIndex >= 0) {
                        String table = resolveTable(uriMatch);
                        // Example: for ALBUM_ALL the FROM clause becomes "album_photos LEFT JOIN
                        // (SELECT COUNT(1) AS total_count FROM album_photos)".
                        String modifiedtable = table + " " + Subquery.ALBUM_TOTAL_COUNT;

                        result = db.query(modifiedtable, projection, selection, selectionArgs, null, null, sortOrder);

                        // An empty result would leave the caller with no count at all, so the
                        // query is rerun as an aggregate, which always yields exactly one row.
                        if (result.getCount() <= 0) { //if cursor returned 0 rows.
                            result.close();

                            //rebuild the projection array
                            String[] modifiedProjection = Arrays.copyOf(projection, projection.length);
                            // Example: the projection {"_id", "total_count"} becomes {"NULL AS
                            // _id", "COUNT(1) AS total_count"}. The single row then has null data
                            // columns plus the count, and the original names stay as aliases so
                            // callers' column lookups still work.
                            for (int index = 0; index < modifiedProjection.length; ++index) {
                                if (index != totalCountColumnIndex) //this is not the total_count column
                                    modifiedProjection[index] = "NULL AS " + modifiedProjection[index];
                                else
                                    modifiedProjection[index] = "COUNT(1) AS " + modifiedProjection[index]; //for the total_count column
                            }

                            // Selection, arguments and order are all dropped here, so total_count
                            // in this fallback row is the count of the whole album table, not of
                            // rows matching the selection.
                            result = db.query(table, modifiedProjection, null, null, null, null, null);
                        }

                        // Ties the cursor to the request URI, so a later notifyChange on that URI
                        // prompts its observers to reload.
                        result.setNotificationUri(getContext().getContentResolver(), uri);
                        break;
                    }
                }
            } // intentional fall through
            default:
                switch(uriMatch) {
                    // Ignores projection, selection, arguments and sort order. The raw SQL joins
                    // theme with user and returns the shopID of each theme whose objectId equals
                    // the theme column.
                    case USER_THEME_SHOP: {
                        String sSql = "SELECT " + Contract.Theme.getDatabaseTable() + ".shopID" +
                                " FROM " + Contract.Theme.getDatabaseTable() + " JOIN " + Contract.User.getDatabaseTable() +
                                " WHERE " + Contract.Theme.getDatabaseTable() + ".objectId=theme";
                        result = db.rawQuery(sSql, null);

                        result.setNotificationUri(getContext().getContentResolver(), uri);
                        break;
                    }
                    default: {
                        try {
                            // SQLite binding rejects null arguments, so each null entry is
                            // replaced with an empty string in the caller's own array and logged,
                            // and the query then matches against "" instead.
                            if (selectionArgs != null) {
                                for (int i = 0; i < selectionArgs.length; ++i) {
                                    if (selectionArgs[i] == null) {
                                        selectionArgs[i] = "";
                                        Logger.e("SELECTION ARGUMENT NUMBER " + i + " WAS NULL!");
                                        Logger.e("the selection is: " + selection);
                                    }
                                }
                            }
                            result = db.query(resolveTable(uriMatch), projection, selection, selectionArgs, null, null, sortOrder);

                            result.setNotificationUri(getContext().getContentResolver(), uri);
                        } catch (Exception e) {
                            Logger.e("QUERY FAILED TO RUN!");
                            Logger.e("The uri is: " + ((uri == null) ? "null" : uri));
                            Logger.e("The table is: " + resolveTable(uriMatch));
                            Logger.e("the selection is: " + selection);
                            Logger.e("the selection args are: ");
                            for (int i = 0; selectionArgs != null && i < selectionArgs.length; ++i) {
                                if (selectionArgs[i] != null)
                                    Logger.e(selectionArgs[i]);
                            }
                            e.printStackTrace();
                        }
                        break;
                    }
                }
        }
        return result;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = getDBHelper().getWritableDatabase();
        final int uriMatch = sUriMatcher.match(uri);
        Uri returnUri;

        switch (uriMatch) {
            case USER:
            // These tables keep exactly one row, so inserting is refused and callers have to
            // update that row instead.
            case APP: {
                throw new UnsupportedOperationException(
                        "Can't insert into " + uri.toString() + ", this table contains a single row that " +
                                "is created by the DB script. Use update instead");
            }
            case WEEKINFO_ALL: {
                //the content is written to a file and the database keeps its file uri.
                String name = "week" + values.getAsInteger("week") + "_" + values.getAsString("weekinfo_category_name");
                File f = getContext().getDir("weeks", Context.MODE_PRIVATE);
                File file = new File(f, name);
                // getBytes uses the platform default charset, and a missing weekinfo_content value
                // fails here before any file is opened.
                InputStream bis = new ByteArrayInputStream(values.getAsString("weekinfo_content").getBytes());

                try {
                    FileOutputStream of = new FileOutputStream(file);
                    // The inner finally closes the stream even when the copy fails, and the outer
                    // catches then abandon the insert, so no row is written when the file is not.
                    try {
                        Utils.copyInStreamToOutStream(bis, of);
                    } finally {
                        of.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("Provider", "failed to write week info data because: \r\n" + e.getMessage());
                    return null;
                } catch (IOException e) {
                    Log.e("Provider", "failed to write week info data because: \r\n" + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
                values.remove("weekinfo_content");
                //rewrite the values to be saved in the database.
                values.put("weekinfo_content", "file://" + file.getAbsolutePath());

                // Replace-on-conflict overwrites an existing row. Unlike the other cases, no
                // notifyChange is sent from here.
                long id = db.insertWithOnConflict(resolveTable(uriMatch), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                returnUri = ContentUris.withAppendedId(Contract.WeekInfo.URI_ALL, id);
                break;
            }
            case PROMOTION_FILES:
            case PROMOTION_MAPPINGS:
            case SPONSORS:
            case REGION:
            case SHOP:
            case LANGUAGE:
            case CLASSES:
            case PREMIUM:
            case THEME: {
                // These tables use replace-on-conflict, so resending a row whose constrained
                // values already exist overwrites it instead of failing.
                long id = db.insertWithOnConflict(resolveTable(uriMatch), null, values, SQLiteDatabase.CONFLICT_REPLACE);

                notifyChange(uri);
                returnUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            default: {
                // Any other table uses insertOrThrow, so a constraint violation reaches the caller
                // as an exception.
                long id = db.insertOrThrow(resolveTable(uriMatch), null, values);
                notifyChange(uri);
                returnUri = ContentUris.withAppendedId(uri, id);
                break;
            }

        }

        return returnUri;
    }
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getDBHelper().getWritableDatabase();
        db.beginTransaction();

        try {
            for (ContentValues value : values) {
                insert(uri, value);
            }

            db.setTransactionSuccessful();

            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int uriMatch = sUriMatcher.match(uri);
        String table = resolveTable(uriMatch);

        SQLiteDatabase db = getDBHelper().getWritableDatabase();
        switch (uriMatch) {
            case USER:
            case APP:
            {
                final int updatedCount = db.update(table, values, selection, selectionArgs);
                if (updatedCount > 0) {
                    notifyChange(uri);
                }
                return updatedCount;
            }
            case VIDEO_ALL:
            case SHOP_PROMOTIONS:
            case ALBUM_ALL: {
                final int updatedCount = db.update(table, values, selection,selectionArgs);
                if (updatedCount > 0) {
                    notifyChange(uri);
                }
                return updatedCount;
            }
            case PREMIUM:
            case THEME:
            case SPONSORS:
            case REGION:
            case SHOP:
            case LANGUAGE:
            case CLASSES:
            case MEMBER: {
                final int updatedCount = db.update(table, values, selection,selectionArgs);
                if (updatedCount > 0) {
                    notifyChange(uri);
                }
                return updatedCount;
            }
            default:
                throw new UnsupportedOperationException("update called for unknown uri: " + uri.toString());
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getDBHelper().getWritableDatabase();

        final int uriMatch = sUriMatcher.match(uri);
        switch (uriMatch) {
            case ALBUM_ALL:
            case VIDEO_ALL:
            case SPONSORS:
            case SHOP:
            case CLASSES:
            case FAQ_ALL:
            case WEEKINFO_ALL:
            case WEEKPUSH_ALL:
            case TIPS_ALL:
            case PROMOTION_FILES:
            case PROMOTION_MAPPINGS:
            case SHOP_PROMOTIONS: {
                final int deletedCount = db.delete(resolveTable(uriMatch), selection, selectionArgs);
                if (deletedCount > 0) {
                    notifyChange(uri);
                }
                return deletedCount;
            }
            default: {
                throw new UnsupportedOperationException("delete called for blackisted uri: " + uri.toString());
            }
        }
    }

    /**
     * Maps a match code to its table, and several codes share one: SELECTEDWEEK_VIDEO and every
     * selected-channel code read video. NO_MATCH, and any code not listed here such as
     * USER_THEME_SHOP, throws UnsupportedOperationException.
     */
    private String resolveTable(int uriMatch) {
        String table;
        switch (uriMatch) {
            case ALBUM_ALL: {
                table = "album_photos";
                break;
            }
            case VIDEO_ALL: {
                table = "video";
                break;
            }
            case FAQ_ALL: {
                table = "faq";
                break;
            }
            case WEEKINFO_ALL: {
                table = "week_info";
                break;
            }
            case WEEKPUSH_ALL: {
                table = "week_push";
                break;
            }
            case TIPS_ALL: {
                table = "daily_tips";
                break;
            }
            case SELECTEDWEEK_ALBUM: {
                table = "album_photos";
                break;
            }
            case SELECTEDWEEK_FAQ:
            case SELECTEDWEEK_FAQ_TABLET: {
                table = "faq";
                break;
            }
            case SELECTEDWEEK_VIDEO: {
                table = "video";
                break;
            }
            case SELECTEDWEEK_WEEKINFO: {
                table = "week_info";
                break;
            }
            case SELECTEDWEEK_WEEKPUSH: {
                table = "week_push";
                break;
            }
            case CURRENTDAY_TIP: {
                table = "daily_tips";
                break;
            }
            case SELECTEDCHANNEL_40WEEKS_VIDEO: {
                table = "video";
                break;
            }
            case SELECTEDCHANNEL_3D_VIDEO: {
                table = "video";
                break;
            }
            case SELECTEDCHANNEL_VLOG_VIDEO: {
                table = "video";
                break;
            }
            case SELECTEDCHANNEL_TRIMESTER_VIDEO: {
                table = "video";
                break;
            }
            case SELECTEDCHANNEL_WEBINARS_VIDEO: {
                table = "video";
                break;
            }
            case PROMOTION: {
                table = "promotion";
                break;
            }
            case PROMOTION_FILES: {
                table = "promotion_file";
                break;
            }
            case PROMOTION_MAPPINGS: {
                table = "promotion_screens";
                break;
            }
            case SHOP_PROMOTIONS: {
                table = "shop_promotions";
                break;
            }
            case USER: {
                table = "user";
                break;
            }
            case APP: {
                // The app table name comes from Contract, the same source query uses for the
                // selected_week subquery.
                table = Contract.App.getDatabaseTable();
                break;
            }
            case PREMIUM: {
                table = "premium";
                break;
            }
            case THEME: {
                table = "theme";
                break;
            }
            case SPONSORS: {
                table = "sponsors";
                break;
            }
            case REGION: {
                table = "region";
                break;
            }
            case SHOP: {
                table = "shop";
                break;
            }
            case LANGUAGE: {
                table = "languages";
                break;
            }
            case CLASSES: {
                table = "classes";
                break;
            }
            case BRAND: {
                table = "brand";
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknow uri");
        }
        return table;
    }
    /**
     * Runs four independent switches on the code of the written URI, each of which may send extra
     * notifications for views derived from it. It then notifies the URI itself; the only early
     * return is for promotion files and mappings.
     */
    private void notifyChange(Uri uri) {

        final int uriMatch = sUriMatcher.match(uri);

        switch (uriMatch) {
            // The selected week lives in the app row, so a change there can alter every week- and
            // channel-based result; those paths, all videos and the last-weeks FAQ URI are
            // therefore signalled.
            case APP: {
                //notify for day/week changed
                getContext().getContentResolver().notifyChange(Contract.BASE_CONTENT_URI.buildUpon().appendPath("selected-week").build(), null);
                getContext().getContentResolver().notifyChange(Contract.BASE_CONTENT_URI.buildUpon().appendPath("selected-channel").build(), null);
                getContext().getContentResolver().notifyChange(Contract.BASE_CONTENT_URI.buildUpon().appendPath("video").build(), null);
                getContext().getContentResolver().notifyChange(Contract.Faq.URI_BY_LAST_WEEKS, null);

                break;
            }
            default:
                break;
        }

        switch(uriMatch) {
            case PROMOTION_FILES:
            // Returning here skips the final notification of the written URI itself.
            case PROMOTION_MAPPINGS: {
                // promotion changes only notify the promotion uri
                getContext().getContentResolver().notifyChange(Contract.Promotion.URI, null);

                return;
            }
            default:
                break;
        }

        switch(uriMatch) {
            case VIDEO_ALL:
            case ALBUM_ALL:
            case FAQ_ALL:
            case WEEKINFO_ALL: {
                //notify that specific week was updated
                Uri weekUri = Contract.BASE_CONTENT_URI.buildUpon().appendPath("selected-week").appendPath(uri.getLastPathSegment()).build();
                getContext().getContentResolver().notifyChange(weekUri, null);

                break;
            }
            default:
                break;
        }

        switch(uriMatch) {
            case TIPS_ALL: {
                // notify current day url
                Uri dayUri = Contract.DailyTips.CURRENT_DAY_URI;
                getContext().getContentResolver().notifyChange(dayUri, null);

                break;
            }
            default:
                break;
        }
        // Every code apart from promotion files and mappings also notifies its own URI.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
