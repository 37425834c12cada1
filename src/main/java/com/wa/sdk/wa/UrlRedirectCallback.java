/*
 * On success, opens the URL received as data with every query parameter of the stored uri
 * appended, records an app-auth result of "0", and dismisses the dialog.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.net.Uri;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.util.Set;

public final class UrlRedirectCallback extends WACommCallback {
    public final Uri uri;
    public final DialogInterface dialog;

    public UrlRedirectCallback(Uri uri, DialogInterface dialog) {
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int code, String tag, Object data) {
        String url = (String) data;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> paramNameSet = uri.getQueryParameterNames();
        for (String paramName : paramNameSet) {
            // getQueryParameter returns the first value for a name, so "a=1&a=2" is forwarded as a
            // single a=1.
            String paramValue = uri.getQueryParameter(paramName);
            builder.appendQueryParameter(paramName, paramValue);
        }

        String redirectUrl = builder.build().toString();
        WAUtil.openUrl(WASdkProperties.getInstance().getApplicationContext(), redirectUrl);
        AppAuthEvents.trackAppAuthResult("0", "");
        dialog.dismiss();
    }
}
