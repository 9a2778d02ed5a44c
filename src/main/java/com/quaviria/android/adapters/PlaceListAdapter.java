package com.quaviria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.maps.Place;

import java.util.ArrayList;

/**
 * Rows of places found near a location: name, distance and icon. A place without its own icon,
 * or with a Google stock icon, shows the category's default icon.
 */
public class PlaceListAdapter extends ArrayAdapter<Place> {

    private ArrayList<Place> mPlaceList;
    private String mDefaultIcon;

    public PlaceListAdapter(Context context, ArrayList<Place> items) {
        super(context, R.layout.list_item_place, items);
        mPlaceList = items;
    }

    public void setPlaceList(ArrayList<Place> items) {
        if (items != mPlaceList) {
            mPlaceList.clear();
            mPlaceList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlaceList.size();
    }

    @Override
    public Place getItem(int position) {
        return mPlaceList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_place, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.place_name);
            holder.image = (ImageView) convertView.findViewById(R.id.place_image);
            holder.distance = (TextView) convertView.findViewById(R.id.place_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Place place = getItem(position);
        holder.text.setText(place.getName());
        holder.distance.setText(String.format("%.1fkm", place.getDistance()));

        String icon = place.getIcon();
        if (TextUtils.isEmpty(icon) || icon.contains("http://maps.gstatic.com/mapfiles/place_api/icons")) {
            icon = mDefaultIcon;
        }
        holder.image.setImageBitmap(null);
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, holder.image);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        ImageView image;
        TextView distance;
    }
}
