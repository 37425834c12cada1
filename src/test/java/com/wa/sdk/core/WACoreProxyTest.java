/*
 * Exercises WACoreProxy through GoogleSdkPlugin against a local HTTP backend on port 18661,
 * stepping Robolectric's main looper while network calls run on real threads. The tests cover a
 * successful initialize that stores the server's online parameters, an initialize against a port
 * that closes every connection, and the session setters together with exitGame for three channels.
 * Each test binds port 18661 itself, retrying while an earlier test still holds it; @After stops
 * the server. The callbacks record "name:code", "name:error:code:message" or "name:cancel".
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calnefen.SdkGlobals;
import com.calnefen.callback.UWCallback;
import com.calnefen.core.CalneFen;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWPluginActivity;
import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The WA core through GoogleSdkPlugin, the plugin that the shipped wa_sdk.plug names. */
@RunWith(RobolectricTestRunner.class)
public class WACoreProxyTest {
    private final List<String> results = new ArrayList<>();
    private HttpServer server;

    @org.junit.Before
    public void newProcess() {
        // a new app process starts with the parameter cache unbound to any app's preferences
        com.wa.sdk.wa.core.WASdkOnlineParameter.getInstance().hasLocalCache = false;
    }

    @After
    public void stopBackend() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void startBackend() throws Exception {
        // Tries to bind every 100 ms while an earlier server still holds the port, and rethrows
        // the BindException after 600 waits (about a minute).
        for (int wait = 0; server == null; wait++) {
            try {
                server = backend.BackendServer.start(18661);
            } catch (java.net.BindException e) {
                if (wait == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Runs the main looper (its clock too) while HTTP goes on in the background, until a result. */
    private void awaitResults(int count, long maxLooperMillis) throws InterruptedException {
        // Each step advances the looper clock by 100 ms and then sleeps 20 ms of real time for
        // background HTTP. For example, maxLooperMillis 10_000 allows at most 100 steps, about 2 s
        // of real sleep. The loop stops early once count results are in.
        for (long t = 0; t < maxLooperMillis && results.size() < count; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private <T> WACallback<T> record(String name) {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                results.add(name + ":" + code);
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                results.add(name + ":error:" + code + ":" + message);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    @Test
    public void initializeLoadsTheOnlineParametersThenReportsSuccess() throws Exception {
        startBackend();
        Activity game = Robolectric.buildActivity(UWPluginActivity.class).setup().get();
        assertTrue(SdkGlobals.getSdkPlugin() instanceof GoogleSdkPlugin);
        CalneFen.initialize(game, new UWCallback<Void>() {
            @Override
            public void onSuccess(int code, String desc, Void result) {
                results.add("initialize:" + code);
            }

            @Override
            public void onError(int code, String desc, Void result, Throwable e) {
                results.add("initialize:error:" + code);
            }
        });
        // HTTP runs on real threads while callbacks are posted to the main looper, so the looper
        // must be stepped for the result to arrive.
        awaitResults(1, 10_000);
        assertEquals(List.of("initialize:200"), results);
        // the stand-in's parameters for this app are kept and served
        assertEquals("http://127.0.0.1:18661/wa/privacy.html", WACoreProxy.getPrivacyUrl(game));
        assertEquals("2026-08-01", WACoreProxy.getPrivacyUpdateTime(game));
    }

    @Test
    public void initializeWithTheServerDownEndsInItsErrorAfterFiveRetries() throws Exception {
        // the port answers nothing: each connection is closed at once
        java.net.ServerSocket down = null;
        // Binds a plain socket on the loopback address, retrying like startBackend, so that every
        // request connects but gets no HTTP answer.
        for (int wait = 0; down == null; wait++) {
            try {
                down = new java.net.ServerSocket(18661, 50, java.net.InetAddress.getLoopbackAddress());
            } catch (java.net.BindException e) {
                if (wait == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        java.net.ServerSocket socket = down;
        java.util.concurrent.atomic.AtomicInteger loads = new java.util.concurrent.atomic.AtomicInteger();
        new Thread(() -> {
            // Accepts and closes each connection and counts it, until the finally block closes the
            // socket and accept throws.
            while (!socket.isClosed()) {
                try {
                    socket.accept().close();
                    loads.incrementAndGet();
                } catch (java.io.IOException closed) {
                    // the test is over
                }
            }
        }).start();
        try {
            Activity game = Robolectric.buildActivity(UWPluginActivity.class).setup().get();
            WACoreProxy.initialize(game, record("initialize"));
            awaitResults(1, 15_000);
        } finally {
            down.close();
        }
        // The retries end in a single error callback, not one per attempt.
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("initialize:error:400:"));
        // Six or more connections means the first load plus the five retries.
        assertTrue("loads: " + loads, loads.get() >= 6);
    }

    @Test
    public void sessionValuesAndExit() throws Exception {
        Activity game = Robolectric.buildActivity(UWPluginActivity.class).setup().get();
        String deviceId = WACoreProxy.getClientId(game);
        // setClientId overrides the device's id, and clearClientId brings the original id back.
        WACoreProxy.setClientId("device-42");
        assertEquals("device-42", WASdkProperties.getInstance().getClientId());
        WACoreProxy.clearClientId(game);
        assertEquals(deviceId, WASdkProperties.getInstance().getClientId());
        WACoreProxy.setUserFlag("vip");
        assertEquals("vip", WACoreProxy.getUserFlag());

        WACoreProxy.exitGame(game, "WINGA", this.<WAResult>record("exit WINGA"));
        WACoreProxy.exitGame(game, "NOCHANNEL", this.<WAResult>record("exit none"));
        WACoreProxy.exitGame(game, "GOOGLE", this.<WAResult>record("exit GOOGLE")); // WAGGCore has no exit of its own
        // Each channel's exit succeeds with 200 synchronously, so no looper stepping is needed.
        assertEquals(List.of("exit WINGA:200", "exit none:200", "exit GOOGLE:200"), results);
    }
}
