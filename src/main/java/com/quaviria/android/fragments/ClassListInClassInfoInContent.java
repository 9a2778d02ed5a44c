/*
 * Lists the other classes in the same bundle as the sticky ClassObject beneath a class info page.
 * onCreateView builds a ClassListAdapter over mAdapterList, and both the first populateUIFromData
 * call and each completed ClassesHttp action run updateAdapterList. updateAdapterList filters the
 * bundle, adds category rows on phones or falls back to first chapters on tablets when nothing is
 * left, notifies the adapter and sizes the ListView through the parent ClassInfoInContent. A
 * single-permit semaphore serializes that sizing, and the click handlers replace a sticky event
 * before opening the class info screen.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassInfoListAdapter;
import com.quaviria.android.adapters.ClassListAdapter;
import com.quaviria.android.adapters.ClassViewAdapter;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.parse.ClassesHttp;
import com.quaviria.android.events.ParseActionCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ClassListInClassInfoInContent extends ClassInContent {

    ClassInfoListAdapter mInfoListAdapter;
    /**
     * Stays false until the first adapter refresh completes; sizing is skipped while it is false.
     */
    private boolean mInitialized;
    /**
     * Makes only the first populateUIFromData after view creation rebuild the list;
     * updateAdapterList clears it again when no view exists yet, so a later call retries.
     */
    private boolean mPopulateDataOccured;
    private View mView;
    /**
     * One permit, recreated with each view, so only one sizing pass runs at a time.
     */
    private Semaphore mMutex;
    private Chapter mCurrentChapter;
    private List<Chapter> mChapterList;
    private boolean mIsTablet;
    private ClassObject mCurrentClassObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsTablet = WeeksApp.isTablet();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset per view, since a recreated view needs a fresh rebuild before it can be sized.
        mInitialized = false;
        mPopulateDataOccured = false;
        mMutex = new Semaphore(1);
        mView = inflater.inflate(R.layout.fragment_class_list, container, false);
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        mAdapterList = new ArrayList<>();
        // Tablet and phone adapters differ only in the chapter row layout.
        if(mIsTablet) {
            mAdapter = new ClassListAdapter(
                    getActivity(),
                    R.layout.list_item_chapter_tablet,
                    R.layout.list_item_class_category,
                    mAdapterList,
                    getJoinedClassList(),
                    this,
                    ClassViewAdapter.ClassListMode.CLASS_INFO,
                    this);
        } else {
            mAdapter = new ClassListAdapter(
                    getActivity(),
                    R.layout.list_item_chapter,
                    R.layout.list_item_class_category,
                    mAdapterList,
                    getJoinedClassList(),
                    this,
                    ClassViewAdapter.ClassListMode.CLASS_INFO,
                    this);
        }
        ListView listView = (ListView) mView.findViewById(R.id.class_content_list_view);
        listView.setAdapter(mAdapter);
        // On a new view mInitialized is false, so this does nothing; the real sizing happens after
        // updateAdapterList notifies the adapter.
        calculateClassListFragmentSize();
        return mView;
    }

    @Override
    public void onMoreInfoClicked(ClassObject classObj) {
        // Replacing the sticky ClassObject before navigating makes the class info screen that
        // opens next read the class just tapped.
        EventBus.getDefault().removeStickyEvent(ClassObject.class);
        EventBus.getDefault().postSticky(classObj);
        openInContent("class_info", "classes", false);
    }

    @Override
    public void onMoreInfoClickedNew(Chapter classObj) {
        // Same hand-off as above, but through the sticky Chapter.
        EventBus.getDefault().removeStickyEvent(Chapter.class);
        EventBus.getDefault().postSticky(classObj);
        openInContent("class_info", "classes", false);
    }

    @Override
    public void populateUIFromData(Cursor newData) {
        // The base class receives the cursor with its flag set to true before the one-time rebuild
        // below.
        super.populateUIFromData(newData, true);
        if(!mPopulateDataOccured) {
            mPopulateDataOccured = true;
            updateAdapterList();
        }
    }

    @Override
    public void onEvent(ParseActionCompleteEvent event){
        // Only completed ClassesHttp actions trigger a rebuild. The event arrives on the service's
        // thread, so the list is rebuilt on the UI thread.
        if( event.getActionClass() == ClassesHttp.class && getActivity() != null)
            getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    updateAdapterList();
                }
            });
    }

    private void updateAdapterList() {
        // Called before onCreateView has inflated a view: the flag is cleared so the next
        // populateUIFromData tries again.
        if( mView == null) {
            mPopulateDataOccured = false;
            return;
        }
        filterItemList();
        // Phones get upcoming and archive category rows only when the bundle still has entries; an
        // empty list on a tablet switches the adapter to first chapters shown as class rows under
        // a "more" header.
        if (mAdapterList.size() > 0) {
            if(!mIsTablet) {
                addUpcomingCategory(mAdapterList);
                addArchiveOnPosition(mAdapterList);
            }
        } else {
            if(mIsTablet){
                addFirstChaptersOnly();
                ((TextView)mView.findViewById(R.id.class_content_list_header)).setText(R.string.classes_category_more);
                mAdapter.setClassListMode(ClassViewAdapter.ClassListMode.CLASS_IN_CONTENT);
                mAdapter.setClassResource(R.layout.list_item_class_tablet);
            }
        }
        // Sets mInitialized before sizing so calculateClassListFragmentSize does its work; phones
        // only are resized, as the tablet list keeps its layout height.
        getActivity().runOnUiThread(new Runnable(){
            public void run(){
                mAdapter.notifyDataSetChanged();
                mInitialized = true;
                if(!mIsTablet)
                    calculateClassListFragmentSize();
            }
        });
    }

    /**
     * Guarded by the semaphore because it runs both from onCreateView and from the UI-thread
     * runnable queued in updateAdapterList.
     */
    private void calculateClassListFragmentSize() {
        try {
            mMutex.acquire();
        } catch (InterruptedException e) {
        }
        // Needs both a finished refresh and an inflated view; the parent is cast to
        // ClassInfoInContent, so this fragment must be hosted there.
        if(mInitialized && mView != null) {
            WeeksApp context = (WeeksApp) WeeksApp.getContext();
            ((ClassInfoInContent) getParentFragment()).
                    fixClassListFragmentSize(mAdapter,
                            (ListView)mView.findViewById(R.id.class_content_list_view));
        }
        mMutex.release();
    }

    public void onEvent(ClassObject object) {

    }

    /** Collects the other chapters of the current chapter's class. **/
    void getFilteredChapters() {
        // Keeps chapters of the current chapter's class except the current one; current chapter
        // index 2 in class 7, with class 7 holding indexes 1, 2 and 3, leaves 1 and 3.
        mCurrentChapter = EventBus.getDefault().getStickyEvent(Chapter.class);
        mChapterList.clear();
        for (int i = 0; i < mChaptersList.size(); i++) {
            Chapter chapter = mChaptersList.get(i);
            if (chapter.getParentClass() == mCurrentChapter.getParentClass() &&
                    chapter.getChapterIndex() != mCurrentChapter.getChapterIndex()) {
                mChapterList.add(chapter);
            }
        }
        mInfoListAdapter.setClassesList(mChapterList);
    }

    private void filterItemList() {
        // A sticky ClassObject must exist here; bundle members are kept unless their chapter index
        // equals the current one, so a bundle of indexes 1, 2 and 3 viewed from 2 lists 1 and 3.
        mCurrentClassObject = EventBus.getDefault().getStickyEvent(ClassObject.class);
        mAdapterList.clear();
        ArrayList<ClassObject> classBundle = getClassBundleList(mCurrentClassObject.getBundleID());
        for(int i =0; i<classBundle.size(); i++) {
            ClassObject co = classBundle.get(i);
            if(co.getChapterIndex() != mCurrentClassObject.getChapterIndex()){
                mAdapterList.add(co);
            }
        }
    }
}
