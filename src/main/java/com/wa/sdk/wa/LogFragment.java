/*
 * Shows LogcatManager output in a ListView, in mode 1 or mode 2 as taken from the "type" argument.
 * onCreate reads the mode and registers logObserver with LogcatManager's lock, and onDestroy
 * unregisters it. initViews wires the adapter, the auto-scroll toggle and the switch and clear
 * buttons. Mode 2 also shows an event-mode switch and a row of copyable user, server and game-user
 * ids.
 */
package com.wa.sdk.wa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.logcat.LogcatManager;

public class LogFragment extends BaseFragment {

    /**
     * Stays 1 when the fragment has no arguments or no "type" key.
     */
    public int logMode = 1;
    public ListView logListView;
    public LogcatListAdapter logAdapter;
    public ToggleButton autoScrollToggle;
    public Button switchModeButton;
    public Button clearButton;

    /**
     * Registered at most once in onCreate and removed in onDestroy, so it spans the fragment's
     * whole life, not just its view.
     */
    public final ContextHolder logObserver = new ContextHolder(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_log, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View rootView) {
        logListView = rootView.findViewById(R.id.wa_sdk_lv_log);
        // The adapter is made only once, so a rebuilt view reuses it with its current mode.
        if (null == logAdapter) {
            logAdapter = new LogcatListAdapter(getActivity(), logMode);
        }
        logListView.setAdapter(logAdapter);
        logListView.setOnItemLongClickListener(new TextLongClickCopyListener());

        autoScrollToggle = rootView.findViewById(R.id.wa_sdk_tbtn_log_auto_scroll);
        switchModeButton = rootView.findViewById(R.id.wa_sdk_tbtn_log_switch_mode);
        clearButton = rootView.findViewById(R.id.wa_sdk_btn_log_clear);
        switch (logMode) {
            case 1:
                switchModeButton.setVisibility(View.GONE);
                autoScrollToggle.setChecked(LogcatManager.getInstance().logAutoScroll);
                if (LogcatManager.getInstance().logAutoScroll) {
                    // Selecting the position equal to the item count moves the list to its end.
                    logListView.setSelection(logAdapter.getCount());
                }
                logListView.setDividerHeight(1);
                break;
            case 2:
                switchModeButton.setVisibility(View.VISIBLE);
                updateModeButton(LogcatManager.getInstance().eventMode);
                autoScrollToggle.setChecked(LogcatManager.getInstance().eventAutoScroll);
                logListView.setDividerHeight(1);
                break;
        }
        // Listeners are attached after the toggle's initial setChecked, so that initial state does
        // not fire AutoScrollCheckListener.
        autoScrollToggle.setOnCheckedChangeListener(new AutoScrollCheckListener(this));
        switchModeButton.setOnClickListener(this::onSwitchModeClick);
        clearButton.setOnClickListener(new LogClearClickListener(this));

        if (logMode == 2) {
            WASdkProperties properties = WASdkProperties.getInstance();
            LinearLayout infoLayout = rootView.findViewById(R.id.ll_info);
            String gameUserId = properties.getGameUserId();
            String serverId = properties.getServerId();
            // The user and server ids use wrap-content width, while the game user id gets weight 1
            // and takes the remaining row width, ellipsizing in the middle when too long.
            infoLayout.addView(createInfoView(0, "#UserId:", properties.getUserId()));
            infoLayout.addView(createInfoView(0, "  #ServerId:", serverId));
            infoLayout.addView(createInfoView(1, "  #GameUid:", gameUserId));
            infoLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the current mode from the button's tag, or 0 when the tag is missing or not an
     * Integer, and advances it modulo 3. So tag 2 goes to 0, and no tag goes to 1. The new mode is
     * written to LogcatManager and, when its prefHelper exists, stored under "logcat_event_mode".
     * Then the list is refreshed and the button redrawn.
     */
    public final void onSwitchModeClick(View view) {
        int eventMode = 0;
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            eventMode = (int) tag;
        }
        // cycle through the three event modes
        ++eventMode;
        eventMode %= 3;
        LogcatManager logcatManager = LogcatManager.getInstance();
        logcatManager.eventMode = eventMode;
        WASharedPrefHelper prefHelper = logcatManager.prefHelper;
        if (prefHelper != null) {
            prefHelper.saveInt("logcat_event_mode", eventMode);
        }
        logAdapter.notifyDataSetChanged();
        updateModeButton(eventMode);
    }

    public final TextView createInfoView(int weight, String tag, final String text) {
        TextView textView = new TextView(getContext());

        // A weight of 0 or less gives wrap-content width; a positive weight uses width 0 so
        // LinearLayout sizes the view by weight alone.
        boolean isWrapContent = weight <= 0;
        int width = isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isWrapContent) {
            tvParams.weight = weight;
        }

        textView.setLayoutParams(tvParams);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setText(tag + text);
        // A long click copies only the value, without the tag prefix; returning false leaves the
        // event unconsumed.
        textView.setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            // Set it as primary clip
            cm.setPrimaryClip(mClipData);
            showShortToast("Copied:" + text);
            return false;
        });
        return textView;
    }

    /**
     * Modes 1 and 2 get their own labels, and any other value gets the all-events label. The tag
     * stores the mode for the next click. The selected and activated states tell mode 1 from mode
     * 2, and mode 0 sets neither.
     */
    public final void updateModeButton(int mode) {
        String text;
        switch (mode) {
            case 1:
                text = "CP事件";
                break;
            case 2:
                text = "WING事件";
                break;
            default:
                text = "所有事件";
                break;
        }
        switchModeButton.setText(text);
        switchModeButton.setTag(mode);
        switchModeButton.setSelected(mode == 1);
        switchModeButton.setActivated(mode == 2);
        if (LogcatManager.getInstance().eventAutoScroll) {
            logListView.setSelection(logAdapter.getCount());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            logMode = args.getInt("type", 1);
        }
        LogcatManager logcatManager = LogcatManager.getInstance();
        // The check keeps the observer from being registered twice.
        if (logcatManager.lock.containsObserver(logObserver)) {
            return;
        }
        logcatManager.lock.registerObserver(logObserver);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogcatManager logcatManager = LogcatManager.getInstance();
        if (logcatManager.lock.containsObserver(logObserver)) {
            logcatManager.lock.unregisterObserver(logObserver);
        }
    }

}
