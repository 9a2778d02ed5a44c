/*
 * Flattens place categories and their keywords into one list for a ListView, with each category
 * followed by its keywords. For example, A{x, y} and B{z} become [A, x, y, B, z]. Only keyword
 * rows are enabled. Category rows and keyword rows use different layouts, and keyword rows also
 * load an icon through Universal Image Loader. The list passed to the constructor is shared with
 * ArrayAdapter and with the caller, and setCategoryList clears and refills that same object.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.data.PlaceCategoryObject;
import com.quaviria.android.data.PlaceKeywordObject;
import com.quaviria.android.interfaces.IPlaceListItem;
import com.quaviria.android.interfaces.IPlaceListItem.PlaceListItemType;

import java.util.ArrayList;
import java.util.List;

public class PlaceCategoryListAdapter extends ArrayAdapter<IPlaceListItem> {

    /**
     * This is the same list object passed to super, so changing it here also changes what
     * ArrayAdapter holds.
     */
    private ArrayList<IPlaceListItem> mItemList;

    public PlaceCategoryListAdapter(Context context, ArrayList<IPlaceListItem> items) {
        super(context, R.layout.list_item_place, items);
        mItemList = items;
    }

    /**
     * Both categoryList and each category's keyword list must be non-null, or the loops throw a
     * NullPointerException. The previous contents are discarded before refilling.
     */
    public void setCategoryList(List<PlaceCategoryObject> categoryList) {
        mItemList.clear();
        for (PlaceCategoryObject category : categoryList) {
            mItemList.add(category);
            for (PlaceKeywordObject keyword : category.getKeywords()) {
                mItemList.add(keyword);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public IPlaceListItem getItem(int position) {
        // There is no bounds check, so a position outside the list throws an
        // IndexOutOfBoundsException.
        return mItemList != null ? mItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the keyword text for keyword rows and null for category rows; isEnabled relies on
     * that null.
     */
    public String getKeyword(int position) {
        String ans = null;
        IPlaceListItem item = getItem(position);
        if (item != null && item.getType() == PlaceListItemType.KEYWORD) {
            ans = ((PlaceKeywordObject)item).getKeyword();
        }
        return ans;
    }

    /**
     * Returns the index of the first keyword flagged isFirstKeywordShown; for [A, x, y*], that is
     * 2. When nothing is flagged it returns 0, which is also a real position, so callers cannot
     * tell "none found" from the first row.
     */
    public int getFirstKeywordPosition() {
        int ans = 0;
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                IPlaceListItem item = mItemList.get(i);
                if (item.getType() == PlaceListItemType.KEYWORD) {
                    if (((PlaceKeywordObject)item).isFirstKeywordShown()) {
                        ans = i;
                        break;
                    }
                }
            }
        }
        return ans;
    }

    @Override
    public boolean isEnabled(int position) {
        // Category header rows give null and are therefore not clickable.
        return getKeyword(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh view for the item's type. An item that is neither a category
        // nor a keyword gets the passed-in convertView back unchanged, which may be null.
        IPlaceListItem item = getItem(position);

        if (item.getType() == PlaceListItemType.CATEGORY) {
            convertView = getCategoryView(item, convertView, parent);
        } else if (item.getType() == PlaceListItemType.KEYWORD) {
            convertView = getKeywordView(item, convertView, parent);
        }
        return convertView;
    }

    private View getCategoryView(IPlaceListItem item, View convertView, ViewGroup parent) {
        View view = null;
        view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_place_spinner_category, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.category_name);

        // title
        PlaceCategoryObject category = (PlaceCategoryObject) item;
        holder.name.setText(category.getName());

        return view;
    }

    private View getKeywordView(IPlaceListItem item, View convertView, ViewGroup parent) {
        View view = null;
        view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_place_spinner_keyword, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.keyword_name);
        holder.image = (ImageView) view.findViewById(R.id.keyword_image);

        // name
        PlaceKeywordObject keyword = (PlaceKeywordObject) item;
        holder.name.setText(keyword.getKeyword());

        // keyword icon
        if (!TextUtils.isEmpty(keyword.getIcon())) {

            try {
                // Clears the image first, so nothing shows until the loader delivers the bitmap.
                holder.image.setImageBitmap(null);
                // Keeps fetched icons in the memory and disk caches, so redrawing a row does not
                // download the icon again.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader.getInstance().displayImage(keyword.getIcon(), holder.image, options);

            } catch (Exception e) {
                Logger.i("totally_pregnant", "could not load keyword image " + keyword.getIcon());
            }
        }

        return view;
    }

    private static class ViewHolder {
        TextView name;
        ImageView image;
    }

}
