/*
 * Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (the library is served by no registry):
 * the one call the app makes, e(String, Throwable), written to android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void e(String content, Throwable tr) {
        Log.e(TAG, content == null ? "" : content, tr);
    }
}
