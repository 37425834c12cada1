package com.calnefen;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int usdk_settings_aihelp = 2131165415;

        public static int usdk_settings_customer_center = 2131165416;

        private drawable() {
        }
    }


    public static final class id {

        public static int usdk_tv_message = 2131231255;

        private id() {

        }
    }


    public static final class layout {
        public static int usdk_layout_loading_dialog = 2131427438;
        private layout() {
        }
    }


    public static final class string {

        public static int usdk_dialog_cancel = 2131689645;

        public static int usdk_dialog_exit_game = 2131689646;

        public static int usdk_dialog_ok = 2131689647;

        public static int usdk_settings_aihelp = 2131689648;

        public static int usdk_settings_customer_center = 2131689649;

        private string() {
        }
    }
}
