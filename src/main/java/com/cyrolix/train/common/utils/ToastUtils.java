/*
 * Shows short messages from anywhere through the application context. Three static Toasts are
 * cached, one per method family, and reused so that a new message replaces the visible one rather
 * than stacking. toastResMsg is the exception and builds a new Toast on every call.
 */
package com.cyrolix.train.common.utils;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.cyrolix.train.common.base.BaseAppliaction;

public class ToastUtils {

    public static Toast baseStringToast;
    public static Toast baseActivityToast;
    public static Toast baseErrorToast;

    /**
     * 弹出消息
     */

    public static void toastResMsg(@StringRes int resId) {
        Toast.makeText(BaseAppliaction.context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastMsg(String msg) {
        if (baseStringToast == null) {
            baseStringToast = Toast.makeText(BaseAppliaction.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            baseStringToast.setText(msg);
        }
        baseStringToast.show();
    }

    public static void toastMsg(Activity context, String msg) {
        if (baseActivityToast == null) {
            // Long duration. The toast is built on the application context of the activity passed in.
            baseActivityToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            // Once cached, the first toast is reused, so its long duration stays and the activity
            // passed in is ignored.
            baseActivityToast.setText(msg);
        }
        baseActivityToast.show();
    }

    public static void toastErrorMsg() {
        if (baseErrorToast == null) {
            // The text is fixed when the toast is first made; later calls only show it again.
            baseErrorToast = Toast.makeText(BaseAppliaction.getContext(), "网络连接异常", Toast.LENGTH_SHORT);
        }
        baseErrorToast.show();
    }
}
