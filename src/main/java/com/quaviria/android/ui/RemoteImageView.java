package com.quaviria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that shows an image fetched from a URL through the UniversalImageLoader.
 */
public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads url into this view. defaultRes is shown for an empty URL or a failed load; -1 means
	 * no default image.
	 */
	public void setImageUrl(String url, int defaultRes) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (defaultRes != -1) {
			options.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		ImageLoader.getInstance().displayImage(url, this, options.build());
	}
}
