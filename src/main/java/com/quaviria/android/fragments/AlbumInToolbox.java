/*
 * Shows the newest album rows in a grid that ends with an extra button tile, or a placeholder when
 * the loaded data's first column is null. onCreateLoader asks Contract.Album for at most
 * MAX_IMAGES_DISPLAYED rows, newest _id first. populateUIFromData hands each result cursor to
 * mDataAdapter, which mArrowAdapter wraps and a GridSquareTilesAdapter combines into the adapter
 * set on the grid. A global-layout listener sizes the grid; onPause removes it and populating data
 * registers it again. Taps go to the registered GridButtonClickListener or to openViewPhoto.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quaviria.android.R;
import com.quaviria.android.adapters.AlbumGalleryAdapter;
import com.quaviria.android.adapters.GenericAdapters;
import com.quaviria.android.data.Contract;

import java.util.ArrayList;
import java.util.List;

public class AlbumInToolbox extends AlbumBaseFragment {

    private static final int MAX_IMAGES_DISPLAYED = 15;

    private View mNoImagesView;

    private GridView mGallery;
    private AlbumGalleryAdapter mDataAdapter;
    private GenericAdapters.GridButtonItemAdapter mArrowAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener mGridListener;
    private GridButtonClickListener mListener;

    /**
     * Callback for the two actions this fragment does not handle itself; each call is skipped
     * while no listener is set.
     */
    public interface GridButtonClickListener {
        void onGridButtonClick();

        void onAddPhotoClick();
    }

    public void setListener(GridButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_toolbox, container, false);

        mNoImagesView = view.findViewById(R.id.album_toolbox_no_images);
        view.findViewById(R.id.album_toolbox_myalbum_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onAddPhotoClick();
                }
            }
        });

        // Setup Gallery.
        mGallery = (GridView) view.findViewById(R.id.album_toolbox_gallery);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids come from the grid's combined adapter, so the button tile and the image rows
                // share one id space; other ids of zero or below are ignored.
                long itemId = parent.getAdapter().getItemId(position);
                // -581 is the id of the grid's button tile.
                if (itemId == -581L) {
                    // Open preview activity.
                    if (null != mListener) {
                        mListener.onGridButtonClick();
                    }
                } else if (itemId > 0) {
                    // Open full screen activity.
                    openViewPhoto(position);
                }
            }
        });

        // Initialize the data adapter
        mDataAdapter = new AlbumGalleryAdapter(getActivity(), null, 0);
        // The same empty list instance is handed to both the tile adapter and the layout observer.
        List<GenericAdapters.GridLayoutListener> adapterList = new ArrayList<GenericAdapters.GridLayoutListener>();

        // Create the "Arrow" Adapter.
        mArrowAdapter = new GenericAdapters.GridButtonItemAdapter(getActivity(), R.layout.item_album_gallery_arrow, mDataAdapter);

        // Combine the adapters.
        ListAdapter fancyAdapter = new GenericAdapters.GridSquareTilesAdapter(mArrowAdapter, adapterList);

        // Add the gridlistener.
        mGridListener = new GenericAdapters.DynamicGridLayoutObserver(adapterList, mGallery, 1, 4
                , getResources().getDimensionPixelSize(R.dimen.grid_maxColumnWidth_preview), 0, 0);

        // And finally add everything.
        mGallery.setAdapter(fancyAdapter);
        mGallery.getViewTreeObserver().addOnGlobalLayoutListener(mGridListener);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // No layout callback runs while paused; the listener comes back only through
        // populateUIFromData.
        mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(mGridListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The limit rides inside the sort-order string: with MAX_IMAGES_DISPLAYED at 15 it reads
        // "_id DESC LIMIT 15", highest ids first.
        return new CursorLoader(getActivity(), Contract.Album.CONTENT_URI,
                AlbumQuery.PROJECTION, null, null, "_id DESC LIMIT " + MAX_IMAGES_DISPLAYED);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        mDataAdapter.swapCursor(null);
    }

    @Override
    public void populateUIFromData(Cursor newData) {
        // Removing before adding keeps exactly one registration, whether or not onPause removed
        // the listener earlier.
        mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(mGridListener);
        mGallery.getViewTreeObserver().addOnGlobalLayoutListener(mGridListener);
        // A first row whose first column is null counts as no images, so the placeholder shows and
        // the adapter gets a null cursor. An empty cursor fails moveToFirst and takes the else
        // branch, which shows the grid with a count of 0.
        if (newData != null
                && newData.moveToFirst()
                && newData.isNull(0)) {
            mNoImagesView.setVisibility(View.VISIBLE);
            mGallery.setVisibility(View.GONE);
            newData = null;
        } else {
            mNoImagesView.setVisibility(View.GONE);
            mGallery.setVisibility(View.VISIBLE);
            // The arrow adapter gets the row count, e.g. 15 for a full result and 0 for a null
            // cursor.
            mArrowAdapter.setPosition(newData != null ? newData.getCount() : 0);
        }
        mDataAdapter.swapCursor(newData);
    }

}
