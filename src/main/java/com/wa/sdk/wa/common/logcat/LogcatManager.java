/*
 * Collects formatted debug logs and tracked-event reports and shows a draggable "LOG" button over
 * the app's activities that opens or closes a log viewer. printLog and logEvent build coloured and
 * bold SpannableStringBuilder entries and post them to a main-looper handler, with message what 1
 * for logs and 2 for events. A single shared instance holds the log list, the per-activity
 * floating button holders and the user preferences. registerActivity must run first: it loads the
 * preferences and registers the lifecycle callbacks and the close receiver that the rest relies
 * on.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ActivityClickListener;
import com.wa.sdk.wa.ActivityLifecycleLogger;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.DebugFloatButtonDragListener;
import com.wa.sdk.wa.ErrorLogUtil;
import com.wa.sdk.wa.EventParamUtils;
import com.wa.sdk.wa.FloatingViewHolder;
import com.wa.sdk.wa.LogHandler;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.TaskStateObservable;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;
import com.wa.sdk.wa.track.model.Event;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

/**
 * Process-wide holder of logcat state. Its fields are public so that the lifecycle, click, drag
 * and handler helpers built with this instance can reach them.
 */
public final class LogcatManager {
    public static LogcatManager instance;
    public WASharedPrefHelper prefHelper;
    /**
     * Keyed by activity class name plus identity hash code, the same key that addFloatingButton
     * and removeFloatingButton build, so each live activity has at most one button.
     */
    public final LinkedHashMap<String, FloatingViewHolder> floatingHolders = new LinkedHashMap();
    public final LinkedHashMap<String, Activity> activities = new LinkedHashMap();
    /**
     * Bound to the main looper, so entries posted by printLog or logEvent from any thread reach it
     * through messages.
     */
    public final LogHandler handler = new LogHandler(this, Looper.getMainLooper());
    public final TaskStateObservable lock = new TaskStateObservable();
    /**
     * SimpleDateFormat is not thread-safe, so printLog formats under a lock on this instance,
     * because printLog may be called from any thread.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.getDefault());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final int maxLogSize = 10000;
    /**
     * Guarded by synchronizing on the list itself. getLogCount, getLog and clearLogs all take that
     * lock.
     */
    public final ArrayList<SpannableStringBuilder> logs = new ArrayList();
    public final ArrayList<SpannableStringBuilder> pendingEvents = new ArrayList();
    public final ArrayList<SpannableStringBuilder> pendingLogs = new ArrayList();
    public final ArrayList<SpannableStringBuilder> bufferedLogs = new ArrayList();
    /**
     * Set once the first registerActivity call has done its one-time setup, so later calls do
     * nothing.
     */
    public boolean registered = false;
    public boolean logcatOpened = false;
    public boolean logAutoScroll = false;
    public boolean eventAutoScroll = false;
    /**
     * Besides recording whether the floating buttons are on, this flag also lets logEvent raise a
     * debug tip when an event fails validation.
     */
    public boolean debugTipsEnabled = false;
    /**
     * Loaded from "logcat_event_mode" in the preferences at registration. It defaults to 0.
     */
    public int eventMode = 0;
    public final ActivityLifecycleLogger lifecycleCallbacks = new ActivityLifecycleLogger(this);

    public LogcatManager() {
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls still
     * produce one instance.
     */
    public static LogcatManager getInstance() {
        synchronized(LogcatManager.class) {
            if (instance == null) {
                instance = new LogcatManager();
            }

            return instance;
        }
    }

    /**
     * Adds or removes a button for every activity currently in the activities map.
     * addFloatingButton skips activities that already have a holder, and removeFloatingButton
     * skips those without one, so repeated calls with the same value are harmless.
     */
    public final void setFloatingEnabled(boolean enabled) {
        this.debugTipsEnabled = enabled;
        Iterator iterator;
        Entry entry;
        if (enabled) {
            iterator = this.activities.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Entry)iterator.next();
                this.addFloatingButton((Activity)entry.getValue());
            }
        } else {
            iterator = this.activities.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Entry)iterator.next();
                this.removeFloatingButton((Activity)entry.getValue());
            }
        }

    }

    /**
     * x and y are offsets from the window's top-left corner. FLAG_NOT_FOCUSABLE keeps the button
     * from taking key focus from the game.
     */
    public final LayoutParams createLayoutParams(Activity activity) {
        LayoutParams layoutParams = new LayoutParams();
        // The same pixel size is used for width and height, so the button is square.
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.wa_sdk_logcat_entry_size);
        layoutParams.type = LayoutParams.TYPE_APPLICATION;
        layoutParams.width = dimensionPixelSize;
        layoutParams.height = dimensionPixelSize;
        layoutParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // prefHelper is only set by registerActivity. Before that the button starts at 0,0.
        // Afterwards it starts at the last saved "debug_flow_button_x"/"debug_flow_button_y"
        // position.
        if (this.prefHelper != null) {
            layoutParams.x = this.prefHelper.getInt("debug_flow_button_x", 0);
            layoutParams.y = this.prefHelper.getInt("debug_flow_button_y", 0);
        }

        return layoutParams;
    }

    /**
     * Builds the square "LOG" label button. Taps go to an ActivityClickListener bound to this
     * manager and activity, and touches go to a drag listener that gets the button itself so it
     * can move it.
     */
    public final Button createButton(Activity activity) {
        Button button = new Button(activity);
        button.setBackgroundResource(R.drawable.wa_sdk_selector_btn_logcat_entry);
        button.setText("LOG");
        button.setTextColor(Color.WHITE);
        // In sp, so the label scales with the user's font size.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        button.setSingleLine();
        // Caps the width at 2 ems, which together with the zero padding keeps the short label
        // inside the small square.
        button.setMaxEms(2);
        // Style 1 is Typeface.BOLD.
        button.setTypeface(Typeface.defaultFromStyle(1));
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new ActivityClickListener(this, activity));
        button.setOnTouchListener(new DebugFloatButtonDragListener(this, button));
        return button;
    }

    /**
     * Formats one log line as "time | LEVEL | tag", followed by the message on the next line, and
     * hands it to the main-thread handler. It does not touch the logs list directly, so it can be
     * called from any thread.
     */
    public static void printLog(int level, String tag, String msg) {
        LogcatManager manager = getInstance();
        String time;
        synchronized(manager.timeFormat) {
            time = manager.timeFormat.format(new Date());
        }
        String levelText;
        // Any level outside VERBOSE..ERROR, for example Log.ASSERT (7), is labelled "DEBUG" here.
        // The colour switch below then gives it light gray.
        switch(level) {
            case Log.VERBOSE:
                levelText = "VERBOSE";
                break;
            case Log.DEBUG:
            default:
                levelText = "DEBUG";
                break;
            case Log.INFO:
                levelText = "INFO";
                break;
            case Log.WARN:
                levelText = "WARN";
                break;
            case Log.ERROR:
                levelText = "ERROR";
        }

        String header = time + " | " + levelText + " | " + tag + "\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder(header);
        int color;
        // VERBOSE and ERROR colour the whole entry, other levels only the header
        if (level != Log.VERBOSE && level != Log.ERROR) {
            switch(level) {
                case Log.DEBUG:
                    color = Color.BLUE;
                    break;
                case Log.INFO:
                    color = Color.GREEN;
                    break;
                case Log.WARN:
                    color = Color.parseColor("#FFA000");
                    break;
                case Log.ERROR:
                    color = Color.RED;
                    break;
                default:
                    color = Color.LTGRAY;
            }

            // The span is set before msg is appended, so only the header line is coloured.
            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(msg);
        } else {
            // Only VERBOSE and ERROR reach here, so the colour is light gray for VERBOSE and red
            // for ERROR. It spans header and message together.
            ssb.append(msg);
            switch(level) {
                case Log.DEBUG:
                    color = Color.BLUE;
                    break;
                case Log.INFO:
                    color = Color.GREEN;
                    break;
                case Log.WARN:
                    color = Color.parseColor("#FFA000");
                    break;
                case Log.ERROR:
                    color = Color.RED;
                    break;
                default:
                    color = Color.LTGRAY;
            }

            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Handler handler = manager.handler;
        // Message what 1 marks a plain log entry. logEvent uses 2 for event reports.
        handler.sendMessage(handler.obtainMessage(1, ssb));
    }

    public final int getLogCount() {
        synchronized(this.logs) {
            return this.logs.size();
        }
    }

    public final SpannableStringBuilder getLog(int index) {
        synchronized(this.logs) {
            return this.logs.get(index);
        }
    }

    public final void clearLogs() {
        synchronized(this.logs) {
            this.logs.clear();
        }
    }

    /**
     * Only the first call has any effect. It stores that activity and registers the lifecycle
     * callbacks on its Application. It loads prefHelper and the scroll and event-mode settings,
     * and listens for the logcat-closed broadcast. Later activities are not added to the map by
     * this method.
     */
    public final void registerActivity(Activity activity) {
        if (!this.registered) {
            // The key has the same form addFloatingButton builds, class name plus hash code, so a
            // button later added for this activity matches the entry.
            this.activities.put(activity.getClass().getName() + activity.hashCode(), activity);
            Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            // The preferences are opened on the application context, so the helper does not keep
            // this activity alive.
            this.prefHelper = WASharedPrefHelper.newInstance(activity.getApplicationContext(), "wa_sdk_config");
            this.logAutoScroll = this.prefHelper.getBoolean("log_auto_scroll", false);
            this.eventAutoScroll = this.prefHelper.getBoolean("event_auto_scroll", false);
            this.eventMode = this.prefHelper.getInt("logcat_event_mode", 0);
            WALogcat.LocalReceiver receiver = new WALogcat.LocalReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ghw.sdk.ACTION_LOGCAT_CLOSED");
            // From Android 13 on, RECEIVER_NOT_EXPORTED keeps the close notice limited to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, intentFilter);
            }

            this.registered = true;
        }
    }

    /**
     * Does nothing but log an error unless LogUtil debug mode is on. An activity that already has
     * a holder is also skipped.
     */
    public final void addFloatingButton(Activity activity) {
        if (!LogUtil.isDebugMode()) {
            LogUtil.e(Constants.TAG, "Logcat--Debug mode not open, use LogUtil.setDebugMode(boolean) to set it");
        } else {
            String key = activity.getClass().getName() + activity.hashCode();
            if (!this.floatingHolders.containsKey(key)) {
                // Certain activities are never given a button: the floating web activity, the ad
                // activity, the Play package and the other listed packages, matched with contains
                // or startsWith on the key.
                if (key.contains(WAFloatingWebActivity.class.getName()) || key.contains("com.google.android.gms.ads.AdActivity") || key.startsWith("com.google.android.play") || key.startsWith("com.ld.open") || key.startsWith("com.ld.sdk") || key.contains("net.aihelp.ui.HostActivity")) {
                    return;
                }

                try {
                    FloatingViewHolder holder = new FloatingViewHolder();
                    // "window" is Context.WINDOW_SERVICE. The button is added to this activity's
                    // own window manager, so it appears only over that activity.
                    holder.windowManager = (WindowManager)activity.getSystemService("window");
                    holder.layoutParams = this.createLayoutParams(activity);
                    holder.button = this.createButton(activity);
                    // The holder is stored before addView. If addView then fails, the holder stays
                    // in the map, so later calls for this activity return early instead of
                    // retrying.
                    this.floatingHolders.put(key, holder);
                    if (holder.windowManager != null && holder.layoutParams != null && holder.button != null) {
                        try {
                            holder.windowManager.addView(holder.button, holder.layoutParams);
                        } catch (Exception e) {
                            ErrorLogUtil.logException(e, new StringBuilder("FlowBean--"), Constants.TAG);
                        }
                    } else {
                        LogUtil.e(Constants.TAG, "FlowBean--Logcat Uninitialized");
                    }
                } catch (Exception e) {
                    // If building the parts throws, the key is removed again so a later call can
                    // try once more.
                    this.floatingHolders.remove(key);
                    ErrorLogUtil.logException(e, new StringBuilder("WALogcat--"), Constants.TAG);
                }

            }
        }
    }

    /**
     * Removes the view synchronously with removeViewImmediate. The map entry is dropped even when
     * removal throws, so the activity can get a fresh button later.
     */
    public final void removeFloatingButton(Activity activity) {
        String key = activity.getClass().getName() + activity.hashCode();
        if (this.floatingHolders.containsKey(key)) {
            FloatingViewHolder holder = this.floatingHolders.get(key);
            try {
                WindowManager windowManager = holder.windowManager;
                if (windowManager != null) {
                    Button button = holder.button;
                    if (button != null) {
                        windowManager.removeViewImmediate(button);
                    }
                }
            } catch (Exception e) {
                // the view may already be detached
            }
            this.floatingHolders.remove(key);
        }
    }

    /**
     * Moves every button to the same window position. For example, x=120 and y=300 places each
     * activity's button 120 px from the left and 300 px from the top. Nothing is written to the
     * preferences here.
     */
    public static void moveFloatingButtons(LogcatManager manager, int x, int y) {
        Iterator iterator = manager.floatingHolders.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            FloatingViewHolder holder = manager.floatingHolders.get(key);
            holder.layoutParams.x = x;
            holder.layoutParams.y = y;
            if (holder.windowManager != null && holder.button != null) {
                holder.windowManager.updateViewLayout(holder.button, holder.layoutParams);
            }
        }

    }

    /**
     * Checks the required parameters of a tracked event and posts a formatted report to the logcat view.
     */
    public final void logEvent(Event event, long sendTime, long responseTime, WAResult waResult) {
        // The header line is coloured red on its own.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("发送平台：WINGSDK");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String eventName = event.getEvent();
        // parames lists the context values each known event must carry. An empty array means the
        // event is validated but has nothing to check, so it reports as passing. null means an
        // unrecognised event, which takes the extra-parameter highlighting path instead.
        String[] parames;
        switch(eventName) {
            case "ghw_user_import":
                parames = new String[]{"serverId", "gameUserId", "isFirstEnter"};
                break;
            case "ghw_purchase":
                parames = new String[]{"itemName", "itemAmount", "price"};
                break;
            case "ghw_initiated_purchase":
                parames = new String[0];
                break;
            case "ghw_user_info_update":
                parames = new String[]{"serverId", "gameUserId", "nickname"};
                break;
            case "ghw_level_achieved":
                parames = new String[]{"level"};
                break;
            case "ghw_user_create":
                parames = new String[]{"serverId", "gameUserId", "level", "nickname", "registerTime"};
                break;
            default:
                // Matches any name holding "ghw_self_lv" in any letter case, for example
                // "GHW_SELF_LV_10", and requires only "level".
                if (eventName.toLowerCase().contains("ghw_self_lv")) {
                    parames = new String[]{"level"};
                } else if (!eventName.contains("ghw_self_tutorial_completed") && !eventName.contains("ghw_self_stage_")) {
                    parames = null;
                } else {
                    parames = new String[0];
                }
        }

        String content = event.formatOutput();
        if (parames != null) {
            Map<String, Object> context = event.getContext();
            StringBuilder errorMsg = new StringBuilder();

            // Each failed check appends a line of the form "◆name: reason; current value: value"
            // to errorMsg. An empty errorMsg means everything passed.
            for (String param : parames) {
                Object val;
                switch(param) {
                    case "registerTime":
                        val = context.get(param);
                        // The value's string form must be exactly 13 characters long. For example,
                        // a 10-digit value or a missing one is reported.
                        if (val == null || val.toString().length() != 13) {
                            errorMsg.append("\n◆").append(param).append("：长度不等于13；当前值：").append(val);
                        }
                        break;
                    case "userId":
                        String userId = event.getUserId();
                        if (TextUtils.isEmpty(userId) || "-1".equals(userId)) {
                            errorMsg.append("\n◆").append(param).append("：未设置；当前值：").append(userId);
                        }
                        break;
                    case "nickname":
                    case "itemName":
                        val = context.get(param);
                        if (val == null || "".equals(val)) {
                            errorMsg.append("\n◆").append(param).append("：为空；当前值：").append(val);
                        }
                        break;
                    case "price":
                        val = context.get(param);
                        // Any Number passes, so 9.99f, 10 and 10L are all accepted.
                        if (!(val instanceof Number)) {
                            errorMsg.append("\n◆").append(param).append("：不为float；当前值：").append(val);
                        }
                        break;
                    case "gameUserId":
                        String gameUserId = event.getGameUserId();
                        if (TextUtils.isEmpty(gameUserId) || "-1".equals(gameUserId)) {
                            // a first entry on user import may still have no game user id
                            if (!"ghw_user_import".equals(event.getEvent()) || !"1".equals(String.valueOf(context.get("isFirstEnter"))) || !"-1".equals(gameUserId)) {
                                errorMsg.append("\n◆").append(param).append("：未设置；当前值：").append(gameUserId);
                            }
                        } else if (gameUserId.equals(WASdkProperties.getInstance().getUserId())) {
                            errorMsg.append("\n◆").append(param).append("：设置异常，当前与SdkUid一致，需要使用游戏角色ID；当前值：").append(gameUserId);
                        }
                        break;
                    case "serverId":
                        String serverId = event.getServerId();
                        if (TextUtils.isEmpty(serverId) || "_unknown".equals(serverId)) {
                            errorMsg.append("\n◆").append(param).append("：未设置；当前值：").append(serverId);
                        }
                        break;
                    case "itemAmount":
                        val = context.get(param);
                        // Only a boxed Integer passes. 5L or 5.0 is reported.
                        if (!(val instanceof Integer)) {
                            errorMsg.append("\n◆").append(param).append("：不为int；当前值：").append(val);
                        }
                        break;
                    case "isFirstEnter":
                        // String.valueOf turns a missing value into "null", which fails the 0/1
                        // check.
                        String firstEnter = String.valueOf(context.get(param));
                        if (!"1".equals(firstEnter) && !"0".equals(firstEnter)) {
                            errorMsg.append("\n◆").append(param).append("：非0或1；当前值：").append(firstEnter);
                        }
                        break;
                    default:
                        break;
                }
            }

            String params = TextUtils.isEmpty(errorMsg.toString()) ? "校验正常" : errorMsg.toString();
            // The red span covers everything built so far: header, event name and validation
            // result.
            stringBuilder.append("\n事件名称：").append(event.getEvent()).append("\n事件校验：").append(params).setSpan(new ForegroundColorSpan(Color.RED), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append("\n发送时间：").append(this.dateFormat.format(new Date(sendTime))).append("\n发送内容：\n").append(content);
            // startIndex is where content begins inside stringBuilder. Offsets found in content
            // are shifted by it below.
            int startIndex = stringBuilder.length() - content.length();
            ArrayList<int[]> positions = new ArrayList();

            // For each required parameter found in content, the range from one character before
            // its name to the end of its value is recorded for bolding.
            for (String param : parames) {
                int index = content.indexOf(param);
                if (index != -1) {
                    // start one character before the parameter name
                    index--;
                    String value;
                    switch(param) {
                        case "userId":
                            value = event.getUserId();
                            break;
                        case "gameUserId":
                            value = event.getGameUserId();
                            break;
                        case "serverId":
                            value = event.getServerId();
                            break;
                        default:
                            Object rawValue = context.get(param);
                            if (rawValue != null) {
                                value = rawValue.toString();
                            } else {
                                value = "";
                            }
                    }

                    // Example: "level" first appears at content index 10, so index is 9 and
                    // endParam is 14. If value "5" is found at 17, endValue is 18, and the range
                    // is 9 to max(18, 17) = 18. When the value is not found, valueIndex is -1, so
                    // endParam + 3 usually wins.
                    int valueIndex = content.indexOf(value, index);
                    int endValue = value.length() + valueIndex;
                    int endParam = param.length() + index;
                    positions.add(new int[]{index, Math.max(endValue, endParam + 3)});
                }
            }

            for (int[] position : positions) {
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), position[0] + startIndex, position[1] + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Checks the whole report text for the pass marker. Only when it is absent and
            // debugTipsEnabled is set does a tip name the failing event.
            if (!stringBuilder.toString().contains("校验正常") && this.debugTipsEnabled) {
                WACPHelper.tipsDebug(event.getEvent() + " 事件校验失败！请检查LOG浮窗中事件校验结果.");
            }
        } else {
            stringBuilder.append("\n事件名称：").append(event.getEvent()).append("\n发送时间：").append(this.dateFormat.format(new Date(sendTime))).append("\n发送内容：\n").append(content);
            int startIndex = stringBuilder.length() - content.length();

            // For unrecognised events, EventParamUtils supplies the content-relative ranges to
            // bold, shifted by startIndex like above.
            for (int[] position : (ArrayList<int[]>) EventParamUtils.getExtraParamPositions(event, content)) {
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), position[0] + startIndex, position[1] + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (event.getContext() != null && !event.getContext().isEmpty()) {
            ArrayList<String> errorParamNames = new ArrayList();

            for (String paramName : event.getContext().keySet()) {
                // Names must be non-empty ASCII letters, digits or underscores. For example,
                // "item-name" or a name with spaces is listed in red.
                if (!Pattern.matches("^[a-zA-Z0-9_]+$", paramName)) {
                    errorParamNames.add(paramName);
                }
            }

            if (!errorParamNames.isEmpty()) {
                int startIndex = stringBuilder.length();
                stringBuilder.append("\n错误参数名：").append(errorParamNames.toString());
                int endIndex = stringBuilder.length();
                stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        stringBuilder.append("\n返回时间：").append(this.dateFormat.format(new Date(responseTime))).append("\n返回内容：").append("code = ").append(String.valueOf(waResult.getCode())).append("，msg = ").append(waResult.getMessage());
        if (waResult.getCode() != 200) {
            // Bolds from the last line break to the end, which is the response line unless the
            // message itself contains a line break.
            int lastIndexOf = stringBuilder.toString().lastIndexOf("\n");
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), lastIndexOf, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Handler handler = this.handler;
        // Message what 2 marks an event report.
        handler.sendMessage(handler.obtainMessage(2, stringBuilder));
    }

    /**
     * Alternates on logcatOpened. When open, it broadcasts a close request limited to this app's
     * package. When closed, it starts LogcatActivity in a new task. The flag flips right away,
     * whether or not the other side has reacted yet.
     */
    public static void toggleLogcat(LogcatManager manager, Activity activity) {
        if (manager.logcatOpened) {
            Intent intent = new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
            intent.setPackage(activity.getApplicationContext().getPackageName());
            activity.sendBroadcast(intent);
            manager.logcatOpened = false;
        } else {
            Intent intent = new Intent(activity, LogcatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            manager.logcatOpened = true;
        }

    }
}
