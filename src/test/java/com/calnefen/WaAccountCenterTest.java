package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The WA account center's jobs (WAUserProxy) with GoogleSdkPlugin, and the stand-in's account rules. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class WaAccountCenterTest extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        com.wa.sdk.wa.core.WASdkOnlineParameter.instance = null;
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    private String guest() {
        until(() -> results.contains("initialize:200:null"));
        results.clear();
        WAUserProxy.login(game, "GUEST", callback("login"), null);
        until(() -> !results.isEmpty());
        String userId = results.remove(0).replaceAll("(?s).*userId='(\\d+)'.*", "$1");
        assertTrue(userId, userId.matches("\\d+"));
        return userId;
    }

    private String next() {
        until(() -> !results.isEmpty());
        return results.isEmpty() ? "nothing" : results.remove(0);
    }

    @Test
    public void accountCenterSwitchesAndDeletionApplyAndCancel() {
        String userId = guest();
        assertTrue(WAUserProxy.canOpenAccountManager());
        assertTrue(WAUserProxy.canOpenAccountSwitch());
        assertTrue(WAUserProxy.isOpenDeleteAccount());
        WAUserProxy.openAccountCenter(game, null);
        assertTrue(shadowOf(game).getNextStartedActivity() != null);
        WAUserProxy.queryBoundAccount(callback("bound"));
        assertTrue(next().startsWith("bound:200:WAAccountResult{accounts=[]}"));

        WAUserProxy.requestDeleteAccount(callback("delete"));
        String applied = next();
        assertTrue(applied, applied.matches("delete:200:WADeleteResult\\{applyDate='\\d{4}-\\d\\d-\\d\\d', deleteDate='\\d{4}-\\d\\d-\\d\\d'.*"));
        WAUserProxy.cancelRequestDeleteAccount(userId, callback("cancel"));
        assertTrue(next().startsWith("cancel:200:"));
        WAUserProxy.cancelRequestDeleteAccount(userId, callback("cancel"));
        assertEquals("cancel:error:4085:no deletion applied for " + userId, next());

        WAUserProxy.requestDeleteAccountUI(game, callback("ui"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WAAccountDeletionActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void unbindingRefusesTheLastWayInAndGuest() {
        guest();
        WAUserProxy.unBindAccount("FACEBOOK", "1234", callback("unbind")); // the guest way is the only one
        assertEquals("unbind:error:-210:Account not allow to unbind", next());
        WAUserProxy.unBindAccount("GUEST", "", callback("unbind"));
        assertEquals("unbind:error:400:The account platform WINGA is not allowed", next());
    }

    private WACallback callback(String name) {
        return new WACallback() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                results.add(name + ":" + code + ":" + result);
            }

            @Override
            public void onError(int code, String message, Object result, Throwable e) {
                results.add(name + ":error:" + code + ":" + message);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }
}
