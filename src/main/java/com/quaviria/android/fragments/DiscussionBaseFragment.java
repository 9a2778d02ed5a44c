/*
 * Shows a discussion web page in a WebViewDiscussion, or an offline panel instead when there is no
 * connection. A cursor loader reads the user's id and first name. populateUIFromData stores them
 * and calls loadUrl. loadUrl loads a page URL from resources, and once that page finishes it calls
 * the page's JavaScript loadMoot with the forum URL, user id and user name. The forum URL is the
 * default unless the activity intent carries a non-empty MOOT_URL extra. While started, the
 * fragment is the activity's back-press listener, so back steps through web history.
 */
package com.quaviria.android.fragments;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.ui.WebViewDiscussion;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

public class DiscussionBaseFragment extends BaseFragment implements BaseActivity.IBackPressListener {

    /**
     * Intent extra key that can override the forum address passed to the page.
     */
    public final static String MOOT_URL = "moot_url";
    public final static String MOOT_DEFAULT_URL = "https://moot.it/sampleforum";

    private WebViewDiscussion mWebView;

    private View mViewOffline;

    /**
     * mUserId and mUserName stay null until loader data arrives. loadUrl runs only after that
     * point, or from the reload button.
     */
    private String mMootUrl;
    private String mUserId;
    private String mUserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackScreen(getActivity().getBaseContext(), "chat");
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "chat", "navigate", "");
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "chat", "enter");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion_content, container, false);
        mViewOffline = view.findViewById(R.id.offline_layout);
        mViewOffline.findViewById(R.id.offline_reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button re-checks connectivity before reloading, so the offline panel
                // hides again only when a connection exists.
                updateView();
                loadUrl();
            }
        });

        mWebView = (WebViewDiscussion) view.findViewById(R.id.webview);

        mMootUrl = MOOT_DEFAULT_URL;
        Bundle b = getActivity().getIntent().getExtras();
        if(b != null && !TextUtils.isEmpty(b.getString(MOOT_URL))) {
            mMootUrl = b.getString(MOOT_URL);
        }
        return view;
    }

    @Override
    public void onStart() {
        // The title and back listener are set on start and undone in onStop, so the activity only
        // routes back presses here while this fragment is visible.
        super.onStart();
        ((BaseActivity) getActivity()).setupActionBarTitle(R.string.classes_discussion_action_bar);
        ((BaseActivity) getActivity()).setBackPressListener(this);
        updateView();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).setupActionBar();
        ((BaseActivity) getActivity()).setBackPressListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the extra means a later fragment built from this activity's intent falls back
        // to the default forum URL.
        getActivity().getIntent().removeExtra(MOOT_URL);
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "chat", "exit");
    }

    private void updateView() {
        if (Utils.internetConnectionAvailable(getActivity().getBaseContext())) {
            showOnline();
        } else {
            showOffline();
        }
    }

    private void showOnline() {
        mViewOffline.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showOffline() {
        mViewOffline.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. For example, O'Neil becomes O\'Neil. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    @SuppressLint("NewApi")
    protected void loadUrl() {

        // Falls back to a fixed guest name when the loader gave no name.
        mUserName = TextUtils.isEmpty(mUserName) ? "annonymous" : mUserName;
        mWebView.setWebViewClient(new WebViewClient() {
            // The JavaScript call waits for page finish so that loadMoot exists in the page before
            // it is invoked.
            public void onPageFinished(WebView view, String url) {
                Logger.d("app_log", "DiscussionBaseFragment - onPageFinished");
                mWebView.loadUrl("javascript:loadMoot('"+escapeJs(mMootUrl)+"','"+ escapeJs(mUserId) +"','"+escapeJs(mUserName)+"')");
            }
        });

        // Remote content debugging is switched on only for debuggable builds on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebViewDiscussion.setWebContentsDebuggingEnabled(true);
        }

        // Set up the WebChromeClient and override onConsoleMessage
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.d("app_log", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                // Returning true marks the console message as handled after it has been logged.
                return true;
            }
        });
        Logger.d("app_log", "DiscussionBaseFragment - loading url");
        mWebView.loadUrl(getString(R.string.discussion_page_url));
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.stopLoading();
    }

    /**
     * Returns true only when the web view had history and went back, telling the activity the
     * press was consumed.
     */
    public boolean onBackPress() {
        boolean ans = false;
        if (mWebView != null && mWebView.canGoBack()) {
            ans = true;
            mWebView.goBack();
        }
        return ans;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final Menu finalMenu = menu;
        // Posting defers the change to a later turn of the message loop, so it applies after the
        // menu has been filled in.
        new Handler().post(new Runnable() {
            public void run() {
                // remove tutorial from this fragment
                MenuItem tutorialItem = finalMenu.findItem(R.id.menu_tutorial);
                if(tutorialItem != null) {
                    tutorialItem.setVisible(false);
                    tutorialItem.setEnabled(false);
                }
            }
        });
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        loader.setUri(Contract.User.CONTENT_URI);
        loader.setProjection(UserQuery.PROJECTION);
        return loader;
    }

    @Override
    protected int getLoaderId() {
        return UserQuery._LOADER_ID;
    }

    @Override
    public void populateUIFromData(Cursor newData) {
        // On an empty cursor, the id and name keep their earlier values. The page still loads with
        // the guest name fallback.
        if (newData.moveToFirst()) {
            mUserId = newData.getString(UserQuery.USER_ID);
            mUserName = newData.getString(UserQuery.USER_NAME);
        }

        loadUrl();
    }

    /**
     * USER_ID and USER_NAME are column positions in PROJECTION, so reordering PROJECTION requires
     * updating them too.
     */
    interface UserQuery {
        String PROJECTION[] = {
                "user_uuid",
                "user_firstname"
        };

        int _LOADER_ID = 41220;
        int USER_ID = 0;
        int USER_NAME = 1;

    }
}
