/*
 * Shows the launch screen: it tracks the start, uses a brand splash image when one is stored,
 * starts a tips sync and reads the first user row with a CursorLoader. Without a network
 * connection it shows a dialog, where cancel continues offline and accept checks again. When the
 * row loads, it sends the user id, week and language to tracking, stores the current week, and
 * schedules the move to PreviewActivity after MIN_LOGO_TIME. onStop cancels that move and onStart
 * schedules it again once the row has loaded. The move passes on the launch intent's extras and
 * data, which PreviewActivity reads for pushed alerts and deep links.
 */
package com.quaviria.android.activites;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galrino.Logger;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.fragments.ClassInContent;
import com.quaviria.android.fragments.EduClassInContent;
import com.quaviria.android.fragments.VideoInContentBrand;
import com.quaviria.android.fragments.VideoInPreviewBrand;
import com.quaviria.android.managers.SyncTipsPushMsgManager;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

public class SplashActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Milliseconds to wait after the user row loads before moving on.
     */
    private static final int MIN_LOGO_TIME = 3000;

    private Handler mOpencreenHandler;
    private Runnable mOpenScreenRunnable;
    /**
     * Set once onLoadFinished has scheduled the move; onStart then schedules it again after onStop
     * removed it, giving a fresh 3 s wait each time the screen returns.
     */
    private boolean mOpenScreenPosted;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackBrandIdAsCustomVariable(getBaseContext());
        
        Track.trackScreen(getBaseContext(), "splash");
        Track.logAppboyEvent(getBaseContext(), "splash");
        
        //Clear all brand images when the SplashActivity opens
        BrandImageUtils.clearExtBrandImages();
        
        setContentView(R.layout.activity_splash);
        
        ImageView splash_logo = (ImageView) findViewById(R.id.splash);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        TextView spclVerMsg = (TextView) findViewById(R.id.splash_spcl_ver_txt);
        String brandName;
        bottomLayout.setVisibility(View.GONE);

        WeeksApp app = (WeeksApp) getApplication();
        // The stored image is used only for the "Branded" app type and only when it loads as
        // non-null.
        Bitmap splashImage = BrandImageUtils.loadImageFromStorage("brand_splash_image.png",this);

        if (app.getAppType().equalsIgnoreCase("Branded") && splashImage != null) {
            //set the brand splash image
            splash_logo.setImageBitmap(splashImage);

            brandName = app.getBrandName();

            //set the brand name
            spclVerMsg.setText(getString(R.string.splash_spcl_ver_msg) + " " + brandName);
            bottomLayout.setVisibility(View.GONE);
        }

        if (WeeksApp.isTablet()){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SyncTipsPushMsgManager.getInstance().sync();

        mOpencreenHandler = new Handler();

        // Also creates the runnable that onLoadFinished schedules, so it must run before any load
        // can finish.
        updateEvents(false);            

        resetGenericFragments();
        
    }
    
    private void updateEvents(boolean workOffline){
            //Continue only when working offline or when an internet connection is available
        if (workOffline || Utils.internetConnectionAvailable(getApplicationContext())) {
            mOpenScreenRunnable = new Runnable() {

                @Override
                public void run() {
                    moveToNextScreen();
                }
            };

            // initLoader reuses a loader that already exists for this id, so a retry does not
            // start a second query.
            getSupportLoaderManager().initLoader(UserQuery.LOADER_ID, null, this);
        }else{
        	Logger.w("totally_pregnant", "No Internet! showing dialog");
        	setTurnOnInternetDialog();
        }
    }
    
    private void setTurnOnInternetDialog(){
        // Cancel calls updateEvents(true), which skips the network check; accept checks again and
        // shows this dialog again if there is still no connection.
        DialogFragment d = StandardDialog.getInstance(new StandardDialog.IStandardDialogListener() {
			
			@Override
			public void handleCancel() {
				updateEvents(true);
			}
			
			@Override
			public void handleAccept() {
				updateEvents(false);
			}
		}, "", getResources().getString(R.string.free_month_internet_connection), getResources().getString(R.string.free_month_reload));
        d.show(getSupportFragmentManager(),"offline_dialog");
        
    }

    @Override
    protected void onStart(){
        super.onStart();
        Track.openAppboySession(this);
        if (mOpenScreenPosted) {
            mOpencreenHandler.postDelayed(mOpenScreenRunnable, MIN_LOGO_TIME);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        Track.closeAppboySession(this);
        mOpencreenHandler.removeCallbacks(mOpenScreenRunnable);
    }

    private void moveToNextScreen() {
    	Logger.i("totally_pregnant", "SplashActivity.moveToNextScreen");
        // Removes any other pending copy of the runnable, so PreviewActivity is started once.
        mOpencreenHandler.removeCallbacks(mOpenScreenRunnable);
        //Move to next activity here
        Intent preview = new Intent(SplashActivity.this, PreviewActivity.class);
        if(getIntent().getExtras() != null){
        	preview.putExtras(getIntent().getExtras());
        }
        if(getIntent().getData() != null){
        	Logger.d("totally_pregnant", "SplashActivity - Intent.getData()=="+getIntent().getData().toString());
        	preview.setData(getIntent().getData());
        }
        startActivity(preview);
        // Finishing means Back from PreviewActivity does not return to the splash screen.
        finish();
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cl = new CursorLoader(this);
        cl.setUri(UserQuery.URI);
        cl.setProjection(UserQuery.PROJECTION);
        
        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	Logger.i("totally_pregnant", "SplashActivity.onLoadFinished");
        // With no row yet, restartLoader queries again, repeating until a row exists.
        if (data != null && data.moveToFirst()) {

            String UUID = data.getString(UserQuery.USER_UUID);
            if (!TextUtils.isEmpty(UUID)) {
                Track.setAppboyUserId(getBaseContext(), UUID);
            }
            long duedate = data.getLong(UserQuery.USER_DUEDATE);
            // currWeek is stored in the database even when no due date is set; only the tracked
            // week is forced to 0 for a due date of 0 or less.
            int currWeek = DueDateHelper.currentWeekForSelection(duedate);
            int weekForTrack = currWeek;
            if (duedate <= 0) {
                weekForTrack = 0; //0 will mean no due date in reports
            }
            Utils.updateWeekInDB(getBaseContext(), currWeek);

            String language = data.getString(UserQuery.USER_LANGUAGE);
            if(TextUtils.isEmpty(language)) {
                language = "english";
            }
            Track.trackSession(getApplicationContext(), language, weekForTrack);

            //Make sure the Splash screen is displayed for a minimum of MIN_LOGO_TIME (3 seconds)
            mOpencreenHandler.postDelayed(mOpenScreenRunnable,  MIN_LOGO_TIME);    
            mOpenScreenPosted = true;
            // The loader is destroyed after use, so later changes to the user data do not call
            // onLoadFinished again and schedule a second move.
            getSupportLoaderManager().destroyLoader(UserQuery.LOADER_ID);
        } else {
        	Logger.i("totally_pregnant", "SplashActivity.onLoadFinished - resetting loader");
            getSupportLoaderManager().restartLoader(UserQuery.LOADER_ID, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        
    }    

    /**
     * The column indexes below must follow the PROJECTION order (0 Language, 1 user_duedate, 2
     * user_uuid); changing one means changing the other.
     */
    interface UserQuery {
        int LOADER_ID = 888;
        String[] PROJECTION = {
                "Language",
                "user_duedate",
                "user_uuid"
        };

        Uri URI = Contract.User.CONTENT_URI;

        static final int USER_LANGUAGE = 0;
        static final int USER_DUEDATE = 1;
        static final int USER_UUID = 2;
    }
    
    /**
     * Puts the brand video classes under "video" in both static maps. Under "classes" in the
     * content map it puts EduClassInContent for the "Branded" app type with a brand id other than
     * -1, and ClassInContent otherwise. onCreate runs this before the move, so the entries are in
     * place when PreviewActivity and ContentActivity look up keys.
     */
    void resetGenericFragments(){
        WeeksApp app = ((WeeksApp) WeeksApp.getContext());        
        
        WheelHelper.sFragmentsInPreview.put("video", VideoInPreviewBrand.class);               
        WheelHelper.sFragmentsInContent.put("video", VideoInContentBrand.class);
        
        if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
        	WheelHelper.sFragmentsInContent.put("classes", EduClassInContent.class);
        } else {        	
        	WheelHelper.sFragmentsInContent.put("classes", ClassInContent.class);
        }                
      
    }
}
