package com.quaviria.android;

import java.lang.reflect.Type;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.galrino.GeoUtils;
import com.galrino.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.quaviria.android.activites.BecomeActivity;
import com.quaviria.android.activites.ChooseCountryActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;
import com.quaviria.android.data.DailyTip;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.data.parse.ParseDotComService;
import com.quaviria.android.events.StopParseServiceEvent;
import com.quaviria.android.fragments.ChooseCountryFragment;
import com.quaviria.android.network.response.Tool;

import de.greenrobot.event.EventBus;

/**
 * The application: app-wide settings kept in shared preferences (app type and brand, country,
 * membership, synced tips), Parse and image loader setup, and the intents several screens share.
 */
public class WeeksApp extends Application {

	private static final String LOG_TAG = "WeeksApp";

	public static final String PREFS = "app_shared_preferences";

	private static final String PREF_APP_TYPE = "app_type";
	private static final String PREF_BRAND_ID = "brand_id";
	private static final String PREF_BRAND_NAME = "brand_name";
	private static final String PREF_BRAND_EMAIL = "brand_email";
	private static final String PREF_BRAND_PHONE = "brand_phone_number";
	private static final String PREF_BRAND_DISCLAIMER = "brand_disclaimer";
	private static final String PREF_BRAND_LOGO_URL = "brand_logo_url";
	private static final String PREF_BRAND_FB_URL = "brand_fb_url";
	private static final String PREF_BRAND_SUPPORTED_WEEKS = "brand_supported_weeks";
	private static final String PREF_VIDEO_TITLE = "video_title";
	private static final String PREF_SHOW_IN_APP_CLASSES = "show_in_app_classes_in_brand";
	private static final String PREF_TOOLS = "tool_array";
	private static final String PREF_ZIP_CODE = "zip_code";
	private static final String PREF_COUNTRY = "country";
	private static final String PREF_MEMBER_END_DATE = "member_end_date";
	private static final String PREF_MEMBER_TYPE = "member_type";
	private static final String PREF_MEMBER_PLAN = "member_plan";
	private static final String PREF_DAILY_TIPS = "daily_tips";
	private static final String PREF_WEEKLY_PUSH = "weekly_push_messages";
	private static final String PREF_APP_RESET = "app_reset";
	public static final String PREF_NOTIFICATION_FOR_WEEK = "notification_for_week";

	private static WeeksApp sInstance;

	private Location mLocation;
	private boolean mParseInitialized;

	public enum VideoChannelEnum {
		FOURTY_WEEKS, THREE_D, VLOG, TRIMESTER, ALL_VIDEOS;

		/** Position in the channel spinner, which lists the channels in declaration order. */
		public int getVal() {
			return ordinal();
		}

		/** The value stored in the video table's video_channel column. */
		public static String stringValueOf(VideoChannelEnum channel) {
			switch (channel) {
			case FOURTY_WEEKS:
				return "40WEEKS";
			case THREE_D:
				return "3D";
			case VLOG:
				return "VLOG";
			case TRIMESTER:
				return "TRIMESTER";
			default:
				return "ALL";
			}
		}

		/** The string resource naming the channel. */
		public int resStringId() {
			switch (this) {
			case FOURTY_WEEKS:
				return R.string.channel_40weeks_video;
			case THREE_D:
				return R.string.channel_3d_video;
			case VLOG:
				return R.string.channel_vlog_video;
			case TRIMESTER:
				return R.string.channel_trimester_video;
			default:
				return R.string.channel_all_video;
			}
		}

		public static VideoChannelEnum valueOfString(String channel) {
			for (VideoChannelEnum c : values()) {
				if (stringValueOf(c).equalsIgnoreCase(channel)) {
					return c;
				}
			}
			return ALL_VIDEOS;
		}
	}

	public enum CountryEnum {
		USA, CANADA, UK, INTERNATIONAL;

		/** The country name as the user row stores it (Country column). */
		public static String stringValueOf(CountryEnum country) {
			Context ctx = getContext();
			if (country == null) {
				return null;
			}
			switch (country) {
			case USA:
				return ctx.getString(R.string.location_united_states);
			case CANADA:
				return ctx.getString(R.string.location_canada);
			case UK:
				return ctx.getString(R.string.location_united_kingdom);
			default:
				return "International";
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		initParse();
	}

	public static Context getContext() {
		return sInstance;
	}

	public static boolean isTablet() {
		Configuration config = sInstance.getResources().getConfiguration();
		return config.smallestScreenWidthDp >= 600;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private String getPrefString(String key) {
		return prefs().getString(key, "");
	}

	private void setPrefString(String key, String value) {
		prefs().edit().putString(key, value == null ? "" : value).commit();
	}

	// ---------------------------------------------------------------- sync

	/**
	 * Sets up Parse once per application instance. The retry alarm can start ParseDotComService in
	 * a fresh process, so onCreate does this too.
	 */
	private synchronized void initParse() {
		if (mParseInitialized) {
			return;
		}
		try {
			Parse.initialize(new Parse.Configuration.Builder(this)
					.applicationId(getString(R.string.parse_application_id))
					.clientKey(getString(R.string.parse_client_key))
					.server(getString(R.string.parse_server_url))
					.build());
			mParseInitialized = true;
		} catch (RuntimeException e) {
			// e.g. already set up earlier in this process, or a permission missing
			Logger.e(LOG_TAG, "Parse initialization failed", e);
		}
	}

	public void initParseServices(Intent intent) {
		initParse();
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("com.parse.Data")) {
			Logger.i(LOG_TAG, "opened from a push: %s", intent.getExtras().getString("com.parse.Data"));
		}
	}

	public void syncParse() {
		Intent intent = new Intent(this, ParseDotComService.class);
		intent.setAction(ParseDotComService.ACTION_SYNC);
		startService(intent);
	}

	public void stopParseService() {
		EventBus.getDefault().post(new StopParseServiceEvent());
	}

	/**
	 * @return the intent that runs the first-run screen again for a new country or language
	 */
	public Intent reloadContent(Activity activity, String country, String language) {
		Intent intent = new Intent(activity, ChooseCountryActivity.class);
		intent.putExtra(ChooseCountryFragment.EXTRA_RELOAD_DATA, true);
		intent.putExtra(ChooseCountryFragment.EXTRA_CHOSEN_COUNTRY, country);
		intent.putExtra(ChooseCountryFragment.EXTRA_LANGUAGE_CHANGED, language);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	// ---------------------------------------------------------------- app type and brand

	/** @return "Branded", "Generic" or "none" */
	public String getAppType() {
		return prefs().getString(PREF_APP_TYPE, "none");
	}

	public void setAppType(String type) {
		prefs().edit().putString(PREF_APP_TYPE, type == null ? "none" : type).commit();
	}

	/** @return the brand id, -1 when there is no brand */
	public int getBrandId() {
		return prefs().getInt(PREF_BRAND_ID, -1);
	}

	public void setSharedPreferencesForBrand(int brandId) {
		prefs().edit().putInt(PREF_BRAND_ID, brandId).commit();
	}

	public String getBrandName() {
		return getPrefString(PREF_BRAND_NAME);
	}

	public void setBrandName(String name) {
		setPrefString(PREF_BRAND_NAME, name);
	}

	public String getBrandEmail() {
		return getPrefString(PREF_BRAND_EMAIL);
	}

	public void setBrandEmail(String email) {
		setPrefString(PREF_BRAND_EMAIL, email);
	}

	public String getBrandPhoneNumber() {
		return getPrefString(PREF_BRAND_PHONE);
	}

	public void setBrandPhoneNumber(String phone) {
		setPrefString(PREF_BRAND_PHONE, phone);
	}

	public String getBrandDisclaimer() {
		return getPrefString(PREF_BRAND_DISCLAIMER);
	}

	public void setBrandDisclaimer(String disclaimer) {
		setPrefString(PREF_BRAND_DISCLAIMER, disclaimer);
	}

	public String getBrandLogoUrl() {
		return getPrefString(PREF_BRAND_LOGO_URL);
	}

	public void setBrandLogoUrl(String url) {
		setPrefString(PREF_BRAND_LOGO_URL, url);
	}

	public void setBrandFbUrl(String url) {
		setPrefString(PREF_BRAND_FB_URL, url);
	}

	public String getBrandSupportedWeeks() {
		return getPrefString(PREF_BRAND_SUPPORTED_WEEKS);
	}

	public void setBrandSupportedWeeks(String weeks) {
		setPrefString(PREF_BRAND_SUPPORTED_WEEKS, weeks);
	}

	public String getVideoTitle() {
		return getPrefString(PREF_VIDEO_TITLE);
	}

	public void setVideoTitle(String title) {
		setPrefString(PREF_VIDEO_TITLE, title);
	}

	public boolean isShowInAppClassesInBrand() {
		return prefs().getBoolean(PREF_SHOW_IN_APP_CLASSES, false);
	}

	public void setShowInAppClassesInBrandedVer(boolean show) {
		prefs().edit().putBoolean(PREF_SHOW_IN_APP_CLASSES, show).commit();
	}

	/** @return the brand tools as a JSON array of {linkToolLabel, linkToolURL, linkToolImage} */
	public String getToolArrayString() {
		return prefs().getString(PREF_TOOLS, "[]");
	}

	public void setToolArrayString(List<Tool> tools) {
		prefs().edit().putString(PREF_TOOLS, new Gson().toJson(tools)).commit();
	}

	public String getZipCode() {
		return getPrefString(PREF_ZIP_CODE);
	}

	public void setZipCode(String zip) {
		setPrefString(PREF_ZIP_CODE, zip);
	}

	// ---------------------------------------------------------------- country and location

	/** @return the chosen country, null before the first run has set one */
	public CountryEnum getCountry() {
		String name = prefs().getString(PREF_COUNTRY, null);
		if (name == null) {
			return null;
		}
		try {
			return CountryEnum.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public void setCountry(CountryEnum country) {
		prefs().edit().putString(PREF_COUNTRY, country.name()).commit();
	}

	public void removeCountry() {
		prefs().edit().remove(PREF_COUNTRY).commit();
	}

	/**
	 * Maps a country name (as the user row stores it) to the enum; any other name, or none, is
	 * INTERNATIONAL.
	 */
	public CountryEnum getCountryEnum(String country) {
		if (country == null) {
			return CountryEnum.INTERNATIONAL;
		}
		for (CountryEnum c : CountryEnum.values()) {
			if (country.equalsIgnoreCase(CountryEnum.stringValueOf(c)) || country.equalsIgnoreCase(c.name())) {
				return c;
			}
		}
		return CountryEnum.INTERNATIONAL;
	}

	public Location getLocation() {
		if (mLocation == null) {
			mLocation = GeoUtils.getLastKNownLocation(this);
		}
		return mLocation;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	// ---------------------------------------------------------------- membership

	/** @return the user's plan, the free plan when the user row names none; null if unknown */
	public PremiumObject getPremiumObject() {
		String premiumId = DBHelper.getUserStringProperty(getContentResolver(), "premium");
		PremiumObject ans = null;
		if (premiumId != null) {
			ans = getPremiumObject(premiumId);
		}
		if (ans == null) {
			ans = getPremiumObject(BillingHelper.MemberPlanEnum.FREE_USER.getID());
		}
		return ans;
	}

	public PremiumObject getPremiumObject(int planId) {
		return queryPremium("planID=?", String.valueOf(planId));
	}

	public PremiumObject getPremiumObject(String objectId) {
		return queryPremium("objectId=?", objectId);
	}

	private PremiumObject queryPremium(String selection, String arg) {
		try {
			Cursor c = getContentResolver().query(Contract.Premium.URI, null, selection, new String[] { arg }, null);
			return DBHelper.getPremiumObject(c);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "failed to read the premium table", e);
			return null;
		}
	}

	public void setMember(long endDate, UserObject.MemberShipType type, int planId) {
		prefs().edit().putLong(PREF_MEMBER_END_DATE, endDate)
				.putString(PREF_MEMBER_TYPE, type == null ? null : type.name())
				.putInt(PREF_MEMBER_PLAN, planId).commit();
	}

	/** @return the stored membership type, null when there is none */
	public UserObject.MemberShipType getMembershipType() {
		String type = prefs().getString(PREF_MEMBER_TYPE, null);
		if (type == null) {
			return null;
		}
		try {
			return UserObject.MemberShipType.valueOf(type);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** @return the membership end date (ms since the epoch), 0 when there is none */
	public long getPeriod() {
		return prefs().getLong(PREF_MEMBER_END_DATE, 0);
	}

	public void clearMembershipFlagInPref() {
		prefs().edit().remove(PREF_MEMBER_END_DATE).remove(PREF_MEMBER_TYPE).remove(PREF_MEMBER_PLAN).commit();
	}

	public String getUserEmail() {
		return DBHelper.getUserStringProperty(getContentResolver(), "user_email");
	}

	// ---------------------------------------------------------------- stored content

	public void setDailyTips(String json) {
		setPrefString(PREF_DAILY_TIPS, json);
	}

	/** @return the synced tip for the pregnancy day, null when none is stored */
	public String getDailyTips(int day) {
		String json = prefs().getString(PREF_DAILY_TIPS, null);
		if (json == null || json.isEmpty()) {
			return null;
		}
		try {
			Type type = new TypeToken<List<DailyTip>>() {}.getType();
			List<DailyTip> tips = new Gson().fromJson(json, type);
			if (tips != null) {
				for (DailyTip tip : tips) {
					if (tip.getPregnancyDay() != null && tip.getPregnancyDay() == day) {
						return tip.getTip();
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.e(LOG_TAG, "bad daily tips json", e);
		}
		return null;
	}

	public void setWeeklyPushMessages(String json) {
		setPrefString(PREF_WEEKLY_PUSH, json);
	}

	/** @return the synced weekly push messages (JSON list), "" when none are stored */
	public String getWeeklyPushMessages() {
		return getPrefString(PREF_WEEKLY_PUSH);
	}

	// ---------------------------------------------------------------- prefs

	public void setSharedPrefernces(String value, String key) {
		prefs().edit().putString(key, value).commit();
	}

	/** Stores "week:shown" under notification_for_week, which the app reset clears. */
	public void setSharedPreferncesForNotificationWeek(int week, boolean shown) {
		setSharedPrefernces(week + ":" + shown, PREF_NOTIFICATION_FOR_WEEK);
	}

	public boolean isAppReset() {
		return prefs().getBoolean(PREF_APP_RESET, false);
	}

	public void setAppReset(boolean reset) {
		prefs().edit().putBoolean(PREF_APP_RESET, reset).commit();
	}

	// ---------------------------------------------------------------- intents

	public Intent contactUsIntent() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_us_email), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us_subject));
		return Intent.createChooser(intent, getString(R.string.contact_us_subject));
	}

	public Intent shareAppIntent(Resources res) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_app_text, getPackageName()));
		return intent;
	}

	public Intent rateAppIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
	}

	public Intent termsAndConditionIntent(Context context) {
		Intent intent = new Intent(context, BecomeActivity.class);
		intent.putExtra(BecomeActivity.TERMS_ONLY, true);
		return intent;
	}

	// ---------------------------------------------------------------- version

	public int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName() {
		PackageInfo info = packageInfo();
		return info == null ? "" : info.versionName;
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
