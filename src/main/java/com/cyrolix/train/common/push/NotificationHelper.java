/*
 * Posts a simple title-and-text notification under a fixed id chosen at construction. On Android
 * 8.0 and later the constructor registers a high-importance channel, and the builder in
 * initNotification must use the same channel id. Older versions build the notification without a
 * channel.
 */
package com.cyrolix.train.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cyrolix.train.R;

public class NotificationHelper {

    private final NotificationManager mManager;
    private Context mContext;
    /**
     * Reused for every notify call, so each new notification replaces the one this helper posted
     * before.
     */
    private int idTag;

    public NotificationHelper(Context context, int id){
        this.mContext = context;
        this.idTag = id;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //当系统Android版本更新大于等于 26时初始化专属的 NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("channel_push","推送消息",
                    NotificationManager.IMPORTANCE_HIGH);
            if ( mManager!=null ){
                mManager.createNotificationChannel(channel);
            }
        }
    }

    public void initNotification(String title, String message){
        if (Build.VERSION.SDK_INT >= 26){
            //适配 O版本安卓
            Notification.Builder builder = new Notification.Builder(mContext, "channel_push");
            builder.setSmallIcon(R.drawable.ic_launcher);
            // A null title or message is shown as an empty string.
            builder.setContentTitle(title== null ? "":title);
            builder.setContentText(message== null ? "":message);
            mManager.notify(idTag, builder.build());
        }else {
            //老版本安卓适配
            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(title== null ? "":title);
            builder.setContentText(message== null ? "":message);
            mManager.notify(idTag, builder.build());
        }

    }

}
