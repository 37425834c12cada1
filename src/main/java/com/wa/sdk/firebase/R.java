package com.wa.sdk.firebase;

public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static int ic_launcher = 2131231052;
        public static int wa_push_ic_notification = 2131231422;

    }

    public static final class style {
        private style() {}

        public static int WA_Theme_Transparent = 2131952537;

    }
}
