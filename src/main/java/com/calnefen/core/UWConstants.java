/*
 * Groups shared constants in nested interfaces, so every field is implicitly public static final
 * and is read as UWConstants.Platform.GOOGLE and similar.
 */
package com.calnefen.core;

public interface UWConstants {

    interface Platform {
        String WINGA = "WINGA";
        String NOWGG = "NOWGG";
        String R2    = "R2_INTEGRATION";
        String FACEBOOK = "FACEBOOK";
        String GUEST    = "GUEST";
        String GUEST_USDK = "GUEST_USDK";
        String GOOGLE = "GOOGLE";
        String GHG    = "GHG_INTEGRATION";
    }

    interface Code {
        int SUCCESS = 200;
        int FAILED = 400;
    }

    interface UI {
        /**
         * Holds the resource id of a built-in Android alert-dialog theme, not a theme object.
         */
        int DIALOG_THEME = android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    interface Pay {
        /**
         * Both defaults are Strings, so the amount is text rather than a number.
         */
        String DEFAULT_PAY_CURRENCY = "USD";
        String DEFAULT_PAY_AMOUNT   = "1.99";
    }
}
