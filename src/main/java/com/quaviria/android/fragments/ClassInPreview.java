/*
 * Shows a short class preview for the home screen: on tablets a list holding at most the first two
 * loaded items, on phones a static image. Both layouts send the all-classes button to onClick,
 * which opens the full class screen in content, and forum clicks open a chat screen for the
 * class's discussion URL.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.adapters.ClassListAdapter;
import com.quaviria.android.adapters.ClassViewAdapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.interfaces.IClassListItem;
import com.quaviria.android.utils.Track;

import java.util.ArrayList;

public class ClassInPreview extends ClassBaseFragment implements View.OnClickListener {
    /**
     * Created only on tablets, which is why populateUIFromData checks mIsTablet and updateUI
     * checks for a null adapter.
     */
    private ArrayList<IClassListItem> mAdapterList;
    private ClassListAdapter mAdapter;
    private View mView;
    /**
     * Reset for each new view; set once two items are shown, which stops further preview rebuilds.
     */
    private boolean mInit;

    private boolean mIsTablet;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mIsTablet = WeeksApp.isTablet();

        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_classes", "navigate", "classes", true);
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_classes-navigate", null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInit = false;
        mView = inflater.inflate(R.layout.fragment_class_preview, container, false);

        if (mIsTablet)
        {
            mView.findViewById(R.id.classesProgress).setVisibility(View.VISIBLE);
            mAdapterList = new ArrayList<IClassListItem>();
            mAdapter = new ClassListAdapter(getActivity(), R.layout.list_item_chapter_tablet, 0, mAdapterList, getJoinedClassList(), this, ClassViewAdapter.ClassListMode.CLASS_IN_PREVIEW, this);
            ListView listView = (ListView)mView.findViewById(R.id.class_preview_list_view);
            listView.setAdapter(mAdapter);

            mView.findViewById(R.id.class_preview_all_classes_btn).setOnClickListener(this);
        }
        else
        {
            ImageView imgView = (ImageView) mView.findViewById(R.id.pre_image);
            WeeksApp app = (WeeksApp) WeeksApp.getContext();

            // Branded builds with a brand id other than -1 use a different preview image.
            if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1){
                imgView.setImageResource(R.drawable.edu_classes_preview);
            }

            mView.findViewById(R.id.class_preview_all_classes_btn).setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public void onForumClicked(ClassObject classObj){
        String fragmentKey = "chat";

        Intent openContentActivity = new Intent(getActivity(), ContentActivity.class);

        Bundle b = new Bundle();
        // The target screen key goes in a Bundle stored under EXTRA_INTENT, and the discussion URL
        // travels as a separate "moot_url" extra.
        b.putString("itemToShow", fragmentKey);
        openContentActivity.putExtra(Intent.EXTRA_INTENT, b);
        openContentActivity.putExtra("moot_url", classObj.getDiscussionURL());
        startActivity(openContentActivity);
    }


    @Override
    public void populateUIFromData(Cursor newData) {
        super.populateUIFromData(newData);

        // With no items the progress stays; with one, it is shown and the progress hidden but
        // mInit stays false, so the next data load rebuilds; with two or more only the first two
        // are kept and rebuilds stop.
        if (mIsTablet && !mInit)
        {
            mAdapterList.clear();
            if (mItemList.size() > 0)
            {
                mAdapterList.add(mItemList.get(0));
                mView.findViewById(R.id.classesProgress).setVisibility(View.GONE);
            }

            if (mItemList.size() > 1)
            {
                mAdapterList.add(mItemList.get(1));
                mInit = true;
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateView() {

    }

    @Override
    protected  void updateUI()
    {
        // mAdapter is null on phones, which have no list.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.class_preview_all_classes_btn:
                Track.trackEventWithWeekNumber(getActivity().getApplicationContext(), "home_classes", "navigate-more", "classes", true);
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_classes-navigate-more", null);

                WeeksApp app = (WeeksApp) WeeksApp.getContext();

                // Branded builds open "edu_classes" instead of "classes"; both pass "preview" as
                // the source.
                if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1)
                    openInContent("edu_classes", "preview", false);
                else
                    openInContent("classes", "preview", false);
                break;
        }
    }
}
