// Stand-in for the Didomi SDK's Didomi (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The consent platform. It fetches no notice configuration and has no location service, so once
 * initialised it is ready (on the main looper) with no regulation applying to the user: no
 * notice is shown, no user status needs collecting, and the user status lists no vendors.
 */
public final class Didomi {

    private static final String TAG = "Didomi";
    private static final Didomi INSTANCE = new Didomi();

    private final List<DidomiCallable> readyCallables = new ArrayList<>();
    private final List<DidomiCallable> errorCallables = new ArrayList<>();
    private final List<EventListener> eventListeners = new ArrayList<>();
    private boolean initializing;
    private boolean ready;
    private int logLevel = Log.WARN;

    private Didomi() {
    }

    public static Didomi getInstance() {
        return INSTANCE;
    }

    /**
     * The activity that would host the notice; no notice is ever due here.
     */
    public void setupUI(FragmentActivity activity) {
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
        });
    }

    public synchronized Regulation getApplicableRegulation() throws DidomiNotReadyException {
        checkReady();
        return Regulation.NONE;
    }

    public synchronized boolean shouldUserStatusBeCollected() throws DidomiNotReadyException {
        checkReady();
        return false;
    }

    public synchronized CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        checkReady();
        return new CurrentUserStatus(Collections.emptyMap(), "");
    }

    /**
     * Shows the preferences screen: with no purposes or vendors configured there is nothing to
     * choose, so it only says so and closes; no consent changes.
     */
    public void showPreferences(FragmentActivity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setMessage("No purposes or vendors to choose from.")
                .setPositiveButton("Close", null)
                .show());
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
