/*
 * Holds the names that link the app's database tables to its content URIs. These are one
 * authority, a set of URI path segments, and one nested class per dataset that pairs a table name
 * with a content URI and its column keys. Column keys sit in small nested interfaces that the
 * dataset classes implement, so a key such as USER_DUEDATE can be read as
 * Contract.User.USER_DUEDATE as well as through its interface. Every dataset class except
 * Promotion also implements BaseColumns, which adds the standard _ID and _COUNT keys. All values
 * are strings or Uri objects set in static initializers, so there is no shared mutable state and
 * no call order to respect.
 */
package com.quaviria.android.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Declares only static constants and nested types, so it carries no per-instance state.
 */
public class Contract
{
    /**
     * The same "objectId" text appears again in several column interfaces below (premium, shop,
     * theme, region, sponsor, languages, classes). Those are separate constants, so changing this
     * one leaves them untouched.
     */
    public static final String COLUMN_OBJECTID = "objectId";
    public static final String CONTENT_AUTHORITY = "com.quaviria.android";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * appendPath percent-encodes each segment, but every PATH value here uses only lowercase
     * letters, digits, hyphens and underscores, so each appears in the URI unchanged. Public
     * segments can be read outside Contract; private ones are only reachable through the finished
     * URIs.
     */
    public static final String PATH_3D = "3d";
    public static final String PATH_BY_LAST_WEEKS = "selected-last-weeks";
    private static final String PATH_APP = "app";
    private static final String PATH_ALBUM = "album";
    private static final String PATH_USER = "user";
    private static final String PATH_MEMBER = "member";
    private static final String PATH_PROMOTION = "promotion";
    private static final String PATH_TIP = "tip";
    private static final String PATH_WEEKPUSH = "weekpush";
    private static final String PATH_WEEKINFO = "weekinfo";
    private static final String PATH_FAQ = "faq";
    public static final String PATH_CHANNEL_LIST = "channel_list";
    /**
     * Leads all six Video channel URIs. PATH_CHANNEL_LIST, PATH_40WEEKS, PATH_3D, PATH_VLOG,
     * PATH_TRIMESTER and PATH_WEBINARS fill the middle slot, and PATH_VIDEO comes last.
     */
    public static final String PATH_BYCHANNEL = "selected-channel";
    private static final String PATH_VIDEO = "video";
    public static final String PATH_40WEEKS = "40weeks";
    public static final String PATH_VLOG = "vlog";
    public static final String PATH_TRIMESTER = "trimester";
    public static final String PATH_WEBINARS = "webinars";
    /**
     * Private, so it is reached only through ByDayColumns.CURRENT_DAY and
     * DailyTips.CURRENT_DAY_URI. Renaming it moves both URIs.
     */
    private static final String PATH_CURRENTDAY = "current-day";
    public static final String PATH_BYWEEK = "selected-week";
    private static final String PATH_THEME = "theme";
    private static final String PATH_PREMIUM = "premium";
    private static final String PATH_SHOP = "shop";

    /**
     * FromJsonColumns declares the same two field names with the values date and modified. No
     * class here implements both interfaces; one that did could only use _CREATE_DATE qualified by
     * its interface, since the plain name would be ambiguous and fail to compile.
     */
    public interface FromParseDotComColumns
    {
        String _CREATE_DATE = "parse_create_date";
        String _MODIFIED_DATE = "parse_modified_date";
    }

    public static class App implements BaseColumns
    {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_APP).build();

        /**
         * Private here, unlike the protected table names in the other classes, so
         * getDatabaseTable() is the only way to read it from outside App.
         */
        private static final String DATABASE_TABLE = "app";

        public static final String SPLASH_IMAGE_LASTUPDATE = "logo_timestamp";
        public static final String SPLASH_IMAGE_URI = "logo_uri";
        public static final String DATAFILE_LASTUPDATE = "update_timestamp";
        public static final String FACEBOOK_URL = "facebook";
        public static final String SHOP_URL = "shop_url";
        public static final String SHOP_CART_URL = "shop_cart_url";
        /**
         * App does not implement ByWeekColumns, so this key is separate from the WEEK key that the
         * week-keyed datasets share.
         */
        public static final String SELECTED_WEEK = "selected_week";
        public static final String TERMS_LASTUPDATE = "terms_timestamp";
        public static final String TERMS = "terms";

        public static String getDatabaseTable ()
        {
            return DATABASE_TABLE;
        }
    }

    /**
     * Implemented by Album, Video, Faq, WeekInfo and WeekPush. Each of these also defines a
     * URI_BYWEEK whose first segment is selected-week.
     */
    public interface ByWeekColumns
    {
        String WEEK = "week";
    }

    /**
     * Implemented by ShopPromotions; both keys are snake_case strings.
     */
    interface ShopPromotionsColumns {
        String SHOP_PROMO_FILE_URI = "shop_promo_file";
        String SHOP_PROMO_ENABLED = "shop_promo_enabled";
    }

    /**
     * PROMOTION_ADMOB holds the same string as PromotionMapping.PROMOTION_MAPPING_SHOW_ADMOB. They
     * are two constants, so editing one does not update the other.
     */
    interface PromotionColumns
    {
        String PROMOTION_FILE_URI = "promotion_file";
        String PROMOTION_SCREEN = "promotion_screen";
        String PROMOTION_ADMOB = "promotion_mapping_show_admob";
    }

    interface AlbumColumns
    {
        String ALBUM_IMAGE = "album_image";
        String ALBUM_CAPTION = "album_caption";
    }

    /**
     * Four COLUMN_MEMBER_* names here also exist in MemberColumns with different values. Here they
     * are snake_case (member_package); there they are camelCase (memberPackage).
     * Contract.User.COLUMN_MEMBER_PACKAGE and Contract.Member.COLUMN_MEMBER_PACKAGE are therefore
     * different keys.
     */
    interface UserColumns
    {
        String COLUMN_COUNTRY = "Country";
        String COLUMN_GEOPOINT = "geopoint";
        String COLUMN_LANGUAGE = "Language";
        String COLUMN_PREMIUM = "premium";
        String COLUMN_STATE = "State";
        String COLUMN_THEME = "theme";
        String COLUMN_LAST_DUE_DATE_CHANGE = "lastDueDateChange";
        String COLUMN_DUE_DATE_CHANGE_COUNT = "DueDateChangeCount";
        String COLUMN_APP_RESET_AT = "AppResetAt";
        String COLUMN_APP_RESET_COUNT = "AppResetCount";


        String CREATED_AT = "created_at";
        String USER_FIRSTNAME = "user_firstname";
        String USER_EMAIL = "user_email";
        String USER_DUEDATE = "user_duedate";
        String USER_UUID = "user_uuid";
        String USER_FB_PIC_ETAG = "user_fb_pic_etag";
        String USER_HASFACEBOOK = "user_has_fb";
        String USER_FB_PIC_URI = "user_fb_pic_path";

        String COLUMN_CLASSES_IDS = "classesIDs";

        String COLUMN_MEMBER_QUESTION_WEEK = "question_week";
        String COLUMN_MEMBER_QUESTION_DATE = "question_date";
        String COLUMN_MEMBER_PACKAGE = "member_package";
        String COLUMN_MEMBER_END_DATE = "member_end_date";
        String COLUMN_LOCATION_ALLOWED = "location_allowed";

        String COLUMN_MEMBER_TYPE = "member_type";
    }

    public static class User implements UserColumns, BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_USER).build();

        /**
         * Protected access limits direct reads to this package and subclasses; getDatabaseTable()
         * makes the name readable anywhere.
         */
        protected static final String DATABASE_TABLE = "user";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }

        /**
         * Expands to "user_duedate is not null AND user_firstname is not null". It has no ?
         * placeholders, so it needs no selection arguments. A row with either column null is
         * excluded, while an empty string is not null and still matches.
         */
        public final static String SELECTION_INITIALIZED = Contract.User.USER_DUEDATE +
                " is not null AND " +
                Contract.User.USER_FIRSTNAME + " is not null";
    }

    public static class Member implements MemberColumns, BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_MEMBER).build();

        protected static final String DATABASE_TABLE = "member";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    /**
     * COLUMN_MEMBER_USER has the text "user", the same as the User table name and PATH_USER, but
     * it is a separate constant.
     */
    interface MemberColumns
    {
        String COLUMN_MEMBER_USER = "user";
        String COLUMN_MEMBER_PACKAGE = "memberPackage";
        String COLUMN_MEMBER_QUESTION_WEEK = "questionWeek";
        String COLUMN_MEMBER_QUESTION_DATE = "questionDate";
        String COLUMN_MEMBER_EMAIL = "email";
        String COLUMN_MEMBER_START_DATE = "memberStartDate";
        String COLUMN_MEMBER_END_DATE = "memberEndDate";
    }

    /**
     * The table name album_photos differs from the URI segment album. CONTENT_URI is .../album and
     * URI_BYWEEK is .../selected-week/album.
     */
    public static class Album implements AlbumColumns, ByWeekColumns, BaseColumns
    {
        protected static final String DATABASE_TABLE = "album_photos";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_ALBUM).build();
        public static final Uri URI_BYWEEK = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BYWEEK)
                .appendPath(PATH_ALBUM)
                .build();

        public static final String TOTAL_COUNT = "total_count";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    public interface ByDayColumns
    {
        String DAY = "day";
        Uri CURRENT_DAY = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_CURRENTDAY).build();
    }

    /**
     * Implemented by Video, Faq, WeekInfo, WeekPush and DailyTips, so their timestamp keys are
     * date and modified rather than the parse_* forms.
     */
    interface FromJsonColumns {
        String _CREATE_DATE = "date";
        String _MODIFIED_DATE = "modified";
    }

    /**
     * Has neither BaseColumns nor getDatabaseTable(). Its URI (.../promotion) is the base of
     * PromotionFile.URI and PromotionMapping.URI, so changing PATH_PROMOTION moves all three.
     */
    public static class Promotion implements PromotionColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_PROMOTION).build();
        protected static final String DB_VIEW_NAME = "promotion";
    }

    public static class PromotionFile implements BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                Promotion.URI.buildUpon().appendPath("files").build();
        /**
         * Separate from PromotionColumns.PROMOTION_FILE_URI ("promotion_file"), which
         * PromotionFile does not implement.
         */
        public static final String PROMOTION_FILE_PATH_URI = "promotion_file_path";

        protected static final String DATABASE_TABLE = "promotion_file";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    public static class PromotionMapping implements BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI = Promotion.URI.buildUpon().appendPath("mapping").build();

        public static final String PROMOTION_MAPPING_SHOW_ADMOB =
                "promotion_mapping_show_admob";
        public static final String PROMOTION_MAPPING_FILE_ID = "promotion_mapping_file_id";
        public static final String PROMOTION_MAPPING_SCREEN = "promotion_mapping_screen";

        /**
         * The table name promotion_screens differs from the mapping URI segment.
         */
        protected static final String DATABASE_TABLE = "promotion_screens";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    public static class ShopPromotions implements ShopPromotionsColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath("shop_promotions").build();

        protected static final String DATABASE_TABLE = "shop_promotions";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    public static class Premium implements PremiumColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_PREMIUM).build();

        protected static final String DATABASE_TABLE = "premium";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    /**
     * The public static final modifiers are implicit for interface fields and change nothing; all
     * keys are camelCase.
     */
    interface PremiumColumns
    {
        public static final String COLUMN_PREMIUM_OBJECTID = "objectId";
        public static final String COLUMN_PREMIUM_PLANID = "planID";

        public static final String COLUMN_PREMIUM_PLAN_NAME = "planName";
        public static final String COLUMN_PREMIUM_DISPLAY_ADS = "displayAds";
        public static final String COLUMN_PREMIUM_DISPLAY_SPLASH_SCREEN_EXIT = "displaySplashScreenExit";
        public static final String COLUMN_PREMIUM_DISPLAY_VIDEO_ADS = "displayVideoAds";
        public static final String COLUMN_PREMIUM_TRIMESTERVIDEO = "trimesterVideo";
        public static final String COLUMN_PREMIUM_VIDEO40WEEKS = "video40weeks";
        public static final String COLUMN_PREMIUM_VIDEO3DMOVIES = "video3DMovies";
        public static final String COLUMN_PREMIUM_USER_BLOG = "userBlog";
        public static final String COLUMN_PREMIUM_PLAN_DURATION = "planDuration";
    }
    /**
     * Unlike most dataset classes, it exposes DATABASE_TABLE publicly and has no
     * getDatabaseTable(). Its URI is .../shop, and PATH_SHOP is also the last segment of
     * Theme.USER_THEME_SHOP_URI.
     */
    public static class Shop implements ShopColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_SHOP).build();

        public static final String DATABASE_TABLE = "shop";
    }

    interface ShopColumns
    {
        public static final String COLUMN_SHOP_OBJECTID = "objectId";
        public static final String COLUMN_SHOP_URL = "shopURL";
        public static final String COLUMN_SHOP_CART_URL = "cartURL";
        public static final String COLUMN_SHOP_PAGE = "shopPage";
        public static final String COLUMN_SHOP_LOGO = "shopLogo";
        public static final String COLUMN_SHOP_DISCLAIMER = "shopDisclaimer";
        public static final String COLUMN_SHOP_THEME_NAME = "shopThemeName";
        public static final String COLUMN_SHOP_PRIORITY = "priority";

    }

    public static class Theme implements ThemeColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_THEME).build();

        public static final Uri USER_THEME_SHOP_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER).appendPath(PATH_THEME).appendPath(PATH_SHOP).build();

        protected static final String DATABASE_TABLE = "theme";

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }

    interface ThemeColumns
    {
        public static final String COLUMN_THEME_OBJECTID = "objectId";
        public static final String COLUMN_THEMES_NAME = "themeName";
        public static final String COLUMN_THEMES_LANGUAGES = "languages";
        public static final String COLUMN_THEMES_ALLOW_SPONSER = "allowSponsor";
        public static final String COLUMN_THEMES_REGION_NAME = "regionName";
        public static final String COLUMN_THEMES_FACEBOOK_URL = "facebookURL";
        public static final String COLUMN_THEMES_SPLASH_SCREEN = "splashScreen";
        public static final String COLUMN_THEMES_SPLASH_SCREEN_EXIT = "splashFileExit";
        public static final String COLUMN_THEMES_SHOP_ID = "shopID";
    }

    /**
     * Exposes one plain URI, one by-week URI and six by-channel URIs, all ending in the video
     * segment.
     */
    public static class Video implements VideoColumns, ByWeekColumns, BaseColumns, FromJsonColumns
    {
        protected static final String DATABASE_TABLE = "video";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_VIDEO).build();
        public static final Uri URI_BYWEEK = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BYWEEK)
                .appendPath(PATH_VIDEO)
                .build();
        public static final Uri URI_CHANNEL_LIST = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL)
                .appendPath(PATH_CHANNEL_LIST).appendPath(PATH_VIDEO).build();
        /**
         * The next five URIs differ only in the middle segment, e.g.
         * .../selected-channel/40weeks/video and .../selected-channel/3d/video.
         */
        public static final Uri URI_BYCHANNEL_40WEEKS = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL).appendPath(PATH_40WEEKS).appendPath(PATH_VIDEO).build();
        public static final Uri URI_BYCHANNEL_3D = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL).appendPath(PATH_3D).appendPath(PATH_VIDEO).build();
        public static final Uri URI_BYCHANNEL_VLOG = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL).appendPath(PATH_VLOG).appendPath(PATH_VIDEO).build();
        public static final Uri URI_BYCHANNEL_TRIMESTER = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL).appendPath(PATH_TRIMESTER).appendPath(PATH_VIDEO).build();
        public static final Uri URI_BYCHANNEL_WEBINARS = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BYCHANNEL).appendPath(PATH_WEBINARS).appendPath(PATH_VIDEO).build();

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }


    }
    /**
     * Separate keys cover low and high resolution links, each in a standard and a 3D form.
     */
    interface VideoColumns
    {
        String VIDEO_TAGS = "video_tags";
        String VIDEO_TITLE = "video_title";
        String VIDEO_VLOGGER_THUMBNAIL = "video_vlogger_thumbnail";
        String VIDEO_LINK_LOW_RES = "video_lowres_url";
        String VIDEO_LINK_HI_RES_3D = "video_highres_3d_url";
        String VIDEO_LINK_LOW_RES_3D = "video_lowres_3d_url";
        String VIDEO_LINK_HI_RES = "video_highres_url";
        String VIDEO_CHANNEL = "video_channel";
        String VIDEO_SUB_CHANNEL = "video_sub_channel";
    }

    /**
     * CONTENT_URI is .../faq and URI_BYWEEK is .../selected-week/faq.
     */
    public static class Faq implements FaqColumns, ByWeekColumns, BaseColumns, FromJsonColumns
    {
        protected static final String DATABASE_TABLE = "faq";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FAQ).build();
        public static final Uri URI_BYWEEK = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BYWEEK)
                .appendPath(PATH_FAQ)
                .build();
        /**
         * Swaps the selected-week qualifier for selected-last-weeks while keeping faq as the last
         * segment.
         */
        public static final Uri URI_BY_LAST_WEEKS = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BY_LAST_WEEKS)
                .appendPath(PATH_FAQ)
                .build();


        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }
    interface FaqColumns
    {
        String FAQ_TAG = "faq_tag";
        String FAQ_QUESTION = "faq_question";
        String FAQ_ANSWER = "faq_answer";

    }

    /**
     * Names its plain URI URI_ALL rather than CONTENT_URI; it resolves to .../weekinfo, and
     * URI_BYWEEK to .../selected-week/weekinfo.
     */
    public static class WeekInfo implements WeekInfoColumns, ByWeekColumns, BaseColumns, FromJsonColumns
    {
        protected static final String DATABASE_TABLE = "week_info";

        public static final Uri URI_ALL = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_WEEKINFO).build();
        public static final Uri URI_BYWEEK = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BYWEEK)
                .appendPath(PATH_WEEKINFO)
                .build();

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
            
        }
    }
    interface WeekInfoColumns
    {
        String WEEKINFO_TITLE = "weekinfo_title";
        String WEEKINFO_IMAGE = "weekly_image";
        String AUTHOR_NAME = "weekinfo_author_name";
        String WEEKINFO_EXCERPT = "weekinfo_excerpt";
        String WEEKINFO_CATEGORY_NAME = "weekinfo_category_name";
        String WEEKINFO_CONTENT = "weekinfo_content";

    }

    /**
     * Implements WeeklyPushColumns, whose name differs from the class name. URI_ALL is
     * .../weekpush and URI_BYWEEK is .../selected-week/weekpush.
     */
    public static class WeekPush implements WeeklyPushColumns, ByWeekColumns, BaseColumns, FromJsonColumns
    {
        protected static final String DATABASE_TABLE = "week_push";

        public static final Uri URI_ALL = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_WEEKPUSH).build();
        public static final Uri URI_BYWEEK = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BYWEEK)
                .appendPath(PATH_WEEKPUSH)
                .build();

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }
    interface WeeklyPushColumns
    {
        String WEEKPUSH_TITLE = "weekpush_title";
        String WEEKPUSH_CONTENT = "weekpush_content";
        /**
         * The value is weekpush_excerpt. The key named week reaches WeekPush through
         * ByWeekColumns.WEEK.
         */
        String WEEKPUSH_WEEK = "weekpush_excerpt";
    }

    /**
     * The only class here that implements ByDayColumns, so it is keyed by day rather than by week.
     * CONTENT_URI is .../tip.
     */
    public static class DailyTips implements TipColumns, ByDayColumns, FromJsonColumns, BaseColumns
    {
        protected static final String DATABASE_TABLE = "daily_tips";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_TIP).build();
        public static final Uri CURRENT_DAY_URI = ByDayColumns.CURRENT_DAY
                .buildUpon()
                .appendPath(PATH_TIP)
                .build();

        public static String getDatabaseTable()
        {
            return DATABASE_TABLE;
        }
    }
    interface TipColumns
    {
        String TIP_TEXT = "tip_text";
    }

    /**
     * Has no column interface and no getDatabaseTable(). Its URI (.../brand) comes from a literal
     * segment.
     */
    public static class Brand implements BaseColumns
    {
        public final static Uri URI = BASE_CONTENT_URI.buildUpon().appendPath("brand").build();

        protected final static String DATABASE_TABLE = "brand";

        //COLUMNS SETTING
        protected final static String NAME = "name";
        /**
         * These protected keys can be read only from code in this package or from subclasses of
         * Brand.
         */
        protected final static String CLINICAL_EMAIL = "clinical_email";
        protected final static String POSTAL_CODE = "postal_code";
        protected final static String EXPERT_FAQ_DISCLAIMER = "expert_faq_disclaimer";
        protected final static String EMERGENCY_PHONE = "emergency_phone";
        protected final static String PARENT = "parent";
        protected final static String TAG = "tag";
        protected final static String IMAGES = "images";
        protected final static String LOGO = "logo";

    }

    public static class Region implements RegionColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath("region").build();

        protected static final String DATABASE_TABLE = "region";

        public static String getDatabaseTable ()
        {
            return DATABASE_TABLE;
        }
    }

    interface RegionColumns
    {
        String COLUMN_REGION_OBJECTID = "objectId";
        String COLUMN_REGION_NAME = "regionName";
        String COLUMN_REGION_COUNTRY_NAME = "countryName";
    }

    public static class Sponsors implements SponsorsColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath("sponsors").build();

        protected static final String DATABASE_TABLE = "sponsors";

        public static String getDatabaseTable ()
        {
            return DATABASE_TABLE;
        }
    }

    /**
     * Includes a separate sponsorPriority key, distinct from Shop's priority key.
     */
    interface SponsorsColumns
    {
        String COLUMN_SPONSOR_OBJECTID = "objectId";
        String COLUMN_SPONSOR_NAME = "sponsorName";
        String COLUMN_SPONSOR_COUNTRY = "country";
        String COLUMN_SPONSOR_URL = "sponsorURL";
        String COLUMN_SPONSOR_SPLASH_SCREEN = "sponsorSplashScreen";
        String COLUMN_SPONSOR_SPLASH_SCREEN_EXIT = "sponsorSplashScreenExit";
        String COLUMN_SPONSOR_THEME = "theme";
        String COLUMN_SPONSOR_ONE_PAGER = "onePager";
        String COLUMN_SPONSOR_PRIORITY = "sponsorPriority";
        String COLUMN_SPONSOR_LOGO = "sponsorLogo";
        String COLUMN_SPONSOR_IMAGE_FILE = "sponsorImageFile";
    }

    public static class Languages implements LanguagesColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath("languages").build();

        protected static final String DATABASE_TABLE = "languages";

        public static String getDatabaseTable ()
        {
            return DATABASE_TABLE;
        }
    }

    interface LanguagesColumns
    {
        String COLUMN_LANGUAGES_OBJECTID = "objectId";
        String COLUMN_LANGUAGES_NAME = "languageName";
        String COLUMN_LANGUAGES_COUNTRY_NAME = "countryName";
        String COLUMN_LANGUAGES_DEVICE_LOCAL = "deviceLocal";
        String COLUMN_LANGUAGES_FILE = "languageFile";
        String COLUMN_LANGUAGES_TERMS_CONDITION = "termsCondition";
        String COLUMN_LANGUAGES_THEME_ID = "themeID";
    }

    public static class Classes implements ClassesColumns, BaseColumns, FromParseDotComColumns
    {
        public static final Uri URI =
                BASE_CONTENT_URI.buildUpon().appendPath("classes").build();

        protected static final String DATABASE_TABLE = "classes";

        public static String getDatabaseTable ()
        {
            return DATABASE_TABLE;
        }
    }

    /**
     * Purchase keys come in four forms: chapter or bundle, each standard or premium.
     * UserColumns.COLUMN_CLASSES_IDS ("classesIDs") is a separate key on the user dataset.
     */
    interface ClassesColumns
    {
        String COLUMN_CLASSES_OBJECT_ID = "objectId";
        String COLUMN_CLASSES_CLASS_LANGUAGE = "classLanguage";
        String COLUMN_CLASSES_BUNDLE_ID = "bundleID";
        String COLUMN_CLASSES_CLASS_DISPLAY_NAME = "classDisplayName";
        String COLUMN_CLASSES_THUMBNAIL = "classThumbnail";
        String COLUMN_CLASSES_PREVIEW_URL = "classPreviewURL";
        String COLUMN_CLASSES_CHAPTER_NAME = "chapterName";
        String COLUMN_CLASSES_CHAPTER_NUMBER = "chapterNumber";
        String COLUMN_CLASSES_WEB_STREAM_URL = "webStreamURL";
        String COLUMN_CLASSES_GOOGLE_CHAPTER_IAP = "googleChapterIAP";
        String COLUMN_CLASSES_GOOGLE_BUNDLE_IAP = "googleBundleIAP";
        String COLUMN_CLASSES_DISCUSSION_URL = "discussionURL";
        String COLUMN_CLASSES_GOOGLE_PREMIUM_CHAPTER_IAP = "googlePremiumChapterIAP";
        String COLUMN_CLASSES_GOOGLE_PREMIUM_BUNDLE_IAP = "googlePremiumBundleIAP";
        String COLUMN_CLASSES_DESCRIPTION = "description";
        String COLUMN_CLASSES_FULL_DESCRIPTION = "classFullDescription";
        String COLUMN_CLASSES_VOD_URL = "vodURL";
        String COLUMN_CLASSES_DURATION = "classDuration";
        String COLUMN_CLASSES_SCHEDULE = "schedule";
        String COLUMN_CLASSES_END_CLASS = "endClass";
    }

}
