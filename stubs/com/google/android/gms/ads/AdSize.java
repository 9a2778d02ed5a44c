// Stand-in for AdMob's AdSize (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, height chosen by the screen (-1, -2 as in the real SDK). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
