package com.braradex.xcam;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int btn_upload = com.braradex.cn.xcam.R.id.btn_upload;

        private id() {
        }
    }

    public static final class drawable {
        public static final int bg_device_wheel_view_item = com.braradex.cn.xcam.R.drawable.bg_device_wheel_view_item;
        public static final int ic_launcher_background = com.braradex.cn.xcam.R.drawable.ic_launcher_background;
        public static final int bg_splash = com.braradex.cn.xcam.R.drawable.bg_splash;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_copy_right = com.braradex.cn.xcam.R.mipmap.ic_copy_right;
        public static final int ic_launcher = com.braradex.cn.xcam.R.mipmap.ic_launcher;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_splash = com.braradex.cn.xcam.R.layout.activity_splash;

        public static final int layout_float_item = com.braradex.cn.xcam.R.layout.layout_float_item;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = com.braradex.cn.xcam.R.string.app_name;
        public static final int token_failed = com.braradex.cn.xcam.R.string.token_failed;

        private string() {
        }
    }


    public static final class styleable {
        public static final int[] TVideoTimeline = new int[]{R.attr.middleCursorColor, R.attr.recordBackgroundColor, R.attr.recordTextColor, R.attr.timebarColor};
        public static final int TVideoTimeline_middleCursorColor = 0;
        public static final int TVideoTimeline_recordBackgroundColor = 1;
        public static final int TVideoTimeline_recordTextColor = 2;
        public static final int TVideoTimeline_timebarColor = 3;

        private styleable() {
        }
    }

    public static final class style {
        public static final int Theme_Starting = com.braradex.cn.xcam.R.style.Theme_Starting;
        public static final int Theme_Starting_Splash = com.braradex.cn.xcam.R.style.Theme_Starting_Splash;
        public static final int Theme_Starting_other = com.braradex.cn.xcam.R.style.Theme_Starting_other;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = com.braradex.cn.xcam.R.xml.backup_rules;
        public static final int data_extraction_rules = com.braradex.cn.xcam.R.xml.data_extraction_rules;
        public static final int network_security_config = com.braradex.cn.xcam.R.xml.network_security_config;

        private xml() {
        }
    }

    public static final class attr {
        public static final int middleCursorColor = com.braradex.cn.xcam.R.attr.middleCursorColor;
        public static final int recordBackgroundColor = com.braradex.cn.xcam.R.attr.recordBackgroundColor;
        public static final int recordTextColor = com.braradex.cn.xcam.R.attr.recordTextColor;
        public static final int timebarColor = com.braradex.cn.xcam.R.attr.timebarColor;

        private attr() {
        }
    }

}
