package com.cyrolix.train.studentBlog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Confirm dialog built in chained calls: a message and two buttons whose words and text colours
 * the caller sets. A tap on a button closes the dialog and reports which one it was: 0 the
 * negative (left) button, 1 the positive (right) one.
 */
public class NDialog {

    private Context mContext;
    private String mMessage;
    private String mNegativeButtonText = "取消";
    private String mPositiveButtonText = "确定";
    private int mNegativeTextColor;
    private int mPositiveTextColor;
    private boolean hasNegativeTextColor;
    private boolean hasPositiveTextColor;
    private OnConfirmListener mOnConfirmListener;

    public NDialog(Context context) {
        this.mContext = context;
    }

    public NDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public NDialog setNegativeTextColor(int color) {
        this.mNegativeTextColor = color;
        this.hasNegativeTextColor = true;
        return this;
    }

    public NDialog setNegativeButtonText(String text) {
        this.mNegativeButtonText = text;
        return this;
    }

    public NDialog setPositiveTextColor(int color) {
        this.mPositiveTextColor = color;
        this.hasPositiveTextColor = true;
        return this;
    }

    public NDialog setPositiveButtonText(String text) {
        this.mPositiveButtonText = text;
        return this;
    }

    public NDialog setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
        return this;
    }

    /**
     * Builds the dialog without showing it; the caller shows it. The type names the dialog's kind;
     * the one kind there is (the caller passes 100) is this confirm dialog, so it changes nothing.
     */
    public AlertDialog create(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mMessage);
        builder.setNegativeButton(mNegativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(0);
                }
            }
        });
        builder.setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(1);
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so their colours are set then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (hasNegativeTextColor && negative != null) {
                    negative.setTextColor(mNegativeTextColor);
                }
                if (hasPositiveTextColor && positive != null) {
                    positive.setTextColor(mPositiveTextColor);
                }
            }
        });
        return dialog;
    }

    public interface OnConfirmListener {
        /**
         * @param which 0 the negative button, 1 the positive button
         */
        void onClick(int which);
    }
}
