package com.cyrolix.train.common.utils;

/**
 * Guards a button against double taps.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 800;
    private static long lastClickTime;
    private static int lastViewId = -1;

    /**
     * True when the same view was tapped less than 800 ms ago; the tap should then be ignored.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (viewId == lastViewId && interval >= 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
