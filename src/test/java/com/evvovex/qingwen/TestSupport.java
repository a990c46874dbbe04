package com.evvovex.qingwen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The stand-in server that the tests share, and waiting for the replies that HttpUtil delivers. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points URLdefind at it; call before URLdefind loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("qingwen.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper, its clock going on 50 ms a turn, until cond holds: replies reach a pool
     * thread, then post to the main one.
     */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
