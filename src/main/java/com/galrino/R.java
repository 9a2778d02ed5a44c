package com.galrino;

public final class R {

    public static final class attr {
        public static final int arrow=0x7f010026;
        public static final int autoScaleTextViewStyle=0x7f010000;
        /**  Specifies the bearing of the camera. The bearing is the compass direction that 
 the camera is pointing, expressed as degrees from north. For example, a value of 
 90 means the camera is pointing due east.

 */
        public static final int cameraBearing=0x7f01002f;
        /**  Specifies the latitude of the camera's target point.
         */
        public static final int cameraTargetLat=0x7f010030;
        /**  Specifies the longitude of the camera's target point.
         */
        public static final int cameraTargetLng=0x7f010031;
        /**  Specifies the angle, in degrees, of the camera tilt measured from its target point 
 (without tilt). For instance, a value of 90 means that the camera is positioned 
 directly above its target point (thus looking straight down from the zenith). 
 A value of 0 means that the camera is positioned on the horizon, thus having no 
 tilt. Accepted values are between 0 and 90.

 */
        public static final int cameraTilt=0x7f010032;
        /**  Specifies the zoom level for the camera.
         */
        public static final int cameraZoom=0x7f010033;
        public static final int circleCrop=0x7f01002d;
        public static final int color=0x7f0100ed;
        public static final int colors=0x7f010043;
        public static final int compass=0x7f010027;
        public static final int customFont=0x7f01001c;
        public static final int direction=0x7f0100ec;
        public static final int icons=0x7f010044;
        public static final int imageAspectRatio=0x7f01002c;
        /**  Specifies how to size the view if neither dimension is set to "wrap_content". For 
 a view with "match_parent" width, a value of "height" will adjust the width so 
 that it is a ratio of the height. For a view with "match_parent" height, a value 
 of "width" will adjust the height so that is is a ratio of the width. If this 
 attribute is not set (which is the default case), the ImageView will be laid out 
 as-is, and no sizing will occur.

 */
        public static final int imageAspectRatioAdjust=0x7f01002b;
        /**  Whether to generate Isosceles triangle (two edges are equal).
         */
        public static final int isoscelesTriangle=0x7f0100ee;
        public static final int labels=0x7f010042;
        /**  Specifies whether to start the map in "lite" mode. Defaults to false.
         */
        public static final int liteMode=0x7f010034;
        /**  Specifies the type of map tile that should be displayed.
         */
        public static final int mapType=0x7f01002e;
        public static final int marginEnd=0x7f010020;
        public static final int marginStart=0x7f01001f;
        /**  Minimum text size for auto-scaling to use
         */
        public static final int minTextSize=0x7f010022;
        /**  Value the view to be moved. If view's align is RTL,you should set padding end,or you should set padding start.
         */
        public static final int paddingEnd=0x7f01001e;
        /**  Value the view to be moved. If view's align is RTL,you should set padding end,or you should set padding start.
         */
        public static final int paddingStart=0x7f01001d;
        /**  Specifies whether the compass should be enabled. Defaults to true.
         */
        public static final int uiCompass=0x7f010035;
        public static final int uiMapToolbar=0x7f01003d;
        /**  Specifies whether rotating the camera should be enabled. Defaults to true.
         */
        public static final int uiRotateGestures=0x7f010036;
        /**  Specifies whether scrolling the camera should be enabled. Defaults to true.
         */
        public static final int uiScrollGestures=0x7f010037;
        /**  Specifies whether tilting the camera should be enabled. Defaults to true.
         */
        public static final int uiTiltGestures=0x7f010038;
        /**  Specifies whether the zoom controls should be enabled. Defaults to true.
         */
        public static final int uiZoomControls=0x7f010039;
        /**  Specifies whether zooming using gestures should be enabled. Defaults to true.

 */
        public static final int uiZoomGestures=0x7f01003a;
        public static final int useViewLifecycle=0x7f01003b;
        /**  Specifies whether the surface view containing the map should be placed on top of 
 its window. Defaults to false.

 */
        public static final int zOrderOnTop=0x7f01003c;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f0e0044;
        public static final int common_signin_btn_default_background=0x7f0e0049;
        public static final int common_signin_btn_dark_text_default=0x7f0e0045;
        public static final int common_signin_btn_dark_text_disabled=0x7f0e0046;
        public static final int common_signin_btn_dark_text_focused=0x7f0e0047;
        public static final int common_signin_btn_dark_text_pressed=0x7f0e0048;
        public static final int common_signin_btn_light_text_default=0x7f0e004a;
        public static final int common_signin_btn_light_text_disabled=0x7f0e004b;
        public static final int common_signin_btn_light_text_focused=0x7f0e004c;
        public static final int common_signin_btn_light_text_pressed=0x7f0e004d;
        public static final int common_signin_btn_text_dark=0x7f0e0091;
        public static final int common_signin_btn_text_light=0x7f0e0092;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020127;
        public static final int common_ic_googleplayservices=0x7f020128;
        public static final int common_signin_btn_icon_dark=0x7f020129;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02012a;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02012b;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02012c;
        public static final int common_signin_btn_icon_disabled_light=0x7f02012d;
        public static final int common_signin_btn_icon_focus_dark=0x7f02012e;
        public static final int common_signin_btn_icon_focus_light=0x7f02012f;
        public static final int common_signin_btn_icon_light=0x7f020130;
        public static final int common_signin_btn_icon_normal_dark=0x7f020131;
        public static final int common_signin_btn_icon_normal_light=0x7f020132;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020133;
        public static final int common_signin_btn_icon_pressed_light=0x7f020134;
        public static final int common_signin_btn_text_dark=0x7f020135;
        public static final int common_signin_btn_text_disabled_dark=0x7f020136;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020137;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020138;
        public static final int common_signin_btn_text_disabled_light=0x7f020139;
        public static final int common_signin_btn_text_focus_dark=0x7f02013a;
        public static final int common_signin_btn_text_focus_light=0x7f02013b;
        public static final int common_signin_btn_text_light=0x7f02013c;
        public static final int common_signin_btn_text_normal_dark=0x7f02013d;
        public static final int common_signin_btn_text_normal_light=0x7f02013e;
        public static final int common_signin_btn_text_pressed_dark=0x7f02013f;
        public static final int common_signin_btn_text_pressed_light=0x7f020140;
        public static final int ic_launcher=0x7f02015b;
        public static final int ic_plusone_medium_off_client=0x7f020164;
        public static final int ic_plusone_small_off_client=0x7f020165;
        public static final int ic_plusone_standard_off_client=0x7f020166;
        public static final int ic_plusone_tall_off_client=0x7f020167;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0b0001;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f070002;
    }
    public static final class string {
        public static final int app_name=0x7f08007f;
        public static final int common_android_wear_notification_needs_update_text=0x7f080000;
        public static final int common_android_wear_update_text=0x7f080001;
        public static final int common_android_wear_update_title=0x7f080002;
        public static final int common_google_play_services_enable_button=0x7f080003;
        public static final int common_google_play_services_enable_text=0x7f080004;
        public static final int common_google_play_services_enable_title=0x7f080005;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f080006;
        public static final int common_google_play_services_install_button=0x7f080007;
        public static final int common_google_play_services_install_text_phone=0x7f080008;
        public static final int common_google_play_services_install_text_tablet=0x7f080009;
        public static final int common_google_play_services_install_title=0x7f08000a;
        public static final int common_google_play_services_invalid_account_text=0x7f08000b;
        public static final int common_google_play_services_invalid_account_title=0x7f08000c;
        public static final int common_google_play_services_needs_enabling_title=0x7f08000d;
        public static final int common_google_play_services_network_error_text=0x7f08000e;
        public static final int common_google_play_services_network_error_title=0x7f08000f;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f080010;
        public static final int common_google_play_services_notification_needs_update_title=0x7f080011;
        public static final int common_google_play_services_notification_ticker=0x7f080012;
        public static final int common_google_play_services_unknown_issue=0x7f080013;
        public static final int common_google_play_services_unsupported_text=0x7f080014;
        public static final int common_google_play_services_unsupported_title=0x7f080015;
        public static final int common_google_play_services_update_button=0x7f080016;
        public static final int common_google_play_services_update_text=0x7f080017;
        public static final int common_google_play_services_update_title=0x7f080018;
        public static final int common_open_on_phone=0x7f080019;
        public static final int common_signin_button_text=0x7f08001a;
        public static final int common_signin_button_text_long=0x7f08001b;
        /**  Sample text for meter
         */
        public static final int meter=0x7f0801ce;
        public static final int no_sensors=0x7f0801ea;
    }
    public static final class id {
        public static final int adjust_height=0x7f10000c;
        public static final int adjust_width=0x7f10000d;
        public static final int bottom=0x7f10001f;
        public static final int hybrid=0x7f10000f;
        public static final int left=0x7f100023;
        public static final int none=0x7f10000e;
        public static final int normal=0x7f100010;
        public static final int right=0x7f100024;
        public static final int satellite=0x7f100011;
        public static final int terrain=0x7f100012;
        public static final int top=0x7f100021;
    }
    public static final class styleable {
        public static final int Apchee_customFont=0;
        public static final int Apchee_marginEnd=4;
        public static final int Apchee_marginStart=3;
        public static final int Apchee_paddingEnd=2;
        public static final int Apchee_paddingStart=1;
        public static final int AutoScaleTextView_minTextSize=0;
        public static final int CompassView_arrow=0;
        public static final int CompassView_compass=1;
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int RadialMenuView_colors=1;
        public static final int RadialMenuView_icons=2;
        public static final int RadialMenuView_labels=0;
        public static final int triangle_color=1;
        public static final int triangle_direction=0;
        public static final int triangle_isoscelesTriangle=2;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_liteMode=6;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=7;
        public static final int MapAttrs_uiMapToolbar=15;
        public static final int MapAttrs_uiRotateGestures=8;
        public static final int MapAttrs_uiScrollGestures=9;
        public static final int MapAttrs_uiTiltGestures=10;
        public static final int MapAttrs_uiZoomControls=11;
        public static final int MapAttrs_uiZoomGestures=12;
        public static final int MapAttrs_useViewLifecycle=13;
        public static final int MapAttrs_zOrderOnTop=14;
        public static final int[] Apchee={
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 
            0x7f010020
        };
        public static final int[] AutoScaleTextView={
            0x7f010022
        };
        public static final int[] CompassView={
            0x7f010026, 0x7f010027
        };
        public static final int[] LoadingImageView={
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int[] MapAttrs={
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int[] RadialMenuView={
            0x7f010042, 0x7f010043, 0x7f010044
        };
        public static final int[] triangle={
            0x7f0100ec, 0x7f0100ed, 0x7f0100ee
        };
    }
}
