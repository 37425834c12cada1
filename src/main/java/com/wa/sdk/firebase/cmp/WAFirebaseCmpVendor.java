package com.wa.sdk.firebase.cmp;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.wa.sdk.cmp.WAICmpVendor;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.firebase.FirebaseInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The FIREBASE module's CMP_VENDOR component: Google Analytics for Firebase follows the consent
 * that the CMP gathers, through Firebase's consent mode. While the CMP is up, Analytics stores
 * nothing until the consent arrives; without a CMP it goes on with consent granted.
 */
public class WAFirebaseCmpVendor extends WAICmpVendor {

    @Override
    public void onEnableCmp() {
        setConsent(false, false);
    }

    @Override
    public void onDisableCmp() {
        setConsent(true, true);
    }

    /**
     * Nothing here: Firebase takes the two vendors apart, in updateFirebaseConsent.
     */
    @Override
    public void updateConsent(boolean granted) {
    }

    @Override
    public void updateFirebaseConsent(boolean google, boolean googleAnalytics) {
        setConsent(google, googleAnalytics);
    }

    /** The ads types follow the "google" vendor, analytics storage Google Analytics. */
    private static void setConsent(boolean google, boolean analytics) {
        ConsentStatus ads = google ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
        Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
        consent.put(ConsentType.AD_STORAGE, ads);
        consent.put(ConsentType.AD_USER_DATA, ads);
        consent.put(ConsentType.AD_PERSONALIZATION, ads);
        consent.put(ConsentType.ANALYTICS_STORAGE, analytics ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
        FirebaseAnalytics.getInstance(WASdkProperties.getInstance().getApplicationContext()).setConsent(consent);
        LogUtil.d("WASDK_" + FirebaseInfo.version, "[Cmp] Firebase consent, Google:" + google + ", GoogleAnalytics:" + analytics);
    }
}
