/*
 * Shows a short countdown tip offering to bind a mobile number before play continues. The
 * fragment's Handler ticks once per second with the remaining count in arg1. Tapping bind now
 * stops the ticks and opens BindMobileFragment. Letting the count run out continues with the
 * stored login result, opening real-name authentication when required or exiting. Ticks are also
 * removed in onDestroy.
 */
package com.wa.sdk.wa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Locale;

public class CountdownBindMobileFragment extends BaseFragment implements Handler.Callback {

    public final Handler handler = new Handler(this);
    public TextView countdownView;
    public String countdownFormat;

    @Override
    public final void onPageReady() {

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(R.id.tv_bind_mobile_do_bind == id){
            // Ticks are removed first so the countdown cannot act after switching pages. Arguments
            // are created when missing, and verification type 3 is always set for the bind page.
            handler.removeMessages(1);
            Bundle extras = getArguments();
            if(extras == null) {
                extras = new Bundle();
            }
            extras.putInt("extra_verification_type", 3);
            Fragment fragment = new BindMobileFragment();
            fragment.setArguments(extras);
            addFragment(fragment);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_enter_game_need_time);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile_tips, container, false);

        countdownView = root.findViewById(R.id.tv_bind_mobile_time_count);
        View bindNowView = root.findViewById(R.id.tv_bind_mobile_do_bind);
        bindNowView.setOnClickListener(this);

        // Shows 3 at once and posts the first tick with arg1 = 3 one second later.
        int tryCount = 3;
        countdownView.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(tryCount)));
        handler.sendMessageDelayed(handler.obtainMessage(1,tryCount,0),1000);

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            int countdown = msg.arg1;
            int newCountdown = countdown - 1;
            // Trace: arg1 3, 2 and 1 show 2, 1 and 0. arg1 0 gives -1, about four seconds after
            // the view was created, and the flow continues.
            if(newCountdown < 0){
                Bundle extras = getArguments();
                // Missing arguments, a missing key or a null result all call exitApp without
                // setting an activity result.
                if(extras == null || !extras.containsKey("extra_login_result_data")){
                    exitApp();
                    return true;
                }
                WALoginResult result = extras.getParcelable("extra_login_result_data");
                if (result == null) {
                    exitApp();
                } else {
                    int realNameProtect = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                    //Check Is it necessary to start a compulsory identity check?
                    if(CNProtectChecker.isShowRealNameLogin(realNameProtect, result.getUserRealNameStatus())){
                        // The keys carry the online setting value and type 1, as on the bind page.
                        extras.putInt("extra_real_name_type_2",realNameProtect);
                        extras.putInt("extra_real_name_type_1", 1);
                        Fragment fragment = new RealNameAuthFragment();
                        fragment.setArguments(extras);
                        addFragment(fragment);
                    } else {
                        exitApp();
                    }
                }

            } else {
                countdownView.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(newCountdown)));
                handler.sendMessageDelayed(handler.obtainMessage(1,newCountdown,0),1000);
            }
        } else {
            // Any other message code goes back and returns false; counted ticks return true.
            goBack();
            return false;
        }
        return true;
    }
}
