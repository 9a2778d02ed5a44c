/*
 * Applies the custom Apchee XML attributes to views: start and end padding mapped onto left and
 * right, and a typeface loaded from an asset path.
 */
package com.galrino.ui;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrino.Logger;
import com.galrino.R;

class ViewUtils {
	/**
	 * Default for an absent dimension, so "unset" can be told apart from a real 0.
	 */
	private static final float NULL_FLOAT = Float.MAX_VALUE;

	public static void initBdSupport(View v, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray typedArray = v.getContext().obtainStyledAttributes(attrs, R.styleable.Apchee);
			float paddingStart = typedArray.getDimension(R.styleable.Apchee_paddingStart, NULL_FLOAT);
			float paddingEnd = typedArray.getDimension(R.styleable.Apchee_paddingEnd, NULL_FLOAT);
			if (paddingStart != NULL_FLOAT || paddingEnd != NULL_FLOAT) {
				// only set if one of them is set
				int paddingBottom = Math.round(v.getPaddingBottom());
				int paddingTop = Math.round(v.getPaddingTop());
				// paddingEnd goes to the left and paddingStart to the right; the unset side
				// becomes 0, replacing any existing horizontal padding. Example: only
				// paddingStart=8px gives left 0, right 8.
				int paddingLeft = paddingEnd != NULL_FLOAT ? Math.round(paddingEnd) : 0;
				int paddingRight = paddingStart != NULL_FLOAT ? Math.round(paddingStart) : 0;
				v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}

			typedArray.recycle();
		}
	}

	public static void setCustomFont(TextView v, AttributeSet attrs) {
		TypedArray typedArray = v.getContext().obtainStyledAttributes(attrs, R.styleable.Apchee);
		// The attribute holds an asset path passed straight to Typeface.createFromAsset.
		String customFont = typedArray.getString(R.styleable.Apchee_customFont);
		setCustomFont(v, customFont);
		typedArray.recycle();
	}

	private static boolean setCustomFont(TextView v, String asset) {
		boolean result = false;
		// In the layout editor no asset is loaded and false is returned.
		if (!v.isInEditMode()) {
			Typeface tf = null;
			try {
				tf = Typeface.createFromAsset(v.getContext().getAssets(), asset);
			} catch (Exception e) {
				// On failure the typeface stays unchanged; the public overload ignores the result.
				Logger.e("Could not get typeface: " + e.getMessage());
				return result;
			}

			v.setTypeface(tf);
			result = true;
		}
		return result;
	}
}
