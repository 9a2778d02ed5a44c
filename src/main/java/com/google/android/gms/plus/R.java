package com.google.android.gms.plus;

public final class R {
  public static final class drawable {
    public static final int common_full_open_on_phone = 0x7f020127;
    public static final int common_ic_googleplayservices = 0x7f020128;
    public static final int common_signin_btn_icon_dark = 0x7f020129;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f02012a;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02012b;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02012c;
    public static final int common_signin_btn_icon_disabled_light = 0x7f02012d;
    public static final int common_signin_btn_icon_focus_dark = 0x7f02012e;
    public static final int common_signin_btn_icon_focus_light = 0x7f02012f;
    public static final int common_signin_btn_icon_light = 0x7f020130;
    public static final int common_signin_btn_icon_normal_dark = 0x7f020131;
    public static final int common_signin_btn_icon_normal_light = 0x7f020132;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f020133;
    public static final int common_signin_btn_icon_pressed_light = 0x7f020134;
    public static final int common_signin_btn_text_dark = 0x7f020135;
    public static final int common_signin_btn_text_disabled_dark = 0x7f020136;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020137;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f020138;
    public static final int common_signin_btn_text_disabled_light = 0x7f020139;
    public static final int common_signin_btn_text_focus_dark = 0x7f02013a;
    public static final int common_signin_btn_text_focus_light = 0x7f02013b;
    public static final int common_signin_btn_text_light = 0x7f02013c;
    public static final int common_signin_btn_text_normal_dark = 0x7f02013d;
    public static final int common_signin_btn_text_normal_light = 0x7f02013e;
    public static final int common_signin_btn_text_pressed_dark = 0x7f02013f;
    public static final int common_signin_btn_text_pressed_light = 0x7f020140;
    public static final int ic_plusone_medium_off_client = 0x7f020164;
    public static final int ic_plusone_small_off_client = 0x7f020165;
    public static final int ic_plusone_standard_off_client = 0x7f020166;
    public static final int ic_plusone_tall_off_client = 0x7f020167;
  }
  public static final class string {
    public static final int common_android_wear_notification_needs_update_text = 0x7f080000;
    public static final int common_android_wear_update_text = 0x7f080001;
    public static final int common_android_wear_update_title = 0x7f080002;
    public static final int common_google_play_services_enable_button = 0x7f080003;
    public static final int common_google_play_services_enable_text = 0x7f080004;
    public static final int common_google_play_services_enable_title = 0x7f080005;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080006;
    public static final int common_google_play_services_install_button = 0x7f080007;
    public static final int common_google_play_services_install_text_phone = 0x7f080008;
    public static final int common_google_play_services_install_text_tablet = 0x7f080009;
    public static final int common_google_play_services_install_title = 0x7f08000a;
    public static final int common_google_play_services_invalid_account_text = 0x7f08000b;
    public static final int common_google_play_services_invalid_account_title = 0x7f08000c;
    public static final int common_google_play_services_needs_enabling_title = 0x7f08000d;
    public static final int common_google_play_services_network_error_text = 0x7f08000e;
    public static final int common_google_play_services_network_error_title = 0x7f08000f;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f080010;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f080011;
    public static final int common_google_play_services_notification_ticker = 0x7f080012;
    public static final int common_google_play_services_unknown_issue = 0x7f080013;
    public static final int common_google_play_services_unsupported_text = 0x7f080014;
    public static final int common_google_play_services_unsupported_title = 0x7f080015;
    public static final int common_google_play_services_update_button = 0x7f080016;
    public static final int common_google_play_services_update_text = 0x7f080017;
    public static final int common_google_play_services_update_title = 0x7f080018;
    public static final int common_open_on_phone = 0x7f080019;
    public static final int common_signin_button_text = 0x7f08001a;
    public static final int common_signin_button_text_long = 0x7f08001b;
    public static final int accept = 0x7f080054;
    public static final int create_calendar_message = 0x7f080100;
    public static final int create_calendar_title = 0x7f080101;
    public static final int decline = 0x7f080104;
    public static final int store_picture_message = 0x7f080259;
    public static final int store_picture_title = 0x7f08025a;
  }
  public static final class id {
    public static final int adjust_height = 0x7f0f000c;
    public static final int adjust_width = 0x7f0f000d;
    public static final int none = 0x7f0f000e;
    public static final int hybrid = 0x7f0f000f;
    public static final int normal = 0x7f0f0010;
    public static final int satellite = 0x7f0f0011;
    public static final int terrain = 0x7f0f0012;
    public static final int wrap_content = 0x7f0f001b;
  }
  public static final class style {
    // aapt resource value: 0x7f0c00dc
    public static final int Theme_IAPTheme = 0x7f0c00dc;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = { 0x7f010019, 0x7f01001a, 0x7f01001b };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 0x7f01002b, 0x7f01002c, 0x7f01002d };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] MapAttrs = { 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d };
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_liteMode = 6;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 7;
    public static final int MapAttrs_uiMapToolbar = 15;
    public static final int MapAttrs_uiRotateGestures = 8;
    public static final int MapAttrs_uiScrollGestures = 9;
    public static final int MapAttrs_uiTiltGestures = 10;
    public static final int MapAttrs_uiZoomControls = 11;
    public static final int MapAttrs_uiZoomGestures = 12;
    public static final int MapAttrs_useViewLifecycle = 13;
    public static final int MapAttrs_zOrderOnTop = 14;
  }
  public static final class integer {
    // aapt resource value: 0x7f0b0001
    public static final int google_play_services_version = 0x7f0b0001;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 0x7f0e0044;
    public static final int common_signin_btn_dark_text_default = 0x7f0e0045;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0e0046;
    public static final int common_signin_btn_dark_text_focused = 0x7f0e0047;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0e0048;
    public static final int common_signin_btn_default_background = 0x7f0e0049;
    public static final int common_signin_btn_light_text_default = 0x7f0e004a;
    public static final int common_signin_btn_light_text_disabled = 0x7f0e004b;
    public static final int common_signin_btn_light_text_focused = 0x7f0e004c;
    public static final int common_signin_btn_light_text_pressed = 0x7f0e004d;
    public static final int common_signin_btn_text_dark = 0x7f0e0091;
    public static final int common_signin_btn_text_light = 0x7f0e0092;
  }
  public static final class attr {
    public static final int adSize = 0x7f010019;
    public static final int adSizes = 0x7f01001a;
    public static final int adUnitId = 0x7f01001b;
    public static final int imageAspectRatioAdjust = 0x7f01002b;
    public static final int imageAspectRatio = 0x7f01002c;
    public static final int circleCrop = 0x7f01002d;
    public static final int mapType = 0x7f01002e;
    public static final int cameraBearing = 0x7f01002f;
    public static final int cameraTargetLat = 0x7f010030;
    public static final int cameraTargetLng = 0x7f010031;
    public static final int cameraTilt = 0x7f010032;
    public static final int cameraZoom = 0x7f010033;
    public static final int liteMode = 0x7f010034;
    public static final int uiCompass = 0x7f010035;
    public static final int uiRotateGestures = 0x7f010036;
    public static final int uiScrollGestures = 0x7f010037;
    public static final int uiTiltGestures = 0x7f010038;
    public static final int uiZoomControls = 0x7f010039;
    public static final int uiZoomGestures = 0x7f01003a;
    public static final int useViewLifecycle = 0x7f01003b;
    public static final int zOrderOnTop = 0x7f01003c;
    public static final int uiMapToolbar = 0x7f01003d;
  }
  public static final class raw {
    // aapt resource value: 0x7f070002
    public static final int gtm_analytics = 0x7f070002;
  }
}
