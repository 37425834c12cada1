/*
 * Adapts the wa.sdk proxies for core, user, pay, tracking, customer service, social and ads to the
 * UW plugin contract inherited from UWAbsSdkPlugin. Each UW call becomes a proxy call, and each
 * proxy callback becomes the matching UW callback or base-class notify method. initChannelSdk must
 * run first because it stores the Activity used as the last fallback when a caller passes no
 * activity and the base class has no current one. Login and logout share state: logout sets
 * mIsLogout, and a later login through the channel recorded by the previous successful login is
 * deferred and guarded by isLogining. Entering a server also starts listening for coin balance
 * changes, which go to the listener held by the base class.
 */
package com.calnefen.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.bean.UWLoginResult;
import com.calnefen.bean.UWPassPlatformInfo;
import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWAccountCallback;
import com.calnefen.callback.UWAccountCallbackV2;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.common.bean.UWRoleInfo;
import com.wa.sdk.admob.WAAdMobPublicProxy;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WACustomEvent;
import com.wa.sdk.track.model.WAInitiatedPurchaseEvent;
import com.wa.sdk.track.model.WALevelAchievedEvent;
import com.wa.sdk.track.model.WAStageEvent;
import com.wa.sdk.track.model.WATutorialCompletedEvent;
import com.wa.sdk.track.model.WAUserCreateEvent;
import com.wa.sdk.track.model.WAUserImportEventV2;
import com.wa.sdk.track.model.WAUserInfoUpdateEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallbackV2;
import com.wa.sdk.user.model.WABindResultV2;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WACoinsInfo;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResultV2;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.user.model.WAPlatformAccountInfo;

public class GoogleSdkPlugin extends UWAbsSdkPlugin {
    private static final String TAG = "USDK";
    /**
     * Set only in initChannelSdk, by casting its context. It is the final fallback when both the
     * argument and getCurrentActivity() are null, so it is null until initialization has run.
     */
    private Activity mActivity;
    /**
     * Platform reported by the last successful login. It stays null until then, so the delayed
     * login path cannot be taken before a first login succeeds.
     */
    private String mChannel;

    /**
     * Compared with mChannel in login. The next login is delayed only when the last login used
     * this platform and a logout has happened since.
     */
    private static final String LOGIN_CHANNEL = "FACEBOOK";
    /**
     * Fixed platform value written into every UWLoginResult and into the account bundles,
     * whichever platform the login actually used.
     */
    private static final String LOGIN_PLATFORM = "WL";
    /**
     * True only while a delayed login is scheduled. Any login call in that window returns without
     * doing anything.
     */
    private boolean isLogining;
    /**
     * Set by logout and cleared only by initChannelSdk. A successful login does not reset it, so
     * every later login with the matching channel takes the delayed path again.
     */
    private boolean mIsLogout;

    /**
     * 登录的用户id
     */
    private String mUserId;
    /**
     * 登录的token
     */
    private String mToken;

    /**
     * Set to true only inside the delayed account-switch task, and only when the callback is a
     * UWAccountCallbackV2.
     */
    private boolean mIsSwitchAccount;

    public GoogleSdkPlugin(Context context) {
         super(context);
    }

    /**
     * The proxy reports the initialization result to callback asynchronously. A null context
     * reports error code 0 directly and calls callback without a null check, so callback must be
     * non-null in that case. The success and error paths check it.
     */
    @Override
    public void initChannelSdk(Context context, final UWCallback<Void> callback) {
        if (context == null) {
            callback.onError(0, "Context is null", null, null);
            return;
        }

        // The cast throws ClassCastException for a context that is not an Activity, such as an
        // application context, and nothing here catches it.
        mActivity = (Activity) context;

        // Clearing the flag means a fresh initialization starts on the immediate login path.
        mIsLogout = false;

        WACoreProxy.initialize(mActivity, new WACallback<Void>() {
            @Override
            public void onSuccess(int i, String s, Void aVoid) {
                Log.i(TAG, "WingSDK initialize success.");
                if (null != callback) {
                    // AbstractMethodError is raised when the callback's class provides no
                    // onSuccess body. It is logged instead of propagating, and only the success
                    // path has this guard.
                    try {
                        callback.onSuccess(i, s, null);
                    } catch (AbstractMethodError e) {
                        Log.e(TAG, "Callback implementation missing", e);
                    }
                }


            }

            @Override
            public void onError(int i, String s, Void aVoid, Throwable throwable) {
                Log.e(TAG, "WingSDK initialize error. code:" + i + ", msg:" + s + ", result:" + aVoid);
                if (null != callback) {
                    callback.onError(i, s, null, throwable);
                }
            }

            // A cancelled initialization is ignored, so callback then receives neither success nor
            // error.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Resolves the activity, then either logs in at once or schedules one delayed attempt.
     * Example: the last login platform equals LOGIN_CHANNEL, logout was called, and then login is
     * called twice quickly. The first call sets isLogining and schedules loginChannelSdk 1000 ms
     * later, and the second call returns immediately.
     */
    @Override
    public void login(Activity activity) {
        if (activity == null) {
            // The fallback order is the argument, then the base class's current activity, then
            // mActivity. Every method here that takes an Activity uses this chain, except
            // showPassUI and showCoinsGuide, which pass the argument through unchanged.
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        // 退出登录后再次登录时延迟1s
        if (LOGIN_CHANNEL.equals(mChannel) && mIsLogout) {
            if (isLogining) {
                return;
            }
            isLogining = true;
            // The lambda needs an effectively final copy because activity may have been reassigned
            // above.
            Activity finalActivity = activity;
            runOnUiThreadDelayed(() -> {
                loginChannelSdk(finalActivity);
                // The flag is cleared as soon as loginChannelSdk has requested the login UI, not
                // when the login callback fires.
                isLogining = false;
            }, 1000);
        } else {
            loginChannelSdk(activity);
        }
    }

    /**
     * Opens the proxy's login UI and turns its outcome into a base-class notification. Success
     * stores a UWLoginResult as the current user and then notifies. Error and cancel both go
     * through notifyLoginFailed and differ only in the message text.
     */
    private void loginChannelSdk(Activity activity) {
        WAUserProxy.loginUIV2(activity, true, new WACallback<WALoginResultV2>() {
            @Override
            public void onSuccess(int i, String s, WALoginResultV2 waLoginResultV2) {
                Log.i(TAG, "WingSDK login success. " + waLoginResultV2);
                // Recorded so that the next login after a logout can decide whether to delay.
                mChannel = waLoginResultV2.getPlatform();
                // 登录成功处理。
                UWLoginResult loginResult = new UWLoginResult();
                loginResult.setPlatform(LOGIN_PLATFORM);
                loginResult.setUserId(waLoginResultV2.getUserId());
                loginResult.setToken(waLoginResultV2.getToken());
                setCurrentUser(loginResult);
                notifyLoginSuccess(loginResult);
            }

            @Override
            public void onError(int i, String s, WALoginResultV2 waLoginResultV2, Throwable throwable) {
                // 登录失败处理。
                notifyLoginFailed("Login failed. code:" + i + ", msg:" + s);
            }

            @Override
            public void onCancel() {
                // 登录Cancel回调。
                notifyLoginFailed("Login Cancel");
            }
        });
    }

    /**
     * Marks the logout and calls the proxy. It does not clear mChannel or the current user, so the
     * channel check in login still sees the earlier platform.
     */
    @Override
    public void logout(Activity activity) {
        mIsLogout = true;
        WAUserProxy.logout();
    }

    /**
     * Opens the purchase UI and copies the purchase fields into a UWPayResult. On error,
     * notifyPayFailed receives the proxy's code and message with an empty UWPayResult, and any
     * purchase object given is dropped. Cancel carries no data.
     */
    @Override
    public void pay(Activity activity, String productId, String extraInfo, final UWCallback<UWPayResult> callback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        WAPayProxy.payUI(activity, productId, extraInfo, new WACallback<WAPurchaseResult>() {
            @Override
            public void onSuccess(int i, String s, WAPurchaseResult purchaseResult) {
                // 支付成功处理。
                UWPayResult payResult = new UWPayResult();
                // Every successful payment result carries this fixed platform tag.
                payResult.setPlatform("WPAY");
                payResult.setSdkProductId(purchaseResult.getWAProductId());
                payResult.setExtInfo(purchaseResult.getExtInfo());
                payResult.setOrderId(purchaseResult.getOrderId());
                payResult.setCurrency(purchaseResult.getPriceCurrencyCode());
                // The amount is passed on exactly as getPriceAmountMicros returns it, with no
                // conversion.
                payResult.setPrice(purchaseResult.getPriceAmountMicros());
                notifyPaySuccess(payResult);
            }

            @Override
            public void onError(int i, String s, WAPurchaseResult purchaseResult, Throwable throwable) {
                // 支付失败处理。
                notifyPayFailed(i, s, new UWPayResult());
            }

            @Override
            public void onCancel() {
                // 支付Cancel回调。
                notifyPayCancel();
            }
        });
    }

    @Override
    public boolean isOpenAiHelp() {
        return WACscProxy.isOpenAiHelp();
    }

    @Override
    public void openAiHelp() {
        WACscProxy.openAiHelpV2();
    }

    @Override
    public boolean isOpenGameReview() {
        return WAUserProxy.isOpenGameReview();
    }

    /**
     * Each tracking method builds one event object and sends it with getCurrentActivity()
     * directly. These methods do not fall back to mActivity.
     */
    @Override
    public void clearStage(String stageId) {
        WAStageEvent waStageEvent = new WAStageEvent(stageId);
        WATrackProxy.trackEvent(getCurrentActivity(), waStageEvent);
    }

    @Override
    public void clickToPay() {
        WAInitiatedPurchaseEvent waInitiatedPurchaseEvent = new WAInitiatedPurchaseEvent();
        WATrackProxy.trackEvent(getCurrentActivity(), waInitiatedPurchaseEvent);
    }

    @Override
    public void trackCustomEvent(String eventText) {
        WACustomEvent waCustomEvent = new WACustomEvent(eventText);
        WATrackProxy.trackEvent(getCurrentActivity(), waCustomEvent);
    }

    /**
     * Forwards each outcome unchanged. uwCallback must be non-null because it is invoked without a
     * check.
     */
    @Override
    public void getUnreadMessageCount(final UWCallback<Integer> uwCallback) {
        WACscProxy.getUnreadMessageCount(new WACallback<Integer>() {
            @Override
            public void onSuccess(int i, String s, Integer integer) {
                uwCallback.onSuccess(i, s, integer);
            }

            @Override
            public void onCancel() {
                uwCallback.onCancel();
            }

            @Override
            public void onError(int i, String s, Integer integer, Throwable throwable) {
                uwCallback.onError(i, s, integer, throwable);
            }
        });
    }

    /**
     * Sends the role's server, id, name and level as an import event, then registers the coin
     * change listener. Each server entry calls listenCoinsChange again.
     */
    @Override
    public void enterGameServer(UWRoleInfo info) {
        //  当玩家选择服务器进入游戏时调用
        String serverId = info.getServerId();
        String roleId = info.getGameUserId();
        String roleName = info.getNickName();
        int roleLevel = info.getLevel();
        WAUserImportEventV2 waUserImportEventV2 = new WAUserImportEventV2(serverId, roleId, roleName, roleLevel);
        WATrackProxy.trackEvent(getCurrentActivity(), waUserImportEventV2);
        listenCoinsChange();
    }

    @Override
    public void createRole(UWRoleInfo info) {
        //  当玩家创建角色时调用
        String serverId = info.getServerId();
        String roleId = info.getGameUserId();
        String roleName = info.getNickName();
        // The creation time is taken locally, in milliseconds since the epoch, at the moment of
        // this call.
        long timeMillis = System.currentTimeMillis();

        WAUserCreateEvent waUserCreateEvent = new WAUserCreateEvent(serverId, roleId, roleName, timeMillis);
        WATrackProxy.trackEvent(getCurrentActivity(), waUserCreateEvent);
    }

    @Override
    public void updateNickname(UWRoleInfo info) {
        //  当玩家基本信息⾸次设置或更新时调用
        String roleName = info.getNickName();

        // Only the nickname goes into this event. Server and role id are not sent.
        WAUserInfoUpdateEvent waUserInfoUpdateEvent = new WAUserInfoUpdateEvent(roleName);
        WATrackProxy.trackEvent(getCurrentActivity(), waUserInfoUpdateEvent);
    }

    @Override
    public void levelUp(UWRoleInfo info) {
        //  玩家达成某个等级时调用
        int roleLevel = info.getLevel();

        WALevelAchievedEvent waLevelAchievedEvent = new WALevelAchievedEvent(roleLevel);
        WATrackProxy.trackEvent(getCurrentActivity(), waLevelAchievedEvent);
    }

    @Override
    public void tutorialCompleted() {
        //  当玩家完成新手引导时调用
        WATutorialCompletedEvent waTutorialCompletedEvent = new WATutorialCompletedEvent();
        WATrackProxy.trackEvent(getCurrentActivity(), waTutorialCompletedEvent);
    }

    /**
     * Folds three review outcomes into one onSuccess code: 1 means review completed, 2 means the
     * help view was opened and 3 means rejected. Errors pass through with the proxy's code, and
     * uwCallback must be non-null.
     */
    @Override
    public void openGameReview(Activity activity, final UWGameReviewCallback uwCallback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        WAUserProxy.openGameReview(activity, new WAGameReviewCallback() {
            @Override
            public void onError(int i, String s) {
                uwCallback.onError(i, s);
            }

            @Override
            public void onReject() {
                uwCallback.onSuccess(3);
            }

            @Override
            public void onOpenAiHelp() {
                uwCallback.onSuccess(2);
            }

            @Override
            public void onReviewComplete() {
                uwCallback.onSuccess(1);
            }
        });
    }

    @Override
    public void getCid(final UWCallback<String> uwCallback) {
        // Pure pass-through: code, message and value reach uwCallback unchanged.
        WAUserProxy.getCid(new WACallback<String>() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                uwCallback.onSuccess(i, s, s1);
            }

            @Override
            public void onError(int i, String s, String s1, Throwable throwable) {
                uwCallback.onError(i, s, s1, throwable);
            }

            @Override
            public void onCancel() {
                uwCallback.onCancel();
            }
        });
    }

    /**
     * Opens the account center with two proxy callbacks: the first reports account switches and
     * bindings, the second reports deletion. Switch and deletion are reported to accountCallback
     * 500 ms later on the UI thread. A UWAccountCallbackV2 gets onBackToGameLoginPage for both,
     * while any other UWAccountCallback gets onSwitchAccount or onDeleteAccount.
     */
    @Override
    public void showCustomerCenter(Activity activity, final UWAccountCallback accountCallback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        WAUserProxy.showCustomerCenter(activity, new WAAccountCallbackV2() {
            @Override
            public void onLoginAccountChanged(WALoginResultV2 loginResult) {
                //切换账号，返回用户id,token
                Bundle bundle = new Bundle();
                // The bundle carries only the fixed platform value, not the platform of the new
                // login.
                bundle.putString("platform", LOGIN_PLATFORM);
                Log.i(TAG, "accountCallback = " + accountCallback);
                // The id and token are kept in fields, and the delayed task reports the copies
                // taken for this switch.
                mUserId = loginResult.getUserId();
                mToken = loginResult.getToken();
                final String userId = mUserId;
                final String token = mToken;
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A V2 callback gets neither the id nor the token, and only this branch
                        // sets mIsSwitchAccount.
                        if (accountCallback instanceof UWAccountCallbackV2) {
                            mIsSwitchAccount = true;
                            ((UWAccountCallbackV2) accountCallback).onBackToGameLoginPage();
                        } else {
                            accountCallback.onSwitchAccount(userId, token, bundle);
                        }
                    }
                },500);
            }

            @Override
            public void onBoundAccountChanged(boolean b, WABindResultV2 waBindResultV2) {
                //绑定账号回调，返回绑定的平台、手机号和邮箱
                Bundle bundle = new Bundle();
                // Platform becomes the empty string when the bind result has no platform and
                // LOGIN_PLATFORM otherwise. The same value is the second argument of
                // onBindAccount. Mobile and email also fall back to the empty string, and this
                // report is delivered at once, without the delay.
                bundle.putString("platform", waBindResultV2.getPlatform() == null ? "" : LOGIN_PLATFORM);
                bundle.putString("mobile", waBindResultV2.getMobile() == null ? "" : waBindResultV2.getMobile());
                bundle.putString("email", waBindResultV2.getEmail() == null ? "" : waBindResultV2.getEmail());
                accountCallback.onBindAccount(b, waBindResultV2.getPlatform() == null ? "" : LOGIN_PLATFORM, bundle);
            }

            // Real-name authentication changes are not forwarded to accountCallback.
            @Override
            public void onRealNameAuthChanged(WAResult<WACertificationInfo> waResult) {

            }

        },new WACallback<WAResult>() {
            @Override
            public void onSuccess(int i, String s, WAResult waResult) {
                //删除账号的回调
                Log.i(TAG, "accountDeleteCallback = "+s);
                // Deletion uses the same 500 ms UI-thread delay and the same V2 split as an
                // account switch.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (accountCallback instanceof UWAccountCallbackV2) {
                            ((UWAccountCallbackV2) accountCallback).onBackToGameLoginPage();
                        } else {
                            accountCallback.onDeleteAccount();
                        }
                    }
                },500);
            }

            // Deletion errors are only logged and cancellation is ignored, so accountCallback
            // hears nothing in either case.
            @Override
            public void onError(int i, String s, WAResult waResult, Throwable throwable) {
                Log.i(TAG, "onError = "+s);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public Bundle getPlatformAccountInfo() {
        // The bundle is returned empty when the proxy has no account info. Callers must check for
        // the picture, nickname and platform keys instead of assuming them.
        Bundle bundle = new Bundle();
        WAPlatformAccountInfo accountInfo = WAUserProxy.getPlatformAccountInfo();
        if (accountInfo != null) {
            bundle.putString("picture", accountInfo.getPicture());
            bundle.putString("nickname", accountInfo.getNickname());
            bundle.putString("platform", LOGIN_PLATFORM);
        }
        return bundle;
    }

    @Override
    public void getInvitedFriendsCount(final UWCallback<Integer> callback) {
        // Forwards the proxy's shared-friends count and every outcome unchanged. callback must be
        // non-null.
        WASocialProxy.getShareFriendsCount(new WACallback<Integer>() {
            @Override
            public void onSuccess(int i, String s, Integer count) {
                callback.onSuccess(i, s, count);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int i, String s, Integer count, Throwable throwable) {
                callback.onError(i, s, count, throwable);
            }
        });
    }

    @Override
    public void shareInviteLink(Activity activity, int cid, final UWCallback<Void> callback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        // The int cid is handed to the proxy as given, and all three outcomes reach callback
        // unchanged.
        WASocialProxy.shareInviteLink(activity, cid, new WACallback<Void>() {
            @Override
            public void onSuccess(int i, String s, Void result) {
                callback.onSuccess(i, s, result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int i, String s, Void result, Throwable throwable) {
                callback.onError(i, s, result, throwable);
            }
        });
    }

    @Override
    public boolean isEnableAdMobRewardedAd(String adName) {
        // Availability is checked per ad name, so each placement name can answer differently.
        return WAAdMobPublicProxy.isOpenRewardedWithAdName(adName);
    }

    @Override
    public void showAdMobRewardedAd(Activity activity, String rewardId, String adName, final UWAdMobAdsCallback callback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        // Show, failure and dismissal are relayed one to one, with the proxy's failure text going
        // to onAdFailed. callback must be non-null.
        WAAdMobPublicProxy.showRewardedAd(activity, rewardId, adName, new WAAdMobAdsCallback() {
            @Override
            public void onAdShowed() {
                callback.onAdShowed();
            }

            @Override
            public void onAdFailedToShow(String error) {
                callback.onAdFailed(error);
            }

            @Override
            public void onAdDismissed() {
                callback.onAdDismissed();
            }
        });
    }

    @Override
    public void getPassInfo(final UWCallback<UWPassPlatformInfo> callback) {
        WAUserProxy.getPassInfo(new WACallback<WAPassPlatformInfo>() {
            @Override
            public void onSuccess(int i, String s, WAPassPlatformInfo waPassPlatformInfo) {
                // On success and on error the callback receives a non-null UWPassPlatformInfo. If
                // the proxy supplies null, the object keeps its constructed defaults.
                UWPassPlatformInfo passPlatformInfo = new UWPassPlatformInfo();
                if (waPassPlatformInfo != null) {
                    passPlatformInfo.setPassStatus(waPassPlatformInfo.getPassStatus());
                    passPlatformInfo.setSubscribeStatus(waPassPlatformInfo.getSubscribeStatus());
                    passPlatformInfo.setPassExpireTimestamp(waPassPlatformInfo.getPassExpireTimestamp());
                    passPlatformInfo.setPassExpireDays(waPassPlatformInfo.getPassExpireDays());
                }
                callback.onSuccess(i, s, passPlatformInfo);
            }

            @Override
            public void onError(int i, String s, WAPassPlatformInfo waPassPlatformInfo, Throwable throwable) {
                UWPassPlatformInfo passPlatformInfo = new UWPassPlatformInfo();
                if (waPassPlatformInfo != null) {
                    passPlatformInfo.setPassStatus(waPassPlatformInfo.getPassStatus());
                    passPlatformInfo.setSubscribeStatus(waPassPlatformInfo.getSubscribeStatus());
                    passPlatformInfo.setPassExpireTimestamp(waPassPlatformInfo.getPassExpireTimestamp());
                    passPlatformInfo.setPassExpireDays(waPassPlatformInfo.getPassExpireDays());
                }
                callback.onError(i, s, passPlatformInfo, throwable);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void showPassUserGuide(Activity activity, UWCallback<Void> callback) {
        if (activity == null) {
            activity = getCurrentActivity() == null ? mActivity : getCurrentActivity();
        }
        // callback may be null here. Success and error are skipped for a null callback, and cancel
        // is never forwarded.
        WAUserProxy.showPassUserGuide(activity, new WACallback<Void>() {
            @Override
            public void onSuccess(int i, String s, Void unused) {
                if (callback != null) {
                    callback.onSuccess(i, s, unused);
                }
            }

            @Override
            public void onError(int i, String s, Void unused, Throwable throwable) {
                if (callback != null) {
                    callback.onError(i, s, unused, throwable);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void showPassUI(Activity activity, UWCallback<Void> uwCallback) {
        // The activity is passed through without the fallback chain. Each outcome is forwarded
        // only when uwCallback is non-null.
        WAUserProxy.showPassUI(activity, new WACallback<Void>() {
            @Override
            public void onSuccess(int i, String s, Void aVoid) {
                if (uwCallback != null) {
                    uwCallback.onSuccess(i, s, aVoid);
                }
            }

            @Override
            public void onCancel() {
                if (uwCallback != null) {
                    uwCallback.onCancel();
                }
            }

            @Override
            public void onError(int i, String s, Void aVoid, Throwable throwable) {
                if (uwCallback != null) {
                    uwCallback.onError(i, s, aVoid, throwable);
                }
            }
        });
    }

    @Override
    public boolean isOpenPassUI() {
        return WAUserProxy.isOpenPassUI();
    }

    @Override
    public boolean isOpenPass() {
        return WAUserProxy.isOpenPass();
    }

    @Override
    public void showCoinsGuide(Activity activity, UWCallback<Void> uwCallback) {
        // Like showPassUI, this skips the activity fallback, and uwCallback is optional for all
        // three outcomes.
        WAUserProxy.showCoinsGuide(activity, new WACallback<Void>() {
            @Override
            public void onSuccess(int i, String s, Void unused) {
                if (uwCallback != null) {
                    uwCallback.onSuccess(i, s, unused);
                }
            }

            @Override
            public void onError(int i, String s, Void unused, Throwable throwable) {
                if (uwCallback != null) {
                    uwCallback.onError(i, s, unused, throwable);
                }
            }

            @Override
            public void onCancel() {
                if (uwCallback != null) {
                    uwCallback.onCancel();
                }
            }
        });
    }

    @Override
    public void getCoinsInfo(final UWCallback<UWCoinsPlatformInfo> uwCallback) {
        // This callback type has only success and error handlers, so no cancel outcome reaches
        // uwCallback. The error handler substitutes an empty UWCoinsPlatformInfo when the proxy's
        // info is null.
        WAUserProxy.getCoinsInfo(new WACommCallback<WACoinsInfo>() {
            @Override
            public void onSuccess(int i, String s, WACoinsInfo waCoinsInfo) {
                UWCoinsPlatformInfo coinsPlatformInfo = new UWCoinsPlatformInfo();
                coinsPlatformInfo.setCoinsAmount(waCoinsInfo.getCoinsAmount());
                coinsPlatformInfo.setEnableCoins(waCoinsInfo.isEnableCoins());
                uwCallback.onSuccess(i, s, coinsPlatformInfo);
            }

            @Override
            public void onError(int i, String s, WACoinsInfo waCoinsInfo, Throwable throwable) {
                UWCoinsPlatformInfo coinsPlatformInfo = new UWCoinsPlatformInfo();
                if (waCoinsInfo != null) {
                    coinsPlatformInfo.setCoinsAmount(waCoinsInfo.getCoinsAmount());
                    coinsPlatformInfo.setEnableCoins(waCoinsInfo.isEnableCoins());
                }
                uwCallback.onError(i, s, coinsPlatformInfo, throwable);
            }
        });
    }

    /**
     * Registers a proxy listener and reads the base-class coin change listener afresh on each
     * event. A listener set after registration therefore still receives later changes, and when
     * none is set a short toast is shown instead.
     */
    private void listenCoinsChange() {
        WAUserProxy.listenCoinsChange(new WACallback<WACoinsInfo>() {
            @Override
            public void onSuccess(int i, String s, WACoinsInfo waCoinsInfo) {
                if (getCoinsChangeListener() != null) {
                    UWCoinsPlatformInfo coinsPlatformInfo = new UWCoinsPlatformInfo();
                    coinsPlatformInfo.setCoinsAmount(waCoinsInfo.getCoinsAmount());
                    coinsPlatformInfo.setEnableCoins(waCoinsInfo.isEnableCoins());
                    getCoinsChangeListener().onSuccess(i, s, coinsPlatformInfo);
                } else {
                    Toast.makeText(getContext(), "未设置代金券信息变化监听", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int i, String s, WACoinsInfo waCoinsInfo, Throwable throwable) {
                if (getCoinsChangeListener() != null) {
                    UWCoinsPlatformInfo coinsPlatformInfo = new UWCoinsPlatformInfo();
                    if (waCoinsInfo != null) {
                        coinsPlatformInfo.setCoinsAmount(waCoinsInfo.getCoinsAmount());
                        coinsPlatformInfo.setEnableCoins(waCoinsInfo.isEnableCoins());
                    }
                    getCoinsChangeListener().onError(i, s, coinsPlatformInfo, throwable);
                } else {
                    Toast.makeText(getContext(), "未设置代金券信息变化监听", Toast.LENGTH_SHORT).show();
                }
            }

            // A cancelled coin listener is not reported to the base-class listener.
            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void showExitDialog(Activity activity, UWCallback<Void> callback) {
        // When the activity is null or already destroyed, the dialog is skipped and callback is
        // never invoked.
        if (activity != null && !activity.isDestroyed()) {
            super.showExitDialog(activity, callback);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + activity);
        // WACommonProxy gets the result first. When it reports the result as handled, the base
        // class never sees it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(activity, requestCode, resultCode, data);
    }
}
