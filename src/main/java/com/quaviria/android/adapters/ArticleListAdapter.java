/*
 * Shows week info articles as list rows, keeping its own copy of the article list and one selected
 * article id that highlights the matching row. setArticleList replaces the contents, and
 * setSelectedArticle redraws only when the id actually changes. getView reuses rows through a
 * ViewHolder kept in the view tag, flattens the HTML content into one line, uppercases the
 * category and starts an asynchronous image load. Items come from the internal list rather than
 * ArrayAdapter's own storage, which is why getCount and getItem are overridden.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.data.WeekInfoObject;

import java.util.ArrayList;

public class ArticleListAdapter  extends ArrayAdapter<WeekInfoObject> {

    private ArrayList<WeekInfoObject> mArticleList = new ArrayList<WeekInfoObject>();
    private long mSelectedId = NO_ARTICLE_SELECTED;

    /**
     * Default selection id; while nothing is selected, a row whose article id is 0 would still
     * match and be highlighted.
     */
    public static final long NO_ARTICLE_SELECTED = 0L;

    public ArticleListAdapter(Context context) {
        super(context, R.layout.list_item_place);
    }

    public void setArticleList(ArrayList<WeekInfoObject> articleList) {
        mArticleList.clear();

        // Clearing and then copying means later changes to the caller's list don't reach the
        // adapter until setArticleList is called again.
        mArticleList.addAll(articleList);
        notifyDataSetChanged();
    }

    public void setSelectedArticle(long articleId) {
        if (mSelectedId != articleId) {
            mSelectedId = articleId;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mArticleList != null ? mArticleList.size() : 0;
    }

    @Override
    public WeekInfoObject getItem(int position) {
        return mArticleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so selection is matched by WeekInfoObject.getId against
        // mSelectedId, not by adapter item ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_article, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.article_text);
            holder.image = (ImageView)convertView.findViewById(R.id.article_image);
            holder.category = (TextView)convertView.findViewById(R.id.article_category);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        WeekInfoObject weekinfo = getItem(position);

        // Content
        holder.text.setText(Html.fromHtml(weekinfo.getContent()).toString().replace('\n', ' '));
        holder.category.setText(weekinfo.getCategoryTitle().toUpperCase());
        // Clearing the bitmap first stops a recycled row from showing the previous article's image
        // until the new one arrives.
        holder.image.setImageBitmap(null);

        // Image
        ImageLoader.getInstance().displayImage(weekinfo.getImage(), holder.image);

        // Check if articles is selected
        if (weekinfo.getId() == mSelectedId) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.background_color_weekinfo_item_selected));
            holder.category.setBackgroundColor(getContext().getResources().getColor(R.color.background_color_weekinfo_item_selected));
        }
        else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.background_color_weekinfo_item));
            holder.category.setBackgroundColor(getContext().getResources().getColor(R.color.background_color_weekinfo_category));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        TextView category;
        ImageView image;
    }
}
