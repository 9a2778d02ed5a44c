/*
 * Shows an array of strings as a list and chooses one of three row layouts from the content of
 * each string. Lines containing "subtext" get the description layout. Lines containing "text" are
 * split into a title and a body. Any other line becomes a title row that shows the whole string.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaviria.android.R;

public class MomSlangTextListAdapter extends ArrayAdapter<String> {

    View rootView;
    TextView tv;

    String line;
    String[] list;

    LayoutInflater layoutInflater;


    public MomSlangTextListAdapter(Context applicationContext, String[] charslist) {
        super(applicationContext, R.layout.item_mom_slang_description, charslist);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        line = getItem(position);

        // convertView is ignored and each call inflates a new row, so a recycled row of another
        // layout is never filled with the wrong kind of line.
        layoutInflater = LayoutInflater.from(getContext());

        // This check must come before the "text" check, because every line containing "subtext"
        // also contains "text" and would otherwise be split. Both checks use contains, so the word
        // can sit anywhere in the line. No text is set on the description row.
        if(line.contains("subtext"))
            rootView = layoutInflater.inflate(R.layout.item_mom_slang_description, parent, false);

        else if(line.contains("text")) {
            // Such lines must have at least three comma-separated parts: the second is the title
            // and the rest is the body. For example, "text,Title,Body, more" gives "Title" and
            // "Body, more".
            list = line.split(",", 3);

            rootView = layoutInflater.inflate(R.layout.item_mom_slang_row, parent, false);
            tv = (TextView) rootView.findViewById(R.id.fragment_mom_slang_tv_char_title);
            tv.setText(list[1]);
            tv = (TextView) rootView.findViewById(R.id.fragment_mom_slang_tv_char_text);
            tv.setText(list[2]);

        }
        else {
            // Covers lines that contain neither word; for example, "Week one" becomes a title row
            // showing "Week one".
            rootView = layoutInflater.inflate(R.layout.item_mom_slang_row_title, parent, false);
            tv = (TextView) rootView.findViewById(R.id.fragment_mom_slang_tv_char_title);
            tv.setText(line);
        }

        return rootView;
    }
}
