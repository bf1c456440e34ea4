package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.tv.core.common.User;

import gateway.GatewayServer;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the gateway stand-in in-process on a free port for each test and points the app at it;
 * signs the user out afterwards. Waits for answers delivered on the main looper.
 */
public class TestGateway extends ExternalResource {
    private GatewayServer server;

    public List<String> getRequests() {
        return server.getRequests();
    }

    public boolean isDone(String kind, String userId, String key) {
        return server.isDone(kind, userId, key);
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port. The property is set before the test builds any
        // activity, so the app reads this server's URL.
        server = new GatewayServer(0).start();
        System.setProperty("tvtaoshop.gateway", server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // Clears the user so a login made in one test does not carry into the next.
        User.clearUser();
    }

    /**
     * Polls for up to 10 seconds of wall-clock time. The main looper is idled on each pass because
     * answers are posted there, and once more at the end so that work posted with the last answer
     * also runs.
     */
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
