/*
 * Plain stand-in for Baidu Mobile Stat's com.baidu.mobstat.StatService (served by no registry; its
 * reporting service can't be reached here). It sends and keeps nothing: the settings that the
 * app's BaseAppliaction makes (debug flag, app key, start type, auto-trace) are taken and dropped.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String key) {
    }

    /**
     * Whether starts of the app are counted (true: each start of the application process).
     */
    public static void setStartType(boolean countStarts) {
    }

    /**
     * Turns on automatic page tracking for the app the context belongs to.
     */
    public static void autoTrace(Context context) {
    }
}
