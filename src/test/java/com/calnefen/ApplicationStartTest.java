/*
 * Checks that the application Robolectric creates from the test manifest has filled SdkGlobals
 * before any test code runs: the context is that same instance, app id and key match, the base URL
 * points to the local loopback backend, a plugin is loaded, and debug mode is on.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calnefen.core.UWingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationInitializesTheSdkFromItsManifestAndAssets() {
        UWingApplication app = (UWingApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SdkGlobals.getContext());
        assertEquals("calnefen-test-app", SdkGlobals.getAppId());
        assertEquals("calnefen-test-app-key", SdkGlobals.getAppKey());
        assertTrue(SdkGlobals.getBaseUrl().startsWith("http://127.0.0.1:"));
        assertNotNull(SdkGlobals.getSdkPlugin());
        // The channel id is the loaded plugin's SDK id.
        assertEquals(SdkGlobals.getSdkPlugin().getSdkId(), SdkGlobals.getChannelId());
        assertTrue(SdkGlobals.isDebugMode());
    }
}
