/*
 * Checks the static logger facade. With a proxy set, i, d and e each reach the proxy's matching
 * method with a prefixed tag. With the proxy cleared, messages reach logcat only while
 * VenueProtocolConfig.DEBUG is true.
 */
package com.zalriria.android.venueprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VenueProtocolLoggerTest {

    /**
     * The proxy and DEBUG are static, so both are reset after each test to keep one test's setting
     * from leaking into the next.
     */
    @After
    public void tearDown() {
        VenueProtocolLogger.setLogger(null);
        VenueProtocolConfig.DEBUG = false;
    }

    @Test
    public void proxyGetsEveryLevelWithPrefixedTag() {
        final List<String> seen = new ArrayList<>();
        VenueProtocolLogger.setLogger(new VenueProtocolLogger.LoggerProxy() {
            public void i(String tag, String content) { seen.add("i " + tag + " " + content); }
            public void d(String tag, String content) { seen.add("d " + tag + " " + content); }
            public void e(String tag, String content) { seen.add("e " + tag + " " + content); }
        });
        VenueProtocolLogger.i("Cell", "one");
        VenueProtocolLogger.d("Cell", "two");
        VenueProtocolLogger.e("Cell", "three");
        // For example, tag Cell becomes VenueProtocolLogger_Cell, and the content passes through
        // unchanged.
        assertEquals(3, seen.size());
        assertEquals("i VenueProtocolLogger_Cell one", seen.get(0));
        assertEquals("d VenueProtocolLogger_Cell two", seen.get(1));
        assertEquals("e VenueProtocolLogger_Cell three", seen.get(2));
    }

    @Test
    public void clearedProxyLogsToLogcatOnlyInDebug() {
        final List<String> seen = new ArrayList<>();
        VenueProtocolLogger.setLogger(new VenueProtocolLogger.LoggerProxy() {
            public void i(String tag, String content) { seen.add(content); }
            public void d(String tag, String content) { seen.add(content); }
            public void e(String tag, String content) { seen.add(content); }
        });
        // Setting null drops the earlier proxy, which then receives nothing, as the size check
        // below shows.
        VenueProtocolLogger.setLogger(null);
        // ShadowLog is cleared so only logs from this test are read.
        ShadowLog.clear();
        VenueProtocolLogger.i("Cell", "quiet");
        // DEBUG is still false here, so the info message goes nowhere.
        assertTrue(ShadowLog.getLogsForTag("VenueProtocolLogger_Cell").isEmpty());
        VenueProtocolConfig.DEBUG = true;
        VenueProtocolLogger.e("Cell", "loud");
        assertEquals(0, seen.size());
        assertEquals("loud", ShadowLog.getLogsForTag("VenueProtocolLogger_Cell").get(0).msg);
    }
}
