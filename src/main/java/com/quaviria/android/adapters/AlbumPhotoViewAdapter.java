/*
 * Supplies one photo page per cursor row for a view pager. Column indexes are looked up each time
 * a cursor is set, and getItem moves the cursor to the requested position and builds a fragment
 * from that row's image URI, caption and week. setCursor swaps the data and notifies the pager,
 * and a null cursor yields zero pages.
 */
package com.quaviria.android.adapters;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quaviria.android.fragments.AlbumPhotoViewFragment;

public class AlbumPhotoViewAdapter extends FragmentStatePagerAdapter{

    private Cursor mPhotos;

    public AlbumPhotoViewAdapter(FragmentManager fm, Cursor albumCursor) {
        super(fm);
        mPhotos = albumCursor;
        findColumns();
    }

    private void findColumns() {
        // A non-null cursor must contain all three columns, or the constructor or setCursor throws
        // before any page is built.
        if (mPhotos != null) {
            columnCaption = mPhotos.getColumnIndexOrThrow("album_caption");
            columnWeek = mPhotos.getColumnIndexOrThrow("week");
            columnImageUri = mPhotos.getColumnIndexOrThrow("album_image");
        }
    }

    private int columnCaption;
    private int columnWeek;
    private int columnImageUri;

    @Override
    public Fragment getItem(int position) {
        mPhotos.moveToPosition(position);
        String caption = mPhotos.getString(columnCaption);
        int week = mPhotos.getInt(columnWeek);
        String imageUrl = mPhotos.getString(columnImageUri);
        return AlbumPhotoViewFragment.newInstance(imageUrl, caption, week);
    }

    public void setCursor(Cursor c) {
        mPhotos = c;
        findColumns();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos != null ? mPhotos.getCount() : 0;
    }
}
