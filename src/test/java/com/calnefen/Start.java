package com.calnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnefen.activity.UWSplashActivity;
import com.calnefen.callback.UWAccountCallbackV2;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.core.CalneFen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The README's start command, not a test: starts the backend stand-in, boots the app in
 * Robolectric from its launcher, then plays the game's part, one step per ';'-separated item:
 * a CalneFen call (User.login, TrackEvent.levelUp(3), ...) made on the top activity with its
 * callback's results printed; click:TEXT or click:@id_name (TEXT[N], @id_name[N]: the N-th view
 * showing it, the click going to it or the nearest enclosing view that takes clicks, or a list's row);
 * type:@id_name=TEXT or type:HINT=TEXT ($CODE in TEXT: the code the backend sent last); back;
 * dump; wait:MS; permission:allow|deny|never; WingSDK.name(...) (the JS bridge of the web page on
 * top); backend:stop, backend:start (a new stand-in, its memory empty); locale:QUALIFIERS as the first step
 * (the device's language and region before the app starts, e.g. locale:de-rDE); leading
 * com.android.billingclient.api.BillingClient.* steps (the Play store's state, set before the app
 * starts); crash (an uncaught exception on a game thread); open:URI (a link that opens the game activity). Also, as the system: launch:ACTIVITY_CLASS,
 * broadcast:ACTION, key:NAME (a KeyEvent.KEYCODE_NAME pressed), network:wifi|mobile|none, alarm (the
 * next alarm set goes off); and the
 * game's calls on its activity (top.Init) or a class (com.example.localpush.AlarmReceiver.Register(...)).
 * $LINK in a call: the link in the text last shared on the system's share screen (chooser:).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.unity3d.player.ShadowNativeActivity.class)
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("start.steps", String.join(" ", args));
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity top;
    /** The backend stand-in; the steps backend:stop and backend:start stop it and start a new one. */
    private com.sun.net.httpserver.HttpServer server;

    @Test
    public void run() throws Exception {
        server = backend.BackendServer.start(18661);
        // the runtime's last resort (Android's would end the process; here the steps go on)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> say("uncaught in " + thread.getName() + ": " + e));
        try {
            play();
        } finally {
            server.stop(0);
        }
    }

    private void play() throws Exception {
        // the device's id, which a phone has and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c9a1e0b7d2468");
        // as on a device since Android 4.0, whose background data setting is always on
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setBackgroundDataSetting(true);
        // no Credential Manager service (Robolectric's never answers): Google sign-in takes its legacy way
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability("credential", false);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String[] steps = System.getProperty("start.steps", "").split(";");
        if (steps[0].trim().startsWith("locale:")) { // the device's language and region, set before the app starts
            RuntimeEnvironment.setQualifiers(steps[0].trim().substring(7));
            say("device locale: " + java.util.Locale.getDefault());
            steps[0] = "";
        }
        // the Play store's products and purchases, set as a game's store holds them before the app starts
        String store = "com.android.billingclient.api.BillingClient.";
        for (int i = 0; i < steps.length && (steps[i].trim().isEmpty() || steps[i].trim().startsWith(store)); i++) {
            if (!steps[i].trim().isEmpty()) {
                say("step: " + steps[i].trim());
                call(steps[i].trim());
                steps[i] = "";
            }
        }
        // as Android does at the process's start: the manifest's content providers created (Robolectric makes
        // one only when a resolver asks for it; lifecycle-process's starts ProcessLifecycleOwner)
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        say("launcher: UWSplashActivity");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        top = Robolectric.buildActivity(UWSplashActivity.class, launch).setup().get();
        settle(3000);
        for (String step : steps) {
            if (!step.trim().isEmpty()) {
                say("step: " + step.trim());
                step(step.trim());
                settle(1500);
                // as a game waits for a call's callback: until it answers, a window opened since waits for the user, or a bound
                for (int t = 0; shown().equals(waiting) && answers == 0; t += 100) {
                    settle(100);
                    waiting = t < 30_000 ? waiting : null;
                }
            }
        }
        say("done; top activity: " + top.getClass().getName());
    }

    /** Activities below the top one, with the request code each started the next one for. */
    private final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();

    /**
     * Runs the main looper for the given time of the app's clock, as the system would: starts
     * what the app opens and, when an activity finishes, returns to the one below with its result.
     */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(top.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) { // the system's (permission request, settings, share sheet)
                system = next;
                say("system activity: " + next.getAction() + (next.getData() != null ? " " + next.getData() : ""));
            } else if (next != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                        shadowOf(top).getNextStartedActivityForResult();
                say("activity started: " + next.getComponent().getClassName());
                below.push(new Object[]{top, forResult != null ? forResult.requestCode : -1});
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
            } else if (top.isFinishing() && !below.isEmpty()) {
                Object[] previous = below.pop();
                Activity finished = top;
                top = (Activity) previous[0];
                say("activity finished: " + finished.getClass().getName());
                if ((int) previous[1] >= 0) {
                    shadowOf(top).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
            }
            Intent service = shadowOf(top.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
            }
            java.util.List<android.app.Notification> shown = shadowOf((android.app.NotificationManager)
                    top.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (android.app.Notification notification : shown) {
                if (notifications.add(notification)) {
                    say("notification: " + bundle(notification.extras));
                }
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                say("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    private int toasts;
    private Intent system;
    /** The link in the text the user last shared through the system's share screen ($LINK in a call). */
    private String link;
    /** What waited for the user when the last call handed on a callback (see awaited), null once given up on. */
    private java.util.List<Object> waiting;
    /** Callback answers (printed "call -> result") since then. */
    private static volatile int answers;
    private final java.util.Set<android.app.Notification> notifications =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

    /** Starts a service as the system does: created once, then given each start's intent. */
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            say("service created: " + name);
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class),
                    intent).create().get());
        }
        services.get(name).onStartCommand(intent, 0, services.size());
    }

    private void step(String step) throws Exception {
        if (step.equals("backend:stop")) {
            server.stop(0);
        } else if (step.equals("backend:start")) {
            server = backend.BackendServer.start(18661);
        } else if (step.equals("dump")) {
            dump(window(), "");
        } else if (step.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (step.startsWith("launch:")) {
            top.startActivity(new Intent().setClassName(top, step.substring(7)));
        } else if (step.startsWith("broadcast:")) {
            top.sendBroadcast(new Intent(step.substring(10)));
        } else if (step.startsWith("chooser:")) { // the system's share screen: the user picks PACKAGE/CLASS, or none
            String pick = step.substring(8);
            android.content.IntentSender chosen = system.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
                    ? system.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
                    : system.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"); // API 35's key
            if (!pick.equals("none") && chosen != null) {
                chosen.sendIntent(top, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                        android.content.ComponentName.unflattenFromString(pick)), null, null);
                shadowOf(Looper.getMainLooper()).idle(); // the broadcast arrives before the screen closes
            }
            shadowOf(top).receiveResult(system, pick.equals("none") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            // what was shared: a chooser's intent, or a share screen's own (the Facebook share's)
            Intent shared = system.hasExtra(Intent.EXTRA_INTENT) ? system.getParcelableExtra(Intent.EXTRA_INTENT) : system;
            java.util.regex.Matcher url = java.util.regex.Pattern.compile("https?://\\S+")
                    .matcher(String.valueOf(shared.getStringExtra(Intent.EXTRA_TEXT)));
            link = !pick.equals("none") && url.find() ? url.group() : link;
        } else if (step.startsWith("key:")) {
            int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        } else if (step.startsWith("network:")) {
            String type = step.substring(8);
            shadowOf(top.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                    type.equals("none") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, type.equals("wifi") ? 1 : 0, 13, true, true));
            top.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (step.equals("alarm")) {
            org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(top.getSystemService(android.app.AlarmManager.class));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        } else if (step.startsWith("open:")) {
            top.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5)), top,
                    com.calnefen.plugin.UWPluginActivity.class));
        } else if (step.equals("crash")) {
            Thread game = new Thread(() -> {
                throw new IllegalStateException("the game crashed (start step)");
            }, "game");
            game.start();
            game.join();
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("click:")) {
            click(window(), step.substring(6).replace("\\n", "\n"));
        } else if (step.startsWith("permission:")) {
            answer(step.substring(11));
        } else if (step.startsWith("type:")) {
            String[] target = step.substring(5).split("=", 2);
            EditText field = (EditText) find(window(), target[0].replace("\\n", "\n"), EditText.class);
            if (field == null) {
                throw new IllegalArgumentException("no field " + target[0]);
            }
            field.setText(target[1].replace("$CODE", String.valueOf(backend.WaAccounts.lastCode()))); // run() started the backend
        } else {
            call(step.replace("$LINK", String.valueOf(link)));
        }
    }

    /**
     * The user's answer to the system's dialog for the last permission request: allow, deny (the
     * app may explain and ask again) or never (denied, don't ask again).
     */
    private void answer(String answer) throws Exception {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (answer.equals("allow")) {
                shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
            }
            shadowOf(top.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i],
                    answer.equals("deny"));
        }
        say("permission " + answer + ": " + String.join(",", request.requestedPermissions) + " (request " + request.requestCode + ")");
        // as the system returns it, which also ends the activity's pending request
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(top, request.requestCode, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Packages of the WA SDK's public proxies that a step may name, e.g. WACoreProxy.setLevel(3). */
    private static final String[] PROXY_PACKAGES = {"core", "pay", "user", "social", "csc", "admob", "common",
            "cmp", "apw", "hup", "track"};

    /**
     * A CalneFen method by its name under CalneFen (User.pay(gem_1,order_1)), or a WA proxy's
     * (WAUserProxy.logout). Among overloads, the one taking as many plain values as given.
     */
    private void call(String step) throws Exception {
        int paren = step.indexOf('(');
        String name = paren < 0 ? step : step.substring(0, paren);
        String[] values = paren < 0 ? new String[0]
                : step.substring(paren + 1, step.lastIndexOf(')')).split(",", -1);
        if (values.length == 1 && values[0].isEmpty()) {
            values = new String[0];
        }
        String[] parts = name.replaceFirst("^CalneFen\\.", "").split("\\.");
        Class<?> owner = null;
        Object target = null;
        if (parts[0].equals("WingSDK")) {
            android.webkit.WebView page = (android.webkit.WebView) find(window(), null, android.webkit.WebView.class);
            target = page == null ? null : shadowOf(page).getJavascriptInterface("WingSDK");
            if (target == null) {
                throw new IllegalArgumentException("no web page with a JS bridge on top");
            }
            owner = target.getClass();
            // the user's tap on the page that runs its script
            int[] at = new int[2];
            page.getLocationInWindow(at);
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                top.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                        at[0] + page.getWidth() / 2f, at[1] + page.getHeight() / 2f, 0));
            }
        } else if (parts[0].equals("top")) { // the game's call on its activity
            owner = top.getClass();
            target = top;
        } else if (name.matches("[a-z]\\w*(\\.\\w+)+")) { // a class's static method, by its full name
            owner = Class.forName(name.substring(0, name.lastIndexOf('.')));
        } else if (parts[0].endsWith("Proxy")) {
            for (String pkg : PROXY_PACKAGES) {
                try {
                    owner = Class.forName("com.wa.sdk." + pkg + "." + parts[0]);
                } catch (ClassNotFoundException ignored) {
                    // not in this package
                }
            }
        } else {
            String className = CalneFen.class.getName();
            for (int i = 0; i < parts.length - 1; i++) {
                className += "$" + parts[i];
            }
            owner = Class.forName(className);
        }
        String methodName = parts[parts.length - 1];
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(methodName) && plainCount(method) == values.length) {
                Object[] args = new Object[method.getParameterCount()];
                int value = 0;
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    if (android.content.Context.class.isAssignableFrom(type)) {
                        args[i] = top;
                    } else if (type == UWCallback.class) {
                        args[i] = awaited(new PrintCallback(name));
                    } else if (type.getSimpleName().equals("UWAccountCallback")) {
                        args[i] = awaited(new PrintAccountCallback());
                    } else if (type == UWGameReviewCallback.class) {
                        args[i] = awaited(new PrintReviewCallback());
                    } else if (type == UWAdMobAdsCallback.class) {
                        args[i] = awaited(new PrintAdsCallback());
                    } else if (type == com.wa.sdk.admob.model.WAAdMobAdsCallback.class) {
                        args[i] = awaited(new PrintWaAdsCallback(name));
                    } else if (type == ViewGroup.class) {
                        args[i] = top.findViewById(android.R.id.content);
                    } else if (type.isInterface() && !type.getName().startsWith("java.")) {
                        args[i] = awaited(printing(type, name));
                    } else if (type == Intent.class) {
                        args[i] = null;
                    } else {
                        String text = values[value++];
                        args[i] = type == int.class ? Integer.parseInt(text)
                                : type == long.class ? Long.parseLong(text)
                                : type == boolean.class ? Boolean.parseBoolean(text)
                                : "null".equals(text) ? null
                                : type == String[].class ? text.split("\\|") // a list: a|b|c
                                : java.util.Collection.class.isAssignableFrom(type) ? java.util.Arrays.asList(text.split("\\|")) : text;
                    }
                }
                Object returned = method.invoke(target, args);
                if (method.getReturnType() != void.class) {
                    say("returned: " + (returned instanceof Bundle ? bundle((Bundle) returned) : returned));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name + " taking " + values.length + " values");
    }

    /** A callback handed to the app: the steps after its call wait for its answer (see play). */
    private <T> T awaited(T callback) {
        waiting = shown();
        answers = 0;
        return callback;
    }

    /** What waits for the user: the window on top, the system's screen, the last permission request. */
    private java.util.List<Object> shown() {
        return java.util.Arrays.asList(window(), system, shadowOf(top).getLastRequestedPermission());
    }

    /** How many of the method's parameters a step gives as values (not the activity or a callback). */
    private static int plainCount(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            boolean supplied = android.content.Context.class.isAssignableFrom(type) || type == Intent.class
                    || type == ViewGroup.class || type == com.wa.sdk.admob.model.WAAdMobAdsCallback.class
                    || (type.isInterface() && !type.getName().startsWith("java."))
                    || type.getName().startsWith("com.calnefen.callback.");
            count += supplied ? 0 : 1;
        }
        return count;
    }

    /** A callback of an interface type that prints each call made on it. */
    private static Object printing(Class<?> type, String call) {
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? call + " callback" : method.invoke(call, args);
                    }
                    StringBuilder text = new StringBuilder(call + " -> " + method.getName() + "(");
                    for (int i = 0; args != null && i < args.length; i++) {
                        Object arg = args[i] instanceof boolean[] ? java.util.Arrays.toString((boolean[]) args[i])
                                : args[i] instanceof Object[] ? java.util.Arrays.toString((Object[]) args[i]) : args[i];
                        text.append(i > 0 ? ", " : "").append(arg instanceof Bundle ? bundle((Bundle) arg) : arg);
                    }
                    say(text.append(")").toString());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static String bundle(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        return text.append('}').toString();
    }

    /** The last shown dialog that is still showing (one closed on top uncovers the one below). */
    private Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of the window on top: a showing popup, the showing dialog, else the top activity. */
    private View window() {
        android.widget.PopupWindow popup = shadowOf(top.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    private String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A view whose id name (after '@'), text or hint is the given one (any, for null). */
    private View find(View view, String what, Class<?> type) {
        if (what == null && view.isShown() && type.isInstance(view)) {
            return view;
        }
        if (what != null && view.isShown() && type.isInstance(view) && (type != View.class || view.hasOnClickListeners()
                || view instanceof android.widget.CompoundButton)) { // a toggle or check box toggles itself
            boolean byId = what.startsWith("@") && what.substring(1).equals(idName(view));
            boolean byText = view instanceof TextView && (what.equals(String.valueOf(((TextView) view).getText()))
                    || what.equals(String.valueOf(((TextView) view).getHint())));
            if (byId || byText) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the link inside a text, that shows the given text or id name. */
    private void click(View root, String what) {
        View view = find(root, what, View.class);
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+?)(\\[(\\d+)])?").matcher(what);
        if (view == null && nth.matches()) { // the n-th view showing it; the touch goes to the view that handles it
            java.util.List<View> all = new java.util.ArrayList<>();
            collect(root, nth.group(1), all);
            int n = nth.group(3) == null ? 1 : Integer.parseInt(nth.group(3));
            view = all.size() < n ? null : all.get(n - 1);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
        }
        // else a view the app put in a window of its own (a floating button)
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(top.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; view == null && i >= 0; i--) {
            view = find(windows.get(i), what, View.class);
        }
        // else the clickable view around a text that shows it, or the tab whose title it is
        for (View text = view == null ? find(root, what, TextView.class) : null; text != null && view == null; ) {
            View parent = text.getParent() instanceof View ? (View) text.getParent() : null;
            if (parent instanceof android.widget.TabHost) { // Robolectric's TabHost holds its tabs' titles after its content
                ((android.widget.TabHost) parent).setCurrentTab(((ViewGroup) parent).indexOfChild(text) - 1);
                return;
            }
            if (parent instanceof android.widget.AdapterView) { // a list's row: the list takes the touch
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(text);
                list.performItemClick(text, position, list.getItemIdAtPosition(position));
                return;
            }
            text = parent;
            view = text != null && text.hasOnClickListeners() ? text : null;
        }
        if (view != null) {
            view.performClick();
            return;
        }
        if (!clickLink(root, what)) {
            throw new IllegalArgumentException("nothing to click: " + what);
        }
    }

    private void collect(View view, String what, java.util.List<View> found) {
        boolean byText = view instanceof TextView && what.equals(String.valueOf(((TextView) view).getText()));
        if (view.isShown() && (byText || what.startsWith("@") && what.substring(1).equals(idName(view)))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), what, found);
        }
    }

    private boolean clickLink(View view, String what) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains(what)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickLink(((ViewGroup) view).getChildAt(i), what)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (idName(view) != null) {
            line += " @" + idName(view);
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void say(String text) {
        answers += text.contains(" -> ") ? 1 : 0; // a callback's answer
        System.out.println("[start] " + text);
    }

    private static class PrintCallback extends UWCallback<Object> {
        private final String call;

        PrintCallback(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(int reqCode, String desc, Object result) {
            say(call + " -> onSuccess(" + reqCode + ", " + desc + ", "
                    + (result instanceof Bundle ? bundle((Bundle) result) : result) + ")");
        }

        @Override
        public void onCancel() {
            say(call + " -> onCancel()");
        }

        @Override
        public void onError(int reqCode, String desc, Object result, Throwable e) {
            say(call + " -> onError(" + reqCode + ", " + desc + ", " + result + ", " + e + ")");
        }
    }

    private static class PrintAccountCallback extends UWAccountCallbackV2 {
        @Override
        public void onBackToGameLoginPage() {
            say("account -> onBackToGameLoginPage()");
        }

        @Override
        public void onSwitchAccount(String oldSdkUserId, String newSdkUserId, Bundle info) {
            say("account -> onSwitchAccount(" + oldSdkUserId + ", " + newSdkUserId + ", " + bundle(info) + ")");
        }

        @Override
        public void onDeleteAccount() {
            say("account -> onDeleteAccount()");
        }

        @Override
        public void onBindAccount(boolean isBind, String sdkId, Bundle info) {
            say("account -> onBindAccount(" + isBind + ", " + sdkId + ", " + bundle(info) + ")");
        }
    }

    private static class PrintReviewCallback extends UWGameReviewCallback {
        @Override
        public void onSuccess(int action) {
            say("gameReview -> onSuccess(" + action + ")");
        }

        @Override
        public void onError(int failCode, String failDesc) {
            say("gameReview -> onError(" + failCode + ", " + failDesc + ")");
        }
    }

    private static class PrintWaAdsCallback extends com.wa.sdk.admob.model.WAAdMobAdsCallback {
        private final String call;

        PrintWaAdsCallback(String call) {
            this.call = call;
        }

        @Override
        public void onAdShowed() {
            say(call + " -> onAdShowed()");
        }

        @Override
        public void onAdFailedToShow(String error) {
            say(call + " -> onAdFailedToShow(" + error + ")");
        }

        @Override
        public void onAdDismissed() {
            say(call + " -> onAdDismissed()");
        }
    }

    private static class PrintAdsCallback extends UWAdMobAdsCallback {
        @Override
        public void onAdShowed() {
            say("ad -> onAdShowed()");
        }

        @Override
        public void onAdDismissed() {
            say("ad -> onAdDismissed()");
        }

        @Override
        public void onAdFailed(String errorMsg) {
            say("ad -> onAdFailed(" + errorMsg + ")");
        }
    }
}
