/*
 * Feeds a Spinner with the same flattening of categories and their keywords, so A{x, y} becomes
 * [A, x, y]. The closed spinner shows one title layout holding the category name or keyword text.
 * The drop-down uses a separate category layout and a separate keyword layout, and keyword rows
 * load an icon through Universal Image Loader. Only keyword rows are enabled. Lookups map a
 * keyword string to a position or an object and fall back to position 0.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class PlaceCategorySpinnerAdapter extends BaseAdapter {

    /**
     * Created in the constructor and afterwards only cleared and refilled, so it stays the same
     * object for the adapter's life.
     */
    private ArrayList<IPlaceListItem> mItemList;
    private Context mContext;

    public PlaceCategorySpinnerAdapter(Context context) {
        this.mContext = context;
        mItemList = new ArrayList<IPlaceListItem>();
    }

    /**
     * Both categoryList and each category's keyword list must be non-null. The old contents are
     * dropped before refilling.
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
        // Positions at or past the end return null instead of throwing; with 5 items, position 5
        // gives null. Negative positions still throw from get.
        return getCount() > position ? mItemList.get(position) : null;
    }

    /**
     * Returns null both for category rows and for positions past the end.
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
     * Returns the first keyword flagged isFirstKeywordShown, or 0 when there is none, so "not
     * found" looks the same as the first row.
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

    /**
     * Returns the keyword at the matched position, or null when that item is not a keyword.
     */
    public PlaceKeywordObject getKeywordObject(String keyword) {
        // Because getKeywordPosition falls back to 0, a slug that is not in the list resolves to
        // row 0. When row 0 is a category, the result is null.
        IPlaceListItem item = getItem(getKeywordPosition(keyword));
        return item != null && item.getType() == PlaceListItemType.KEYWORD ? (PlaceKeywordObject) item : null;
    }

    /**
     * Finds the first keyword whose text equals the slug exactly, using case-sensitive equals;
     * categories are skipped. For [A, x, y], "y" gives 2 and "q" gives 0.
     */
    public int getKeywordPosition(String keywordSlug) {
        int ans = 0;
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                IPlaceListItem item = mItemList.get(i);
                if (item.getType() == PlaceListItemType.KEYWORD) {
                    if (((PlaceKeywordObject)item).getKeyword().equals(keywordSlug)) {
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
        // Category rows are disabled, so in the drop-down only keywords can be chosen.
        return getKeyword(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Unlike the drop-down rows, the closed-spinner view is recycled, and its TextView is
        // cached in a holder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_place_spinner_title,
                    parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.place_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Categories and keywords share this single TextView; only the text differs.
        IPlaceListItem item = getItem(position);
        if (item.getType() == PlaceListItemType.CATEGORY) {
            PlaceCategoryObject category = (PlaceCategoryObject) item;
            holder.name.setText(category.getName());
        } else if (item.getType() == PlaceListItemType.KEYWORD) {
            PlaceKeywordObject keyword = (PlaceKeywordObject) item;
            holder.name.setText(keyword.getKeyword());
        }

        return convertView;
    }

    /**
     * Ignores convertView and inflates by type, so a recycled row of the other layout is never
     * filled with the wrong item.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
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
        view = LayoutInflater.from(mContext).inflate(R.layout.item_place_spinner_category, parent,false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.category_name);

        // title
        PlaceCategoryObject category = (PlaceCategoryObject) item;
        holder.name.setText(category.getName());

        return view;
    }

    /**
     * Builds a keyword row with its text and, when the icon string is non-empty, starts an
     * asynchronous icon load.
     */
    private View getKeywordView(IPlaceListItem item, View convertView, ViewGroup parent) {
        View view = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_place_spinner_keyword, parent,false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.keyword_name);
        holder.image = (ImageView) view.findViewById(R.id.keyword_image);

        // name
        PlaceKeywordObject keyword = (PlaceKeywordObject) item;
        holder.name.setText(keyword.getKeyword());

        // keyword icon
        if (!TextUtils.isEmpty(keyword.getIcon())) {

            try {
                // Clears the image, so nothing shows until the loader sets the downloaded bitmap.
                holder.image.setImageBitmap(null);
                // Keeps icons in the memory and disk caches, so reopening the drop-down reuses
                // them.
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
