package com.quaviria.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A video's thumbnail: an image filling the frame. Image loaders draw straight into
 * getImageView(); bundled thumbnails are set with setThumb.
 */
public class VideoThumb extends FrameLayout {

	private ImageView mImageView;

	public VideoThumb(Context context) {
		this(context, null);
	}

	public VideoThumb(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoThumb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setThumb(Drawable thumb) {
		mImageView.setImageDrawable(thumb);
	}

	public void setThumb(Bitmap thumb) {
		mImageView.setImageBitmap(thumb);
	}
}
