/*
 * Shows the account-deletion agreement page. It reads the deletion protocol URL and buffer-day
 * count from the online client parameters. It then fills the agreement text with the day count
 * painted red and the agreement phrase made clickable, and wires the cancel and next buttons. Both
 * clickable spans are given the fragment, and showProtocolDialog opens the protocol in a WebDialog
 * only after onCreateView has set protocolUrl. readCheckBox is a public field, so the next-step
 * handler can reach it.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

public final class DeleteAgreementFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_deletion_agreement, container, false);
        TextView tvContent = root.findViewById(R.id.wa_sdk_tv_content);
        readCheckBox = root.findViewById(R.id.wa_sdk_cb_id_read);
        TextView tvIRead = root.findViewById(R.id.wa_sdk_tv_i_read);
        TextView tvCancel = root.findViewById(R.id.wa_sdk_tv_cancel);
        TextView tvNext = root.findViewById(R.id.wa_sdk_tv_next);

        int suspendBufferDays;
        {
            // The client parameters are read on each view creation, so protocolUrl is set before
            // any link on this page can be clicked.
            WAParameterResult parameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
            protocolUrl = parameterResult.getDeleteAccountProtocolURL();
            int bufferSuspendDays = parameterResult.getAccountDeleteBufferDays();

            suspendBufferDays = bufferSuspendDays;
        }

        String sAgreement = getString(R.string.wasdk_ad_agreement_match1);
        // The day count is passed three times; the format string decides where each copy appears.
        String sContent = getString(
                R.string.wasdk_ad_agreement_content
                , suspendBufferDays
                , suspendBufferDays
                , suspendBufferDays
        );
        // The count as plain text lets setColor find it in the content: with 15 buffer days it
        // looks for the text 15.
        String sDays = "" + suspendBufferDays;

        SpannableUtils.with(tvContent, sContent)
                .setClick(sAgreement, new LinkClickableSpan(this))
                .setColor(sDays, Color.RED)
                .complete();

        String haveread = getString(R.string.wasdk_ad_agreement_haveread);
        SpannableUtils.with(tvIRead, haveread)
                .setClick(sAgreement, new AgreementLinkSpan(this))
                .complete();

        tvCancel.setOnClickListener(this::onBackClick);
        // DeleteAgreementNextTask is given the fragment, which gives it access to readCheckBox and
        // protocolUrl.
        tvNext.setOnClickListener(new DeleteAgreementNextTask(this));
        return root;
    }

    /** 注销帐号协议地址 */
    public String protocolUrl;

    /**
     * Static so click spans can call it with their fragment. It only logs when the fragment is
     * detached (no context) or the URL is null or empty.
     */
    public static void showProtocolDialog(DeleteAgreementFragment fragment) {
        Context context = fragment.getContext();
        String url = fragment.protocolUrl;
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.e(Constants.TAG, "Context:" + context + " url:" + url);
            return;
        }
        WebDialog dialog = new WebDialog(context);
        // No callback is set, so the dialog only shows the page, titled with the agreement phrase.
        dialog.callback = null;
        dialog.showUrl(fragment.getString(R.string.wasdk_ad_agreement_match1), url);
    }


    public CheckBox readCheckBox;
}
