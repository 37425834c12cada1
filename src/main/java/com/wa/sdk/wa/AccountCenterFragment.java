/*
 * Shows the logged-in user's id and the accounts bound to it, and sends taps to binding or
 * real-name authentication. The views are looked up once in onCreateView and kept in public fields
 * so that the callbacks, which are handed this fragment, can reach them. Each onResume refreshes
 * the button visibility, clears the bound-account row, shows loading and starts a new session
 * check. The real-name flow registers its handler under the CNRealName request code before the
 * dialog activity starts, so the result can be routed back to this fragment.
 */
package com.wa.sdk.wa;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import java.util.ArrayList;

/**
 * CN account center: shows the user id and the bound accounts, and offers binding and real-name
 * authentication. The bound accounts are queried again on every resume (BoundAccountCallback
 * fills the row); the real-name result comes back through RealNameAuthCallback.
 */
public class AccountCenterFragment extends BaseFragment {

    /**
     * The list is final, so anything holding a reference to it keeps seeing the same list object.
     */
    public final ArrayList<WAAccount> bindedAccounts = new ArrayList<>();
    /**
     * These view fields stay null until onCreateView runs, which is why refreshButtonStates checks
     * two of them first.
     */
    public TextView userIdText;
    public TextView bindedListHint;
    public LinearLayout bindedListLayout;
    public Button bindButton;
    public Button realNameButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_center, container, false);
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_account_cn_center_title);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        userIdText = view.findViewById(R.id.tv_cn_account_center_user_id);
        // The id is read only when the view is created, not on each resume.
        userIdText.setText("ID: " + UserAuthManager.getInstance().getLoginSession().getUserId());
        bindedListHint = view.findViewById(R.id.tv_cn_account_center_binded_hint);
        bindedListLayout = view.findViewById(R.id.ll_cn_account_center_binded_list);
        bindButton = view.findViewById(R.id.btn_cn_account_center_bind);
        bindButton.setOnClickListener(this);
        realNameButton = view.findViewById(R.id.btn_cn_account_center_real_name);
        realNameButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button states are worked out again on every resume, so a real-name status stored
        // while the dialog activity was open is picked up on return.
        refreshButtonStates();
        // The row is rebuilt from the answer, so the views of an earlier query are dropped first.
        bindedListLayout.removeAllViews();
        bindedListHint.setVisibility(View.GONE);
        showLoading(null, true, null);
        WAAccountManager.getInstance().verifySession(false, new BoundAccountCallback(this));
    }

    /**
     * Binding is offered while the online parameter allows it; real-name authentication until the
     * stored status says real-named.
     */
    public void refreshButtonStates() {
        // Returning early lets this be called before the views exist without failing.
        if (bindButton == null || realNameButton == null) {
            return;
        }
        int enableBind = WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount();
        // Any nonzero value shows the button, for example 1 or 2, and only 0 hides it.
        bindButton.setVisibility(enableBind != 0 ? View.VISIBLE : View.GONE);
        // The real-name status comes from the locally stored session, not from a server query.
        WALoginSession session = new WALoginSession(getActivity());
        boolean realNamed = CNProtectChecker.isRealName(session.getUserRealNameStatus());
        realNameButton.setVisibility(realNamed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            // Back calls exitApp instead of popping a fragment, so it leaves the whole account
            // center.
            exitApp();
        } else if (R.id.btn_cn_account_center_bind == viewId) {
            // Mark 1: bind results go to the callback given to openAccountCenter.
            Bundle bundle = new Bundle();
            bundle.putInt("account_bind_page_from_mark", 1);
            BindAccountFragment bindAccountFragment = new BindAccountFragment();
            bindAccountFragment.setArguments(bundle);
            addFragment(bindAccountFragment);
        } else if (R.id.btn_cn_account_center_real_name == viewId) {
            startRealNameAuth();
        }
    }

    /**
     * Opens the real-name dialog the way RealNameAuthHelper does, with RealNameAuthCallback as the
     * result handler.
     */
    public void startRealNameAuth() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and then no handler is registered and no dialog is
        // started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CNUserDialogActivity.class);
        intent.putExtra("extra_dialog_type", 2);
        intent.putExtra("extra_real_name_type_1", 3);
        intent.putExtra("extra_real_name_type_2", 0);
        intent.putExtra("extra_login_result_data", new WALoginSession(activity).getLoginData());
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
        // Activity.startActivityForResult sends the result to the activity rather than the
        // fragment. The handler is therefore registered by request code first, so it is already in
        // place when the result comes back.
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new RealNameAuthCallback(this));
        activity.startActivityForResult(intent, requestCode);
    }
}
