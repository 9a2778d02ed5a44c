/*
 * Lists places with their name, their distance in km from the application's stored location, and
 * an image loaded by Universal Image Loader. The constructor builds the image options once. It
 * picks a placeholder from local storage that is shown when a place has no image URI or the load
 * fails. The list is shared with ArrayAdapter and the caller, and setPlaceList replaces its
 * contents in place.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.utils.BrandImageUtils;

import java.util.List;

public class PlaceListAdapterBrand extends ArrayAdapter<LocationResponse>  {

    Context mContext;
    private List<LocationResponse> mPlaceList;
    private String mDefaultIcon;
    /**
     * Read once from the application object in the constructor; the reference is not fetched again
     * while the adapter lives.
     */
    Location mLocation;

    DisplayImageOptions options;



    public PlaceListAdapterBrand(Context context, List<LocationResponse> items,Location location) {
        super(context, R.layout.list_item_place, items);
        mPlaceList = items;
        mDefaultIcon = null;
        mContext = context;
        mLocation = ((WeeksApp)WeeksApp.getContext()).getLocation();

        // Prefers the stored default_location.png and falls back to brand_logo_image.png when that
        // load returns null. The chosen drawable is used both for an empty URI and for a failed
        // download.
        Bitmap imageBM = BrandImageUtils.loadImageFromStorage("default_location.png", mContext);
        if (imageBM != null){

            Drawable d = new BitmapDrawable(mContext.getResources(), imageBM);
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageForEmptyUri(d)
                    .showImageOnFail(d)
                    .build();
        }
        else {
            Bitmap placeholderImg = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", mContext);
            Drawable d = new BitmapDrawable(mContext.getResources(), placeholderImg);
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(d)
                    .showImageOnFail(d)
                    .considerExifParams(true)
                    .build();
        }


    }

  

    /**
     * items must not be the very list passed to the constructor, because clear would empty it
     * before addAll reads it, leaving the adapter empty.
     */
    public void setPlaceList(List<LocationResponse> items) {
        mPlaceList.clear();
        mPlaceList.addAll(items);
        notifyDataSetChanged();
    }

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mPlaceList != null ? mPlaceList.size() : 0;
    }

    @Override
    public LocationResponse getItem(int position) {
        // There is no bounds check, so an out-of-range position throws an
        // IndexOutOfBoundsException.
        return mPlaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when nothing can be recycled, and caches the three child views in a holder
        // stored as the tag.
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


        // Populate the data into the template view using the data object
        LocationResponse place = getItem(position);

        // add text
        holder.text.setText(place.getName());

        // add distance
        if(mLocation!=null) {
            // distanceTo gives metres, so 1534 m becomes 1.534 and shows as "1.5km". The decimal
            // separator follows the default locale, so some locales show "1,5km".
            holder.distance.setText(String.format("%.1fkm", getDistance(mLocation, place.getLat(), place.getLng())));
        } else {
            // mLocation is fixed for the adapter's life, so either every row shows a distance or
            // none does.
            holder.distance.setVisibility(View.GONE);
        }

        // add image
        holder.image.setImageBitmap(null);
        // The image loads asynchronously with the options built in the constructor. Clearing the
        // bitmap just before stops a recycled row from briefly showing the previous place's image.
        ImageLoader.getInstance().displayImage(place.getImage(), holder.image,options);


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Builds a Location from the coordinates and converts the metre distance to km by dividing by
     * 1000. The provider string is only a label and is not used in the calculation.
     */
    private float getDistance(Location anchor, double lat, double lng) {
        Location placeLocation = new Location("point A");
        placeLocation.setLatitude(lat);
        placeLocation.setLongitude(lng);
        float km = anchor.distanceTo(placeLocation)/1000;
        return km;
    }

    private static class ViewHolder {
        TextView  text;
        ImageView image;
        TextView  distance;
    }

}
