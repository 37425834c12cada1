/*
 * Tab view for LogcatActivity. It inflates wa_sdk_layout_logcat_tab into itself and sets its title
 * TextView from either text or a string resource.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.TextView;

import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

public final class LogcatTabView extends BaseColorLinearLayout {
    public final TextView titleView;

    public LogcatTabView(LogcatActivity context) {
        super(context);

        // Inflating with this view as root attaches the layout's children here, so findViewById on
        // the next line finds the title.
        View.inflate(context, R.layout.wa_sdk_layout_logcat_tab, this);
        titleView = (TextView) findViewById(R.id.wa_sdk_tv_logcat_tab_title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }
}
