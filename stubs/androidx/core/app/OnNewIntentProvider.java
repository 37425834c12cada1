// Stand-in for androidx.core's OnNewIntentProvider (androidx.core 1.8+, whose resources don't link
// with Debian's aapt; the build keeps androidx.core 1.6.0): the members DeepLinkHandler calls.
package androidx.core.app;

import android.content.Intent;

import androidx.core.util.Consumer;

public interface OnNewIntentProvider {

    void addOnNewIntentListener(Consumer<Intent> listener);

    void removeOnNewIntentListener(Consumer<Intent> listener);
}
