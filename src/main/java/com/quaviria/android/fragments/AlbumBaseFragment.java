/*
 * Shared base for album fragments: it keeps one flag choosing between all photos and this week's
 * photos, saves and restores it across recreation, and builds the album CursorLoader from it.
 * Changing the flag logs tracking events and restarts the loader only when the running loader's
 * URI disagrees with the flag, so onCreateLoader rebuilds it on the other URI. Subclasses get
 * helpers to delete a row or open the add, edit and view activities, and must implement
 * onLoaderReset.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.quaviria.android.activites.AlbumPhotoAddActivity;
import com.quaviria.android.activites.AlbumPhotoViewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Track;

public abstract class AlbumBaseFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * True makes onCreateLoader use Contract.Album.URI_BYWEEK, false Contract.Album.CONTENT_URI;
     * starts false.
     */
    protected boolean mLoaderFilterByWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Restores the saved filter before the base onCreate runs; going through setFilterByWeek
        // also sends its tracking events and checks the loader. With no saved state the flag stays
        // false.
        if(savedInstanceState != null){
            setFilterByWeek(savedInstanceState.getBoolean("mLoaderFilterByWeek", false));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read back in onCreate.
        outState.putBoolean("mLoaderFilterByWeek", mLoaderFilterByWeek);
    }

    /**
     * Set the album in and out of filter by this week
     * @param byWeek : true to set filter by this week
     */
    protected void setFilterByWeek(boolean byWeek) {
        mLoaderFilterByWeek = byWeek;

        if(mLoaderFilterByWeek){
            //Appboy setup
            Track.logAppboyEvent(getActivity().getBaseContext(), "myalbum-this_week");
            //Analytics Tracking
            Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myalbum-display",
                    "select-week",
                    "Only-This-Week");

            Track.trackMixPanelEvent(getActivity().getBaseContext(), "myalbum-display-select-week", null);
        }
        else{
            //Appboy setup
            Track.logAppboyEvent(getActivity().getBaseContext(), "myalbum-all_photos");
            //Analytics Tracking
            Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myalbum-display",
                    "select-all",
                    "All-My-Photos");

            Track.trackMixPanelEvent(getActivity().getBaseContext(), "myalbum-display-select-all", null);
        }

        //Check if correct loader
        Loader<Cursor> cl = getLoaderManager().getLoader(AlbumQuery._LOADER_ID);

        // The cast holds because onCreateLoader only returns a CursorLoader for this ID; a null
        // loader means none has started, and the next onCreateLoader will read the new flag
        // anyway.
        CursorLoader activeLoader = (CursorLoader) cl;
        if(activeLoader != null){

            Uri activeUri = activeLoader.getUri();
            // Restarts only on a mismatch, for example an active loader on CONTENT_URI while
            // byWeek is now true; restartLoader then calls onCreateLoader, which picks URI_BYWEEK.
            // Setting a value the loader already matches leaves it running.
            if((activeUri.equals(Contract.Album.CONTENT_URI) && mLoaderFilterByWeek)
                    || (activeUri.equals(Contract.Album.URI_BYWEEK) && !mLoaderFilterByWeek)){
                getLoaderManager().restartLoader(AlbumQuery._LOADER_ID, null, this);
            }
        }

    }

    /**
     * Deletes the item in the database from its {@link Contract.Album} ID
     *
     * @param itemID ID to be deleted the album uri
     */
    protected void deletePhoto(long itemID) {

        //Content
        getActivity()
                .getContentResolver()
                .delete(Contract.Album.CONTENT_URI, "_id=?",
                        new String[]{Long.toString(itemID)});
    }

    /**
     * Opens the {@link AlbumPhotoAddActivity}
     */
    protected void openAddPhoto() {

        //Analytics Tracking
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myalbum-add-image",
                "navigate-add",
                "");

        Track.trackMixPanelEvent(getActivity().getBaseContext(), "my-album-add-image", null);

        Intent openAddPhoto = new Intent(getActivity(),
                AlbumPhotoAddActivity.class);

        startActivity(openAddPhoto);
    }

    /**
     * Opens the {@link AlbumPhotoAddActivity}
     */
    protected void openEditPhoto(long itemID) {
        Intent openAddPhoto = new Intent(getActivity(),
                AlbumPhotoAddActivity.class);

        // Store the bundle
        Bundle editArgs = new Bundle();
        // The ID goes in a nested Bundle under "photoID", stored as the "addPhotoBundle" extra;
        // the receiving activity must read both keys to get it.
        editArgs.putLong("photoID", itemID);

        openAddPhoto.putExtra("addPhotoBundle", editArgs);

        startActivity(openAddPhoto);
    }

    /**
     * Opens the {@link AlbumPhotoViewActivity} and passes sorting of adapter,
     * query URI, and selected item
     *
     * @param selectedItemPosition selected GridView's item position to display
     */
    protected void openViewPhoto(int selectedItemPosition) {

        Intent openViewPhoto = new Intent(getActivity(),
                AlbumPhotoViewActivity.class);

        // Requires the album loader to exist already; the viewer gets its sort order, URI and the
        // selected position so it can repeat the same query and land on the same item.
        Loader<Cursor> cl = getLoaderManager().getLoader(AlbumQuery._LOADER_ID);
        CursorLoader currentLoader = (CursorLoader) cl;

        openViewPhoto.putExtra("sort", currentLoader.getSortOrder());
        openViewPhoto.putExtra("uri", currentLoader.getUri().toString());
        openViewPhoto.putExtra("item", selectedItemPosition);

        startActivity(openViewPhoto);
    }

    @Override
    protected int getLoaderId() {
        return AlbumQuery._LOADER_ID;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;

        // No selection or arguments: the URI alone chooses all photos or this week's photos, and
        // rows come back sorted by week ascending.
        if (mLoaderFilterByWeek) {
            uri = Contract.Album.URI_BYWEEK;
        } else {
            uri = Contract.Album.CONTENT_URI;
        }

        return new CursorLoader(getActivity(), uri, AlbumQuery.PROJECTION,
                null, null, "week ASC");
    }

    /**
     * Left abstract so each subclass drops the cursor it holds, as AlbumInContent does by swapping
     * in null.
     */
    @Override
    public abstract void onLoaderReset(Loader<Cursor> loader);

    /**
     * Projections required by the {@code Album} table.
     */
    protected interface AlbumQuery {
        /**
         * Column order here fixes the index constants below; reordering PROJECTION means updating
         * ITEM_ID, IMAGE and TOTAL_COUNT too.
         */
        String[] PROJECTION = {"_id", // 0
                "album_image", // 1
                "total_count" // 2
        };

        int ITEM_ID = 0;
        int IMAGE = 1;
        int TOTAL_COUNT = 2;

        /**
         * Single loader ID used by getLoaderId, setFilterByWeek and openViewPhoto.
         */
        int _LOADER_ID = 2;
    }

}
