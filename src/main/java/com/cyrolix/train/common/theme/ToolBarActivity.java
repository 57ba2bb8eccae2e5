/*
 * Base activity that places each screen's layout under a title toolbar and provides a shared
 * spinner loading dialog. setContentView(int) passes the layout id to ToolBarTitleHelper, installs
 * the helper's frame as the real content view, registers the helper's toolbar as the action bar
 * and exposes it and the title view through public fields. On API 23 and up it also paints the
 * status bar white and picks a light-mode code from the system type string. One ProgressDialog is
 * created lazily, reused by both showLoadingDialog overloads and dismissed in onDestroy.
 */
package com.cyrolix.train.common.theme;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.DetectionClientModelUtils;
import com.cyrolix.train.common.utils.StatusBarUtil;

public class ToolBarActivity extends BaseActivity {
    /**
     * This field and mTxtTitle stay null until setContentView(int) runs, so subclasses must call
     * it before using them.
     */
    public Toolbar toolbar;
    public TextView mTxtTitle;
    private ToolBarTitleHelper mToolBarHelper;
    /**
     * Created on first show and then reused, so each call replaces the message shown by the
     * previous one.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /*--------------------------                          Toolbar 封装                          --------------------------*/
    public void setContentView(int layoutResID) {
        mToolBarHelper = new ToolBarTitleHelper(this, layoutResID);
        toolbar = mToolBarHelper.getToolBar();
        // This calls the View overload, not this method, so there is no recursion; the frame holds
        // both the user layout and the toolbar.
        setContentView(mToolBarHelper.getContentView());
        setSupportActionBar(toolbar);
        mTxtTitle = mToolBarHelper.getTxtTitle();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            // A null system type and any value other than the two checked strings both fall back
            // to code 3.
            String systemType = DetectionClientModelUtils.getSystem();
            if (systemType != null) {
                switch (systemType) {
                    case "sys_flyme"://魅族
                        StatusBarUtil.StatusBarLightMode(ToolBarActivity.this, 2);
                        break;
                    case "sys_miui"://小米
                        StatusBarUtil.StatusBarLightMode(ToolBarActivity.this, 1);
                        break;
                    default:
                        StatusBarUtil.StatusBarLightMode(ToolBarActivity.this, 3);
                        break;
                }
            } else {
                StatusBarUtil.StatusBarLightMode(ToolBarActivity.this, 3);
            }
        }
    }

    public void showLoadingDialog() {
        // Showing is skipped while the activity is finishing, so no dialog is opened on an
        // activity that is going away.
        if (!isFinishing()) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载请稍后...");
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    public void showLoadingDialog(@NonNull String msg) {
        if (!isFinishing()) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(msg);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog that is still open is closed together with
        // the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
