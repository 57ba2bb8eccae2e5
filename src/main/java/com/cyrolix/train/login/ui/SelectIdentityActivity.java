/*
 * Lets the user choose a student or teacher path into the app, gated by an agreement checkbox
 * whose state is the selected flag of an image view. The teacher and student text links open the
 * login screen directly. The student button starts a WeChat authorization; its code comes back as
 * an EventBus event and is packed with device and app details into a LoginModel that is posted to
 * the server. The server's login status then picks verification, the main screen, the login screen
 * with the openid, or a toast. The activity stays registered with EventBus from onCreate to
 * onDestroy and finishes itself when a login-success event arrives.
 */
package com.cyrolix.train.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.login.model.LoginModel;
import com.cyrolix.train.login.model.LoginResultModel;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.cyrolix.train.teacher.mvp.method.TeacherMethod;
import com.cyrolix.train.teacher.mvp.model.E_Tea_Eventbus_Type;
import com.cyrolix.train.teacher.mvp.model.TEventBusModel;
import com.cyrolix.train.wxapi.WxLogin;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, so every clickable view is routed through onClick by view id.
 */
public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnStudentLogin;
    private TextView mTvTeacherLogin, mTvStudentLogin, mTvUserAgreement; //教师登录  学生登录  用户协议
    private ImageView mImgSelect; //用户协议选中
    private LinearLayout mLlSelect;
    /**
     * Keeps the last authorization code received so gotoLogin can forward it when the server
     * answers with login status 7.
     */
    private String wechatCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets both onEventMainThread overloads receive events for the activity's
        // whole lifetime; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_identity);
        initView();
    }

    private void initView() {
        mBtnStudentLogin = (Button) findViewById(R.id.btn_student_login);
        mBtnStudentLogin.setOnClickListener(this);
        mTvTeacherLogin = (TextView) findViewById(R.id.tv_teacher_login);
        mTvStudentLogin = (TextView) findViewById(R.id.tv_student_login);
        mImgSelect = (ImageView) findViewById(R.id.img_select);
        mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        mLlSelect = (LinearLayout) findViewById(R.id.ll_select);


        mTvTeacherLogin.setOnClickListener(this);
        mTvStudentLogin.setOnClickListener(this);
        mTvUserAgreement.setOnClickListener(this);
        mLlSelect.setOnClickListener(this);

        // The agreement starts accepted, which matches the full-opacity colors the controls have
        // before setImgSelect first toggles them.
        mImgSelect.setSelected(true);
        mTvUserAgreement.getPaint().setFlags(8); //下划线
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_student_login: //学生登录
                if (mImgSelect.isSelected()) {
                    // Disabled to block repeated taps while authorization is pending; the next
                    // TEventBusModel event of any type re-enables it.
                    mBtnStudentLogin.setEnabled(false);
                    WXLogin();
                }
                break;
            case R.id.ll_select: //用户协议选中
                setImgSelect();
                break;
            case R.id.tv_student_login: //学生登录
                // Both login links do nothing while the agreement is unchecked; only the agreement
                // link works either way.
                if (mImgSelect.isSelected()) {
                    gotoLogin(false, null, false);
                }
                break;
            case R.id.tv_teacher_login: //教师登录
                if (mImgSelect.isSelected()) {
                    gotoLogin(true, null, false);
                }
                break;
            case R.id.tv_user_agreement: //用户协议及隐私政策
                gotoAgreementActivity();
                break;
        }
    }


    /**
     * Toggles the agreement flag and restyles the three login controls: the 80 alpha prefix makes
     * the same orange half transparent when unchecked, and full opacity returns when checked. The
     * colors are visual only; the isSelected checks in onClick do the actual gating.
     */
    private void setImgSelect() {
        if (mImgSelect.isSelected()) {
            mImgSelect.setSelected(false);
            mBtnStudentLogin.setBackgroundColor(Color.parseColor("#80FF3F0C"));
            mTvTeacherLogin.setTextColor(Color.parseColor("#80FF3F0C"));
            mTvStudentLogin.setTextColor(Color.parseColor("#80FF3F0C"));
        } else {
            mImgSelect.setSelected(true);
            mBtnStudentLogin.setBackgroundColor(Color.parseColor("#FF3F0C"));
            mTvTeacherLogin.setTextColor(Color.parseColor("#FF3F0C"));
            mTvStudentLogin.setTextColor(Color.parseColor("#FF3F0C"));
        }
    }

    /**
     * Opens the agreement in the in-app web page activity, passing the URL and title as extras;
     * SINGLE_TOP avoids a second copy when that activity is already on top.
     */
    private void gotoAgreementActivity() {
        Intent inte = new Intent(SelectIdentityActivity.this, CourseWebInformationActivity.class);
        inte.putExtra("TYPE_URL_PATH", "http://www.training-app.example/agreement.html");
        inte.putExtra("TYPE_URL_TITLE", "用户协议及隐私政策");
        inte.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(inte);
    }

    /**
     * Stores the role globally before starting LoginActivity. resultModel is read only when
     * isWechatLogin is true, which lets the direct links pass null; the WeChat extras carry the
     * server's openid and the stored code.
     */
    private void gotoLogin(boolean isTeacher, LoginResultModel resultModel, boolean isWechatLogin) {
        LocalRescources.getInstance().setIsTeacher(isTeacher);
        Intent inte = new Intent(this, LoginActivity.class);
        inte.putExtra("is_teacher", isTeacher);
        if (isWechatLogin) {
            inte.putExtra("is_wechat_login", isWechatLogin);
            inte.putExtra("open_id", resultModel.getOpenid());
            inte.putExtra("wechat_code", wechatCode);
        }
        inte.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(inte);
    }


    /**
     * 微信登录
     */
    private void WXLogin() {
        // The WeChat path is always the student role, and its result arrives later as a
        // TEventBusModel rather than as a return value.
        LocalRescources.getInstance().setIsTeacher(false);
        WxLogin.longWx();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Finishing on the success event removes this chooser from the back stack once any login
        // completes.
        if (event.getType() == E_Eventbus_Type.登录成功.ordinal()) {
            finish();
        }
    }

    //接收微信授权返回的code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TEventBusModel event) {
        // Only the code event builds a request; the loading dialog shown here is closed in the
        // HTTP callback.
        if (event.getType() == E_Tea_Eventbus_Type.获取微信code.ordinal()) {
            showLoadingDialog("加载中");
            wechatCode = event.getId();
            LoginModel loginModel = new LoginModel();
            loginModel.setAppId(LocalRescources.getInstance().getAppId());
            loginModel.setAppName(1);
            loginModel.setAppType(0);
            loginModel.setCode(event.getId());
            // Fields that a code login does not know are sent as empty strings, so Gson, which
            // skips null fields by default, still writes them.
            loginModel.setCodeId("");
            loginModel.setDeviceId(PhoneInformationUtils.getInstance().getDeviceId(this));
            loginModel.setDeviceName(PhoneInformationUtils.getInstance().getDeviceModel());
            // The device type defaults to 0; the brand match ignores case, with two brand names
            // mapping to 2 and one to 3.
            int deviodeType = 0;
            if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI") || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")) {
                deviodeType = 2;
            } else if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI")) {
                deviodeType = 3;
            }
            loginModel.setDeviceType(deviodeType);
            loginModel.setOsName("android " + PhoneInformationUtils.getInstance().phoneAndroidCode());
            loginModel.setInSecurityCode("");
            loginModel.setOpenid("");
            loginModel.setPhoneNumber("");
            loginModel.setTokenId(LocalRescources.getInstance().getTokenId());
            loginModel.setVersionName(PhoneInformationUtils.getInstance().getVersionName(this));
            wXLogin(loginModel);
        }
        // Runs for every TEventBusModel, so any event type re-enables the student button.
        mBtnStudentLogin.setEnabled(true);
    }


    /**
     * 微信登录
     *
     * @param model
     */
    private void wXLogin(LoginModel model) {
        // Serializes the model into a UTF-8 JSON body and posts it asynchronously; the callbacks
        // run later, and onFailure shows a generic error toast.
        String url = TeacherMethod.wXLogin();
        RequestParams requestParams = new RequestParams();
        try {
            Gson gson = new Gson();
            String json = gson.toJson(model);
            StringEntity entity = new StringEntity(json, "UTF-8");
            requestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil utils = new HttpUtil();
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                HttpResultModel resultModel = HttpResultInfo.strJToHttpResultModel(responseInfo.result);
                if (null != resultModel) {
                    // Status 1 means success with data to parse and status 4 triggers the re-login
                    // prompt; any other status ends here without a message.
                    if (resultModel.getResponseStatus() == 1) {
                        LoginResultModel resultModel1 = new Gson().fromJson(resultModel.getData(), LoginResultModel.class);
                        if (null != resultModel1) {
                            // For example, loginStatus 2 with isAuthEntication 0 opens
                            // verification with the phone number, and with 1 it goes to the main
                            // screen. Status 7 sends the user to LoginActivity with the openid to
                            // bind, statuses 6 and 8 only show a toast, and any other value does
                            // nothing.
                            switch (resultModel1.getLoginStatus()) {
                                case 2:
                                    if (resultModel1.getIsAuthEntication() == 0) { //跳转认证
                                        startVerificationInfo(resultModel1);
                                    } else if (resultModel1.getIsAuthEntication() == 1) { //直接登录 跳转首页
                                        goMain(resultModel1);
                                    }
                                    break;
                                case 8:
                                    ToastUtils.toastMsg(SelectIdentityActivity.this, "该手机号已经绑定过微信");
                                    break;
                                case 6:
                                    ToastUtils.toastMsg(SelectIdentityActivity.this, "微信登录失败");
                                    break;
                                case 7:
                                    gotoLogin(false, resultModel1, true);
                                    break;
                            }
                        }
                    } else if (resultModel.getResponseStatus() == 4) { //token 失效 重新登录
                        GrowingUtil.getInstance().isPromptGoLogin(SelectIdentityActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
            }
        };
        utils.sendPostAsyncRequest(url, requestParams, callBack);

    }


    /**
     * Saves the student id and head photo into the preference group named by key_student and puts
     * the token and name into LocalRescources. It then opens MainActivity and finishes, so Back
     * does not return here.
     */
    private void goMain(LoginResultModel resultModel) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_Id), resultModel.getId());
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_head_photo), resultModel.getHeadPhoto());
        LocalRescources.getInstance().setAccessToken(resultModel.getAccessToken());
        LocalRescources.getInstance().setStudentName(resultModel.getStudentName());
        Intent inte = new Intent(this, MainActivity.class);
        inte.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(inte);
        finish();
    }

    /**
     * Unlike goMain it does not finish, so this chooser stays beneath the verification screen.
     */
    private void startVerificationInfo(LoginResultModel resultModel) {
        Intent inte = new Intent(this, VerificationStudentInformationActivity.class);
        inte.putExtra("phone_number", resultModel.getPhoneNumber());
        inte.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(inte);
    }


}
