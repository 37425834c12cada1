/*
 * Shows the account management screen, listing the signed-in user's linked third-party accounts
 * and letting them create a new account, switch accounts or unbind one. onCreate fills
 * supportedPlatformMap and creates the adapter. onViewCreated either queries the login types or
 * passes the cached ones to updateAccountList. updateAccountList filters them into the adapter and
 * then starts a session verification, whose callback receives this fragment. unbindAccount decides
 * from boundPlatformMap and boundClientIdSet whether an unbind goes ahead at once, needs
 * confirmation or is refused. The fields are public because the separate callback and listener
 * classes read and write them through the fragment reference.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * 账号管理
 */
public class AccountManagerFragment extends BaseFragment implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Keys are the platform names of the "USR" module components, filled in onCreate.
     * updateAccountList drops any login type whose platform, or "GHGL" for such platforms, is not
     * a key here.
     */
    public final HashMap supportedPlatformMap = new HashMap();

    /**
     * Keys are the platforms currently bound to the account. unbindAccount does nothing for a
     * platform missing here, and its size picks the unbind branch.
     */
    public final HashMap boundPlatformMap = new HashMap();

    /**
     * unbindAccount checks this for the current client id only when exactly one platform is bound,
     * to decide whether that last account may be unbound after a warning.
     */
    public final TreeSet<String> boundClientIdSet = new TreeSet();

    public Button createAccountButton;
    public Button switchAccountButton;
    public ProgressBar loadingProgress;
    public AccountBindAdapter accountAdapter;

    /**
     * While false, every call to updateAccountList shows a cancellable loading view and starts a
     * session verification after refreshing the list.
     */
    public boolean loginTypesLoaded = false;

    public boolean accountsQueried = false;

    @Override
    public void onClick(View view) {
        // The create button is disabled before the warning dialog opens, so repeated taps cannot
        // stack dialogs. The dialog's listeners receive this fragment.
        if (R.id.wa_sdk_btn_account_create == view.getId()) {

            createAccountButton.setEnabled(false);
            CustomDialog dialog = new CustomDialog(getActivity(), new EnableButtonOnCancelListener(AccountManagerFragment.this));
            dialog.setTitleRes(R.string.wa_sdk_warning);
            int messageRes = R.string.wa_sdk_warning_new_account;
            // The message view is made visible only when a non-zero string resource id is set. The
            // same guard is repeated for every dialog in this class.
            if (messageRes != 0) {
                dialog.messageView.setVisibility(View.VISIBLE);
                dialog.messageView.setText(messageRes);
            }
            int negativeTextRes = R.string.wa_sdk_cancel;
            CreateAccountCancelListener cancelListener = new CreateAccountCancelListener(this);
            dialog.negativeButton.setVisibility(View.VISIBLE);
            dialog.negativeButton.setText(negativeTextRes);
            dialog.negativeListener = cancelListener;
            int positiveTextRes = R.string.wa_sdk_ok;
            ConfirmClickListener confirmListener = new ConfirmClickListener(this);
            dialog.positiveButton.setVisibility(View.VISIBLE);
            dialog.positiveButton.setText(positiveTextRes);
            dialog.positiveListener = confirmListener;
            dialog.show();

        } else if (R.id.wa_sdk_btn_account_switch == view.getId()) {
            // Switching goes through the shared login dialog. AccountSwitchCallback holds this
            // fragment so it can act on the result.
            AccountSwitchCallback callback = new AccountSwitchCallback(AccountManagerFragment.this);

            LoginDialog.showLoginWithListener(getActivity(), callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs in onCreate, before any view exists, so the supported-platform filter is ready
        // when updateAccountList first runs. The adapter is also created here rather than per
        // view, so its rows outlive view re-creation.
        supportedPlatformMap.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

        accountAdapter = new AccountBindAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wa_sdk_fragment_account_manager, container, false);

        FragmentActivity activity = getActivity();
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setTitleText(R.string.wa_sdk_account_manager);
        }

        ListView listView = view.findViewById(R.id.wa_sdk_lv_account_list);
        listView.setAdapter(accountAdapter);

        loadingProgress = (ProgressBar) view.findViewById(R.id.pb_account_manager_loading);

        createAccountButton = (Button) view.findViewById(R.id.wa_sdk_btn_account_create);
        createAccountButton.setOnClickListener(this);
        switchAccountButton = (Button) view.findViewById(R.id.wa_sdk_btn_account_switch);
        switchAccountButton.setOnClickListener(this);

        // Each button is shown only when its flag is exactly 1, so 0 or any other value hides it.
        // When no client parameter is available, both buttons keep the visibility set in the
        // layout.
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        if (clientParameter != null) {
            createAccountButton.setVisibility(1 == clientParameter.getEnableNewAccount() ? View.VISIBLE : View.GONE);
            switchAccountButton.setVisibility(1 == clientParameter.getEnableChangeAccount() ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below uses the adapter, so nothing is loaded without it.
        if (accountAdapter == null) {
            return;
        }

        // Cached login types are used directly. With none cached, a query runs only when the
        // adapter is still empty. If the view is re-created and the adapter already has rows, only
        // the spinner is hidden.
        Collection<WASdkLoginType> loginTypes = WASdkLogin.getInstance().getLoginTypeData();
        if (loginTypes == null || loginTypes.isEmpty()) {
            if (accountAdapter.isEmpty()) {
                loadingProgress.setVisibility(View.VISIBLE);

                WASdkLogin.getInstance().queryLoginType(new AccountManagerLoginTypeCallback(AccountManagerFragment.this));
            } else {
                loadingProgress.setVisibility(View.GONE);
            }
        } else {
            updateAccountList(loginTypes);
        }
    }

    /**
     * Rebuilds the adapter list from scratch each time. A null collection returns early and leaves
     * the existing rows in place. Example: platforms "", "GUEST" and "FACEBOOK" with supported
     * keys {FACEBOOK} leave only the FACEBOOK entry.
     */
    public void updateAccountList(Collection<WASdkLoginType> loginTypes) {
        if (loginTypes == null) {
            return;
        }

        accountAdapter.accountList.clear();
        for (WASdkLoginType loginType : loginTypes) {
            String platform = loginType.getPlatform();
            if (StringUtil.isEmpty(platform)) {
                continue;
            }
            if ("GUEST".equals(platform)) {
                continue;
            }

            // Platforms recognized by isGhglPlatform are checked against the single key "GHGL".
            // The original login type, with its own platform name, is still the one added.
            if (WASdkProperties.getInstance().isGhglPlatform(platform)) {
                platform = "GHGL";
            }

            if (!supportedPlatformMap.containsKey(platform)) {
                // only allow supported account
                continue;
            }

            accountAdapter.accountList.add(loginType);
        }
        // UI update
        accountAdapter.notifyDataSetChanged();

        // The loading view is shown before verifySession starts, so AccountListCallback receives
        // the fragment with the spinner already up.
        if (!loginTypesLoaded) {
            // The loading view is cancellable; AccountListCancelListener gets this fragment.
            showLoading(null, true, new AccountListCancelListener(AccountManagerFragment.this));

            WAAccountManager.getInstance().verifySession(false, new AccountListCallback(AccountManagerFragment.this));
        }
    }

    /**
     * Picks one of four outcomes: WINGA is always refused. With more than one bound platform, the
     * unbind request is sent at once. With exactly one, and the current client id in
     * boundClientIdSet, a warning is shown first. Any other case is refused. Example: bound
     * {FACEBOOK, GOOGLE}, unbinding FACEBOOK gives size 2 and is sent directly.
     */
    public void unbindAccount(String platform, String nickname, TextView titleView, Button unbindButton) {

        if (boundPlatformMap.isEmpty() || !boundPlatformMap.containsKey(platform)) {
            return;
        }

        if ("WINGA".equals(platform)) {
            // WINGA 账号不允许解绑
            CustomDialog errorDialog = new CustomDialog(getActivity()).setTitleRes(R.string.wa_sdk_unbind_account);
            int errorMessageRes = R.string.wa_sdk_error_not_allow_unbind;
            if (errorMessageRes != 0) {
                errorDialog.messageView.setVisibility(View.VISIBLE);
                errorDialog.messageView.setText(errorMessageRes);
            }
            int positiveTextRes = R.string.wa_sdk_ok;
            DialogInterface.OnClickListener errorListener = (dialog, which) -> dialog.cancel();
            errorDialog.positiveButton.setVisibility(View.VISIBLE);
            errorDialog.positiveButton.setText(positiveTextRes);
            errorDialog.positiveListener = errorListener;
            errorDialog.show();

        } else if (boundPlatformMap.size() > 1) {
            // 绑定多个账号，可以直接解绑
            WABindResult bindResult = new WABindResult();
            // The nickname is passed as the platform user id, both here and in the request, so
            // UnbindAccountCallback gets the same pair the request used.
            bindResult.setPlatform(platform);
            bindResult.setPlatformUserId(nickname);

            showLoading(null, true, new CancelDialogListener(unbindButton));

            // The unbind button stays disabled while the request is pending, so the same unbind
            // cannot be sent twice. CancelDialogListener and UnbindAccountCallback both get the
            // button to handle it afterwards.
            unbindButton.setEnabled(false);
            WAAccountManager.getInstance().bindThirdPartyAccount(platform, nickname, new UnbindAccountCallback(
                    AccountManagerFragment.this, platform, unbindButton, titleView, bindResult));

        } else if (boundPlatformMap.size() == 1 && boundClientIdSet.contains(WACoreProxy.getClientId(getActivity()))) {
            // 本渠道最后一个需要提示，并确认
            CustomDialog warningDialog = new CustomDialog(getActivity()).setTitleRes(R.string.wa_sdk_warning);
            int warningMessageRes = R.string.wa_sdk_warning_last_account;
            if (warningMessageRes != 0) {
                warningDialog.messageView.setVisibility(View.VISIBLE);
                warningDialog.messageView.setText(warningMessageRes);
            }

            int negativeTextRes = R.string.wa_sdk_cancel;
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.cancel();
            warningDialog.negativeButton.setVisibility(View.VISIBLE);
            warningDialog.negativeButton.setText(negativeTextRes);
            warningDialog.negativeListener = cancelListener;

            int positiveTextRes = R.string.wa_sdk_ok;
            // Confirming hands the same view references to confirmUnbind, which sends the request
            // the multi-account branch sends directly.
            DialogInterface.OnClickListener confirmListener = (dialog, which) -> confirmUnbind(platform, nickname, titleView, unbindButton, dialog, which);
            warningDialog.positiveButton.setVisibility(View.VISIBLE);
            warningDialog.positiveButton.setText(positiveTextRes);
            warningDialog.positiveListener = confirmListener;
            warningDialog.show();

        } else {
            // do not allow unbind
            CustomDialog errorDialog = new CustomDialog(getActivity()).setTitleRes(R.string.wa_sdk_unbind_account);
            int errorMessageRes = R.string.wa_sdk_error_not_allow_unbind;
            if (errorMessageRes != 0) {
                errorDialog.messageView.setVisibility(View.VISIBLE);
                errorDialog.messageView.setText(errorMessageRes);
            }

            int positiveTextRes = R.string.wa_sdk_ok;
            DialogInterface.OnClickListener errorListener = (dialog, which) -> dialog.cancel();
            errorDialog.positiveButton.setVisibility(View.VISIBLE);
            errorDialog.positiveButton.setText(positiveTextRes);
            errorDialog.positiveListener = errorListener;
            errorDialog.show();
        }
    }

    /**
     * Closes the warning dialog first, then follows the same steps as the multi-account branch of
     * unbindAccount: a cancellable loading view, the disabled button, and the request through
     * bindThirdPartyAccount with UnbindAccountCallback.
     */
    private void confirmUnbind(String platform, String nickname, TextView nicknameView,
                       Button unbindButton, DialogInterface dialog, int which) {
        dialog.cancel();

        WABindResult bindResult = new WABindResult();
        bindResult.setPlatform(platform);
        bindResult.setPlatformUserId(nickname);

        showLoading(null, true, new CancelDialogListener(unbindButton));

        unbindButton.setEnabled(false);
        WAAccountManager.getInstance().bindThirdPartyAccount(platform,
                nickname, new UnbindAccountCallback(
                        AccountManagerFragment.this, platform, unbindButton, nicknameView, bindResult));
    }
}
