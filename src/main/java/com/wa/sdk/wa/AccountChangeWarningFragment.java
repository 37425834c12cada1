/*
 * Shows a warning page whose title bar has a back button, plus a "go change" button and a "bind"
 * button. onCreateView inflates and wires the views, disables the change button and starts a Timer
 * that runs a CountdownTimerTask every second, handing it the button's original text.
 * onDestroyView cancels that timer. Each action button first calls goBack and then adds the
 * account-switch or bind fragment, passing a from-mark of 1 in its arguments. onPageReady also
 * just calls goBack.
 */
package com.wa.sdk.wa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Timer;

public class AccountChangeWarningFragment extends BaseFragment {

    public int countdownMs = 5000;
    public Timer countdownTimer;
    public Button goChangeButton;

    @Override // com.wa.sdk.wa.BaseFragment
    public final void onPageReady() {
        goBack();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            goBack();
        } else if (R.id.btn_account_change_go_change == id) {
            // goBack runs before the new fragment is built, so the warning page is popped first
            // and the switch page is added in its place.
            goBack();
            // 需要跳转到账号切换界面
            Bundle arguments = new Bundle();
            arguments.putInt("account_switch_page_from_mark", 1);
            Fragment fragment = new AccountChangeFragment();
            fragment.setArguments(arguments);
            addFragment(fragment);
        } else if (R.id.btn_account_change_go_bind == id) {
            goBack();
            // 需要跳转到账号绑定界面
            Bundle arguments = new Bundle();
            arguments.putInt("account_bind_page_from_mark", 1);
            Fragment fragment = new BindAccountFragment();
            fragment.setArguments(arguments);
            addFragment(fragment);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_change_warning, container, false);
        ImageButton btnBack = (ImageButton) root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        btnBack.setImageResource(R.drawable.wa_sdk_back);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_warning);
        View ivLogo = root.findViewById(R.id.iv_cn_user_titlebar_logo);
        ivLogo.setVisibility(View.GONE);
        goChangeButton = (Button)root.findViewById(R.id.btn_account_change_go_change);
        goChangeButton.setOnClickListener(this);
        Button bindAccountBtn = (Button)root.findViewById(R.id.btn_account_change_go_bind);
        bindAccountBtn.setOnClickListener(this);
        // The button starts disabled and greyed out, and nothing in this class enables it again.
        // The text is read just below, before the timer task is created, so the task receives the
        // label as set in the layout.
        goChangeButton.setEnabled(false);
        goChangeButton.setBackgroundColor(getResources().getColor(R.color.wa_sdk_user_manager_btn_disable_color));

        // 每秒刷新一次切换按钮的倒计时
        String srcGoChangeText = goChangeButton.getText().toString();
        countdownTimer = new Timer();
        // A delay of 0 makes the first run immediate, and the period of 1000 ms repeats it every
        // second. java.util.Timer runs the task on its own background thread, not the UI thread.
        countdownTimer.schedule(new CountdownTimerTask(this, srcGoChangeText), 0, 1000);
        return root;
    }

    @Override // com.wa.sdk.wa.BaseFragment
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onCreateView assigned the timer.
        // Cancelling stops further runs of the task once the view is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

}
