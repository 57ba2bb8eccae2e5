/*
 * Runs the launch screen: it plays a bundled intro video, sets up brand-specific push, and holds
 * the startup flow until five runtime permissions are granted. Once they are, initScreenData waits
 * about a second on a worker thread and posts to mHandler, which calls initSoft on the main thread
 * to fetch app info from the server. That answer either hands off to UpdateManager for a newer
 * build or goes on to verificationSessionKey, which refreshes the stored access token and opens
 * the teacher or student main screen, or the identity-selection screen when a check fails. Each of
 * the three navigation helpers calls sleepTime first, so the splash stays up for at least
 * sleepTime milliseconds counted from startTime.
 */
package com.cyrolix.train;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.method.SoftMethod;
import com.cyrolix.train.common.model.SoftInfoModel;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.utils.VersionUtils;
import com.cyrolix.train.login.LoginMethod;
import com.cyrolix.train.login.model.RefreshTokenModel;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.login.ui.UpdateManager;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.teacher.TrainTeacherMainActivity;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 * desc   : 欢迎页
 * </pre>
 */
public class SplashActivity extends BaseActivity implements  EasyPermissions.PermissionCallbacks {

    /**
     * Log tag used by the push setup and its SDK logger.
     */
    private static final String TAG = SplashActivity.class.getName();
    private VideoView mVdieo;//播放器
    private ImageView imgSplash;
    /**
     * Set by initScreenData when the server check is scheduled; sleepTime measures elapsed time
     * from this value.
     */
    private long startTime;
    private long endTime;
    /**
     * Minimum time in milliseconds the splash stays up before navigation; the constant shares its
     * name with the sleepTime() method, which reads it.
     */
    private final static int sleepTime = 3000;//规定最短动画播放时间
    /**
     * Collects permissions reported as granted under request code 0 across callbacks;
     * onPermissionsGranted moves on only once it holds 5 entries, one per requested permission.
     */
    private HashMap<String,Boolean> map=new HashMap<>();
    //华为推送
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Static so the connection callbacks and getToken's worker thread reach the same client; it
     * stays null unless the device brand is HUAWEI or HONOR.
     */
    public static HuaweiApiClient mClient;

    /**
     * Window features are requested before super.onCreate and setContentView, because
     * requestWindowFeature throws once content has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉应用的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // 应用已在运行并被带到前台时，不再显示欢迎页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning straight after finish skips push, view and permission setup for this
            // instance, so the video and server checks do not run a second time.
            finish();
            return;
        }

        // Push setup depends only on the device brand and does not wait for the permission result.
        initPush();

        setContentView(R.layout.activity_splash);
        // initView must run before play, which uses mVdieo and imgSplash.
        initView();
        play();

        // Every server step hangs off the permissions: nothing beyond the video happens until
        // initScreenData is reached, either here or from onPermissionsGranted.
        postPermissions();
    }

    /**
     *
     * 描述：延时后开始检查更新
     */
    private void initScreenData() {
        int flag = android.os.Build.VERSION.SDK_INT;
        // The one-second delay runs on a plain thread so the UI thread stays free; the message
        // goes through mHandler, so initSoft then runs on the thread that owns mHandler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);//模拟加载数据补偿
                    mHandler.sendEmptyMessage(0);//加载广告页面成功
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // startTime is set right after the thread starts; the thread's one-second sleep means it
        // is in place before initSoft runs, so that second counts toward the minimum display time.
        startTime = System.currentTimeMillis();//设置启动时间
    }

    /**
     * 开始播放动画
     *
     */
    private void play() {
        try {
            // The video is addressed through the android.resource scheme by its raw resource id,
            // so no file has to be copied out first.
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.splash_video_two;
            mVdieo.setVideoURI( Uri.parse(uri));
            mVdieo.seekTo(0);
            mVdieo.requestFocus();
            mVdieo.start();
            mVdieo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(false); // 设置为true是为了循环显示，false为只播放一次
                    // imgSplash covers the view until the first video frame renders and is then
                    // removed; every info event, including that one, is reported as handled by
                    // returning true.
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//解决某些机型视频播放前会短暂黑屏的问题
                                imgSplash.setVisibility(View.GONE);
                                return true;
                            }
                            return true;
                        }
                    });
                }
            });
            // Returning true marks any playback error as handled, so VideoView shows no error
            // dialog and the splash image simply stays; navigation never depends on the video.
            mVdieo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                     return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 描述：检查是否更新
     */
    private void initSoft() {
        // The id and role flag sent depend on the stored role: a teacher sends teacherId with "0",
        // a student sends studentId with "1".
        HttpSign.getTimespanAsyncTask(BaseAppliaction.context);
        HttpUtils httpUtils = new HttpUtils();
        boolean isTeacher = LocalRescources.getInstance().getIsTeacher();
        String studentId = LocalRescources.getInstance().getStduentId();
        String teacherId = GlobalTeacherRes.getInstance().getTeacherId();
        int versionCode = VersionUtils.getVersionCode();
        // appId comes from preferences and defaults to an empty string when it was never stored.
        String appId = (String) ApiHttpSPUtils.get(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_app_id), "");
        String softInfoById = SoftMethod.getSoftInfoById(appId, versionCode + "", isTeacher ? teacherId : studentId, isTeacher ? "0" : "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, softInfoById, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultString = responseInfo.result;
                HttpResultModel httpResultModel= HttpResultInfo.strToHttpResultModel(resultString);
                // A null parse result ends the callback with no navigation, and so does a null
                // SoftInfoModel under status 1.
                if (httpResultModel != null){
                    int responseStatus = httpResultModel.getResponseStatus();
                    // Status 1 is success, 4 goes to GrowingUtil's login prompt, and any other
                    // status sends the user to identity selection.
                    if (responseStatus == 1){
                        String dataString = httpResultModel.getData();
                        SoftInfoModel softInfoModel = new Gson().fromJson(dataString, SoftInfoModel.class);
                        if (softInfoModel != null){
                            String apiUrl = softInfoModel.getApiUrl();
                            String fileUrl = softInfoModel.getFileUrl();
                            // The api and file base URLs returned here are stored in preferences
                            // before any version decision, so they are saved whether or not an
                            // update follows.
                            ApiHttpSPUtils.put(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_api_url), apiUrl);
                            ApiHttpSPUtils.put(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_api_file_url), fileUrl);

                            SoftInfoModel.NewVersionBean newVersion = softInfoModel.getNewVersion();
                            if (newVersion != null){
                                int versionNum = newVersion.getVersionNum();
                                // Example: with installed versionCode 12, a server versionNum of
                                // 12 or lower continues to the session check, while 13 starts the
                                // update download; a missing newVersion also continues.
                                if (versionNum <= VersionUtils.getVersionCode()){
                                    verificationSessionKey();
                                }else {//下载新版本
                                    downloadApk(softInfoModel);
                                }
                            }else {
                                verificationSessionKey();
                            }
                        }
                    }else if (responseStatus == 4){
                        GrowingUtil.getInstance().isPromptGoLogin(SplashActivity.this);
                    } else{
                        goLogin();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                goLogin();
            }
        });
    }

    /** 下载apk并安装 */
    private void downloadApk(SoftInfoModel softInfoModel) {
        // The APK is saved as GrowingTrain.apk under the directory GrowingUtil reports.
        String downPath = GrowingUtil.getAbsolutePath() + "/GrowingTrain.apk";
        String str = softInfoModel.getNewVersion().getUploadLog();
        // UpdateManager reports back through the handler field, which decides whether the splash
        // continues, waits or closes.
        UpdateManager updateManager = new UpdateManager(this, softInfoModel.getNewVersion().getDownloadPath(), downPath, handler, this, str);
        // 检查软件更新
        updateManager.checkUpdate();
        // Video playback stops once the update flow takes over.
        stop();
    }
    /**
     * 描述：验证缓存的key
     */
    private void verificationSessionKey() {
        // A session is attempted only when at least one of teacherId or stduentId is non-empty and
        // an access token is stored; otherwise the user goes to login. isTeacher decides which
        // main screen refreshToken opens.
        boolean isTeacher = LocalRescources.getInstance().getIsTeacher();
        String teacherId = GlobalTeacherRes.getInstance().getTeacherId();
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (TextUtils.isEmpty(teacherId) && TextUtils.isEmpty(stduentId)) {
            goLogin();
        } else {
            String accessToken = LocalRescources.getInstance().getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                goLogin();
            } else {
                refreshToken(isTeacher);
            }
        }
    }

    /**
     * 描述：刷新token
     *
     * @param isTeacher
     */
    private void refreshToken(final boolean isTeacher) {
        // A teacher's id is sent as userId for teachers, the stored student id for students. Any
        // null value here ends the method without navigating.
        String studentId = (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_Id), "");
        String appId = LocalRescources.getInstance().getAppId();
        String oldToken = LocalRescources.getInstance().getAccessToken();
        if (studentId == null || appId == null || oldToken == null) {
            return;
        }
        // LoginMethod.refreshToken() supplies the endpoint URL; a null URL stops here without
        // navigating.
        String url = LoginMethod.refreshToken();
        if (url == null) {
            return;
        }
        RefreshTokenModel refreshTokenModel = new RefreshTokenModel();
        refreshTokenModel.setAppId(appId);
        refreshTokenModel.setOldToken(oldToken);
        // userType is 1 for a teacher and 0 for a student, and userId follows the same choice.
        refreshTokenModel.setUserType(isTeacher ? 1 : 0);
        refreshTokenModel.setUserId(isTeacher ? GlobalTeacherRes.getInstance().getTeacherId() : studentId);
        try {
            HttpUtil httpUtil = new HttpUtil();
            Gson gson = new Gson();
            String json = gson.toJson(refreshTokenModel);
            RequestParams params = new RequestParams();
            // The model is sent as a UTF-8 JSON body; this constructor is what can throw
            // UnsupportedEncodingException, which is caught below without navigating.
            StringEntity paramsEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(paramsEntity);
            httpUtil.sendOldSignNoSecretKeyPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String resultString = responseInfo.result;
                        // The body is trimmed before parsing; a null body or parse result throws
                        // NullPointerException, which is caught below.
                        resultString = resultString.trim();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resultString);
                        // On status 1 the returned data replaces the stored access token before
                        // navigation, so the next screen starts with the new token; a null data
                        // field goes to login instead.
                        if (httpResultModel.getResponseStatus() == 1) {
                            String data = httpResultModel.getData();
                            if (data != null) {
                                LocalRescources.getInstance().setAccessToken(data);
                                if (isTeacher) {
                                    goTrainTeacherMain();
                                } else {
                                    goMain();
                                }
                            }else{
                                goLogin();
                            }
                        }else if (httpResultModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(SplashActivity.this);
                        } else {
                            goLogin();
                        }
                    } catch (JsonSyntaxException e) {
                        // A malformed body or a null result only logs here, so the splash stays on
                        // screen with no navigation.
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // As in initSoft, a network failure shows the error toast and falls back to
                    // identity selection.
                    ToastUtils.toastErrorMsg();
                    goLogin();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each navigation helper waits out the minimum splash time, opens its target with
     * FLAG_ACTIVITY_SINGLE_TOP, then finishes the splash so Back does not return to it.
     */
    private void goLogin() {
        sleepTime();
        Intent intent = new Intent(this, SelectIdentityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    private void goMain() {
        sleepTime();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    private void goTrainTeacherMain() {
        sleepTime();
        Intent intent = new Intent(this, TrainTeacherMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * 作用：动画播放完
     */
    private void sleepTime() {
        // Blocks the calling thread for whatever is left of the minimum display time. Example:
        // startTime 10 000 and a call at 11 800 give costTime 1 800, so it sleeps 3 000 − 1 800 =
        // 1 200 ms; a call at 13 500 gives spareTime −500 and returns at once.
        endTime = System.currentTimeMillis();// 获取结束时的时间(系统毫秒数)
        long costTime = (endTime - startTime);//计算出动画播放时间
        long spareTime = sleepTime - costTime;//最短停留时间与实际播放时间差值
        if (spareTime > 0) {
            try {
                Thread.sleep((sleepTime-costTime));
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        mVdieo = (VideoView) findViewById(R.id.vdieo_view);
        imgSplash =(ImageView)findViewById(R.id.splash);
    }

    /**
     * Built while the activity is constructed, so it is bound to that thread's looper, the one
     * initScreenData's message is delivered on.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * 防止handler内存泄露的回掉Activity扶用
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly so a message still queued from initScreenData's thread does
         * not keep a closed splash alive; handleMessage returns quietly once the activity has been
         * collected.
         */
        private WeakReference<Context> mReference;
        public MyHandler(Activity activity){
            mReference = new WeakReference<Context>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final SplashActivity splashActivity = (SplashActivity) mReference.get();
            if (splashActivity == null) {
                return;
            }
            // Only what 0 is used, and it starts the server check through initSoft; other values
            // are ignored.
            switch (msg.what){
                case 0://广告页面成功
                    splashActivity.initSoft();
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and closes any GrowingUtil dialog when the splash goes away, which also
        // happens after each navigation helper's finish.
        stop();
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * Acts only while the video is playing and on API 21 or later; it then stops playback and
     * clears mVdieo, so later calls see null and do nothing.
     */
    protected  void stop(){
        if(mVdieo != null && mVdieo.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mVdieo.stopPlayback();
                mVdieo = null;
            }
        }
    }
    //框架
    Handler handler = new Handler() {
        // Receives results from UpdateManager: 0 continues to the session check, 1 leaves the
        // splash waiting, and any other value finishes the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 不需要更新
                    verificationSessionKey();
                    break;
                case 1:// 需要更新
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * 申请授权
     */
    private void postPermissions() {
        /*权限*/
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA,android.Manifest.permission.RECORD_AUDIO};
        // If all five are granted the flow continues at once. Otherwise a single request asks for
        // all five, and its rationale text comes from the first missing group in this order:
        // storage, phone state, camera, audio. Request code 0 is what the callbacks below check.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            initScreenData();
        } else {
            if(!EasyPermissions.hasPermissions(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale),0, permissions);
            }else if(!EasyPermissions.hasPermissions(this,android.Manifest.permission.READ_PHONE_STATE)){
                EasyPermissions.requestPermissions(this, getString(R.string.please_read_phone_state),0, permissions);
            } else if(!EasyPermissions.hasPermissions(this,android.Manifest.permission.CAMERA)){
                  EasyPermissions.requestPermissions(this, getString(R.string.please_permissions_camera),0, permissions);
            } else if(!EasyPermissions.hasPermissions(this,android.Manifest.permission.RECORD_AUDIO)){
                EasyPermissions.requestPermissions(this, getString(R.string.please_permissions_audio),0, permissions);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          // Forwards the result to EasyPermissions, which splits it and calls onPermissionsGranted
          // and onPermissionsDenied.
          EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

   /**
    * Grants can arrive across several results, so they accumulate in map and startup resumes only
    * once it holds five entries. Example: a first result granting three permissions leaves map at
    * size 3 and returns; a later one granting the other two brings it to 5 and initScreenData
    * runs.
    */
   @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        //同意授权后需要做的事情
       boolean granted = false;
       switch (requestCode){
           case 0:
               if(perms.size() > 0){
                   for (String perm : perms) {
                       map.put(perm, true);
                   }
               }
               if(map == null || map.size() != 5){
                   return;
               }
               for(Boolean bool:map.values()){
                   granted = bool;
                   if(!granted){
                       break;
                   }
               }
               if(granted){
                   initScreenData();
               }
               break;
       }

    }
    /**
     * Shows one dialog whose text comes from the first denied permission that matches a known
     * group; both buttons finish the splash, and the second opens the app's system settings page
     * first.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            if(requestCode == 0){
                if(perms.size()<=0){
                    return;
                }
                // If no denied permission matches a group, rationale stays empty and no dialog is
                // shown.
                String rationale= "";
                for (String perm : perms) {
                    if(perm.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                        rationale = getString(R.string.go_storage_location_rationale);
                        break;
                    }else if(perm.equals(android.Manifest.permission.CAMERA)){
                        rationale = getString(R.string.go_please_permissions_camera);
                        break;
                    }else if(perm.equals(android.Manifest.permission.READ_PHONE_STATE)){
                        rationale = getString(R.string.go_please_read_phone_state);
                        break;
                    }else if(perm.equals(android.Manifest.permission.RECORD_AUDIO)){
                        rationale = getString(R.string.go_please_permissions_audio);
                        break;
                    }
                }
                if(!TextUtils.isEmpty(rationale)){
                    MyAlertDialog myAlertDialog = new MyAlertDialog();
                    myAlertDialog.showAlertDialog(this, "提示：", rationale, "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package URI points the settings screen at this app's own
                                    // details page.
                                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)));
                                    finish();
                                }
                            }).show();
                }
            }
    }

    /**
     * 推送
     */
    private void initPush() {
        // Push setup is chosen by the reported device brand: HUAWEI or HONOR build and connect the
        // Huawei client, XIAOMI registers MiPush, and any other brand sets up no push.
        if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI") || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")){
            //初始化HuaweiApiClient
            mClient = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            // A token request is started every time the client connects.
                            Log.i(TAG, "HuaweiApiClient 连接成功");

                            //此处改为调用同步getToken接口
                            getToken();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            //HuaweiApiClient异常断开后尝试重新连接
                            mClient.connect();
                            // On suspension the client reconnects at once, so onConnected requests
                            // a token again after it recovers.
                            Log.i(TAG, "HuaweiApiClient 连接断开");

                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            //HuaweiApiClient异常结束时回调以进行异常处理
                            Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());

                            //HuaweiApiAvailability显示错误系统提示框
                            if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
                                // The error code is copied into a final local so the Runnable can
                                // use it; resolveError is posted to the main looper because it
                                // shows UI, with REQUEST_HMS_RESOLVE_ERROR as its request code.
                                final int errorCode = connectionResult.getErrorCode();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HuaweiApiAvailability.getInstance().resolveError(SplashActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                                    }
                                });

                            }
                        }
                    })
                    .build();

            // Connecting is asynchronous; the callbacks above decide what happens next.
            mClient.connect();
        }else if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI")){
            //初始化小米推送
            initMIPush();
        }
    }
    /** 初始化小米推送 */
    private void initMIPush(){
        // Registration happens only when shouldInit confirms the main process, so other app
        // processes do not register again; logging is turned on in every case.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        //打开小米日志开关
        miPushLog();
    }
    /** 开启小米推送日志 */
    private void miPushLog(){
        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            // Routes MiPush SDK log output to Log.d under TAG; the tag the SDK supplies is
            // ignored.
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
    }
    public void getToken() {
        if (mClient == null || !mClient.isConnected()){
            Log.i(TAG, "getToken: 华为推送连接失败,无法获取token");
        }
        //需要在子线程中调用该方法
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "同步接口获取push token");
                // await() blocks until the token call completes, which is why this runs on its own
                // thread.
                TokenResult tokenResult = HuaweiPush.HuaweiPushApi.getToken(mClient).await();
                // A return code of 0 only logs success; as its log message says, the token itself
                // arrives later by broadcast.
                if (tokenResult.getTokenRes().getRetCode() == 0) {
                    Log.i(TAG, "获取push token 成功，等待广播");
                }
            }

        }.start();
    }

    /**
     * Returns true only when a running process has this app's pid and a name equal to the package
     * name, that is, when called from the app's main process.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
