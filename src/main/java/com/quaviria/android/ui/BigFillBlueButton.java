package com.quaviria.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's main call-to-action button: white text on a blue fill (the fill comes from the
 * layout's background).
 */
public class BigFillBlueButton extends Button {

    public BigFillBlueButton(Context context) {
        this(context, null);
    }

    public BigFillBlueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setAllCaps(true);
    }

    public BigFillBlueButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(Color.WHITE);
        setAllCaps(true);
    }
}
