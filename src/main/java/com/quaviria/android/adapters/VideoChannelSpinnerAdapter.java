package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;

/**
 * One row per video channel, in VideoChannelEnum order, so a row's position is its channel's
 * ordinal.
 */
public class VideoChannelSpinnerAdapter extends BaseAdapter {

    private Context mContext;

    public VideoChannelSpinnerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return WeeksApp.VideoChannelEnum.values().length;
    }

    @Override
    public Object getItem(int position) {
        return WeeksApp.VideoChannelEnum.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_channel_list, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.video_channel_name_tv);
        name.setText(WeeksApp.VideoChannelEnum.values()[position].resStringId());
        return convertView;
    }
}
