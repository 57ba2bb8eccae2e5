/*
 * Collects a student's name, ID number and duty, checks them locally while they are typed, then
 * posts them as JSON along with device and app details to an authentication endpoint. onCreate
 * builds the views and then the duty tags, and reads the phone number from the launching intent.
 * Text watchers keep the two warning hints and the submit button's selected state in step with the
 * fields. A click on a selected submit button calls verificationStr, which needs a chosen duty and
 * both hints hidden before it calls Authentication. A success reply with authentication status 0
 * saves the returned student data, shows the success panel, and 2.5 seconds later opens the main
 * screen and posts a login event.
 */
package com.cyrolix.train.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.FlowLayout;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.CommonUtils;
import com.cyrolix.train.common.utils.ConvertDpAndPx;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.LoginMethod;
import com.cyrolix.train.login.model.AuthenticaResultModel;
import com.cyrolix.train.login.model.AuthenticalModel;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.login.model.MsgCodeModel;
import com.cyrolix.train.lord.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * 信息核实
 */
public class VerificationStudentInformationActivity extends ToolBarRetrunActivity implements View.OnClickListener {

    /**
     * Intent extra key for the phone number. initData reads it with an empty-string default, but
     * mPhoneNumber stays null when the intent carries no extras at all.
     */
    public static final String PHONE_NUMBER = "phone_number";

    private static final String TAG = VerificationStudentInformationActivity.class.getName();
    /**
     * 提交
     */
    private Button mBtnSubmit;
    /**
     * 信息核实：-》 验证成功&失败
     */
    private RelativeLayout rtVerificationSuccess;

    /**
     * 手机号码
     */
    private String mPhoneNumber;
    /**
     * 学生姓名
     */
    private EditText mEditStudentName;
    /**
     * 学生身份证
     */
    private EditText mEditStudentId;
    /**
     * 信息不规范 提示
     */
    private TextView tvIDInvalidChar, tvNameInvalidChar;
    /**
     * 验证失败提示
     */
    private LinearLayout mLlVerificationInfroFail;
    /**
     * 验证消息实体
     */
    private MsgCodeModel mMsgCodeModel;
    /**
     * 验证信息（说明）
     */
    private TextView tvVerification;

    /**
     * The M flow layout
     */
    private FlowLayout mFlowLayout;
    /**
     * The M ll sel position
     */
    private LinearLayout mLlSelPosition;

    //职务信息
    private String[] positionNames = {"园长", "副园长", "保教主任", "班主任", "其他", "后勤主任", "配班", "保育员"};

    /**
     * 设置选中的职务的类型：-1：未选择职务
     */
    private int setPositionType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_verification);
        // initView must run before initData: initPositionFlowChlidView only adds tags when
        // mFlowLayout is non-null, and mFlowLayout is looked up in initView.
        initView();
        initData();
    }

    private void initData() {
        initPositionFlowChlidView();

        Bundle bData = getIntent().getExtras();
        if (bData != null) {
            mPhoneNumber = bData.getString(PHONE_NUMBER, "");
        }
    }

    /**
     * 初始化标签
     */
    private void initPositionFlowChlidView() {
        if (mFlowLayout != null) {
            // Clearing first means a second call rebuilds the tags instead of adding a duplicate
            // set.
            mFlowLayout.removeAllViews();

            // These raw spacing values replace the converted ones set in initView, because this
            // method runs after it.
            mFlowLayout.setmHorizontalSpacing(35);
            mFlowLayout.setmVerticalSpacing(25);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Builds one tappable label per entry in positionNames, in array order. The label text
            // is also the view tag, which onClick and changeFlowChildViewStyle use to tell which
            // duty was tapped.
            for (int i = 0, length = positionNames.length; i < length; i++) {
                TextView tvPosition = new TextView(VerificationStudentInformationActivity.this);
                tvPosition.setText(positionNames[i]);
                tvPosition.setTextColor(Color.parseColor("#c7c7c7"));
                // The size is given as 30 px and converted to sp through ConvertDpAndPx, so it
                // scales with the device density.
                tvPosition.setTextSize(ConvertDpAndPx.Px2Sp(VerificationStudentInformationActivity.this, 30));
                tvPosition.setGravity(Gravity.CENTER);
                //标示
                tvPosition.setTag(positionNames[i]);
                // The activity is the listener for every tag, so onClick handles both the submit
                // button and these labels.
                tvPosition.setOnClickListener(this);
                tvPosition.setBackgroundResource(R.mipmap.unselect);
                tvPosition.setLayoutParams(params);
                mFlowLayout.addView(tvPosition, params);
            }
        }
    }

    private void initView() {
        if (mTxtTitle != null) {
            // Uses the activity title when one is set; otherwise it falls back to the fixed
            // heading.
            mTxtTitle.setText(getTitle() == null ? "信息核实" : getTitle().toString());
        }

        //失败
        mLlVerificationInfroFail = (LinearLayout) findViewById(R.id.ll_verify_information_tips_fail);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // Clicks always reach onClick, but the button's selected state, not its enabled state,
        // decides whether anything is submitted.
        mBtnSubmit.setOnClickListener(this);
        //姓名
        mEditStudentName = (EditText) findViewById(R.id.edit_student_name);
        //身份证号
        mEditStudentId = (EditText) findViewById(R.id.edit_student_id);

        tvIDInvalidChar = (TextView) findViewById(R.id.tv_id_number_invalid_character);
        tvNameInvalidChar = (TextView) findViewById(R.id.tv_name_invalid_character);

        //验证信息
        tvVerification = (TextView) findViewById(R.id.tv_verify_information_tips);
        //验证状态:成功/失败
        rtVerificationSuccess = (RelativeLayout) findViewById(R.id.id_info_verification_success);

        //监听输入
        mEditStudentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //姓名
                String studentName = mEditStudentName.getText().toString().trim();
                // An empty name hides the hint, so the warning only appears after something
                // illegal has been typed.
                if (studentName != null && studentName.length() > 0) {
                    if (!CommonUtils.isLegalName(studentName)) {
                        tvNameInvalidChar.setVisibility(View.VISIBLE);
                    } else {
                        tvNameInvalidChar.setVisibility(View.GONE);
                    }
                } else {
                    tvNameInvalidChar.setVisibility(View.GONE);
                }

                String idNumber = mEditStudentId.getText().toString().trim();
                // Submit is marked selected only when both the name and the ID pass the
                // CommonUtils checks. The ID watcher repeats this check, so editing either field
                // updates the button.
                if (CommonUtils.isLegalName(studentName) && CommonUtils.isLegalId(idNumber)) {
                    mBtnSubmit.setSelected(true);
                } else {
                    mBtnSubmit.setSelected(false);
                }

            }
        });

        mEditStudentId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String idNumber = mEditStudentId.getText().toString().trim();

                if (idNumber != null && idNumber.length() > 0) {

                    // The ID hint can only appear once more than 17 characters are entered. An
                    // 18-character illegal value shows it, while a 10-character value keeps it
                    // hidden even if isLegalId would reject it, so the user sees no warning while
                    // still typing.
                    if (idNumber.length() > 17) {
                        if (!CommonUtils.isLegalId(idNumber)) {
                            tvIDInvalidChar.setVisibility(View.VISIBLE);
                        } else {
                            tvIDInvalidChar.setVisibility(View.GONE);
                        }
                    } else {
                        tvIDInvalidChar.setVisibility(View.GONE);
                    }
                } else {
                    tvIDInvalidChar.setVisibility(View.GONE);
                }

                //姓名
                String studentName = mEditStudentName.getText().toString().trim();
                if (CommonUtils.isLegalName(studentName) && CommonUtils.isLegalId(idNumber)) {
                    mBtnSubmit.setSelected(true);
                } else {
                    mBtnSubmit.setSelected(false);
                }

            }
        });

        //流式布局父控件
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        //流式布局设置间距--设置相关属性
        mFlowLayout.setmHorizontalSpacing(ConvertDpAndPx.Px2Dp(this, 64));
        // Converts 64 and 32 px through ConvertDpAndPx for the spacing. initPositionFlowChlidView
        // later overwrites both values.
        mFlowLayout.setmVerticalSpacing(ConvertDpAndPx.Px2Dp(this, 32));
        mLlSelPosition = (LinearLayout) findViewById(R.id.ll_sel_position);
    }


    @Override
    public void onClick(View view) {

        // Only the submit button is handled here. Duty tags have no case and are handled by the
        // check after the switch.
        switch (view.getId()) {
            case R.id.btn_submit:

                // The selected state acts as the enable flag. A click on an unselected button does
                // nothing and shows no message.
                if (mBtnSubmit.isSelected()) {
                    //执行验证
                    verificationStr();
                }

                break;
        }

        // A Button is also a TextView, so the submit button reaches this branch too. A view is
        // treated as a duty tag only if it carries a non-null tag.
        if (view instanceof TextView) {
            //职务信息
            String tag = (String) view.getTag();
            if (tag != null) {
                changeFlowChildViewStyle(tag);
            }
        }
    }

    /**
     * Change flow child view style.
     * 改变子节点的样式
     *
     * @param tag the tag
     */
    private void changeFlowChildViewStyle(String tag) {

        if (mFlowLayout != null) {
            if (mFlowLayout.getChildCount() > 0) {
                if (tag != null) {
                    int count = mFlowLayout.getChildCount();

                    // Restyles every child: the one whose tag matches gets the selected look and
                    // all others the unselected look, so only one duty looks chosen at a time. The
                    // cast holds because initPositionFlowChlidView adds only TextViews.
                    for (int i = 0; i < count; i++) {
                        TextView tv = (TextView) mFlowLayout.getChildAt(i);
                        String tvTag = (String) tv.getTag();
                        if (tag.equals(tvTag)) {
                            tv.setBackgroundResource(R.mipmap.select);
                            tv.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            tv.setBackgroundResource(R.mipmap.unselect);
                            tv.setTextColor(Color.parseColor("#c7c7c7"));
                        }
                    }
                    //确定选择具体的
                    switch (tag) {
                        case "园长":
                            //园长
                            setPositionType = 0;
                            break;
                        case "副园长":
                            setPositionType = 1;
                            break;
                        case "保教主任":
                            setPositionType = 2;
                            break;
                        case "班主任":
                            setPositionType = 3;
                            break;
                        case "其他":
                            setPositionType = 4;
                            break;
                        case "后勤主任":
                            setPositionType = 5;
                            break;
                        case "配班":
                            setPositionType = 6;
                            break;
                        case "保育员":
                            setPositionType = 7;
                            break;
                    }

                }
            }
        }
    }

    /**
     * Verification str.
     */
    private void verificationStr() {
        String studentName = mEditStudentName.getText().toString().trim();
        String studentId = mEditStudentId.getText().toString().trim();

        // Blank name and blank ID each get their own toast, and no request is built.
        if (studentName != null && mEditStudentName.length() > 0) {
            if (studentId != null && studentId.length() > 0) {
                try {
                    //执行验证
                    AuthenticalModel authenticalModel = new AuthenticalModel();
                    authenticalModel.setStudentName(studentName);
                    authenticalModel.setIDCard(studentId);
                    //手机号
                    authenticalModel.setPhoneNumber(mPhoneNumber);
                    // Device id, app id and token id come from shared singletons, so they reflect
                    // whatever state those hold at submit time.
                    authenticalModel.setDeviceId(PhoneInformationUtils.getInstance().getDeviceId(this));

                    authenticalModel.setAppId(LocalRescources.getInstance().getAppId());
                    authenticalModel.setTokenId(LocalRescources.getInstance().getTokenId());

                    //设备品牌：华为/荣耀=2，小米=3，其他=0
                    authenticalModel.setDeviceType((PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI")
                            || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")) ? 2 :
                            (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI") ? 3 : 0));

                    authenticalModel.setDeviceName(PhoneInformationUtils.getInstance().getDeviceModel());

                    //系统名称
                    authenticalModel.setOsName("android " + PhoneInformationUtils.getInstance().phoneAndroidCode());

                    //应用版本号
                    authenticalModel.setVersionName(PhoneInformationUtils.getInstance().getVersionName(this));
                    //职务信息
                    if (setPositionType == -1) {
                        ToastUtils.toastMsg("请选择您的职务信息");
                        return;
                    }
                    authenticalModel.setStudentDuty(setPositionType);
                    // Only the duty index is sent; the free-text duty is always empty.
                    authenticalModel.setOtherDuty("");

                    //姓名&身份证号
                    if (tvIDInvalidChar.getVisibility() == View.GONE && tvNameInvalidChar.getVisibility() == View.GONE) {

                        //执行验证
                        Authentication(authenticalModel);
                    }
                } catch (Exception e) {
                    // Any exception while building the model is only printed, and the user gets no
                    // feedback.
                    e.printStackTrace();
                }
            } else {
                ToastUtils.toastMsg("输入身份证号");
            }
        } else {
            ToastUtils.toastMsg("输入姓名");
        }
    }


    /**
     * 发起认证
     */
    private void Authentication(AuthenticalModel authenticalModel) {
        Gson gson = new Gson();
        // The model is serialized with a default Gson instance, so the JSON field names follow
        // AuthenticalModel's fields or annotations.
        String data = gson.toJson(authenticalModel);

        RequestParams param = new RequestParams();
        try {
            // UTF-8 is a standard charset on every Java platform, so this catch is not expected to
            // run.
            param.setBodyEntity(new StringEntity(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = LoginMethod.postAuthentication();
        // If LoginMethod returns a null or empty URL, no request is sent and no loading dialog
        // appears.
        if (url != null && !url.isEmpty()) {
            new HttpUtil().sendOldSignNoSecretKeyPostAsyncRequest(url, param, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // The loading dialog opened here is closed in onSuccess and onFailure.
                    showLoadingDialog("正在验证请稍后");
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    try {
                        // The dialog is closed straight away, so the later closeLoadingDialog
                        // calls in the switch close it again.
                        closeLoadingDialog();

                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(info.result.trim());
                        // A response status of 1 means the data can be parsed. Status 4 triggers
                        // the login prompt, and any other status shows a generic failure toast.
                        if (model.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            // The envelope's data string is parsed into AuthenticaResultModel. A
                            // null result skips the switch silently.
                            AuthenticaResultModel resultModel = gson.fromJson(model.getData(), new TypeToken<AuthenticaResultModel>() {
                            }.getType());
                            if (resultModel != null) {
                                // Status 0 saves the result and shows success, 1 reports the
                                // identity as already verified, 2 shows the failure panel, and 3
                                // shows a server-error dialog. Any other value does nothing.
                                switch (resultModel.getAuthenticationStatus()) {
                                    case 0:
                                        //获取token
                                        verificationSessionKey(resultModel);

                                        break;
                                    case 1:
                                        //信息已认证
                                        closeLoadingDialog();
                                        ToastUtils.toastMsg("身份信息已认证");
                                        break;
                                    case 2:
                                        //信息失败
                                        closeLoadingDialog();
                                        tvVerification.setVisibility(View.GONE);
                                        // The failure panel replaces the explanation text. It
                                        // stays visible until a later success hides it again.
                                        mLlVerificationInfroFail.setVisibility(View.VISIBLE);

                                        break;
                                    case 3:
                                        //系统错误
                                        closeLoadingDialog();
                                        // Single-button dialog with an empty click handler, so
                                        // pressing the button only dismisses it.
                                        android.app.AlertDialog loginDialog = new MyAlertDialog().showAlertNotNegativeDialog(VerificationStudentInformationActivity.this, "提示", "服务器出错，请稍后再试", "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        // Touching outside the dialog does not dismiss it, so the
                                        // user must press the button.
                                        loginDialog.setCanceledOnTouchOutside(false);
                                        loginDialog.show();
                                        break;
                                }

                            }
                        } else {
                            if (model.getResponseStatus() == 4) {
                                GrowingUtil.getInstance().isPromptGoLogin(VerificationStudentInformationActivity.this);
                            } else {
                                ToastUtils.toastMsg("获取数据失败");
                            }
                        }
                    } catch (Exception e) {
                        // Parse or cast errors are only printed. The loading dialog has already
                        // been closed at the top of onSuccess.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure closes the dialog and shows the shared error toast.
                    closeLoadingDialog();
                    ToastUtils.toastErrorMsg();
                }
            });
        }


    }

    /**
     * 保存认证结果
     *
     * @param resultModel the authentication result
     */
    private void verificationSessionKey(AuthenticaResultModel resultModel) {

        // Student id and head photo are stored through ApiHttpSPUtils under the key_student group
        // using the application context, so the values outlive this activity.
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_Id), resultModel.getStudentId());
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_head_photo), resultModel.getHeadPhoto());

        // Access token and student name go into the LocalRescources singleton before the success
        // screen appears, so later screens can read them.
        LocalRescources.getInstance().setAccessToken(resultModel.getAccessToken());
        LocalRescources.getInstance().setStudentName(resultModel.getStudentName());

        verificationSuccess();
    }


    /**
     * 验证通过
     */
    private void verificationSuccess() {
        closeLoadingDialog();
        tvVerification.setVisibility(View.VISIBLE);
        mLlVerificationInfroFail.setVisibility(View.GONE);
        // Shows the success panel and restores the explanation text that the failure path hides.
        rtVerificationSuccess.setVisibility(View.VISIBLE);
        //2.5s 后 -> 跳转首页
        rtVerificationSuccess.postDelayed(new Runnable() {
            @Override
            public void run() {
                goMain();
            }
        }, 2500);
    }

    /**
     * 跳转首页
     */
    private void goMain() {
        Intent intent = new Intent(VerificationStudentInformationActivity.this, MainActivity.class);
        // SINGLE_TOP reuses an existing MainActivity only when it is already at the top of the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        MessageEvent messageEvent = new MessageEvent();
        // The event type is the enum constant's ordinal, so reordering E_Eventbus_Type changes the
        // value that subscribers compare against.
        messageEvent.setType(E_Eventbus_Type.登录成功.ordinal());
        EventBus.getDefault().post(messageEvent);
        // Finishing removes this screen, so Back from the main screen does not return to the form.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog GrowingUtil may have opened, such as the login prompt shown for
        // response status 4.
        GrowingUtil.getInstance().closeDialog();
    }
}
