/*
 * Shows the class catalogue as a grid on tablets or a list on phones, listing only the first
 * chapter of each class. Data arrives through the base class's populateUIFromData; the first such
 * call, and each ParseActionCompleteEvent from ClassesHttp, runs updateAdapterList, which rebuilds
 * mAdapterList on the UI thread, notifies mAdapter and hides the progress bar once classes exist.
 * The same method then opens the class named by a pending sticky ShowClassInfoEvent. When the
 * isExpendedList argument is set, the phone list is sized to the full height of its rows.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassListAdapter;
import com.quaviria.android.adapters.ClassListAdapterNew;
import com.quaviria.android.adapters.ClassViewAdapter;
import com.quaviria.android.data.ClassCategoryObject;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.parse.ClassesHttp;
import com.quaviria.android.events.ParseActionCompleteEvent;
import com.quaviria.android.events.ShowClassInfoEvent;
import com.quaviria.android.interfaces.IClassListItem;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassInContent extends ClassBaseFragment {

    /**
     * Read from the "isExpendedList" argument in onCreate; when true, fixClassListFragmentSize
     * grows the list to show every row instead of scrolling.
     */
    boolean isExpendedList = false;
    protected ClassListAdapter mAdapter;
    protected ClassListAdapterNew mAdapterNew;
    /**
     * Items the adapter displays, rebuilt in place by addFirstChaptersOnly and the header helpers
     * before mAdapter is notified; kept across view recreation because onCreateView only creates
     * it when null.
     */
    protected ArrayList<IClassListItem> mAdapterList;
    ListView listView;
    protected View mView;
    /**
     * False until the first populateUIFromData call; gates the one-time updateAdapterList there
     * and, in onCreateView, whether the progress bar shows.
     */
    private boolean mInit;

    private boolean mIsTablet;

    @Override
    public void onCreate(Bundle savedInstanceState){
        mIsTablet = WeeksApp.isTablet();
        mInit = false;
        EventBus.getDefault().register(this);

        Track.trackScreen(getActivity().getBaseContext(), "classes");
        Track.logAppboyEvent(getActivity().getBaseContext(), "classes");
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "classes", "enter");
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("screen name", Track.getMixPanelScreenName("classes"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);
        super.onCreate(savedInstanceState);

        //check if a flag exists to expand the list view to the full height of its items
        if (getArguments()!=null)
            isExpendedList = getArguments().getBoolean("isExpendedList", false);
        WeeksApp context = (WeeksApp) WeeksApp.getContext();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_class_content, container, false);

        if (mAdapterList == null)
            mAdapterList = new ArrayList<IClassListItem>();

        // The short-circuit matters: on the first view mInit is false, so the still-null mAdapter
        // is not read; on a recreated view it is the previous adapter, and the progress shows only
        // if it had no classes.
        if (!mInit || mAdapter.getClassObjectCount() == 0) {
            mView.findViewById(R.id.classesProgress).setVisibility(View.VISIBLE);
        }

        if (mIsTablet)
        {
            mAdapter = new ClassListAdapter(getActivity(), R.layout.list_item_class_tablet, 0, mAdapterList, getJoinedClassList(), this, ClassViewAdapter.ClassListMode.CLASS_IN_CONTENT, this);
            GridView gridView = (GridView)mView.findViewById(R.id.class_content_grid_view);
            gridView.setAdapter(mAdapter);
        }
        else
        {
            WeeksApp context = (WeeksApp) WeeksApp.getContext();
            mAdapter = new ClassListAdapter(getActivity(), R.layout.list_item_class, R.layout.list_item_class_category, mAdapterList, getJoinedClassList(), this, ClassViewAdapter.ClassListMode.CLASS_IN_CONTENT, this);
            listView = (ListView)mView.findViewById(R.id.class_content_list_view);
            listView.setAdapter(mAdapter);

            //Handle ListView expanded View if isExpendedList flag is true
            fixClassListFragmentSize(mAdapter,listView);

        }

        return mView;
    }

    @Override
    protected void updateView() {
        // The layout is according to the class list. Wait for the class list thread to finish and then update the adapter.
        // The adapter is updated at updateAdapterList
        if(mAdapterNew != null) {
            mAdapterNew.setClassesList(mClassesList);
        }
        // Hides the progress bar unconditionally, whereas updateAdapterList hides it only once the
        // adapter holds classes.
        mView.findViewById(R.id.classesProgress).setVisibility(View.GONE);
    }

    /**
     * With populateDataOnly true, only the base class loads the cursor, so the first-time adapter
     * rebuild in this class's override is skipped.
     */
    public void populateUIFromData(Cursor newData, boolean populateDataOnly)
    {
        if(!populateDataOnly)
            populateUIFromData(newData);
        else
            super.populateUIFromData(newData);
    }

    @Override
    public void populateUIFromData(Cursor newData) {
        super.populateUIFromData(newData);

        if (!mInit)
        {
            mInit = true;
            updateAdapterList();
        }
    }

    public void onEvent(ParseActionCompleteEvent event){
        // Other HTTP actions are ignored; only the classes fetch refreshes the list.
        if (event.getActionClass() == ClassesHttp.class){
            updateAdapterList();
        }
    }

    private void updateAdapterList()
    {
        // This step can run off the UI thread, which is why the adapter list is rebuilt and the
        // adapter is notified through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFirstChaptersOnly();
                mAdapter.notifyDataSetChanged();
                // On tablets listView is null, so this resize does nothing.
                fixClassListFragmentSize(mAdapter,listView);

                //Check if there are items in Adapter.
                //If found, dismiss ProgressBar
                ProgressBar pb = (ProgressBar)getActivity().findViewById(R.id.classesProgress);

                if (mAdapter.getClassObjectCount() > 0 && pb != null)
                {
                    pb.setVisibility(View.GONE);
                }
            }
        });

        // open the class requested by a pending ShowClassInfoEvent
        ShowClassInfoEvent event = EventBus.getDefault().getStickyEvent(ShowClassInfoEvent.class);

        // Checked right after posting the rebuild, whether or not classes are loaded yet; if
        // getClassByName finds no match, the event stays sticky and the next updateAdapterList
        // call tries again.
        if (event != null){
            String className = event.getClassName();

            final ClassObject classObj = getClassByName(className);
            if (classObj != null){
                EventBus.getDefault().removeStickyEvent(event);
                // The handler is bound to the main Looper. The click is posted rather
                // than run inline, so it happens after this method returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onMoreInfoClicked(classObj);
                    }

                });
            }
        }
    }

    /**
     * Fills mAdapterList with each non-category item whose chapter index is 1, walking mItemList
     * from the end, so the result is reversed. Example: [category, A ch1, B ch2, C ch1] gives [C,
     * A]. Every non-category item is cast to ClassObject.
     */
    protected void addFirstChaptersOnly() {

        mAdapterList.clear();

        for (int i = mItemList.size()-1; i >= 0; i--) {
            IClassListItem item = mItemList.get(i);
            if (item.getType() != IClassListItem.ClassListItemType.CATEGORY)
            {
                ClassObject obj = (ClassObject) item;
                if (obj.getChapterIndex() == 1) {
                    mAdapterList.add(item);
                }
            }
        }

    }

    /**
     * Appends every CLASS_FUTURE or CLASS_NOW item to lst in mItemList order; lst is not cleared
     * first.
     */
    protected void addUpcomingObjects(ArrayList<ClassObject> lst) {
        for (IClassListItem item: mItemList) {
            if (item.getType() == IClassListItem.ClassListItemType.CLASS_FUTURE ||
                    item.getType() == IClassListItem.ClassListItemType.CLASS_NOW)
            {
                lst.add((ClassObject)item);
            }
        }
    }


    /**
     * Appends every CLASS_PAST item to lst in mItemList order, without clearing it.
     */
    protected void addArchiveObjects(ArrayList<ClassObject> lst) {

        for (IClassListItem item: mItemList){
            if (item.getType() == IClassListItem.ClassListItemType.CLASS_PAST)
            {
                lst.add((ClassObject)item);
            }
        }

    }

    /**
     * Inserts an UPCOMING header at the top of mAdapterList when lst starts with a future or live
     * item; lst must be non-empty, since its first element is read without a size check.
     */
    protected void addUpcomingCategory(ArrayList<IClassListItem> lst) {

        if (lst.get(0).getType() == IClassListItem.ClassListItemType.CLASS_FUTURE ||
                lst.get(0).getType() == IClassListItem.ClassListItemType.CLASS_NOW)
            mAdapterList.add(0, new ClassCategoryObject(ClassCategoryObject.ClassCategoryTypeEnum.UPCOMING));

    }

    /**
     * Scans lst past leading category and future items and, if the next item is CLASS_NOW, inserts
     * a LIVE header at that index in mAdapterList. Example: [category, future, now, past] stops at
     * 2. The index comes from lst but is used in mAdapterList, so both must line up to that point.
     */
    protected void addLiveOnPosition(ArrayList<IClassListItem> lst) {

        int i = 0;
        while ((i < lst.size())
                && (lst.get(i).getType() == IClassListItem.ClassListItemType.CATEGORY
                || lst.get(i).getType() == IClassListItem.ClassListItemType.CLASS_FUTURE))
        {
            i++;
        }

        if ((i < lst.size()) && lst.get(i).getType() == IClassListItem.ClassListItemType.CLASS_NOW)
            mAdapterList.add(i, new ClassCategoryObject(ClassCategoryObject.ClassCategoryTypeEnum.LIVE));

    }

    /**
     * Same scan, also skipping CLASS_NOW items; the first remaining item gets an ARCHIVE header
     * before it. Example: [category, future, now, past] gives index 3; if every item is skipped,
     * no header is added.
     */
    protected void addArchiveOnPosition(ArrayList<IClassListItem> lst) {

        int i = 0;
        while ((i < lst.size())
                && (lst.get(i).getType() == IClassListItem.ClassListItemType.CATEGORY
                || lst.get(i).getType() == IClassListItem.ClassListItemType.CLASS_FUTURE
                || lst.get(i).getType() == IClassListItem.ClassListItemType.CLASS_NOW))
        {
            i++;
        }

        if (i < lst.size())
            mAdapterList.add(i, new ClassCategoryObject(ClassCategoryObject.ClassCategoryTypeEnum.ARCHIVE));

    }

    @Override
    protected void updateUI() {
        mAdapter.notifyDataSetChanged();
        fixClassListFragmentSize(mAdapter,listView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "classes", "exit");
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("screen name", Track.getMixPanelScreenName("classes"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "exit-screen", props);

    }

    /**
     * Sets the ListView height to the sum of each row's natural height plus one divider per row,
     * so all rows show without scrolling. Example: three 100px rows with a 2px divider give 306px.
     * Does nothing unless both arguments are non-null and isExpendedList is set.
     */
    public void fixClassListFragmentSize(ClassListAdapter listAdapter, ListView listView)
    {
        if(listAdapter != null && listView != null && isExpendedList){
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                // Each row is built fresh without a convertView and measured with measure(0, 0),
                // which means UNSPECIFIED in both dimensions.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight()+dividerHeight;
            }

            ViewGroup.LayoutParams newParams = listView.getLayoutParams();
            newParams.height = totalHeight;
            listView.setLayoutParams(newParams);
        }
    }
}
