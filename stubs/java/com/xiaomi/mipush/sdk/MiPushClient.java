/*
 * Plain stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (served by no registry; the
 * push service cannot be reached here). registerPush / unregisterPush only keep the registration
 * (app id, app key, registered or not), readable by a test, and log it through Logger. No message
 * ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static volatile boolean registered;
    private static volatile String appId;
    private static volatile String appKey;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        registered = true;
        Logger.log("registerPush appId=" + id);
    }

    public static void unregisterPush(Context context) {
        registered = false;
        Logger.log("unregisterPush");
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
}
