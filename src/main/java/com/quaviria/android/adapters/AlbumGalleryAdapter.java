/*
 * Binds a cursor of album rows to image views and keeps up to ten thumbnails keyed by row id, so a
 * row shown again can reuse its bitmap instead of loading from its image URI. removeFromCache lets
 * a caller drop a single entry, for example after that row is deleted.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.util.LruCache;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrino.ui.UriImageView;
import com.quaviria.android.R;

public class AlbumGalleryAdapter extends CursorAdapter {

    /**
     * With size 10 and no sizeOf override, the LruCache counts entries, so at most ten bitmaps are
     * kept and the least recently used one is evicted first.
     */
    LruCache<Long, Bitmap> cache = new LruCache<Long, Bitmap>(10);

    public AlbumGalleryAdapter(Context context, Cursor c) {
        this(context, c, 0);
    }

    public AlbumGalleryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        UriImageView v = (UriImageView) view;

        // check the cache for the thumbnail
        Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        Bitmap thumb = cache.get(id);
        if (thumb != null) {
            v.setImageBitmap(thumb);
        } else {

            // The cursor must have an album_image column or getColumnIndexOrThrow throws
            // IllegalArgumentException.
            Uri imageUri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("album_image")));

            // clear the image before setting the URI
            v.setImageDrawable(null);
            v.setImageUri(imageUri);

            // add the new thumb to the cache
            if (v.getDrawable() != null) {
                thumb = ((BitmapDrawable) v.getDrawable()).getBitmap();
            } else {
                thumb = null;
            }
            if (thumb != null) cache.put(id, thumb);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View thumb = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_gallery, parent, false);
        return thumb;
    }

    public void removeFromCache(long itemID) {
        cache.remove(itemID);
    }
}
