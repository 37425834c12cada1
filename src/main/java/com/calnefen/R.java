package com.calnefen;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int usdk_settings_aihelp = 2131230827;

        public static int usdk_settings_customer_center = 2131230828;

        private drawable() {
        }
    }


    public static final class id {

        public static int usdk_tv_message = 2131297840;

        private id() {

        }
    }


    public static final class layout {
        public static int usdk_layout_loading_dialog = 2131492905;
        private layout() {
        }
    }


    public static final class string {

        public static int usdk_dialog_cancel = 2131886111;

        public static int usdk_dialog_exit_game = 2131886112;

        public static int usdk_dialog_ok = 2131886113;

        public static int usdk_settings_aihelp = 2131886114;

        public static int usdk_settings_customer_center = 2131886115;

        private string() {
        }
    }
}
