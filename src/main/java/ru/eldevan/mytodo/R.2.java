package ru.eldevan.mytodo;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f050038;
        public static int widget_accent = 0x7f05005d;
        public static int widget_bg = 0x7f05005e;
        public static int widget_muted = 0x7f05005f;
        public static int widget_text = 0x7f050060;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_check_off = 0x7f070060;
        public static int ic_check_on = 0x7f070061;
        public static int ic_launcher_background = 0x7f070062;
        public static int ic_launcher_foreground = 0x7f070063;
        public static int ic_widget_mic = 0x7f070065;
        public static int splash = 0x7f070074;
        public static int widget_bg = 0x7f070078;
        public static int widget_icon = 0x7f070079;
        public static int widget_mic_bg = 0x7f07007a;
    }

    public static final class id {
        private id() {}

        public static int day_title = 0x7f080050;
        public static int item_bar = 0x7f080069;
        public static int item_check = 0x7f08006a;
        public static int item_row = 0x7f08006b;
        public static int item_time = 0x7f08006c;
        public static int item_title = 0x7f08006d;
        public static int item_who = 0x7f08006e;
        public static int widget_empty = 0x7f0800c7;
        public static int widget_header = 0x7f0800c8;
        public static int widget_list = 0x7f0800c9;
        public static int widget_mic = 0x7f0800ca;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
        public static int widget_row_day = 0x7f0b002e;
        public static int widget_row_item = 0x7f0b002f;
        public static int widget_week = 0x7f0b0030;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0d001c;
        public static int custom_url_scheme = 0x7f0d0024;
        public static int package_name = 0x7f0d0027;
        public static int title_activity_main = 0x7f0d002a;
        public static int widget_desc = 0x7f0d002b;
        public static int widget_empty = 0x7f0d002c;
        public static int widget_title = 0x7f0d002d;
        public static int widget_voice = 0x7f0d002e;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f0e0005;
        public static int AppTheme_NoActionBar = 0x7f0e0006;
        public static int AppTheme_NoActionBarLaunch = 0x7f0e0007;
    }

    public static final class xml {
        private xml() {}

        public static int config = 0x7f100000;
        public static int file_paths = 0x7f100001;
        public static int week_widget_info = 0x7f100002;
    }
}
