package com.cyrolix.train.common.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the app's one DownloadManager. The manager keeps this service started while downloads
 * run, so the process is not dropped as a background one in the middle of a download.
 */
public class DownloadService extends Service {
    private static DownloadManager DOWNLOAD_MANAGER;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(context.getApplicationContext());
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to redo after the system kills the process: the downloads are gone with it.
        return START_NOT_STICKY;
    }
}
