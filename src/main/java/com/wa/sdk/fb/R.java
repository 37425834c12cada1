package com.wa.sdk.fb;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }


        public static int FacebookActivityStyle = 2131951956;
        public static int InvisibleProgress = 2131951957;

    }

}
