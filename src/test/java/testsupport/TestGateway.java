package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gateway.GatewayServer;

import java.util.concurrent.Callable;

/**
 * Starts the gateway stand-in in-process on a free port and points the app at it; waits for
 * answers delivered on the main looper.
 */
public class TestGateway {

    public static GatewayServer start() throws Exception {
        GatewayServer server = new GatewayServer(0).start();
        System.setProperty("tvtaoshop.gateway", server.getUrl());
        return server;
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
