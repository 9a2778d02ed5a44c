/*
 * Lists the other chapters of the sticky Chapter's class beneath ClassInfoInEduContent, but only
 * in branded mode with a brand id other than -1; otherwise the inflated view stays empty. In that
 * mode onCreateView builds a ClassInfoListAdapter over mChapterList, fills it once through
 * getFilteredChapters, shows the "more chapters" header only when something is left, and sizes the
 * ListView through the parent. Tapping a chapter replaces the sticky Chapter and opens the Edu
 * class screen, while a ClassObject tap opens the class info screen.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassInfoListAdapter;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ClassListInClassInfoInEduContent extends EduClassInContent {

    ClassInfoListAdapter mInfoListAdapter;
    /**
     * Set to true once the list is filled in onCreateView; sizing is skipped until then.
     */
    private boolean mInitialized;
    private boolean mPopulateDataOccured;
    private View mView;
    /**
     * One permit, recreated with each view, guarding the sizing call.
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
        mInitialized = false;
        mPopulateDataOccured = false;
        mMutex = new Semaphore(1);
        mView = inflater.inflate(R.layout.fragment_class_list, container, false);
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        // The same branded test ClassInfoInEduContent uses in onDestroy to decide whether Chapter
        // is the sticky navigation event.
        if(context.getAppType().equalsIgnoreCase("Branded") && context.getBrandId() != -1){
            mChapterList = new ArrayList<Chapter>();
            mInfoListAdapter = new ClassInfoListAdapter(
                    getActivity(), mChapterList, getJoinedClassList(), this,
                    ClassInfoListAdapter.ClassListMode.CLASS_INFO);
            ListView listView = (ListView) mView.findViewById(R.id.class_content_list_view);
            listView.setAdapter(mInfoListAdapter);
            // Must follow the adapter's creation because getFilteredChapters hands the filtered
            // list to mInfoListAdapter.
            getFilteredChapters();
            if(mChapterList.size() > 0 ){
                mView.findViewById(R.id.class_more_chapters).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.class_more_chapters).setVisibility(View.GONE);
            }
            // The list is filled synchronously, so it can be marked ready and sized at once,
            // without waiting for a data callback.
            mInitialized = true;
            calculateClassListFragmentSize();
        }
        return mView;
    }

    @Override
    public void onMoreInfoClicked(ClassObject classObj) {
        EventBus.getDefault().removeStickyEvent(ClassObject.class);
        EventBus.getDefault().postSticky(classObj);
        openInContent("class_info", "classes", false);
    }

    @Override
    public void onMoreInfoClickedNew(Chapter classObj) {
        EventBus.getDefault().removeStickyEvent(Chapter.class);
        EventBus.getDefault().postSticky(classObj);
        // A chapter opens the Edu class screen, unlike the ClassObject path above, which opens
        // class_info.
        openInContent("class_in_edu_content", "classes", false);
    }

    @Override
    public void populateUIFromData(Cursor newData) {
    }

    @Override
    protected void updateView() {
    }


    /**
     * Repeats the branded test because mInfoListAdapter is only created in that mode; the parent
     * must be a ClassInfoInEduContent.
     */
    private void calculateClassListFragmentSize() {
        try {
            mMutex.acquire();
        } catch (InterruptedException e) {
        }
        if(mInitialized && mView != null) {
            WeeksApp context = (WeeksApp) WeeksApp.getContext();
            if(context.getAppType().equalsIgnoreCase("Branded") && context.getBrandId() != -1)
                ((ClassInfoInEduContent) getParentFragment()).
                        fixClassListFragmentSize(mInfoListAdapter,
                                (ListView)mView.findViewById(R.id.class_content_list_view));
        }
        mMutex.release();
    }

    public void onEvent(ClassObject object) {

    }

    /** Collects the other chapters of the current chapter's class. **/
    void getFilteredChapters() {
        // Current chapter index 2 in class 7, with class 7 holding indexes 1, 2 and 3, leaves
        // chapters 1 and 3 in the list.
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
}
