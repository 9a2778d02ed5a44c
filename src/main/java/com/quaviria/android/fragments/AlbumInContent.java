/*
 * Shows the album photos in a GridView, with two radio buttons switching between all photos and
 * this week's photos through the base class filter. The loader's cursor arrives in
 * populateUIFromData, which either shows a no-data view or hands the cursor to mDataAdapter. On
 * phones that adapter is wrapped with an add-photo cell and further adapter layers, so grid
 * positions are shifted by one and getImagePosition maps them back; tablets use a separate add
 * button and no shift. Item clicks and the context menu open, edit or delete photos through the
 * base class helpers.
 */
package com.quaviria.android.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.AlbumGalleryAdapter;
import com.quaviria.android.adapters.GenericAdapters;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Track;

import java.util.ArrayList;
import java.util.List;

public class AlbumInContent extends AlbumBaseFragment {

    // Album data
    private AlbumGalleryAdapter mDataAdapter;
    // GridLayout data
    private GridView mGallery;

    // grid layout listener
    private ViewTreeObserver.OnGlobalLayoutListener mGridListener;

    // no_data message to be used instead of when Cursor is null
    private View mNoDataView;

    // Filter buttons
    private RadioButton mBtnFilterAll;
    private RadioButton mBtnFilterWeek;
    /**
     * Set in onCreateView and decides the layout branch; the tablet-only views below stay null
     * when it is false.
     */
    private boolean mIsTablet;

    // Tablet Triangles
    private ImageView mTriangleWeek;
    /**
     * Triangle markers exist only on tablets; every use checks mIsTablet first.
     */
    private ImageView mTriangleAll;

    /**
     * One listener for both filter buttons; onFilterButtonClicked tells them apart by view ID.
     */
    private View.OnClickListener mFilterButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onFilterButtonClicked(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the screen and its enter event once per fragment creation; onDestroy logs the
        // matching exit.
        Track.trackScreen(getActivity().getBaseContext(), "myalbum");
        //Appboy
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "myalbum", "enter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mIsTablet = WeeksApp.isTablet();

        // Inflate the first layout to be displayed.
        View rootView = inflater.inflate(R.layout.fragment_album_content,
                container, false);

        // Shown instead of the photos when the album count is zero; see populateUIFromData.
        mNoDataView = rootView.findViewById(R.id.album_content_no_data);

        mBtnFilterAll = new RadioButton(getActivity());
        mBtnFilterAll = (RadioButton) rootView
                .findViewById(R.id.album_content_btn_all);
        mBtnFilterWeek = (RadioButton) rootView
                .findViewById(R.id.album_content_btn_byweek);

        mBtnFilterAll.setOnClickListener(mFilterButtonsListener);
        mBtnFilterWeek.setOnClickListener(mFilterButtonsListener);

        if(mIsTablet){
            mTriangleWeek = (ImageView) rootView
                    .findViewById(R.id.album_content_tri_byweek);
            mTriangleAll= (ImageView) rootView
                    .findViewById(R.id.album_content_tri_all);
        }

        // Default to checked "All Weeks" Filtering
        if (!mBtnFilterAll.isChecked() && !mBtnFilterWeek.isChecked()) {
            // setChecked does not fire the click listener, so this only sets the button's look and
            // leaves the loader filter unchanged.
            mBtnFilterAll.setChecked(true);
            if(mIsTablet) mTriangleAll.setVisibility(View.VISIBLE);
        }

        mGallery = (GridView) rootView.findViewById(R.id.album_content_gallery);
        // Starts with no cursor; populateUIFromData swaps one in when the loader delivers.
        mDataAdapter = new AlbumGalleryAdapter(getActivity(), null, 0);

        // Setup the adapter
        ListAdapter fancyAdapter;

        // The same list is passed to the tile adapters and to the layout observer, linking the
        // two.
        List<GenericAdapters.GridLayoutListener> adapterList = new ArrayList<GenericAdapters.GridLayoutListener>();

        // Phone: mDataAdapter is wrapped first with an add-photo cell, then with the empty-item
        // layout, then in square tiles; the observer sizes columns from the column width and
        // spacing dimensions.
        if(!mIsTablet){
            // Phone view is vertical square lists
            fancyAdapter = new GenericAdapters.GridSquareTilesAdapter(
                    new GenericAdapters.MinimumItemsAdapter(getActivity(), R.layout.item_album_gallery_empty,
                            new GenericAdapters.GridButtonItemAdapter(getActivity(), R.layout.item_album_gallery_addphoto, mDataAdapter),
                            adapterList), adapterList);

            //Phone Listener
            mGridListener = new GenericAdapters.GridLayoutObserver(adapterList,
                    mGallery,
                    getResources().getDimensionPixelSize(
                            R.dimen.grid_columnWidth),
                    getResources()
                            .getDimensionPixelSize(R.dimen.grid_spacing),
                    getResources().getDimensionPixelSize(R.dimen.grid_spacing));
        }
        else{

            // Tabet view is horizontal items that "fill the parent"
            fancyAdapter = new GenericAdapters.GridSquareTilesAdapter(mDataAdapter, adapterList);

            //Tablet Listener
            mGridListener = new GenericAdapters.DynamicGridLayoutObserver(adapterList,
                    mGallery,
                    1,
                    6,
                    getResources()
                            .getDimensionPixelSize(
                                    R.dimen.grid_maxColumnWidth) , 0, 0 );

            //Tablet Use Add Image button
            rootView.findViewById(R.id.album_content_add_image_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddPhoto();
                }
            });
        }

        // The grid sees the outermost wrapper, so positions and IDs in click callbacks come from
        // it rather than from mDataAdapter.
        mGallery.setAdapter(fancyAdapter);

        // Removed in onPause and re-added on every populateUIFromData call.
        mGallery.getViewTreeObserver().addOnGlobalLayoutListener(mGridListener);

        // Long presses open the menu built in onCreateContextMenu.
        registerForContextMenu(mGallery);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The ID comes from the grid's outer adapter, so it can be the add cell's fixed ID
                // instead of a photo row ID.
                long itemId = parent.getAdapter().getItemId(position);
                // Phone: -581 is the add cell and opens the add screen, positive IDs are photos,
                // and any other ID does nothing. Tablets have no add cell, so every click opens
                // the viewer.
                if (!mIsTablet) {
                    // For Phone - Clicking on the Add button's hardcoded row ID
                    if (itemId == -581L) {
                        // trigger add page
                        openAddPhoto();
                    } else if (itemId > 0) {
                        // trigger view page
                        openViewPhoto(getImagePosition(position));
                    }
                } else {
                    // For tablet, no add large button
                    openViewPhoto(getImagePosition(position));
                }
            }

        });

        return rootView;
    }

    /**
     * To call when either filter Radiobutton is clicked. Should not be called
     * by cursors to deliver data-not clicking.
     *
     * @param view radio button that as just been clicked
     */
    protected void onFilterButtonClicked(View view) {

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.album_content_btn_all:
                if (checked) {
                    setFilterByWeek(false);

                    //Tablet - Toggle Arrows
                    if(mIsTablet){
                        // Tablets set both buttons and triangles by hand so only the chosen side
                        // shows as selected.
                        mBtnFilterAll.setChecked(true);
                        mBtnFilterWeek.setChecked(false);

                        mTriangleAll.setVisibility(View.VISIBLE);
                        mTriangleWeek.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.album_content_btn_byweek:
                if (checked) {
                    // For example, tapping this-week while the loader reads CONTENT_URI makes
                    // setFilterByWeek restart it on URI_BYWEEK.
                    setFilterByWeek(true);

                    //Tablet - Toggle Arrows
                    if(mIsTablet){
                        mBtnFilterWeek.setChecked(true);
                        mBtnFilterAll.setChecked(false);

                        mTriangleAll.setVisibility(View.INVISIBLE);
                        mTriangleWeek.setVisibility(View.VISIBLE);
                    }
                }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Appboy
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "myalbum", "exit");

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops layout callbacks while paused; populateUIFromData adds the listener back.
        mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(
                mGridListener);
    }

    @Override
    public void populateUIFromData(Cursor cursor) {
        // Removing before adding keeps a single registration however often data arrives, and
        // whether or not onPause removed it.
        mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(mGridListener);
        mGallery.getViewTreeObserver().addOnGlobalLayoutListener(mGridListener);

        // A first row with a null _id is taken as a count-only row: for example {_id: null,
        // total_count: 0} shows the no-data view and hides the grid on tablets, while a nonzero
        // count hides the view. Either way the cursor is then dropped, so the adapter shows no
        // photos.
        if (cursor != null && cursor.moveToFirst() && cursor.isNull(AlbumQuery.ITEM_ID)) {

            if(cursor.getInt(AlbumQuery.TOTAL_COUNT) == 0){
                mNoDataView.setVisibility(View.VISIBLE);
                if(mIsTablet) mGallery.setVisibility(View.GONE);

            }
            else{
                mNoDataView.setVisibility(View.GONE);
                if(mIsTablet) mGallery.setVisibility(View.VISIBLE);
            }

            cursor = null;

        } else {

            // Photo rows, or a null cursor, hide the no-data view; a null cursor still empties the
            // adapter below.
            mNoDataView.setVisibility(View.GONE);
            if(mIsTablet) mGallery.setVisibility(View.VISIBLE);
        }
        mDataAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor the loader is releasing.
        mDataAdapter.swapCursor(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Make sure the item ID > 0
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).id > 0) {

            // Inflate the context menu for single click
            MenuInflater inflater = getActivity().getMenuInflater();
            // Reached only for photo rows; the add cell's negative ID gets no menu.
            inflater.inflate(R.menu.context_album_gallery_item, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info's position is in grid terms, so the view case converts it with
        // getImagePosition; edit and delete use the row ID directly.
        long itemID = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;

        // Make sure the item ID > 0
        if (itemID > 0) {

            int position;

            // Handle item selection
            switch (item.getItemId()) {
                case R.id.menu_context_album_gallery_item_view:
                    // View photo details in the preview page
                    position = getImagePosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo())
                            .position);
                    openViewPhoto(position);
                    return true;
                case R.id.menu_context_album_gallery_item_edit:

                    // Clears this row from the adapter's cache before the edit screen opens.
                    mDataAdapter.removeFromCache(itemID);
                    openEditPhoto(itemID);
                    // Edit the photo
                    return true;
                case R.id.menu_context_album_gallery_item_delete:

                    // The cache entry goes first, then the row is deleted through the content
                    // resolver.
                    mDataAdapter.removeFromCache(itemID);
                    // Delete the photo item
                    deletePhoto(itemID);
                    return true;
                default:
                    break;
            }

        }
        // Non-photo rows and unknown menu items fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 200 is handled: its data URI is stored as text
        // in album_image as a new album row. Expects data and its URI to be non-null.
        if (requestCode == 200
                && resultCode == Activity.RESULT_OK) {
            ContentValues addPhotoData = new ContentValues();
            addPhotoData.put("album_image", data.getData()
                    .toString());

            getActivity().getContentResolver().insert(Contract.Album.CONTENT_URI,
                    addPhotoData);
        }
    }


    /**
     * Takes the index of the GridView element and "fixes" so it does not include Add button on phone
     * @param itemPosition index of the GridView
     * @return actual index of the item in the album
     */
    private int getImagePosition(int itemPosition){
        // On phones grid position 3 maps to album index 2, since the add cell takes grid position
        // 0; tablets return the position unchanged.
        return !mIsTablet ? itemPosition - 1 : itemPosition;
    }
}
