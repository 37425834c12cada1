/*
 * Shows the confirmation page after an account deletion request. It fills two texts from the apply
 * and delete dates passed as arguments and from the buffer-day count in the online client
 * parameters. A finish button marks the activity result as OK and then calls exitApp.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class DeletionApplySuccessFragment extends BaseFragment {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.wa_sdk_fragment_deletion_apply_success, container, false);
        bindViews(content);

        return content;
    }

    public final void bindViews(View content) {
        TextView tvContent2 = content.findViewById(R.id.wa_sdk_tv_content2);
        TextView tvContent3 = content.findViewById(R.id.wa_sdk_tv_content3);

        // Requires arguments holding applyDate and deleteDate strings. The buffer-day count fills
        // two placeholders of the second text and one of the third.
        Bundle bundle = getArguments();
        String applyDate = bundle.getString("applyDate");
        String deleteDate = bundle.getString("deleteDate");
        int bufferDay = WASdkOnlineParameter.getInstance().getClientParameter().getAccountDeleteBufferDays();
        String content2 = getString(R.string.wasdk_ad_finished_content2, applyDate, deleteDate, bufferDay, bufferDay);
        String content3 = getString(R.string.wasdk_ad_finished_content3, bufferDay);

        // The buffer-day count, as decimal text, and both dates are handed to SpannableUtils to be
        // colored red in the second text; the third text colors only the count, in blue.
        SpannableUtils.with(tvContent2, content2)
                .setColor(String.valueOf(bufferDay), Color.RED)
                .setColor(applyDate, Color.RED)
                .setColor(deleteDate, Color.RED)
                .complete();

        SpannableUtils.with(tvContent3, content3)
                .setColor(String.valueOf(bufferDay), Color.BLUE)
                .complete();

        TextView tvFinish = content.findViewById(R.id.wa_sdk_tv_finish);
        tvFinish.setOnClickListener(this::onFinishClicked);
    }

    public final void onFinishClicked(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            // The result is set before exitApp so it is in place for the calling activity; with no
            // attached activity only exitApp runs.
            activity.setResult(Activity.RESULT_OK);
        }
        exitApp();
    }
}
