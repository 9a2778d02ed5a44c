package com.quaviria.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds one ViewPager (its first child, declared in the layout) and lets neighbouring pages
 * draw beside the current one.
 */
public class PagerContainer extends FrameLayout {

	private ViewPager mPager;

	public PagerContainer(Context context) {
		this(context, null);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPager = (ViewPager) getChildAt(0);
		mPager.setClipChildren(false);
	}

	public ViewPager getViewPager() {
		return mPager;
	}
}
