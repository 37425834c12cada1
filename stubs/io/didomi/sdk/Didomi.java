// Stand-in for the Didomi SDK's Didomi (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The consent platform. It fetches no notice configuration: the notice's vendors are the two the
 * app reads (VENDORS). It has no location service: the user's country is the device locale's, and
 * GDPR applies in the EEA and the UK. Once initialised it is ready (on the main looper). Where GDPR
 * applies and the user has not chosen yet, it shows the notice on the activity given to setupUI;
 * the choice (agree or disagree to all) is kept in the app's preferences and can be changed on the
 * preferences screen. Where no regulation applies, nothing is shown and the vendors count as
 * enabled.
 */
public final class Didomi {

    private static final String TAG = "Didomi";
    private static Didomi instance;
    private static final Set<String> GDPR_COUNTRIES = Set.of("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE",
            "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO",
            "PL", "PT", "RO", "SE", "SI", "SK");
    private static final String[] VENDORS = {"google", "googleana-4TXnJigR"};
    private static final String KEY_AGREED = "agreed";

    private final List<DidomiCallable> readyCallables = new ArrayList<>();
    private final List<DidomiCallable> errorCallables = new ArrayList<>();
    private final List<EventListener> eventListeners = new ArrayList<>();
    private boolean initializing;
    private boolean ready;
    private int logLevel = Log.WARN;
    private SharedPreferences prefs;
    private FragmentActivity noticeActivity;

    private Didomi() {
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * The activity that shows the notice when one is due.
     */
    public void setupUI(FragmentActivity activity) {
        noticeActivity = activity;
    }

    public synchronized void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Runs the callable once Didomi is ready, at once if it already is.
     */
    public void onReady(DidomiCallable callable) {
        synchronized (this) {
            if (!ready) {
                readyCallables.add(callable);
                return;
            }
        }
        run(callable);
    }

    /**
     * Runs the callable if initialisation fails; it cannot fail here once started.
     */
    public synchronized void onError(DidomiCallable callable) {
        errorCallables.add(callable);
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Starts once; later calls are ignored. The API key and notice id must not be empty.
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        if (TextUtils.isEmpty(parameters.apiKey) || TextUtils.isEmpty(parameters.noticeId)) {
            throw new IllegalArgumentException("Didomi needs an API key and a notice id");
        }
        synchronized (this) {
            if (initializing) {
                return;
            }
            initializing = true;
            prefs = application.getSharedPreferences("didomi_stand_in", Context.MODE_PRIVATE);
        }
        if (logLevel <= Log.INFO) {
            Log.i(TAG, "initialize, notice " + parameters.noticeId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            List<DidomiCallable> callables;
            synchronized (this) {
                ready = true;
                callables = new ArrayList<>(readyCallables);
                readyCallables.clear();
                errorCallables.clear();
            }
            for (DidomiCallable callable : callables) {
                run(callable);
            }
            if (noticeActivity != null && gdpr() && !prefs.contains(KEY_AGREED)) {
                showNotice(noticeActivity);
            }
        });
    }

    public synchronized Regulation getApplicableRegulation() throws DidomiNotReadyException {
        checkReady();
        return gdpr() ? Regulation.GDPR : Regulation.NONE;
    }

    public synchronized boolean shouldUserStatusBeCollected() throws DidomiNotReadyException {
        checkReady();
        return gdpr() && !prefs.contains(KEY_AGREED);
    }

    public synchronized CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        checkReady();
        boolean enabled = !gdpr() || prefs.getBoolean(KEY_AGREED, false);
        Map<String, CurrentUserStatus.VendorStatus> vendors = new LinkedHashMap<>();
        for (String vendor : VENDORS) {
            vendors.put(vendor, new CurrentUserStatus.VendorStatus(enabled));
        }
        return new CurrentUserStatus(vendors, "");
    }

    /**
     * The preferences screen, only where a regulation applies: agreeing or disagreeing to all
     * records the choice and reports the consent change; closing changes nothing.
     */
    public void showPreferences(FragmentActivity activity) {
        if (!gdpr()) {
            Log.w(TAG, "showPreferences: no regulation applies, nothing to show");
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setMessage("Google and Google Analytics use your data for ads and measurement.")
                .setPositiveButton("Agree to all", (dialog, which) -> choose(true))
                .setNegativeButton("Disagree to all", (dialog, which) -> choose(false))
                .setNeutralButton("Close", null)
                .show());
    }

    private void showNotice(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("We value your privacy")
                .setMessage("We and our partners (Google, Google Analytics) use your data for ads and measurement.")
                .setCancelable(false)
                .setPositiveButton("Agree and close", (dialog, which) -> closeNotice(true))
                .setNegativeButton("Disagree and close", (dialog, which) -> closeNotice(false))
                .show();
        for (EventListener listener : listeners()) {
            listener.showNotice(new ShowNoticeEvent());
        }
    }

    private void closeNotice(boolean agreed) {
        choose(agreed);
        for (EventListener listener : listeners()) {
            listener.hideNotice(new HideNoticeEvent());
        }
    }

    private void choose(boolean agreed) {
        prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
        for (EventListener listener : listeners()) {
            listener.consentChanged(new ConsentChangedEvent());
        }
    }

    private synchronized List<EventListener> listeners() {
        return new ArrayList<>(eventListeners);
    }

    private static boolean gdpr() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
    }

    private void run(DidomiCallable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            Log.e(TAG, "callable failed", e);
        }
    }
}
