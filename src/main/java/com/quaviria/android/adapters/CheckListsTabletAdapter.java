/*
 * Tablet checklist list: each row shows the item's icon and title. Rows whose item has mSelected
 * set get a white background, and all other rows are transparent. Icons go to the image loader
 * with its default options, and recycled row views are reused.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.data.entity.CheckLists;

import java.util.ArrayList;

public class CheckListsTabletAdapter extends ArrayAdapter<CheckLists>{

    private View mView;
    private LayoutInflater mLayoutInflater;
    private ImageView mImageView;
    private TextView mTextView;

    public CheckListsTabletAdapter(Context context, ArrayList<CheckLists> checkLists) {
        super(context, R.layout.item_check_lists_tablet, checkLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = convertView;
        if (mView == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
            mView = mLayoutInflater.inflate(R.layout.item_check_lists_tablet, parent, false);
        }

        // Both branches set the background because rows are recycled; with only one branch, a
        // reused view would keep a previous item's white highlight.
        if (getItem(position).mSelected) {
            mView.setBackgroundColor(getContext().getResources().getColor(R.color.app_white));
        } else {
            mView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        mImageView = (ImageView) mView.findViewById(R.id.item_pic);
        // Unlike the phone adapter, no placeholder options are passed here, so empty, loading and
        // failed icons follow the loader's defaults.
        ImageLoader.getInstance().displayImage(getItem(position).icon, mImageView);
        mTextView = ((TextView)mView.findViewById(R.id.item_text));
        mTextView.setText(getItem(position).title);

        return mView;
    }
}
