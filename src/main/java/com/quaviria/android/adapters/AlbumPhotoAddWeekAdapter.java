package com.quaviria.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;

/**
 * Week choices for a photo: position 0 is week 1, and getItem returns the week as an Integer. The
 * brand's supported weeks (40 or 46) give the count.
 */
public class AlbumPhotoAddWeekAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context mContext;
    private final int mCount;

    public AlbumPhotoAddWeekAdapter(Context context) {
        mContext = context;
        WeeksApp app = (WeeksApp) ((Activity) context).getApplication();
        mCount = "46".equalsIgnoreCase(app.getBrandSupportedWeeks()) ? 46 : 40;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Integer getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        row.setText(String.format(mContext.getString(R.string.album_photo_view_text_week), getItem(position)));
        return row;
    }
}
