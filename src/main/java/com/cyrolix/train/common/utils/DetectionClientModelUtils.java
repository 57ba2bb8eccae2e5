package com.cyrolix.train.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, since MIUI and Flyme switch the status bar icons to
 * dark in their own way.
 */
public class DetectionClientModelUtils {
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    /**
     * "sys_miui", "sys_flyme" or "sys_other".
     */
    public static String getSystem() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"))) {
            return SYS_MIUI;
        }
        String display = Build.DISPLAY;
        String displayId = getSystemProperty("ro.build.display.id");
        if ((display != null && display.toLowerCase().contains("flyme"))
                || (displayId != null && displayId.toLowerCase().contains("flyme"))) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    /**
     * A system property through android.os.SystemProperties, or "" when it cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
