package com.belvivo.mobile.androidapp;

/**
 * Resource ID constants.
 */
public final class R {
  /**
   * Array resources.
   */
  public static final class array {
    public static final int pref_logging_level_options=0x7f030000;
    public static final int pref_logging_level_options_readable=0x7f030001;

    private array() {}
  }

  /**
   * Attribute declarations.
   */
  public static final class attr {
    public static final int orientation=0x7f040349;
    public static final int swipeThresholdOffset=0x7f0403ff;
    public static final int swipeThresholdSpeedOffset=0x7f040400;

    private attr() {}
  }

  /**
   * Color palette.
   */
  public static final class color {
    public static final int bgGray=0x7f060021;
    public static final int bgGroupHeaderGray=0x7f060022;
    public static final int bgMandatoryRed=0x7f060023;
    public static final int bgOptionalYellow=0x7f060024;
    public static final int eWayDarkOrange=0x7f06005b;
    public static final int eWayLightGray=0x7f06005c;
    public static final int eWayLighterGray=0x7f06005d;
    public static final int eWayLighterGrayHalfTransparent=0x7f06005e;
    public static final int eWayOrange=0x7f06005f;
    public static final int fabLabelBorder=0x7f060062;
    public static final int fabLabelBorderShadow=0x7f060063;
    public static final int fabMenuBgGray=0x7f060064;
    public static final int lighterGrayRipple=0x7f060069;
    public static final int mandatoryRed=0x7f060206;
    public static final int optionalYellow=0x7f0602df;
    public static final int preference_fallback_accent_color=0x7f0602e0;
    public static final int primaryOrange=0x7f0602e1;
    public static final int primaryOrangeDark=0x7f0602e2;
    public static final int profilePictureFieldBg=0x7f0602eb;
    public static final int red=0x7f0602ec;
    public static final int scrimColor=0x7f0602ef;
    public static final int swipedBackground=0x7f0602f4;
    public static final int textBlack=0x7f0602fb;
    public static final int textGray=0x7f0602fc;
    public static final int textLightGray=0x7f0602fd;
    public static final int transparent=0x7f060300;
    public static final int white=0x7f060301;

    private color() {}
  }

  /**
   * Screen dimens.
   */
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f070051;
    public static final int activity_vertical_margin=0x7f070052;
    public static final int base_text_size=0x7f070054;
    public static final int category_title_horizontal_padding=0x7f070058;
    public static final int category_title_vertical_padding=0x7f070059;
    public static final int collapsing_toolbar_layout_height=0x7f07005b;
    public static final int datapane_card_margin=0x7f070063;
    public static final int datapane_field_horizontal_padding=0x7f070064;
    public static final int datapane_field_horizontal_padding_half=0x7f070065;
    public static final int datapane_field_vertical_padding=0x7f070066;
    public static final int dialog_horizontal_margin=0x7f070098;
    public static final int dialog_vertical_margin=0x7f070099;
    public static final int fab1_mini_bottom_margin=0x7f07009c;
    public static final int fab2_mini_bottom_margin=0x7f07009d;
    public static final int fab_covered_space_vertical=0x7f07009e;
    public static final int fab_margin=0x7f0700a3;
    public static final int fab_menu_margin=0x7f0700a4;
    public static final int fab_mini_margin=0x7f0700a5;
    public static final int fab_mini_size=0x7f0700a6;
    public static final int fab_size=0x7f0700a9;
    public static final int fab_text_size=0x7f0700ac;
    public static final int full_swipe_threshold_offset=0x7f0700b0;
    public static final int global_search_more_height=0x7f0700b1;
    public static final int large_title_text_size=0x7f0700bc;
    public static final int list_item_elevation=0x7f0700bd;
    public static final int list_item_icon_right_padding=0x7f0700be;
    public static final int list_item_icon_top_padding=0x7f0700bf;
    public static final int list_item_padding_horizontal=0x7f0700c0;
    public static final int list_item_padding_vertical=0x7f0700c1;
    public static final int list_item_sorter_max_width=0x7f0700c2;
    public static final int list_item_sorter_min_width=0x7f0700c3;
    public static final int list_item_title_bottom_margin=0x7f0700c4;
    public static final int main_item_icon_inner_padding=0x7f07022f;
    public static final int main_item_icon_outer_padding=0x7f070230;
    public static final int main_text_size=0x7f070231;
    public static final int note_text_size=0x7f07031b;
    public static final int small_text_size=0x7f070332;
    public static final int standard_padding=0x7f070333;
    public static final int status_bar_default_size=0x7f070334;
    public static final int supersmall_text_size=0x7f070339;
    public static final int swipe_threshold_offset=0x7f07033a;
    public static final int swipe_threshold_speed=0x7f07033b;
    public static final int tablayout_height=0x7f07033c;

    private dimen() {}
  }

  /**
   * Drawables.
   */
  public static final class drawable {
    public static final int baseline_account_circle_black_24=0x7f080079;
    public static final int baseline_account_circle_black_36=0x7f08007a;
    public static final int baseline_alarm_off_white_24=0x7f08007b;
    public static final int baseline_clear_all_black_36=0x7f08007c;
    public static final int baseline_done_white_36=0x7f08007d;
    public static final int baseline_dvr_black_24=0x7f08007e;
    public static final int baseline_launch_black_24=0x7f08007f;
    public static final int baseline_signal_cellular_4_bar_black_24=0x7f080080;
    public static final int baseline_snooze_white_24=0x7f080081;
    public static final int baseline_today_black_24=0x7f080082;
    public static final int baseline_today_black_36=0x7f080083;
    public static final int bg_dark_scrim_bottom=0x7f080084;
    public static final int bg_dark_scrim_top=0x7f080085;
    public static final int bg_divider_lighter_gray=0x7f080086;
    public static final int bg_fab_fading=0x7f080087;
    public static final int bg_fab_label=0x7f080088;
    public static final int bg_list_group_header=0x7f080089;
    public static final int bg_list_item_transparent=0x7f08008a;
    public static final int bg_list_item_white=0x7f08008b;
    public static final int bg_mandatory=0x7f08008c;
    public static final int bg_mandatory_clickable=0x7f08008d;
    public static final int bg_optional=0x7f08008e;
    public static final int bg_optional_clickable=0x7f08008f;
    public static final int bg_padded_divider_lighter_gray=0x7f080090;
    public static final int bg_profile_picture_edit_field=0x7f080091;
    public static final int bg_splash=0x7f080092;
    public static final int bg_swiped_icon_transparent=0x7f080093;
    public static final int bg_white=0x7f080094;
    public static final int categories_black_36dp=0x7f08009d;
    public static final int copy_to_clipboard_black_36dp=0x7f08009e;
    public static final int eway_logo_white_112dp=0x7f0800a4;
    public static final int eway_logo_white_56dp=0x7f0800a5;
    public static final int hub_black_36dp=0x7f0800a6;
    public static final int ic_add_white_24dp=0x7f0800a7;
    public static final int ic_arrow_drop_down_text_black_24dp=0x7f0800aa;
    public static final int ic_arrow_drop_right_black_24dp=0x7f0800ab;
    public static final int ic_business_black_24dp=0x7f0800ac;
    public static final int ic_business_text_black_36dp=0x7f0800ad;
    public static final int ic_business_white_24dp=0x7f0800ae;
    public static final int ic_call_black_24dp=0x7f0800af;
    public static final int ic_call_white_36dp=0x7f0800b0;
    public static final int ic_clear_white_24dp=0x7f0800b2;
    public static final int ic_cloud_download_white_24dp=0x7f0800b4;
    public static final int ic_edit_white_24dp=0x7f0800b5;
    public static final int ic_eway_white_24dp=0x7f0800b6;
    public static final int ic_filter_list_white_24dp=0x7f0800b7;
    public static final int ic_grouping_white_24dp=0x7f0800b8;
    public static final int ic_hub_white_24dp=0x7f0800b9;
    public static final int ic_journal_black_24dp=0x7f0800ba;
    public static final int ic_journal_black_36dp=0x7f0800bb;
    public static final int ic_journal_white_24dp=0x7f0800bc;
    public static final int ic_journal_white_36dp=0x7f0800bd;
    public static final int ic_keyboard_arrow_right_text_black_24dp=0x7f0800be;
    public static final int ic_lead_black_24dp=0x7f0800c0;
    public static final int ic_lead_text_black_36dp=0x7f0800c1;
    public static final int ic_lead_white_24dp=0x7f0800c2;
    public static final int ic_link_black_24dp=0x7f0800c3;
    public static final int ic_mail_black_24dp=0x7f0800c7;
    public static final int ic_mail_white_36dp=0x7f0800c8;
    public static final int ic_map_black_24dp=0x7f0800c9;
    public static final int ic_map_white_36dp=0x7f0800ca;
    public static final int ic_navigation_black_24dp=0x7f0800cf;
    public static final int ic_navigation_white_36dp=0x7f0800d0;
    public static final int ic_people_black_24dp=0x7f0800d1;
    public static final int ic_people_text_black_36dp=0x7f0800d2;
    public static final int ic_people_white_24dp=0x7f0800d3;
    public static final int ic_person_semiwhite_320dp=0x7f0800d4;
    public static final int ic_person_white_24dp=0x7f0800d5;
    public static final int ic_project_black_24dp=0x7f0800d6;
    public static final int ic_project_black_36dp=0x7f0800d7;
    public static final int ic_project_white_24dp=0x7f0800d8;
    public static final int ic_remove_circle_black_24dp=0x7f0800d9;
    public static final int ic_search_text_black_24dp=0x7f0800db;
    public static final int ic_search_white_24dp=0x7f0800dc;
    public static final int ic_settings_white_24dp=0x7f0800dd;
    public static final int ic_share_white_24dp=0x7f0800de;
    public static final int ic_sort_asc_black_24dp=0x7f0800df;
    public static final int ic_sort_desc_black_24dp=0x7f0800e0;
    public static final int ic_sort_white_24dp=0x7f0800e1;
    public static final int ic_sync_text_black_24dp=0x7f0800e2;
    public static final int ic_task_black_24dp=0x7f0800e3;
    public static final int ic_task_text_black_36dp=0x7f0800e4;
    public static final int ic_task_white_24dp=0x7f0800e5;
    public static final int ic_textsms_black_24dp=0x7f0800e6;
    public static final int ic_textsms_white_36dp=0x7f0800e7;
    public static final int ic_vpn_24=0x7f0800e8;
    public static final int idea_black_24=0x7f0800e9;
    public static final int outline_camera_alt_black_24=0x7f080131;
    public static final int outline_camera_alt_white_24=0x7f080132;
    public static final int outline_chat_bubble_outline_black_24=0x7f080133;
    public static final int outline_chat_bubble_outline_black_36=0x7f080134;
    public static final int outline_check_box_black_36=0x7f080135;
    public static final int outline_delete_black_24=0x7f080136;
    public static final int outline_disc_full_black_24=0x7f080137;
    public static final int outline_fiber_new_black_24=0x7f080138;
    public static final int outline_insert_drive_file_black_24=0x7f080139;
    public static final int outline_insert_drive_file_black_36=0x7f08013a;
    public static final int outline_insert_drive_file_white_24=0x7f08013b;
    public static final int outline_library_add_check_white_24=0x7f08013c;
    public static final int outline_mail_outline_black_36=0x7f08013d;
    public static final int outline_photo_camera_black_36=0x7f08013e;
    public static final int outline_remove_red_eye_black_24=0x7f08013f;
    public static final int outline_touch_app_black_36=0x7f080140;
    public static final int outline_translate_black_36=0x7f080141;
    public static final int outline_verified_user_black_36=0x7f080142;
    public static final int outline_wifi_white_24=0x7f080143;
    public static final int shortcut_new_contact=0x7f080147;
    public static final int shortcut_new_contact_inner=0x7f080148;
    public static final int shortcut_new_journal=0x7f080149;
    public static final int shortcut_new_journal_inner=0x7f08014a;
    public static final int shortcut_new_photo=0x7f08014b;
    public static final int shortcut_new_photo_inner=0x7f08014c;
    public static final int shortcut_new_task=0x7f08014d;
    public static final int shortcut_new_task_inner=0x7f08014e;

    private drawable() {}
  }

  /**
   * Views identificators.
   */
  public static final class id {
    public static final int action_search=0x7f090041;
    public static final int af_0_edit_field=0x7f090046;
    public static final int af_1000_edit_field=0x7f090047;
    public static final int af_1001_edit_field=0x7f090048;
    public static final int af_1002_edit_field=0x7f090049;
    public static final int af_1003_edit_field=0x7f09004a;
    public static final int af_1004_edit_field=0x7f09004b;
    public static final int af_1005_edit_field=0x7f09004c;
    public static final int af_1006_edit_field=0x7f09004d;
    public static final int af_1007_edit_field=0x7f09004e;
    public static final int af_1008_edit_field=0x7f09004f;
    public static final int af_1009_edit_field=0x7f090050;
    public static final int af_100_edit_field=0x7f090051;
    public static final int af_1010_edit_field=0x7f090052;
    public static final int af_1011_edit_field=0x7f090053;
    public static final int af_1012_edit_field=0x7f090054;
    public static final int af_1013_edit_field=0x7f090055;
    public static final int af_1014_edit_field=0x7f090056;
    public static final int af_1015_edit_field=0x7f090057;
    public static final int af_1016_edit_field=0x7f090058;
    public static final int af_1017_edit_field=0x7f090059;
    public static final int af_1018_edit_field=0x7f09005a;
    public static final int af_1019_edit_field=0x7f09005b;
    public static final int af_101_edit_field=0x7f09005c;
    public static final int af_1020_edit_field=0x7f09005d;
    public static final int af_1021_edit_field=0x7f09005e;
    public static final int af_1022_edit_field=0x7f09005f;
    public static final int af_1023_edit_field=0x7f090060;
    public static final int af_1024_edit_field=0x7f090061;
    public static final int af_1025_edit_field=0x7f090062;
    public static final int af_1026_edit_field=0x7f090063;
    public static final int af_1027_edit_field=0x7f090064;
    public static final int af_1028_edit_field=0x7f090065;
    public static final int af_1029_edit_field=0x7f090066;
    public static final int af_102_edit_field=0x7f090067;
    public static final int af_1030_edit_field=0x7f090068;
    public static final int af_1031_edit_field=0x7f090069;
    public static final int af_1032_edit_field=0x7f09006a;
    public static final int af_1033_edit_field=0x7f09006b;
    public static final int af_1034_edit_field=0x7f09006c;
    public static final int af_1035_edit_field=0x7f09006d;
    public static final int af_1036_edit_field=0x7f09006e;
    public static final int af_1037_edit_field=0x7f09006f;
    public static final int af_1038_edit_field=0x7f090070;
    public static final int af_1039_edit_field=0x7f090071;
    public static final int af_103_edit_field=0x7f090072;
    public static final int af_1040_edit_field=0x7f090073;
    public static final int af_1041_edit_field=0x7f090074;
    public static final int af_1042_edit_field=0x7f090075;
    public static final int af_1043_edit_field=0x7f090076;
    public static final int af_1044_edit_field=0x7f090077;
    public static final int af_1045_edit_field=0x7f090078;
    public static final int af_1046_edit_field=0x7f090079;
    public static final int af_1047_edit_field=0x7f09007a;
    public static final int af_1048_edit_field=0x7f09007b;
    public static final int af_1049_edit_field=0x7f09007c;
    public static final int af_104_edit_field=0x7f09007d;
    public static final int af_1050_edit_field=0x7f09007e;
    public static final int af_1051_edit_field=0x7f09007f;
    public static final int af_1052_edit_field=0x7f090080;
    public static final int af_1053_edit_field=0x7f090081;
    public static final int af_1054_edit_field=0x7f090082;
    public static final int af_1055_edit_field=0x7f090083;
    public static final int af_1056_edit_field=0x7f090084;
    public static final int af_1057_edit_field=0x7f090085;
    public static final int af_1058_edit_field=0x7f090086;
    public static final int af_1059_edit_field=0x7f090087;
    public static final int af_105_edit_field=0x7f090088;
    public static final int af_1060_edit_field=0x7f090089;
    public static final int af_1061_edit_field=0x7f09008a;
    public static final int af_1062_edit_field=0x7f09008b;
    public static final int af_1063_edit_field=0x7f09008c;
    public static final int af_1064_edit_field=0x7f09008d;
    public static final int af_1065_edit_field=0x7f09008e;
    public static final int af_1066_edit_field=0x7f09008f;
    public static final int af_1067_edit_field=0x7f090090;
    public static final int af_1068_edit_field=0x7f090091;
    public static final int af_1069_edit_field=0x7f090092;
    public static final int af_106_edit_field=0x7f090093;
    public static final int af_1070_edit_field=0x7f090094;
    public static final int af_1071_edit_field=0x7f090095;
    public static final int af_1072_edit_field=0x7f090096;
    public static final int af_1073_edit_field=0x7f090097;
    public static final int af_1074_edit_field=0x7f090098;
    public static final int af_1075_edit_field=0x7f090099;
    public static final int af_1076_edit_field=0x7f09009a;
    public static final int af_1077_edit_field=0x7f09009b;
    public static final int af_1078_edit_field=0x7f09009c;
    public static final int af_1079_edit_field=0x7f09009d;
    public static final int af_107_edit_field=0x7f09009e;
    public static final int af_1080_edit_field=0x7f09009f;
    public static final int af_1081_edit_field=0x7f0900a0;
    public static final int af_1082_edit_field=0x7f0900a1;
    public static final int af_1083_edit_field=0x7f0900a2;
    public static final int af_1084_edit_field=0x7f0900a3;
    public static final int af_1085_edit_field=0x7f0900a4;
    public static final int af_1086_edit_field=0x7f0900a5;
    public static final int af_1087_edit_field=0x7f0900a6;
    public static final int af_1088_edit_field=0x7f0900a7;
    public static final int af_1089_edit_field=0x7f0900a8;
    public static final int af_108_edit_field=0x7f0900a9;
    public static final int af_1090_edit_field=0x7f0900aa;
    public static final int af_1091_edit_field=0x7f0900ab;
    public static final int af_1092_edit_field=0x7f0900ac;
    public static final int af_1093_edit_field=0x7f0900ad;
    public static final int af_1094_edit_field=0x7f0900ae;
    public static final int af_1095_edit_field=0x7f0900af;
    public static final int af_1096_edit_field=0x7f0900b0;
    public static final int af_1097_edit_field=0x7f0900b1;
    public static final int af_1098_edit_field=0x7f0900b2;
    public static final int af_1099_edit_field=0x7f0900b3;
    public static final int af_109_edit_field=0x7f0900b4;
    public static final int af_10_edit_field=0x7f0900b5;
    public static final int af_1100_edit_field=0x7f0900b6;
    public static final int af_1101_edit_field=0x7f0900b7;
    public static final int af_1102_edit_field=0x7f0900b8;
    public static final int af_1103_edit_field=0x7f0900b9;
    public static final int af_1104_edit_field=0x7f0900ba;
    public static final int af_1105_edit_field=0x7f0900bb;
    public static final int af_1106_edit_field=0x7f0900bc;
    public static final int af_1107_edit_field=0x7f0900bd;
    public static final int af_1108_edit_field=0x7f0900be;
    public static final int af_1109_edit_field=0x7f0900bf;
    public static final int af_110_edit_field=0x7f0900c0;
    public static final int af_1110_edit_field=0x7f0900c1;
    public static final int af_1111_edit_field=0x7f0900c2;
    public static final int af_1112_edit_field=0x7f0900c3;
    public static final int af_1113_edit_field=0x7f0900c4;
    public static final int af_1114_edit_field=0x7f0900c5;
    public static final int af_1115_edit_field=0x7f0900c6;
    public static final int af_1116_edit_field=0x7f0900c7;
    public static final int af_1117_edit_field=0x7f0900c8;
    public static final int af_1118_edit_field=0x7f0900c9;
    public static final int af_1119_edit_field=0x7f0900ca;
    public static final int af_111_edit_field=0x7f0900cb;
    public static final int af_1120_edit_field=0x7f0900cc;
    public static final int af_1121_edit_field=0x7f0900cd;
    public static final int af_1122_edit_field=0x7f0900ce;
    public static final int af_1123_edit_field=0x7f0900cf;
    public static final int af_1124_edit_field=0x7f0900d0;
    public static final int af_1125_edit_field=0x7f0900d1;
    public static final int af_1126_edit_field=0x7f0900d2;
    public static final int af_1127_edit_field=0x7f0900d3;
    public static final int af_1128_edit_field=0x7f0900d4;
    public static final int af_1129_edit_field=0x7f0900d5;
    public static final int af_112_edit_field=0x7f0900d6;
    public static final int af_1130_edit_field=0x7f0900d7;
    public static final int af_1131_edit_field=0x7f0900d8;
    public static final int af_1132_edit_field=0x7f0900d9;
    public static final int af_1133_edit_field=0x7f0900da;
    public static final int af_1134_edit_field=0x7f0900db;
    public static final int af_1135_edit_field=0x7f0900dc;
    public static final int af_1136_edit_field=0x7f0900dd;
    public static final int af_1137_edit_field=0x7f0900de;
    public static final int af_1138_edit_field=0x7f0900df;
    public static final int af_1139_edit_field=0x7f0900e0;
    public static final int af_113_edit_field=0x7f0900e1;
    public static final int af_1140_edit_field=0x7f0900e2;
    public static final int af_1141_edit_field=0x7f0900e3;
    public static final int af_1142_edit_field=0x7f0900e4;
    public static final int af_1143_edit_field=0x7f0900e5;
    public static final int af_1144_edit_field=0x7f0900e6;
    public static final int af_1145_edit_field=0x7f0900e7;
    public static final int af_1146_edit_field=0x7f0900e8;
    public static final int af_1147_edit_field=0x7f0900e9;
    public static final int af_1148_edit_field=0x7f0900ea;
    public static final int af_1149_edit_field=0x7f0900eb;
    public static final int af_114_edit_field=0x7f0900ec;
    public static final int af_1150_edit_field=0x7f0900ed;
    public static final int af_1151_edit_field=0x7f0900ee;
    public static final int af_1152_edit_field=0x7f0900ef;
    public static final int af_1153_edit_field=0x7f0900f0;
    public static final int af_1154_edit_field=0x7f0900f1;
    public static final int af_1155_edit_field=0x7f0900f2;
    public static final int af_1156_edit_field=0x7f0900f3;
    public static final int af_1157_edit_field=0x7f0900f4;
    public static final int af_1158_edit_field=0x7f0900f5;
    public static final int af_1159_edit_field=0x7f0900f6;
    public static final int af_115_edit_field=0x7f0900f7;
    public static final int af_1160_edit_field=0x7f0900f8;
    public static final int af_1161_edit_field=0x7f0900f9;
    public static final int af_1162_edit_field=0x7f0900fa;
    public static final int af_1163_edit_field=0x7f0900fb;
    public static final int af_1164_edit_field=0x7f0900fc;
    public static final int af_1165_edit_field=0x7f0900fd;
    public static final int af_1166_edit_field=0x7f0900fe;
    public static final int af_1167_edit_field=0x7f0900ff;
    public static final int af_1168_edit_field=0x7f090100;
    public static final int af_1169_edit_field=0x7f090101;
    public static final int af_116_edit_field=0x7f090102;
    public static final int af_1170_edit_field=0x7f090103;
    public static final int af_1171_edit_field=0x7f090104;
    public static final int af_1172_edit_field=0x7f090105;
    public static final int af_1173_edit_field=0x7f090106;
    public static final int af_1174_edit_field=0x7f090107;
    public static final int af_1175_edit_field=0x7f090108;
    public static final int af_1176_edit_field=0x7f090109;
    public static final int af_1177_edit_field=0x7f09010a;
    public static final int af_1178_edit_field=0x7f09010b;
    public static final int af_1179_edit_field=0x7f09010c;
    public static final int af_117_edit_field=0x7f09010d;
    public static final int af_1180_edit_field=0x7f09010e;
    public static final int af_1181_edit_field=0x7f09010f;
    public static final int af_1182_edit_field=0x7f090110;
    public static final int af_1183_edit_field=0x7f090111;
    public static final int af_1184_edit_field=0x7f090112;
    public static final int af_1185_edit_field=0x7f090113;
    public static final int af_1186_edit_field=0x7f090114;
    public static final int af_1187_edit_field=0x7f090115;
    public static final int af_1188_edit_field=0x7f090116;
    public static final int af_1189_edit_field=0x7f090117;
    public static final int af_118_edit_field=0x7f090118;
    public static final int af_1190_edit_field=0x7f090119;
    public static final int af_1191_edit_field=0x7f09011a;
    public static final int af_1192_edit_field=0x7f09011b;
    public static final int af_1193_edit_field=0x7f09011c;
    public static final int af_1194_edit_field=0x7f09011d;
    public static final int af_1195_edit_field=0x7f09011e;
  }

  private R() {}
}
