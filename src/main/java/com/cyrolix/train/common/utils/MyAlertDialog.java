/*
 * Builds AlertDialogs in a few fixed shapes. The instance methods return a created but unshown
 * dialog, leaving showing and dismissal to the caller. The two static overloads build and show at
 * once, and silently do nothing unless every text and listener argument is present. A negative
 * button with a null listener only dismisses the dialog.
 */
package com.cyrolix.train.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyAlertDialog {

    public AlertDialog showAlertDialog(Context context, String title, String message, String postiveText,
                                         DialogInterface.OnClickListener positiveListener) {
        // Title, message, a caller-labelled positive button and a fixed "取消" button that just
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dlg = builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(postiveText, positiveListener)
                .setNegativeButton("取消", null).create();
        return dlg;
    }

    public AlertDialog showAlertNotNegativeDialog(Context context, String title, String message, String postiveText,
                                                  DialogInterface.OnClickListener positiveListener) {
        // Single-button variant. Cancelability is left at its default, so back or an outside tap
        // can still close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dlg = builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(postiveText, positiveListener)
                .create();
        return dlg;
    }

    public AlertDialog showAlertNoMessageDialog(Context context, String title, String postiveText,
                                         DialogInterface.OnClickListener positiveListener) {
        // Title-only variant; no message is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dlg = builder
                .setTitle(title)
                .setPositiveButton(postiveText, positiveListener)
                .setNegativeButton("取消", null).create();
        return dlg;
    }

    public AlertDialog showAlertViewDialog(Context context, View view) {
        // The view forms the whole content and no buttons are added, so closing must come from the
        // view's own handlers or from cancelling.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dlg = builder
                .setView(view)
                .create();
        return dlg;
    }


    public static void showAlertDialog(Context context, String message,
                                       DialogInterface.OnClickListener cancelListener,
                                       DialogInterface.OnClickListener confimrListener) {
        // A null or empty message, or a missing listener, skips the dialog with no sign to the
        // caller.
        if (message != null && !message.isEmpty() &&
                cancelListener != null && confimrListener != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton("取消", cancelListener)
                    .setPositiveButton("确定", confimrListener).create().show();
        }
    }

    public static void showAlertDialog(Context context, String message,
                                       String cancelTitle, String confimrTitle,
                                       DialogInterface.OnClickListener cancelListener,
                                       DialogInterface.OnClickListener confimrListener) {
        // Every label must be non-empty and both listeners non-null, otherwise nothing is shown.
        if (message != null && !message.isEmpty() &&
                cancelTitle != null && !cancelTitle.isEmpty() &&
                confimrTitle != null && !confimrTitle.isEmpty() &&
                cancelListener != null && confimrListener != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton(cancelTitle, cancelListener)
                    .setPositiveButton(confimrTitle, confimrListener).create()
                    .show();
        }
    }

    /**
     * 不可取消的双按钮对话框
     */
    public AlertDialog showAlertDialog(Context context, String title, String message, String confirmText,
                                       DialogInterface.OnClickListener confimrListener, String cancelText,
                                       DialogInterface.OnClickListener cancelListener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dlg = builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confimrListener)
                .setNegativeButton(cancelText, cancelListener).create();
        // With cancelling off, the back key and outside taps do nothing, so only the two buttons
        // close the dialog.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

}
