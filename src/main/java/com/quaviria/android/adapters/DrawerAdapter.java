/*
 * Connects a side drawer to its menu list. It finds the DrawerLayout, list and cancel button
 * inside the given parent view, fills the list with every DrawerMenuItems value, and reports taps
 * to a DrawerClickListener. A tap checks the row, closes the drawer and then hands the chosen menu
 * item to the listener. The parent view must contain the drawer layout, list and cancel button,
 * since all three are used without null checks.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.utils.DrawerMenuItems;

/**
 * Adapter for Drawer
 *
 */
public class DrawerAdapter {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private DrawerClickListener mListener;
    private Context mContext;
    private DrawerListAdapter mDrawerAdapter;

    /**
     * Drawer events handler.
     */
    public static interface DrawerClickListener {
        /**
         * On drawer item click handler.
         * @param item Selected menu item.
         */
        void onItemClick(DrawerMenuItems item);
    }

    /**
     * The listener is called on every tap with no null check, so it must be non-null.
     */
    public DrawerAdapter(Context context, View parentView, DrawerClickListener listener) {
        mContext = context;
        mListener = listener;

        mDrawerLayout = (DrawerLayout) parentView.findViewById(R.id.main_drawer_layout);
        mDrawerList = (ListView) parentView.findViewById(R.id.main_drawer_list);

        View cancelButton = parentView.findViewById(R.id.main_drawer_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });

        mDrawerAdapter = new DrawerListAdapter(mContext);

        mDrawerList.setAdapter(mDrawerAdapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Open drawer.
     */
    public void openDrawer() {
        // Opens from the right edge, so the drawer panel must be laid out on that edge.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Close drawer.
     */
    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * MenuItem click event for the Drawer.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Checking the row only shows a visible effect if the list has a choice mode set.
            mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawers();

            mListener.onItemClick(mDrawerAdapter.getItem(position));
        }
    }

    /**
     * Drawer menu adapter.
     *
     */
    public class DrawerListAdapter extends ArrayAdapter<DrawerMenuItems> {

        /**
         * No backing array is passed; the overrides below read the menu straight from the enum, so
         * items appear in declaration order.
         */
        public DrawerListAdapter(Context context) {
            super(context, R.layout.list_item_options_menu, R.id.tvOptionsMenuItemItemTitle);
        }

        @Override
        public int getCount() {
            return DrawerMenuItems.values().length;
        }

        @Override
        public DrawerMenuItems getItem(int position) {
            // Position indexes the enum values directly: position 0 is the first declared item.
            return DrawerMenuItems.values()[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, so ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row, ignoring convertView, and sets its label and icon
            // from the enum item's resource ids.
            LayoutInflater inflater = LayoutInflater.from(mContext);

            View menuItemView = inflater.inflate(R.layout.list_item_options_menu, null);

            TextView itemView = (TextView) menuItemView.findViewById(R.id.tvOptionsMenuItemItemTitle);
            itemView.setText(mContext.getString(getItem(position).getItemStringResId()));

            ImageView imageIcon = (ImageView) menuItemView
                    .findViewById(R.id.ivOptionsMenuItemIcon);
            imageIcon.setImageResource(getItem(position).getDrawerIconId());
            return menuItemView;
        }
    }
}
