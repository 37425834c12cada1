package com.wa.sdk;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen(){
        }
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
    }
    public static final class drawable {
        private drawable(){}
        public static int wa_sdk_settings_center = 2131231497;
    }
}
