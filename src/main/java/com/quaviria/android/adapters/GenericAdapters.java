/*
 * Sizes GridView cells from the measured size of a reference view and supplies ListAdapter
 * wrappers that reshape another adapter's output. The two layout observers work out column count,
 * row count and column width on a global layout pass. They push those three values to every
 * GridLayoutListener in their list, then set the grid's adapter again so it re-reads counts and
 * views. Wrappers built with the list-taking constructors add themselves to that list, so they
 * must go into the same list before the layout pass fires. The wrappers insert one button cell,
 * pad to a minimum count, cap the count or force square tiles, and since each is a ListAdapter
 * they can wrap one another.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

public class GenericAdapters {

    /**
     * Receives the grid geometry from the layout observers. Each wrapper's list-taking constructor
     * registers one of these to update its own limit or size.
     */
    public static interface GridLayoutListener {
        public void gridHasBeenMeasured(int numColumns, int numRows, int actualColumnWidth);
    }

    /**
     * Picks the smallest column count, from the minimum upward, at which all items fit with no
     * more rows than columns and every row visible within the reference view's height, stopping at
     * the maximum if no count fits.
     */
    public static class DynamicGridLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int mHorizontalSpacing;
        private final GridView mTargetView;
        private final int mMaxWidth;
        private final int mVerticalSpacing;
        private final int mMinColumns;
        private final int mMaxColumns;
        private final List<GridLayoutListener> mAdapters;
        //Requesting layout view to measure with.
        private final View mRefrenceView;

        /**
         * Measures against the grid itself when no separate reference view is given.
         */
        public DynamicGridLayoutObserver(List<GridLayoutListener> adapters, GridView view, int minColumns, int maxColumns, int maxWidth, int horizontalSpacing, int verticalSpacing) {
            this(adapters, view, minColumns, maxColumns, maxWidth, horizontalSpacing, verticalSpacing, view);
        }

        public DynamicGridLayoutObserver(List<GridLayoutListener> adapters, GridView view, int minColumns, int maxColumns, int maxWidth, int horizontalSpacing, int verticalSpacing, View refView) {
            mAdapters = adapters;
            mTargetView = view;
            mRefrenceView = refView;
            mMaxColumns = maxColumns;
            mMinColumns = minColumns;
            mMaxWidth = maxWidth;
            mHorizontalSpacing = horizontalSpacing;
            mVerticalSpacing = verticalSpacing;
        }

        @Override
        public void onGlobalLayout() {
            ListAdapter adapter = mTargetView.getAdapter();
            // Held as a double so that count / columns below is a real division and Math.ceil
            // rounds a partial row up.
            double count = adapter != null ? adapter.getCount() : 0;
            // Skips measuring while the adapter is missing or empty, or while the reference view
            // has no size yet.
            if (count > 0 && mRefrenceView.getWidth() > 0 && mRefrenceView.getHeight() > 0) {
                // Starts one below the minimum because the loop increments before its first test,
                // so the first count tried is mMinColumns.
                int columns = mMinColumns - 1;
                int rows;
                int colWidth;
                int numRowViewable;
                // Add columns until all items fit on screen in a grid no taller than it is wide
                do {
                    columns++;
                    rows = (int) Math.ceil(count / columns);

                    // Example with 10 items, minimum 2, maximum 4, width 1000, height 800,
                    // spacings 10 and max width 300. Two columns give 5 rows, width 300 and
                    // 800/310=2 viewable rows, so the loop continues. Three give 4 rows, still
                    // more rows than columns. Four give 3 rows, width 1000/4-10=240 and 800/250=3
                    // viewable rows, and the maximum ends the loop.
                    colWidth = mRefrenceView.getWidth() / columns - mHorizontalSpacing;
                    // Row height is taken as the column width, as for square tiles, so capping the
                    // width also lets more rows fit vertically.
                    colWidth = Math.min(colWidth, mMaxWidth);
                    numRowViewable = mRefrenceView.getHeight() / (mVerticalSpacing + colWidth);
                } while (columns < mMaxColumns && (rows > columns || numRowViewable < rows));
                // Listeners get the final geometry before the adapter is reset, so wrapper counts
                // are already updated when the grid re-reads them.
                for (GridLayoutListener adapter1 : mAdapters) {
                    adapter1.gridHasBeenMeasured(columns, rows, colWidth);
                }
                // Clearing and reassigning the same adapter makes the grid rebuild its children
                // with the updated counts and sizes.
                mTargetView.setAdapter(null);
                mTargetView.setAdapter(adapter);
                mTargetView.setColumnWidth(colWidth);
            }
            // The listener is removed after the first callback whether or not measuring happened
            // above.
            mTargetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Fixed-width variant. It fits as many columns of the requested width plus spacing as the
     * reference width allows, then spreads the leftover width across them.
     */
    public static class GridLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int mHorizontalSpacing;
        private final GridView mTargetView;
        private final int mRequestedColumnWidth;
        private final int mVerticalSpacing;
        private final List<GridLayoutListener> mAdapters;
        //Requesting layout view to measure with.
        private final View mRefrenceView;

        public GridLayoutObserver(List<GridLayoutListener> adapters, GridView view, int requestedColumnWidth, int horizontalSpacing, int verticalSpacing) {
            this(adapters, view, requestedColumnWidth, horizontalSpacing, verticalSpacing, view);
        }

        public GridLayoutObserver(List<GridLayoutListener> adapters, GridView view, int requestedColumnWidth, int horizontalSpacing, int verticalSpacing, View refView) {
            mAdapters = adapters;
            mTargetView = view;
            mRefrenceView = refView;
            mRequestedColumnWidth = requestedColumnWidth;
            mHorizontalSpacing = horizontalSpacing;
            mVerticalSpacing = verticalSpacing;
        }


        @Override
        public void onGlobalLayout() {
            // Example: width 1000, requested width 200 and spacing 20 give 1000/220=4 columns,
            // each 1000/4-20=230 wide. With height 900 and vertical spacing 20, 900/250=3 rows are
            // viewable.
            int numColumns = mRefrenceView.getWidth() / (mRequestedColumnWidth + mHorizontalSpacing);
            int actualColumnWidth = mRefrenceView.getWidth() / numColumns - mHorizontalSpacing;
            int numRowViewable = mRefrenceView.getHeight() / (mVerticalSpacing + actualColumnWidth);
            // Unlike the dynamic observer, the rows passed on here are the rows visible on screen,
            // not the rows needed to hold the items.
            for (GridLayoutListener adapter : mAdapters) {
                adapter.gridHasBeenMeasured(numColumns, numRowViewable, actualColumnWidth);
            }
            ListAdapter adapter = mTargetView.getAdapter();
            mTargetView.setAdapter(null);
            mTargetView.setAdapter(adapter);
            // One-shot: the listener is removed after its first callback.
            mTargetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        private void notifyGridDatasetChanged(Adapter a) {
            if (a instanceof BaseAdapter) {
                ((BaseAdapter) a).notifyDataSetChanged();
            }
            else if (a instanceof WrapperListAdapter) {
                notifyGridDatasetChanged(((WrapperListAdapter) a).getWrappedAdapter());
            }
        }
    }

    /**
     * Wraps an adapter and inserts one extra cell, inflated from mLayoutId, at mPosition; wrapped
     * items from that position on shift up by one. Setting the position to the wrapped count
     * places the button last.
     */
    public static class GridButtonItemAdapter implements WrapperListAdapter {

        /**
         * Negative id returned for the inserted cell so callers can tell the button apart by its
         * id.
         */
        public static final int ITEM_ID_GRID_BUTTON = -581;

        private final Context mContext;
        private final boolean mAllowEmpty;
        private final ListAdapter mAdapter;
        private int mLayoutId;
        private int mPosition = 0;

        public GridButtonItemAdapter(Context ctx, int layoutId, ListAdapter adapter) {
            this(ctx, layoutId, adapter, false);
        }

        /**
         * The boolean decides what an empty wrapped adapter does. When true, the button is dropped
         * and the whole adapter reports empty; when false, the button stays as the only cell.
         */
        public GridButtonItemAdapter(Context ctx, int layoutId, ListAdapter adapter, boolean isEmpty) {
            this.mAdapter = adapter;
            this.mLayoutId = layoutId;
            mContext = ctx;
            mAllowEmpty = isEmpty;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public void setLayoutId(int id) {
            mLayoutId = id;
        }

        /**
         * Maps an outer position to the wrapped one. Callers handle position == mPosition first,
         * so only positions after the button drop by one: with mPosition 0 and 3 wrapped items,
         * outer positions 1 to 3 map to 0 to 2.
         */
        private int adjustPosition(int position) {
            return position >= mPosition ? position - 1 : position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // The inserted cell is always enabled.
            return position == mPosition ? true : mAdapter.isEnabled(adjustPosition(position));
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mAdapter != null)
                count = mAdapter.getCount();

            // The count gains one for the button unless the wrapped adapter is empty and
            // mAllowEmpty is set.
            if (count != 0 || !mAllowEmpty) {
                count = count + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The button has no data item, so asking for one at its position throws.
            if (position == mPosition) {
                throw new IllegalArgumentException(String.format("position %d is occupied by GridButtonItemAdapter, no item for this data", position));
            }
            return mAdapter.getItem(adjustPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return position == mPosition ? ITEM_ID_GRID_BUTTON : mAdapter.getItemId(adjustPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The button uses the extra type that getViewTypeCount adds at the end, one past the
            // wrapped adapter's own types.
            return position == mPosition ? getViewTypeCount() - 1 : mAdapter.getItemViewType(adjustPosition(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The button is inflated anew on each call, and convertView is ignored for it.
            return position == mPosition ? LayoutInflater.from(mContext).inflate(mLayoutId, parent, false) : mAdapter.getView(adjustPosition(position), convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return (mAdapter != null ? mAdapter.getViewTypeCount() : 0) + 1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null ? mAdapter.hasStableIds() : false;
        }

        @Override
        public boolean isEmpty() {
            return ((mAdapter == null || mAdapter.isEmpty()) && mAllowEmpty);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are forwarded to the wrapped adapter, so its change notifications reach
            // the grid directly; the other wrappers below do the same.
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }
    }

    /**
     * Pads the wrapped adapter up to mMinCount cells. Positions past the wrapped count show a
     * filler view inflated from mLayoutId; these are enabled and have no data item.
     */
    public static class MinimumItemsAdapter implements WrapperListAdapter {
        public static final int ITEM_ID_EMPTY = -562;

        private final Context mContext;
        private final ListAdapter mAdapter;
        private final int mLayoutId;
        private int mMinCount;

        /**
         * The int named position is used as the filler layout resource. This constructor starts
         * with no minimum and sets it to columns times rows once the grid is measured: 4 columns
         * and 3 rows give 12, so 5 real items get 7 fillers.
         */
        public MinimumItemsAdapter(Context ctx, int position, ListAdapter adapter, List<GridLayoutListener> observerList) {
            this(ctx, position, adapter, 0);
            observerList.add(new GridLayoutListener() {
                @Override
                public void gridHasBeenMeasured(int numColumns, int numRows, int actualColumnWidth) {
                    mMinCount = numRows * numColumns;
                }
            });
        }

        public MinimumItemsAdapter(Context ctx, int position, ListAdapter adapter, int minItems) {
            mContext = ctx;
            mLayoutId = position;
            this.mAdapter = adapter;
            mMinCount = minItems;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // Filler positions count as enabled, as does every position when there is no wrapped
            // adapter.
            return mAdapter == null || position >= mAdapter.getCount() || mAdapter.isEnabled(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mAdapter != null)
                count = mAdapter.getCount();

            // Padding never shrinks the count: a wrapped adapter with more items than the minimum
            // keeps its own count.
            if (count < mMinCount) {
                count = mMinCount;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            if (mAdapter == null || position >= mAdapter.getCount()) {
                throw new IllegalArgumentException(String.format("position %d is occupied by MinimumItemsAdapter, no item for this data", position));
            }
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // All filler cells share the ITEM_ID_EMPTY id.
            return mAdapter == null || position >= mAdapter.getCount() ? ITEM_ID_EMPTY : mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter == null || position >= mAdapter.getCount() ? getViewTypeCount() - 1 : mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mAdapter == null || position >= mAdapter.getCount() ? LayoutInflater.from(mContext).inflate(mLayoutId, parent, false) : mAdapter.getView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return (mAdapter != null ? mAdapter.getViewTypeCount() : 0) + 1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null ? mAdapter.hasStableIds() : false;
        }

        @Override
        public boolean isEmpty() {
            // Reports empty only when there is no real data and no padding either.
            return ((mAdapter == null || mAdapter.isEmpty()) && mMinCount <= 0);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

    }

    /**
     * Caps the wrapped adapter's count at mMaxCount, with a cap of zero or less leaving the count
     * unchanged. Positions pass straight through, so the first mMaxCount items are the ones shown.
     */
    public static class MaxItemsAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private int mMaxCount;

        /**
         * Takes its cap from the measured grid as columns times rows. Before measuring the cap is
         * 0 and nothing is cut; after a 4 by 3 measurement, 20 items show as 12.
         */
        public MaxItemsAdapter(ListAdapter adapter, List<GridLayoutListener> observerList) {
            this(adapter, 0);
            observerList.add(new GridLayoutListener() {
                @Override
                public void gridHasBeenMeasured(int numColumns, int numRows, int actualColumnWidth) {
                    mMaxCount = numRows * numColumns;
                }
            });
        }

        public MaxItemsAdapter(ListAdapter adapter, int maxItems) {
            this.mAdapter = adapter;
            mMaxCount = maxItems;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mAdapter != null)
                count = mAdapter.getCount();

            if (mMaxCount > 0 && count > mMaxCount) {
                count = mMaxCount;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mAdapter.getView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Adds no view type of its own, unlike the padding and button wrappers.
            return mAdapter != null ? mAdapter.getViewTypeCount() : 0;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null ? mAdapter.hasStableIds() : false;
        }

        @Override
        public boolean isEmpty() {
            return (mAdapter == null || mAdapter.isEmpty());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

    }

    /**
     * Forces every tile to a square of mItemSize by setting both layout dimensions on the view the
     * wrapped adapter returns.
     */
    public static class GridSquareTilesAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private int mItemSize;

        /**
         * mItemSize starts at 0 here and takes the measured column width once the grid is
         * measured, so tiles built before then get zero width and height.
         */
        public GridSquareTilesAdapter(ListAdapter adapter, List<GridLayoutListener> observerList) {
            this(adapter, 0);
            observerList.add(new GridLayoutListener() {
                @Override
                public void gridHasBeenMeasured(int numColumns, int numRows, int actualColumnWidth) {
                    mItemSize = actualColumnWidth;
                }
            });
        }

        public GridSquareTilesAdapter(ListAdapter adapter, int gridItemSize) {
            this.mAdapter = adapter;
            mItemSize = gridItemSize;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getCount() {
            return mAdapter != null ? mAdapter.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is resized before it is handed to the wrapped adapter as well as
            // after, so the wrapped adapter receives it at the current size.
            if (convertView != null) {
                convertView.getLayoutParams().width = mItemSize;
                convertView.getLayoutParams().height = mItemSize;
            }
            View v = mAdapter.getView(position, convertView, parent);
            // Requires the returned view to already have layout params.
            v.getLayoutParams().width = mItemSize;
            v.getLayoutParams().height = mItemSize;
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter != null ? mAdapter.getViewTypeCount() : 0;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null ? mAdapter.hasStableIds() : false;
        }

        @Override
        public boolean isEmpty() {
            return (mAdapter == null || mAdapter.isEmpty());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }
    }
}
