/*
 * Stand-in for MobTools' com.mob.tools.utils.UIHandler (ShareSDK's helper library, served by no
 * registry): hands a message to a Handler.Callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    /**
     * Queues msg on the main looper; callback.handleMessage receives it there.
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
