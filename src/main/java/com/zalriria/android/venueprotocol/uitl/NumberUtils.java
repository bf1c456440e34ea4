/*
 * Shortens counts with Chinese units. formatNum(int) scales by 万, 百万, 千万 or 亿 with one half-even
 * decimal. The two String formatters keep values at or below their threshold as written and cut
 * larger ones down to 万. Unparsable input comes back unchanged and empty or null input becomes an
 * empty string.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {
    private final static int tenThousand = 10000;
    private final static int million = 1000000;
    private final static int tenMillion = 10000000;
    private final static int hundredMillion = 100000000;
    private final static int oneHundredThousand = 100000;
    /**
     * Shared by all methods, so each sets the rounding mode it needs before formatting.
     */
    private final static DecimalFormat numberDF = new DecimalFormat("#.#");
    /**
     * Writes no fractional digits, so counts above 1000000 keep only whole 万.
     */
    private final static DecimalFormat numberDFNoPoint = new DecimalFormat("#");


    public static String formatNum(String num) {
        if (TextUtils.isEmpty(num)) {
            num = "";
        } else {
            // A value outside int range throws here too, so the input string is returned unchanged
            // after the stack trace is printed.
            try {
                int i_num = Integer.parseInt(num);
                num = formatNum(i_num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public static String formatNum(int num) {
        String s;
        numberDF.setRoundingMode(RoundingMode.HALF_EVEN);
        // Negative numbers and values below 10000 come back as plain digits. 1000000 lands in the
        // 百万 band as 1.0, which "#.#" prints as 1百万. 12500 gives 1.25, rounded half-even to 1.2万.
        if (num < tenThousand) {
            s = num + "";
        } else if (num < million) {
            double d_num = (num / 10000.0);
            s = numberDF.format(d_num) + "万";
        } else if (num < tenMillion) {
            double d_num = (num / 1000000.0);
            s = numberDF.format(d_num) + "百万";
        } else if (num < hundredMillion) {
            double d_num = (num / 10000000.0);
            s = numberDF.format(d_num) + "千万";
        } else {
            double d_num = (num / 100000000.0);
            s = numberDF.format(d_num) + "亿";
        }
        return s;
    }


    /**
     * 如果10000<数字≤100w,保留小数点后一位(向下取),如12345显示为1.2万
     * 如果数字＞100w，显示为整数+万，如10000008显示为1000万
     */
    public static String formatNumTenThousand(String num) {
        if (TextUtils.isEmpty(num)) {
            num = "";
        } else try {
            int i_num = Integer.parseInt(num);
            // Values up to 10000 fall through with the input string kept as written; 999999 gives
            // 99.9999, cut down to 99.9万, and 1234567 gives 123.4567, then 123万.
            if (i_num <= 10000) {
            } else if (i_num <= 1000000) {
                double d_num = (i_num / 10000.0);
                numberDF.setRoundingMode(RoundingMode.DOWN);
                num = numberDF.format(d_num) + "万";

            } else if (i_num > 1000000) {
                double d_num = (i_num / 10000.0);
                numberDFNoPoint.setRoundingMode(RoundingMode.DOWN);
                num = numberDFNoPoint.format(d_num) + "万";
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }


    /**
     * 如果10万<数字≤100w,保留小数点后一位(向下取),如100001显示为10万
     * 如果数字＞100w，显示为整数+万，如10000008显示为1000万
     */
    public static String formatNumOneHundredThousand(String num) {
        if (TextUtils.isEmpty(num)) {
            num = "";
        } else try {
            int i_num = Integer.parseInt(num);
            // Same bands as formatNumTenThousand with the lower bound raised to 100000; 123456
            // becomes 12.3456, cut down to 12.3万.
            if (i_num <= oneHundredThousand) {
            } else if (i_num <= 1000000) {
                double d_num = (i_num / 10000.0);
                numberDF.setRoundingMode(RoundingMode.DOWN);
                num = numberDF.format(d_num) + "万";

            } else if (i_num > 1000000) {
                double d_num = (i_num / 10000.0);
                numberDFNoPoint.setRoundingMode(RoundingMode.DOWN);
                num = numberDFNoPoint.format(d_num) + "万";
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }


}
