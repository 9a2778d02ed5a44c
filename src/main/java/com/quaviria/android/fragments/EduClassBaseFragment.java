/*
 * Loads branded education classes and video classes from the server, and routes chapter button
 * taps to video playback or a detail screen. The class, chapter and education-class lists are
 * static, so every instance shares them, and a request is sent only while its list is empty.
 * Server results arrive through the two onEvent handlers, which store the lists and then call the
 * subclass hooks updateView or updateVideoList. Playback goes through prePlayVideo, which stores
 * the chapter and preview flag in fields that showVideo reads and then clears.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.ClassObjectNew;
import com.quaviria.android.data.EduClassObject;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetClassesRequest;
import com.quaviria.android.network.request.GetEduClassesRequest;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the two update hooks, and receive chapter taps as an IClassButtonListener.
 */
public abstract class EduClassBaseFragment extends IntestitialFragment implements ServerCommunication.IOnNetworkResultListener, IClassButtonListener {

    /**
     * The static lists live as long as the process, so data fetched by one fragment is reused by
     * later ones without a new request.
     */
    public static List<EduClassObject> mEduClassesList = new ArrayList<>();
    public static List<ClassObjectNew> mClassesList = new ArrayList<>();
    public static List<Chapter> mChaptersList = new ArrayList<>();
    /**
     * Tells showVideo whether to play the preview URL or the full video URL.
     */
    boolean mShowPreview = false;
    /**
     * Holds the chapter between the tap and showVideo, which may run after an interstitial ad.
     */
    private Chapter mCurrentClassToPlay;
    private ArrayList<String> mJoinedClassesIds = new ArrayList<>();

    @Override
    public void populateUIFromData(Cursor newData) {

    }

    @Override
    protected int getLoaderId() {
        // No cursor loader is used; data comes from network events instead.
        return 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    protected abstract void updateView();
    protected abstract void updateVideoList();

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event) {

        if (event.getApiType() == ServerCommunication.ApiTypes.GetEduClasses) {
            // The response is cast without checking, so a GetEduClasses response must be a list of
            // EduClassObject.
            mEduClassesList = (List<EduClassObject>) event.getResponse();
            updateView();
        } else if (event.getApiType() == ServerCommunication.ApiTypes.GetClasses) {
            mClassesList = (List<ClassObjectNew>) event.getResponse();
            // Cleared before rebuilding so that a repeated GetClasses response does not add the
            // same chapters twice.
            mChaptersList.clear();
            // Flatten all chapters, tagging each with its position and parent class name
            for (ClassObjectNew obj:
                 mClassesList) {
                // Each chapter gets its position and the chapter total. For example, a class with
                // 3 chapters yields indices 0, 1, 2, each with count 3.
                for (int i = 0; i < obj.getChapters().size(); i++) {
                    obj.getChapters().get(i).setChapterIndex(i);
                    obj.getChapters().get(i).setChaptersCount(obj.getChapters().size());
                    obj.getChapters().get(i).setClassName(obj.getName());
                    mChaptersList.add(obj.getChapters().get(i));
                }
            }
            updateVideoList();

        }
    }

    @Override
    public void onEvent(onNetworkErrorEvent event) {
        // Only GetEduClasses failures show the dialog; failures of other APIs, GetClasses
        // included, are ignored here.
        if (event.getApiType() == ServerCommunication.ApiTypes.GetEduClasses) {
            Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
                showNoInternetDialog();
        }
    }


    protected void getEduClassesList() {
            // Skips the request when a previous response already filled the shared list.
            if (mEduClassesList.size() <= 0) {
                GetEduClassesRequest getClassesRequest = new GetEduClassesRequest();
                ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(getClassesRequest, this);
            }
    }

    protected void showNoInternetDialog() {
        // A failure may arrive while the screen is stopped, after its state was saved
        getChildFragmentManager().beginTransaction().add(StandardDialog.getInstance(null, getString(R.string.near_me_enter_error_title),
                getString(R.string.near_me_enter_error),
                getString(R.string.near_me_enter_error_btn)), null).commitAllowingStateLoss();
    }

    protected void getClassesList() {
            if (mClassesList.size() == 0) {

                GetClassesRequest getClassesRequest = new GetClassesRequest();
                ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(getClassesRequest, this);
            }
    }

    /**
     * Stores what to play, then shows an interstitial ad or plays at once.
     */
    private void prePlayVideo(Chapter classObject, boolean showPreview) {
        mCurrentClassToPlay = classObject;
        mShowPreview = showPreview;

        WeeksApp weeksApp = (WeeksApp) getActivity().getApplication();
        PremiumObject pm = weeksApp.getPremiumObject();
        // An ad is shown only when it is loaded, a premium object exists and it allows video ads;
        // if any check fails the video starts directly.
        if (isIntestitialReady() && pm != null && pm.isDisplayVideoAds()) {
            showIntestitial();
        } else {
            showVideo();
        }
    }

    @Override
    protected void showVideo() {
        // Builds the player intent from mCurrentClassToPlay, so that field must be set before this
        // runs.
        Intent videoIntent = new Intent(getActivity(), VideoPlayerActivity.class);

        String videoUri;
        if (mShowPreview) {
            videoUri = mCurrentClassToPlay.getVideoPreviewUrl();
            Track.trackEvent(getActivity().getBaseContext(), "classes", "preview", "", -1);

            HashMap<String, Object> props = new HashMap<>();
            // Tags the event with class name and chapter index, so index 2 of a class gives
            // "Name-2".
            props.put("class", mCurrentClassToPlay.getClassName() + "-" + mCurrentClassToPlay.getChapterIndex());
            Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-preview", props);
        } else {
            videoUri = mCurrentClassToPlay.getVideoUrl();
            Track.trackEvent(getActivity().getBaseContext(), "classes", "watch", "", -1);

            HashMap<String, Object> props = new HashMap<>();
            props.put("class", mCurrentClassToPlay.getClassName() + "-" + mCurrentClassToPlay.getChapterIndex());
            Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-watch", props);
        }

        videoIntent.putExtra("video_uri", videoUri);
        videoIntent.putExtra("week", (int) Utils.getWeekNumber(getActivity()));
        videoIntent.putExtra("video_title", mCurrentClassToPlay.getClassName());

        // Reset so a later watch tap, which sets only the chapter, plays the full video rather
        // than a preview.
        mShowPreview = false;
        mCurrentClassToPlay = null;

        startActivity(videoIntent);
    }

    protected ArrayList<String> getJoinedClassList() {
        // Guards against a null list so callers always receive a list they can use.
        if (mJoinedClassesIds == null)
            mJoinedClassesIds = new ArrayList<>();

        return mJoinedClassesIds;
    }

    protected boolean didPurchaseClass(String classId) {
        // Checks the same list that getJoinedClassList returns.
        return mJoinedClassesIds.contains(classId);
    }

    @Override
    public void onPreviewClicked(ClassObject classObject) {
    }

    @Override
    public void onWatchClicked(ClassObject classObject) {
    }

    @Override
    public void onForumClicked(ClassObject classObject) {
    }

    @Override
    public void onMoreInfoClicked(ClassObject classObject) {

    }

    @Override
    public void onPreviewClickedNew(Chapter classObject) {
        prePlayVideo(classObject, true);
    }

    @Override
    public void onWatchClickedNew(Chapter classObject) {
        // Skips the interstitial and relies on mShowPreview being false after the last showVideo,
        // so the full video plays.
        mCurrentClassToPlay = classObject;
        showVideo();
    }

    @Override
    public void onForumClickedNew(Chapter classObject) {
    }

    @Override
    public void onMoreInfoClickedNew(Chapter classObject) {
        HashMap<String, Object> props = new HashMap<>();
        // Tags the event with chapter title and number, such as "Intro-1".
        props.put("class", classObject.getTitle() + "-" + classObject.getNumber());
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-description", props);

        // A sticky event stays in EventBus after posting, so a screen that subscribes later still
        // receives this chapter.
        EventBus.getDefault().postSticky(classObject);
        openInContent("class_in_edu_content", "edu_classes", true);
    }
}
