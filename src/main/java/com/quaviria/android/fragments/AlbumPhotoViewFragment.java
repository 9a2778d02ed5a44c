/*
 * Displays one album photo with a week label and a caption, and offers a share action for it.
 * newInstance stores the image path, caption and week in the arguments, and onCreate parses them
 * into fields. onStart binds those fields to the views, and onCreateOptionsMenu builds the share
 * intent from the same fields. Choosing a share target logs tracking events and then starts that
 * target.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.galrino.ui.UriImageView;
import com.quaviria.android.R;
import com.quaviria.android.data.Contract;
import com.quaviria.android.ui.TextViewHeader;
import com.quaviria.android.utils.Track;

public class AlbumPhotoViewFragment extends SherlockFragment {
    TextView mViewWeekText;
    TextView mViewCaptionText;
    UriImageView mViewImage;

    String mCaption;
    String mUnformattedWeek;
    int mWeek;
    Uri mImagePath;

    /**
     * The image path travels as a string in the arguments and is parsed into a Uri in onCreate.
     */
    public static AlbumPhotoViewFragment newInstance(String imagePath, String caption, int week) {

        Bundle args = new Bundle();
        args.putInt("week", week);
        args.putString("caption", caption);
        args.putString("uri", imagePath);
        AlbumPhotoViewFragment f = new AlbumPhotoViewFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCaption = args.getString("caption");
        mWeek = args.getInt("week");
        mImagePath = Uri.parse(args.getString("uri"));

        // A format string whose placeholder onStart fills with mWeek.
        mUnformattedWeek = getString(R.string.album_photo_view_text_week);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_photo_view, container, false);

        mViewImage = (UriImageView) rootView.findViewById(R.id.album_photo_view_image);
        mViewWeekText = (TextViewHeader) rootView.findViewById(R.id.album_photo_view_text_week);
        mViewCaptionText = (TextViewHeader) rootView.findViewById(R.id.album_photo_view_text_caption);
        // Needed so that onCreateOptionsMenu is called to add the share item.
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens in onStart, so the views are refreshed from the fields each time the
        // fragment starts.
        mViewImage.setImageUri(mImagePath);
        mViewWeekText.setText(String.format(mUnformattedWeek, mWeek));
        mViewCaptionText.setText(mCaption);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_album_photo_view, menu);
        ShareActionProvider mShareActionProvider;
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        // The share intent is built once, when the menu is created.
        mShareActionProvider.setShareIntent(shareIntent());

        // Event listener to track share events
        mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                Track.trackEvent(getActivity().getBaseContext(), "myalbum-display", "share",
                        mCaption,
                        (long) mWeek);
                Track.logAppboyEvent(getActivity().getBaseContext(), "myalbum-share_photo");
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "my-album-share-image",
                        null);
                getActivity().startActivity(intent);
                return true;
            }
        });
    }

    private Intent shareIntent() {

        // The caption is the base text; if the app row has a value in its facebook column, it is
        // appended after a space, e.g. caption "First smile" and value "abc" give "First smile
        // abc".
        String text = mCaption;
        Cursor c = getActivity().getContentResolver().query(Contract.App.CONTENT_URI,
                new String[]{"facebook"}, null, null,
                null);
        if (c != null) {
            if (c.moveToFirst()) {
                text = text + " " + c.getString(0);
            }
            c.close();
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        // Shares the image URI as a stream of any image type, with the week number filled into the
        // subject string.
        intent.putExtra(android.content.Intent.EXTRA_STREAM, mImagePath);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.album_photo_view_share_subject, mWeek));

        return intent;
    }

}
