/*
 * Shows an array of strings as a list, one row per string, putting each string into the single
 * TextView of an item_mom_slang_char row. A recycled row is filled again instead of being inflated
 * anew.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaviria.android.R;

public class MomSlangCharsListAdapter extends ArrayAdapter<String> {

    /**
     * These fields are overwritten on every getView call, so they only ever hold the values of the
     * row drawn last.
     */
    View root;
    TextView tvchar;


    String character;
    LayoutInflater layoutInflater;


    public MomSlangCharsListAdapter(Context applicationContext, String[] charslist) {
        super(applicationContext, R.layout.item_mom_slang_char, charslist);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        root = convertView;

        // Inflates only when the list offers no recycled row to reuse.
        if(root == null) {
            layoutInflater = LayoutInflater.from(getContext());
            root = layoutInflater.inflate(R.layout.item_mom_slang_char, parent, false);
        }

        tvchar = (TextView) root.findViewById(R.id.fragment_mom_slang_tv_char);

        character = getItem(position);

        tvchar.setText(character);

        return root;
    }
}
