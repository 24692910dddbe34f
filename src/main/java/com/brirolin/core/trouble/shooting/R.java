package com.brirolin.core.trouble.shooting;

@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class color {

        public static final int assistant_basic_checked_button_adaptive = 0x7f060024;

        private color() {
        }
    }

    public static final class drawable {

        public static final int assistant_background_core_qrcode_agree = 0x7f080070;

        public static final int assistant_background_core_qrcode_reject = 0x7f080071;

        public static final int assistant_baseline_adb_24 = 0x7f080072;

        public static final int assistant_baseline_adb_24_actived = 0x7f080073;

        public static final int assistant_baseline_add_circle_24 = 0x7f080074;

        public static final int assistant_baseline_close_24 = 0x7f080075;

        public static final int assistant_baseline_remove_circle_24 = 0x7f080076;

        public static final int assistant_basic_checked_button_style_switch = 0x7f080077;

        public static final int assistant_basic_checked_button_style_switch_off = 0x7f080078;

        public static final int assistant_basic_checked_button_style_switch_on = 0x7f080079;

        public static final int assistant_core_baseline_qr_code_24 = 0x7f08007a;

        public static final int assistent_scroll_to_end_activated = 0x7f08007b;

        public static final int assistent_scroll_to_end_disabled = 0x7f08007c;

        public static final int background_core_assistant_buffering_threshold = 0x7f08007f;

        public static final int background_core_assistant_card = 0x7f080080;

        public static final int background_core_assistant_http_detail = 0x7f080081;

        public static final int background_core_assistant_http_entry = 0x7f080082;

        public static final int background_core_assistant_item = 0x7f080083;

        public static final int background_core_assistant_qrcode_permission = 0x7f080084;

        public static final int background_core_assistant_stop_capture = 0x7f080085;

        public static final int background_core_assistant_stop_capture_bg = 0x7f080086;

        public static final int baseline_event_note_24 = 0x7f08008a;

        public static final int baseline_event_note_24_activated = 0x7f08008b;

        private drawable() {
        }
    }

    public static final class id {

        public static final int agree = 0x7f090058;

        public static final int audio_noise_reduction_check_box = 0x7f090077;

        public static final int buffering_threshold_view = 0x7f09010b;

        public static final int close = 0x7f09012e;

        public static final int console_close = 0x7f090135;

        public static final int console_debug_mode = 0x7f090136;

        public static final int console_event = 0x7f090137;

        public static final int console_list_view = 0x7f090138;

        public static final int console_scroll_to_end = 0x7f090139;

        public static final int console_view = 0x7f09013a;

        public static final int container = 0x7f09013c;

        public static final int curl = 0x7f09014a;

        public static final int curl_layout = 0x7f09014b;

        public static final int debugging_qrcode = 0x7f090159;

        public static final int decrease_buffering_threshold = 0x7f09015d;

        public static final int fixed_threshold_adjust_view = 0x7f0901ba;

        public static final int force_aec_check_box = 0x7f0901c2;

        public static final int force_software_decoding_check_box = 0x7f0901c3;

        public static final int http_logging = 0x7f0901e8;

        public static final int increase_buffering_threshold = 0x7f090212;

        public static final int logging_upload = 0x7f090288;

        public static final int media_capture = 0x7f0902a8;

        public static final int qr_code = 0x7f090328;

        public static final int qr_code_iv = 0x7f090329;

        public static final int qrcode_layout = 0x7f09032b;

        public static final int reject = 0x7f090338;

        public static final int stop_capture_media = 0x7f0903b7;

        public static final int stop_capture_media_bg = 0x7f0903b8;

        public static final int stop_capture_media_tips = 0x7f0903b9;

        public static final int text_view = 0x7f0903fd;

        public static final int text_view_item = 0x7f0903ff;

        public static final int tips1 = 0x7f090410;

        public static final int title = 0x7f090411;

        public static final int video_buffering_adaptive_check_box = 0x7f090478;

        public static final int video_buffering_check_box = 0x7f090479;

        public static final int video_buffering_threshold = 0x7f09047a;

        public static final int webview = 0x7f09048e;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_debugging_http_detail = 0x7f0c0044;

        public static final int activity_debugging_http_list = 0x7f0c0045;

        public static final int activity_debugging_qr_code_permission = 0x7f0c0046;

        public static final int activity_debugging_qr_code_show = 0x7f0c0047;

        public static final int view_assistant_console_item = 0x7f0c0147;

        public static final int view_assistant_http_entry_item = 0x7f0c0148;

        public static final int view_debugging_assistant = 0x7f0c0149;

        private layout() {
        }
    }

    public static final class string {

        public static final int permission_qr_code_agree = 0x7f11023a;

        public static final int permission_qr_code_refuse = 0x7f11023b;

        public static final int permission_qr_code_title = 0x7f11023c;

        private string() {
        }
    }

}
