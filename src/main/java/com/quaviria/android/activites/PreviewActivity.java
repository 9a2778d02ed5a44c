/*
 * Runs the home screen: a radial wheel swaps fragments inside this activity's container, and it
 * also hosts tip and chat buttons, a timed tool tip, a stepped tutorial and an exit interstitial
 * ad. onCreate builds the wheel and tool tip, starts loading the ad, and acts on launch extras: a
 * flag posts an event to open the personalize dialog, a JSON payload shows its alert text, and a
 * deep-link URL opens either the content screen or the daily tip. onStart restores the stored
 * wheel position as the shown fragment, and onResume turns the wheel to match it. Keys passed to
 * openInContent open in ContentActivity, not in this container. A back press may show the ad and
 * mark the activity to finish on its next resume.
 */
package com.quaviria.android.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrino.Logger;
import com.galrino.ui.radialmenu.RadialMenuView;
import com.espian.showcaseview.OnShowcaseEventListener;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.DailyTipDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.PerformActionEvent;
import com.quaviria.android.interfaces.ITutorialHandler;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class PreviewActivity extends BaseActivity implements ITutorialHandler, View.OnClickListener, LocationListener  {
    public static final String FROM_PREVIEW = "preview";
    
    /**
     * Extra key read in onCreate; when it is true, onCreate posts an OPEN_PERSONALIZE_DIALOG event
     * on the default EventBus.
     */
    public static final String SHOW_PERSONALIZE_DIALOG = "show_personalize_dialog";
        
    /**
     * SharedPreferences key that counts how often the first-message tool tip has been shown; the
     * delayed check in setupToolTip increments it.
     */
    public static final String PREF_TOOL_TIP_COUNTER = "tool_tip_counter"; 
    
    /**
     * Static, so all instances share it: setupWheel sets it to true and onResume clears it after
     * one fast spin, so only the first resume after setupWheel spins fast.
     */
    private static boolean sSpinRadialMenu;
    
    private RadialMenuView mRadialMenuView;
    private String mCurrentSelected = "myweek";
    private InterstitialAd mInterstitial;
    /**
     * Set by onBackPressed when the exit ad is shown; the next onResume, after the ad closes, then
     * finishes the activity instead of adjusting the wheel.
     */
    private boolean mShouldFinish;
    private ShowcaseView mShowcaseView;
    /**
     * True while the showcase tutorial is up, so startTutorial does not insert a second one;
     * onShowcaseViewHide clears it.
     */
    boolean isTutorialShowing = false;
    /**
     * Step index for the tutorial button: values 0 to 3 move or retext the showcase, and 4 hides
     * it.
     */
    private int mCounter;
    private RelativeLayout mToolTip;
    private TextView mToolTipText;       
    /**
     * True unless the wheel has just reported a click; the selection listener turns the wheel to
     * the item only for drag selections, and after a click selection it resets this to true.
     */
    private boolean mWheelSelectedByDragging = true; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackScreen(getBaseContext(), "home");

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Registers for GPS updates with zero minimum time and distance; onDestroy removes the
        // registration, so the two calls must stay paired.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        
        setContentView(R.layout.activity_preview);
        
        
        findViewById(R.id.activity_preview_btn_tip).setOnClickListener(this);
        findViewById(R.id.activity_preview_btn_chat).setOnClickListener(this);

        // Must run after setContentView, because both methods look up views in activity_preview.
        setupWheel();
        setupToolTip();
        
        initIntestitialAd();
        
        Bundle b = getIntent().getExtras();
        if(b != null){
            boolean showDialog = b.getBoolean(SHOW_PERSONALIZE_DIALOG, false);
            if (showDialog) {
                EventBus.getDefault().post(new PerformActionEvent(PerformActionEvent.ActionType.OPEN_PERSONALIZE_DIALOG));
            }
        }
        // Runs after the personalize event is posted, so one launch intent can trigger both.
        showParseNotificationText();
        
        //If the app was opened by deep linking
        if(getIntent().getData() != null){
        	Logger.d("totally_pregnant", "PreviewActivity - getIntent().getData()=="+getIntent().getData().toString());
        	String deepLinkUrl = getIntent().getData().toString();
        	
        	// A mapped key opens that screen in ContentActivity through openInContent; an unmapped
        	// URL containing "tip-of-the-day" shows the daily tip dialog instead, and any other
        	// URL leaves the home screen as it is.
        	String toKey = WheelHelper.mapDeepLinkUrlToFragment(deepLinkUrl);
    		if(toKey != null){
    			openInContent(toKey, false);
    		} else if(deepLinkUrl.contains("tip-of-the-day")){
    			openDailyTip();
    		}
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_preview_btn_tip:
                openDailyTip();
                break;
            
            case R.id.activity_preview_btn_chat:
                openContactUs();
                break;
        }
    }

    /**
     * App types equal to "Branded" (ignoring case) open feedback e-mails through Utils; all other
     * types start the intent that the application builds. The intent is fetched before the check
     * either way.
     */
    void openContactUs() {        
        Track.trackEvent(getBaseContext(), "settings", "contact", "", -1);
        Track.trackMixPanelEvent(getBaseContext(), "menu-contact-us" ,null);
        Intent contactIntent = ((WeeksApp)this.getApplication()).contactUsIntent();
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        if(app.getAppType().equalsIgnoreCase("Branded")){
            Utils.openFeedbackEmails(this);
        } else {
            startActivity(contactIntent);
        }
    }
    
    private void openChatScreen() {
        openInContent("chat", false);
    }
    
    /**
     * On close, if no due date is stored (value 0 or less), the dialog's listener reuses the tool
     * tip to prompt for one.
     */
    private void openDailyTip(){
        DailyTipDialog dialog = DailyTipDialog.getInstance(new DailyTipDialog.IDailyTipListener() {
    		
    		@Override
    		public void handleCloseDialog() {
    			// show Tool tip for due date when none is set
        		if(DueDateHelper.getDueDate(PreviewActivity.this.getBaseContext()) <= 0){
        			PreviewActivity.this.mToolTipText.setText(PreviewActivity.this.getResources().getString(R.string.tool_tip_due_date_tip));
            		PreviewActivity.this.mToolTip.setVisibility(View.VISIBLE);
    			}
    		}
    	});
		dialog.show(getSupportFragmentManager(), "dailyTip");
    }
        
    
	/**
	 * Parses the JSON string extra, reads its "alert" field and shows it in a plain dialog with an
	 * OK button. A missing "alert" key or malformed JSON throws, and the catch below prints the
	 * error, so no dialog appears.
	 */
	private void showParseNotificationText() {
        try {
        	if(getIntent().getExtras() != null && getIntent().getExtras().getString("com.parse.Data") != null){
    	        JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString("com.parse.Data"));
    	        String parseNotificationText = jsonObject.getString("alert");
    	        if(!TextUtils.isEmpty(parseNotificationText)){
    	        	StandardDialog.getInstance(null, "", parseNotificationText, getString(R.string.ok)).show(getSupportFragmentManager(), null);
    	        }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void setupActionBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_welcome);

        getSupportActionBar().setIcon(R.drawable.ic_logo_small);
    }

    /**
     * Does nothing, so a title passed here leaves the custom action bar unchanged; the int
     * overload below behaves the same way.
     */
    @Override
    public void setupActionBarTitle(String titleString) {

    }

    @Override
    public void setupActionBarTitle(int titleRes) {
    }
    
    /**
     * The ad starts loading at creation so it may be ready by the time onBackPressed checks
     * isLoaded; mShouldFinish starts false so only a later back press can end the activity through
     * onResume.
     */
    private void initIntestitialAd(){
        mShouldFinish = false;
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitial.loadAd(adRequest);
    }
  
    @Override
    protected void onStart(){
    	super.onStart();
    	// Runs each time the activity becomes visible, including on return from ContentActivity,
    	// so the shown fragment follows the stored wheel position.
    	String  lastFragment = WheelHelper.getLastWheelPosition(getBaseContext());
        changeCurrentFragment(lastFragment, false);   
    }
    
    @Override
    protected void onResume() {
        super.onResume();  
        //Force close app if required (due to ad exit)
        if (mShouldFinish){
            Track.trackMixPanelEvent(getBaseContext(), "App Closed" ,null);
            Track.flushMixPanel(getBaseContext());
            this.finish();
        } else{
        	//Adjust the last wheel view
        	if(getCurrentFragmentKey() != null){
        		// With a current fragment, the first resume after setupWheel spins fast to it and
        		// later resumes call rotateToItem with false; with no current fragment, the wheel
        		// spins fast to index 0 and the flag is cleared as well.
        		if(sSpinRadialMenu){
        			sSpinRadialMenu = false;
        			mRadialMenuView.rotateFastToItem(getCurrentFragmentKey());
        		} else{	
        			mRadialMenuView.rotateToItem(getCurrentFragmentKey(), false);
        		}
        		
        	} else {
        		sSpinRadialMenu = false;
        		mRadialMenuView.rotateFastToItem(0);
        	}        		
        	mRadialMenuView.invalidate();
        }                
    }
    
    public void disappearToolTip() {
        mToolTip.setVisibility(View.GONE);
    }
    
    /**
     * Binds the tool tip, makes a tap hide it, and schedules a check two seconds later. The check
     * reads the first user row and shows the first message only when the first name is empty and
     * the due date is exactly 0, incrementing the shared counter each time it does. Thirty seconds
     * after the check the tool tip is hidden, whatever it shows.
     */
    private void setupToolTip() {
        mToolTip = (RelativeLayout)findViewById(R.id.preview_tool_tip);
        mToolTipText = (TextView)findViewById(R.id.preview_tool_tip_text);
        mToolTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disappearToolTip();
                
            }
        });
        
        // Created on the UI thread in onCreate, so both delayed runnables change views on that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("app_shared_preferences", Context.MODE_PRIVATE);
                int numOfTimesToolTipAppear = sp.getInt(PREF_TOOL_TIP_COUNTER, 0);
                                                        
                String firstName = "";
                long duedate = 0;
                // A null cursor or an empty table keeps the defaults, which count as no name and
                // no due date, so the first message shows.
                Cursor c = getContentResolver().query(Contract.User.CONTENT_URI, null, null, null, null);
                if (c != null) {
                    
                    if (c.moveToFirst()) {
                        firstName = c.getString(c.getColumnIndex("user_firstname"));
                        duedate = c.getLong(c.getColumnIndex("user_duedate"));
                    } 
                    c.close();
                }

                if (TextUtils.isEmpty(firstName) && duedate == 0) {
                    mToolTipText.setText(getResources().getString(R.string.tool_tip_first_message));
                    Utils.updateSharedCounter(getApplicationContext(), PREF_TOOL_TIP_COUNTER, numOfTimesToolTipAppear + 1);
                    mToolTip.setVisibility(View.VISIBLE);
                } else {
                    mToolTip.setVisibility(View.GONE);
                }
                
                // Also hides a due-date tip that the daily tip dialog showed within those 30
                // seconds.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mToolTip.setVisibility(View.GONE);
                    }
                }, 30000L);
            }
        }, 2000L);
    }
    
    /**
     * Finds the wheel, arms the one-time fast spin, and wires four listeners: measurement resizes
     * the center image, selection swaps fragments, a click marks the next selection, and a center
     * tap forwards to the action bar.
     */
    private void setupWheel() {
        mRadialMenuView = (RadialMenuView) findViewById(R.id.activity_preview_wheel_view);
        
        sSpinRadialMenu = true;
        mRadialMenuView.setOnViewMeasuredListener(new RadialMenuView.onViewMeasuredListener() {
			@Override
			public void handleViewMeasured() {
				// runOnUiThread runs the block at once when already on the UI thread and posts it
				// otherwise, so layout params change only on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						ImageView centerView = (ImageView)PreviewActivity.this.findViewById(R.id.dialog_wheel_home_center_image);
						if(centerView != null){
							// getDimension returns pixels, and dividing by density gives back the
							// dp value as a plain multiplier. For example, 2.4 px at density 2.0
							// gives 1.2, and an inner radius of 100 then gives a size of 120.
							float mult = getResources().getDimension(R.dimen.multiplier_wheel_radius) / getResources().getDisplayMetrics().density;
			        		int radius = PreviewActivity.this.mRadialMenuView.getInnerRadius();
			        		int size = (int)(radius*mult);
			        		
			        		// Requests layout only when the size differs, so repeated measure
			        		// callbacks with the same radius cause no extra layout passes.
			        		if(centerView.getLayoutParams().height != size || centerView.getLayoutParams().width != size){
				        		centerView.getLayoutParams().width = size;
				        		centerView.getLayoutParams().height = size;
				        		centerView.requestLayout();
			        		}
						}
						
					}});
				
			}
		});

        
        mRadialMenuView.setMenuEntries(WheelHelper.obtainStandradMenuEntries(this));
        mRadialMenuView.setIconSize(15, 27);
        // Converts the pixel dimension back to its dp value, e.g. 28 px at density 2.0 gives 14.
        mRadialMenuView.setTextSize((int)(getResources().getDimension(R.dimen.text_size_wheel_item) / getResources().getDisplayMetrics().density));
        mRadialMenuView.setOnRadialMenuSelectedListener(new RadialMenuView.OnRadialMenuItemSelectedListener() {
            @Override
            public void onSelected(RadialMenuView radialMenu, int value) {
                mToolTip.setVisibility(View.GONE);
                // The value is an item index; the fragment key is the name of the item at that
                // index.
                String fragmentKey = radialMenu.getMenuItem(value).getName();                                                            
                                                        
                // Reselecting the item already shown keeps the current fragment, but the wheel
                // still rotates below.
                // Compared with the fragment on show, which onStart may have changed since the
                // last wheel selection.
                if (!fragmentKey.equalsIgnoreCase(getCurrentFragmentKey())) {
                    mCurrentSelected = fragmentKey;
                    changeCurrentFragment(fragmentKey, false);
                }
                // A drag selection turns the wheel to the chosen item with flag true; after a
                // click selection the flag is only reset, so the next drag turns the wheel again.
                if(mWheelSelectedByDragging){
                	mRadialMenuView.rotateToItem(fragmentKey, true);
                } else {
                	//the wheel is already in the desired location so don't spin it
                	mWheelSelectedByDragging = true;
                }
            }
        });

		//Marks that the next selection comes from a click rather than from dragging the wheel
        mRadialMenuView.setOnRadialMenuClickedListener(new RadialMenuView.OnRadialMenuItemClickedListener() {
            
            @Override
            public void onClicked(RadialMenuView radialMenu, int value) {
            	mWheelSelectedByDragging = false;
            }
        });
 
        mRadialMenuView.setOnCenterSelectedListener(new RadialMenuView.OnCenterSelectedListener() {
            
            @Override
            public void onCenterSelected() {
                // A center tap reuses the action bar's own click handling by calling performClick
                // on the first child of this container.
                ViewGroup logoParent = (ViewGroup) findViewById(R.id.actionbar_weeks_display_fragment);                
                View logo = logoParent.getChildAt(0);
                logo.performClick();
               
            }
        });
    }
    
    /**
     * A static map shared with SplashActivity, whose resetGenericFragments puts the "video" entry
     * into it before starting this screen.
     */
    @Override
    protected Map<String, Class<? extends Fragment>> getFragmentKeyMapping() {
        return WheelHelper.sFragmentsInPreview;
    }
    
    @Override
    protected int getContainerId() {
        return R.id.activity_preview_container_fragments;
    }
    
    @Override
    protected String getInitialFragmentKey() {
        // BaseActivity shows this first and stores it as the wheel position, so it must be the
        // stored position for onStart to restore it.
        return WheelHelper.getLastWheelPosition(getBaseContext());
    }
    
    @Override
    public void openInContent(String toKey, boolean addToBackstack) {
        Intent activityContent = new Intent(this, ContentActivity.class);
        
        Bundle args = new Bundle();
        args.putString("itemToShow", toKey);
                
        activityContent.putExtra(Intent.EXTRA_INTENT, args);
        
        startActivity(activityContent);
    }   
    
    @Override
    public void onBackPressed() {
        WeeksApp app = (WeeksApp) this.getApplication();
        // The ad shows only when it has loaded and the premium object exists and asks for an exit
        // screen; in every other case back behaves normally.
        if(mInterstitial != null && mInterstitial.isLoaded() && 
                app.getPremiumObject() != null && app.getPremiumObject().isDisplayScreenExit()) {
            mShouldFinish = true;
            mInterstitial.show();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void startTutorial() {
        if (!isTutorialShowing) {
            isTutorialShowing = true;
              ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
              // Not blocking and dismissed by an outside tap, which calls onShowcaseViewHide and
              // clears isTutorialShowing.
              co.block = false;
              co.hideOnClickOutside = true;
              mCounter = 0;    
                                   
              mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.actionbar_welcome_greet)), this,
                      R.string.tutorial_preview_personelize_title, R.string.tutorial_preview_personelize_details, co);
              mShowcaseView.setScaleMultiplier(0.8f);
              mShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {                
                  
                  @Override
                  public void onShowcaseViewShow(ShowcaseView showcaseView) {                                      
                  }
                  
                  @Override
                  public void onShowcaseViewHide(ShowcaseView showcaseView) {  
                      isTutorialShowing = false;
                  }
                  
                  @Override
                  public void onShowcaseViewDidHide(ShowcaseView showcaseView) {                                      
                  }
              });
              mShowcaseView.overrideButtonClick(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      // Each press advances one step: 0 targets the wheel at scale 1.4, 1 only
                      // changes the text, 2 aligns the button right and targets the tip button, 3
                      // targets the chat button and aligns the button left, and 4 hides the
                      // showcase. Presses after 4 match no case and only increment the counter.
                      switch (mCounter) {
                          case 0:                            
                              mShowcaseView.setShowcase(new ViewTarget(findViewById(R.id.activity_preview_wheel_view)), true);
                              mShowcaseView.setText(R.string.tutorial_preview_wheel_title, R.string.tutorial_preview_wheel_details);
                              mShowcaseView.setScaleMultiplier(1.4f);
                              break;
                              
                          case 1:
                              mShowcaseView.setText(R.string.tutorial_preview_wheel_turn_title, R.string.tutorial_preview_wheel_turn_details);
                              mShowcaseView.setScaleMultiplier(0.8f);
                              break;
                              
                          case 2:
                              setLayoutParams(view, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT);                              
                              mShowcaseView.setShowcase(new ViewTarget(findViewById(R.id.activity_preview_btn_tip)), true);
                              mShowcaseView.setText(R.string.tutorial_preview_tip_title, R.string.tutorial_preview_tip_details);
                              mShowcaseView.setScaleMultiplier(0.4f);
                              break;
                              
                          case 3:
                              mShowcaseView.setShowcase(new ViewTarget(findViewById(R.id.activity_preview_btn_chat)), true);      
                              setLayoutParams(view, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);                         
                              mShowcaseView.setText(R.string.tutorial_preview_contact_title, R.string.tutorial_preview_contact_details);
                              mShowcaseView.setScaleMultiplier(0.4f);
                              break;

                          case 4:                                           
                              mShowcaseView.hide();
                              break;
                      }
                      mCounter++;
                  }

              });
        }              
    }

    /**
     * addRule with 0 removes oldrule; the view is then pinned to the parent's bottom and gets
     * newrule. The view's params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private void setLayoutParams(View view, int newrule, int oldrule) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();                                
        lps.addRule(oldrule, 0);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(newrule);
        view.setLayoutParams(lps);
        view.invalidate();
    }
    @Override
    protected void onDestroy() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Pairs with requestLocationUpdates in onCreate; without it, the location manager would
        // keep this activity registered as a listener after it is destroyed.
        lm.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        
    }

    @Override
    public void onProviderDisabled(String provider) {
        
    }

    @Override
    public void onProviderEnabled(String provider) {
        
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        
    }
    
}
