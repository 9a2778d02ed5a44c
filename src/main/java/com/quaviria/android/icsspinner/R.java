package com.quaviria.android.icsspinner;

/**
 * Wrapper class for the resources needed for {@link SherlockSpinner}.
 */
public final class R {
    public static final class styleable {
        public static final int SherlockSpinner_android_dropDownHorizontalOffset = 5;
        public static final int SherlockSpinner_android_dropDownSelector = 1;
        public static final int SherlockSpinner_android_dropDownVerticalOffset = 6;
        public static final int SherlockSpinner_android_dropDownWidth = 4;
        public static final int SherlockSpinner_android_gravity = 0;
        public static final int SherlockSpinner_android_popupBackground = 2;
        public static final int SherlockSpinner_android_popupPromptView = 7;
        public static final int SherlockSpinner_android_prompt = 3;
        public static final int[] SherlockSpinner = {
                0x10100af, 0x1010175, 0x1010176, 0x101017b,
                0x1010262, 0x10102ac, 0x10102ad, 0x1160051
        };
    };

    public static final class attr {
    	public static final int weeks40_actionDropDownStyle = 0x7f010016;
    	public static final int weeks40_dropDownListViewStyle = 0x7f010017;
    	public static final int weeks40_listPopupWindowStyle = 0x7f010018;
    }
}
