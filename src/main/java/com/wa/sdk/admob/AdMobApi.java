/*
 * Singleton facade that shows app open, banner, interstitial and rewarded ads. initialize starts
 * the Mobile Ads SDK on the executor, then fetches the ad unit config over HTTP; ConfigCallback
 * fills the unit id fields and, on success, initAds builds one manager per ad type, starts
 * preloading, sets configReady and drains banner requests queued before that point. Show and
 * readiness calls check configReady first and report a 400 AdError to the caller's callback while
 * it is false. reset returns the object to its pre-initialize state so initialize can run again.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobApi {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile AdMobApi instance = null;

    /**
     * Set before any asynchronous work starts, so a second initialize call made while the config
     * is still being fetched also returns early.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Becomes true only at the end of initAds, after every manager exists, so the show and ready
     * methods never reach a null manager once this passes.
     */
    private boolean configReady = false;

    /**
     * Maps each rewarded placement name to its unit id, in the order the config listed them;
     * ConfigCallback clears and refills it on every successful reply.
     */
    final LinkedHashMap rewardedUnitIds = new LinkedHashMap();
    /**
     * An empty id means the type is not configured: the managers treat it as disabled and
     * hasAdUnit reports false.
     */
    String bannerUnitId = "";
    String interstitialUnitId = "";
    String appOpenUnitId = "";

    private BannerAdManager bannerAd;
    private InterstitialAdManager interstitialAd;
    private AppOpenAdManager appOpenAd;
    private RewardedAdManager rewardedAd;

    /**
     * Delay in ms before the next config retry; ConfigCallback doubles it after each scheduled
     * retry, capped at 30000, so waits go 1 s, 2 s, 4 s, 8 s, 16 s, 30 s, 30 s.
     */
    long retryDelayMs = 1000L;
    /**
     * Created lazily by ConfigCallback on the main looper; message 100 on it triggers a refetch.
     */
    Handler retryHandler;
    /**
     * When true, ConfigCallback replaces each configured unit id with the fixed test id for that
     * ad type.
     */
    boolean testMode;

    /**
     * Banner requests made before the config was ready; each runs once and is removed at the end
     * of initAds.
     */
    private final ArrayList pendingTasks = new ArrayList();
    /**
     * Removing message 100 stops a pending retry from refetching after the reset, and restoring
     * retryDelayMs restarts the backoff at one second. The managers are dropped, so the next
     * initAds builds new ones.
     */
    public void reset() {
        initialized.set(false);
        configReady = false;
        bannerUnitId = "";
        appOpenUnitId = "";
        interstitialUnitId = "";
        rewardedUnitIds.clear();
        pendingTasks.clear();
        bannerAd = null;
        interstitialAd = null;
        appOpenAd = null;
        rewardedAd = null;

        retryDelayMs = 1000L;
        if (retryHandler != null) {
            retryHandler.removeMessages(100);
            retryHandler = null;
        }
        LogUtil.d(AdConstants.TAG, "WAAdMobApi", ".RESET.");
    }

    public static AdMobApi getInstance() {
        if (AdMobApi.instance == null) {
            synchronized (AdMobApi.class) {
                if (AdMobApi.instance == null) {
                    AdMobApi.instance = new AdMobApi();
                }
            }
        }
        return AdMobApi.instance;
    }

    private AdMobApi() {
    }

    /**
     * False before the config is ready. Otherwise isReady also starts a load when no fresh ad is
     * cached, so a false answer can turn true on a later call.
     */
    public boolean isInterstitialReady() {
        return ensureInitialized() && this.interstitialAd.isReady();
    }

    /**
     * The show event is tracked before the readiness check, so it is recorded even when the show
     * then fails.
     */
    public void showInterstitialAd(Activity activity, FullScreenContentCallback callback) {
        AdEventTracker.trackAdShow(3, "");
        if (ensureInitialized()) {
            this.interstitialAd.showAd(activity, callback);
        } else if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(400, "AdMob not initialize.", ""));
        }
    }

    /**
     * The application context is taken so the managers do not keep the activity. Work is chained:
     * executor task, MobileAds.initialize completion, config fetch, then initAds; if the fetch
     * fails, ConfigCallback retries and initAds waits until a reply parses.
     */
    public void initialize(Activity activity) {
        final Context appContext = activity.getApplicationContext();
        if (initialized.getAndSet(true)) {
            LogUtil.d(AdConstants.TAG, "WAAdMobApi", "already initialized.");
            return;
        }
        WAExecutor.getInstance().addExecTask(() -> {
            MobileAds.initialize(activity, status -> {
                LogUtil.d(AdConstants.TAG, "WAAdMobApi", "MobileAds initialize background success.");
                fetchAdConfig(() -> {
                    initAds(appContext);
                });
            });
        });
    }

    private boolean ensureInitialized() {
        if (!configReady) {
            LogUtil.w(AdConstants.TAG, "WAAdMobApi", "AdMob not initialize.");
        }
        return configReady;
    }

    /**
     * Creates each manager on first use and otherwise only updates its context and unit id. The
     * isReady calls are made for their side effect: with nothing cached they start the first load.
     */
    private void initAds(final Context appContext) {
        if (bannerAd == null) {
            bannerAd = new BannerAdManager();
        }
        bannerAd.setAdUnitId(bannerUnitId);

        if (interstitialAd == null) {
            interstitialAd = new InterstitialAdManager();
        }
        interstitialAd.setContext(appContext);
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.isReady();

        if (appOpenAd == null) {
            appOpenAd = new AppOpenAdManager();
        }
        appOpenAd.setContext(appContext);
        appOpenAd.setAdUnitId(appOpenUnitId);
        appOpenAd.isReady();

        if (rewardedAd == null) {
            rewardedAd = new RewardedAdManager();
        }
        rewardedAd.loadAds(appContext, rewardedUnitIds);
        configReady = true;
        // Run the tasks that were queued while the config was not ready yet.
        ListIterator iterator = pendingTasks.listIterator();
        while (iterator.hasNext()) {
            PendingTask task = (PendingTask) iterator.next();
            task.run();
            iterator.remove();
        }
    }

    /**
     * A deferred action run once, after the config is ready.
     */
    private interface PendingTask {
        void run();
    }

    /**
     * Before the config is ready the request is queued instead of failing, and later runs with the
     * same activity and container.
     */
    public void showBannerAd(final Activity activity, final ViewGroup viewGroup) {
        AdEventTracker.trackAdShow(2, "");
        if (ensureInitialized()) {
            this.bannerAd.showBanner(activity, viewGroup);
            return;
        }
        LogUtil.d(AdConstants.TAG, "WAAdMobApi", "bindBannerAd start wait AdMob init...");
        pendingTasks.add((PendingTask) () -> {
            bannerAd.showBanner(activity, viewGroup);
        });
    }

    public boolean isAppOpenReady() {
        return ensureInitialized() && this.appOpenAd.isReady();
    }

    public void showAppOpenAd(Activity activity, FullScreenContentCallback callback) {
        AdEventTracker.trackAdShow(1, "");
        if (ensureInitialized()) {
            this.appOpenAd.showAd(activity, callback);
        } else if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(400, "AdMob not initialize.", ""));
        }
    }

    /**
     * When AdRewardLimit reports the limit reached, the callback gets a 400 error and no show
     * event is tracked. str is also recorded as the ad name in the show event.
     */
    public void showRewardedAd(final Activity activity, final String str, final String str2,
                               final FullScreenContentCallback fullScreenContentCallback,
                               final OnUserEarnedRewardListener onUserEarnedRewardListener) {
        if (AdRewardLimit.isLimitReached()) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(400, "AdMob reward ads times limit reached.", ""));
                return;
            }
            return;
        }
        AdEventTracker.trackAdShow(4, str);
        if (ensureInitialized()) {
            this.rewardedAd.showAd(activity, str, str2, fullScreenContentCallback, onUserEarnedRewardListener);
        } else if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(400, "AdMob not initialize.", ""));
        }
    }

    /**
     * ConfigCallback parses the reply into the unit id fields and calls listener, or schedules a
     * retry on error; ConfigRetryHandler later calls this method again with the same listener.
     */
    void fetchAdConfig(final ConfigLoadedListener listener) {
        HashMap<String, Object> params = HttpTask.getRequestParams(new LinkedHashMap<String, Object>(), 1);
        HttpTask httpTask = new HttpTask(
                "/v1/ad_mob/get_ad_mob_config.do",
                params,
                new ConfigCallback(this, listener));
        httpTask.execute(new String[0]);
    }

    /**
     * Called after a config reply has been parsed without a JSON error.
     */
    interface ConfigLoadedListener {
        void onConfigLoaded();
    }

    /**
     * Type codes are 1 app open, 2 banner, 3 interstitial and 4 rewarded, looked up by name; any
     * other code gives false. Example: hasAdUnit(4, "x") is false when no rewarded entry named x
     * exists, because get returns null and TextUtils.isEmpty(null) is true.
     */
    public boolean hasAdUnit(int type, String name) {
        boolean empty;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        return false;
                    }
                    empty = TextUtils.isEmpty((String) rewardedUnitIds.get(name));
                } else {
                    empty = TextUtils.isEmpty(interstitialUnitId);
                }
            } else {
                empty = TextUtils.isEmpty(bannerUnitId);
            }
        } else {
            empty = TextUtils.isEmpty(appOpenUnitId);
        }
        return !empty;
    }

    /**
     * Polls configReady once a second on the main looper. Starting from retryCount 0 it answers at
     * once if ready; otherwise scheduled calls with counts 1 to 9 follow, and the call with 9
     * answers regardless, about nine seconds in, with whatever hasAdUnit reports then. Exceptions,
     * including ones thrown by the callback, are logged and not passed on.
     */
    public void isOpenWithCallback(final int type, final String name, final WACallback callback, final int retryCount) {
        final int nextRetry = retryCount + 1;
        try {
            if (configReady) {
                if (callback != null) {
                    callback.onSuccess(200, "success", Boolean.valueOf(hasAdUnit(type, name)));
                }
                return;
            }
            if (nextRetry < 10) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    isOpenWithCallback(type, name, callback, nextRetry);
                }, 1000);
            } else if (callback != null) {
                callback.onSuccess(200, "success ..", Boolean.valueOf(hasAdUnit(type, name)));
            }
        } catch (Exception e) {
            LogUtil.e(AdConstants.TAG, "isOpenAdsWithCallback (type:" + type + " name: " + name + "), error: " + e);
        }
    }

    /**
     * Takes effect only if set before the config reply is parsed, because ConfigCallback reads
     * testMode only at that moment.
     */
    public void setTestMode(boolean test) {
        this.testMode = test;
        if (test) {
            LogUtil.e(AdConstants.TAG, "强制启用测试广告（上线要关闭）:" + test);
        } else {
            LogUtil.d(AdConstants.TAG, "强制启用测试广告（上线要关闭）:" + test);
        }
    }
}
