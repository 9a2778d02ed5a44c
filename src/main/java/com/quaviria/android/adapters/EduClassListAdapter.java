/*
 * Lists education classes with a name, a date-and-time line and an image, kept sorted by date and
 * then start time. The constructor and setEduClassList both sort the given list in place with
 * MyComparator, so the caller's own list is reordered too. Images load through the shared
 * ImageLoader with options built once in the constructor. For empty or failed images those options
 * show the stored brand logo when it loads and the launcher icon otherwise.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.data.EduClassObject;
import com.quaviria.android.utils.BrandImageUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EduClassListAdapter extends BaseAdapter {
    private List<EduClassObject> mEduClassList;
    private String mDefaultIcon;
    Context mContext;
    Location mLocation;
    DisplayImageOptions options;

    public EduClassListAdapter(Context context, List<EduClassObject> eduClassObjects, Location lastKnownLocation) {
        mEduClassList = eduClassObjects;
        mDefaultIcon = null;
        mContext = context;
        mLocation = lastKnownLocation;

        // A null result selects the launcher-icon options below.
        Bitmap bm = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", mContext);
        if (bm != null) {

            Drawable drawable = new BitmapDrawable(mContext.getResources(), bm);

            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(drawable)
                    .showImageOnFail(drawable)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

        }

        Collections.sort(mEduClassList, new MyComparator());
    }


    @Override
    public int getCount() {
        return mEduClassList.size();
    }

    @Override
    public Object getItem(int i) {
        return mEduClassList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Sorts the new list in place before asking the list view to redraw.
     */
    public void setEduClassList(List<EduClassObject> eduClassList) {
        mEduClassList = eduClassList;

        Collections.sort(mEduClassList, new MyComparator());

        notifyDataSetChanged();
    }

    /**
     * Scales by density over the 160 dpi baseline: at 480 dpi, 5 dp becomes 5 × 3 = 15 px.
     */
    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_edu_class, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.text = (TextView) convertView.findViewById(R.id.class_display_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.class_image);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.class_description);

            // With 15 px, rows get 15 px left and right, 7 px on top from integer halving, and
            // none at the bottom. This is set only on new views; recycled ones keep it.
            int pad = (int) convertDpToPixel((float) 5.0, mContext);
            convertView.setPadding(pad, pad / 2, pad, 0);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text.setText(mEduClassList.get(position).getName());



        // Times are read as HH:mm:ss and shown as hh:mma, so 09:15:00 becomes 09:15AM.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat tosdfTime = new SimpleDateFormat("hh:mma");

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        // The date is shown as the full month name and two-digit day, with no year.
        SimpleDateFormat tosdfDate = new SimpleDateFormat("MMMM dd");

        String dateFormated = "";
        String startTime = "";
        String endTime = "";

        // Each parse has its own try, so a bad date still lets the times show and the reverse; a
        // failed parse leaves its string empty.
        try {
            Date date = sdfDate.parse(mEduClassList.get(position).getDate());
            dateFormated = tosdfDate.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date date = sdfTime.parse(mEduClassList.get(position).getStartTime());
            startTime = tosdfTime.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date date = sdfTime.parse(mEduClassList.get(position).getEndTime());
            endTime = tosdfTime.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String dateInfo = dateFormated;

        // Both times give "date, start to end", so 09:15:00 and 13:30:00 become 09:15AM to
        // 01:30PM. A start time alone gives "date, start". Without a start time only the date
        // shows, even if an end time exists.
        if(!startTime.isEmpty() && !endTime.isEmpty()) {
            dateInfo += ", " + startTime + " to " + endTime;
        } else if(!startTime.isEmpty() && endTime.isEmpty()) {
            dateInfo += ", " + startTime;
        }

        viewHolder.distance.setText(dateInfo);

        // Clears the recycled row's old image so it does not show while the new one loads.
        viewHolder.image.setImageBitmap(null);

        if (mEduClassList.get(position).getImage() != null && !mEduClassList.get(position).getImage().isEmpty()) {
            ImageLoader.getInstance().displayImage(mEduClassList.get(position).getImage(), viewHolder.image, this.options);

        } else {
            // mDefaultIcon is only ever set to null here, so this path passes a null URI and the
            // options' empty-URI image is shown.
            ImageLoader.getInstance().displayImage(mDefaultIcon, viewHolder.image, this.options);
        }

        return convertView;
    }

    /**
     * Returns straight-line distance in kilometres, since distanceTo gives metres; the provider
     * name on the new Location is only a label.
     */
    private float getDistance(Location currentLocation, double lattitude, double longitude) {
        Location loc = new Location("point A");
        loc.setLatitude(lattitude);
        loc.setLongitude(longitude);

        float distance = currentLocation.distanceTo(loc) / 1000;

        return distance;
    }

    private static class ViewHolder {
        TextView text;
        ImageView image;
        TextView distance;
    }
    /**
     * Compares the raw strings. With yyyy-MM-dd dates and HH:mm:ss times, text order matches time
     * order, so 09:15:00 sorts before 13:30:00.
     */
    class MyComparator implements Comparator<EduClassObject> {
        @Override
        public int compare(EduClassObject lhs, EduClassObject rhs) {
            // Starts at 0, so an exception before the date comparison returns leaves the pair
            // equal.
            int retVal = 0;

            // A null date or start time sorts before any non-null value.
            // Collections.sort is stable, so equal pairs keep their list order.
            try {
                retVal = compareNullable(lhs.getDate(), rhs.getDate());
                if (retVal == 0) {
                    retVal = compareNullable(lhs.getStartTime(), rhs.getStartTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return retVal;
        }

        private int compareNullable(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return a.compareTo(b);
        }
    }
}
