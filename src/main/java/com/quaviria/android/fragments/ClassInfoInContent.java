/*
 * Shows the detail page of one class chapter: names, an HTML description, image, duration and
 * chapter position, with watch-or-buy, preview and forum buttons. The class is the sticky
 * ClassObject on EventBus, read in onCreateView; it must be posted before the view is created
 * since its fields are read at once, and a later ClassObject post replaces it. A child class-list
 * fragment is added under a fixed tag. updateUI(View) sets button handlers, labels and visibility
 * from the purchase state and reruns on each data load, and the sticky event is removed on destroy
 * unless the activity is only changing configuration.
 */
package com.quaviria.android.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassInfoListAdapter;
import com.quaviria.android.adapters.ClassListAdapter;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.interfaces.IClassListItem;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class ClassInfoInContent extends ClassBaseFragment implements View.OnClickListener {
    private ClassObject mClassObj;

    private Chapter mCurrentChapter;
    private Button mForumButton;
    private Button mWatchButton;
    private Button mPreviewButton;
    private static final String CLASS_LIST_FRAGMENT_TAG = "ClassListFragmentInInformation";
    private boolean mIsTablet;

    @Override
    public void onCreate(Bundle savedInstanceState){
        mIsTablet = WeeksApp.isTablet();

        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_info_content, container, false);

        mForumButton = (Button)view.findViewById(R.id.class_info_forum_btn);
        mWatchButton = (Button)view.findViewById(R.id.class_info_watch_btn);
        mPreviewButton = (Button)view.findViewById(R.id.class_info_preview_btn);

        WeeksApp context = (WeeksApp) WeeksApp.getContext();

        mClassObj = EventBus.getDefault().getStickyEvent(ClassObject.class);


        // Example: display name "My Class" with chapter index 2 becomes "class-desc-my-class-2";
        // only spaces are turned into hyphens.
        String eventName = "class-desc-%s-%s";
        eventName = String.format(eventName, mClassObj.getDisplayName().toLowerCase(Locale.getDefault()).replace(" ", "-"),
                mClassObj.getChapterIndex());

        Track.trackScreen(getActivity().getBaseContext(), eventName);
        Track.logAppboyEvent(getActivity().getBaseContext(), eventName);

        ClassListInClassInfoInContent fragment = new ClassListInClassInfoInContent();

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();

        Fragment f = manager.findFragmentByTag(CLASS_LIST_FRAGMENT_TAG);

        // After recreation the child manager restores the fragment under this tag, so a new one is
        // added only when none is found.
        if(f == null)
        {
            trans.add(R.id.frame_layout, fragment, CLASS_LIST_FRAGMENT_TAG);
            trans.commit();
        }

        String className = mClassObj.getDisplayName().toUpperCase(Locale.getDefault());
        String chapterName = mClassObj.getChapterName().toUpperCase(Locale.getDefault());

        ((TextView)view.findViewById(R.id.class_info_class_name)).setText(className);
        ((TextView)view.findViewById(R.id.class_info_chapter_name)).setText(chapterName);

        WebView wv = (WebView)view.findViewById(R.id.class_info_description);
        // The description is a URI to an HTML file; with no description the WebView is left empty.
        if (mClassObj.getFullDescription() != null)
        {
            String data = Utils.getHtmlContentFromFile(getActivity().getBaseContext(),Uri.parse(mClassObj.getFullDescription()));
            wv.loadDataWithBaseURL("", data, "text/html", "utf-8", null);

        }
        // The preview button starts visible only on tablets; updateUI still hides it once the
        // class is purchased.
        if(mIsTablet){
            mPreviewButton.setVisibility(View.VISIBLE);
        }else {
            mPreviewButton.setVisibility(View.GONE);
        }


        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        wv.setWebViewClient(new WebViewClient());

        // The bitmap may be null, in which case the image view is left unchanged.
        Bitmap bm = Utils.getBitmapFromUrl(getActivity().getBaseContext(), mClassObj.getImageUrl());
        if (mIsTablet)
        {
            VideoThumb vt = (VideoThumb)view.findViewById(R.id.class_info_image);
            if(bm != null)
                vt.setThumb(bm);
            vt.setOnClickListener(this);
        }
        else
        {
            ImageView iv = (ImageView)view.findViewById(R.id.class_info_image);
            iv.requestFocus();

            if(bm != null)
                iv.setImageBitmap(bm);

            ImageView playView = (ImageView)view.findViewById(R.id.class_info_play_image);
            playView.setOnClickListener(this);

            if (didPurchaseClass(mClassObj.getClassId()) && mClassObj.getType() != IClassListItem.ClassListItemType.CLASS_FUTURE && !mIsTablet)
            {
                view.findViewById(R.id.class_info_preview_text).setVisibility(View.GONE);
            }
        }

        ((TextView)view.findViewById(R.id.class_info_length)).setText(getString(R.string.class_duration) + " " + mClassObj.getDuration());

        // Applies the purchase-dependent buttons right away, before any data reload.
        updateUI(view);

        return view;
    }

    @Override
    public void populateUIFromData(Cursor newData) {
        super.populateUIFromData(newData);

        // Data may arrive before the view exists or after it is gone; the refresh runs only while
        // a view is attached.
        if (getView() != null)
        {
            updateUI(getView());
        }
    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void updateUI() {
        updateUI(getView());
    }

    /**
     * Chapter-based variant of updateUI(View) driven by mCurrentChapter, which must be set before
     * this runs; it always hides the forum button and checks purchase using the parent class id
     * turned into text.
     */
    protected void updateUINew(View view) {
        int chapterCount = mCurrentChapter.getChaptersCount();

        String desc = String.format(getString(R.string.class_chapter_position), "" + mCurrentChapter.getNumber(), "" + chapterCount);
        ((TextView)view.findViewById(R.id.class_description)).setText(desc);

        mWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onWatchClickedNew(mCurrentChapter);
            }
        });
        mForumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onForumClickedNew(mCurrentChapter);
            }
        });
        mPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onPreviewClickedNew(mCurrentChapter);
            }
        });
        mForumButton.setVisibility(View.GONE);
        if (didPurchaseClass(mCurrentChapter.getParentClass()+""))
        {
            mWatchButton.setText(getString(R.string.classes_watch));
            mPreviewButton.setVisibility(View.GONE);

            if (view.findViewById(R.id.class_info_preview_text) != null)
                view.findViewById(R.id.class_info_preview_text).setVisibility(View.GONE);
        }
        else {
            mWatchButton.setText(getString(R.string.classes_buy));
        }
    }

    protected void updateUI(View view) {

        // The chapter count is the size of the bundle list for this class's bundle id. Example:
        // chapter index 2 in a bundle of 5 fills the position text with "2" and "5".
        int chapterCount = getClassBundleList(mClassObj.getBundleID()).size();

        String desc = String.format(getString(R.string.class_chapter_position), "" + mClassObj.getChapterIndex(), "" + chapterCount);
        ((TextView)view.findViewById(R.id.class_description)).setText(desc);

        // Handlers are recreated on each call and read mClassObj only when clicked, so a replaced
        // class is used even before the labels refresh.
        mWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onWatchClicked(mClassObj);
            }
        });
        mForumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onForumClicked(mClassObj);
            }
        });
        mPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInfoInContent.this.onPreviewClicked(mClassObj);
            }
        });

        // TextUtils.isEmpty also treats null as empty; the button is only hidden here, never shown
        // again.
        if (TextUtils.isEmpty(mClassObj.getDiscussionURL()))
            mForumButton.setVisibility(View.GONE);

        // Purchased classes get the watch label and lose the preview button and note; others show
        // buy and keep the preview button as set in onCreateView.
        if (didPurchaseClass(mClassObj.getClassId()))
        {
            mWatchButton.setText(getString(R.string.classes_watch));
            mPreviewButton.setVisibility(View.GONE);

            if (view.findViewById(R.id.class_info_preview_text) != null)
                view.findViewById(R.id.class_info_preview_text).setVisibility(View.GONE);
        }
        else {
            mWatchButton.setText(getString(R.string.classes_buy));
        }

    }

    @Override
    public void onClick(View v) {
        WeeksApp context = (WeeksApp) WeeksApp.getContext();

        // Image taps watch only when the class is purchased and not a future class; anything else,
        // including a purchased future class, goes to preview.
        if ((mClassObj.getType() != IClassListItem.ClassListItemType.CLASS_FUTURE) && didPurchaseClass(mClassObj.getClassId()))
            onWatchClicked(mClassObj);
        else
            onPreviewClicked(mClassObj);
    }

    /**
     * Receives ClassObject posts while registered; only the field changes, and the shown views are
     * not refreshed here.
     */
    public void onEvent (ClassObject object)
    {
        mClassObj = object;
    }

    @Override
    public void onDestroy() {
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        // On a configuration change the sticky class is kept so the recreated fragment can read it
        // again in onCreateView.
        if (!getActivity().isChangingConfigurations())
            EventBus.getDefault().removeStickyEvent(ClassObject.class);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets the list height to the sum of each row's unconstrained height plus one divider per row;
     * for example, two 80px rows with a 4px divider give 168px. There is no expand flag here, and
     * listView must be non-null.
     */
    public void fixClassListFragmentSize(ClassListAdapter listAdapter, ListView listView)
    {
        if(listAdapter != null){
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight()+dividerHeight;
            }

            ViewGroup.LayoutParams newParams = listView.getLayoutParams();
            newParams.height = totalHeight;
            listView.setLayoutParams(newParams);
        }
    }

    /**
     * Same height sum, for a ClassInfoListAdapter.
     */
    public void fixClassListFragmentSize(ClassInfoListAdapter listAdapter, ListView listView)
    {
        if(listAdapter != null){
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);

            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getCount(); i++)
            {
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
