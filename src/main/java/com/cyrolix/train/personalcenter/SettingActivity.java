/*
 * Settings screen covering cache size and clearing, feedback, the user agreement, the version
 * label and sign-out. Cache work runs on AsyncTask background threads. The results travel as
 * Message objects to two Handlers created with the activity, which update the UI on the main
 * thread. Clearing the cache shows a lazily created progress dialog while files are deleted and
 * then displays the new size. Sign-out asks the server to end the session, but every outcome,
 * success or failure, ends in SignOut. SignOut returns to the identity screen, unregisters push,
 * clears stored preferences and finishes both this screen and MainActivity.
 */
package com.cyrolix.train.personalcenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.FileSizeUtil;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.login.LoginMethod;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 设定页面
 */
public class SettingActivity extends ToolBarRetrunActivity implements View.OnClickListener {
    private Button mBtnSignOut;
    private RelativeLayout mRtCache;
    private TextView mTvCacheSize;

    private RelativeLayout mRtOpinionFeedback;
    private RelativeLayout mRtUserAgreement;
    /**
     * Keeps the initial size-calculation task so the handler can cancel it once a result has been
     * shown.
     */
    private AsyncTask<Void, Void, String> asyncTask;
    private TextView mTvVersionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mBtnSignOut = (Button) findViewById(R.id.btn_sign_out);
        mBtnSignOut.setOnClickListener(this);
        mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        mRtCache = (RelativeLayout) findViewById(R.id.rt_cache);

        mRtOpinionFeedback = (RelativeLayout) findViewById(R.id.rt_opinion_feedback);

        mTvVersionNum = (TextView) findViewById(R.id.tv_version_num);
        mRtUserAgreement = (RelativeLayout) findViewById(R.id.rt_user_agreement);

        mRtCache.setOnClickListener(this);
        mRtOpinionFeedback.setOnClickListener(this);
        mTxtTitle.setText("设置");
        mRtUserAgreement.setOnClickListener(this);
    }

    private void initData() {
        // Measuring the cache directory walks files on disk, so it runs in doInBackground. The
        // formatted size is passed to the handler with what = 1.
        asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
                String cachePath = StorageUtils.getCacheDirectory(SettingActivity.this).getPath();
                String cacheForMat = FileSizeUtil.getAutoFileOrFilesSize(cachePath);
                return cacheForMat;
            }

            @Override
            protected void onPostExecute(String result) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        asyncTask.execute();

        // Shows the app's version name prefixed with " V".
        mTvVersionNum.setText(" V" + GrowingUtil.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_out:
                signOutURL();
                break;
            case R.id.rt_cache:
                //清除缓存
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                // Deletion starts only after the user confirms the dialog.
                myAlertDialog.showAlertDialog(this, "提示", "是否清除缓存？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                                // Posting what = 0 before the background work starts makes
                                // clearHandler show the progress dialog first.
                                Message msg = new Message();
                                msg.what = 0;
                                clearHandler.sendMessage(msg);
                            }

                            @Override
                            protected String doInBackground(Void... params) {
                                // Deletes the cache contents, then re-measures the same directory.
                                // The returned size reflects what is left after deletion.
                                FileSizeUtil.deleteFolderFile(StorageUtils.getCacheDirectory(SettingActivity.this).getPath(), false);
                                return FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getCacheDirectory(SettingActivity.this).getPath());
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                clearHandler.sendMessage(msg);
                            }
                        }.execute();
                    }
                }).show();
                break;
            case R.id.rt_opinion_feedback:
                //意见反馈
                Intent feedBackIntent = new Intent(this, AddFeedBackActivity.class);
                // SINGLE_TOP reuses an existing instance when one is already at the top of the
                // stack, instead of stacking another.
                feedBackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(feedBackIntent);
                break;
            case R.id.rt_user_agreement:
                gotoAgreementActivity();
                break;
        }
    }

    /**
     * 打开用户协议
     */
    private void gotoAgreementActivity() {
        Intent intent = new Intent(this, CourseWebInformationActivity.class);
        intent.putExtra("TYPE_URL_PATH", "http://www.service-site.example/agreement.html");
        intent.putExtra("TYPE_URL_TITLE", "用户协议及隐私政策");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Created during field initialisation on the main thread, so messages it handles run on the
     * main thread and can touch views. Only what = 1 is acted on: it shows the measured size, then
     * cancels the initial task if that task is not yet marked finished.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mTvCacheSize.setText(msg.obj.toString());
                    if (null != asyncTask && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                        asyncTask.cancel(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 通过URL 登出.
     */
    protected void signOutURL() {
        String signOutURL = LoginMethod.postSignOut(LocalRescources.getInstance().getStduentId());
        HttpUtil httpUtil = new HttpUtil();
        // The dialog is shown before the request so the user sees progress. Both callbacks close
        // it.
        showLoadingDialog("正在退出……");
        httpUtil.sendSignPostNoParamsAsyncRequest(signOutURL, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Every branch here calls SignOut, whatever the status or data. The local sign-out
                // happens no matter what the server reports.
                if (httpResultModel.getResponseStatus() == 1) {
                    if (null == httpResultModel.getData() || httpResultModel.getData().isEmpty()) {
                        SignOut();
                        return;
                    }
                    if (httpResultModel.getData().equals("true")) {
                        SignOut();
                    } else {
                        SignOut();
                    }
                } else {
                    SignOut();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SignOut();
                closeLoadingDialog();
            }
        });
    }

    /**
     * 退出.
     */
    private void SignOut() {
        Intent intent = new Intent(this, SelectIdentityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        cancelPush();
        MainActivity.instance.finish();
        finish();
    }

    /**
     * 注销推送.
     */
    private void cancelPush() {
        // Push unregistration runs only when a token is stored. Huawei and Honor devices turn off
        // normal messages through the HuaweiPush client held by MainActivity, and all other brands
        // unregister through MiPushClient. Preferences are cleared whether or not a token existed.
        if (!LocalRescources.getInstance().getTokenId().isEmpty()) {
            if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI") || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")) {
                if (MainActivity.mClient != null) {
                    //关闭push通道连接
                    HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(MainActivity.mClient, false);
                }
            } else if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI")) {
                MiPushClient.unregisterPush(this);
            } else {
                MiPushClient.unregisterPush(this);
            }
        }
        LocalRescources.getInstance().clearSharedPreference();
    }

    /**
     * Created on the first message and then reused for later clears. It is not cancelable, so the
     * user cannot dismiss it before the result arrives.
     */
    ProgressDialog dialog;
    Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog == null) {
                dialog = new ProgressDialog(SettingActivity.this);

                dialog.setMessage("正在清除缓存......");
                dialog.setCancelable(false);//不可退出
            }
            switch (msg.what) {
                case 0:
                    // what = 0 shows the dialog, and what = 1 dismisses it and shows the remaining
                    // cache size carried in msg.obj.
                    dialog.show();
                    break;
                case 1:
                    dialog.dismiss();
                    mTvCacheSize.setText(msg.obj.toString());
                    break;
            }
        }
    };
}
