/*
 * Maps the app's screen tags to the fragment classes that render them, in a small preview form and
 * a full content form, and builds the six entries of the radial menu that chooses among them.
 * Incoming URLs and deep links are matched by substring to one tag. For deep links to week info,
 * videos and classes, the rest of the path is also parsed and posted as a sticky EventBus event
 * for a subscriber to receive. Any tag can be saved as the last position in shared preferences,
 * and reading it back folds sub-screens into their wheel entry. All state is static: two maps
 * filled once when the class is initialised.
 */
package com.quaviria.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galrino.ui.radialmenu.BaseRadialMenuEntry;
import com.galrino.ui.radialmenu.RadialMenuView;
import com.quaviria.android.events.ShowClassInfoEvent;
import com.quaviria.android.events.ShowVideoChannelEvent;
import com.quaviria.android.events.ShowWeekinfoForWeekEvent;
import com.quaviria.android.fragments.AlbumInContent;
import com.quaviria.android.fragments.BabyRegistryFragment;
import com.quaviria.android.fragments.CheckListFragment;
import com.quaviria.android.fragments.CheckListsFragment;
import com.quaviria.android.fragments.ClassInContent;
import com.quaviria.android.fragments.ClassInPreview;
import com.quaviria.android.fragments.ClassInfoInContent;
import com.quaviria.android.fragments.ClassInfoInEduContent;
import com.quaviria.android.fragments.ConsultFragment;
import com.quaviria.android.fragments.ContractionCounterFragment;
import com.quaviria.android.fragments.DiscussionBaseFragment;
import com.quaviria.android.fragments.EduClassInContent;
import com.quaviria.android.fragments.EduClassInfoInContent;
import com.quaviria.android.fragments.FaqInContent;
import com.quaviria.android.fragments.FaqInPreview;
import com.quaviria.android.fragments.MomSlangFragment;
import com.quaviria.android.fragments.NearMeInContent;
import com.quaviria.android.fragments.NearMeInContentBrand;
import com.quaviria.android.fragments.NearMeInPreview;
import com.quaviria.android.fragments.PlaceDetailsFragment;
import com.quaviria.android.fragments.ShopInContent;
import com.quaviria.android.fragments.ShopInPreview;
import com.quaviria.android.fragments.SponsorsInContent;
import com.quaviria.android.fragments.ToolboxInContent;
import com.quaviria.android.fragments.ToolboxInPreview;
import com.quaviria.android.fragments.VideoInContentBrand;
import com.quaviria.android.fragments.VideoInPreviewBrand;
import com.quaviria.android.fragments.WebViewFragment;
import com.quaviria.android.fragments.WeekInfoArticleInContent;
import com.quaviria.android.fragments.WeekInfoInContent;
import com.quaviria.android.fragments.WeekInfoInPreview;
import com.quaviria.android.fragments.wizardpager.birthplan.BirthPlanFragment;
import com.quaviria.android.fragments.wizardpager.emergency.EmergencyContactFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelHelper
{
	/**
	 * Scheme prefixes for app URLs. The mapping methods below match on substrings and never check
	 * these prefixes.
	 */
	public static final String APP_PREFIX = "40weeks://";
	public static final String APP_PREFIX_DEEP_LINKING ="totally-pregnant://";
	
	/**
	 * Key under which setLastWheelPosition stores a tag in the "app_shared_preferences" file and
	 * getLastWheelPosition reads it.
	 */
	private static final String PREF_LAST_WHEEL_POSITION = "last_wheel_position";
	
	
	/**
	 * Each ITEM_* tag is a key in the fragment maps, an id for the wheel entries, and a substring
	 * searched for in incoming URLs. That makes containment between tags matter: "check-list" is
	 * contained in "check-lists", and "myweek" in "myweek_article".
	 */
	public static final String ITEM_VIDEO = "video";
	public static final String ITEM_FAQ = "faqs";
	public static final String ITEM_WEEKINFO = "myweek";
	public static final String ITEM_WEEKINFO_ARTICLE = "myweek_article";
	public static final String ITEM_ALBUM = "myalbum";
	public static final String ITEM_CLAIM_LISTING = "webview";
	public static final String ITEM_TIP_OF_THE_DAY = "tip-of-the-day";
	public static final String ITEM_CLASSES = "classes";
	public static final String ITEM_EDU_CLASSES = "edu_classes";
	public static final String ITEM_TOOLBOX = "for-me";
	public static final String ITEM_CONSULT = "consult";
	public static final String ITEM_DISCUSSION = "chat";
	public static final String ITEM_CONTRACTION_COUNTER = "contraction-counter";
	public static final String ITEM_MOM_SLANG = "mom-slang";
	public static final String ITEM_NEAR_ME = "near-me";
	public static final String ITEM_NEAR_ME_BRAND = "near-me-brand";
	public static final String ITEM_SPONSORS = "sponsors";
	public static final String ITEM_SHOP = "shop";
	public static final String ITEM_BIRTH_PLAN = "birthplan";
	public static final String ITEM_EMERGENCY = "emergency";
	public static final String ITEM_CLASS_INFO = "class_info";
	public static final String ITEM_EDU_CLASS_INFO = "edu_class_info";
	public static final String ITEM_PLACE_DETAILS = "place-details";
	public static final String ITEM_BABY_REGISTRY = "baby-registry";
	public static final String ITEM_BABY_REGISTRY_WEB = "baby-registry-web";
	public static final String ITEM_CHECK_LISTS = "check-lists";
	public static final String ITEM_CHECK_LIST = "check-list";
	public static final String ITEM_CLASSES_IN_EDU_CONTENT = "class_in_edu_content";


	/**
	 * Preview fragments keyed by ITEM_* tag: the six wheel entries, and the shop tile shown after
	 * the shop was the last screen.
	 */
	public static final Map<String,Class<? extends Fragment>> sFragmentsInPreview = new HashMap<String, Class<? extends Fragment>>();

	/**
	 * Full-screen fragments keyed by ITEM_* tag, covering both the wheel entries and the
	 * sub-screens reached from them. Several tags may share one class.
	 */
	public static final Map<String,Class<? extends Fragment>> sFragmentsInContent;

	static
	{
		// Previews
		sFragmentsInPreview.put(ITEM_FAQ, FaqInPreview.class);
		sFragmentsInPreview.put(ITEM_NEAR_ME, NearMeInPreview.class);
		sFragmentsInPreview.put(ITEM_WEEKINFO, WeekInfoInPreview.class);
		sFragmentsInPreview.put(ITEM_CLASSES, ClassInPreview.class);
		sFragmentsInPreview.put(ITEM_TOOLBOX, ToolboxInPreview.class);
		sFragmentsInPreview.put(ITEM_SHOP, ShopInPreview.class);
		
		// The static initializer runs on the class's first use, so the application context must
		// already be available then. The cast value is read only by the branded check below.
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		// The video preview is always the Brand variant, whatever the app type.
		sFragmentsInPreview.put(ITEM_VIDEO, VideoInPreviewBrand.class);

		// Contents
		sFragmentsInContent = new HashMap<String, Class<? extends Fragment>>();
		sFragmentsInContent.put(ITEM_ALBUM, AlbumInContent.class);
		sFragmentsInContent.put(ITEM_FAQ, FaqInContent.class);
		sFragmentsInContent.put(ITEM_WEEKINFO, WeekInfoInContent.class);
		
		sFragmentsInContent.put(ITEM_VIDEO, VideoInContentBrand.class);

		// For a "Branded" app type (case ignored) with a brand id other than -1, the classes wheel
		// entry opens EduClassInContent. Otherwise it opens ClassInContent. ITEM_EDU_CLASSES maps
		// to EduClassInContent in both cases.
		if(app.getAppType().equalsIgnoreCase("Branded")
				&& app.getBrandId() != -1)
		{
			sFragmentsInContent.put(ITEM_CLASSES, EduClassInContent.class);
		}
		else
		{
			sFragmentsInContent.put(ITEM_CLASSES, ClassInContent.class);
		}
		sFragmentsInContent.put(ITEM_CLASS_INFO, ClassInfoInContent.class);
		
		
		
		sFragmentsInContent.put(ITEM_TOOLBOX, ToolboxInContent.class);
		
		sFragmentsInContent.put(ITEM_CONSULT, ConsultFragment.class);
		sFragmentsInContent.put(ITEM_SPONSORS, SponsorsInContent.class);
		sFragmentsInContent.put(ITEM_EMERGENCY, EmergencyContactFragment.class);
		sFragmentsInContent.put(ITEM_BIRTH_PLAN, BirthPlanFragment.class);
		
		sFragmentsInContent.put(ITEM_DISCUSSION, DiscussionBaseFragment.class);
		// The claim-listing and web baby-registry tags share WebViewFragment, so what each one
		// shows depends on the arguments it is opened with.
		sFragmentsInContent.put(ITEM_CLAIM_LISTING, WebViewFragment.class);
		sFragmentsInContent.put(ITEM_BABY_REGISTRY_WEB, WebViewFragment.class);
		sFragmentsInContent.put(ITEM_WEEKINFO_ARTICLE, WeekInfoArticleInContent.class);
		sFragmentsInContent.put(ITEM_NEAR_ME, NearMeInContent.class);
		sFragmentsInContent.put(ITEM_NEAR_ME_BRAND, NearMeInContentBrand.class);
		sFragmentsInContent.put(ITEM_NEAR_ME_BRAND, NearMeInContent.class);
		sFragmentsInContent.put(ITEM_PLACE_DETAILS, PlaceDetailsFragment.class);
		sFragmentsInContent.put(ITEM_SHOP, ShopInContent.class);
		sFragmentsInContent.put(ITEM_BABY_REGISTRY, BabyRegistryFragment.class);
		
		sFragmentsInContent.put(ITEM_CONTRACTION_COUNTER, ContractionCounterFragment.class);
		sFragmentsInContent.put(ITEM_MOM_SLANG, MomSlangFragment.class);
		
		sFragmentsInContent.put(ITEM_CHECK_LISTS, CheckListsFragment.class);
		sFragmentsInContent.put(ITEM_CHECK_LIST, CheckListFragment.class);
		
		sFragmentsInContent.put(ITEM_EDU_CLASSES, EduClassInContent.class);
		sFragmentsInContent.put(ITEM_EDU_CLASS_INFO, EduClassInfoInContent.class);
		
		sFragmentsInContent.put(ITEM_CLASSES_IN_EDU_CONTENT, ClassInfoInEduContent.class);
		
	}


	/**
	 * Builds the wheel's six entries in the order added. Each entry has a colour, an icon, a label
	 * and an ITEM_* tag. Every one of these tags also has a class in sFragmentsInPreview and in
	 * sFragmentsInContent, so a wheel selection can be resolved through either map.
	 */
	public static List<RadialMenuView.IRadialMenuEntry> obtainStandradMenuEntries(Context context)
	{

		final List<RadialMenuView.IRadialMenuEntry> result = new ArrayList<RadialMenuView.IRadialMenuEntry>(5);

		final Resources res = context.getResources();

		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_orange),
                    R.drawable._0000_ic_wheel_video,
                    res.getString(R.string.wheel_video),
					ITEM_VIDEO));

		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_cyan),
                    R.drawable._0002_ic_wheel_ask,
                    res.getString(R.string.wheel_faq),
					ITEM_FAQ));
					
	
		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_purple),
                    R.drawable._0005_ic_wheel_classes,
                    res.getString(R.string.wheel_classes),
					ITEM_CLASSES));


		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_yellow),
                    R.drawable._0003_ic_wheel_tools,
                    res.getString(R.string.wheel_toolbox),
					ITEM_TOOLBOX));

		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_pink),
                    R.drawable._0004_ic_wheel_weekinfo,
                    res.getString(R.string.wheel_weekinfo),
					ITEM_WEEKINFO));

		result.add(new BaseRadialMenuEntry(
                    res.getColor(R.color.app_green),
                    R.drawable._0001_ic_wheel_near_me,
                    res.getString(R.string.wheel_near_me),
					ITEM_NEAR_ME));

			
		return result;
	}



	/**
	 * Folds a sub-screen tag into the wheel entry it belongs to. For example "check-list" returns
	 * "for-me", and "place-details" returns "near-me". Any tag not listed below, including the six
	 * wheel tags and "shop", is returned unchanged. A null argument throws NullPointerException on
	 * the first equals.
	 */
	public static String getWheelPosition(String fragment)
	{
		if(fragment.equals(ITEM_CLASS_INFO)
				|| fragment.equals(ITEM_EDU_CLASSES)
				|| fragment.equals(ITEM_EDU_CLASS_INFO)
				|| fragment.equals(ITEM_CLASSES_IN_EDU_CONTENT))
		{
			fragment = ITEM_CLASSES;
		}
		else if(fragment.equals(ITEM_CONSULT)
				|| fragment.equals(ITEM_SPONSORS) 
				|| fragment.equals(ITEM_DISCUSSION))
		{
			fragment = ITEM_FAQ;
		}
		else if(fragment.equals(ITEM_BIRTH_PLAN)
				|| fragment.equals(ITEM_EMERGENCY)
				|| fragment.equals(ITEM_ALBUM)
				|| fragment.equals(ITEM_BABY_REGISTRY)
				|| fragment.equals(ITEM_BABY_REGISTRY_WEB)
				|| fragment.equals(ITEM_CONTRACTION_COUNTER)
				|| fragment.equals(ITEM_MOM_SLANG)
				|| fragment.equals(ITEM_CHECK_LISTS)
				|| fragment.equals(ITEM_CHECK_LIST))
		{
			fragment = ITEM_TOOLBOX;
		}
		else if(fragment.equals(ITEM_WEEKINFO_ARTICLE))
		{
			fragment = ITEM_WEEKINFO;
		}
		else if(fragment.equals(ITEM_PLACE_DETAILS) || fragment.equals(ITEM_CLAIM_LISTING)
				|| fragment.equals(ITEM_NEAR_ME_BRAND))
		{
			fragment = ITEM_NEAR_ME;
		}

		// The result is either the input or one of the five wheel tags assigned above.
		return fragment;
	}



	/**
	 * Reads the saved tag and folds it to its wheel entry. A stored "myweek_article" therefore
	 * returns "myweek". A missing or empty value falls back to ITEM_WEEKINFO.
	 */
	public static String getLastWheelPosition(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("app_shared_preferences", 0);
		String pos = pref.getString(PREF_LAST_WHEEL_POSITION, ITEM_WEEKINFO);
		if(TextUtils.isEmpty(pos))
		{
			pos = ITEM_WEEKINFO;
		}

		return getWheelPosition(pos);
	}



	/**
	 * Stores the tag exactly as given, sub-screens included. The folding into a wheel entry
	 * happens only when the value is read back.
	 */
	public static void setLastWheelPosition(Context context, String pos)
	{
		SharedPreferences pref = context.getSharedPreferences("app_shared_preferences", 0);
		SharedPreferences.Editor prefWriter = pref.edit();

		prefWriter.putString(PREF_LAST_WHEEL_POSITION, pos);
		// commit() writes synchronously, so a read straight after this call sees the new value.
		prefWriter.commit();
	}
	
	
	/**
	 * Returns the tag of the first listed word found anywhere in the URL, or null if none is
	 * found, so the order of the tests decides ties. "ask", "toolbox" and "discuss" are matched as
	 * literal words, not tag values, and map to consult, toolbox and discussion.
	 */
	public static String mapUrlToFragment(String url)
	{
		String screen = null;
		
		if(url.contains(ITEM_FAQ))
		{
			screen = WheelHelper.ITEM_FAQ;
		}
		else if(url.contains(ITEM_VIDEO))
		{
			screen = WheelHelper.ITEM_VIDEO;
		}
		else if(url.contains(ITEM_WEEKINFO))
		{
			screen = WheelHelper.ITEM_WEEKINFO;
		}
	    else if(url.contains(ITEM_ALBUM))
	    {
	        screen = WheelHelper.ITEM_ALBUM;
	    }
		else if(url.contains("ask"))
		{
			screen = WheelHelper.ITEM_CONSULT;
		}
		else if(url.contains("toolbox"))
		{
			screen = WheelHelper.ITEM_TOOLBOX;
		}
		else if(url.contains(ITEM_CLASSES))
		{
			screen = WheelHelper.ITEM_CLASSES;
		}
		else if(url.contains("discuss"))
		{
			screen = WheelHelper.ITEM_DISCUSSION;
		}
		
		else if(url.contains(ITEM_NEAR_ME))
		{
			screen = WheelHelper.ITEM_NEAR_ME;
		}
		
		else if(url.contains(ITEM_NEAR_ME_BRAND))
		{
			screen = WheelHelper.ITEM_NEAR_ME_BRAND;
		}
		else if(url.contains(ITEM_BABY_REGISTRY))
		{
			screen = WheelHelper.ITEM_BABY_REGISTRY;
		}
		else if(url.contains(ITEM_CONTRACTION_COUNTER))
		{
			screen = WheelHelper.ITEM_CONTRACTION_COUNTER;
		}
		else if(url.contains(ITEM_MOM_SLANG))
		{
			screen = WheelHelper.ITEM_MOM_SLANG;
		}
		else if(url.contains(ITEM_CHECK_LISTS))
		{
			// "check-list" is contained in "check-lists", so the plural must be tested first.
			// "app/check-lists" then gives ITEM_CHECK_LISTS rather than ITEM_CHECK_LIST.
			screen = WheelHelper.ITEM_CHECK_LISTS;
		}
		else if(url.contains(ITEM_CHECK_LIST))
		{
			screen = WheelHelper.ITEM_CHECK_LIST;
		}
		else if(url.contains(ITEM_SHOP))
		{
			screen = WheelHelper.ITEM_SHOP;
		}
		
		

		return screen;
	}

	/**
	 * Works like mapUrlToFragment, but tests week info, video and classes first, and for those
	 * three also posts the parsed path as a sticky event. The word tests here use "consult",
	 * "for-me" and "chat", which equal the ITEM_CONSULT, ITEM_TOOLBOX and ITEM_DISCUSSION values.
	 * It returns null when nothing matches.
	 */
	public static String mapDeepLinkUrlToFragment(String url)
	{
		String screen = null;
			
		// Only the encoded slash is decoded, so that "myweek%2F12" becomes "myweek/12" before it
		// is split into segments. Other percent escapes stay as they are.
		String newUrl = url.replace("%2F","/");
		
		if(newUrl.contains(ITEM_WEEKINFO))
		{
			screen = WheelHelper.ITEM_WEEKINFO;
			// The event is sticky, so a subscriber that registers after this call, such as the
			// screen opened for the returned tag, still receives it.
			postWeekParmas(newUrl);
		}
		else if(newUrl.contains(ITEM_VIDEO))
		{
			screen = WheelHelper.ITEM_VIDEO;
			postVideoParmas(newUrl);
		}
		else if(newUrl.contains(ITEM_CLASSES))	 
		{
			screen = WheelHelper.ITEM_CLASSES;
			postClassParams(newUrl);
		}
		
		else if(newUrl.contains(ITEM_FAQ))
		{
			screen = WheelHelper.ITEM_FAQ;
		}

	    else if(newUrl.contains(ITEM_ALBUM))
	    {
	        screen = WheelHelper.ITEM_ALBUM;
	    }
		else if(newUrl.contains("consult"))
		{
			screen = WheelHelper.ITEM_CONSULT;
		}
		else if(newUrl.contains("for-me"))
		{
			screen = WheelHelper.ITEM_TOOLBOX;
		}
		
		else if(newUrl.contains("chat"))
		{
			screen = WheelHelper.ITEM_DISCUSSION;
		}

		else if(newUrl.contains(ITEM_NEAR_ME))
		{
			screen = WheelHelper.ITEM_NEAR_ME;
		}

		else if(newUrl.contains(ITEM_NEAR_ME_BRAND))
		{
			screen = WheelHelper.ITEM_NEAR_ME_BRAND;
		}
		else if(newUrl.contains(ITEM_BABY_REGISTRY))
		{
			screen = WheelHelper.ITEM_BABY_REGISTRY;
		}
		else if(newUrl.contains(ITEM_CONTRACTION_COUNTER))
		{
			screen = WheelHelper.ITEM_CONTRACTION_COUNTER;
		}
		else if(newUrl.contains(ITEM_MOM_SLANG))
		{
			screen = WheelHelper.ITEM_MOM_SLANG;
		}
		else if(newUrl.contains(ITEM_CHECK_LISTS))
		{
			screen = WheelHelper.ITEM_CHECK_LISTS;
		}
		else if(newUrl.contains(ITEM_CHECK_LIST))
		{
			screen = WheelHelper.ITEM_CHECK_LIST;
		}
		else if(newUrl.contains(ITEM_SHOP))
		{
			screen = WheelHelper.ITEM_SHOP;
		}
		
		return screen;
	}
	
	/**
	 * Parses "video/<channel>[/<week>]" from the first "video" in the URL. The caller has already
	 * checked that this occurrence exists, so indexOf is not -1. For example "video/3d-videos/20"
	 * splits into three parts and posts THREE_D with week 20. Any other segment count posts
	 * nothing.
	 */
	private static void postVideoParmas(String url)
	{
		int index = url.indexOf(ITEM_VIDEO);
		// Everything before "video", such as the scheme and host, is dropped, so segment 0 is
		// always "video".
		String videoParams = url.substring(index);
		// String.split drops trailing empty strings, so "video/3d-videos/" still yields two parts.
		String[] videoParts = videoParams.split("/");
		
		if(videoParts.length == 3 || videoParts.length == 2)
		{
			String channelStr = videoParts[1];
			WeeksApp.VideoChannelEnum channel;
			if(channelStr.equals("40weeks-videos"))
			{
				channel = WeeksApp.VideoChannelEnum.FOURTY_WEEKS;
			}
			else if(channelStr.equals("3d-videos"))
			{
				channel = WeeksApp.VideoChannelEnum.THREE_D;
			}
			else if(channelStr.equals("video-blog-videos"))
			{
				channel = WeeksApp.VideoChannelEnum.VLOG;
			}
			else if(channelStr.equals("trimester-videos"))
			{
				channel = WeeksApp.VideoChannelEnum.TRIMESTER;
			}
			else
			{
				// An unknown channel name still opens the video screen, showing all channels.
				channel = WeeksApp.VideoChannelEnum.ALL_VIDEOS;
			}
			
			// Week 0 is posted when there is no week segment or when it is not an integer. For
			// example "video/trimester-videos/abc" posts TRIMESTER with week 0.
			int week = 0;
			if(videoParts.length == 3)
			{
			    try
			    {
			        week = Integer.parseInt(videoParts[2]);
			    }
			    catch(NumberFormatException e)
			    {
			        week = 0;
			    }
			}
			ShowVideoChannelEvent event = new ShowVideoChannelEvent(channel, week);
			// postSticky keeps only the latest event of this type, so a newer deep link replaces
			// one that has not been consumed yet.
			EventBus.getDefault().postSticky(event);
		}
	}
	
	/**
	 * Only a path of exactly two segments posts an event. For example "myweek/12" posts week 12,
	 * while a bare "myweek" or a non-numeric week posts nothing.
	 */
	private static void postWeekParmas(String url)
	{
		int index = url.indexOf(ITEM_WEEKINFO);
		// Cutting at the first "myweek" makes that word segment 0, whatever precedes it in the
		// URL.
		String weekParams = url.substring(index);
		String[] weekParts = weekParams.split("/");
		if(weekParts.length == 2)
		{
			int week;
			try
			{
				week = Integer.parseInt(weekParts[1]);
			}
			catch(NumberFormatException e)
			{
				return;
			}
			ShowWeekinfoForWeekEvent event = new ShowWeekinfoForWeekEvent(week);
			EventBus.getDefault().postSticky(event);
		}
	}
	
	
	/**
	 * Parses "classes/<name>" and posts the name with hyphens turned into spaces. For example
	 * "classes/birth-basics" posts "birth basics". A bare "classes", or a path with further
	 * segments, posts nothing.
	 */
	private static void postClassParams(String url)
	{
		int index = url.indexOf(ITEM_CLASSES);
		String classParams = url.substring(index);
		String[] classParts = classParams.split("/");
		if(classParts.length == 2)
		{
			// Only hyphens are converted, so other characters, including case, pass through as
			// they arrived.
			String className = classParts[1].replace('-', ' ');
			ShowClassInfoEvent event = new ShowClassInfoEvent(className);
			EventBus.getDefault().postSticky(event);
		}
	}

}
