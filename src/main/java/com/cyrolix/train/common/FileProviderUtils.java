package com.cyrolix.train.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uri of a local file that another app (camera, crop, viewer, installer) may read or write.
 * From Android 7.0 a file:// Uri may not leave the app, so the app's FileProvider (the same
 * authority UpdateManager uses for the APK, paths in res/xml/file_paths.xml) hands out a
 * content:// Uri; older versions get the plain file Uri.
 */
public class FileProviderUtils {
    public static final String AUTHORITY = "com.cyrolix.train.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
