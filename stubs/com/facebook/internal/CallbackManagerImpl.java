// Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core): its request codes, the members this project calls only.
package com.facebook.internal;

/**
 * Request codes the Facebook screens are started with, so their results can be routed back
 * through a CallbackManager.
 */
public final class CallbackManagerImpl {

    private CallbackManagerImpl() {
    }

    /**
     * Each screen's offset from the SDK's request code base (0xface).
     */
    public enum RequestCodeOffset {
        Login(0);

        private static final int REQUEST_CODE_BASE = 0xface;

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return REQUEST_CODE_BASE + offset;
        }
    }
}
