/*
 * Converts between dp, sp and pixels with the display density of the context, rounding to the
 * nearest whole number.
 */
package com.cyrolix.train.common.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the screen density of the context.
 */
public class ConvertDpAndPx {

    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: density 2.75 and 10dp give 27.5 + 0.5, which is
        // 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int Px2Sp(Context context, float px) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }
}
