/*
 * Lists checklists as rows made of an icon and a title, reusing recycled row views. Icons load
 * asynchronously with memory and disk caching, and one placeholder is shown while loading, on
 * failure and for an empty URI. Icons whose path ends in list3.png or list2.png are loaded from a
 * fixed address for that file name instead of the item's own icon value.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.data.entity.CheckLists;

import java.util.ArrayList;

public class CheckListsAdapter extends ArrayAdapter<CheckLists>{

    /**
     * These fields hold only the row currently being bound; each getView call overwrites them.
     */
    private View mView;
    private LayoutInflater mLayoutInflater;
    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Built once per adapter and shared by every row's image load.
     */
    DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_bg_on_loading)
            .showImageOnFail(R.drawable.image_bg_on_loading)
            .showImageOnLoading(R.drawable.image_bg_on_loading).cacheInMemory(true).cacheOnDisk(true).build();

    public CheckListsAdapter(Context context, ArrayList<CheckLists> checkLists) {
        super(context, R.layout.item_check_lists, checkLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = convertView;
        if (mView == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
            mView = mLayoutInflater.inflate(R.layout.item_check_lists, parent, false);
        }

        mImageView = (ImageView) mView.findViewById(R.id.item_pic);
        // The item's icon must be non-null, since endsWith is called on it before any loader call.
        if (getItem(position).icon.endsWith("list3.png")){
            ImageLoader.getInstance().displayImage("https://checklist-icons.example/checklist_icons/list3.png", mImageView, mDisplayImageOptions);
        } else if (getItem(position).icon.endsWith("list2.png")){
            ImageLoader.getInstance().displayImage("https://checklist-icons.example/checklist_icons/list2.png", mImageView, mDisplayImageOptions);
        } else
            ImageLoader.getInstance().displayImage(getItem(position).icon, mImageView, mDisplayImageOptions);
        mTextView = ((TextView)mView.findViewById(R.id.item_text));
        mTextView.setText(getItem(position).title);

        return mView;
    }
}
