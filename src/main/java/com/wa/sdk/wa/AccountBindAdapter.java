/*
 * Lists login platforms on the account manager screen, one row each, showing whether the current
 * user has bound that platform, with a bind or unbind button. Rows read the fragment's
 * boundPlatformMap and loginTypesLoaded flag as well as accountList, so the fragment must fill
 * these and then notify the adapter before rows change. Each row's button gets an
 * AccountLoginClickListener carrying that row's login type and view holder.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.ArrayList;

public final class AccountBindAdapter extends BaseAdapter {

    public final AccountManagerFragment fragment;
    /**
     * Holds WASdkLoginType entries; getItem and getView cast each entry, so any other type here
     * fails with ClassCastException when a row is read.
     */
    public final ArrayList accountList = new ArrayList<>();

    public AccountBindAdapter(AccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.accountList.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return (WASdkLoginType) this.accountList.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        AccountViewHolder threeViewHolder;
        // Recycling: the row is inflated and its views are cached in the tag only on first use,
        // and reused rows get the holder back from the tag, so every view field set below is set
        // again on each call.
        if (convertView == null) {
            convertView = View.inflate(this.fragment.getActivity(), R.layout.wa_sdk_item_bind_account, null);
            threeViewHolder = new AccountViewHolder();
            threeViewHolder.nameView = (TextView) convertView.findViewById(R.id.wa_sdk_tv_item_bind_account_label);
            threeViewHolder.statusView = (TextView) convertView.findViewById(R.id.wa_sdk_tv_item_bind_account_id);
            threeViewHolder.actionButton = (Button) convertView.findViewById(R.id.wa_sdk_btn_facebook_bind);
            convertView.setTag(threeViewHolder);
        } else {
            threeViewHolder = (AccountViewHolder) convertView.getTag();
        }
        WASdkLoginType wASdkLoginType = (WASdkLoginType) this.accountList.get(position);
        String platform = wASdkLoginType.getPlatform();
        String channelDisplayName = WASdkProperties.getInstance().getChannelDisplayName(platform);
        threeViewHolder.nameView.setText(channelDisplayName + ": ");
        // A platform counts as bound when its key is present in the map, even if the mapped
        // account is null.
        boolean containsKey = this.fragment.boundPlatformMap.containsKey(wASdkLoginType.getPlatform());
        boolean z = false;
        boolean z2 = false;
        if (containsKey) {
            WAAccount wAAccount = (WAAccount) this.fragment.boundPlatformMap.get(wASdkLoginType.getPlatform());
            if (wAAccount != null) {
                String platformUserId = wAAccount.getPlatformUserId();
                // For WINGA accounts the shown id is the mobile number, or the email when the
                // mobile is empty; other platforms show their platform user id.
                if ("WINGA".equals(wAAccount.getPlatform())) {
                    platformUserId = wAAccount.getMobile();
                    String email = wAAccount.getEmail();
                    if (TextUtils.isEmpty(platformUserId)) {
                        platformUserId = email;
                    }
                }
                threeViewHolder.statusView.setText(platformUserId);
                threeViewHolder.actionButton.setText(R.string.wa_sdk_unbind);
            }
            // Unbind is allowed only when the online client parameter's enableUnbindAccount equals
            // 1; bind uses enableBindAccount in the same way below.
            if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1) {
                z2 = true;
            }
        } else {
            threeViewHolder.statusView.setText(R.string.wa_sdk_account_unbound);
            threeViewHolder.actionButton.setText(R.string.wa_sdk_bind);
            if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1) {
                z2 = true;
            }
        }
        threeViewHolder.actionButton.setOnClickListener(new AccountLoginClickListener(this, wASdkLoginType, threeViewHolder));
        Button button = threeViewHolder.actionButton;
        // The button is enabled only when the fragment has loaded its login types and the server
        // flag allows the action; for example, a bound row with enableUnbindAccount 1 stays
        // disabled while loginTypesLoaded is false.
        if (this.fragment.loginTypesLoaded && z2) {
            z = true;
        }
        button.setEnabled(z);
        return convertView;
    }
}
