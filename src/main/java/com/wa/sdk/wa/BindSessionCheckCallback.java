/*
 * Handles the account list that comes back during a bind. It splits the accounts into this
 * device's GUEST entries and the rest, and picks the account and credential to pass on. Unless the
 * owning WAAccountManager was cancelled in the meantime, it then calls owner.loginAndBind. Errors
 * and cancel go straight to bindCallback.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;

import java.util.ArrayList;
import java.util.TreeSet;

public final class BindSessionCheckCallback implements WACallback<WAAccountResult> {

    public final WAAccountManager owner;
    public final String account;
    public final String password;
    public final Activity activity;
    public final WABindCallback bindCallback;
    public final String platform;
    public final String platformUserId;

    public BindSessionCheckCallback(WAAccountManager  owner, String account, String password, Activity activity, WABindCallback bindCallback, String platform, String platformUserId) {
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.activity = activity;
        this.bindCallback = bindCallback;
        this.platform = platform;
        this.platformUserId = platformUserId;
    }

    @Override
    public void onSuccess(int i, String s, WAAccountResult result) {
        String constAccount = account;
        String constPassword = password;

        ArrayList<WAAccount> accounts = new ArrayList<>();
        TreeSet<String> clientSets = new TreeSet<>();
        // GUEST accounts whose platform user id equals this device's client id are collected;
        // every other account, including guests of other devices, goes into accounts.
        for (WAAccount item : result.getAccounts()) {
            if ("GUEST".equals(item.getPlatform()) && item.getPlatformUserId().equals(WACoreProxy.getClientId(activity))) {
                clientSets.add(item.getPlatformUserId());
            } else {
                accounts.add(item);
            }
        }

        // If this device's guest account is linked, constAccount is kept only when it names the
        // platform of one of the other accounts; otherwise it becomes "GUEST". Example: with other
        // accounts on platforms A and B, a constAccount of A is kept, while C becomes GUEST.
        if (clientSets.contains(WASdkProperties.getInstance().getClientId())) {
            constPassword = password;
            ArrayList<String> platforms = new ArrayList<>();
            for (WAAccount account : accounts) {
                platforms.add(account.getPlatform());
            }
            if (platforms.contains(constAccount)) {
                // do nothing
            } else {
                constAccount = "GUEST";
            }
        } else if (accounts.size() > 0) {
            WAAccount acc = accounts.get(0);
            constAccount = acc.getPlatform();
            constPassword = acc.getPlatformUserId();
        }

        // owner.cancelled is read when the response arrives, so a cancel made during the request
        // turns this result into onCancel.
        if (owner.cancelled) {
            if (bindCallback!=null){
                bindCallback.onCancel();
            }
        } else {
            owner.loginAndBind(activity,platform,password,constPassword,constAccount,platformUserId,bindCallback);
        }
    }

    @Override
    public void onError(int i, String s, WAAccountResult result, Throwable throwable) {
        if (bindCallback != null) {
            bindCallback.onError(i, s, null, throwable);
        }
    }

    @Override
    public void onCancel() {
        if (bindCallback != null) {
            bindCallback.onCancel();
        }
    }
}
