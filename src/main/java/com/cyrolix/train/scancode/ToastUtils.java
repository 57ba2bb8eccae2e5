package com.cyrolix.train.scancode;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    public static Toast baseStringToast;
    public static Toast baseErrorToast;

    /**
     * Toast显示 String String资源文件
     *
     * @param resStr  String类型的资源id
     * @param context 上下文
     */
    public static void toastResMsg(@StringRes int resStr, Context context) {
        Toast.makeText(context, resStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast显示 String String字符串
     *
     * @param st      String
     * @param context 上下文
     */
    public static void toastMsg(String st, Context context) {
        // One shared Toast is reused, so quick repeated calls replace the text instead of queueing
        // several toasts. It is built on the application context of its first caller.
        if (baseStringToast == null) {
            baseStringToast = Toast.makeText(context.getApplicationContext(), st, Toast.LENGTH_SHORT);
        } else {
            baseStringToast.setText(st);
        }
        baseStringToast.show();
    }

    /**
     * 错误信息提示
     *
     * @param context 上下文
     */
    public static void toastErrorMsg(Context context) {
        // The text is fixed when the toast is first created; later calls only show it again.
        if (baseErrorToast == null) {
            baseErrorToast = Toast.makeText(context.getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT);
        }
        baseErrorToast.show();
    }

}
