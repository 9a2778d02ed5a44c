package com.quaviria.android.utils;

import com.quaviria.android.R;

/**
 * Entries of the tablet drawer, in drawer order. Each carries the options-menu id that
 * BaseActivity handles for it, its label and its icon.
 */
public enum DrawerMenuItems {
    SHARE(R.id.menu_share, R.string.drawer_share, R.drawable.ic_drawer_share),
    RATE(R.id.menu_rate, R.string.drawer_rate, R.drawable.ic_drawer_rate),
    CONTACT_US(R.id.menu_contact_us, R.string.drawer_contact_us, R.drawable.ic_drawer_contact_us),
    TERMS(R.id.menu_terms, R.string.drawer_terms, R.drawable.ic_drawer_terms),
    RESET_APP(R.id.menu_reset_app, R.string.drawer_reset_app, R.drawable.ic_drawer_reset_app);

    private final int mMenuId;
    private final int mStringResId;
    private final int mIconId;

    DrawerMenuItems(int menuId, int stringResId, int iconId) {
        mMenuId = menuId;
        mStringResId = stringResId;
        mIconId = iconId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public int getItemStringResId() {
        return mStringResId;
    }

    public int getDrawerIconId() {
        return mIconId;
    }
}
