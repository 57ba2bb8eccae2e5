/*
 * Drives the phone-number login screen for students and teachers, including a variant that binds a
 * WeChat login to a phone number. Tapping the get-code link encrypts the number with an RSA public
 * key and requests an SMS code. It also starts a background thread that posts a 60-second
 * countdown to a main-thread Handler, and errorInfo cancels that countdown on errors or when the
 * number changes. The code id from that request, the typed code and device details go into a
 * LoginModel that is posted as JSON. The login status in the reply chooses between an inline
 * prompt, a toast, or opening the student or teacher main screen; a successful login also posts an
 * EventBus event that closes every registered instance of this screen.
 */
package com.cyrolix.train.login.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.RSAUtils;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.method.SoftMethod;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.model.SoftInfoModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.utils.VersionUtils;
import com.cyrolix.train.login.LoginMethod;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.login.model.LoginModel;
import com.cyrolix.train.login.model.LoginResultModel;
import com.cyrolix.train.login.model.ResultDataModel;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.teacher.TrainTeacherMainActivity;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ToolBarRetrunActivity implements View.OnClickListener{
    private boolean isTeacher;
    /**
     * Keys of the launching Intent's extras, read once in initData; when an extra is absent, the
     * defaults given there apply.
     */
    public static final String IS_TEACHER = "is_teacher";
    public static final String OPEN_ID = "open_id";
    public static final String IS_WECHAT_LOGIN = "is_wechat_login";
    public static final String WECHAT_CODE = "wechat_code";
    /**
     * Filled from the extras; openId goes into every login request, while wechatCode is sent only
     * for a student WeChat binding login.
     */
    private String openId;
    private String wechatCode;
    private boolean isWechatLogin;
    private LinearLayout mllVerificationPrompt;
    private EditText etPhone;
    private TextView tvGetVerification;
    private EditText etVerification;
    private TextView tvCustomerService;
    private Button mBtnVerification;
    private Thread mBtnthread;
    private TextView tvVerificationResultPrompt;
    private TextView mTvWechatTips;
    private boolean isSendSuccess = false;
    /**
     * Number captured when a code is requested or a login is attempted. It starts empty, so the
     * phone watcher compares nothing until the first request.
     */
    private String phoneNum = "";
    /**
     * Id returned by the last successful send-code reply. login sends it with the typed code, and
     * it stays empty if no code was ever sent.
     */
    private String codeId = "";
    /**
     * Set once get-code is tapped with a non-empty number; only then does the 15-second mark of
     * the countdown show the no-code prompt row.
     */
    private boolean isGetVerification;
    /**
     * Base64 RSA public key handed to RSAUtils to encrypt the phone number placed in the send-code
     * URL.
     */
    private static final String PUBLIC_KEY_S = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcd+0zTY9Gn94iqkQJTlxYnEnCeFsLkk0a7hoAvi2B74VzDVV3xH0ZO9RkXvo1SgCB+uzbEWdrgQkzTqyjfTtgOguu3OnkVxIMJF34ibchTY0LWHGxq1m2gLGuVVqrlu1LtdV0X7xo/5zc8Mr+46veWb86kSpqe6rOAm69WWo5GwIDAQAB";

    /**
     * Order matters: initView must run before initData, which touches mTvWechatTips and the
     * toolbar title. initData must run before getApiUrl, whose URL depends on isTeacher.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        getApiUrl();
    }

    private void initData() {
        // With no extras at all, every flag stays false and openId and wechatCode stay null, so
        // the screen acts as a plain student login.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isTeacher = bundle.getBoolean(IS_TEACHER,false);
            openId = bundle.getString(OPEN_ID,"");
            isWechatLogin = bundle.getBoolean(IS_WECHAT_LOGIN,false);
            wechatCode = bundle.getString(WECHAT_CODE,"");
            // The WeChat hint is shown only when this screen was opened to bind a WeChat login.
            if(isWechatLogin){
                mTvWechatTips.setVisibility(View.VISIBLE);
            } else{
                mTvWechatTips.setVisibility(View.GONE);
            }
            // Title choice: teacher wins first, then WeChat binding, otherwise the student
            // verification login.
            if (isTeacher) {
                mTxtTitle.setText("教师登录");
            } else {
                if (isWechatLogin){
                    mTxtTitle.setText("绑定账号");
                } else {
                    mTxtTitle.setText("学员验证登录");
                }

            }
        }
    }


    /**
     * 获取接口地址
     */
    private void getApiUrl() {
        initSoft();
    }

    private void initView() {
        mllVerificationPrompt=(LinearLayout) findViewById(R.id.ll_txt_verification_prompt);
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        tvGetVerification = (TextView) findViewById(R.id.tv_get_verification);
        etVerification = (EditText) findViewById(R.id.et_login_verification);
        tvCustomerService = (TextView) findViewById(R.id.tv_customer_service_phone);
        mBtnVerification = (Button) findViewById(R.id.btn_verification);
        tvVerificationResultPrompt = (TextView) findViewById(R.id.tv_verificationResultPrompt);
        mTvWechatTips = (TextView) findViewById(R.id.tv_wechat_tips);
        // The login button starts disabled; the code watcher below enables it once more than three
        // characters are typed.
        mBtnVerification.setSelected(false);
        mBtnVerification.setEnabled(false);

        mBtnVerification.setOnClickListener(this);
        tvGetVerification.setOnClickListener(this);
        tvCustomerService.setOnClickListener(this);
        etPhone.requestFocus();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Example: a code was requested for one 11-digit number and one digit is then edited,
            // giving a different 11-digit string. isSendSuccess is cleared and errorInfo stops the
            // countdown, so a fresh code can be requested. Shorter, partial numbers are ignored.
            @Override
            public void afterTextChanged(Editable s) {
                //手机号码更改后，停止倒计时，把按钮文字改为获取验证码
                String phoneStr = etPhone.getText().toString().trim();
                if (phoneStr.length() == 11) {
                    // 和之前获取验证码的号码做比较
                    if (phoneNum.length() == 11) {
                        if (!phoneStr.equals(phoneNum)) {
                            isSendSuccess = false;
                            errorInfo();
                        }
                    }
                }
            }
        });
        // 验证码输入界面
        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Threshold example: "123" keeps the button disabled, while "1234" enables and selects
            // it. Deleting back to three characters disables it again.
            @Override
            public void afterTextChanged(Editable s) {
                String verificationCode = etVerification.getText().toString().trim();
                if (verificationCode.length() > 3) {
                    mBtnVerification.setEnabled(true);
                    mBtnVerification.setSelected(true);
                } else {
                    mBtnVerification.setEnabled(false);
                    mBtnVerification.setSelected(false);
                }
            }
        });
    }

    /**
     * Any touch or drag that reaches the activity itself, rather than a view that consumes it,
     * hides the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                KeyBoardUtils.closeKeybord(etPhone, this);
                break;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button is disabled before the request and re-enabled in both callbacks of
            // loginStudentOrTeacher, which blocks double submission. getApiUrl starts an
            // asynchronous refresh of the stored API addresses, and login is then called with 1
            // for a teacher and 0 for a student.
            case R.id.btn_verification:
                // 开始验证
                mBtnVerification.setSelected(false);
                mBtnVerification.setEnabled(false);
                getApiUrl();
                login(isTeacher ? 1 : 0);
                break;
            case R.id.tv_get_verification:
                //获取验证码
                phoneNum = etPhone.getText().toString().trim();
                if (phoneNum.length() == 0) {
                    ToastUtils.toastMsg("请输入手机号码");
                    return;
                }
                // The label equals this exact string only when idle. During the countdown it reads
                // with a seconds suffix, such as "获取验证码 42s", so taps made then fall through and
                // do nothing.
                if (tvGetVerification.getText().toString().equals("获取验证码")) {
                    isGetVerification = true;
                    if (phoneNum.length() == 11) {
                        // 倒计时结束后才能点击
                        if (tvGetVerification.isClickable()) {
                            // The two requests differ only in the third argument, "1" for a
                            // teacher and "0" for a student. Both pass the encrypted and the plain
                            // number.
                            if (isTeacher) {
                                sendPhoneCode(LoginMethod.getStudentPhone(RSAUtils.encryptedDataOnJava(phoneNum,PUBLIC_KEY_S),"1", "1", "05", phoneNum));
                            } else {
                                sendPhoneCode(LoginMethod.getStudentPhone(RSAUtils.encryptedDataOnJava(phoneNum,PUBLIC_KEY_S),"1", "0", "05", phoneNum));
                            }
                            // The countdown starts as soon as the request is queued, not when it
                            // answers. A failed reply cancels it again through errorInfo.
                            startThread();
                        }
                    } else {
                        ToastUtils.toastMsg("手机号码格式错误");

                    }
                    KeyBoardUtils.closeKeybord(etPhone, this);
                }


                break;
            case R.id.tv_customer_service_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "400-000-0000"));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(phoneIntent);
                break;
        }
    }

    /**
     * 登陆，0 学员，1 教师
     */
    private void login(@IntRange(from = 0L, to = 1L) int loginDeviceType) {
        phoneNum = etPhone.getText().toString().trim();
        if (phoneNum.length() == 0) {
            ToastUtils.toastMsg("请输入手机号码");
            return;
        }
        String verificaion = etVerification.getText().toString().trim();
        // 留给测试使用: only a debuggable build takes the test account
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && phoneNum.equals("13800000000") && verificaion.equals("0252")) {
            codeId = "00000000-0000-0000-0000-000000000000";
        }
        LoginModel model = new LoginModel();
        model.setAppId(LocalRescources.getInstance().getAppId());
        model.setAppName(1);
        //登录类型
        if (loginDeviceType == 0) {
            if(isWechatLogin){
                model.setBinding(1);
                model.setCode(wechatCode);
            } else {
                model.setBinding(0);
            }
            model.setAppType(0);
        } else {
            model.setBinding(0);
            model.setAppType(1);
        }
        model.setCodeId(codeId);
        model.setDeviceId(PhoneInformationUtils.getInstance().getDeviceId(this));
        model.setDeviceName(PhoneInformationUtils.getInstance().getDeviceModel());
        // The device brand is compared case-insensitively: two brand names map to 2, a third maps
        // to 3, and every other brand stays 0.
        int deviceType = 0;
        if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI") || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")) {
            deviceType = 2;
        } else if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI")) {
            deviceType = 3;
        }
        model.setDeviceType(deviceType);
        model.setInSecurityCode(verificaion);
        model.setOpenid(openId);
        model.setOsName("android " + PhoneInformationUtils.getInstance().phoneAndroidCode());
        model.setPhoneNumber(phoneNum);
        model.setTokenId(LocalRescources.getInstance().getTokenId());
        model.setVersionName(PhoneInformationUtils.getInstance().getVersionName(this));
        // The request goes to the address LoginMethod.login() builds and runs asynchronously; the
        // result is handled in loginStudentOrTeacher's callback.
        loginStudentOrTeacher(LoginMethod.login(), model);
    }


    /**
     * 发送验证码
     */
    private void sendPhoneCode(String urlTime) {
        new HttpUtil().sendGetAsyncRequest(urlTime, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    ResultDataModel dataModel = new Gson().fromJson(resultModel.getData(),
                            new TypeToken<ResultDataModel>() {
                            }.getType());
                    if (dataModel != null) {
                        if (dataModel.getSuccess()) {
                            // 发送成功
                            codeId = dataModel.getCodeId();
                            ToastUtils.toastMsg(LoginActivity.this, "发送成功");
                        } else {
                            // 发送失败
                            ToastUtils.toastMsg(LoginActivity.this, dataModel.getMessage());
                            errorInfo();
                        }
                    }

                } else {
                    isSendSuccess = false;
                    errorInfo();
                    ToastUtils.toastMsg("发送数据失败");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                isSendSuccess = false;
                errorInfo();
                ToastUtils.toastErrorMsg();
            }

            @Override
            public void onStart() {

            }
        });

    }


    /**
     * Shows the server's verdict text and hides the no-code prompt row. INVISIBLE keeps the row's
     * space in the layout, so nothing shifts.
     */
    private void setVerificationPrompt(String tipsStr) {
        tvVerificationResultPrompt.setText(tipsStr);
        tvVerificationResultPrompt.setVisibility(View.VISIBLE);
        mllVerificationPrompt.setVisibility(View.INVISIBLE);
    }
    /**
     * 提交登录请求
     */
    private void loginStudentOrTeacher(String urlTime, LoginModel model) {
        // The model is sent as a raw JSON body. UTF-8 is a charset every Java platform must
        // support, so the catch is not expected to run.
        String module = new Gson().toJson(model);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(module, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendPostAsyncRequest(urlTime, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                // The button is re-enabled and the dialog closed before the status is examined, so
                // the user can retry whatever the outcome.
                mBtnVerification.setSelected(true);
                mBtnVerification.setEnabled(true);
                closeLoadingDialog();
                if (resultModel.getResponseStatus() == 1) {
                    // An empty or missing data field on a status-1 reply does nothing further; the
                    // dialog has already closed.
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        LoginResultModel dataModel = new Gson().fromJson(resultModel.getData(),
                                LoginResultModel.class);
                        if (dataModel != null) {
                            // Statuses 0 and 5 use the inline prompt, while 1, 3, 4, 6, 7 and 8
                            // use toasts. Any status outside 0 to 8 produces no message.
                            switch (dataModel.getLoginStatus()) {
                                case 0:
                                {
                                    setVerificationPrompt("验证码错误");
                                }
                                break;
                                case 1: {
                                    ToastUtils.toastMsg(LoginActivity.this, "手机号码不存在");
                                }
                                break;
                                //LoginStatus 2:登陆成功(老学员、教师)
                                case 2: {
                                    //教师
                                    if (isTeacher) {
                                        goTeacherMain(dataModel);
                                    } else {
                                        //老学员
                                        if (dataModel.getIsAuthEntication() == 1) {
                                            goStudentMain(dataModel);
                                        } else {
                                            //新学员登录
                                            startVerificationInfo();
                                        }
                                    }

                                }
                                break;
                                case 3: {
                                    ToastUtils.toastMsg(LoginActivity.this, "登录失败");
                                }
                                break;
                                case 4: {
                                    ToastUtils.toastMsg("身份无效");
                                }
                                break;
                                case 5: {
                                    setVerificationPrompt("验证码已过期");
                                }
                                break;
                                case 6: {
                                    ToastUtils.toastMsg("微信登录失败");
                                }
                                break;
                                case 7: {
                                    ToastUtils.toastMsg("未绑定过微信");
                                }
                                break;
                                case 8: {
                                    ToastUtils.toastMsg("该手机号已经绑定过微信");
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // A non-1 response status resets the countdown without any message to the
                    // user.
                    errorInfo();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                errorInfo();
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
                mBtnVerification.setSelected(true);
                mBtnVerification.setEnabled(true);
            }

            // The dialog opened here is closed in both onSuccess and onFailure.
            @Override
            public void onStart() {
                showLoadingDialog("正在登录请稍后");
            }
        });
    }

    private void startVerificationInfo() {
        // Passes the number under "phone_number" so the verification screen knows which account it
        // completes.
        Intent varificationIntent = new Intent(this, VerificationStudentInformationActivity.class);
        varificationIntent.putExtra("phone_number", phoneNum);
        varificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(varificationIntent);
    }


    /**
     * Interrupting a running countdown makes its sleep throw, which ends its loop; the replacement
     * then starts again from 60.
     */
    private void startThread() {
        if (mBtnthread == null) {
            mBtnthread = new threadBtn();
        } else {
            mBtnthread.interrupt();
            mBtnthread = null;
            mBtnthread = new threadBtn();
        }
        mBtnthread.start();
    }

    /**
     * 异常情况 取消倒计时，变成 获取验证码，
     */
    private void errorInfo() {
        if (mBtnthread != null) {
            mBtnthread.interrupt();
            mBtnthread = null;
        }

        Message msg = new Message();
        msg.what = 1;
        msg.obj = 0;
        handler.sendMessage(msg);

    }

    /**
     * Receives countdown ticks: what is 1 and obj holds the seconds left. For example, obj 42
     * shows "获取验证码 42s" and blocks taps, while obj 0 restores the plain label and clickability.
     * Both states use the same grey text.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int i = Integer.parseInt(msg.obj.toString());
            if (msg.what == 1) {
                if (i == 0) {
                    if (tvGetVerification.isClickable() == false) {
                        tvGetVerification.setClickable(true);
                    }
                    setTextVerfication("获取验证码", Color.parseColor("#999999"));

                } else {
                    if (tvGetVerification.isClickable() == true) {
                        tvGetVerification.setClickable(false);
                    }
                    setTextVerfication("获取验证码" + " " + i + "s", Color.parseColor("#999999"));

                    // Reached 45 seconds after a request (60 down to 15). If no code has been
                    // typed, the no-code prompt row appears and the result text is hidden;
                    // otherwise the row is hidden.
                    if (i == 15) {
                        if(isGetVerification) {
                            String codeStr = etVerification.getText().toString().trim();
                            if (codeStr != null && codeStr.length() > 0) {
                                mllVerificationPrompt.setVisibility(View.INVISIBLE);
                            } else {
                                mllVerificationPrompt.setVisibility(View.VISIBLE);
                                tvVerificationResultPrompt.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * On a what-1 message, stops any countdown thread and restores the idle label in red with
     * clickability back on.
     */
    Handler handlerBtn = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mBtnthread != null) {
                    mBtnthread.interrupt();
                    mBtnthread = null;
                }
                setTextVerfication("获取验证码", Color.parseColor("#f14e4f"));
                tvGetVerification.setClickable(true);
            }
            super.handleMessage(msg);
        }

    };

    private void setTextVerfication(String msg, int color) {
        tvGetVerification.setText(msg);
        tvGetVerification.setTextColor(color);
    }


    /**
     * 老学员登录成功，跳转到主板
     */
    private void goStudentMain(LoginResultModel dataModel) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student)
                , BaseAppliaction.context.getResources().getString(R.string.key_value_student_Id), dataModel.getId());

        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student)
                , BaseAppliaction.context.getResources().getString(R.string.key_value_student_head_photo), dataModel.getHeadPhoto());

        LocalRescources.getInstance().setAccessToken(dataModel.getAccessToken());
        LocalRescources.getInstance().setStudentName(dataModel.getStudentName());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        MessageEvent event = new MessageEvent();
        event.setType(E_Eventbus_Type.登录成功.ordinal());
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 老教师登录成功
     */
    private void goTeacherMain(LoginResultModel dataModel) {
        GlobalTeacherRes.getInstance().setTeacherId(dataModel.getId());
        GlobalTeacherRes.getInstance().setTeacherHeader(dataModel.getHeadPhoto());
        LocalRescources.getInstance().setAccessToken(dataModel.getAccessToken());
        Intent intent = new Intent(this, TrainTeacherMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        MessageEvent event = new MessageEvent();
        event.setType(E_Eventbus_Type.登录成功.ordinal());
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 获取授权，有效地址
     */
    private void initSoft() {
        HttpSign.getTimespanAsyncTask(BaseAppliaction.context);
        HttpUtils http = new HttpUtils();
        String stduentId = LocalRescources.getInstance().getStduentId();
        String teacherId = GlobalTeacherRes.getInstance().getTeacherId();
        // The URL carries the stored app id, the current version code, and the teacher or student
        // id by role. The last flag is "0" for a teacher and "1" for a student.
        String url = SoftMethod.getSoftInfoById((String) ApiHttpSPUtils.get(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_app_id), ""), VersionUtils.getVersionCode() + "", isTeacher ? teacherId : stduentId, isTeacher ? "0" : "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultmodel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // A null parse result, a status other than 1 or a null model all leave the stored
                // addresses unchanged.
                if (resultmodel != null) {
                    if (resultmodel.getResponseStatus() == 1) {
                        SoftInfoModel model = new Gson().fromJson(resultmodel.getData(), SoftInfoModel.class);
                        if (model != null) {
                            String apiUrl = model.getApiUrl();
                            String fileUrl = model.getFileUrl();
                            ApiHttpSPUtils.put(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_api_url), apiUrl);
                            ApiHttpSPUtils.put(BaseAppliaction.context, getResources().getString(R.string.key_soft), getResources().getString(R.string.key_value_api_file_url), fileUrl);
                        }

                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
            }
        });
    }


    /**
     * Posts 61 ticks, from 60 down to 0, about one second apart. The final 0 tick restores the
     * idle label through the handler. An interrupt exits at the next sleep without sending that
     * zero.
     */
    class threadBtn extends Thread {
        @Override
        public void run() {
            try {
                int i = 60;
                for (i = 60; i >= 0; i--) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = i;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Interrupting the thread stops new ticks, and clearing the handler drops ticks already
     * queued, so no view is updated after destruction. Unregistering balances the register call in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtnthread != null) {
            mBtnthread.interrupt();
            mBtnthread = null;
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 登录成功后关闭本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // The login-success event is posted by goStudentMain and goTeacherMain, so every
        // LoginActivity still registered, including one on the back stack, closes itself.
        if (event.getType() == E_Eventbus_Type.登录成功.ordinal()) {
            finish();
        }
    }

}
