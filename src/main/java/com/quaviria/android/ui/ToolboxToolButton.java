package com.quaviria.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One toolbox tile: the tool's icon above its label. The whole tile is the click target.
 */
public class ToolboxToolButton extends LinearLayout {

    private ImageView mImage;
    private TextView mText;

    public ToolboxToolButton(Context context) {
        super(context);
        init(context);
    }

    public ToolboxToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }
}
