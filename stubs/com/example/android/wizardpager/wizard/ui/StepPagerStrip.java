// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: a row of tabs, one per wizard step, marking the steps before, at and after the current
// one. Tapping a tab reports its step.
package com.example.android.wizardpager.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StepPagerStrip extends View {

    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }

    private int mPageCount;
    private int mCurrentPage;
    private OnPageSelectedListener mOnPageSelectedListener;

    private final float mTabHeight;
    private final float mTabSpacing;
    private final Paint mPrevTabPaint = new Paint();
    private final Paint mSelectedTabPaint = new Paint();
    private final Paint mNextTabPaint = new Paint();

    public StepPagerStrip(Context context) {
        this(context, null, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mTabHeight = 4 * density;
        mTabSpacing = 2 * density;
        mPrevTabPaint.setColor(0xff666666);
        mSelectedTabPaint.setColor(0xff33b5e5);
        mNextTabPaint.setColor(0x22000000);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener;
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    private float getTabWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight() - (mPageCount - 1) * mTabSpacing) / mPageCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) mTabHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount == 0) {
            return;
        }
        float tabWidth = getTabWidth();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < mPageCount; i++) {
            float left = getPaddingLeft() + i * (tabWidth + mTabSpacing);
            Paint paint = i < mCurrentPage ? mPrevTabPaint : i == mCurrentPage ? mSelectedTabPaint : mNextTabPaint;
            canvas.drawRect(left, bottom - mTabHeight, left + tabWidth, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnPageSelectedListener != null && mPageCount > 0
                && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = (int) ((event.getX() - getPaddingLeft()) / (getTabWidth() + mTabSpacing));
            mOnPageSelectedListener.onPageStripSelected(Math.max(0, Math.min(mPageCount - 1, position)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
