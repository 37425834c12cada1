package com.calnefen.plugin;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131886229;
        public static int google_app_id = 2131886527;
        public static int gcm_defaultSenderId = 2131886522;
        public static int default_web_client_id = 2131886299;
        public static int google_api_key = 2131886526;
        public static int google_storage_bucket = 2131886529;
        public static int project_id = 2131886676;
        public static int google_crash_reporting_api_key = 2131886528;
    }

    public static final class style {
        private style() {}
        public static int Theme_CalneFen_Plugin = 2131952416;
        public static int demo_button = 2131953022;
        public static int demo_button_grid = 2131953023;
        public static int demo_divider = 2131953024;
        public static int demo_grid = 2131953025;
        public static int demo_title = 2131953026;
    }

    public static final class color {
        private color() {}

        public static int purple_200 = 2131100664;
        public static int purple_500 = 2131100665;
        public static int purple_700 = 2131100666;
        public static int teal_200 = 2131100679;
        public static int teal_700 = 2131100680;
        public static int black = 2131099695;
        public static int white = 2131100736;
        public static int divider = 2131099820;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
        public static int icon = 2131689474;
    }

    public static final class id {
        private id() {}

        public static int main = 2131297007;
        public static int tv_title = 2131297460;
        public static int btn_create = 2131296639;
        public static int btn_update_nickname = 2131296661;
        public static int btn_level_up = 2131296647;
        public static int btn_is_enable_aihelp = 2131296645;
        public static int btn_show_aihelp = 2131296659;
        public static int btn_gameReview = 2131296643;
        public static int btn_show_rewarded_ads = 2131296660;
        public static int btn_is_enable_rewarded_ads = 2131296646;
        public static int btn_aihelp_unread_count = 2131296629;
        public static int btn_logout = 2131296651;
        public static int btn_pay = 2131296652;
        public static int btn_completed = 2131296634;
        public static int btn_login = 2131296648;
        public static int btn_import = 2131296644;
        public static int btn_customerCenter = 2131296640;
    }
}
