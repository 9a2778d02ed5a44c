/*
 * Feeds a Spinner of video channel names. The given list is filtered down to known channel labels,
 * which are kept in a fixed order, and any other string is dropped. The order is: all videos, the
 * app's video title, then 3D before 40-weeks when the title is present (otherwise 40-weeks before
 * 3D), then vlog, then trimester. getPosition maps a label back to its row.
 */
package com.quaviria.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.ui.TextViewHeader;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelSpinnerAdapterBrand extends BaseAdapter {

    List<String> mList;
    private Context mContext;

    public VideoChannelSpinnerAdapterBrand(Context context, List<String> list) {
        // mContext must be set before setListData, because setListData resolves string resources
        // through it.
        mContext = context;
        setListData(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change when setList reorders or drops labels.
        return position;
    }

    /**
     * The row of the given label, or the first row when the label is not listed.
     */
    public int getPosition(String label) {
        // indexOf gives -1 for a missing label, which Math.max raises to 0; "x" not in the list
        // gives row 0.
        return Math.max(0, mList.indexOf(label));
    }

    public void setList(List<String> list) {
        setListData(list);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list each time instead of reordering the input, so the caller's list is left
     * untouched.
     */
    void setListData(List<String> list) {
        mList = new ArrayList<>();

        WeeksApp myApp = (WeeksApp)WeeksApp.getContext();

        if (list.contains(mContext.getString(R.string.channel_all_video))) {
            mList.add(mContext.getString(R.string.channel_all_video));
        }
        if (list.contains(myApp.getVideoTitle())){
            mList.add(myApp.getVideoTitle());
        }
        // Whether the app title is present decides the order of the two channels. For example,
        // [3D, 40weeks, title] becomes [title, 3D, 40weeks], while [3D, 40weeks] becomes [40weeks,
        // 3D].
        if (list.contains(myApp.getVideoTitle())) {
            if (list.contains(mContext.getString(R.string.channel_3d_video))) {
                mList.add(mContext.getString(R.string.channel_3d_video));
            }
            if (list.contains(mContext.getString(R.string.channel_40weeks_video))) {
                mList.add(mContext.getString(R.string.channel_40weeks_video));
            }
        }else{
            if (list.contains(mContext.getString(R.string.channel_40weeks_video))) {
                mList.add(mContext.getString(R.string.channel_40weeks_video));
            }
            if (list.contains(mContext.getString(R.string.channel_3d_video))) {
                mList.add(mContext.getString(R.string.channel_3d_video));
            }
        }
        if (list.contains(mContext.getString(R.string.channel_vlog_video))) {
            mList.add(mContext.getString(R.string.channel_vlog_video));
        }
        if (list.contains(mContext.getString(R.string.channel_trimester_video))) {
            mList.add(mContext.getString(R.string.channel_trimester_video));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // mContext must be an Activity, because the cast throws a ClassCastException for any
            // other Context.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.item_video_channel_list, parent, false);
            holder = new ViewHolder();
            holder.videoChannelName = (TextViewHeader) convertView.findViewById(R.id.video_channel_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Because getCount returns mList.size(), this branch is reached only if the spinner asks
        // for a position past that size, and the row is hidden.
        if (position >= mList.size()) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            String txt = mList.get(position);
            holder.videoChannelName.setText(txt);
        }


        return convertView;
    }


    private static class ViewHolder {
        TextView videoChannelName;
    }
}
