/*
 * Pins the output of three number formatters that shorten counts with Chinese units. They return
 * non-numeric text unchanged, and null or empty input gives an empty string.
 */
package com.zalriria.android.venueprotocol.uitl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void formatNumUsesUnitsAndKeepsOtherText() {
        assertEquals("", NumberUtils.formatNum((String) null));
        assertEquals("", NumberUtils.formatNum(""));
        assertEquals("abc", NumberUtils.formatNum("abc"));
        assertEquals("9999", NumberUtils.formatNum("9999"));
        // 12345 / 10000 = 1.2345, shown with one decimal as 1.2万. Larger values switch to 百万, 千万
        // and 亿 as the cases below give.
        assertEquals("1.2万", NumberUtils.formatNum("12345"));
        assertEquals("1.5百万", NumberUtils.formatNum("1500000"));
        assertEquals("2.5千万", NumberUtils.formatNum("25000000"));
        assertEquals("2.5亿", NumberUtils.formatNum("250000000"));
    }

    @Test
    public void formatNumTenThousandRoundsDown() {
        assertEquals("", NumberUtils.formatNumTenThousand(""));
        assertEquals("1e4", NumberUtils.formatNumTenThousand("1e4"));
        // Exactly 10000 stays as digits, and 1e4 above is not read as a number. 19999 gives 1.9万,
        // cut down rather than rounded to 2.0.
        assertEquals("10000", NumberUtils.formatNumTenThousand("10000"));
        assertEquals("1.9万", NumberUtils.formatNumTenThousand("19999"));
        assertEquals("1000万", NumberUtils.formatNumTenThousand("10009999"));
    }

    @Test
    public void formatNumOneHundredThousandRoundsDown() {
        assertEquals("", NumberUtils.formatNumOneHundredThousand(null));
        assertEquals("x", NumberUtils.formatNumOneHundredThousand("x"));
        assertEquals("100000", NumberUtils.formatNumOneHundredThousand("100000"));
        // 123499 / 10000 = 12.3499, shown as 12.3万, while 100000 itself stays unshortened.
        assertEquals("12.3万", NumberUtils.formatNumOneHundredThousand("123499"));
        assertEquals("1000万", NumberUtils.formatNumOneHundredThousand("10000008"));
    }
}
