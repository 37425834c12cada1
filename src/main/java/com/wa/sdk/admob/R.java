package com.wa.sdk.admob;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }
        public static int wa_sdk_ic_progress_inverse = 2131231446;
        public static int wa_sdk_progress_indeterminate_inverse = 2131231462;
        public static int wa_sdk_shape_bg_loading_dialog = 2131231508;
    }

    public static final class id {
        private id() {
        }

        public static int dialog_view = 2131296776;
        public static int wa_sdk_pb_loading_dialog_progress = 2131297708;
        public static int wa_sdk_tv_loading_dialog_message = 2131297764;
    }

    public static final class layout {
        private layout() {
        }

        public static int wa_sdk_layout_loading_dialog = 2131493300;
    }

    public static final class style {
        private style() {
        }

        public static int WASdkLoadingDialogTheme = 2131952574;
    }
}
