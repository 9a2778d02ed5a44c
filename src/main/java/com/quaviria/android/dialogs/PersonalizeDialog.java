/*
 * Shows a dialog where the user edits name, email, due date and country, state and language, and
 * can link Facebook or Google+ sign-in; changes are written to the user row of the content
 * provider when the dialog closes. retrieveUserInfo loads the stored values into the views and
 * into fields that later serve as the baseline for change detection. onDismiss always runs
 * onUpdateClicked, so close, save, an outside tap and the location confirmation all go through one
 * save path that builds a single ContentValues. Social sign-in callbacks fill the name, email and
 * picture URL, and also write some columns at once. A location change reloads content and finishes
 * the host activity; otherwise the listener receives the new values.
 */
package com.quaviria.android.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.splunk.mint.Mint;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;
import com.quaviria.android.data.GooglePlusData;
import com.quaviria.android.ui.SetLocationButton;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Dialog for changing the personalized details about a user. Primarily it's the name and due date.
 */
public class PersonalizeDialog extends BaseDialog implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        BaseActivity.IActivityResultListener {

    /**
     * Stored due date meaning no date has been chosen; retrieveUserInfo leaves the due date text
     * blank when it reads this value.
     */
    public static final long DUE_DATE_UNINITIALIZED = 0;
    /**
     * Request code passed to startIntentSenderForResult for Google sign-in resolution;
     * onActivityResult matches on it to resume connecting.
     */
    private static final int RC_SIGN_IN = 2309;

    private EditText mViewName;
    private TextView mViewDueDate;
    private SetLocationButton mViewLocAndLng;
    private EditText mViewEmail;
    private LoginButton mFacebookLoginBtn;
    private SignInButton mGooglePlusSignInButton;

    /**
     * Plain field set only by getInstance, so an instance made by the no-argument constructor has
     * a null listener; onUpdateClicked checks for null before calling it.
     */
    private IPersonalizeDialogListener mListener;

    /**
     * Stays null until a social sign-in supplies a URL, and is set to an empty string on sign-out
     * so updatePictureContentValue then adds nothing.
     */
    private String mProfilePictureUrl = null;
    /**
     * Name as loaded from the provider; updateNameContentValue compares the edited text against it
     * to decide whether the name changed.
     */
    private String mNameDB;
    /**
     * Email as loaded from the provider; it is the change-detection baseline, the fallback when
     * the edited email is invalid, and a label on several analytics events.
     */
    private String mEmailDB;

    /**
     * One callback instance shared by the login button, openActiveSession and openForRead, so
     * every Facebook state change arrives in SessionStatusCallback.call.
     */
    private Session.StatusCallback mFBStatusCallback = new SessionStatusCallback();

    /**
     * Set only by the date picker when it yields a different formatted date; gates whether the due
     * date column is written.
     */
    private boolean mDueDateChanged = false;
    /**
     * Epoch milliseconds; loaded from the provider and replaced by the picker, and passed to
     * analytics and the listener even when unchanged.
     */
    private long mCurrentDueDate;
    /**
     * Set only when the user accepts the location confirmation dialog; gates the location columns
     * and the content reload.
     */
    private boolean mLocationChanged = false;
    /**
     * True when the accepted language is non-empty and differs from the previous one; decides
     * whether reloadContent receives the language or null.
     */
    private boolean mLanguageChanged = false;
    private String mCurrentCountry;
    private String mCurrentState;
    private String mCurrentLanguage;

    /**
     * Long date format used both for display and to compare the picker's result with the text
     * already shown.
     */
    private java.text.DateFormat mDueDateFormat;

    /**
     * Built in onCreate but not connected there; connection starts in onCreateView for an already
     * linked account, or on sign-in.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Records that the user asked to sign in, so onConnectionFailed launches resolution instead of
     * only storing the result.
     */
    private boolean mSignInClicked;
    /**
     * Last failure with a resolution, kept so resolveSignInError can start its resolution intent.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Guards against replacing mConnectionResult while a resolution intent is running; cleared
     * when the result comes back or sending fails.
     */
    private boolean mIntentInProgress;

    public PersonalizeDialog() {
        // No activity is attached yet in the constructor; the application gives the locale.
        mDueDateFormat = DateFormat.getLongDateFormat(WeeksApp.getContext());
        mDueDateFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Creates a new dialog that reports updates to the given listener
     */
    public static PersonalizeDialog getInstance(IPersonalizeDialogListener listener) {
        // The listener is kept in a field rather than in fragment arguments.
        PersonalizeDialog dialog = new PersonalizeDialog();
        dialog.mListener = listener;
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time the dialog fragment is created.
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "open_personalization", null);

        ((BaseActivity)getActivity()).addActivityResultListener(this);

        // The client is registered with this fragment for both success and failure, so connect()
        // results arrive in onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference must be assigned before retrieveUserInfo runs at the end of this
        // method, because it fills these views.
        View v = inflater.inflate(R.layout.dialog_personalize, container, false);
        mViewName = (EditText) v.findViewById(R.id.dialog_personalize_name);
        mViewDueDate = (TextView) v.findViewById(R.id.dialog_personalize_due_date);
        mViewLocAndLng = (SetLocationButton) v.findViewById(R.id.dialog_personalize_loc_and_lng);
        mViewEmail = (EditText) v.findViewById(R.id.dialog_personalize_email);

        mFacebookLoginBtn = (LoginButton) v.findViewById(R.id.dialog_personalize_facebook_login_btn);
        initFBLoginButton();

        v.findViewById(R.id.dialog_personalize_btn_close).setOnClickListener(this);
        v.findViewById(R.id.save_btn).setOnClickListener(this);

        mViewDueDate.setOnClickListener(this);
        // Not focusable, so a tap goes to onClick and opens the picker instead of a keyboard.
        mViewDueDate.setFocusable(false);

        mViewLocAndLng.setOnClickListener(this);
        // Not focusable for the same reason: a tap opens the location and language dialog.
        mViewLocAndLng.setFocusable(false);

        // google sign in button
        mGooglePlusSignInButton = (SignInButton) v.findViewById(R.id.dialog_personalize_google_sign_in_btn);
        mGooglePlusSignInButton.setOnClickListener(this);

        // set the button's text
        if (!GooglePlusData.isConnectedToGooglePlus(getActivity().getBaseContext())) {
            setGooglePlusButtonText(mGooglePlusSignInButton, getString(R.string.settings_google_plus_login_btn));
        } else {
            // After an app reset, the reset flag is cleared first and the account is signed out.
            // The click runs before the stored status is set to false, so onGooglePlusSignIn still
            // sees the account as connected and takes its sign-out branch.
            if (((WeeksApp) WeeksApp.getContext()).isAppReset()) {
                ((WeeksApp) WeeksApp.getContext()).setAppReset(false);
                mGoogleApiClient.disconnect();
                setGooglePlusButtonText(mGooglePlusSignInButton, getString(R.string.settings_google_plus_login_btn));
                mGooglePlusSignInButton.callOnClick();
                GooglePlusData.setGooglePlusConnectionStatus(getActivity(), false);
            } else {
                // Connecting an account already marked as linked reaches onConnected, which skips
                // its work because the stored flag is already true.
                mGoogleApiClient.connect();
                setGooglePlusButtonText(mGooglePlusSignInButton, getString(R.string.settings_google_plus_logout_btn));
            }
        }

        // version no.
        ((WeeksApp)getActivity().getApplication()).getVersionCode();
        String versionName = ((WeeksApp)getActivity().getApplication()).getVersionName();
        TextView viewVersion = (TextView) v.findViewById(R.id.dialog_personalize_version);
        // Builds the label from the localized prefix and the app version name.
        viewVersion.setText(getString(R.string.version_name) + " " + versionName);

        // Fills the views just inflated above, so the loaded values are visible when the dialog
        // first appears.
        retrieveUserInfo();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // An outside tap closes the dialog, and through onDismiss this still saves the edits.
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onResume() {
        // make sure focus isn't on the name edit text as we don't want the keyboard to open if the user did not select
        // anything
        mViewName.clearFocus();
        if (getView() != null) {
            getView().requestFocus();
            // Moves focus to the root view and hides the keyboard using the view's window token.
            Utils.hideKeyboard(getActivity().getBaseContext(), getView().getWindowToken());
        }
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // update details
        onUpdateClicked();
        ((BaseActivity)getActivity()).removeActivityResultListener(this);
        // The listener is removed here to match the registration in onCreate; after this, sign-in
        // results are no longer forwarded to this fragment.
        super.onDismiss(dialog);
    }

    /**
     * Reads the single user row, taking the first row if there are several. Each getter uses a
     * PersonalizeQuery index that must match the column's position in PROJECTION. When the cursor
     * is null or empty, the fields keep their defaults, so mCurrentDueDate stays 0 and the
     * location text is not refreshed.
     */
    private void retrieveUserInfo() {
        Cursor c = getActivity().getContentResolver().query(Contract.User.CONTENT_URI, PersonalizeQuery.PROJECTION, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                // name
                mNameDB = c.getString(PersonalizeQuery.USER_FIRSTNAME);
                if (mViewName != null && !TextUtils.isEmpty(mNameDB)) {
                    mViewName.setText(mNameDB);
                }

                // email
                mEmailDB = c.getString(PersonalizeQuery.USER_EMAIL);
                if (mViewEmail != null && !TextUtils.isEmpty(mEmailDB)) {
                    mViewEmail.setText(mEmailDB);
                }

                // due date
                mCurrentDueDate = c.getLong(PersonalizeQuery.USER_DUEDATE);
                // A due date of 0 leaves the text empty rather than showing the epoch date.
                if (mViewDueDate != null && mCurrentDueDate != DUE_DATE_UNINITIALIZED) {
                    mViewDueDate.setText(mDueDateFormat.format(new Date(mCurrentDueDate)));
                }

                // country, state and language
                mCurrentCountry = c.getString(PersonalizeQuery.USER_COUNTRY);
                mCurrentState = c.getString(PersonalizeQuery.USER_STATE);
                mCurrentLanguage = c.getString(PersonalizeQuery.USER_LANGUAGE);
                // Refreshes the location label from the three fields just read, including an empty
                // label when the country is empty.
                updateLocationText();
            }
            c.close();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dialog_personalize_btn_close:
            // Close and save act the same: each dismisses only when the email passes validation,
            // and the save itself happens in onDismiss.
            case R.id.save_btn:
                if (checkEmailValidation()) {
                    dismiss();
                }
                break;
            case R.id.dialog_personalize_due_date:
                onDueDateClicked();
                break;
            case R.id.dialog_personalize_loc_and_lng:
                onSetLocAndLngClicked();
                break;
            case R.id.dialog_personalize_google_sign_in_btn:
                onGooglePlusSignIn();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles Google+ sign-in based on the stored flag. When linked, it clears the default account
     * and revokes access, and the callback clears the picture in the provider and resets the flag
     * and label. Otherwise, unless a connection attempt is already running, it marks the click and
     * starts resolution, which either connects or launches the account chooser.
     */
    private void onGooglePlusSignIn() {
        Track.trackEvent(getActivity().getBaseContext(), "personalize", "google-login", mEmailDB, -1L);
        if (GooglePlusData.isConnectedToGooglePlus(getActivity().getBaseContext())) {
            // logout
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

                @Override
                public void onResult(Status status) {
                    Track.trackMixPanelEvent(getActivity().getBaseContext(), "presonalize-google-logout", null);
                    // An empty URL makes updatePictureContentValue skip the picture on the next
                    // save, so the cleared column is not restored.
                    mProfilePictureUrl = "";
                    ContentValues cv = new ContentValues();
                    cv.putNull("user_fb_pic_path");
                    // Written at once rather than through the save path, so the picture is cleared
                    // even if nothing else changes.
                    getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
                    GooglePlusData.setGooglePlusConnectionStatus(getActivity().getBaseContext(), false);
                    setGooglePlusButtonText(mGooglePlusSignInButton, getString(R.string.settings_google_plus_login_btn));
                }
            });
        } else if (!mGoogleApiClient.isConnecting()) {
            // login
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    /** Set the style of the SignInButton */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {

        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(15.0f);
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * With a resolvable result, it launches the resolution intent through the activity; the result
     * comes back as RC_SIGN_IN through the activity-result listener. With no result yet, connect()
     * is called, and a failure then loops back through onConnectionFailed, which calls here again
     * while mSignInClicked is true. A stored result that has no resolution leads to nothing.
     */
    private void resolveSignInError() {
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                // Uses the activity, not the fragment, so the result reaches BaseActivity and is
                // forwarded to onActivityResult here.
                getActivity().startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else if (mConnectionResult == null) {
            // no connection yet? maybe we haven't called to onConnectionFailed(), so call connect()
            mIntentInProgress = false;
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure with no resolution shows the Play services error dialog and leaves
        // mConnectionResult unchanged.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
            return;
        }

        // While a resolution intent is running, later failures are ignored so the pending flow is
        // not restarted.
        if (!mIntentInProgress) {
            mConnectionResult = result;

            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension, whatever the cause code.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // check if google plus is already connected for this app
        if (!GooglePlusData.isConnectedToGooglePlus(getActivity().getBaseContext())) {
            GooglePlusData.setGooglePlusConnectionStatus(getActivity().getBaseContext(), true);
            Track.trackMixPanelEvent(getActivity().getBaseContext(), "presonalize-google-login", null);
            HashMap<String, Object> props = new HashMap<>();
            props.put("user type", "google");
            Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Registration complete", props, false);
            Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);

            setGooglePlusButtonText(mGooglePlusSignInButton, getString(R.string.settings_google_plus_logout_btn));
            mSignInClicked = false;

            // fetch data from Google API
            Person p = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            // Name fallback order: nickname, then given name when a structured name exists, then
            // display name. For example, with no nickname and a given name present, the given name
            // is used.
            String name = p.getNickname();
            if (TextUtils.isEmpty(name) && null != p.getName()) {
                name = p.getName().getGivenName();
            }
            if (TextUtils.isEmpty(name)) {
                name = p.getDisplayName();
            }
            String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

            // The fields are overwritten only with non-empty values; the edits are saved when the
            // dialog is dismissed.
            if (!TextUtils.isEmpty(email)) {
                mViewEmail.setText(email);
            }
            if (!TextUtils.isEmpty(name)) {
                mViewName.setText(name);
            }

            // The picture URL is kept in memory only and is written by updatePictureContentValue
            // on the next save.
            if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).hasImage()) {
                mProfilePictureUrl = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getImage().getUrl();
            }
        }
    }

    /**
     * An empty email counts as valid; a non-empty one must pass Utils.isValidEmailAddress, and a
     * failure shows a toast at the top of the screen. Any exception while reading the field also
     * returns false.
     */
    private boolean checkEmailValidation() {
        boolean ans = true;
        try {
            String email = mViewEmail.getText().toString();
            if (!TextUtils.isEmpty(email) && !Utils.isValidEmailAddress(email)) {
                // email address it not null nor empty, and it is not valid. warn user.
                Toast toast = Toast.makeText(getActivity(), R.string.dialog_email_request_not_valid, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                ans = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ans = false;
        }
        return ans;
    }

    /**
     * Collects changed values into one ContentValues and writes it only when it is non-empty. Name
     * and email are added only when they differ from the loaded values, the picture whenever a URL
     * is held, and the due date and location only when their changed flags are set. A location
     * write reloads content and finishes the activity; any other write syncs and notifies the
     * listener. Exceptions are printed and not rethrown, so dismissal still completes.
     */
    private void onUpdateClicked() {
        if (getActivity() != null) {
            try {
                Track.trackEvent(getActivity().getBaseContext(), "personalize", "update", mEmailDB, -1L);
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "personalize-update", null);
                ContentValues cv = new ContentValues();

                String newName = mViewName.getText().toString();
                updateNameContentValue(cv, newName);

                String newEmail = mViewEmail.getText().toString();
                // Validation runs again here because onDismiss can be reached without the onClick
                // check, for example by an outside tap; an invalid entry falls back to the loaded
                // email.
                if (!checkEmailValidation()) {
                    // email address is not valid, use already set email address
                    newEmail = mEmailDB;
                }
                updateEmailContentValue(cv, newEmail);

                // The registration event is sent whenever both name and email are non-empty, even
                // if neither changed.
                if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newEmail)) {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("user type", "manual");
                    Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Registration complete", props, true);
                    Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);
                }

                updatePictureContentValue(cv, mProfilePictureUrl);

                updateDueDateContentValue(cv, mDueDateChanged, mCurrentDueDate);

                boolean reloadContent = updateLocationContentValues(cv, mLocationChanged, mCurrentCountry,
                        mCurrentState, mCurrentLanguage);

                // save changes ONLY if any real changes were made
                if (cv.size() > 0) {
                    // Passes the current due date even when only other columns changed.
                    Track.setAppboyUserDetails(getActivity().getBaseContext(), newName, newEmail, mCurrentDueDate);

                    getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);

                    // A location write restarts the content: the service is stopped, the reload
                    // intent is started with the new country and the language only when it
                    // changed, and this activity finishes, so the listener is not called.
                    if (reloadContent) {
                        ((WeeksApp) getActivity().getApplication()).stopParseService();
                        Intent intent = ((WeeksApp) getActivity().getApplication()).reloadContent(getActivity(), mCurrentCountry, mLanguageChanged ? mCurrentLanguage : null);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        ((WeeksApp) getActivity().getApplication()).syncParse();
                        if (mListener != null) {
                            mListener.onUpdate(newName, newEmail, mCurrentDueDate, mCurrentCountry, mCurrentState, mCurrentLanguage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without an activity nothing can be saved, so the event is only logged.
            Mint.logEvent("Personalization update activity is null");
        }
    }

    /**
     * Adds country, state and language, plus the theme found for the country when one exists, only
     * when the change flag is set and the country is non-empty. Returns true exactly when these
     * columns were added, which tells onUpdateClicked to reload content.
     */
    private boolean updateLocationContentValues(ContentValues cv, boolean locationChanged, String currentCountry, String currentState, String currentLanguage) {
        boolean reloadContent = false;

        if (locationChanged && !TextUtils.isEmpty(currentCountry)) {

            // track country change event only if location was changed
            Track.trackEvent(getActivity().getBaseContext(), "personalize", "change-country", currentCountry, -1L);

            // mixpanel country change, should be added to super and person properties
            HashMap<String, Object> props = new HashMap<>();
            props.put("user country", currentCountry);
            Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Country Change", props, false);
            Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);

            cv.put("Country", currentCountry);
            cv.put("State", currentState);
            cv.put("Language", currentLanguage);
            String theme = DBHelper.getThemeId(getActivity().getContentResolver(), currentCountry);
            if (theme != null) {
                cv.put("theme", theme);
            }
            reloadContent = true;
        }
        return reloadContent;
    }

    /**
     * Writes the due date and sends its analytics only when the picker marked a change.
     */
    private void updateDueDateContentValue(ContentValues cv, boolean dueDateChanged, long currentDueDate) {
        if (dueDateChanged) {
            // track due date event only if due date was changed
            Track.trackEvent(getActivity().getBaseContext(), "personalize", "change-date", "" + currentDueDate, -1L);

            // mixpanel due date change, should be added to super and person properties
            HashMap<String, Object> props = new HashMap<>();
            props.put("due date", currentDueDate);
            Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Due date Change", props, false);
            Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);
            cv.put("user_duedate", Long.valueOf(currentDueDate));
        }
    }

    /**
     * Adds the picture path only for a non-empty URL; null or an empty string leaves the stored
     * column unchanged by this save.
     */
    private void updatePictureContentValue(ContentValues cv, String profilePictureUrl) {
        if (!TextUtils.isEmpty(profilePictureUrl)) {
            cv.put("user_fb_pic_path", profilePictureUrl);
        }
    }

    /**
     * Same change rule as for the name: a cleared email when one was stored, or a non-empty email
     * that differs. Unlike the name, the email is stored without trimming.
     */
    private void updateEmailContentValue(ContentValues cv, String newEmail) {
        if ((TextUtils.isEmpty(newEmail) && !TextUtils.isEmpty(mEmailDB)) ||
                (!TextUtils.isEmpty(newEmail) && !newEmail.equals(mEmailDB))) {

            if (TextUtils.isEmpty(newEmail)) {
                cv.put("user_email", "");
            } else {
                cv.put("user_email", newEmail);
            }

            // track email change event only if email was changed
            Track.trackEvent(getActivity().getBaseContext(), "personalize", "change-email", newEmail, -1L);

            // mixpanel email change, should be added to super and person properties
            HashMap<String, Object> props = new HashMap<>();
            props.put("user email", newEmail);
            // The pregnancy week is computed from the due date held in the dialog, which may
            // itself be a new, unsaved choice.
            props.put("user pregnancy week", DueDateHelper.currentWeekForSelection(mCurrentDueDate));
            Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);
            // The presentation week is added after the person properties were sent, so the
            // email-change event carries three properties.
            props.put("user presentation week", DueDateHelper.currentWeekForSelection(getActivity().getBaseContext()));
            Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Email Change", props, false);
        }
    }

    /**
     * Adds the name when it was cleared while a stored name exists, or when it is non-empty and
     * differs. For example, stored "Ana" and typed "Ana " differ, so "Ana" is stored trimmed;
     * typed "Ana" adds nothing; stored null and typed "" adds nothing.
     */
    private void updateNameContentValue(ContentValues cv, String newName) {
        if ((TextUtils.isEmpty(newName) && !TextUtils.isEmpty(mNameDB)) ||
                (!TextUtils.isEmpty(newName) && !newName.equals(mNameDB))) {

            if (TextUtils.isEmpty(newName)) {
                cv.put("user_firstname", "");
            } else {
                cv.put("user_firstname", newName.trim());
            }

            // track name change event only if name was changed
            Track.trackEvent(getActivity().getBaseContext(), "personalize", "change-name", newName, -1L);

            // mixpanel name change, should be added to super and person properties
            HashMap<String, Object> props = new HashMap<>();
            props.put("user name", newName);
            Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Name Change", props, false);
            Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);
        }
    }

    private void onDueDateClicked() {
        // Clears any error shown on the field before the picker opens.
        mViewDueDate.setError(null);
        openDueDatePicker();
    }

    /**
     * Opens the picker on the current due date, or on the latest allowed date when none is set,
     * limited to the range from minDueDate to maxDueDate.
     */
    private void openDueDatePicker() {
        Calendar dialogOpenDate = Calendar.getInstance(TimeZone.getDefault());
        if (mCurrentDueDate > 0) {
            dialogOpenDate.setTimeInMillis(mCurrentDueDate);
        } else {
            dialogOpenDate.setTimeInMillis(DueDateHelper.maxDueDate());
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar starts at the current moment and only year, month and day are
                // replaced, so the stored milliseconds keep the current time of day.
                Calendar dialogResultDate = Calendar.getInstance(TimeZone.getDefault());
                dialogResultDate.set(year, monthOfYear, dayOfMonth);
                String newDate = mDueDateFormat.format(dialogResultDate.getTime());
                // The change is detected by comparing formatted text, so choosing the date already
                // shown sets no flag and leaves mCurrentDueDate unchanged.
                if (!newDate.equals(mViewDueDate.getText().toString())) {
                    mViewDueDate.setText(newDate);
                    mCurrentDueDate = dialogResultDate.getTimeInMillis();
                    mDueDateChanged = true;
                }
            }
        };

        LimitedRangeDatePickerDialog pickerDialog = new LimitedRangeDatePickerDialog(getActivity(),
                listener,
                dialogOpenDate.get(Calendar.YEAR),
                dialogOpenDate.get(Calendar.MONTH),
                dialogOpenDate.get(Calendar.DAY_OF_MONTH),
                DueDateHelper.minDueDate(),
                DueDateHelper.maxDueDate());
        pickerDialog.show();
    }

    /**
     * Opens the location and language dialog as a child fragment. A reported change first asks for
     * confirmation in a dialog on the activity's fragment manager; only acceptance copies the new
     * values into the fields and dismisses this dialog, and that dismissal saves and reloads
     * content. Cancelling either dialog keeps the previous values.
     */
    private void onSetLocAndLngClicked() {
        SetLocationAndLngDialog.ISetLocationAndLngDialogListener listener =
                new SetLocationAndLngDialog.ISetLocationAndLngDialogListener() {

                    @Override
                    public void onSet(final boolean changed, final String country, final String state, final String language) {
                        // open onLocationAndLng dialog
                        if (changed) {
                            DialogFragment onChangeDialog = StandardDialog.getInstance(new StandardDialog.IStandardDialogListener() {
                                @Override
                                public void handleCancel() {
                                    // do nothing
                                }

                                @Override
                                public void handleAccept() {
                                    // An empty language leaves mLanguageChanged as it was; for
                                    // example, accepting "en" when the current language is "en"
                                    // sets it to false, and accepting it when the current language
                                    // is null sets it to true.
                                    if (!TextUtils.isEmpty(language)) {
                                        mLanguageChanged = mCurrentLanguage == null || !mCurrentLanguage.equals(language);
                                    }
                                    mLocationChanged = changed;
                                    mCurrentCountry = country;
                                    mCurrentState = state;
                                    mCurrentLanguage = language;
                                    updateLocationText();
                                    // Dismissing here runs onDismiss, so the new location is saved
                                    // and content reloads at once.
                                    dismiss();
                                }
                            },
                                    "",
                                    getString(R.string.settings_update_location_dialog_text),
                                    ""
                            );
                            onChangeDialog.show(getActivity().getSupportFragmentManager(), "locationUpdatedDialog");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // do nothing...
                    }
                };
        DialogFragment dialog = SetLocationAndLngDialog.getInstance(listener, mCurrentCountry, mCurrentState, mCurrentLanguage);
        dialog.show(getChildFragmentManager(), "setLocationAndLanguage");
    }

    /**
     * Builds "country, state, language", omitting the state when empty; for example country "US",
     * empty state and language "en" gives "US, en". An empty country clears the label.
     */
    private void updateLocationText() {
        if (TextUtils.isEmpty(mCurrentCountry)) {
            mViewLocAndLng.setText("");
        } else {
            String text = mCurrentCountry + ", ";
            if (!TextUtils.isEmpty(mCurrentState)) {
                text += mCurrentState + ", ";
            }
            text += mCurrentLanguage;
            mViewLocAndLng.setText(text);
        }
    }

    /**
     * Locks the name field while a Facebook session is open and unlocks it otherwise.
     */
    private void updateNameFieldState() {
        if (isFacebookConnected()) {
            mViewName.setEnabled(false);
            mViewName.setFocusable(false);
        } else {
            mViewName.setEnabled(true);
            mViewName.setFocusable(true);
        }
    }

    /**
     * Configures the login button to request email, to report to this fragment, and to send state
     * changes to the shared callback, with its own click handler. It then reuses the active
     * session or builds one with the app id, and opens it from a cached token when one was loaded.
     */
    private void initFBLoginButton() {
        mFacebookLoginBtn.setReadPermissions(Arrays.asList("email"));
        mFacebookLoginBtn.setFragment(this);
        mFacebookLoginBtn.setSessionStatusCallback(mFBStatusCallback);
        // The automatic tool tip fetches the app's settings from Facebook when the button is drawn.
        mFacebookLoginBtn.setToolTipMode(LoginButton.ToolTipMode.NEVER_DISPLAY);

        mFacebookLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookButtonClicked();
            }
        });

        Session existingSession = Session.getActiveSession();
        if (existingSession == null) {
            String fbAppId = getString(R.string.fbid);
            existingSession = new Session.Builder(getActivity().getBaseContext()).setApplicationId(fbAppId).build();
        }
        if (existingSession.getState() == SessionState.CREATED_TOKEN_LOADED) {
            existingSession.openForRead(null);
        }
    }

    /**
     * Connected means an active session exists and is open.
     */
    private boolean isFacebookConnected() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }


    /**
     * Three branches by session state: a closed session is replaced by a new active session with
     * the login UI allowed, an open one is closed and its token cleared (the callback then records
     * the sign-out), and any other state opens for read with profile and email permissions.
     */
    private void onFacebookButtonClicked() {
        Session session = Session.getActiveSession();
        if (session.isClosed()) {
            Session.openActiveSession(getActivity(), this, true, mFBStatusCallback);
        } else if (session.isOpened()) {
            // Log out from Facebook
            session.closeAndClearTokenInformation();
        } else {
            // Log in
            session.openForRead(new Session.OpenRequest(this)
                    .setPermissions(Arrays.asList("public_profile", "email"))
                    .setCallback(mFBStatusCallback));
        }
    }

    /**
     * Reached only because this fragment registered with BaseActivity. Facebook results go to the
     * active session; the Google sign-in result ends the running resolution and reconnects.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        } else if (requestCode == RC_SIGN_IN) {
            if (resultCode != Activity.RESULT_OK) {
                // A cancelled or failed sign-in clears the click flag, so the next connection
                // failure is stored without launching the chooser again.
                mSignInClicked = false;
            }

            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Column names and their positions for the user query; each index constant must equal the
     * position of its column in PROJECTION, so reordering one requires updating the other.
     */
    private interface PersonalizeQuery {
        String[] PROJECTION = {
                "user_firstname",
                "user_duedate",
                "DueDateChangeCount",
                "lastDueDateChange",
                "Country",
                "State",
                "Language",
                "user_email"
        };
        int USER_FIRSTNAME = 0;
        int USER_DUEDATE = 1;
        int USER_DUE_DATE_CHANGE_COUNTER = 2;
        int USER_LAST_DUE_DATE_INIT = 3;
        int USER_COUNTRY = 4;
        int USER_STATE = 5;
        int USER_LANGUAGE = 6;
        int USER_EMAIL = 7;
    }

    /**
     * Receives the saved values after a write that did not reload content.
     */
    public interface IPersonalizeDialogListener {
        void onUpdate(String newName, String newEmail, long dueDate, String country,
                      String state, String language);
    }

    /**
     * Handles every Facebook session change: an open session sends analytics and fetches the
     * profile; a closed one sends sign-out analytics and clears the Facebook columns in the
     * provider at once. Other states, such as opening, do nothing.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                Track.trackEvent(getActivity().getBaseContext(), "personalize", "facebook-login", mEmailDB, -1L);
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "presonalize-facebook-login", null);
                HashMap<String, Object> props = new HashMap<>();
                props.put("user type", "facebook");
                Track.trackMixPanelEventAsSuperProperty(getActivity().getBaseContext(), "Registration complete", props, false);
                Track.addMixPanelUserProperty(getActivity().getBaseContext(), props);
                getFacebookData(session);
            } else {
                if (session.isClosed()) {
                    Track.trackEvent(getActivity().getBaseContext(), "personalize", "facebook-logout", mEmailDB, -1L);
                    Track.trackMixPanelEvent(getActivity().getBaseContext(), "presonalize-facebook-logout", null);
                    // An empty URL keeps the next save from writing the picture back after it is
                    // cleared below.
                    mProfilePictureUrl = "";
                    ContentValues cv = new ContentValues();
                    cv.put("user_has_fb", Boolean.valueOf(false));
                    cv.putNull("user_fb_pic_etag");
                    cv.putNull("user_fb_pic_path");
                    getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
                }
            }
        }

        /**
         * Requests the user's profile with the listed fields asynchronously. On success with a
         * user, it fills the name, fills the email only when the response has one, and builds the
         * picture URL from the user id. The Facebook flag and picture path are then written to the
         * provider at once, while the name and email wait for the save on dismiss.
         */
        private void getFacebookData(final Session session) {
            Request meRequest = Request.newMeRequest(session,
                    new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (response.getError() == null) {
                                if (user != null) {
                                    mViewName.setText(user.getFirstName());
                                    if (user.asMap().containsKey("email")) {
                                        mViewEmail.setText(user.asMap().get("email").toString());
                                    }
                                    mProfilePictureUrl = "https://graph.facebook.com/" + user.getId() + "/picture?type=normal&width=100&height=100";

                                    ContentValues cv = new ContentValues();
                                    cv.put("user_has_fb", Boolean.valueOf(true));
                                    cv.put("user_fb_pic_path", mProfilePictureUrl);
                                    getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
                                }
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Names the profile fields to return, including email, which the callback reads from
            // the raw map.
            parameters.putString("fields", "id,first_name,name,link,email");
            meRequest.setParameters(parameters);
            meRequest.executeAsync();
        }
    }
}
