/*
 * Abstract base for the app's main screens: it keeps one fragment at a time in a container the
 * subclass names, picking fragment classes from a key-to-class map the subclass supplies, and
 * keeps the current key in step with the fragment back stack. Back presses and activity results
 * are handed to registered listeners first. It can also show a promotion fragment when the premium
 * object allows ads, and it builds the action bar menu, which on tablets also gets a drawer. The
 * reset action reads a reset count and time from the user table and refuses once the count reaches
 * MAX_RESETS_PER_YEAR within the last year. A confirmed reset wipes brand, user and album data,
 * then opens the country chooser and finishes this activity.
 */
package com.quaviria.android.activites;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.google.android.gms.ads.AdSize;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.adapters.DrawerAdapter;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.RateUsDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.dialogs.TermsDialog;
import com.quaviria.android.fragments.EduClassBaseFragment;
import com.quaviria.android.fragments.FaqBaseFragment;
import com.quaviria.android.fragments.NearMeInContent;
import com.quaviria.android.fragments.PromotionFragment;
import com.quaviria.android.fragments.VideoBaseFragmentBrand;
import com.quaviria.android.fragments.WeekInfoBaseFragment;
import com.quaviria.android.interfaces.ITutorialHandler;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.DrawerMenuItems;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends BillingActivity implements ITutorialHandler {

    /**
     * Built only in the tablet branch of onCreateOptionsMenu; the menu_list action opens it.
     */
    private DrawerAdapter mDrawerAdapter;
    /**
     * Filled from the AppResetCount column by retrieveResetCount and kept from one reset attempt
     * to the next.
     */
    private int mResetCounter;
    /**
     * Tag of the fragment now in the container. It is null until onStart loads the initial
     * fragment.
     */
    private String mCurrentFragmentKey;
    /**
     * Set when changeCurrentFragment commits with addToBackStack, so the back-stack callback
     * caused by that same commit leaves the key alone. Every callback clears it again.
     */
    private boolean mBackstackInserted;
    /**
     * Optional. When it returns true the back press is consumed and the activity's default
     * handling is skipped.
     */
    private IBackPressListener mBackPressListener;

    /**
     * Every listener gets every result, in the order it was registered.
     */
    private ArrayList<IActivityResultListener> mActivityResultListeners;

 // init details
    private static final int MAX_RESETS_PER_YEAR = 2;
    /**
     * Start of the current reset window, read from AppResetAt. It stays null while no positive
     * timestamp has been read.
     */
    private Calendar mLastResetInit;
    /**
     * Set by onResetApp to now minus one year. handleDoInitDetails uses it again, so it must be
     * computed before a reset runs.
     */
    private Calendar  mYearAgo;
    /**
     * Shared by both reset dialogs so only one can be open at a time. Either button of the open
     * dialog clears it.
     */
    private boolean isDialogOpen = false;

    /**
     * Replaces any earlier listener. Passing null brings back the default back-press behaviour.
     */
    public void setBackPressListener(IBackPressListener listener) {
        mBackPressListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only tablets whose natural orientation is portrait are locked to landscape, and the
        // sensor can still pick either landscape side.
        if (WeeksApp.isTablet() && Utils.getDeviceDefaultOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Created before any subclass code can call addActivityResultListener.
        mActivityResultListeners = new ArrayList<IActivityResultListener>();

        // The subclass sets up the action bar first, so the brand logo set below replaces its
        // logo.
        setupActionBar();
        WeeksApp app = (WeeksApp) getApplication();
        // Branded apps show the stored brand image as the logo. If that image can't be loaded the
        // bitmap is null and the default logo stays.
        if (app.getAppType().equalsIgnoreCase("Branded")) {
            Bitmap bitmap = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", this);
            if (bitmap != null) {
                Drawable d = new BitmapDrawable(getResources(), bitmap);
                getSupportActionBar().setLogo(d);
            }
        }

        // handleDoInitDetails raises the reset flag. The next BaseActivity created clears the
        // Facebook fields in the user row and then lowers the flag, so this cleanup runs once per
        // reset.
        if (((WeeksApp) WeeksApp.getContext()).isAppReset()) {
            final ContentValues values = new ContentValues();
            values.put("user_has_fb", false);
            values.putNull("user_fb_pic_etag");
            values.putNull("user_fb_pic_path");
            getContentResolver().update(Contract.User.CONTENT_URI, values, null, null);

            ((WeeksApp) WeeksApp.getContext()).setAppReset(false);
        }
    }

    public String getCurrentFragmentKey() {
        return mCurrentFragmentKey;
    }

    protected boolean isBackstackInserted() {
        return mBackstackInserted;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only when nothing is loaded yet; later starts keep whatever fragment is showing.
        if (mCurrentFragmentKey == null) {
            changeCurrentFragment(getInitialFragmentKey(), false);
        }
    }

    //region change current fragment
    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed, so back-stack changes made while paused do not update the
        // key.
        getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChanged);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getSupportFragmentManager().removeOnBackStackChangedListener(onBackStackChanged);
    }

    private FragmentManager.OnBackStackChangedListener onBackStackChanged = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Reads the tag, which is the fragment key, of whatever fragment now occupies the
            // container after a push or pop.
            String newFragmentKey = getSupportFragmentManager().findFragmentById(getContainerId()).getTag();
            fragmentChangedFromBackStack(newFragmentKey);
        }
    };

    protected void fragmentChangedFromBackStack(String newFragment) {
        // If the change came from our own addToBackStack commit, the key and wheel position were
        // already set in changeCurrentFragment. Otherwise, for example after a pop, the visible
        // fragment's tag becomes current.
        if (!mBackstackInserted) {
            WheelHelper.setLastWheelPosition(getBaseContext(), newFragment);
            mCurrentFragmentKey = newFragment;
        }

        mBackstackInserted = false;
    }


    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and because the pop is immediate
     * it has finished when this returns.
     */
    public void clearBackStack() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void changeCurrentFragment(String newFragmentKey, boolean addToBackstack) {

        try {
            // The listed keys always load a fresh fragment; any other key loads only when it
            // differs from the current one. For example, asking for "chat" while "chat" shows
            // builds a new instance, but repeating any unlisted key does nothing.
            if (newFragmentKey.equals("video") ||
                    newFragmentKey.equals("consult") ||
                    newFragmentKey.equals("class_info") ||
                    newFragmentKey.equals("class_in_edu_content") ||
                    newFragmentKey.equals("chat") ||
                    newFragmentKey.equals("myweek_article") ||
                    !newFragmentKey.equals(mCurrentFragmentKey)) {

                // The wheel position is saved before the transaction is built.
                WheelHelper.setLastWheelPosition(getBaseContext(), newFragmentKey);

                FragmentManager fm = getSupportFragmentManager();

                FragmentTransaction trans = fm.beginTransaction();
                // The four animations are enter, exit, pop enter and pop exit, so going back
                // slides the same way.
                trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                // Instantiated by reflection from the subclass map. A key missing from the map
                // throws here, and the catch below leaves both the screen and the key unchanged.
                Fragment newFrag = getFragmentKeyMapping().get(newFragmentKey).newInstance();

                // Find the old fragment and remove it from the transaction
                Fragment currentFrag = fm.findFragmentByTag(mCurrentFragmentKey);
                // newFrag is a fresh instance, so this check never keeps the old fragment; the old
                // one is found and removed by the stored key.
                if (currentFrag != null && !currentFrag.equals(newFrag)) {
                    trans.remove(currentFrag);
                }

                // Added rather than replaced, and tagged with its key so later tag lookups and the
                // back-stack callback can find it.
                trans.add(getContainerId(), newFrag, newFragmentKey);

                if (addToBackstack) {
                    // Set before commit so fragmentChangedFromBackStack ignores the callback this
                    // commit causes.
                    mBackstackInserted = true;
                    trans.addToBackStack(null);
                }

                // The key is updated now, but commit is asynchronous, so the fragment shows up
                // only after the transaction runs.
                mCurrentFragmentKey = newFragmentKey;
                trans.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region on backpressed
    @Override
    public void onBackPressed() {
        if (mBackPressListener == null || !mBackPressListener.onBackPress()) {
            super.onBackPressed();
        }
    }
    //endregion

    //region on activity result
    public void addActivityResultListener(IActivityResultListener listener) {
        mActivityResultListeners.add(listener);
    }

    public void removeActivityResultListener(IActivityResultListener listener) {
        mActivityResultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is filtered by request code; each listener must check for its own codes.
        for (IActivityResultListener listener : mActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    //region promotion fragment handling
    protected void handlePromotionFragment(final int promoContainer, final String fragment, boolean visible, AdSize adSize) {
        // Hide the promo container until a promotion is loaded
        FrameLayout promoLayout = ((FrameLayout) findViewById(promoContainer));

        // Nothing changes if the container isn't in this layout or the premium object is still
        // null.
        final WeeksApp app = (WeeksApp) getApplication();

        if (promoLayout != null && app.getPremiumObject() != null) {
            // Hidden first; only the loaded-promotion callback can show it again.
            promoLayout.setVisibility(View.GONE);

            // Without ads, or when visible is false, the method returns before the previous
            // promotion fragment is removed.
            if (!app.getPremiumObject().isDisplayAds() || !visible) {
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            final PromotionFragment promoFrag = new PromotionFragment();
            promoFrag.setFragmentKey(fragment);
            promoFrag.setAdSize(adSize);
            promoFrag.setPromotionLoadedHandler(new PromotionFragment.IHandlePromotionLoaded() {
                @Override
                public void handlePromotionLoaded(String promotionalUrl, boolean showAdMob) {
                    // The callback runs later, so the container is looked up again in case the
                    // view has changed.
                    FrameLayout promoLayout = ((FrameLayout) findViewById(promoContainer));
                    if (promoLayout != null) {
                        // Stays hidden only when AdMob is not wanted and there is no promotion
                        // URL; either one makes the container visible.
                        if (!showAdMob && TextUtils.isEmpty(promotionalUrl)) {
                            promoLayout.setVisibility(View.GONE);
                        } else {
                            promoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Remove previous promo
            Fragment prevPromo = fm.findFragmentByTag("promotion");
            // All containers share the one "promotion" tag, so a new promotion replaces the last
            // one wherever it was placed.
            if (prevPromo != null) {
                ft.remove(prevPromo);
            }

            ft.add(promoContainer, promoFrag, "promotion");
            ft.commit();
        }
    }
    //endregion

    //region action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        /* tablets use the tablet menu together with the drawer,
         * other devices use the standard menu
         */
        if (WeeksApp.isTablet()) {
            // Tablets also get a drawer on the root view. Drawer clicks go through the same
            // onActionItemSelected as menu items.
            getSupportMenuInflater().inflate(R.menu.actions_menu_tablet, menu);

            mDrawerAdapter = new DrawerAdapter(this, findViewById(android.R.id.content).getRootView(),
                    new DrawerAdapter.DrawerClickListener() {
                        @Override
                        public void onItemClick(DrawerMenuItems item) {
                            onActionItemSelected(item.getMenuId());
                        }
                    });
        }
        else {
            getSupportMenuInflater().inflate(R.menu.actions_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The five general actions go to onActionItemSelected. mDrawerAdapter is built only on
        // tablets, so menu_list relies on the tablet menu.
        switch (item.getItemId()) {
            case R.id.menu_share:
            case R.id.menu_rate:
            case R.id.menu_contact_us:
            case R.id.menu_terms:
            case R.id.menu_reset_app:
                onActionItemSelected(item.getItemId());
                break;
            case R.id.menu_tutorial:
                startTutorial();
                break;
            case R.id.menu_list:
                mDrawerAdapter.openDrawer();
                break;
        }

        // super is always called, so the return value is whatever super decides.
        return super.onMenuItemSelected(featureId, item);
    }

    protected void onActionItemSelected(int itemId) {
        WeeksApp app = (WeeksApp) WeeksApp.getContext();

        switch (itemId) {
            case R.id.menu_share:
                try {
                    // -1L is the event value passed to the tracker.
                    Track.trackEvent(getBaseContext(), "settings", "share", "", -1L);
                    Track.trackMixPanelEvent(getBaseContext(), "menu-share", null);

                    Intent shareIntent = ((WeeksApp) getApplication()).shareAppIntent(getResources());

                    WeeksApp aWeeksApp = (WeeksApp)getApplication();
                    // For branded apps the share carries the stored logo as a JPEG stream, with
                    // read permission granted to the receiving app.
                    if (aWeeksApp.getAppType().equalsIgnoreCase("Branded")) {

                        Uri uri = Uri.parse(BrandImageUtils.getExtrnImage("brand_logo_image.png", this));
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivity(shareIntent);
                }
                catch (Exception e) {
                    // A failure anywhere in building or starting the share is printed and the menu
                    // action ends.
                    e.printStackTrace();
                }
                break;

            case R.id.menu_rate:
                Track.trackEvent(getBaseContext(), "settings", "rate-app", "", -1L);
                Track.trackMixPanelEvent(getBaseContext(), "menu-rate", null);

                RateUsDialog.getInstance().show(getSupportFragmentManager(), "rate_app");
                break;

            case R.id.menu_contact_us:
                Track.trackEvent(getBaseContext(), "settings", "contact", "", -1L);
                Track.trackMixPanelEvent(getBaseContext(), "menu-contact-us", null);

                Intent contactIntent = ((WeeksApp) getApplication()).contactUsIntent();
                // Branded apps go to Utils.openFeedbackEmails; the others start the app's contact
                // intent.
                if (app.getAppType().equalsIgnoreCase("Branded")) {
                    Utils.openFeedbackEmails(this);
                }
                else {
                    startActivity(contactIntent);
                }
                break;

            case R.id.menu_terms:
                Track.trackScreen(getBaseContext(), "terms-conditions");
                Track.trackEvent(getBaseContext(), "settings", "select-terms", "", -1L);
                Track.trackMixPanelEvent(getBaseContext(), "menu-terms", null);

                // Phones open the terms in their own activity; tablets show them in a dialog.
                if (!WeeksApp.isTablet()) {
                    Intent termsIntent = ((WeeksApp) getApplication()).termsAndConditionIntent(this);
                    startActivity(termsIntent);
                }
                else {
                    TermsDialog td = TermsDialog.getInstance();
                    td.show(getSupportFragmentManager(), null);
                }

                break;
            case R.id.menu_reset_app:
                Track.trackScreen(getBaseContext(), "reset-app");
                Track.trackMixPanelEvent(getBaseContext(), "menu-reset", null);

                onResetApp();
        }
    }

    /**
     * Column indexes match the order of PROJECTION.
     */
    private interface ResetQuery {
        String[] PROJECTION = {"AppResetCount", "AppResetAt"};

        int COLUMN_APP_RESET_COUNT = 0;
        int COLUMN_APP_RESET_AT = 1;
    }

    // init details
    protected void onResetApp()
    {
        // Loads the saved count and window start before the check. Example: count 2 with the last
        // window start 3 months ago opens the cannot-reset dialog; count 2 with a start 14 months
        // ago allows a reset.
        retrieveResetCount();
        mYearAgo = Calendar.getInstance(Locale.getDefault());
        mYearAgo.add(Calendar.YEAR, -1);

        // if the app was reset within the last year
        // at least MAX_RESETS_PER_YEAR times
        if (mLastResetInit != null &&
            mLastResetInit.after(mYearAgo) &&
            mResetCounter >= MAX_RESETS_PER_YEAR) {

            // can't reset
            openCannotResetDialog();
        }
        else {
            openInitDetailsDialog();
        }
    }

    // init details
    private void openCannotResetDialog()
    {
        // Does nothing if either reset dialog is already open.
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;

        final String headerTxt = getString(R.string.dialog_init_details_cannot_reset_title);
        final String contentTxt = getString(R.string.dialog_init_details_cannot_reset_info);

        // Both buttons only close the dialog; nothing is reset.
        final StandardDialog dialog = StandardDialog.getInstance(new StandardDialog.IStandardDialogListener() {
            @Override
            public void handleCancel() {
                isDialogOpen = false;
            }
            @Override
            public void handleAccept() {
                isDialogOpen = false;
            }
        }, headerTxt, contentTxt, "");

        dialog.show(getSupportFragmentManager(), "CannotResetDialog");
    }

    // init details
    private void openInitDetailsDialog()
    {
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;

        final String headerTxt = getString(R.string.dialog_init_details_title);
        final String contentTxt = getString(R.string.dialog_init_details_info);

        final StandardDialog dialog = StandardDialog.getInstance(new StandardDialog.IStandardDialogListener() {
            @Override
            public void handleCancel() {
                isDialogOpen = false;
            }

            @Override
            public void handleAccept() {
                // The reset runs first; it starts the country chooser and finishes this activity,
                // then the flag is cleared.
                handleDoInitDetails();
                isDialogOpen = false;
            }
        }, headerTxt, contentTxt, "");

        dialog.show(getSupportFragmentManager(), "InitDetailsDialog");
    }

    // init details
    private void handleDoInitDetails()
    {
        // clearing brand images
        BrandImageUtils.clearBrandImages(this);

        WeeksApp app =  (WeeksApp) getApplication();

        // Brand settings go back to empty, "none" or -1, and setAppReset(true) makes the next
        // BaseActivity's onCreate clear the Facebook fields.
        app.setSharedPreferencesForBrand(-1);
        app.setZipCode("");
        app.setAppType("none");

        app.setBrandPhoneNumber("");
        app.setBrandEmail("");
        app.setBrandDisclaimer("");
        app.setShowInAppClassesInBrandedVer(false);
        app.setBrandName("");
        app.setBrandLogoUrl("");
        app.setBrandFbUrl("");
        app.setAppReset(true);

        app.setBrandSupportedWeeks("");

        // Clears the static caches kept by fragment classes so old content isn't shown after the
        // reset.
        clearStaticContent();

        ContentValues resetFields = new ContentValues();

        resetFields.putNull("user_firstname");
        resetFields.putNull("user_email");
        resetFields.putNull("user_duedate");
        resetFields.putNull("member_end_date");
        resetFields.putNull("member_package");
        resetFields.putNull("member_type");
        resetFields.putNull("DueDateChangeCount");
        resetFields.putNull("lastDueDateChange");
        resetFields.putNull("Country");
        resetFields.putNull("State");
        resetFields.putNull("Language");

        // Inside the one-year window the count goes up by one and AppResetAt keeps the window
        // start. Otherwise a new window starts now with count 1. For example, the first reset
        // stores now and 1, a second within the year stores 2, and a third within the year is
        // refused by onResetApp.
        if (mLastResetInit != null && mLastResetInit.after(mYearAgo)) {
            resetFields.put("AppResetCount", mResetCounter + 1);
        }
        else {
            resetFields.put("AppResetAt", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
            resetFields.put("AppResetCount", 1);
        }

        // With a null selection the update covers every user row and the delete removes every
        // album row.
        getContentResolver().update(Contract.User.CONTENT_URI, resetFields, null, null);
        getContentResolver().delete(Contract.Album.CONTENT_URI, null, null);

        // A fresh ContentValues, so none of the user columns are written to the app table.
        resetFields = new ContentValues();
        resetFields.putNull("logo_uri");
        getContentResolver().update(Contract.App.CONTENT_URI, resetFields, null, null);

        // Clearing shared preferences
        ((WeeksApp) getApplication()).setSharedPrefernces("", "notification_for_week");

        ((WeeksApp) getApplication()).removeCountry();
        ((WeeksApp) getApplication()).clearMembershipFlagInPref();

        Intent intent = new Intent(this, ChooseCountryActivity.class);
        // CLEAR_TOP plus finish() leaves the country chooser in place of this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseActivity.this.finish();

        try {
            // Runs after the new activity has been started; any exception from closing the
            // Facebook session is printed and ignored.
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void clearStaticContent() {
        // All of the clears share one try, so an exception skips the ones after it.
        try {
            WeekInfoBaseFragment.sWeekToArticleMap.clear();
            NearMeInContent.mLocationResponseList.clear();
            VideoBaseFragmentBrand.mVideosMap.clear();
            FaqBaseFragment.sWeekToQuestionsMap.clear();
            EduClassBaseFragment.mEduClassesList.clear();
            EduClassBaseFragment.mClassesList.clear();
            EduClassBaseFragment.mChaptersList.clear();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads only the first user row. A null cursor or no row leaves both fields as they were, and
     * a timestamp of 0 or less leaves mLastResetInit unchanged.
     */
    private void retrieveResetCount() {

        Cursor cursor = getContentResolver().query(
                Contract.User.CONTENT_URI, ResetQuery.PROJECTION, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mResetCounter = cursor.getInt(ResetQuery.COLUMN_APP_RESET_COUNT);
                long lastInit = cursor.getLong(ResetQuery.COLUMN_APP_RESET_AT);
                if (lastInit > 0) {
                    mLastResetInit = Calendar.getInstance(Locale.getDefault());
                    mLastResetInit.setTimeInMillis(lastInit);
                }
            }

            cursor.close();
        }
    }
    //endregion

    //region must be implemented
    protected abstract int getContainerId();

    public abstract void setupActionBar();

    public abstract void setupActionBarTitle(String title);

    public abstract void setupActionBarTitle(int titleId);

    public abstract void openInContent(String url, boolean replaceFragment);

    /**
     * Each class needs a public no-argument constructor, because changeCurrentFragment calls
     * newInstance on it.
     */
    protected abstract Map<String, Class<? extends Fragment>> getFragmentKeyMapping();

    /**
     * Loaded in onStart while no key is set, so the key must be in getFragmentKeyMapping.
     */
    protected abstract String getInitialFragmentKey();
    //endregion

    //region interfaces
    public interface IActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IBackPressListener {
        /**
         * Return true when the press was handled, which stops the default back behaviour.
         */
        boolean onBackPress();
    }
    //endregion
}
