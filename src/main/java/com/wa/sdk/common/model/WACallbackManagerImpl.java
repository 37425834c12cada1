package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The WACallbackManager: callbacks stay registered, keyed by request code, and each SDK screen
 * takes its request code from RequestCodeOffset.
 */
public final class WACallbackManagerImpl implements WACallbackManager {

    private static final WACallbackManagerImpl INSTANCE = new WACallbackManagerImpl();

    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    private WACallbackManagerImpl() {
    }

    static WACallbackManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerCallbackImpl(int requestCode, Callback callback) {
        synchronized (mCallbacks) {
            mCallbacks.put(requestCode, callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (mCallbacks) {
            callback = mCallbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /**
     * Handles the result of the screen started with the registered request code.
     */
    public interface Callback {

        /** @return true when the result was handled */
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Request codes of the SDK's screens: a fixed base plus each screen's own offset, within the
     * 16 bits that FragmentActivity allows.
     */
    public enum RequestCodeOffset {
        AccountManager(0),
        CNUILogin(1),
        CNRealName(2),
        CNAgreement(3),
        AccountDeletion(4),
        GameReview(5),
        SystemShare(6),
        SystemShareReceiver(7),
        FacebookShare(8),
        ApplicationSettings(9),
        FacebookGameRequest(10);

        private static final int REQUEST_CODE_BASE = 0xA000;

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return REQUEST_CODE_BASE + offset;
        }
    }
}
