package com.wa.sdk.google;

public final class R {

    private R() {}
    
    public static final class string {

        private string() {}

        public static int wa_sdk_gg_permission_get_accounts = 2131886805;
        public static int wa_sdk_gg_permission_need_get_accounts = 2131886806;
    }
}
