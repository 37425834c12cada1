/*
 * Collects analytics events, adds device and session data to them, and posts them through
 * background tasks, or writes them to a disk cache when there is no network. A single process-wide
 * instance is built lazily. Its constructor gathers reserved event names from static fields and
 * hooks the login and level observers. initialize must run before trackEvent does anything: it
 * loads sequence counters, fills the shared commonParams map, reads an optional XML rename table,
 * opens the cache and registers for foreground and background changes. Session events go out from
 * the main-thread handler on start, on stop and as a heartbeat every four minutes.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventType;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.observer.WATrackEventObservable;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.track.model.Event;
import com.wa.sdk.wa.user.WASdkLogin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class AppTrackingManager implements Handler.Callback {
    public static AppTrackingManager instance;
    /**
     * SDK event names collected in the constructor; trackEvent never adds the "ghw_self_" prefix
     * to these names.
     */
    public final HashSet<String> reservedEventNames = new HashSet<>();
    /**
     * Device and locale values filled once by the first initialize and merged into every tracked
     * and session event; only "level" is refreshed before each merge.
     */
    public final HashMap<String, Object> commonParams = new HashMap<>();
    /**
     * Source-to-target renames read from res/xml/wa_event_mapping.xml; a mapped name takes
     * priority over the reserved-name and prefix rules in trackEvent.
     */
    public final HashMap<String, String> eventNameMapping = new HashMap<>();
    /**
     * Main-looper handler: message what == 1 is the session heartbeat, and sendEventDelayed posts
     * its retry tasks here too.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Null before initialize or when the cache directory is missing or not writable; then
     * cacheEvent and resendCachedEvent do nothing.
     */
    public EventDiskCache cache;
    public int counter;
    /**
     * Set at the end of the first initialize; until then trackEvent discards every event.
     */
    public boolean initialized = false;
    /**
     * Time of the latest ON_START, sent as startTime by both heartbeat and stop session events.
     */
    public long lastActiveTime = System.currentTimeMillis();
    /**
     * True while resendCachedEvent has queued a resend; a repeat initialize skips reloading the
     * cache while it is set.
     */
    public boolean uploading = false;
    /**
     * Set when the first initialize creates a session id, so the first ON_START keeps that id;
     * every ON_START clears it, so later starts each get a new id.
     */
    public boolean sessionStarted = false;
    public final WATrackEventObservable eventObservable = new WATrackEventObservable();
    public final NetworkTypeObserver networkObserver = new NetworkTypeObserver(this);
    public final LoginObserver userObserver = new LoginObserver(this);
    /**
     * ON_START sends a type 0 session event whose start and end are both now, then restarts the
     * heartbeat. ON_STOP cancels the heartbeat and sends type 1 from lastActiveTime to now.
     * Example: a start at 1000 ms and a stop at 331000 ms give startTime 1000, nowTime 331000,
     * sessionType 1.
     */
    public final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            if (!this.sessionStarted) {
                WASdkProperties.getInstance().updateSessionId();
            }
            this.sessionStarted = false;
            this.lastActiveTime = System.currentTimeMillis();
            long now = this.lastActiveTime;
            sendSessionEvent(now, now, 0);
            // Clearing any pending heartbeat first keeps at most one in the queue, so repeated
            // starts don't stack timers.
            if (this.handler.hasMessages(1)) {
                this.handler.removeMessages(1);
            }
            // Session heartbeat every 4 minutes while in the foreground
            Message msg = Message.obtain();
            msg.what = 1;
            this.handler.sendMessageDelayed(msg, 240000);
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (this.handler.hasMessages(1)) {
                this.handler.removeMessages(1);
            }
            // The span runs from the last ON_START, so heartbeats sent in between don't shorten
            // it.
            sendSessionEvent(this.lastActiveTime, System.currentTimeMillis(), 1);
        }
    };
    /**
     * Passed to the constructor of every Event built here.
     */
    public final PlaceholderFragment trackInfo = new PlaceholderFragment();

    /**
     * Handles only heartbeat messages. It sends a type 2 session event from lastActiveTime to now,
     * then queues the next heartbeat 240000 ms later, so the chain continues until ON_STOP removes
     * it. Other message codes return false and fall through to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            return false;
        }
        long j = this.lastActiveTime;
        long currentTimeMillis = System.currentTimeMillis();
        sendSessionEvent(j, currentTimeMillis, 2);
        Message msg2 = Message.obtain();
        msg2.what = 1;
        this.handler.sendMessageDelayed(msg2, 240000);
        return true;
    }

    /**
     * Creates the instance under the class lock, so concurrent first calls get the same object.
     */
    public static AppTrackingManager getInstance() {
        AppTrackingManager appTrackingManager;
        synchronized (AppTrackingManager.class) {
            if (instance == null) {
                instance = new AppTrackingManager();
            }
            appTrackingManager = instance;
        }
        return appTrackingManager;
    }

    /**
     * Reads every static field of WAEventType and WaBase by reflection and stores each non-empty
     * value as a reserved name. A field that cannot be read is skipped after its stack trace is
     * printed. Then it subscribes to login changes and adds the level observer to the event
     * observable.
     */
    public AppTrackingManager() {
        synchronized (this.reservedEventNames) {
            for (Map.Entry<String, Field> next : BeanRefUtil.getFields(WAEventType.class).entrySet()) {
                try {
                    Field field = next.getValue();
                    field.setAccessible(true);
                    if (Modifier.isStatic(field.getModifiers())) {
                        String eventName = String.valueOf(field.get(null));
                        // The bare prefix value itself is not treated as an event name.
                        if (!"ghw_self_".equals(eventName) && !StringUtil.isEmpty(eventName)) {
                            this.reservedEventNames.add(eventName);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
            }
            for (Map.Entry<String, Field> next2 : BeanRefUtil.getFields(WaBase.class).entrySet()) {
                try {
                    Field field2 = next2.getValue();
                    field2.setAccessible(true);
                    if (Modifier.isStatic(field2.getModifiers())) {
                        String eventName2 = String.valueOf(field2.get(null));
                        if (!"ghw_self_".equals(eventName2) && !StringUtil.isEmpty(eventName2)) {
                            this.reservedEventNames.add(eventName2);
                        }
                    }
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                } catch (IllegalAccessException e4) {
                    e4.printStackTrace();
                }
            }
        }
        WASdkLogin.getInstance().registerUserObserver(this.userObserver);
        this.eventObservable.registerObserver(new LevelTrackObserver(this));
    }

    /**
     * Synchronized with trackEvent. Sequence counters load from shared preferences once per
     * process, and every call renews the app session id. A repeat call only tracks a new startup
     * event and, when no resend is running, reloads the cache index and resends. The first call
     * does the full setup and ends with the startup event.
     */
    public final synchronized void initialize(Activity context) {
        EventSequence sequence = EventSequence.getInstance();
        if (!sequence.enabled) {
            sequence.sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
            // Both counters start at 1 when nothing is stored.
            sequence.sequenceNum = sequence.sharedPref.getLong("wa_event_sequence_num", 1L);
            sequence.sequenceBase = sequence.sharedPref.getLong("wa_heartbeat_sequence_num", 1L);
            sequence.enabled = true;
        }
        WASdkProperties.getInstance().updateAppSessionId();
        if (this.initialized) {
            trackEvent(new WAEvent.Builder().setDefaultEventName("ghw_startup").build());
            if (this.cache != null && !this.uploading) {
                this.cache.loadCacheIndex();
                resendCachedEvent();
            }
        } else {
            Context ctx = context.getApplicationContext();
            WANetworkManager.getInstance().registerNetworkObserver(this.networkObserver);
            // Manifest meta-data can override the collection base URL; the built-in default
            // applies when it is missing or empty.
            String baseUrl = WAUtil.getMataDataFromManifest(ctx, "com.wa.sdk.track.BASE_URL");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://api.tracker.example/data";
            }
            // Example: a base ending in /data gives a track URL ending in /data/v3.do.
            ConfigBase.trackUrl = baseUrl + "/v3.do";
            this.commonParams.put("tz", WAUtil.getTimeZone());
            this.commonParams.put("device", Build.DEVICE);
            this.commonParams.put("product", Build.PRODUCT);
            this.commonParams.put("model", Build.MODEL);
            this.commonParams.put("deviceBrand", Build.BRAND);
            HashMap<String, Object> hashMap = this.commonParams;
            hashMap.put("deviceType", Build.BRAND + " " + Build.MODEL);
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
            HashMap<String, Object> hashMap2 = this.commonParams;
            // Used for "op" when there is no telephony service, and for "network" when no network
            // is active.
            String str = "_unknown";
            hashMap2.put("op", telephonyManager != null ? telephonyManager.getNetworkOperatorName() : str);
            NetworkInfo activeNetworkInfo = WANetworkManager.getInstance().getCurrentNetwork();
            this.commonParams.put("network", activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : str);
            this.commonParams.put("os", "Android " + Build.VERSION.RELEASE);
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            // Stored as width*height in pixels, e.g. 1080*2340.
            StringBuilder rs = new StringBuilder();
            rs.append(dm.widthPixels);
            rs.append("*");
            rs.append(dm.heightPixels);
            this.commonParams.put("resolution", rs.toString());
            this.commonParams.put("level", WASdkProperties.getInstance().getLevel());
            // getIdentifier returns 0 when the app ships no wa_event_mapping XML resource, so the
            // rename table is optional.
            int resID = ctx.getResources().getIdentifier("wa_event_mapping", "xml", ctx.getPackageName());
            if (resID == 0) {
                LogUtil.d(Constants.TAG, "WASdkTrack--No custom event type mapping file named \"wa_event_mapping.xml\" found in res/xml folder");
            } else {
                XmlResourceParser parser = null;
                try {
                    parser = ctx.getResources().getXml(resID);
                    // Walks the pull parser by raw event codes: 2 start tag, 3 end tag, 4 text, 1
                    // end of document. An item start tag takes its first attribute as the source
                    // name and the text becomes the target. On any end tag, a pair with both parts
                    // non-empty is stored and both parts are reset. Example: <item
                    // name="level_up">lv_up</item> maps level_up to lv_up.
                    int evtType = parser.getEventType();
                    String key = "";
                    String value = key;
                    while (evtType != 1) {
                        if (evtType != 2) {
                            if (evtType != 3) {
                                if (evtType == 4) {
                                    value = parser.getText();
                                }
                            } else {
                                if (!(StringUtil.isEmpty(key) || StringUtil.isEmpty(value))) {
                                    this.eventNameMapping.put(key, value);
                                }
                                key = "";
                                value = key;
                            }
                        } else if ("item".equals(parser.getName())) {
                            key = parser.getAttributeValue(0);
                        }
                        evtType = parser.next();
                    }
                } catch (Resources.NotFoundException e) {
                    LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
                } catch (XmlPullParserException e2) {
                    LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e2));
                } catch (IOException e3) {
                    LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e3));
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
            // Cache files live in a track/event folder under the external cache directory.
            File cacheDir = new File(FileUtil.getExternalCacheDir(ctx), "/track/" + "event");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            this.cache = (!cacheDir.isDirectory() || !cacheDir.canWrite()) ? null : new EventDiskCache(cacheDir);
            EventDiskCache eventDiskCache = this.cache;
            if (eventDiskCache != null) {
                eventDiskCache.maxEntries = 20;
            }
            // Starts resending events left over from earlier offline runs.
            resendCachedEvent();
            if (!this.sessionStarted) {
                WASdkProperties.getInstance().updateSessionId();
                this.sessionStarted = true;
            }
            // A newly added observer is brought up to the current lifecycle state, so ON_START can
            // fire at once; sessionStarted stops that first start from creating a second session
            // id.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this.lifecycleObserver);
            // Set before the startup event so that trackEvent accepts it.
            this.initialized = true;
            trackEvent(new WAEvent.Builder().setDefaultEventName("ghw_startup").build());
        }
    }

    /**
     * Resends one cached event: it reads the file of the entry the index returns first and queues
     * an EventPostTask with the resend flag set. uploading stays true only when a task is queued;
     * an empty index, a read failure or no network clears it. Does nothing when there is no cache.
     */
    public final void resendCachedEvent() {
        EventDiskCache eventDiskCache = this.cache;
        if (eventDiskCache != null) {
            this.uploading = true;
            Object cached = null;
            if (!eventDiskCache.entries.isEmpty()) {
                String path = (String) ((Map.Entry) eventDiskCache.entries.entrySet().iterator().next()).getValue();
                try {
                    // A read failure is logged and leaves cached null, which clears uploading
                    // below.
                    cached = EventDiskCache.readEvent(path);
                } catch (IOException | ClassNotFoundException e) {
                    ErrorLogUtil.logException(e, new StringBuilder("Read object from file error: ").append(path).append("\n"),
                            "WASDK_BASE_5.10.0");
                }
            }
            if (cached == null) {
                this.uploading = false;
            } else {
                Event event = (Event) cached;
                if (WANetworkManager.getInstance().isNetworkConnected()) {
                    synchronized (AppTrackingManager.this) {
                        WAExecutor.getInstance().addExecTask(new EventPostTask(this, event, true));
                    }
                } else {
                    LogUtil.e(Constants.TAG, "WASdkTrack--No network connection: " + event.getEvent());
                    this.uploading = false;
                }
            }
        }
    }

    /**
     * Events are dropped until initialize finishes. Observers see the raw WAEvent before the
     * channel check; the WINGA channel then supplies the name, values and value, and its values
     * fall back to the event defaults. Create and update user events get an osign MD5 over app id,
     * app key, user id, server id and device id, and are dropped if MD5 is unavailable. The built
     * Event is posted when online and cached otherwise.
     */
    public final synchronized void trackEvent(WAEvent event) {
        if (!this.initialized) {
            LogUtil.d(Constants.TAG, "WASdkTrack--Uninitialized or initialize failed");
            return;
        }
        this.eventObservable.notifyTrackWAEvent(event);
        if (!event.isChannelEnabled("WINGA")) {
            LogUtil.d(Constants.TAG, "WASdkTrack--WA track was disabled by event :" + event.getDefaultEventName());
            return;
        }
        String evtName = event.getChannelEventName("WINGA");
        if (StringUtil.isEmpty(evtName)) {
            LogUtil.e(Constants.TAG, "WASdkTrack--Error: eventName was null");
            return;
        }
        Map customParams = event.getChannelEventValues("WINGA");
        if (customParams == null) {
            customParams = event.getDefaultEventValues();
        }
        if ("ghw_user_create".equals(evtName) || "ghw_user_info_update".equals(evtName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(WASdkProperties.getInstance().getSdkAppId());
            sb.append(WASdkProperties.getInstance().getSdkAppKey());
            sb.append(WASdkProperties.getInstance().getUserId());
            sb.append(WASdkProperties.getInstance().getServerId());
            sb.append(WASdkProperties.getInstance().getDeviceId());
            try {
                customParams.put("osign", WAUtil.getMD5Hex(sb.toString()));
            } catch (NoSuchAlgorithmException e) {
                AlgorithmErrorLogger.logAlgorithmError(e,
                        new StringBuilder("EventName \"").append(evtName).append("\" get osign error: "), Constants.TAG);
                return;
            }
        }
        // The server id is set before the Event is built, so this import event already carries the
        // new id.
        if ("ghw_user_import".equals(evtName) && customParams.containsKey("serverId")) {
            String serverId = String.valueOf(customParams.get("serverId"));
            if (!StringUtil.isEmpty(serverId)) {
                WASdkProperties.getInstance().setServerId(serverId);
            }
        }
        // Custom names that are not SDK event types get the "ghw_self_" prefix
        String eventName = evtName;
        // Example: "boss_killed", when neither mapped nor reserved, is sent as
        // "ghw_self_boss_killed"; a name that already has the prefix is kept as is.
        if (this.eventNameMapping.containsKey(evtName)) {
            eventName = this.eventNameMapping.get(evtName);
        } else if (!this.reservedEventNames.contains(evtName) && !evtName.startsWith("ghw_self_") && !evtName.equals("iap_self_hand_transaction_event ")) {
            eventName = "ghw_self_" + evtName;
        }
        Event evt = new Event(WASdkProperties.getInstance().getSdkAppId(), WASdkProperties.getInstance().getDeviceId(), this.trackInfo, eventName, event.getChannelValue("WINGA"));
        evt.setFingerId(WASdkProperties.getInstance().getClientId());
        evt.setSessionId(WASdkProperties.getInstance().getSessionId());
        evt.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        evt.setUserId(WASdkProperties.getInstance().getUserId());
        evt.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        evt.setServerId(WASdkProperties.getInstance().getServerId());
        // Each tracked event takes the next stored order id; session events use the separate "h"
        // counter instead.
        evt.setEventOrder(EventSequence.getInstance().nextSequenceId());
        // Refreshed on every event because the level can change after initialize.
        this.commonParams.put("level", WASdkProperties.getInstance().getLevel());
        evt.addUserDefine(this.commonParams);
        evt.addUserDefine(customParams);
        // Observers get the built Event here, after the earlier raw WAEvent notification.
        this.eventObservable.notifyTrackEvent(evt);
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            sendEvent(evt);
            return;
        }
        LogUtil.e(Constants.TAG, "WASdkTrack--No network connection: " + evtName);
        cacheEvent(evt);
    }

    public final void cacheEvent(Event event) {
        EventDiskCache eventDiskCache = this.cache;
        if (eventDiskCache != null && event != null && !"ghw_heartbeat".equals(event.getEvent())) {
            synchronized (eventDiskCache.entries) {
                String key = "Cache_" + event.getClass().getSimpleName() + "@" + event.hashCode() + ".cache";
                if (eventDiskCache.entries.get(key) == null) {
                    try {
                        String value = new File(eventDiskCache.cacheDir, key).getAbsolutePath();
                        if (EventDiskCache.writeEvent(event, value)) {
                            eventDiskCache.entries.put(key, value);
                            eventDiskCache.entryCount = eventDiskCache.entries.size();
                            eventDiskCache.flushCache();
                            LogUtil.i("WASDK_BASE_5.10.0", "Add an object to cache: " + value);
                        }
                    } catch (IOException e) {
                        LogUtil.e("WASDK_BASE_5.10.0", "Error in put object to file : " + LogUtil.getStackTrace(e));
                    }
                }
            }
        }
    }

    /**
     * Queues an immediate post on the SDK executor; the resend flag is true only for posts made by
     * resendCachedEvent.
     */
    public final synchronized void sendEvent(Event evt) {
        WAExecutor.getInstance().addExecTask(new EventPostTask(this, evt, false));
    }

    /**
     * Posts a retry task on the main handler after count minutes: count 3 waits 180000 ms, and
     * count 0 runs it on a later loop pass.
     */
    public final synchronized void sendEventDelayed(Event evt, int count) {
        this.handler.postDelayed(new EventRetryTask(this, count, evt), (long) (count * 60000));
    }

    /**
     * Builds a ghw_session event with startTime, nowTime and sessionType, which callers here set
     * to 0 on start, 1 on stop and 2 for a heartbeat. The order is "h" plus a heartbeat counter
     * saved on each use, or "n1" before the counters are loaded. Example: a counter of 1000000
     * gives "h1000000" and stores 1. It is sent through sendEventDelayed with no delay.
     */
    public final void sendSessionEvent(long startTime, long endTime, int type) {
        Event evt = new Event(WASdkProperties.getInstance().getSdkAppId(), WASdkProperties.getInstance().getDeviceId(), this.trackInfo, "ghw_session", 0.0f);
        evt.setFingerId(WASdkProperties.getInstance().getClientId());
        evt.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        evt.setSessionId(WASdkProperties.getInstance().getSessionId());
        evt.setUserId(WASdkProperties.getInstance().getUserId());
        evt.setServerId(WASdkProperties.getInstance().getServerId());
        EventSequence sequence = EventSequence.getInstance();
        String order;
        // The lock keeps two session events from taking the same order number.
        synchronized (sequence) {
            if (sequence.enabled) {
                order = "h" + sequence.sequenceBase++;
                // Heartbeat order numbers wrap around after 1,000,000
                if (sequence.sequenceBase > 1000000L) {
                    sequence.sequenceBase = 1L;
                }
                // Saved on every use so numbering continues after a restart.
                sequence.sharedPref.saveLong("wa_heartbeat_sequence_num", sequence.sequenceBase);
            } else {
                order = "n1";
            }
        }
        evt.setEventOrder(order);
        evt.setPublishChannel(WAUserProxy.getCurrChannel());
        this.commonParams.put("level", WASdkProperties.getInstance().getLevel());
        evt.addUserDefine(this.commonParams);
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("startTime", Long.valueOf(startTime));
        customParams.put("nowTime", Long.valueOf(endTime));
        customParams.put("sessionType", Integer.valueOf(type));
        evt.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        evt.addUserDefine(customParams);
        sendEventDelayed(evt, 0);
    }
}
