package com.braradex.core.common;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int titleBar = com.braradex.cn.core.common.R.id.titleBar;
        public static final int include_layout = com.braradex.cn.core.common.R.id.include_layout;
        public static final int loading = com.braradex.cn.core.common.R.id.loading;
        public static final int btn_next = com.braradex.cn.core.common.R.id.btn_next;
        public static final int btn_add = com.braradex.cn.core.common.R.id.btn_add;
        public static final int btn_got = com.braradex.cn.core.common.R.id.btn_got;

        private id() {
        }
    }

    public static final class drawable {
        public static final int global_checkbox_selector = com.braradex.cn.core.common.R.drawable.global_checkbox_selector;
        public static final int protocol_checkbox_normal = com.braradex.cn.core.common.R.drawable.protocol_checkbox_normal;
        public static final int protocol_checkbox_selected = com.braradex.cn.core.common.R.drawable.protocol_checkbox_selected;
        public static final int shape_custom_button_normal = com.braradex.cn.core.common.R.drawable.shape_custom_button_normal;
        public static final int shape_custom_button_enable = com.braradex.cn.core.common.R.drawable.shape_custom_button_enable;
        public static final int shape_custom_button_selector = com.braradex.cn.core.common.R.drawable.shape_custom_button_selector;
        public static final int shape_custom_sub_button_normal = com.braradex.cn.core.common.R.drawable.shape_custom_sub_button_normal;
        public static final int radio_btn_selector = com.braradex.cn.core.common.R.drawable.radio_btn_selector;
        public static final int ic_radio_selected = com.braradex.cn.core.common.R.drawable.ic_radio_selected;
        public static final int shape_global_menu_background = com.braradex.cn.core.common.R.drawable.shape_global_menu_background;
        public static final int shape_global_land_background = com.braradex.cn.core.common.R.drawable.shape_global_land_background;
        public static final int shape_bottom_dialog_bg = com.braradex.cn.core.common.R.drawable.shape_bottom_dialog_bg;
        public static final int ic_back_btn = com.braradex.cn.core.common.R.drawable.ic_back_btn;
        public static final int ic_arrow_left = com.braradex.cn.core.common.R.drawable.ic_arrow_left;
        public static final int ic_global_vip_no_server = com.braradex.cn.core.common.R.drawable.ic_global_vip_no_server;
        public static final int ic_global_vip_server = com.braradex.cn.core.common.R.drawable.ic_global_vip_server;
        public static final int ic_global_vip_live_page = com.braradex.cn.core.common.R.drawable.ic_global_vip_live_page;
        public static final int ic_global_vip_white = com.braradex.cn.core.common.R.drawable.ic_global_vip_white;
        public static final int ic_global_vip_gray = com.braradex.cn.core.common.R.drawable.ic_global_vip_gray;
        public static final int ic_global_vip = com.braradex.cn.core.common.R.drawable.ic_global_vip;
        public static final int ic_back_btn_2 = com.braradex.cn.core.common.R.drawable.ic_back_btn_2;
        public static final int ic_back_btn_white = com.braradex.cn.core.common.R.drawable.ic_back_btn_white;
        public static final int ic_back_btn_white_1 = com.braradex.cn.core.common.R.drawable.ic_back_btn_white_1;
        public static final int ic_back_btn_white_2 = com.braradex.cn.core.common.R.drawable.ic_back_btn_white_2;
        public static final int ic_back_btn_1 = com.braradex.cn.core.common.R.drawable.ic_back_btn_1;
        public static final int img_cursor = com.braradex.cn.core.common.R.drawable.img_cursor;
        public static final int ic_main_copy = com.braradex.cn.core.common.R.drawable.ic_main_copy;
        public static final int shape_bg_white_10_selector = com.braradex.cn.core.common.R.drawable.shape_bg_white_10_selector;
        public static final int shape_bg_space_white_3 = com.braradex.cn.core.common.R.drawable.shape_bg_space_white_3;
        public static final int global_win_bg = com.braradex.cn.core.common.R.drawable.global_win_bg;
        public static final int global_win_bg_white = com.braradex.cn.core.common.R.drawable.global_win_bg_white;
        public static final int global_win_bg_fa = com.braradex.cn.core.common.R.drawable.global_win_bg_fa;
        public static final int basic_icon_arrow_back_l = com.braradex.cn.core.common.R.drawable.basic_icon_arrow_back_l;
        public static final int ic_global_tip = com.braradex.cn.core.common.R.drawable.ic_global_tip;
        public static final int ic_global_icon_radio_btn_no = com.braradex.cn.core.common.R.drawable.ic_global_icon_radio_btn_no;
        public static final int ic_global_icon_radio_btn_yes = com.braradex.cn.core.common.R.drawable.ic_global_icon_radio_btn_yes;
        public static final int ic_global_right_arrow_set_gray = com.braradex.cn.core.common.R.drawable.ic_global_right_arrow_set_gray;
        public static final int shape_global_background = com.braradex.cn.core.common.R.drawable.shape_global_background;
        public static final int ios_back_drawable = com.braradex.cn.core.common.R.drawable.ios_back_drawable;
        public static final int ios_thumb = com.braradex.cn.core.common.R.drawable.ios_thumb;
        public static final int ios_thumb_disable = com.braradex.cn.core.common.R.drawable.ios_thumb_disable;
        public static final int ios_thumb_selector = com.braradex.cn.core.common.R.drawable.ios_thumb_selector;
        public static final int ic_global_press_arrow_left = com.braradex.cn.core.common.R.drawable.ic_global_press_arrow_left;
        public static final int ic_global_icon_not_selected = com.braradex.cn.core.common.R.drawable.ic_global_icon_not_selected;
        public static final int ic_global_icon_selected = com.braradex.cn.core.common.R.drawable.ic_global_icon_selected;
        public static final int global_radio_selector = com.braradex.cn.core.common.R.drawable.global_radio_selector;
        public static final int ic_global_icon_radio_selector = com.braradex.cn.core.common.R.drawable.ic_global_icon_radio_selector;
        public static final int ic_global_right_arrow_gray = com.braradex.cn.core.common.R.drawable.ic_global_right_arrow_gray;
        public static final int ic_global_right_arrow_dark_gray = com.braradex.cn.core.common.R.drawable.ic_global_right_arrow_dark_gray;
        public static final int ic_global_right_arrow_light_gray = com.braradex.cn.core.common.R.drawable.ic_global_right_arrow_light_gray;
        public static final int common_checkbox_checked = com.braradex.cn.core.common.R.drawable.common_checkbox_checked;
        public static final int ic_global_right_arrow_white = com.braradex.cn.core.common.R.drawable.ic_global_right_arrow_white;
        public static final int ic_global_icon_add_type_device_qrcode = com.braradex.cn.core.common.R.drawable.ic_global_icon_add_type_device_qrcode;
        public static final int ic_global_icon_add_type_ap = com.braradex.cn.core.common.R.drawable.ic_global_icon_add_type_ap;
        public static final int shape_bg_white_3 = com.braradex.cn.core.common.R.drawable.shape_bg_white_3;
        public static final int shape_bg_white_6 = com.braradex.cn.core.common.R.drawable.shape_bg_white_6;
        public static final int shape_bg_white_8 = com.braradex.cn.core.common.R.drawable.shape_bg_white_8;
        public static final int shape_bg_white_14 = com.braradex.cn.core.common.R.drawable.shape_bg_white_14;
        public static final int shape_bg_white_16 = com.braradex.cn.core.common.R.drawable.shape_bg_white_16;
        public static final int shape_bg_white_18 = com.braradex.cn.core.common.R.drawable.shape_bg_white_18;
        public static final int shape_bg_white_22 = com.braradex.cn.core.common.R.drawable.shape_bg_white_22;
        public static final int shape_bg_white_33 = com.braradex.cn.core.common.R.drawable.shape_bg_white_33;
        public static final int shape_bg_border_main_white_10 = com.braradex.cn.core.common.R.drawable.shape_bg_border_main_white_10;
        public static final int shape_bg_white_10 = com.braradex.cn.core.common.R.drawable.shape_bg_white_10;
        public static final int shape_device_list_item_add = com.braradex.cn.core.common.R.drawable.shape_device_list_item_add;
        public static final int shape_device_list_item_add_r50 = com.braradex.cn.core.common.R.drawable.shape_device_list_item_add_r50;
        public static final int shape_bg_white_4 = com.braradex.cn.core.common.R.drawable.shape_bg_white_4;
        public static final int shape_bg_white_12 = com.braradex.cn.core.common.R.drawable.shape_bg_white_12;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_edit_clear = com.braradex.cn.core.common.R.mipmap.ic_edit_clear;
        public static final int ic_eye_hide = com.braradex.cn.core.common.R.mipmap.ic_eye_hide;
        public static final int ic_eye_show = com.braradex.cn.core.common.R.mipmap.ic_eye_show;
        public static final int ic_back_white_arrow = com.braradex.cn.core.common.R.mipmap.ic_back_white_arrow;
        public static final int ic_splash_logo = com.braradex.cn.core.common.R.mipmap.ic_splash_logo;
        public static final int ic_toast_success = com.braradex.cn.core.common.R.mipmap.ic_toast_success;
        public static final int ic_toast_failed = com.braradex.cn.core.common.R.mipmap.ic_toast_failed;
        public static final int ic_item_arrow_right = com.braradex.cn.core.common.R.mipmap.ic_item_arrow_right;
        public static final int ic_global_add = com.braradex.cn.core.common.R.mipmap.ic_global_add;
        public static final int ic_global_success = com.braradex.cn.core.common.R.mipmap.ic_global_success;
        public static final int ic_global_warn = com.braradex.cn.core.common.R.mipmap.ic_global_warn;
        public static final int icon_device_list_item_add = com.braradex.cn.core.common.R.mipmap.icon_device_list_item_add;
        public static final int dialog_playback_time_close = com.braradex.cn.core.common.R.mipmap.dialog_playback_time_close;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int color_btn_text = com.braradex.cn.core.common.R.color.color_btn_text;
        public static final int global_customize_fixed_color_gray = com.braradex.cn.core.common.R.color.global_customize_fixed_color_gray;
        public static final int global_customize_fixed_color_shadow = com.braradex.cn.core.common.R.color.global_customize_fixed_color_shadow;
        public static final int global_customize_main_color = com.braradex.cn.core.common.R.color.global_customize_main_color;
        public static final int global_customize_main_color_90 = com.braradex.cn.core.common.R.color.global_customize_main_color_90;
        public static final int global_customize_main_color_70 = com.braradex.cn.core.common.R.color.global_customize_main_color_70;
        public static final int global_customize_main_color_60 = com.braradex.cn.core.common.R.color.global_customize_main_color_60;
        public static final int global_customize_main_color_30 = com.braradex.cn.core.common.R.color.global_customize_main_color_30;
        public static final int global_customize_main_color_15 = com.braradex.cn.core.common.R.color.global_customize_main_color_15;
        public static final int global_customize_main_color_10 = com.braradex.cn.core.common.R.color.global_customize_main_color_10;
        public static final int global_customize_fixed_color_orange = com.braradex.cn.core.common.R.color.global_customize_fixed_color_orange;
        public static final int global_customize_fixed_color_orange_40 = com.braradex.cn.core.common.R.color.global_customize_fixed_color_orange_40;
        public static final int global_customize_fixed_color_error = com.braradex.cn.core.common.R.color.global_customize_fixed_color_error;
        public static final int global_customize_fixed_color_link = com.braradex.cn.core.common.R.color.global_customize_fixed_color_link;
        public static final int global_customize_fixed_color_black = com.braradex.cn.core.common.R.color.global_customize_fixed_color_black;
        public static final int global_customize_fixed_color_gray_30 = com.braradex.cn.core.common.R.color.global_customize_fixed_color_gray_30;
        public static final int global_customize_fixed_color_light_gray2 = com.braradex.cn.core.common.R.color.global_customize_fixed_color_light_gray2;
        public static final int global_customize_fixed_color_hint = com.braradex.cn.core.common.R.color.global_customize_fixed_color_hint;
        public static final int global_customize_fixed_color_light_gray = com.braradex.cn.core.common.R.color.global_customize_fixed_color_light_gray;
        public static final int global_customize_fixed_color_dark_gray = com.braradex.cn.core.common.R.color.global_customize_fixed_color_dark_gray;
        public static final int global_customize_bg_color = com.braradex.cn.core.common.R.color.global_customize_bg_color;
        public static final int global_real_color = com.braradex.cn.core.common.R.color.global_real_color;
        public static final int global_customize_btn_normal = com.braradex.cn.core.common.R.color.global_customize_btn_normal;
        public static final int global_divider_color = com.braradex.cn.core.common.R.color.global_divider_color;
        public static final int global_warning = com.braradex.cn.core.common.R.color.global_warning;
        public static final int global_tab_active_color = com.braradex.cn.core.common.R.color.global_tab_active_color;
        public static final int event_color_motion_15 = com.braradex.cn.core.common.R.color.event_color_motion_15;
        public static final int event_color_motion = com.braradex.cn.core.common.R.color.event_color_motion;
        public static final int event_color_sound_15 = com.braradex.cn.core.common.R.color.event_color_sound_15;
        public static final int window_background_FA = com.braradex.cn.core.common.R.color.window_background_FA;
        public static final int main_window_background_color = com.braradex.cn.core.common.R.color.main_window_background_color;
        public static final int color_title_right_button = com.braradex.cn.core.common.R.color.color_title_right_button;
        public static final int settings_cate_text_color = com.braradex.cn.core.common.R.color.settings_cate_text_color;
        public static final int basic_neutral_color_0 = com.braradex.cn.core.common.R.color.basic_neutral_color_0;
        public static final int transparent = com.braradex.cn.core.common.R.color.transparent;
        public static final int map_record_speed = com.braradex.cn.core.common.R.color.map_record_speed;
        public static final int purple_200 = com.braradex.cn.core.common.R.color.purple_200;
        public static final int purple_500 = com.braradex.cn.core.common.R.color.purple_500;
        public static final int purple_700 = com.braradex.cn.core.common.R.color.purple_700;
        public static final int teal_200 = com.braradex.cn.core.common.R.color.teal_200;
        public static final int teal_700 = com.braradex.cn.core.common.R.color.teal_700;
        public static final int black = com.braradex.cn.core.common.R.color.black;
        public static final int white = com.braradex.cn.core.common.R.color.white;
        public static final int black_60 = com.braradex.cn.core.common.R.color.black_60;
        public static final int basic_neutral_color_9 = com.braradex.cn.core.common.R.color.basic_neutral_color_9;
        public static final int basic_neutral_color_10 = com.braradex.cn.core.common.R.color.basic_neutral_color_10;
        public static final int basic_neutral_color_8 = com.braradex.cn.core.common.R.color.basic_neutral_color_8;
        public static final int basic_neutral_color_7 = com.braradex.cn.core.common.R.color.basic_neutral_color_7;
        public static final int basic_neutral_color_6 = com.braradex.cn.core.common.R.color.basic_neutral_color_6;
        public static final int basic_neutral_color_5 = com.braradex.cn.core.common.R.color.basic_neutral_color_5;
        public static final int basic_neutral_color_5_1 = com.braradex.cn.core.common.R.color.basic_neutral_color_5_1;
        public static final int basic_neutral_color_4 = com.braradex.cn.core.common.R.color.basic_neutral_color_4;
        public static final int basic_neutral_color_3 = com.braradex.cn.core.common.R.color.basic_neutral_color_3;
        public static final int basic_neutral_color_2 = com.braradex.cn.core.common.R.color.basic_neutral_color_2;
        public static final int basic_neutral_color_1 = com.braradex.cn.core.common.R.color.basic_neutral_color_1;
        public static final int basic_neutral_variant_color_0 = com.braradex.cn.core.common.R.color.basic_neutral_variant_color_0;
        public static final int basic_neutral_variant_color_02 = com.braradex.cn.core.common.R.color.basic_neutral_variant_color_02;
        public static final int basic_neutral_variant_color_03 = com.braradex.cn.core.common.R.color.basic_neutral_variant_color_03;
        public static final int basic_neutral_variant_color_04 = com.braradex.cn.core.common.R.color.basic_neutral_variant_color_04;
        public static final int basic_neutral_variant_color_negative_9 = com.braradex.cn.core.common.R.color.basic_neutral_variant_color_negative_9;
        public static final int white60 = com.braradex.cn.core.common.R.color.white60;
        public static final int window_background_color = com.braradex.cn.core.common.R.color.window_background_color;

        private color() {
        }
    }

    public static final class style {
        public static final int Launcher = com.braradex.cn.core.common.R.style.Launcher;
        public static final int settingBarStyle16 = com.braradex.cn.core.common.R.style.settingBarStyle16;
        public static final int common_button_style = com.braradex.cn.core.common.R.style.common_button_style;
        public static final int defaultTitleBarStyle = com.braradex.cn.core.common.R.style.defaultTitleBarStyle;
        public static final int defaultTitleBarBGWhiteStyle = com.braradex.cn.core.common.R.style.defaultTitleBarBGWhiteStyle;
        public static final int whiteTitleBarStyle = com.braradex.cn.core.common.R.style.whiteTitleBarStyle;
        public static final int menuItemStyle = com.braradex.cn.core.common.R.style.menuItemStyle;
        public static final int settingBarStyle = com.braradex.cn.core.common.R.style.settingBarStyle;
        public static final int btn_number = com.braradex.cn.core.common.R.style.btn_number;
        public static final int x_edit_style = com.braradex.cn.core.common.R.style.x_edit_style;
        public static final int messageSettingBarStyle = com.braradex.cn.core.common.R.style.messageSettingBarStyle;
        public static final int SwitchButtonStyle = com.braradex.cn.core.common.R.style.SwitchButtonStyle;
        public static final int shadow_style = com.braradex.cn.core.common.R.style.shadow_style;
        public static final int Theme_App = com.braradex.cn.core.common.R.style.Theme_App;
        public static final int Theme_FullWithStatusTheme = com.braradex.cn.core.common.R.style.Theme_FullWithStatusTheme;
        public static final int Theme_FullscreenTheme = com.braradex.cn.core.common.R.style.Theme_FullscreenTheme;
        public static final int Theme_bg_White = com.braradex.cn.core.common.R.style.Theme_bg_White;
        public static final int Theme_bg_FA = com.braradex.cn.core.common.R.style.Theme_bg_FA;

        private style() {
        }
    }

    public static final class string {
        public static final int about_us = com.braradex.cn.core.common.R.string.about_us;
        public static final int other_login_message = com.braradex.cn.core.common.R.string.other_login_message;
        public static final int other_login_title = com.braradex.cn.core.common.R.string.other_login_title;
        public static final int about = com.braradex.cn.core.common.R.string.about ;
        public static final int next = com.braradex.cn.core.common.R.string.next;
        public static final int camera_permission_bind_tip = com.braradex.cn.core.common.R.string.camera_permission_bind_tip;
        public static final int live_audio_permission_tip = com.braradex.cn.core.common.R.string.live_audio_permission_tip;
        public static final int location_permission_bind_tip = com.braradex.cn.core.common.R.string.location_permission_bind_tip;
        public static final int location_permission_change_tip = com.braradex.cn.core.common.R.string.location_permission_change_tip;
        public static final int storage_permission_record_tip = com.braradex.cn.core.common.R.string.storage_permission_record_tip;
        public static final int camera_setting_tip = com.braradex.cn.core.common.R.string.camera_setting_tip;
        public static final int to_setting_open = com.braradex.cn.core.common.R.string.to_setting_open;
        public static final int need_permission_title = com.braradex.cn.core.common.R.string.need_permission_title;
        public static final int i_got_it = com.braradex.cn.core.common.R.string.i_got_it;
        public static final int finish = com.braradex.cn.core.common.R.string.finish;

        private string() {
        }
    }

    public static final class layout {
        public static final int layout_toast_view = com.braradex.cn.core.common.R.layout.layout_toast_view;
        public static final int layout_button_next = com.braradex.cn.core.common.R.layout.layout_button_next;
        public static final int layout_single_login_alert = com.braradex.cn.core.common.R.layout.layout_single_login_alert;

        private layout() {
        }
    }

    public static final class dimen {
        public static final int global_customize_fixed_device_card_bottom_function_rounded_radius = com.braradex.cn.core.common.R.dimen.global_customize_fixed_device_card_bottom_function_rounded_radius;
        public static final int global_customize_fixed_global_rounded_radius = com.braradex.cn.core.common.R.dimen.global_customize_fixed_global_rounded_radius;

        private dimen() {
        }
    }
}
