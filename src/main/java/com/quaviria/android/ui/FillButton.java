package com.quaviria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn with a solid fill (its background comes from the layout).
 */
public class FillButton extends Button {

    public FillButton(Context context) {
        super(context);
    }

    public FillButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
