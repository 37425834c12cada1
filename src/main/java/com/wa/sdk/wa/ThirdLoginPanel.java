/*
 * Shows third-party login options in a two-column grid inside the login dialog and starts the
 * chosen platform's login. The constructor copies the USR-module components first, because
 * setLoginTypes, reached from initView, filters login types against them. A tap goes through
 * onLoginTypeSelected to loginWithPlatform, but onLoginTypeSelected stops with a toast unless
 * loginConfig.isEnabled. loginWithPlatform creates the platform's WAIUser, shows a loading dialog
 * for most platforms, and hands login an OnceCallback that shares an AtomicBoolean with the
 * loading dialog's cancel handler.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ThirdLoginPanel extends BaseLoginView {

    private static final int RECYCLER_GRID_COUNT = 2;

    public View layoutView;

    public ThirdLoginAdapter adapter;

    public Collection<WASdkLoginType> loginTypes;

    /**
     * Passed as the result callback for logins started from the grid.
     */
    public final LoginSuccessCallback clickListener = new LoginSuccessCallback(this);

    /**
     * Maps platform names to USR components. setLoginTypes uses it to show only types whose
     * platform, after remapping, has a component.
     */
    public final HashMap<String, WAComponent> componentsByPlatform;

    public ThirdLoginResultListener callbackHolder;

    /**
     * Extra data handed to user.login, wrapped per platform in loginWithPlatform.
     */
    public String extraInfo;

    public ThirdLoginPanel(LoginDialog dialog, FlagHolder loginConfig) {
        super(dialog, loginConfig);
        componentsByPlatform = new HashMap<>();
        Map<String, WAComponent> result = WASdkProperties.getInstance().getComponentsByModule("USR");
        componentsByPlatform.putAll(result);
        initView();
    }

    public final void setLoginTypes(Collection<WASdkLoginType> loginTypes) {
        this.loginTypes = loginTypes;
        hasWingaPlatform();
        if (loginTypes == null) {
            return;
        }

        // Some platforms are remapped before the component check. WINGA types are skipped,
        // platforms reported by isGhglPlatform are shown only if official and looked up as "GHGL",
        // and GUEST is looked up as "WINGA". A type is added only when that key has a component
        // and its logo URL is neither empty nor the text "null". For example, a GUEST type with a
        // logo appears when a WINGA USR component exists.
        for (WASdkLoginType type : loginTypes) {
            String platform = type.getPlatform();
            String logoUrl = type.getLogoUrl();
            if ("WINGA".equals(platform)) {
                continue;
            }
            if (WASdkProperties.getInstance().isGhglPlatform(platform)) {
                if (!type.isOfficial()) {
                    LogUtil.d(Constants.TAG, "平台：" + type.getPlatform() + ", 非官网包，不展示在登录界面");
                    continue;
                }
                platform = "GHGL";
            } else if ("GUEST".equals(platform)) {
                platform = "WINGA";
            }
            boolean noneLogoUrl = TextUtils.isEmpty(logoUrl) || "null".equals(logoUrl);
            if (componentsByPlatform.containsKey(platform) && !noneLogoUrl) {
                adapter.items.add(type);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final boolean hasWingaPlatform() {
        if (loginTypes != null) {
            for (WASdkLoginType loginType : loginTypes) {
                if ("WINGA".equals(loginType.getPlatform())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void initView() {
        layoutView = dialog.findViewById(R.id.layout_third_login_ways);
        GridLayoutManager layoutManager = new GridLayoutManager(context, RECYCLER_GRID_COUNT, GridLayoutManager.VERTICAL, false);
        RecyclerView reThirdLogins = (RecyclerView) dialog.findViewById(R.id.wa_recv_third_login);
        reThirdLogins.setLayoutManager(layoutManager);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds dp to the nearest pixel. At density 2.0, 20dp gives 40.5, stored as
        // 40, and 4dp gives 8.5, stored as 8.
        reThirdLogins.addItemDecoration(new GridSpacingDecoration((int) (20 * density + 0.5f), (int) (4 * density + 0.5f)));
        adapter = new ThirdLoginAdapter();
        // Set before setLoginTypes below fills the adapter.
        adapter.listener = this::onLoginTypeSelected;
        reThirdLogins.setAdapter(adapter);

        setLoginTypes(WASdkLogin.getInstance().getLoginTypeData());
    }

    /**
     * Returns the platform of the only shown login type when it is NOWGG, QOOAPP, LEIDIAN or DACHEN
     * and no WINGA login type exists.
     *
     * @return the platform, or an empty string otherwise.
     */
    public final String getSingleAvailablePlatform() {
        ArrayList<WASdkLoginType> loginTypeItems = adapter.items;
        if (loginTypeItems != null && loginTypeItems.size() == 1 && !hasWingaPlatform()) {
            WASdkLoginType item = loginTypeItems.get(0);
            // Optional maps a null item to an empty platform, so the comparisons below fall
            // through to the empty-string return.
            String platform = Optional.ofNullable(item).map(WASdkLoginType::getPlatform).orElse("");
            if ("NOWGG".equals(platform)
                    || "QOOAPP".equals(platform)
                    || "LEIDIAN".equals(platform)
                    || "DACHEN".equals(platform)) {
                return item.getPlatform();
            }
        }
        return "";
    }

    public final void loginWithPlatform(WACallback callback, String platform, boolean enableCancel) {
        // An unsupported platform, a missing component or a null WAIUser from the factory all skip
        // to the -102 error below.
        if (WASdkProperties.getInstance().isComponentSupported(platform, "USR")) {
            WAComponent component = WASdkProperties.getInstance().getComponent(platform, "USR");
            if (component != null) {
                WAIUser user = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
                if (user != null) {
                    AtomicBoolean used = new AtomicBoolean(false);
                    // NOWGG gets no loading dialog. For other platforms, cancelling the loading
                    // reports onCancel only when enableCancel is true.
                    if (!"NOWGG".equals(platform)) {
                        showLoading(enableCancel ? dialog -> {
                            // compareAndSet lets this handler report onCancel only while the
                            // shared flag is still false, and at most once.
                            if (used.compareAndSet(false, true)) {
                                callback.onCancel();
                                LogUtil.w(Constants.TAG, "User cancel login when its processing.");
                            }
                        } : null);
                    }
                    // For multi-platform modules, extraInfo is wrapped with the platform name.
                    // Then, if loginConfig.isSelected and the platform is a GHGL-type platform or
                    // the other one listed, a switchLogin=true entry is wrapped on top.
                    String extraInfo = this.extraInfo;
                    if (WASdkProperties.getInstance().isMultiPlatformModule(platform)) {
                        extraInfo = WAUtil.extraWrapper(platform, this.extraInfo);
                    }
                    if (loginConfig.isSelected && (WASdkProperties.getInstance().isGhglPlatform(platform) || "GOOGLE".equals(platform))) {
                        extraInfo = WAUtil.getJsonWrapExtra("switchLogin", Boolean.TRUE, extraInfo);
                    }
                    user.login(WAUiUtils.getActivityByContext(((LoginDialog) dialog).getContext()), false, new OnceCallback(this, used, callback, platform), extraInfo);
                    // Returning here means the -102 error below is reached only on the failure
                    // paths.
                    return;
                }
            }
        }
        callback.onError(-102, "Login are not supported by platform: \"" + platform + "\"", null, null);
    }

    public final void onLoginTypeSelected(WASdkLoginType item) {
        if (item == null) {
            return;
        }
        if (!loginConfig.isEnabled) {
            Toast.makeText(context, R.string.please_agree_to_the_policy_first, Toast.LENGTH_LONG).show();
            return;
        }
        String platform = item.getPlatform();
        // enableCancel is false, so cancelling the loading dialog reports nothing to
        // clickListener.
        loginWithPlatform(clickListener, platform, false);
    }

}
