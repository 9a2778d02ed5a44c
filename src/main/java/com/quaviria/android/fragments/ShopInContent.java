/*
 * Shows the full-screen shop in a web view, or an offline panel when there is no connection.
 * onStart chooses between the two. The online path enables JavaScript, loads the link chosen by
 * the base class and installs a client. That client hides the progress bar and, when the checkout
 * orders page is reached, tracks a purchase and syncs cookies. The cart menu item loads mCartLink
 * and is hidden when no cart link is known. CookieSyncManager is created in onCreate, then syncs
 * only between onResume and onPause. The fragment uses no loader.
 */
package com.quaviria.android.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

/**
 * Displays the Shopify Shop in "Content" - full screen.<br/>
 * Main feature - User can order. Once the order page is reached the cookies are synced.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShopInContent extends ShopBaseFragment {

	public static final String PREF_SHOP_COUNTER = "shop_counter";
	private ProgressBar mProgressBar;
	private View mViewOffline;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance must exist before the getInstance calls in onResume, onPause and
		// onPageFinished.
		CookieSyncManager.createInstance(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_shop_content, container, false);

		mProgressBar = (ProgressBar) rootView.findViewById(R.id.shop_content_progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mViewOffline = rootView.findViewById(R.id.offline_layout);
		// Reload reopens the shop through the activity instead of retrying inside this fragment.
		mViewOffline.findViewById(R.id.offline_reload_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContentActivity)getActivity()).openInContent("shop", false);
			}
		});

		//enable the menu
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onStart() {
		// super.onStart binds mWebView, which both showOnline and showOffline need.
		super.onStart();

		Track.trackScreen(getActivity().getBaseContext(), "Shop");
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "shop", "enter");

		// Connectivity is checked again on every start, so returning to the fragment can switch
		// between the online and offline views.
		if(Utils.internetConnectionAvailable(getActivity().getBaseContext())){
			showOnline();
		}else{
			showOffline();
		}
	}

	@Override
	public void onStop() {
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "shop", "exit");
		
		super.onStop();

	}

	/**
	 * loadShopLink picks the URL from intent extras or the shop table and fills mCartLink, which
	 * the menu code reads later.
	 */
	private void showOnline() {
		mViewOffline.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);

		//load URL
		loadShopLink();
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // This is a substring test, so any URL containing this prefix counts as a
                // purchase, including ones with extra path or query parts.
                if(url.contains("https://checkout.shopify.com/orders")){
                    //purchase!
                    Track.trackScreen(getActivity().getBaseContext(), "shop-purchase");
                    // Writes the cookies from the completed order out of memory to storage right
                    // away instead of waiting for the periodic sync.
                    CookieSyncManager.getInstance().sync();
                }
                super.onPageFinished(view, url);
            }
        });
	}

	private void showOffline() {
		mProgressBar.setVisibility(View.GONE);
		mViewOffline.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);

        ((ContentActivity)getActivity()).handlePromotions("shop", false);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.fragment_shop_content, menu);

		final Menu finalMenu = menu;
		// The check is posted to the main thread's queue, so mCartLink is read when the runnable
		// runs, not at inflation time; a cart link set by loadShopLink before then keeps the
		// button visible.
		Handler h = new Handler();
		h.post(new Runnable() {

			@Override
			public void run() {

				//disable if no cart link available
				if(TextUtils.isEmpty(mCartLink)){
					MenuItem cartBtn = finalMenu.findItem(R.id.menu_shop_cart);
					if (cartBtn !=null){
						cartBtn.setVisible(false);
						cartBtn.setEnabled(false);
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_shop_cart:{
            // The cart opens only when the web view already has a current page and a cart link is
            // known; otherwise the tap does nothing here.
            if (mWebView.getUrl()!=null && !TextUtils.isEmpty(mCartLink)){
                Track.trackScreen(getActivity().getBaseContext(), "shop-cart");
                mWebView.loadUrl(mCartLink);
            }
        }break;
		}

		// Every item, including the handled cart item, still falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLoaderId() {
		// must return -1 - no loader in this class
		return -1;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		// no need

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// no need
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cookie syncing runs only while the fragment is resumed and is stopped again in onPause.
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}
}
