/*
 * Declares a broadcast receiver whose constructor and onReceive are empty, so each broadcast it
 * gets is ignored.
 */
package com.cyrolix.train.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 这个类没意义
 */
public class NetWrokBroadCast extends BroadcastReceiver{

    public NetWrokBroadCast() { }
    @Override
    public void onReceive(Context context, Intent intent) { }
}
