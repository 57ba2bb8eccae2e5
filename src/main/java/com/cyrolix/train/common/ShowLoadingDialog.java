package com.cyrolix.train.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One reusable "loading" spinner dialog for a screen, the same dialog the toolbar activities
 * show, for screens that hold it as a separate object.
 */
public class ShowLoadingDialog {
    private final Context mContext;
    private ProgressDialog mDialog;

    public ShowLoadingDialog(Context context) {
        mContext = context;
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
        }
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载请稍后...");
        mDialog.setCancelable(true);
        mDialog.show();
    }

    public void closeLoadingDialog() {
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    private boolean isFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
