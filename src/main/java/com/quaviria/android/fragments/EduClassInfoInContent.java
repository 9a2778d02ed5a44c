/*
 * Shows the details of one education class: name, image, phone, address, description, city, note,
 * location, time, distance from the device, a "more info" link and an embedded map. onCreate takes
 * the class object from a sticky EventBus event, picks image options, and starts a background
 * geocode of the city that overwrites the object's lat/lng. onCreateView binds the views, fills
 * them with updateInfo and then removes the sticky event. When the geocode finishes while views
 * are bound and the fragment is resumed, updateInfo runs a second time. The background task,
 * updateInfo and the click handlers all read and write the same mEduClassObject.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.EduClassObject;
import com.quaviria.android.ui.RemoteImageView;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class EduClassInfoInContent extends EduClassBaseFragment implements View.OnClickListener {

    /**
     * Set from the sticky event in onCreate and null if none was posted; updateInfo and
     * addMapFragment then do nothing. getLatLng writes its lat/lng from a background thread.
     */
    EduClassObject mEduClassObject;
    DisplayImageOptions mDisplayImageOptions;
    /**
     * Null until initViews runs in onCreateView, which is why the geocode callback checks it
     * before refreshing.
     */
    ViewList mViews;
    /**
     * Device position read once in onCreateView; when null, the distance row is hidden.
     */
    private Location mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the event without removing it; removal happens in onCreateView, so this read must
        // come first.
        mEduClassObject = EventBus.getDefault().getStickyEvent(EduClassObject.class);

        // A stored brand logo, when present, is shown for empty or failed image loads; otherwise
        // the launcher icon is.
        Bitmap icon = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", getActivity());
        if (icon != null) {
            //Convert brand logo bitmap
            Drawable originalDrawable = new BitmapDrawable(getActivity().getResources(), icon);
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(originalDrawable)
                    .showImageOnFail(originalDrawable)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        } else {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        // The geocoder may go to the network, so it runs off the main thread; the shown screen
        // then takes the new position for its map and distance.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getLatLng();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The task can finish before the view exists or after it is gone, so the refresh
                // only runs with bound views on a resumed screen.
                if (mViews != null && isResumed()) {
                    updateInfo();
                }
            }
        }.execute();
    }

    /**
     * Runs the geocoder in the background. It takes the first of up to 5 matches for the city.
     * With no class or city, no match or an IOException, the lat/lng already on the object are
     * kept and used for the map and distance.
     */
    void getLatLng() {
        // A screen recreated after its sticky class was taken has none
        if (mEduClassObject == null || mEduClassObject.getCity() == null) {
            return;
        }
        Geocoder coder = new Geocoder(WeeksApp.getContext());
        try {
            // May throw an IOException
            List<Address> addresses = coder.getFromLocationName(mEduClassObject.getCity(), 5);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address location = addresses.get(0);
            mEduClassObject.setLat(location.getLatitude());
            mEduClassObject.setLng(location.getLongitude());
        } catch (IOException ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.educlass_info_in_content, container, false);
        // Taken once, so the distance does not follow later movement of the device.
        mLocation = ((WeeksApp) getActivity().getApplication()).getLocation();
        initViews(v);
        // This first fill uses whatever lat/lng the object came with.
        updateInfo();
        // Removed only after the fill, so each posted object is used by one screen.
        EventBus.getDefault().removeStickyEvent(EduClassObject.class);
        return v;
    }

    /**
     * Can run twice, from onCreateView and after the geocode, so each step sets state (text,
     * visibility, listener, map fragment) rather than adding to it.
     */
    private void updateInfo() {
        if (mEduClassObject == null)
            return;

        // A blank field hides its view and skips the text; nothing here makes these views visible
        // again.
        if (valueExists(mEduClassObject.getName(), mViews.name)) {
            mViews.name.setText(mEduClassObject.getName());
        }

        if (valueExists(mEduClassObject.getImage(), mViews.image)) {
            ImageLoader.getInstance().displayImage(mEduClassObject.getImage(), mViews.image, mDisplayImageOptions);
        }

        // The whole container hides when there is no phone, and the click listener is attached
        // only when there is one.
        if (valueExists(mEduClassObject.getInfoPhone(), mViews.phoneContainer)) {
            mViews.phone.setText(mEduClassObject.getInfoPhone());
            mViews.phoneContainer.setOnClickListener(this);
        }

        if (valueExists(mEduClassObject.getFullAddress(), mViews.address)) {
            mViews.address.setText(mEduClassObject.getFullAddress());
        }

        if (valueExists(mEduClassObject.getDescription(), mViews.description)) {
            mViews.description.setText(mEduClassObject.getDescription());
        }

        if (valueExists(mEduClassObject.getCity(), mViews.city)) {
            mViews.city.setText(mEduClassObject.getCity());
        }

        // The heading is HTML so Html.fromHtml shows it bold; the note text is parsed as HTML
        // along with it.
        if (valueExists(mEduClassObject.getNotes(), mViews.note)) {
            final String heading = "<b>Note : </b>";
            String note = heading + mEduClassObject.getNotes();
            mViews.note.setText(Html.fromHtml(note));
        }
        if (valueExists(mEduClassObject.getLocationName(), mViews.location)) {
            mViews.location.setText(mEduClassObject.getLocationName());
        }

        String timeTx = "";
        // Start and end give "start to end"; start alone gives just the start; end alone or
        // neither hides the time row and its divider. Example: start "10:00", end "null" shows
        // "10:00".
        if (isHasValue(mEduClassObject.getStartTime()) && isHasValue(mEduClassObject.getEndTime())) {
            timeTx = mEduClassObject.getStartTime() + " to " + mEduClassObject.getEndTime();
        } else if (isHasValue(mEduClassObject.getStartTime()) && !isHasValue(mEduClassObject.getEndTime())) {
            timeTx = mEduClassObject.getStartTime();
        } else {
            mViews.timeDivider.setVisibility(View.GONE);
            mViews.time.setVisibility(View.GONE);
        }
        // Runs in every case, so a hidden row still receives the bare heading.
        mViews.time.setText(Html.fromHtml("<b>Time : </b>" + timeTx));
        if (mLocation == null) {
            mViews.distance.setVisibility(View.GONE);
        } else {
            // Example: a getDistance of 2.5 shows "2.5km"; String.format uses the default locale,
            // so the decimal mark may be a comma.
            mViews.distance.setText(String.format("%.1fkm", getDistance(mLocation,
                    mEduClassObject.getLat(), mEduClassObject.getLng())));
        }

        // A non-blank url shows the clickable heading; edu_url stays hidden and only holds the
        // trimmed url for openUrl to read back.
        if (mEduClassObject.getUrl() != null && !mEduClassObject.getUrl().trim().isEmpty()) {

            mViews.edu_url_heading.setVisibility(View.VISIBLE);
            mViews.edu_url.setVisibility(View.GONE);
            mViews.edu_url.setText(mEduClassObject.getUrl().trim());
            String txt = getString(R.string.edu_class_more_info);
            SpannableString ss = new SpannableString(txt);
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                    openUrl();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
                    ds.setColor(getResources().getColor(R.color.text_color_btn_link));
                }

            };
            // The resource text must contain "Click here"; the span covers those 10 characters
            // from the first "Click".
            int startIdx = txt.indexOf("Click");
            int endIdx = startIdx + "Click here".length();
            ss.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mViews.edu_url_heading.setText(ss);
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
            mViews.edu_url_heading.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mViews.edu_url_heading.setVisibility(View.GONE);
            mViews.edu_url.setVisibility(View.GONE);
        }

        // Runs on each fill, so after the geocode the map is rebuilt at the new lat/lng.
        addMapFragment();
        // Keep the scroll view from taking touches meant for the map
        mViews.dummy_image.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every listed action asks the scroll view to stop intercepting; ACTION_UP and
                // unlisted actions return true and are consumed, while DOWN and MOVE return false.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        mViews.scrollview.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        mViews.scrollview.requestDisallowInterceptTouchEvent(true);
                        return true;

                    case MotionEvent.ACTION_DOWN:
                        mViews.scrollview.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                }
                return true;
            }
        });
    }

    /**
     * Treats null, empty and the literal text "null" in any case as missing; unlike valueExists it
     * does not trim, so whitespace counts as a value.
     */
    boolean isHasValue(String txt) {
        if (txt == null || txt.equalsIgnoreCase("null") || txt.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Must run before updateInfo; each id must exist in the inflated layout with the type it is
     * cast to.
     */
    void initViews(View v) {
        mViews = new ViewList();
        mViews.name = (TextView) v.findViewById(R.id.place_details_name);
        mViews.image = (RemoteImageView) v.findViewById(R.id.place_details_icon);
        mViews.distance = (TextView) v.findViewById(R.id.place_details_distance);
        mViews.phoneContainer = (LinearLayout) v.findViewById(R.id.place_details_phone_container);
        mViews.phone = (TextView) v.findViewById(R.id.place_details_phone);
        mViews.address = (TextView) v.findViewById(R.id.place_details_address);
        mViews.description = (TextView) v.findViewById(R.id.description);
        mViews.note = (TextView) v.findViewById(R.id.note);
        mViews.mapContainer = (FrameLayout) v.findViewById(R.id.map_container_fl);
        mViews.scrollview = (ScrollView) v.findViewById(R.id.scrollview);
        mViews.dummy_image = (ImageView) v.findViewById(R.id.dummy_image);
        mViews.city = (TextView) v.findViewById(R.id.educlass_city);
        mViews.location = (TextView) v.findViewById(R.id.educlass_location);
        mViews.edu_url = (TextView) v.findViewById(R.id.edu_url);
        mViews.edu_url_heading = (TextView) v.findViewById(R.id.edu_url_heading);
        mViews.time = (TextView) v.findViewById(R.id.time);
        mViews.timeDivider = v.findViewById(R.id.timeDivider);
    }

    /**
     * Both base-class hooks are left empty; this screen refreshes through updateInfo.
     */
    @Override
    protected void updateView() {

    }

    @Override
    protected void updateVideoList() {

    }

    @Override
    public void onClick(View v) {
        // Within this class only the phone container is given this listener; the url heading opens
        // through its span.
        switch (v.getId()) {
            case R.id.place_details_phone_container:
                dialNumber();
                break;
            case R.id.edu_url_heading:
                openUrl();
                break;
            case R.id.map_container_fl:
                mViews.scrollview.requestDisallowInterceptTouchEvent(true);
                break;

        }
    }

    void openUrl() {
        try {
            String url = mViews.edu_url.getText().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace rather than add keeps a single map child in map_container_fl across repeated fills.
     */
    private void addMapFragment() {
        if (mEduClassObject != null) {

            MapInContentFragment mapFragment = MapInContentFragment.getInstance(mEduClassObject.getLocationName(),
                    mEduClassObject.getLat(), mEduClassObject.getLng(), mEduClassObject.getFullAddress());
            getChildFragmentManager().beginTransaction().replace(R.id.map_container_fl, mapFragment).commit();
        }
    }

    /**
     * distanceTo returns metres, so dividing by 1000 gives kilometres; the provider string only
     * labels the Location.
     */
    private float getDistance(Location anchor, double lat, double lng) {
        Location placeLoc = new Location("point A");
        placeLoc.setLatitude(lat);
        placeLoc.setLongitude(lng);
        return anchor.distanceTo(placeLoc) / 1000;
    }

    /**
     * Trims first, so whitespace-only counts as blank; hides the given view as a side effect.
     */
    private boolean valueExists(String val, View view) {
        if (val == null || TextUtils.isEmpty(val.trim())) {
            view.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Logs the tap to both trackers, then opens the dialer with the trimmed number filled in, only
     * when some activity can handle ACTION_DIAL.
     */
    private void dialNumber() {
        if (mEduClassObject == null ||
                TextUtils.isEmpty(mEduClassObject.getInfoPhone()))
            return;

        Track.trackEvent(getActivity().getBaseContext(), "near-me-details", "phone-clicked", mEduClassObject.getName(), -1L);
        HashMap<String, Object> props = new HashMap<>();
        props.put("near-me-business", mEduClassObject.getName());
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-details-phone-clicked", props);

        String businessPhoneNum = mEduClassObject.getInfoPhone();
        String uri = "tel:" + businessPhoneNum.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Holds the views found by initViews so updateInfo and the listeners reuse them without new
     * lookups.
     */
    class ViewList {
        TextView name;
        RemoteImageView image;
        TextView distance;
        LinearLayout phoneContainer;
        TextView phone;
        TextView address;
        TextView description;
        TextView note;
        FrameLayout mapContainer;
        ScrollView scrollview;
        ImageView dummy_image;
        TextView city;
        TextView location;
        TextView edu_url;
        TextView edu_url_heading;
        TextView time;
        View timeDivider;
    }

}
