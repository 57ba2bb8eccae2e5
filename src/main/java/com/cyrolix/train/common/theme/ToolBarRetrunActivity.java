/*
 * Base activity like the title-toolbar one, but built on ToolBarRetrunTileHelper. Its toolbar adds
 * a return area, an edit area and a down-arrow image, all exposed as public fields once
 * setContentView(int) has run. The return area is wired to finish the activity. The class uses the
 * same lazily created loading dialog and the same status-bar handling. It also pins the font scale
 * to the default, so the system font size setting does not resize the layout text.
 */
package com.cyrolix.train.common.theme;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.DetectionClientModelUtils;
import com.cyrolix.train.common.utils.StatusBarUtil;

public class ToolBarRetrunActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ImageView mImgReturn;
    public TextView mTxtTitle;
    public LinearLayout mLlEdit;
    public LinearLayout mLlReturn;
    public ImageView mImgDownRown;
    private ToolBarRetrunTileHelper mToolBarHelper;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /*--------------------------                          Toolbar 封装                          --------------------------*/
    public void setContentView(int layoutResID) {
        mToolBarHelper = new ToolBarRetrunTileHelper(this, layoutResID);
        toolbar = mToolBarHelper.getToolBar();
        // Calls the View overload; the helper must be built first, because its frame is what gets
        // installed.
        setContentView(mToolBarHelper.getContentView());
        setSupportActionBar(toolbar);
        mTxtTitle = mToolBarHelper.getTxtTitle();
        mLlEdit = mToolBarHelper.getLlEdit();
        mImgReturn = mToolBarHelper.getImgReturn();
        mLlReturn = mToolBarHelper.getLlRetrun();//返回键
        mImgDownRown = mToolBarHelper.getImgDownArrow();
        // Relies on the toolbar layout containing ll_retrun, since the lookup result on the line
        // above is passed straight in.
        clickRetrun(mLlReturn);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            // Null and unmatched system types both take code 3, while the two named strings take 2
            // and 1.
            String systemType = DetectionClientModelUtils.getSystem();
            if (systemType != null) {
                switch (systemType) {
                    case "sys_flyme"://魅族
                        StatusBarUtil.StatusBarLightMode(ToolBarRetrunActivity.this, 2);
                        break;
                    case "sys_miui"://小米
                        StatusBarUtil.StatusBarLightMode(ToolBarRetrunActivity.this, 1);
                        break;
                    default:
                        StatusBarUtil.StatusBarLightMode(ToolBarRetrunActivity.this, 3);
                        break;
                }
            } else {
                StatusBarUtil.StatusBarLightMode(ToolBarRetrunActivity.this, 3);
            }
        }
    }

    /**
     * Any layout passed here closes the activity when clicked; setContentView attaches this to the
     * return area.
     */
    public void clickRetrun(LinearLayout llReturn) {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showLoadingDialog() {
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

    /**
     * Same as the no-argument version but with a message from the caller; the shared dialog keeps
     * whichever message was set last.
     */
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
        // Only dismisses while the activity is not finishing; once it is finishing, onDestroy does
        // the dismissal.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the title activity, this runs after super.onDestroy and only dismisses a dialog
        // that is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /*--------------------------            防止调整系统字体大小导致布局文字大小变化                         --------------------------*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here triggers the reset below before the new configuration is
        // passed on to super.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1 is replaced. For example, with a system font scale of 1.3, a
        // freshly defaulted Configuration carrying scale 1 is applied, so sp text renders as at
        // scale 1.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            // updateConfiguration changes this Resources object in place, so later calls see scale
            // 1 and skip the reset.
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
