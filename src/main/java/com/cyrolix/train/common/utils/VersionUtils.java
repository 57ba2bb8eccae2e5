package com.cyrolix.train.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrolix.train.common.base.BaseAppliaction;

/**
 * The app's own version.
 */
public class VersionUtils {

    /**
     * versionCode of the installed app, or 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        Context context = BaseAppliaction.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
