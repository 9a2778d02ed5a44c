/*
 * Shows one membership-related fragment at a time in become_fragmentcontainer. The first fragment
 * is chosen from boolean intent extras, and later ones are swapped in through switchToFragment.
 * closeTerms finishes the activity when it was opened only for terms and still shows them;
 * otherwise it goes back to the membership screen. The action bar gets a custom title, plus the
 * stored brand logo as its icon for branded apps, and the home button finishes the activity.
 */
package com.quaviria.android.activites;

import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.IInAppBillingService;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.fragments.AlreadyMemberFragment;
import com.quaviria.android.fragments.BecomeAMemberFragment;
import com.quaviria.android.fragments.ChoosePlanFragment;
import com.quaviria.android.fragments.MemberPeriodFragment;
import com.quaviria.android.fragments.TermsFragment;
import com.quaviria.android.utils.BrandImageUtils;

import org.json.JSONObject;

/**
 * Hosts the membership screens or the terms screen in become_fragmentcontainer.
 */
public class BecomeActivity extends BillingActivity {

    /**
     * Unbound in onDestroy when it is not null.
     */
    ServiceConnection mServiceConnection;
    IInAppBillingService mService;
    /**
     * The last fragment built by switchToFragment; closeTerms checks its class.
     */
    Fragment mCurrentFragment;
    String mPurchaseEmail;

    JSONObject mPurchasedItem;
    public final static String LOG_TAG = BecomeActivity.class.getCanonicalName();
    public static String TERMS_ONLY = "terms_only", AlREADY_MEMBER_ONLY = "already_member_only", MEMBER_PERIOD = "member_period",
            CHOOSE_PLAN_FRAGMENT = "choose_plan_fragment", BECOME_A_MEMBER_PROFIT = "become_a_member_profit";
    /**
     * mTermsOnly is written by isTermsOnly during onCreate and read by closeTerms.
     */
    boolean mTermsOnly, mAlreadyMemberOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_become);
        setupActionBar();

        // Tablets are locked to one fixed landscape side here, not sensor landscape.
        if (WeeksApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // getExtras is null when the intent carries no extras, so each check guards against null.
        // If several flags are set, the first match in this order wins.
        Bundle extra = getIntent().getExtras();

        // The TERMS_ONLY, already-member, member-period and choose-plan extras open those screens
        // directly. Without any of them the membership screen is shown.
        if (isTermsOnly(extra))
            switchToFragment(TermsFragment.class, false);
        else if (extra != null && extra.getBoolean(AlREADY_MEMBER_ONLY))
            switchToFragment(AlreadyMemberFragment.class, false);
        else if (extra != null && extra.getBoolean(MEMBER_PERIOD))
            switchToFragment(MemberPeriodFragment.class, false);
        else if (extra != null && extra.getBoolean(CHOOSE_PLAN_FRAGMENT))
            switchToFragment(ChoosePlanFragment.class, false);
        else
            switchToFragment(com.quaviria.android.fragments.BecomeAMemberFragment.class, false);

    }

    private boolean isTermsOnly(Bundle b) {
        // Reset before the check, so the field always reflects the latest bundle passed in.
        mTermsOnly = false;
        if (b != null && b.getBoolean(TERMS_ONLY))
            mTermsOnly = true;

        return mTermsOnly;
    }

    public void closeTerms() {

        // Finishes only when the activity was opened for terms and the terms fragment is still the
        // current one.
        if (mTermsOnly && mCurrentFragment != null && mCurrentFragment.getClass() == TermsFragment.class)
            finish();

        else
            switchToFragment(com.quaviria.android.fragments.BecomeAMemberFragment.class, false);
    }

    public void switchToFragment(Class<?> clz, boolean addToBackStack) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (addToBackStack) {
            ft.addToBackStack(null);
        }

        // Any other class leaves mCurrentFragment as it was.
        if (clz == BecomeAMemberFragment.class) {
            // A new instance is made on every call, so switching back to a screen never reuses the
            // old fragment.
            mCurrentFragment = new BecomeAMemberFragment();
        }
        else if (clz == TermsFragment.class) {
            mCurrentFragment = new TermsFragment();
        }
        else if (clz == ChoosePlanFragment.class) {
            mCurrentFragment = new ChoosePlanFragment();
        }
        else if (clz == AlreadyMemberFragment.class) {
            mCurrentFragment = new AlreadyMemberFragment();
        }
        else if (clz == MemberPeriodFragment.class) {
            mCurrentFragment = new MemberPeriodFragment();
        }

        // Null only when no listed class has been requested yet; then nothing is committed.
        if (mCurrentFragment != null) {
            ft.replace(R.id.become_fragmentcontainer, mCurrentFragment);

            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.show(mCurrentFragment);
            ft.commit();
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.become_actionbar_title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The small app logo is the default icon; the branded logo below replaces it when it
        // loads.
        getSupportActionBar().setIcon(R.drawable.ic_logo_small);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WeeksApp app = (WeeksApp) getApplication();
        // If the stored brand image can't be loaded the bitmap is null and the default icon stays.
        if (app.getAppType().equalsIgnoreCase("Branded")) {
            Bitmap bitmap = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", this);
            if (bitmap != null) {
                Drawable d = new BitmapDrawable(getResources(), bitmap);
                getSupportActionBar().setIcon(d);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mServiceConnection != null) {
            // mService is cleared together with the unbind, so nothing keeps using the released
            // connection.
            unbindService(mServiceConnection);
            mService = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        // Home finishes the activity and reports the item as handled; every other item goes to
        // super.
        if (item.getItemId() != android.R.id.home) {
            result = super.onMenuItemSelected(featureId, item);
        }
        else {
            finish();
            result = true;
        }

        return result;
    }


}
