/*
 * Plain stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (served by no registry; the
 * push service cannot be reached here). registerPush / unregisterPush only log what they are asked
 * through Logger. No message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String id, String key) {
        Logger.log("registerPush appId=" + id);
    }

    public static void unregisterPush(Context context) {
        Logger.log("unregisterPush");
    }
}
