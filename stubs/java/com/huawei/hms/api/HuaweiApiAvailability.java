/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Whether a failed connection can be fixed by the user, and the prompt that asks for it. The
 * stand-in's connections do not fail, so nothing calls this in practice; the prompt is a plain
 * dialog naming the error code.
 */
public final class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Any failure other than success (0) counts as fixable by updating HMS Core. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode != 0;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("HMS")
                .setMessage("华为移动服务不可用，错误码：" + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
