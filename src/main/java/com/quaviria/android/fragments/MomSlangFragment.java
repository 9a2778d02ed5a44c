/*
 * Shows a glossary of slang terms fetched from the server next to an A–Z index list. Tapping a
 * letter scrolls the glossary to that letter's header. onCreateView picks a phone or tablet
 * layout, fills the index from resources and queues the request. The reply reaches onEvent, and
 * populateData then interleaves letter headers with term rows in mServerTextArray. The index click
 * listener is attached only after that data exists.
 */
package com.quaviria.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.MomSlangCharsListAdapter;
import com.quaviria.android.adapters.MomSlangTextListAdapter;
import com.quaviria.android.data.entity.SlangTerm;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetMomSlangRequest;
import com.quaviria.android.network.response.GetMomSlangRespone;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MomSlangFragment extends Fragment
        implements ServerCommunication.IOnNetworkResultListener {
    private View mRoot;

    private ListView mCharsListView;
    private ListView mTextListView;

    private MomSlangCharsListAdapter mMomSlangCharsListAdapter;
    private MomSlangTextListAdapter mMomSlangTextListAdapter;

    private String[] mCharsList;

    /**
     * Rows for the text list: a bare letter for each header, "text,term,description" for each
     * term, plus a leading "subtext" row on phones.
     */
    private String[] mServerTextArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Track.trackScreen(getActivity().getBaseContext(), "toolbox-slangin'-out");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (WeeksApp.isTablet()) {
            mRoot = inflater.inflate(R.layout.fragment_mom_slang_tablet, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_mom_slang, container, false);
        }

        EventBus.getDefault().register(this);

        ServerCommunication.getInstance(getActivity().getApplicationContext()).addToRequestQueue(new GetMomSlangRequest(), this);

        mCharsList = getResources().getStringArray(R.array.mom_slang_charslist);

        mCharsListView = (ListView) mRoot.findViewById(R.id.fragment_mom_slang_chars_listview);
        mMomSlangCharsListAdapter = new MomSlangCharsListAdapter(mRoot.getContext(), mCharsList);
        mCharsListView.setAdapter(mMomSlangCharsListAdapter);

        return mRoot;
    }

    private void populateData(List<SlangTerm> terms) {
        if (WeeksApp.isTablet()) {
            // Room for every term plus 26 headers. Before a term, each letter up to and including
            // its first character gets a header, e.g. terms Apple, Bump give A, Apple, B, Bump,
            // then C through Z. This fits only when the terms are sorted by an uppercase A–Z first
            // letter.
            mServerTextArray = new String[terms.size() + 26];

            int termIndex = 0;
            char ch = 'A';
            // Once every term is placed, the remaining slots are filled with the letters not yet
            // emitted.
            for (int i = 0; i < mServerTextArray.length; i++) {
                if (termIndex < terms.size()) {
                    if (ch <= terms.get(termIndex).term.charAt(0)) {
                        mServerTextArray[i] = ch + "";
                        ch++;
                    } else {
                        mServerTextArray[i] = "text," + terms.get(termIndex).term + "," +
                                terms.get(termIndex).description;
                        termIndex++;
                    }
                } else {
                    mServerTextArray[i] = ch + "";
                    ch++;
                }
            }
        } else {
            // One extra slot for the "subtext" row at index 0, so the headers and terms start at
            // index 1.
            mServerTextArray = new String[terms.size() + 27];

            int termIndex = 0;
            char ch = 'A';
            mServerTextArray[0] = "subtext";
            for (int i = 1; i < mServerTextArray.length; i++) {
                if (termIndex < terms.size()) {
                    if (ch <= terms.get(termIndex).term.charAt(0)) {
                        mServerTextArray[i] = ch + "";
                        ch++;
                    } else {
                        mServerTextArray[i] = "text," + terms.get(termIndex).term + "," +
                                terms.get(termIndex).description;
                        termIndex++;
                    }
                } else {
                    mServerTextArray[i] = ch + "";
                    ch++;
                }
            }
        }

        mTextListView = (ListView) mRoot.findViewById(R.id.fragment_mom_slang_text_listview);
        mMomSlangTextListAdapter = new MomSlangTextListAdapter(getActivity(), mServerTextArray);
        mTextListView.setAdapter(mMomSlangTextListAdapter);
        // Attached only here, so index taps before the reply arrives do nothing.
        mCharsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final
            int position, final long id) {
                // Smooth scrolling to a position needs API 11 or later, so older versions jump
                // with setSelection instead.
                if (Build.VERSION.SDK_INT >= 11)
                    mTextListView.smoothScrollToPositionFromTop(GetPositionByChar(parent.getItemAtPosition(position).toString()), 0);
                else
                    mTextListView.setSelection(GetPositionByChar(parent.getItemAtPosition(position).toString()));
            }
        });
    }

    /**
     * Linear search for the first row equal to str, so the index entries must match the header
     * letters exactly.
     */
    private int GetPositionByChar(String str) {
        boolean done = false;
        int count = 0;

        while (!done) {
            if (str.equals(mServerTextArray[count])) {
                done = true;
            } else {
                count++;
            }
        }

        return count;
    }

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event) {
        // Replies for other APIs are ignored, and the cast below assumes a slang-words reply.
        if (event.getApiType() != ServerCommunication.ApiTypes.GetSlangWords) {
            return;
        }
        populateData(((GetMomSlangRespone) event.getResponse()).getTerms());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(onNetworkErrorEvent event) {

    }
}
