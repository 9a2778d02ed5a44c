/*
 * Fills a bottom banner slot with either an ad from the Google Mobile Ads SDK or a local HTML
 * promotion in a WebView. setFragmentKey must be called before the view is created: onCreateView
 * uses the mapped screen name to query the promotion-mapping table for whether ads are shown.
 * Without a screen type it takes the HTML path. Ads appear only when the app's PremiumObject
 * exists and allows them; otherwise the promotion file for the screen is looked up in the
 * promotion table and loaded. The IHandlePromotionLoaded handler is told which path ran. Links
 * tapped in the banner open the browser or navigate inside the app, at most once per shared
 * redirect flag.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.galrino.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.events.PerformActionEvent;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PromotionFragment extends SherlockFragment implements View.OnTouchListener{
	/**
	 * fileUri is null on the ad path and when no promotion file is found for the screen.
	 */
	public interface IHandlePromotionLoaded {
		/** This method is called when screen change is required
		 * @param fileUri
		 * @param showAdMob 
		 */
		public void handlePromotionLoaded(String fileUri, boolean showAdMob);
	}

	protected AdView mAdView;

	/**
	 * Resource id of the ad unit string, chosen in the constructor by device type.
	 */
	private int mUnitIdRes;
	private AdSize mAdSize = AdSize.SMART_BANNER;

	/**
	 * Analytics category per fragment key; keys missing here become the key plus "_bot_banner",
	 * e.g. "faqs" gives "faqs_bot_banner".
	 */
	private final static HashMap<String, String> sFragmentToAnalyticsMap = new HashMap<String, String>();
	/**
	 * Maps fragment keys to promotion screen names; unmapped keys pass through unchanged.
	 */
	private static HashMap<String, String> sFragmentToScreenMap;
	protected WebView mHtmlView;
	private String mScreenType;
	/**
	 * Set once an in-app screen change was triggered from the promotion, so
	 * that only one screen can be loaded
	 */
	private static boolean mRedirected ;

	static {
		sFragmentToAnalyticsMap.put("myweek", "myweek_bot_banner");
		sFragmentToAnalyticsMap.put("video", "myvideo_bot_banner");
		sFragmentToAnalyticsMap.put("classes", "classes_bot_banner");
		sFragmentToAnalyticsMap.put("baby-registry", "babyregistry_bot_banner");
		sFragmentToAnalyticsMap.put("myalbum", "myalbum_bot_banner");
		sFragmentToAnalyticsMap.put("near-me", "nearme_bot_banner");

		sFragmentToScreenMap = new HashMap<String, String>();
		sFragmentToScreenMap.put("myweek", "myweek");
		sFragmentToScreenMap.put("video", "video");
		sFragmentToScreenMap.put("faqs", "faqs");
		sFragmentToScreenMap.put("classes", "classes");
		sFragmentToScreenMap.put("class_info", "class-inner");
		sFragmentToScreenMap.put("myalbum", "myalbum");
		sFragmentToScreenMap.put("chat", "discussion");
		sFragmentToScreenMap.put("for-me", "toolbox");

	}

	/**
	 * Cleared after changePromotion reports a result, so that path notifies the handler once.
	 */
	private IHandlePromotionLoaded mHandler;

	/**The flag to hold if we have to show AdMob Ad
	 */
	private boolean mShouldShowAdMob;
	public PromotionFragment() {
		if (WeeksApp.isTablet()) {
			this.mUnitIdRes = R.string.banner_ad_unit_id_tablet;
		} else {
			this.mUnitIdRes = R.string.banner_ad_unit_id;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The redirect flag is static, so all instances share it; each new view resets it and
		// allows one in-app redirect again.
		mRedirected = false;
		mShouldShowAdMob = shouldShowAdmob();
		WeeksApp app = ((WeeksApp) getActivity().getApplication());
		PremiumObject po = app.getPremiumObject();
		// On the ad path with no PremiumObject, nothing is added and the handler is not called.
		if(mShouldShowAdMob && po != null) {
			if(po.isDisplayAds()) {
				showAdMob(layout);
			}
		}else if(!mShouldShowAdMob){
			showHtmlPromotion(layout);
			changePromotion();
		}
		return layout;
	}
	
	/**
	 * This function is to display AdMob Ad
	 * @param layout
	 */
	private void showAdMob(final FrameLayout layout) {
		if (mHtmlView != null) {
			mHtmlView.setVisibility(View.GONE);
		}
		mAdView = new AdView(getActivity());
		mAdView.setAdUnitId(getString(mUnitIdRes));
		mAdView.setAdSize(mAdSize);
		// The request registers one device id as a test device, so that device receives test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("C63F2344BBF942B7F55B8EBA4AA3CF27").build();
		mAdView.loadAd(adRequest);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdView.setLayoutParams(lparams);
		FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)mAdView.getLayoutParams());
		// This edits the same params object set just above, placing the ad at the bottom centre of
		// the frame.
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mAdView.setVisibility(View.VISIBLE);
		layout.addView(mAdView);
		
		// mHandler is used without a null check here, so the ad path needs
		// setPromotionLoadedHandler called before the view is created.
		mHandler.handlePromotionLoaded(null, mShouldShowAdMob);
	}

	/**This function displays HTML Promotion 
	 */
	private void showHtmlPromotion(final FrameLayout layout) {
		mHtmlView = new WebView(getActivity());
		WebSettings settings = mHtmlView.getSettings();
		// Overview mode, wide viewport and zoom are off, so the banner renders at its own size.
		settings.setLoadWithOverviewMode(false);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT < 16) {
			mHtmlView.setBackgroundColor(0x00000);
		} else {
			// From API 16, black with an alpha of 1 out of 255 is used, which is nearly
			// transparent.
			mHtmlView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		mHtmlView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mHtmlView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				boolean ans = true;
				// Web links open in the browser; returning true stops the WebView from loading
				// them itself.
				if (url.startsWith("http")) {
					// Open links in Browser
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				} else {
					// After one redirect, later non-web links still return true and do nothing.
					// Before it, a link without the app scheme returns false and the WebView loads
					// it.
					if (!mRedirected) {
						if (url.contains("40weeks://")) {
							mRedirected = true;
							final String s = url.substring(url
									.indexOf("40weeks://"));
							Track.trackEventWithWeekNumber(getActivity(),
									getAnalyticCategory(),
									"select-banner", s);
							// A null screen falls to the home and profile checks; any other
							// unmapped link only records the tracking event.
							final String screen = WheelHelper.mapUrlToFragment(s);
							if (screen != null) {
								((BaseActivity)getActivity()).openInContent(screen, true);
							} else {
								if (s.contains("home")) {
									// If We are on home screen we should close this activity.
									getActivity().finish();
								} else if(s.contains("profile")) {
									// The activity finishes first, then the posted event lets a
									// subscriber elsewhere open the personalize dialog.
									getActivity().finish();
									EventBus.getDefault().post(new PerformActionEvent(PerformActionEvent.ActionType.OPEN_PERSONALIZE_DIALOG));
								}
							}
							ans = true;
						} else {
							ans = false;
						}
					}
				}
				return ans;
			}
		});

		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
		mHtmlView.setVisibility(View.VISIBLE);
		if (!WeeksApp.isTablet()) {
			// Phones use full width at initial scale 1; tablets wrap the width and fill the
			// height.
			mHtmlView.setInitialScale(1);
			layout.addView(mHtmlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			layout.addView(mHtmlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	@Override
	public void onDestroy() {
		// Destroying the ad view releases its resources before the fragment goes.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Any failure reading the current fragment key, including a host that is not a BaseActivity,
	 * is logged and yields an empty category.
	 */
	private String getAnalyticCategory() {
		String ans = "";
		try {
			String currentFragmentKey = ((BaseActivity) getActivity()).getCurrentFragmentKey();
			if (sFragmentToAnalyticsMap.containsKey(currentFragmentKey)) {
				ans = sFragmentToAnalyticsMap.get(currentFragmentKey);
			} else {
				ans = currentFragmentKey + "_bot_banner";
			}
		} catch (Exception e) {
			Logger.e(getTag(), "Current fragment is not initial for some reason in base activity", e);
		}

		return ans;
	}

	/** Method for doing the promotion controls management
	 */
	public void changePromotion() {
		if (mScreenType == null && mHandler != null) {
			// No screen type is known: report back without a file
			mHandler.handlePromotionLoaded(null, mShouldShowAdMob);
		} else if (mScreenType != null) {
			// Reads the promotion file for the screen; only the first matching row is used.
			Cursor c = getActivity().getContentResolver().query(
					Contract.Promotion.URI,
					new String[] { "promotion_file" },
					"promotion_screen=?",
					new String[] { mScreenType }, null);
			String fileURI = null;
			if (c != null) {
				if (c.moveToFirst()) {
					fileURI = c.getString(0);
				}
				c.close();
			}
			if (!TextUtils.isEmpty(fileURI) && mHtmlView != null) {
				// Skips reloading when the WebView already reports this file as its URL.
				if(TextUtils.isEmpty(mHtmlView.getUrl()) || !mHtmlView.getUrl().equals(fileURI)) {
					String html = Utils.getHtmlContentFromFile(getActivity()
							.getBaseContext(), Uri.parse(fileURI));
					mHtmlView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
					if (mAdView != null) {
						mAdView.setVisibility(View.GONE);
					}
					mHtmlView.setVisibility(View.VISIBLE);
				}
			}
			if (mHandler != null) {

				mHandler.handlePromotionLoaded(fileURI,mShouldShowAdMob);
				mHandler = null;
			}


		}
	}

	/**
	 * This function returns the boolean if we need to display admob for the screen or not.
	 * @return
	 */
	private boolean shouldShowAdmob() {
		boolean ans = false;
		if(mScreenType != null) {
			Cursor c =  getActivity().getContentResolver().query(
					Contract.PromotionMapping.URI,
					new String[] { "promotion_mapping_show_admob" },
					"promotion_mapping_screen=?",
					new String[] { mScreenType }, null);
			if(c != null) {
				if(c.moveToFirst()) {
					// A positive show-admob value means ads; no screen type or no matching row
					// means the HTML path.
					ans = (c.getLong(0) > 0) ? true : false;
				}
				c.close();
			}
		}
		return ans;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes only ACTION_DOWN; every other action returns false and passes on.
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards resume to the ad view so it continues ad refresh.
		if (mAdView != null) {
			mAdView.resume();
		}

	}
	@Override
	public void onPause() {
		if (mAdView != null) {
			// Pauses the ad view before the fragment itself pauses.
			mAdView.pause();
		}
		super.onPause();
	}
	public String getPromotionUrl() {
		// Null when no HTML view was created, as on the ad path.
		return mHtmlView != null ? mHtmlView.getUrl() : null;
	}

	/**
	 * Sets the fragment key.
	 *
	 * @param fragKey the new fragment key
	 */
	public void setFragmentKey(final String fragKey) {
		// Must run before onCreateView, which uses the screen type to pick ads or HTML.
		mScreenType = getScreenNameForFragment(fragKey);
	}

	/**
	 * Gets the screen name for fragment.
	 *
	 * @param fragKey the frag key
	 * @return the screen name for fragment
	 */
	private String getScreenNameForFragment(final String fragKey) {
		String ans;
		if (sFragmentToScreenMap.containsKey(fragKey)) {
			ans = sFragmentToScreenMap.get(fragKey);
		} else {
			ans = fragKey;
		}
		// Tablets get a suffix, e.g. "chat" becomes "discussion-tablet"; an unmapped "near-me"
		// stays "near-me" on phones.
		if (WeeksApp.isTablet()) {
			ans = ans +"-tablet";
		}
		return ans;
	}

	public void setAdSize(AdSize adSize) {
		// Read only when the ad view is built, so it must be set before the view is created; the
		// default is a smart banner.
		mAdSize = adSize;
	}

	/**Set the handler which handles the ad load
	 * @param myScreenHandler
	 */
	public void setPromotionLoadedHandler(IHandlePromotionLoaded myScreenHandler) {
		// Needed before the view is created on the ad path; on the HTML path a null handler is
		// skipped.
		mHandler = myScreenHandler;
	}

}
