/*
 * Shows the list of login ways together with an agreement checkbox, and starts the login for the
 * way the user picks. When it is created, it copies the platform components registered for the USR
 * module, then fills the adapter from cached login types or queries them, keeping a loading flag
 * so the progress bar state survives until the view exists. Static helpers start guest, WeChat and
 * QQ login with the ext info from the fragment's arguments, show a loading indicator and pass
 * results to callbacks built with the fragment. The back button sets a cancelled result before
 * leaving.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.user.WAUserProxy;
import com.blankj.utilcode.util.SpanUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.Collection;
import java.util.HashMap;

public class LoginWayFragment extends BaseFragment {
    /**
     * Maps each platform name to its component for the USR module; showLoginTypes offers a
     * non-guest way only when its platform key is present here.
     */
    public final HashMap componentsByPlatform = new HashMap<>();
    public LoginWayAdapter adapter;
    public ProgressBar loadingBar;
    /**
     * Set when a query is running, so onCreateView can show the progress bar even though onCreate
     * runs before the view exists.
     */
    public boolean loading = false;
    /**
     * The checkbox state is kept here so that a rebuilt view restores it; onCreateView hands it to
     * the checkbox.
     */
    public boolean agreementChecked = false;

    public static LoginWayFragment newInstance(Bundle args) {
        LoginWayFragment fragment = new LoginWayFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final void onPageReady() {
        final Activity activity = getActivity();
        if (activity != null) {
            // The host activity is marked cancelled before the fragment goes back, so leaving
            // through this page reports no login.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        goBack();
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onPageReady();
        } else if (R.id.ibtn_cn_user_customer_service == id) {
            WACscProxy.openAiHelpV2();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Components are loaded before the login types are shown, because showLoginTypes filters
        // against this map.
        componentsByPlatform.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        adapter = new LoginWayAdapter(getActivity());
        final Collection<WASdkLoginType> loginTypes = WASdkLogin.getInstance().getLoginTypeData();
        // An empty cache starts an asynchronous query whose callback receives the fragment;
        // otherwise the cached types are shown right away.
        if (loginTypes.isEmpty()) {
            loading = true;
            // In the usual order onCreate runs before onCreateView, so loadingBar is null here and
            // only the loading flag takes effect.
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            WASdkLogin.getInstance().queryLoginType(new LoginTypeCallback(this));
        } else {
            showLoginTypes(loginTypes);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_login_way, container, false);
        final ImageButton btnBack = root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        btnBack.setImageResource(R.drawable.wa_sdk_back);
        btnBack.setOnClickListener(this);

        final ImageButton btnCSC = root.findViewById(R.id.ibtn_cn_user_customer_service);
        btnCSC.setImageResource(R.drawable.wa_sdk_customer_service);
        btnCSC.setOnClickListener(this);

        root.findViewById(R.id.tv_cn_user_titlebar_title).setVisibility(View.GONE);
        final ImageView logoView = root.findViewById(R.id.iv_cn_user_titlebar_logo);
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageResource(R.drawable.wa_sdk_ic_cn_logo);

        final ListView listView = root.findViewById(R.id.lv_login_way);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LoginTypeItemClickListener(this));

        loadingBar = root.findViewById(R.id.pb_login_loading);
        // Restores the bar's visibility from the flag set in onCreate.
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        final TextView agreement = root.findViewById(R.id.tv_agreement);
        final CheckBox checkBox = root.findViewById(R.id.cb_agreement);
        checkBox.setChecked(agreementChecked);
        checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // LinkMovementMethod is needed for the clickable spans built below to receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = agreement.getText();
        // The existing text becomes one click span in its own colour without underline, built with
        // the checkbox; the user agreement, privacy policy and children's privacy titles follow as
        // separate blue underlined links, set in book-title brackets and joined by the enumeration
        // comma and the word for "and".
        SpanUtils.with(agreement)
                .append(text)
                .setClickSpan(agreement.getCurrentTextColor(), false, new CheckBoxClickProxy(checkBox))
                .append("《" + getString(R.string.wa_sdk_cn_user_agreements) + "》")
                .setClickSpan(Color.BLUE, true, new AgreementLinkClickListener(this))
                .append("、")
                .append("《" + getString(R.string.wa_sdk_cn_privacy_agreements) + "》")
                .setClickSpan(Color.BLUE, true, new PrivacyPolicyClickListener(this))
                .append("和")
                .append("《" + getString(R.string.wa_sdk_cn_child_privacy_agreements) + "》")
                .setClickSpan(Color.BLUE, true, new ChildPrivacyClickListener(this))
                .create();

        WAICsc cscComponent = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        boolean useCSCV2 = cscComponent != null;
        // The help-desk button is shown only when the CSC component exists and the online client
        // parameter is non-zero; otherwise it is disabled and made INVISIBLE, so it keeps its
        // space in the title bar.
        useCSCV2 = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenKefuV2() != 0 && useCSCV2;
        if (useCSCV2) {
            btnCSC.setVisibility(View.VISIBLE);
            btnCSC.setEnabled(true);
        } else {
            btnCSC.setEnabled(false);
            btnCSC.setVisibility(View.INVISIBLE);
        }
        return root;
    }

    public static void loginGuest(final LoginWayFragment fragment) {
        // Guest login shows a loading indicator that cannot be cancelled, while the WeChat and QQ
        // paths below pass a cancel listener.
        fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), false, null);
        String extInfo = "";
        final Bundle args = fragment.getArguments();
        if (args != null) {
            // The extra_ext_info argument defaults to an empty string when the arguments or the
            // key are missing; the two other login helpers read it the same way.
            extInfo = args.getString("extra_ext_info", "");
        }
        // Guest login goes through the auth manager with empty credential strings, whereas WeChat
        // and QQ go through WAUserProxy with the host activity.
        UserAuthManager.getInstance().loginWA("GUEST", "", "", new LoginWayGuestCallback(fragment), extInfo);
    }

    public static void loginWechat(LoginWayFragment fragment) {
        fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), true, new CancelResultListener(fragment));
        String extInfo = "";
        final Bundle args = fragment.getArguments();
        if (args != null) {
            extInfo = args.getString("extra_ext_info", "");
        }
        WAUserProxy.login(fragment.getActivity(), "WECHAT", new LoginWayWechatCallback(fragment), extInfo);
    }

    public static void loginQq(final LoginWayFragment fragment) {
        fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), true, new QqLoginCancelListener(fragment));
        String extInfo = "";
        final Bundle args = fragment.getArguments();
        if (args != null) {
            extInfo = args.getString("extra_ext_info", "");
        }
        WAUserProxy.login(fragment.getActivity(), "QQ", new LoginFragmentCallback(fragment), extInfo);
    }

    public static void openPolicyWebDialog(final LoginWayFragment fragment, final int titleId, final String url) {
        LogUtil.d(Constants.TAG, "openPolicyWebDialog:" + url);
        final Context context = fragment.getContext();
        // Nothing opens when the fragment has no context, for example when detached, or when the
        // URL is empty; both cases are only logged.
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.e(Constants.TAG, "Context:" + context + " url:" + url);
            return;
        }
        WebDialog dialog = new WebDialog(context);
        dialog.callback = null;
        dialog.showUrl(fragment.getString(titleId), url);
    }

    /**
     * For example, if the map holds only WINGA, the types ACCOUNT, QQ and GUEST yield WINGA and
     * GUEST as candidates and QQ is skipped; each candidate is added only when the adapter has a
     * name for its platform.
     */
    public final void showLoginTypes(Collection<WASdkLoginType> types) {
        if (types == null) {
            return;
        }
        for (WASdkLoginType type : types) {
            String platform = type.getPlatform();
            // ACCOUNT entries are replaced with a WINGA type that keeps the logo URL, so filtering
            // and naming both use WINGA.
            if ("ACCOUNT".equals(platform)) {
                platform = "WINGA";
                type = new WASdkLoginType(platform, type.getLogoUrl());
            }
            // GUEST passes this filter without a registered component; every other platform needs
            // an entry in componentsByPlatform.
            if (!"GUEST".equals(type.getPlatform()) && !componentsByPlatform.containsKey(platform)) {
                continue;
            }

            if (adapter.platformNames.containsKey(type.getPlatform())) {
                adapter.items.add(type);
            }
        }
        // New items are added to the adapter's existing list rather than replacing it, so calling
        // this twice would list the types twice.
        adapter.notifyDataSetChanged();
    }

    public static final int DEFAULT_STATE = 0;

}
