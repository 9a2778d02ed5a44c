package com.quaviria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The personalize dialog's location and language field: a button that shows the current choice
 * and opens the picker when clicked.
 */
public class SetLocationButton extends Button {

    public SetLocationButton(Context context) {
        super(context);
    }

    public SetLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetLocationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
