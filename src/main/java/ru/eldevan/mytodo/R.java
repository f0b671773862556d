package ru.eldevan.mytodo;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int app_bg = 2131034141;
        public static int ic_launcher_background = 2131034180;
        public static int widget_accent = 2131034217;
        public static int widget_bg = 2131034218;
        public static int widget_muted = 2131034219;
        public static int widget_text = 2131034220;
    }

    public static final class drawable {

        private drawable() {}

        public static int ic_check_off = 2131165301;
        public static int ic_check_on = 2131165302;
        public static int ic_event_dot = 2131165303;
        public static int ic_launcher_background = 2131165304;
        public static int ic_launcher_foreground = 2131165305;
        public static int ic_stat_notify = 2131165306;
        public static int ic_widget_mic = 2131165308;
        public static int splash = 2131165323;
        public static int widget_bg = 2131165327;
        public static int widget_bg_dark = 2131165328;
        public static int widget_bg_light = 2131165329;
        public static int widget_icon = 2131165330;
        public static int widget_mic_bg = 2131165331;
        public static int widget_preview_dark = 2131165332;
        public static int widget_preview_light = 2131165333;
    }

    public static final class id {

        private id() {}

        public static int day_title = 2131230804;
        public static int item_bar = 2131230825;
        public static int item_check = 2131230830;
        public static int item_row = 2131230831;
        public static int item_time = 2131230832;
        public static int item_title = 2131230833;
        public static int item_who = 2131230834;
        public static int widget_empty = 2131230926;
        public static int widget_header = 2131230927;
        public static int widget_list = 2131230928;
        public static int widget_mic = 2131230929;
        public static int widget_root = 2131230930;
        public static int widget_title = 2131230931;
    }

    public static final class layout {

        private layout() {}

        public static int activity_main = 2131427356;
        public static int widget_preview_dark = 2131427374;
        public static int widget_preview_light = 2131427375;
        public static int widget_row_day = 2131427376;
        public static int widget_row_item = 2131427377;
        public static int widget_week = 2131427378;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
    }

    public static final class string {

        private string() {}

        public static int app_name = 2131623964;
        public static int custom_url_scheme = 2131623990;
        public static int gcm_defaultSenderId = 2131623992;
        public static int google_api_key = 2131623993;
        public static int google_app_id = 2131623994;
        public static int google_crash_reporting_api_key = 2131623995;
        public static int google_storage_bucket = 2131623996;
        public static int package_name = 2131623999;
        public static int project_id = 2131624000;
        public static int title_activity_main = 2131624003;
        public static int widget_desc = 2131624004;
        public static int widget_desc_dark = 2131624005;
        public static int widget_desc_light = 2131624006;
        public static int widget_done = 2131624007;
        public static int widget_empty = 2131624008;
        public static int widget_title = 2131624009;
        public static int widget_title_dark = 2131624010;
        public static int widget_title_light = 2131624011;
        public static int widget_voice = 2131624012;
    }

    public static final class style {

        private style() {}

        public static int AppTheme = 2131689477;
        public static int AppTheme_NoActionBar = 2131689478;
        public static int AppTheme_NoActionBarLaunch = 2131689479;
    }

    public static final class xml {

        private xml() {}

        public static int config = 2131820544;
        public static int file_paths = 2131820545;
        public static int week_widget_info = 2131820546;
        public static int week_widget_info_dark = 2131820547;
        public static int week_widget_info_light = 2131820548;
    }
}
