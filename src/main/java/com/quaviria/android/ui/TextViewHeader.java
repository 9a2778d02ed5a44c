package com.quaviria.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A heading: the text drawn bold.
 */
public class TextViewHeader extends TextView {

    public TextViewHeader(Context context) {
        this(context, null);
    }

    public TextViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public TextViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
