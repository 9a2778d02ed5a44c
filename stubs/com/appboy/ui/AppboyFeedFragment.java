// Stand-in for Appboy's news-feed fragment (com.appboy.ui.AppboyFeedFragment), which is not
// served here: the stand-in service never delivers a card, so it always shows the feed's empty
// state.
package com.appboy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppboyFeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText("No cards in your feed yet.");
        return empty;
    }
}
