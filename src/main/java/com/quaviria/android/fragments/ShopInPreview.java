/*
 * Shows a shop promotion preview in a web view, taken from locally stored promotion files.
 * onResume restarts a cursor loader over the shop promotions. populateUIFromData picks a random
 * row and loads its file, or shows the offline panel when there are no rows and no connection. The
 * web view client hides the progress bar when a page finishes and redirects link taps. Plain http
 * links open the full shop in ContentActivity, with the link passed as the deep-link extra that
 * ShopBaseFragment prefers. Links containing the app scheme open the mapped content screen.
 * Tablets also get a see-all button and a computed initial zoom.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.util.List;

public class ShopInPreview extends ShopBaseFragment {

	private View mView;
	private ProgressBar mProgressBar;
	private Button mSeeAllBtn;
	private View mViewOffline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.fragment_shop_preview, container, false);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.shop_preview_progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mViewOffline = mView.findViewById(R.id.offline_layout);
		mViewOffline.findViewById(R.id.offline_reload_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When online, the reload rebuilds the app's start content for the current country
				// and replaces this activity; when still offline, it just shows the offline panel
				// again.
				if (Utils.internetConnectionAvailable(getActivity().getBaseContext())){
					//connected, reload the app for start site info 
					WeeksApp app = (WeeksApp)getActivity().getApplicationContext();
					Intent intent=app.reloadContent(getActivity(),WeeksApp.CountryEnum.stringValueOf(app.getCountry()),null); 


					getActivity().startActivity(intent);
					getActivity().finish();
				}else{
					showOffline();
				}
			}
		});
		// mSeeAllBtn is assigned only on tablets and stays null on phones; every later use is
		// guarded by the same isTablet check.
		if(WeeksApp.isTablet()){
			mSeeAllBtn = (Button) mView.findViewById(R.id.preview_shop_see_all_btn);
			mSeeAllBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openInContent("shop", "preview", false);
				}
			});
		}
		// mWebView is bound here in onCreateView so that setScale and the client below can use it
		// before onStart runs.
		mWebView = (WebView) mView.findViewById(R.id.shop_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		if(WeeksApp.isTablet()) 
			setScale();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				if(WeeksApp.isTablet())
					mSeeAllBtn.setVisibility(View.VISIBLE);
				mViewOffline.setVisibility(View.GONE);
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
					if (((WeeksApp)getActivity().getApplication()).getVersionCode()>30 &&
							url.startsWith("http://")){
						Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_shop", "select-content", "shop-week#");
						Intent intent = new Intent(getActivity(), ContentActivity.class);
						Bundle b = new Bundle();
						b.putString("itemToShow", "shop");
						intent.putExtra(Intent.EXTRA_INTENT, b);
						intent.putExtra(DEEP_LINK_FROM_PREVIEW_SHOP, url);
						getActivity().startActivity(intent);
						handled = true;
					}
				else if(url.contains("40weeks://")){
					Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_shop", "navigate-more", "shop-week#");
					String intentToLaunch = WheelHelper.mapUrlToFragment(url.substring(url.indexOf("40weeks://")));
					openInContent(intentToLaunch, "preview", false);
					handled = true;
				}

				// Returns false for every other URL, so the web view loads it itself.
				return handled;

			}
		});
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A restart rather than an init re-runs the query, so a fresh random promotion is chosen
		// on each resume.
		getLoaderManager().restartLoader(getLoaderId(), null, this);
	}
	
	private void showOffline() {
		mProgressBar.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		if(WeeksApp.isTablet())
			mSeeAllBtn.setVisibility(View.GONE);
		mViewOffline.setVisibility(View.VISIBLE);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader commentsCursorLoader = new CursorLoader(getActivity());
		commentsCursorLoader.setUri(ShopPromotionQuery.URI);
		commentsCursorLoader.setProjection(ShopPromotionQuery.PROJECTION);

		return commentsCursorLoader;
	}

	@Override
	protected int getLoaderId() {
		return ShopPromotionQuery.LOADER_ID;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		// Asks for up to 3 random positions but uses only the first. With 5 rows, min(5, 3) is 3
		// positions, one of which is shown; with 0 rows, min is 0 and the else branch runs.
		List<Integer> generated = Utils.generateRandomPositions(newData.getCount(), Math.min(newData.getCount(), 3));
		if (generated.size()>0 && newData.getCount()>0){
			newData.moveToPosition(generated.get(0));
			Uri fileUri = Uri.parse(newData.getString(ShopPromotionQuery.FILEURI));
			mWebView.loadUrl(FileContract.ShopPromotionFiles.webviewUrl(getActivity(), fileUri));
		}else{
			// With no promotion to show, the offline panel appears only when there is no
			// connection; when online, the view is left as it is.
			if(!Utils.internetConnectionAvailable(getActivity().getApplicationContext())){
				showOffline();
			}
		}

	}
	
	/**
	 * Example on a 1280x800 tablet: 1280 / 2.6 = 492.3, then / 800 = 0.6154, then / 1.2 = 0.5128,
	 * then * 100 = 51.28, which intValue truncates to an initial scale of 51 percent.
	 */
	public void setScale(){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Double val = new Double(metrics.widthPixels)/2.6;
		val = val / new Double(metrics.heightPixels);
		val = val / 1.2; 
		val = val*100d;
		mWebView.setInitialScale(val.intValue());
		mWebView.setPadding(0, 0, 0, 0);
		WebSettings ws= mWebView.getSettings();
		// Zoom is turned off so that the computed scale stays fixed.
		ws.setSupportZoom(false);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(false);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.invalidate();
	}

	/**
	 * A single column whose index is FILEURI; LOADER_ID is the id that onResume restarts.
	 */
	interface ShopPromotionQuery {
		static final Uri URI=Contract.ShopPromotions.URI;

		static final String[] PROJECTION= new String[]{
			"shop_promo_file",
		};

		static final int FILEURI = 0;


		static final int LOADER_ID=66;
	}

}
