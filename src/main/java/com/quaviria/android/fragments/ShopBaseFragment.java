/*
 * Resolves which URL the shop web view should open and loads it there. onStart binds mWebView from
 * the fragment's layout. loadShopLink then queries the shop provider once and picks the URL: a
 * link passed in the activity's intent extras comes first, then the shop page column, then the
 * shop URL column. It also records the disclaimer, logo and cart link for subclasses. onPause
 * stops any page still loading. loadShopLink must run after onStart, because it loads into
 * mWebView.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaviria.android.R;
import com.quaviria.android.data.Contract;

public abstract class ShopBaseFragment extends BaseFragment {

    public static final String DEEP_LINK_FROM_PREVIEW_SHOP="link_from_preview";

    protected WebView mWebView;
	protected String mBaseUrl;
	protected String mCartLink;
    String mDisclaimerUri;
    String mShopLogoUrl;


	@Override
	public void onStart() {
		super.onStart();

		// mWebView is looked up only once the fragment's view exists; loadShopLink relies on this
		// assignment having already run.
		mWebView = (WebView)getView().findViewById(R.id.shop_webview);

	}
	
	/**
	 * Only the first row is read. If the cursor is null or has no rows, nothing is loaded and
	 * every field keeps its previous value.
	 */
	protected void loadShopLink(){

        Cursor cursor=getActivity().getContentResolver().query(ShopBaseQuery.URI,ShopBaseQuery.PROJECTION,null,null,null);
        if(cursor!=null){
            if(cursor.moveToFirst()){

                // Cleared so that a URL left from an earlier call cannot stop the fallback below
                // from running.
                mBaseUrl=null;
                Bundle extras=getActivity().getIntent().getExtras();
                if(extras!=null){
                    String link_from_preview=extras.getString(DEEP_LINK_FROM_PREVIEW_SHOP);
                    if(!TextUtils.isEmpty(link_from_preview)){
                        mBaseUrl=link_from_preview;
                    }
                }
                // Precedence example: a non-empty "link_from_preview" extra wins outright;
                // otherwise shopPage is used when non-empty, else shopURL. So with shopPage empty
                // and shopURL "X", the view loads "X".
                if(TextUtils.isEmpty(mBaseUrl)){
                    if(TextUtils.isEmpty(cursor.getString(ShopBaseQuery.SHOP_PAGE))){
                        mBaseUrl=cursor.getString(ShopBaseQuery.SHOP_URL);
                    }else{
                        mBaseUrl=cursor.getString(ShopBaseQuery.SHOP_PAGE);
                    }
                }

                // The disclaimer and logo are overwritten only with non-empty values, so an
                // earlier value survives an empty column; the cart link below is copied as-is,
                // even when null or empty.
                if(!TextUtils.isEmpty(cursor.getString(ShopBaseQuery.SHOP_DISCLAIMER))){
                    mDisclaimerUri=cursor.getString(ShopBaseQuery.SHOP_DISCLAIMER);
                }

                if(!TextUtils.isEmpty(cursor.getString(ShopBaseQuery.SHOP_LOGO))){
                    mShopLogoUrl=cursor.getString(ShopBaseQuery.SHOP_LOGO);
                }

                mCartLink = cursor.getString(ShopBaseQuery.SHOP_CART_URL);

                mWebView.loadUrl(mBaseUrl);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		
		//if we exit, stop the loading of the pages
		if (mWebView!=null){
			mWebView.stopLoading();
		} 

	}

    /**
     * The index constants match the order of PROJECTION and are used as column positions on the
     * returned cursor.
     */
    interface ShopBaseQuery {
        static final Uri URI=Contract.Shop.URI;

        static final String[] PROJECTION= new String[]{
                "shopURL",
                "shopPage",
                "shopLogo",
                "cartURL",
                "shopDisclaimer"
        };

        static final int SHOP_URL = 0;
        static final int SHOP_PAGE = 1;
        static final int SHOP_LOGO = 2;
        static final int SHOP_CART_URL = 3;
        static final int SHOP_DISCLAIMER = 4;

        /**
         * loadShopLink does not use this id; it queries the resolver directly.
         */
        static final int LOADER_ID=68;

    }
}
