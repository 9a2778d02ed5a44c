/*
 * Fills the welcome header with a greeting, the week and day worked out from the stored due date,
 * and the user's picture. A CursorLoader reads the user row from Contract.User, and onLoadFinished
 * passes the values to showImage and setData. The personalize dialog opens from a tap or from a
 * PerformActionEvent on EventBus. Its onUpdate callback records the new details, then either marks
 * the due date as empty or stores the current week and schedules a week notification. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.PersonalizeDialog;
import com.quaviria.android.events.PerformActionEvent;
import com.quaviria.android.notification.NotificationAlarmManager;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

public class WelcomeFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, PersonalizeDialog.IPersonalizeDialogListener {

    private static final String LOG_TAG = WelcomeFragment.class.getCanonicalName();

    /**
     * Read in onCreateView and used by setData; showImage asks WeeksApp again instead.
     */
    private boolean mIsTablet;
    private ImageView mViewPic;
    private TextView mViewGreet;
    private TextView mViewWeek;
    private RelativeLayout mViewPicContainer;
    /**
     * Set from the due date in onLoadFinished and selectCurrentWeek, and handed to the
     * notification preferences in setNotification.
     */
    private int mWeekForSelection;
    /**
     * True when the stored due date is 0; it changes what setData and onUpdate put in the week
     * line.
     */
    private boolean mDueDateIsEmpty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here lets onEvent receive PerformActionEvent for the whole fragment
        // lifetime, up to the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsTablet = WeeksApp.isTablet();
        // With attachToRoot true, inflate adds the layout to the container and returns the
        // container itself when one is given. The lookups below then search the whole container.
        View rootView = inflater.inflate(R.layout.fragment_welcome_actionbar, container, true);


        mViewGreet = (TextView) rootView.findViewById(R.id.actionbar_welcome_greet);
        mViewWeek = (TextView) rootView.findViewById(R.id.actionbar_welcome_week);
        mViewPicContainer = (RelativeLayout) rootView.findViewById(R.id.actionbar_welcome_pic_container);
        mViewPic = (ImageView) rootView.findViewById(R.id.actionbar_welcome_pic);

        rootView.findViewById(R.id.personelize_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reports back through onUpdate. The click also needs the host to be a
                // PreviewActivity, because the activity is cast to that type to hide its tooltip.
                PersonalizeDialog d = PersonalizeDialog.getInstance(WelcomeFragment.this);
                d.show(getActivity().getSupportFragmentManager(), "personalize_dialog");
                ((PreviewActivity) getActivity()).disappearToolTip();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader uses the activity's loader manager and a fixed id. initLoader reuses an
        // existing loader with that id, so onLoadFinished can get its last result again.
        getActivity().getSupportLoaderManager().initLoader(WelcomeQuery._LOADER_ID, null, this);

    }

    protected void setData(int week, int day, String name) {

        // With no name a generic greeting is used. On tablets the dashed line is shown, and the
        // week line is hidden when the due date is empty.
        if (TextUtils.isEmpty(name)) {
            mViewGreet.setText(getString(R.string.actionbar_welcome_empty, name));
            if (mIsTablet)
                getView().findViewById(R.id.actionbar_welcome_dashed_line).setVisibility(View.VISIBLE);

            if (mDueDateIsEmpty) {
                mViewWeek.setVisibility(View.INVISIBLE);
            } else {
                mViewWeek.setVisibility(View.VISIBLE);
                mViewWeek.setText(getString(R.string.actionbar_welcome_week, week, day));
            }
        } else {
            mViewWeek.setVisibility(View.VISIBLE);
            mViewGreet.setText(getString(R.string.actionbar_welcome_greet, name));
            if (mIsTablet) {
                if (getView() != null) {
                    getView().findViewById(R.id.actionbar_welcome_dashed_line).setVisibility(View.INVISIBLE);
                }
            }

            if (mDueDateIsEmpty) {
                mViewWeek.setText(getString(R.string.actionbar_welcome_week_empty));
            } else {
                mViewWeek.setText(getString(R.string.actionbar_welcome_week, week, day));
            }
        }

    }

    // LOADER //
    private interface WelcomeQuery {
        int _LOADER_ID = 40;

        /**
         * The index constants below must match the order of this projection.
         */
        String[] PROJECTION = {"user_duedate", "user_firstname", "user_fb_pic_path"};
        int USER_DUEDATE = 0;
        int USER_FIRSTNAME = 1;
        int USER_PIC_URI = 2;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection is set, so the cursor holds every user row, and onLoadFinished reads only
        // the first.
        CursorLoader cl = new CursorLoader(getActivity());
        cl.setUri(Contract.User.CONTENT_URI);
        cl.setProjection(WelcomeQuery.PROJECTION);
        return cl;
    }

    private void showImage(String imageName) {
        boolean isTablet = WeeksApp.isTablet();
        // With no picture URL, tablets hide the whole picture container and phones show the
        // default drawable.
        if (imageName == null) {
            if (isTablet)
                mViewPicContainer.setVisibility(View.GONE);
            else
                mViewPic.setImageResource(R.drawable.pic_user_image);
            return;
        }
        // Any exception thrown by the call itself falls back to the same display as a missing URL.
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(imageName, mViewPic, options);
            if (isTablet) {
                mViewPicContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "could not open image " + imageName, e);
            e.printStackTrace();
            if (isTablet)
                mViewPicContainer.setVisibility(View.GONE);
            else
                mViewPic.setImageResource(R.drawable.pic_user_image);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        cursor.moveToFirst();
        long dueDate = cursor.getLong(WelcomeQuery.USER_DUEDATE);
        // The flag is only ever set to true here; onUpdate is what sets it back to false.
        if (dueDate == 0) {
            mDueDateIsEmpty = true;
        }

        String firstName = cursor.getString(WelcomeQuery.USER_FIRSTNAME);
        String imageUrl = cursor.getString(WelcomeQuery.USER_PIC_URI);
        showImage(imageUrl);
        int[] weekDay = DueDateHelper.calculateCurrentDayWeek(dueDate);
        int week = weekDay[0]; // index 0 - week
        int day = weekDay[1]; //index 1 - day
        setData(week, day, firstName);
        // The week used for notifications is worked out separately from the displayed week and
        // day.
        mWeekForSelection = DueDateHelper.currentWeekForSelection(dueDate);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Saves the selected week for notifications with false, then schedules a week notification six
     * hours from now.
     */
    private void setNotification() {
        ((WeeksApp) getActivity().getApplication()).setSharedPreferncesForNotificationWeek(mWeekForSelection, false);
        // six hours
        long repeatInterval = 21600000L;
        // Example: a current time of T gives T + 21,600,000 ms, which is six hours.
        long checkHourFromNow = System.currentTimeMillis() + repeatInterval;
        NotificationAlarmManager.SetWeekNotification(getActivity(), checkHourFromNow);

    }

    @Override
    public void onUpdate(String name, String email, long dueDate, String country, String state, String language) {
        Track.setAppboyUserDetails(WeeksApp.getContext(), name, email, dueDate);
        // Recomputed on every update, so a due date entered now clears an earlier empty state.
        mDueDateIsEmpty = (dueDate == 0);
        if (mDueDateIsEmpty) {
            mViewWeek.setText(getString(R.string.actionbar_welcome_week_empty));
            mViewWeek.setVisibility(View.VISIBLE);
        } else {
            // Order matters here: selectCurrentWeek sets mWeekForSelection, which setNotification
            // then saves.
            selectCurrentWeek(dueDate);
            setNotification();
        }
    }

    private void selectCurrentWeek(long dueDate) {
        int[] weekDay = DueDateHelper.calculateCurrentDayWeek(dueDate);
        int w = weekDay[0];
        // Clamps the week to 1–40, so 43 becomes 40, 0 becomes 1 and 25 stays; negative values
        // pass unchanged.
        if (w > 40)
            w = 40;
        else if (w == 0)
            w = 1;

        Utils.updateWeekInDB(getActivity().getBaseContext(), w);
        mWeekForSelection = w;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops any further events from reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this method, found by its onEvent name, for each PerformActionEvent posted
     * while the fragment is registered.
     */
    public void onEvent(PerformActionEvent event) {
        // Other action types are ignored.
        if (event.getAction() == PerformActionEvent.ActionType.OPEN_PERSONALIZE_DIALOG) {
            PersonalizeDialog d = PersonalizeDialog.getInstance(this);
            // The event may come while the home screen is stopped (posted from another screen),
            // when show() would throw; the dialog then appears once the home screen is back.
            getActivity().getSupportFragmentManager().beginTransaction().add(d, "personalize_dialog").commitAllowingStateLoss();
        }

    }

}
