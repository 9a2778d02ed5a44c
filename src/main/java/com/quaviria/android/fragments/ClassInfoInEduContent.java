/*
 * Shows the detail page for the chapter held as the sticky Chapter event: upper-cased class and
 * chapter titles, an HTML description in a WebView, a thumbnail, and watch, buy and preview
 * controls whose labels and visibility depend on whether the chapter's parent class was purchased.
 * onCreateView reads the sticky Chapter, logs a screen event, embeds a
 * ClassListInClassInfoInEduContent child under a fixed tag, and then calls updateUINew to wire the
 * buttons. That child calls back into fixClassListFragmentSize so its ListView is as tall as all
 * its rows. onDestroy clears the navigation sticky event unless the activity is only being
 * recreated, then unregisters from EventBus.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ClassInfoListAdapter;
import com.quaviria.android.adapters.ClassListAdapter;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class ClassInfoInEduContent extends EduClassBaseFragment implements View.OnClickListener {

    /**
     * Lets onCreateView find a child list fragment the child FragmentManager already restored, so
     * a second one is not added on top of it.
     */
    private static final String CLASS_LIST_FRAGMENT_TAG = "ClassListFragmentInInformation";

    private Button mForumButton;
    private Button mWatchButton;
    private Button mPreviewButton;
    private boolean mIsTablet;
    /**
     * Read from the sticky Chapter in onCreateView; every handler below dereferences it, so a
     * Chapter must be posted sticky before this fragment's view is created.
     */
    private Chapter mCurrentChapter;
    /**
     * Holds the last ClassObject delivered through onEvent while registered.
     */
    private ClassObject mClassObj;

    @Override
    protected void updateView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsTablet = WeeksApp.isTablet();
        // Registration here is paired with unregister in onDestroy, and lets onEvent(ClassObject)
        // receive posts.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_class_info_content, container, false);
        mForumButton = (Button) v.findViewById(R.id.class_info_forum_btn);
        mWatchButton = (Button) v.findViewById(R.id.class_info_watch_btn);
        mPreviewButton = (Button) v.findViewById(R.id.class_info_preview_btn);
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        mCurrentChapter = EventBus.getDefault().getStickyEvent(Chapter.class);
        // Lower-cases the class name and turns only spaces into hyphens, then appends the chapter
        // index; class "Intro To Art" at index 2 gives "class-desc-intro-to-art-2".
        String eventName = "class-desc-" + mCurrentChapter.getClassName().toLowerCase(Locale.getDefault()).replace(" ", "-") + "-" + mCurrentChapter.getChapterIndex();
        Track.trackScreen(getActivity().getBaseContext(), eventName);
        Track.logAppboyEvent(getActivity().getBaseContext(), eventName);
        // A new instance is built each time, but it is only added when no fragment carries the
        // tag; after recreation the restored child is kept and this one is dropped.
        ClassListInClassInfoInEduContent fragment = new ClassListInClassInfoInEduContent();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        Fragment listFrag = manager.findFragmentByTag(CLASS_LIST_FRAGMENT_TAG);
        if (listFrag == null) {
            trans.add(R.id.frame_layout, fragment, CLASS_LIST_FRAGMENT_TAG);
            trans.commit();
        }
        final String className = mCurrentChapter.getClassName().toUpperCase(Locale.getDefault());
        final String chapterName = mCurrentChapter.getTitle().toUpperCase(Locale.getDefault());
        ((TextView)v.findViewById(R.id.class_info_class_name)).setText(className);
        ((TextView)v.findViewById(R.id.class_info_chapter_name)).setText(chapterName);
        WebView wv = (WebView) v.findViewById(R.id.class_info_description);
        if(mCurrentChapter.getDescription() != null) {
            Utils.getHtmlContentFromFile(getActivity().getBaseContext(),Uri.parse(mCurrentChapter.getDescription()));
            // The description string itself is loaded as HTML with an empty base URL, so it is
            // expected to hold markup rather than a file path.
            wv.loadDataWithBaseURL("", mCurrentChapter.getDescription(), "text/html", "utf-8", null);
        }
        // This visibility is provisional: updateUINew, run at the end, hides the preview button
        // again when the class is purchased.
        if (mIsTablet) {
            mPreviewButton.setVisibility(View.VISIBLE);
        } else {
            mPreviewButton.setVisibility(View.GONE);
        }
        // With a WebViewClient set, links tapped in the description load inside this WebView
        // instead of being handed to another app.
        wv.setWebViewClient(new WebViewClient());
        // The decoded bitmap is only used in the tablet branch; phones load the same thumbnail URL
        // through ImageLoader instead.
        Bitmap bm = Utils.getBitmapFromUrl(getActivity().getBaseContext(),mCurrentChapter.getVideoThumbnail());
        if (mIsTablet) {
            // The same id is a VideoThumb in the tablet layout and a plain ImageView in the phone
            // layout, so the cast depends on mIsTablet; a tap on it goes to onClick.
            VideoThumb vt = (VideoThumb) v.findViewById(R.id.class_info_image);
            if(bm != null)
                vt.setThumb(bm);
            vt.setOnClickListener(this);
        } else {
            ImageView iv = (ImageView) v.findViewById(R.id.class_info_image);
            iv.requestFocus();
            // Loads the thumbnail asynchronously into the ImageView; on phones the separate play
            // icon, not the image, gets the click listener.
            ImageLoader.getInstance().displayImage(mCurrentChapter.getVideoThumbnail(), iv);
            ImageView playView = (ImageView) v.findViewById(R.id.class_info_play_image);
            playView.setOnClickListener(this);
            // The parent class id is turned into a string by concatenating it with an empty
            // string, the form didPurchaseClass takes; a purchased class hides the preview hint.
            if(didPurchaseClass(mCurrentChapter.getParentClass() + "") && !mIsTablet){
                v.findViewById(R.id.class_info_preview_text).setVisibility(View.GONE);
            }
        }
        ((TextView) v.findViewById(R.id.class_info_length)).setVisibility(View.GONE);
        // Runs last because it overrides the preview button visibility set above and needs the
        // buttons found at the top of this method.
        updateUINew(v);
        return v;
    }

    @Override
    public void populateUIFromData(Cursor newData) {
    }

    @Override
    protected void updateVideoList() {
    }

    protected void updateUINew(View v) {
        // The chapter number and the chapter count are passed as strings into the
        // class_chapter_position format; chapter 3 of 10 fills it with "3" and "10".
        int chapterCount = mCurrentChapter.getChaptersCount();
        String desc = String.format(getString(R.string.class_chapter_position),
                mCurrentChapter.getNumber() + "",
                chapterCount + "");
        ((TextView) v.findViewById(R.id.class_description)).setText(
                desc
        );
        mWatchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWatchClickedNew(mCurrentChapter);
                    }
                }
        );
        mForumButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onForumClickedNew(mCurrentChapter);
                    }
                }
        );
        mPreviewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPreviewClickedNew(mCurrentChapter);
                    }
                }
        );
        // The forum button gets a listener above but is hidden each time this runs.
        mForumButton.setVisibility(View.GONE);
        // Purchased: the watch button reads "watch" and preview controls are hidden; otherwise it
        // reads "buy" and the preview button keeps the visibility set in onCreateView.
        if(didPurchaseClass(mCurrentChapter.getParentClass() + "")) {
            mWatchButton.setText(getString(R.string.classes_watch));
            mPreviewButton.setVisibility(View.GONE);
            // The lookup can return null, so the hint is only hidden when the current layout
            // contains it.
            if(v.findViewById(R.id.class_info_preview_text) != null){
                v.findViewById(R.id.class_info_preview_text).setVisibility(View.GONE);
            }
        } else {
            mWatchButton.setText(getString(R.string.classes_buy));
        }
    }

    /**
     * Handles taps on the tablet thumbnail or the phone play icon: an unpurchased class opens the
     * preview, a purchased one starts watching.
     */
    @Override
    public void onClick(View v) {
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        if(!didPurchaseClass(mCurrentChapter.getParentClass() + "")) {
            onPreviewClickedNew(mCurrentChapter);
        }else{
            onWatchClickedNew(mCurrentChapter);
        }
    }

    public void onEvent(ClassObject object) {
        mClassObj = object;
    }

    @Override
    public void onDestroy() {
        WeeksApp context = (WeeksApp) WeeksApp.getContext();
        // Clears whichever sticky event this mode navigates with: Chapter in branded mode with a
        // brand id, ClassObject otherwise. Both stay while the activity is recreated.
        if (!getActivity().isChangingConfigurations()) {
            if( context.getAppType().equalsIgnoreCase("Branded") && context.getBrandId() != -1)
                EventBus.getDefault().removeStickyEvent(Chapter.class);
            else
                EventBus.getDefault().removeStickyEvent(ClassObject.class);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Makes the list exactly as tall as its content: each row is built fresh with getView and
     * measured with a zero (unspecified) spec, and the divider height is added after every row;
     * three 120px rows with a 2px divider give 366px. A null adapter leaves the height unchanged.
     */
    public void fixClassListFragmentSize(ClassListAdapter listAdapter, ListView listView) {
        if(listAdapter != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);
            // calculate total height of the children
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + height;
            }

            ViewGroup.LayoutParams newParams = listView.getLayoutParams();
            newParams.height = totalHeight;
            listView.setLayoutParams(newParams);
        }
    }

    /**
     * Same sizing as the ClassListAdapter overload; the Edu child list calls this one with its
     * ClassInfoListAdapter, chosen by the argument's static type.
     */
    public void fixClassListFragmentSize(ClassInfoListAdapter listAdapter, ListView listView) {
        if(listAdapter != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.height_class_list_divider_height);
            // calculate total height of the children
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + height;
            }

            ViewGroup.LayoutParams newParams = listView.getLayoutParams();
            newParams.height = totalHeight;
            listView.setLayoutParams(newParams);
        }
    }
}
