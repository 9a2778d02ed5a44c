/*
 * Horizontal week picker: a white, centred LinearLayout holding one ViewPager whose text pages
 * show five to a screen. The week numbers are padded by two blank pages on each side so every week
 * can sit in the middle. setWeek scrolls the chosen week to the centre, and onPageSelected resizes
 * the centre page and its two neighbours and reports the centred week to the registered listener.
 * Tapping a week page centres it, hides the layout and posts an event on the default EventBus. The
 * week count, 46 or 40, comes from the application's brand setting.
 */
package com.quaviria.android.fragments.weeksdisplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.events.WeeksDisplayInActionbarEvent;

import de.greenrobot.event.EventBus;

public class WeeksDisplayLayout extends LinearLayout implements ViewPager.OnPageChangeListener {


    /**
     * Default text size when no attribute is given; the small and medium multipliers scale it for
     * pages away from the centre.
     */
    private static final float DEF_TEXT_SIZE = 40.0f;
    private static final float TEXT_SIZE_MULTIPLIER_SMALL = 0.5f;
    private static final float TEXT_SIZE_MULTIPLIER_MEDIUM = 0.7f;


    private ViewPager mViewPager = null;

    private IWeekChangedListener mWeekChangedListener;
    /**
     * Pager position of the centred page, not a week number. It stays -1 until setWeek runs, so
     * pages built before then are all small.
     */
    private int mCurrentWeek;
    /**
     * Week count the adapter copies once in init; later setCount calls change only what getCount
     * returns.
     */
    private int count = 0;

    private float mTextSize = DEF_TEXT_SIZE;

    public WeeksDisplayLayout(Context context) {
        super(context);
        init(context, null);
    }

    public WeeksDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeeksDisplayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        System.out.println(" Set Count @@ " + count);
        this.count = count;
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeeksDisplayLayout);
            // Index 0 is the first attribute of the WeeksDisplayLayout styleable.
            mTextSize = a.getDimension(0, DEF_TEXT_SIZE);
            a.recycle();
        }

        mCurrentWeek = -1;
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        // view pager
        mViewPager = new ViewPager(getContext());
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mViewPager);
        // The context must be an Activity whose application is WeeksApp, or this cast fails.
        WeeksApp weeksApp = (WeeksApp) ((Activity) context).getApplication();
        if (weeksApp.getBrandSupportedWeeks().equalsIgnoreCase("46")) {
            setCount(46);
        } else {
            setCount(40);
        }

        mViewPager.setAdapter(new WeeksPagerAdapter(count));
        mViewPager.setOnPageChangeListener(this);

    }

    public interface IWeekChangedListener {
        public void weekChanged(int newWeek);
    }

    public void setWeekChangedListener(IWeekChangedListener listener) {
        mWeekChangedListener = listener;
    }


    // pages are offset by two blank items, so the centered page for a week is week + 1
    public void setWeek(int week) {
        // Example: week 10 sets mCurrentWeek to 11 and makes page 9 the leftmost of the five
        // visible pages, so page 11, which shows "10", sits in the middle.
        mCurrentWeek = week + 1;
        mViewPager.setCurrentItem(week - 1, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Nothing to resize before any page exists.
        if (mViewPager.getChildCount() == 0)
            return;

        try {
            // Resets every built page to small first, so pages that left the centre lose their
            // larger size.
            for (int a = 0; a < mViewPager.getChildCount(); a++) {
                TextView tv = (TextView) mViewPager.getChildAt(a);
                tv.setTextSize(mTextSize * TEXT_SIZE_MULTIPLIER_SMALL);
            }

            // Tags hold each page's position, so position + 2 is the centred page, and position +
            // 1 and position + 3 are its neighbours.
            TextView tv = (TextView) mViewPager.findViewWithTag(position + 2);
            tv.setTextSize(mTextSize);

            tv = (TextView) mViewPager.findViewWithTag(position + 1);
            tv.setTextSize(mTextSize * TEXT_SIZE_MULTIPLIER_MEDIUM);

            tv = (TextView) mViewPager.findViewWithTag(position + 3);
            tv.setTextSize(mTextSize * TEXT_SIZE_MULTIPLIER_MEDIUM);


            mCurrentWeek = position + 2;
            // Reports the number shown on the centred page. Any exception in this block, such as a
            // tagged page not found, is printed, and the listener is not called.
            mWeekChangedListener.weekChanged(Integer.parseInt(((TextView) mViewPager.findViewWithTag(position + 2)).getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WeeksPagerAdapter extends PagerAdapter {

        private int mCount = 0;

        public WeeksPagerAdapter(int count) {
            mCount = count;
        }

        @Override
        public int getCount() {
            // Two blank pages on each side: for 40 weeks there are 44 pages, and positions 2 to 41
            // show weeks 1 to 40.
            return mCount + 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            System.out.println(" Count --> " + mCount);
            final TextView tv = new TextView(getContext());
            tv.setText((position >= 2 && position <= mCount + 1) ? String.valueOf((position - 1)) : "");

            // Full size at the centred position, medium one page away and small elsewhere; with
            // mCurrentWeek 11, page 11 is full and pages 10 and 12 are medium.
            float multiplier = position == mCurrentWeek ? 1.0f : Math.abs(position - mCurrentWeek) == 1 ? TEXT_SIZE_MULTIPLIER_MEDIUM : TEXT_SIZE_MULTIPLIER_SMALL;
            tv.setTextSize(mTextSize * multiplier);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            // onPageSelected finds pages by this position tag.
            tv.setTag(position);

            if (position >= 2 && position <= mCount + 1) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Page position p shows week p - 1, so this centres the tapped week before
                        // the picker is hidden.
                        setWeek(position - 1);
                        setVisibility(GONE);

                        WeeksDisplayInActionbarEvent event = new WeeksDisplayInActionbarEvent(false);
                        EventBus.getDefault().post(event);

                    }
                });
            }

            container.addView(tv);
            return tv;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a fifth of the pager width, so five pages are visible at once.
            return 0.2f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem, which isViewFromObject matches by
            // identity.
            container.removeView((View) object);
        }
    }
}
