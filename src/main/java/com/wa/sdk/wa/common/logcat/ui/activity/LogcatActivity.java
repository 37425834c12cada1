/*
 * Shows a full-screen debug viewer with four tabs (events, logs, crashes, device info) and reports
 * its own lifecycle to the rest of the app through broadcasts limited to this app's package.
 * onCreate builds the tabs, registers a receiver for the close action and then sends the opened
 * broadcast. A close request that reaches the receiver goes through exit(), which finishes the
 * activity and sends the closed broadcast. onDestroy unregisters that receiver and calls
 * unregisterAll on the LogcatManager singleton's lock field.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTabHost;

import com.wa.sdk.wa.CrashLogFragment;
import com.wa.sdk.wa.DeviceInfoFragment;
import com.wa.sdk.wa.LogFragment;
import com.wa.sdk.wa.LogcatBackCallback;
import com.wa.sdk.wa.LogcatTabView;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.common.logcat.LogcatManager;

public class LogcatActivity extends BaseActivity {

    /**
     * Assigned in onCreate; it is null until then.
     */
    public FragmentTabHost tabHost;

    /**
     * One instance is kept for the activity's whole life because unregisterReceiver in onDestroy
     * must get the same object that onCreate registered; Android throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    public final LocalReceiver localReceiver = new LocalReceiver();

    /**
     * Non-static inner class, so onReceive can call exit() on the owning activity.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();
                // The constant goes on the left so an intent with a null action just fails the
                // match instead of throwing.
                if ("com.ghw.sdk.ACTION_CLOSE_LOGCAT".equals(action)) {
                    exit();
                }
            }
        }
    }

    @Override
    public final OnBackPressedCallback createBackPressedCallback() {

        // Back presses are handed to LogcatBackCallback, which gets this activity as its argument.
        return new LogcatBackCallback(this);
    }

    @Override
    public void exit() {

        // finish() only schedules destruction, so the activity can still send the closed broadcast
        // right after it.
        finish();

        Intent intent = new Intent("com.ghw.sdk.ACTION_LOGCAT_CLOSED");
        // Setting the package means the broadcast reaches receivers in this app only.
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wa_sdk_activity_logcat);

        // containerId and fragmentManager are inherited from BaseActivity. containerId must be set
        // before setup(), which takes it as the view that holds each tab's fragment.
        containerId = R.id.wa_sdk_fl_logcat_container;
        tabHost = findViewById(R.id.wa_sdk_fth_log_main_tabs);
        tabHost.setup(this, fragmentManager, containerId);

        // for event
        LogcatTabView eventTab = new LogcatTabView(this);
        eventTab.setTitle(R.string.wa_sdk_event);
        Bundle eventBundle = new Bundle();
        // The event and log tabs both use LogFragment, and only this "type" argument tells them
        // apart: 2 here, 1 for the log tab.
        eventBundle.putInt("type", 2);
        // Each tab's tag is its localized title string, so the tags change with the device
        // language.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_event))
                .setIndicator(eventTab), LogFragment.class, eventBundle);

        // for log
        LogcatTabView logTab = new LogcatTabView(this);
        logTab.setTitle(R.string.wa_sdk_log);
        Bundle logBundle = new Bundle();
        logBundle.putInt("type", 1);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_log))
                .setIndicator(logTab), LogFragment.class, logBundle);

        // for crash
        LogcatTabView crashTab = new LogcatTabView(this);
        crashTab.setTitle(R.string.wa_sdk_crash);
        // The crash and device tabs get no arguments bundle.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_crash))
                .setIndicator(crashTab), CrashLogFragment.class, null);

        // for device info
        LogcatTabView deviceInfoTab = new LogcatTabView(this);
        deviceInfoTab.setTitle(R.string.wa_sdk_device);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_device))
                .setIndicator(deviceInfoTab), DeviceInfoFragment.class, null);

        // Sets the window's layout params to MATCH_PARENT in both directions after the content
        // view is set, so the viewer fills the screen.
        WindowManager.LayoutParams lparams = getWindow().getAttributes();
        lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lparams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lparams);

        // Index 0 is the event tab, because it was added first.
        tabHost.setCurrentTab(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
        // From Android 13 (API 33) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps cannot reach it. Older versions use the plain two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(localReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(localReceiver, filter);
        }

        // The opened broadcast goes out after the receiver is registered, so a close action sent
        // in reply to it is not missed.
        Intent intent = new Intent("com.ghw.sdk.ACTION_LOGCAT_OPENED");
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(localReceiver);

        // This runs on every destruction of the viewer, not only when exit() is called.
        LogcatManager.getInstance().lock.unregisterAll();
    }
}
