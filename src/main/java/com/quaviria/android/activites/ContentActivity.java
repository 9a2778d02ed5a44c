/*
 * Hosts the app's main content screen: one fragment container whose fragment is picked by a string
 * key, with a radial wheel plus tip and chat buttons on tablets, and a wheel navigation dialog
 * opened from the home button on phones. Wheel selection, dialog choice, a new intent and
 * openInContent all end in changeCurrentFragment, which turns the tablet wheel to the matching
 * item before BaseActivity swaps the fragment using WheelHelper's key-to-class map. The action bar
 * holds a custom view with a week display fragment. A WeeksDisplayLayout week chooser is opened on
 * request and hidden in onPause, posting an EventBus event each time. A step-by-step showcase
 * tutorial starts at a view chosen by the current fragment key.
 */
package com.quaviria.android.activites;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.galrino.ui.radialmenu.RadialMenuView;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdSize;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.dialogs.DailyTipDialog;
import com.quaviria.android.dialogs.WheelNavigationDialog;
import com.quaviria.android.events.WeeksDisplayInActionbarEvent;
import com.quaviria.android.fragments.weeksdisplay.WeeksDisplayInActionbar;
import com.quaviria.android.fragments.weeksdisplay.WeeksDisplayLayout;
import com.quaviria.android.interfaces.ITutorialHandler;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Implements ITutorialHandler through startTutorial and WheelNavigationDialog.Callbacks through
 * onWheelItemSelected and onWheelCenterClicked.
 */
public class ContentActivity extends BaseActivity implements ITutorialHandler, WheelNavigationDialog.Callbacks {

    /**
	 * A key for passing the item to show initially from the given intent
	 */
	public static final String  KEY_FRAGMENT_KEY= "itemToShow";
		
	/**
	 * Assigned only on tablets, so every use below is guarded by mIsTablet; on a phone it stays
	 * null.
	 */
	private RadialMenuView    mRadialMenuView;

	//whether we run on a tablet (the wheel is shown only there)
	private boolean mIsTablet;

	//used for the tutorial
	private ShowcaseView mShowcaseView;

	/**
	 * Counts button clicks on the tutorial showcase; it is reset to 0 each time startTutorial runs
	 * and picks the next tutorial step.
	 */
	private int mCounter;

    //Weeks in ActionBar:
    FrameLayout actionbarWeeksContainer;
    /**
     * Created once and reused, so repeated setupActionBar calls do not stack extra copies of the
     * fragment.
     */
    WeeksDisplayInActionbar actionbarWeeksFragment;
    /**
     * Fixed view id given to the programmatic FrameLayout so the fragment transaction in
     * setupActionBar can find it as a container.
     */
    private static final int actionbarWeeksContainerId = 0x4830;

    //WeeksDisplayView
    private WeeksDisplayLayout mWeeksDisplayLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before setContentView so the tablet-only views below are looked up only when the
		// layout provides them.
		this.mIsTablet = WeeksApp.isTablet();

		setContentView(com.quaviria.android.R.layout.activity_content);
		
        //Set if we have a tablet
		if (mIsTablet) {
            mRadialMenuView = (RadialMenuView) findViewById(com.quaviria.android.R.id.activity_content_wheel_view);
            findViewById(com.quaviria.android.R.id.activity_content_btn_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyTipDialog.getInstance(null).show(getSupportFragmentManager(), "dailyTip");

                }
            });


            findViewById(com.quaviria.android.R.id.activity_content_btn_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changeCurrentFragment("chat",true);

                }
            });


            // Must run after mRadialMenuView is found, since setupWheel uses it right away.
            setupWheel();
		}

        // Looked up on both tablets and phones; onPause, openWeeksDisplayLayout and
        // setOnWeekChangeListener rely on this being set.
        mWeeksDisplayLayout = (WeeksDisplayLayout) findViewById(com.quaviria.android.R.id.weeks_display_wheel_weeks_layout);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Setups the wheel menu
	 */
	@SuppressLint("NewApi")
	private void setupWheel() {
		// The up indicator is enabled only on tablets; the same decision is made in setupActionBar
		// from WeeksApp.isTablet().
		getSupportActionBar().setDisplayHomeAsUpEnabled(mIsTablet);

		mRadialMenuView.setRotation(90);
		
		mRadialMenuView.setMenuEntries(WheelHelper.
				obtainStandradMenuEntries(this));

		mRadialMenuView.setIconSize(15, 25);
		// Converts the pixel dimension to density-independent units before passing it on, e.g. 24
		// px at density 2.0 gives 12.
		mRadialMenuView.setTextSize((int)(getResources().getDimension(R.dimen.text_size_wheel_item)/getResources().getDisplayMetrics().density));
		
		// When the application is started, rotate the menu to the last place the user visited
		String lastPos = WheelHelper.getLastWheelPosition(
				getBaseContext());
		// Passing false restores the stored position without the selection animation.
		mRadialMenuView.rotateToItem(lastPos, false);

		/**
		 * Switch to the fragment of the selected wheel item
		 */
		mRadialMenuView.setOnRadialMenuSelectedListener(new RadialMenuView.OnRadialMenuItemSelectedListener() {			
			@Override
			public void onSelected(RadialMenuView menu, int value) {				
				// Quick lookup to know what class to start
				String fragmentKey = menu.getMenuItem(value).getName();
				//Clear old stuff just in case
				clearBackStack();
				// The back stack was just cleared, so this change is not added to it and back
				// leaves the screen instead of returning through older wheel choices.
				changeCurrentFragment(fragmentKey,false);
				// After a drag the wheel is turned to the chosen item with animation; if a click
				// had set the flag to false, no rotation is done and the flag is reset to true for
				// the next selection.
				if(mWheelSelectedByDragging)
					mRadialMenuView.rotateToItem(fragmentKey,true);
				else
					mWheelSelectedByDragging = true;
			}
		});
		
		mRadialMenuView.setOnRadialMenuClickedListener(new RadialMenuView.OnRadialMenuItemClickedListener() {
			
			// Only flips the flag; the actual fragment change still comes through onSelected.
			@Override
			public void onClicked(RadialMenuView menu, int value) {				
				//the selection came from a click, so the next selection won't rotate the wheel again
				mWheelSelectedByDragging = false;		
			}
		});
		
	}

    //Whether the wheel selection came from dragging rather than a click.
    private boolean mWheelSelectedByDragging = true;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Opens a tracking session through Track; it is paired with the close call in onStop, so
		// sessions follow the visible lifetime of the activity.
		Track.openAppboySession(this);
	}	

	@Override
	protected void onStop() {
		super.onStop();
		Track.closeAppboySession(this);
	
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		switch (item.getItemId()) {
		// Tablets use the home button as up or back, phones as a menu button that opens the wheel
		// dialog.
		case android.R.id.home:
			//So back button works properly
			if(mIsTablet) {
				//We are in different flow...
				if(!getCurrentFragmentKey().equals("class_info") && !WheelHelper.getLastWheelPosition(getApplicationContext()).equals("myweek") ) {
					// Any fragment other than "class_info" while the stored wheel position is not
					// "myweek" closes the activity straight away.
					finish();
				} else {
					FragmentManager fm = getSupportFragmentManager(); 
					// For example, in "class_info" with one back stack entry, the entry is popped;
					// with none, the activity finishes.
					if(fm.getBackStackEntryCount() > 0) {
						fm.popBackStack();
					} else {
						finish();
					}
				}
			} else {
				//We are on a phone
				//Open the wheel navigation dialog
				WheelNavigationDialog.getInstance().show(getSupportFragmentManager(), "wheelDialog");
			}	
			
			break;
				
		// Returning false for other ids lets the rest of the menu handling process the item.
		default:
			ret  = false;
			break;
		}
		return ret;
	}


	
	
	@Override	
	protected Map<String, Class<? extends Fragment>> getFragmentKeyMapping() {
		
		// Returns WheelHelper's shared map, so the keys used in this class (such as "myweek" or
		// "chat") must be present there.
		return WheelHelper.sFragmentsInContent;
		
	}
	
	@Override
	protected int getContainerId() {
		
		return R.id.content_fragmentcontainer;
		
	}

	/**
	 * Reads the key from a Bundle stored under Intent.EXTRA_INTENT; when that bundle has no key,
	 * "myweek" is shown.
	 */
	@Override
	protected String getInitialFragmentKey() {
		//We just set the content of the container
		String defaultSelection= getIntent().getBundleExtra(Intent.EXTRA_INTENT).getString(KEY_FRAGMENT_KEY);
		if(defaultSelection==null){
			defaultSelection="myweek";
		}
		return defaultSelection;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Received when the activity is already running
		String fragmentKey = intent.getBundleExtra(Intent.EXTRA_INTENT).getString(KEY_FRAGMENT_KEY);
		
		// Unlike wheel selections, a fragment opened by a new intent is added to the back stack.
		changeCurrentFragment(fragmentKey,true);
	}

	@Override
	public void openInContent(String toKey, boolean addToBackstack) {
		changeCurrentFragment(toKey,addToBackstack);
	}
	
	@Override
	public void changeCurrentFragment(String newFragment, boolean addToBackstack) {
		// Turns the wheel before BaseActivity swaps the fragment, so the wheel and the content
		// match.
		prepareForFragmentChange(newFragment);
		super.changeCurrentFragment(newFragment, addToBackstack);
    }


	@Override
	protected void fragmentChangedFromBackStack(String newFragment) {
		// The wheel is synced here only when isBackstackInserted() is false.
		if (!isBackstackInserted()){
			prepareForFragmentChange(newFragment);
		}
		super.fragmentChangedFromBackStack(newFragment);
	}

	/**
	 * Takes care of things that are related to fragment changing
	 * @param newFragment 
	 */
	private void prepareForFragmentChange(String newFragment) {
		if (mIsTablet) {
			// The fragment key is first mapped to its wheel position through WheelHelper, since
			// both keys are looked up on the wheel.
			mRadialMenuView.rotateToItem(WheelHelper.getWheelPosition(newFragment),false);
			mRadialMenuView.invalidate();
		}
	}


	//################################### Ads
	/**
	 * Show or hide the promotion for the given fragment
	 * @param fragment 
	 * @param state
	 */
	public void handlePromotions(String fragment, boolean state) {
		// All promotions go into the promotion container as smart banners; BaseActivity does the
		// showing or hiding.
		handlePromotionFragment(R.id.promotion_fragmentcontainer, fragment, state, AdSize.SMART_BANNER);
	}
	

	//#################################### Views handling

	/**
	 * Set the given title id in the action bar title view
	 * @param titleId
	 */
	@Override
	public void setupActionBarTitle(int titleId) {
        // Replaces the action bar custom view, so the weeks container set in setupActionBar is
        // swapped out for the title layout.
        getSupportActionBar().setCustomView(com.quaviria.android.R.layout.actionbar_title);
        ((TextView)getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.actionbar_title))
                .setText(titleId);
	}
	
	/**
	 * Set the given string in the action bar title view
	 * @param title
	 */
	@Override
	public void setupActionBarTitle(String title) {
        // Same as the id variant but with a literal string; it also replaces the weeks container.
        getSupportActionBar().setCustomView(com.quaviria.android.R.layout.actionbar_title);
        ((TextView)getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.actionbar_title))
                .setText(title);
	}

    @Override
    public void setupActionBar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(WeeksApp.isTablet());
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs from BaseActivity.onCreate, before mIsTablet is set.
        if (WeeksApp.isTablet())
            getSupportActionBar().setIcon(R.drawable.ic_logo_small);
        else
            getSupportActionBar().setIcon(R.drawable.ic_menu);

        // The container is built once; later calls just set the same view back as the custom view.
        if(actionbarWeeksContainer == null) {
            actionbarWeeksContainer = new FrameLayout(this);
            // Native action bar layout params from Honeycomb on, ActionBarSherlock's own params on
            // older versions; both are wrap width, full height, centred.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                actionbarWeeksContainer.setLayoutParams(lp);
            } else {
                com.actionbarsherlock.app.ActionBar.LayoutParams lp = new com.actionbarsherlock.app.ActionBar.LayoutParams(com.actionbarsherlock.app.ActionBar.LayoutParams.WRAP_CONTENT, com.actionbarsherlock.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                actionbarWeeksContainer.setLayoutParams(lp);
            }
            actionbarWeeksContainer.setId(actionbarWeeksContainerId);
        }

        getSupportActionBar().setCustomView(actionbarWeeksContainer);
        // The fragment is added only if it is not already attached, so calling this again does not
        // add a second instance.
        if(actionbarWeeksFragment == null)
            actionbarWeeksFragment = new WeeksDisplayInActionbar();
        if(!actionbarWeeksFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(actionbarWeeksContainerId, actionbarWeeksFragment).commit();
    }


	@Override
	public void onWheelItemSelected(String itemName) {
		//New item selected in the wheels navigation dialog so we return to the main screen
		//We propagate the change to fragment
		clearBackStack();
		// The back stack was cleared just above, so the new item is the new root and is not added
		// to it.
		this.changeCurrentFragment(itemName, false);

		// Phones have no wheel view, so only tablets sync it.
		if(mIsTablet) {
			mRadialMenuView.rotateToItem(itemName,false);
			mRadialMenuView.invalidate();
		}
	}
	
	@Override
	public void onWheelCenterClicked() {
		closeNoAnimation();
	}
	
	/**
	 * Closes the activity without doing the floating animation
	 */
	private void closeNoAnimation() {
		finish();
		
		overridePendingTransition(0, 0);
	       finish();
	}

	public void showIntermidateProgress(final boolean state) {
		// Posted to the UI thread so this can be called from background work.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setSupportProgressBarIndeterminateVisibility(state);
				
			}

		});
	}

	///##### Tutorial mechanism

	@SuppressLint("InlinedApi")
	@Override
	public void startTutorial() {
		
		ShowcaseView.ConfigOptions options = new ShowcaseView.ConfigOptions();
		options.block = false;
		options.hideOnClickOutside = true;
		mCounter = 0;
		// Captured once so each later click step uses the fragment that was showing when the
		// tutorial began.
		final String currentFrag = getCurrentFragmentKey();

		// The first target and text depend on the fragment key; unknown keys fall through to the
		// week text in the action bar.
		if(currentFrag.equals("myweek")) {
			//We point to the week progress
			int res = R.id.myweek_progress;
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(res)), this, R.string.tutorial_content_myweek_title, R.string.tutorial_content_myweek_details, options);
		} else if(currentFrag.equals("video")) {			
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.view_pager_video_40weeks)), this, R.string.tutorial_content_video_title, R.string.tutorial_content_video_details, options);
			mShowcaseView.setScaleMultiplier(1f);
		} else if(currentFrag.equals("for-me")) {
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.toolbox_content_tool_one)), this, R.string.tutorial_content_toolbox_title, R.string.tutorial_content_toolbox_details, options);
			mShowcaseView.setScaleMultiplier(0.7f);
		} else if(currentFrag.equals("faqs")) {		
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.faq_content_list)), this, R.string.tutorial_content_faq_title, R.string.tutorial_content_faq_details, options);
		} else if(currentFrag.equals("myalbum")) {		
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.album_content_btn_all)), this, R.string.tutorial_content_album_title, R.string.tutorial_content_album_details, options);
			mShowcaseView.setScaleMultiplier(1.3f);
		} else if(currentFrag.equals("baby-registry-web")) {		
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.actionbar_title)), this, R.string.tutorial_content_actionbar_title, R.string.tutorial_content_actionbar_title_details, options);
			mShowcaseView.setScaleMultiplier(0.8f);
		} else {
			mShowcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.weeks_display_actionbar_text_week)), this, R.string.tutorial_content_actionbar_week_title, R.string.tutorial_content_actionbar_week_details, options);
			mShowcaseView.setScaleMultiplier(0.8f);
		} 

		mShowcaseView.overrideButtonClick(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				
				// Clicks step through the tutorial: 0 shows the home button, 1 the action bar week
				// text or ends, 2 ends; later clicks do nothing but still increase the counter.
				switch(mCounter) {
				case 0:
					//Big Home button
					ViewTarget target;
					// The home view id differs between the native action bar and
					// ActionBarSherlock's one on pre-Honeycomb devices.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						target = new ViewTarget(findViewById(android.R.id.home));
					else {
						target = new ViewTarget(findViewById(R.id.abs__home));
					}
					mShowcaseView.setShowcase(target, true);

					mShowcaseView.setText(R.string.tutorial_content_actionbar_wheel_title, R.string.tutorial_content_actionbar_wheel_details);
					mShowcaseView.setScaleMultiplier(0.4f);
					
					break;
				// Only these five keys get a week text step, because "baby-registry-web" and the
				// default branch started elsewhere or already showed it, so for them step 1 hides
				// the tutorial.
				case 1: //We point to the week progress bar
					if(currentFrag.equals("myweek") || currentFrag.equals("video") || 
							currentFrag.equals("for-me") || currentFrag.equals("faqs") || currentFrag.equals("myalbum")) {	

						mShowcaseView.setShowcase(new ViewTarget(findViewById(R.id.weeks_display_actionbar_text_week)));
						mShowcaseView.setText(R.string.tutorial_content_actionbar_week_title, R.string.tutorial_content_actionbar_week_details);
						mShowcaseView.setScaleMultiplier(0.8f);						
					} else
						mShowcaseView.hide();
					break;
				case 2:
					//Ok button
					mShowcaseView.hide();
					break;
				default:
					break;
					
				}
				
				// Counts up after every click, including ones that hid the showcase.
				mCounter++;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// While the tutorial is visible, back only hides it and leaves the current fragment and
		// the activity as they are.
		if(mShowcaseView != null && mShowcaseView.isShown()) {
			mShowcaseView.hide();
		} else {
			super.onBackPressed();
		}
		
	}


    /* ###################
    * Week Display Layout
    */
    /**
     * open the week selector
     * @param week - marks the first week there
     */
    public void openWeeksDisplayLayout(int week) {
        //swing the week chooser up
        mWeeksDisplayLayout.setWeek(week);
        mWeeksDisplayLayout.setVisibility(View.VISIBLE);
        // Posts true while the chooser is shown; onPause posts false when it hides the chooser, so
        // the action bar week display can react to both.
        WeeksDisplayInActionbarEvent eventHide = new WeeksDisplayInActionbarEvent(true);
        EventBus.getDefault().post(eventHide);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The chooser is always closed when the activity leaves the foreground.
        mWeeksDisplayLayout.setVisibility(View.GONE);
        WeeksDisplayInActionbarEvent eventHide = new WeeksDisplayInActionbarEvent(false);
        EventBus.getDefault().post(eventHide);
    }

    /**
     * Passes the listener to the week chooser, which owns it from then on.
     */
    public void setOnWeekChangeListener(WeeksDisplayLayout.IWeekChangedListener listener) {
        mWeeksDisplayLayout.setWeekChangedListener(listener);
    }

}
