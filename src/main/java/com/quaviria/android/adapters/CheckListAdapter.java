/*
 * Renders checklist items as checkboxes, reusing a recycled row when one is given and rebinding
 * its text, checked state and click listener on every call. Clicking a box flips the item's chaked
 * flag in the adapter's data, so the ticked state survives scrolling and is restored when the row
 * is bound again.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.quaviria.android.R;
import com.quaviria.android.data.entity.CheckLists;

import java.util.ArrayList;

public class CheckListAdapter extends ArrayAdapter<CheckLists.items>{

    private View mView;
    private LayoutInflater mLayoutInflater;
    private CheckBox checkBox;

    public CheckListAdapter(Context context, ArrayList<CheckLists.items> checkLists) {
        super(context, R.layout.item_check_list, checkLists);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mView = convertView;
        if (mView == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
            mView = mLayoutInflater.inflate(R.layout.item_check_list, parent, false);
        }

        checkBox = ((CheckBox)mView.findViewById(R.id.item_check_list_check_box));
        // A new listener is attached on each bind so the captured position matches the row now
        // shown. Calling setChecked afterwards does not fire it, because setChecked does not
        // trigger click listeners.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position).chaked){
                    getItem(position).chaked = false;
                } else {
                    getItem(position).chaked = true;
                }
            }
        });

        checkBox.setText(getItem(position).title);
        checkBox.setChecked(getItem(position).chaked);

        return mView;
    }
}
