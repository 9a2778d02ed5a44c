package com.example.android.wizardpager;

public final class R {
    public static final class attr {
        public static final int textAppearanceFinish = 0x7f010021;
    };
    public static final class color {
        public static final int text_light = 0x7f0e0088;
        public static final int review_green = 0x7f0e0067;
        public static final int step_pager_next_tab_color = 0x7f0e0068;
        public static final int step_pager_previous_tab_color = 0x7f0e0069;
        public static final int step_pager_selected_last_tab_color = 0x7f0e006a;
        public static final int step_pager_selected_tab_color = 0x7f0e006b;
    };
    public static final class dimen {
        public static final int height_class_list_divider_height = 0x7f09003c;
        public static final int step_pager_tab_height = 0x7f0900d8;
        public static final int step_pager_tab_spacing = 0x7f0900d9;
        public static final int step_pager_tab_width = 0x7f0900da;
    };
    public static final class drawable {
        public static final int finish_background = 0x7f020150;
        public static final int ic_launcher = 0x7f02015b;
        public static final int item_focused = 0x7f02017a;
        public static final int item_pressed = 0x7f02017d;
        public static final int selectable_item_background = 0x7f0201c2;
    };
    public static final class id {
        public static final int pager = 0x7f0f0066;
        public static final int strip = 0x7f0f0065;
        public static final int divider = 0x7f0f0067;
        public static final int next_button = 0x7f0f0069;
        public static final int prev_button = 0x7f0f0068;
        public static final int your_name = 0x7f0f01ff;
        public static final int your_email = 0x7f0f0200;
    };
    public static final class layout {
        public static final int activity_main = 0x7f040022;
        public static final int fragment_page = 0x7f040123;
        public static final int fragment_page_customer_info = 0x7f040124;
        public static final int list_item_review = 0x7f040169;
    };
    public static final class string {
        public static final int app_name = 0x7f08007f;
        public static final int review = 0x7f08022d;
        public static final int next = 0x7f0801e5;
        public static final int prev = 0x7f08022c;
        public static final int finish = 0x7f08016d;
        public static final int hint_your_name = 0x7f080190;
        public static final int hint_your_email = 0x7f08018f;
        public static final int submit_confirm_button = 0x7f08025c;
        public static final int submit_confirm_message = 0x7f08025d;
        public static final int label_your_name = 0x7f08019f;
        public static final int label_your_email = 0x7f08019e;
    };
    public static final class style {
        public static final int AppTheme = 0x7f0c0041;
        public static final int TextAppearanceFinish = 0x7f0c0051;
        public static final int WizardFormLabel = 0x7f0c0079;
        public static final int WizardPageContainer = 0x7f0c007a;
        public static final int WizardPageTitle = 0x7f0c007b;
    };
    public static final class styleable {
        public static final int[] AppTheme = { 0x7f010021 };
        public static final int AppTheme_textAppearanceFinish = 0;
    };
};
