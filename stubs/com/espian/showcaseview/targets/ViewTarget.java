// Stand-in for ShowcaseView's ViewTarget (com.espian.showcaseview.targets), which is not served here.
package com.espian.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

/**
 * Points the showcase at the centre of a view. A null or detached view gives no point.
 */
public class ViewTarget {
    private final View mView;

    public ViewTarget(View view) {
        mView = view;
    }

    public Point getPoint() {
        if (mView == null || mView.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        return new Point(location[0] + mView.getWidth() / 2, location[1] + mView.getHeight() / 2);
    }

    public int getRadius() {
        return mView == null ? 0 : Math.max(mView.getWidth(), mView.getHeight()) / 2;
    }
}
