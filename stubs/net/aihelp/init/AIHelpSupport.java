// Stand-in for AIHelp's AIHelpSupport (AIHelp SDK), members this project calls only, plus addUnreadMessages for tests.
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.HostActivity;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of AIHelp customer service. No AIHelp server is reached here: each user's unread
 * message count is kept in memory (a test adds messages with addUnreadMessages), and show()
 * opens a plain page (HostActivity) for the entrance, where the user reads the new messages.
 * Calls before initialize are logged and ignored, apart from the unread count.
 */
public final class AIHelpSupport {

    private static final String TAG = "AIHelp";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static String language = "";
    private static UserConfig user = new UserConfig.Builder().build();
    private static final Map<String, Integer> unread = new HashMap<>();

    private AIHelpSupport() {
    }

    /**
     * domain and appId come from the AIHelp console and must not be empty.
     */
    public static synchronized void initialize(Context context, String domain, String appId) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            Log.e(TAG, "initialize: domain and appId must not be empty");
            return;
        }
        appContext = context.getApplicationContext();
        Log.d(TAG, "initialized, app " + appId + " at " + domain);
    }

    /**
     * Opens the entrance's page; its new messages count as read from then on.
     */
    public static void show(String entranceId) {
        Context context;
        Intent intent;
        synchronized (AIHelpSupport.class) {
            if (appContext == null) {
                Log.e(TAG, "show: AIHelp is not initialized");
                return;
            }
            context = appContext;
            Integer newMessages = unread.remove(user.getUserId());
            String who = TextUtils.isEmpty(user.getUserId()) ? "anonymous"
                    : user.getUserName() + " (" + user.getUserId() + "), server " + user.getServerId();
            intent = new Intent(appContext, HostActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(HostActivity.EXTRA_ENTRANCE_ID, entranceId)
                    .putExtra(HostActivity.EXTRA_USER, who)
                    .putExtra(HostActivity.EXTRA_LANGUAGE, language)
                    .putExtra(HostActivity.EXTRA_NEW_MESSAGES, newMessages == null ? 0 : newMessages);
        }
        context.startActivity(intent);
    }

    public static synchronized void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage == null ? "" : sdkLanguage;
    }

    /**
     * The unread messages now belong to this user.
     */
    public static synchronized void updateUserInfo(UserConfig config) {
        user = config == null ? new UserConfig.Builder().build() : config;
    }

    /**
     * Answers on the main looper with the current user's unread message count.
     */
    public static void fetchUnreadMessageCount(final OnMessageCountArrivedCallback callback) {
        final int count;
        synchronized (AIHelpSupport.class) {
            Integer value = unread.get(user.getUserId());
            count = value == null ? 0 : value;
        }
        MAIN.post(() -> callback.onMessageCountArrived(count));
    }

    /**
     * For tests: the support team sent the current user this many new messages.
     */
    public static synchronized void addUnreadMessages(int count) {
        Integer value = unread.get(user.getUserId());
        unread.put(user.getUserId(), (value == null ? 0 : value) + count);
    }
}
