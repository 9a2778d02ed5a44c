// Stand-in for the ShowcaseView library (com.espian.showcaseview.ShowcaseView), which is not served
// here: a small working overlay that dims the window, leaves a circle around the target view and
// shows a title, a text and an OK button.
package com.espian.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.ViewTarget;

public class ShowcaseView extends RelativeLayout {

    public static class ConfigOptions {
        /** Whether touches outside the showcase are kept from the views below. */
        public boolean block = true;
        /** Whether a touch outside the showcase circle hides the overlay. */
        public boolean hideOnClickOutside = false;
    }

    private final ConfigOptions mOptions;
    private final TextView mTitle;
    private final TextView mDetails;
    private final Button mButton;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewTarget mTarget;
    private float mScale = 1f;
    private OnShowcaseEventListener mListener;

    private ShowcaseView(Context context, ConfigOptions options) {
        super(context);
        mOptions = options != null ? options : new ConfigOptions();
        setWillNotDraw(false);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(20);
        mDetails = new TextView(context);
        mDetails.setTextColor(Color.WHITE);
        texts.addView(mTitle);
        texts.addView(mDetails);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        addView(texts, textParams);

        mButton = new Button(context);
        mButton.setText(android.R.string.ok);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_LEFT);
        buttonParams.setMargins(pad, pad, pad, pad);
        addView(mButton, buttonParams);
    }

    /**
     * Adds an overlay pointing at the target to the activity's window and shows the texts.
     */
    public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity, int title, int details,
                                                  ConfigOptions options) {
        ShowcaseView sv = new ShowcaseView(activity, options);
        sv.mTarget = target;
        sv.setText(title, details);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(sv,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (sv.mListener != null) {
            sv.mListener.onShowcaseViewShow(sv);
        }
        return sv;
    }

    public void setText(int titleRes, int detailsRes) {
        mTitle.setText(titleRes);
        mDetails.setText(detailsRes);
    }

    public void setScaleMultiplier(float scale) {
        mScale = scale;
        invalidate();
    }

    public void setShowcase(ViewTarget target) {
        setShowcase(target, false);
    }

    public void setShowcase(ViewTarget target, boolean animate) {
        mTarget = target;
        invalidate();
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        mListener = listener;
    }

    /** Replaces the button's default action (hiding the overlay). */
    public void overrideButtonClick(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void hide() {
        if (mListener != null) {
            mListener.onShowcaseViewHide(this);
        }
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mListener != null) {
            mListener.onShowcaseViewDidHide(this);
        }
    }

    private float radius() {
        return 48 * getResources().getDisplayMetrics().density * mScale;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas overlay = new Canvas(bitmap);
            overlay.drawColor(Color.argb(200, 0, 0, 0));
            Point p = mTarget != null ? mTarget.getPoint() : null;
            if (p != null) {
                int[] own = new int[2];
                getLocationInWindow(own);
                overlay.drawCircle(p.x - own[0], p.y - own[1], radius(), mClearPaint);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point p = mTarget != null ? mTarget.getPoint() : null;
        boolean inside = false;
        if (p != null) {
            int[] own = new int[2];
            getLocationInWindow(own);
            inside = Math.hypot(event.getX() - (p.x - own[0]), event.getY() - (p.y - own[1])) <= radius();
        }
        if (!inside && mOptions.hideOnClickOutside && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        return mOptions.block && !inside;
    }
}
