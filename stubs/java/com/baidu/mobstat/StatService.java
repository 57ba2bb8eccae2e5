/*
 * Plain stand-in for Baidu Mobile Stat's com.baidu.mobstat.StatService (served by no registry; its
 * reporting service can't be reached here). It sends nothing: it only keeps the settings that the
 * app's BaseAppliaction makes (debug flag, app key, start type, auto-trace), readable by a test.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static boolean debugOn;
    private static String appKey;
    private static boolean startType;
    private static boolean autoTrace;

    private StatService() {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Whether starts of the app are counted (true: each start of the application process).
     */
    public static void setStartType(boolean countStarts) {
        startType = countStarts;
    }

    /**
     * Turns on automatic page tracking for the app the context belongs to.
     */
    public static void autoTrace(Context context) {
        autoTrace = context != null;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isStartType() {
        return startType;
    }

    public static boolean isAutoTrace() {
        return autoTrace;
    }
}
