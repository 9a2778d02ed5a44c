/*
 * Shows the branded education classes and the video class list in two list views inside one
 * scrolling screen, and may embed a further in-app class fragment below them. On creation it
 * registers with EventBus and asks the base class to fetch both lists; the base onEvent handlers
 * then call updateView or updateVideoList to refresh the adapters. Each list view's height is set
 * to the sum of its measured rows, so the list shows every row at full height. Tapping an
 * education class posts it as a sticky event and opens its info screen.
 */
package com.quaviria.android.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassInEduListAdapter;
import com.quaviria.android.adapters.ClassInfoListAdapter;
import com.quaviria.android.adapters.EduClassListAdapter;
import com.quaviria.android.data.EduClassObject;

import de.greenrobot.event.EventBus;

/**
 * Both adapters are built on the base class's static lists.
 */
public class EduClassInContent extends EduClassBaseFragment {
    ListView mEduListView;
    ProgressBar listProgress;
    EduClassListAdapter mAdapter;
    private Location mLocation;
    ListView mClassListView;
    ClassInEduListAdapter mClassesAdapter;
    TextView label;
    TextView no_class_label;
    TextView eduClassLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers before the requests go out so the network events reach this fragment's onEvent
        // handlers.
        EventBus.getDefault().register(this);
        // Each fetch is skipped when its shared list already holds data, and the views are then
        // filled from it in onCreateView.
        getEduClassesList();
        getClassesList();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.educlasses_in_content, container, false);

        eduClassLabel = (TextView) rootView.findViewById(R.id.class_branded);

        // The title is the brand name followed by " CLASSES".
        eduClassLabel.setText(((WeeksApp) WeeksApp.getContext()).getBrandName() + " CLASSES");


        mLocation = ((WeeksApp) (getActivity().getApplication())).getLocation();


        listProgress = (ProgressBar) rootView.findViewById(R.id.edu_progress);
        label = (TextView) rootView.findViewById(R.id.class_more_chapters);
        mEduListView = (ListView) rootView.findViewById(R.id.edu_list_view);
        mClassListView = (ListView) rootView.findViewById(R.id.class_list_view);
        no_class_label = (TextView) rootView.findViewById(R.id.no_class_label);
        mAdapter = new EduClassListAdapter(getActivity(), mEduClassesList, mLocation);
        mClassesAdapter = new ClassInEduListAdapter(getActivity(), mClassesList, this, ClassInEduListAdapter.ClassListMode.CLASS_IN_CONTENT);
         mEduListView.setAdapter(mAdapter);
        mClassListView.setAdapter(mClassesAdapter);
        // Sets each list's height to fit all its rows.
        fixClassListFragmentSize(mAdapter, mEduListView);
        fixClassListFragmentSize(mClassesAdapter, mClassListView);

        // An empty list means the response has not arrived yet, so the spinner shows until
        // updateView hides it.
        if (mEduClassesList.size() <= 0) {
            listProgress.setVisibility(View.VISIBLE);
            eduClassLabel.setVisibility(View.GONE);

        } else {
            eduClassLabel.setVisibility(View.VISIBLE);
            listProgress.setVisibility(View.GONE);
            addInAppClasses();

        }
        if (mClassesList.size() > 0) {
            mClassListView.setVisibility(View.VISIBLE);

        }else {
            mClassListView.setVisibility(View.GONE);

        }

        mEduListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EduClassObject eduClassObject = (EduClassObject) mAdapter.getItem(position);

                // Sticky, so the info screen opened next can receive the tapped class after it
                // subscribes.
                EventBus.getDefault().postSticky(eduClassObject);
                openInContent("edu_class_info", "edu_classes", true);
            }
        });


        return rootView;
    }

    @Override
    protected void updateView() {


        // With no view, onCreateView fills the lists from the static data when it is recreated.
        if (getView() == null) {
            return;
        }
        // The adapter gets the list newly assigned by onEvent, as the handler replaces the static
        // reference instead of filling the old list.
        mAdapter.setEduClassList(mEduClassesList);
        listProgress.setVisibility(View.GONE);
        fixClassListFragmentSize(mAdapter, mEduListView);

        addInAppClasses();

    }

    void addInAppClasses() {
        // When the brand does not show in-app classes and branded classes exist, nothing is
        // embedded; in every other case the in-app list fragment is added.
        if (!((WeeksApp) WeeksApp.getContext()).isShowInAppClassesInBrand() && mEduClassesList.size() > 0) {
            if (mEduClassesList.size() <= 0) {
                no_class_label.setVisibility(View.VISIBLE);

            }

        } else {
            // Embed the in-app classes list below the branded classes
            label.setVisibility(View.VISIBLE);
            ClassInContent classTypeFragment = new ClassInContent();
            Bundle extras = new Bundle();
            // Passes a flag that the embedded ClassInContent reads from its arguments.
            extras.putBoolean("isExpendedList", true);
            classTypeFragment.setArguments(extras);

            // Replace rather than add, so calling this from both onCreateView and updateView
            // leaves one embedded fragment in the container.
            getChildFragmentManager().beginTransaction().replace(R.id.in_app_list_container, classTypeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void updateVideoList() {

        mClassesAdapter.setClassesList(mClassesList);

        // Row count may have changed, so the height is measured again.
        fixClassListFragmentSize(mClassesAdapter, mClassListView);

        if (mClassesList.size() > 0) {
            mClassListView.setVisibility(View.VISIBLE);

        }else {
            mClassListView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters in onDestroy to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }



    /**
     * Measures each row with unspecified size specs, so it takes its natural height, and sums row
     * plus divider heights. For example three rows of 100 px with a 2 px divider give 306 px. An
     * empty adapter gives height 0.
     */
    public void fixClassListFragmentSize(EduClassListAdapter listAdapter,ListView listView) {
        if (listAdapter != null) {
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int height = 0;

            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight() + dividerHeight;
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.setLayoutParams(params);

        }
    }


    /**
     * Same height calculation as the EduClassListAdapter overload, for the video class adapter.
     */
    public void fixClassListFragmentSize(ClassInEduListAdapter listAdapter,ListView listView) {
        if (listAdapter != null) {
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int height = 0;

            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight() + dividerHeight;
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.setLayoutParams(params);

        }
    }

    /**
     * Same height calculation, for a ClassInfoListAdapter.
     */
    public void fixClassListFragmentSize(ClassInfoListAdapter listAdapter,ListView listView) {
        if (listAdapter != null) {
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int height = 0;

            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight() + dividerHeight;
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.setLayoutParams(params);

        }
    }
}
