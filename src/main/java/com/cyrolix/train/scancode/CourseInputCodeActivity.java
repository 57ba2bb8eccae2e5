/*
 * Lets a student sign in to a course by typing a six-character code. The course table id comes
 * from the launching Intent's extras. A TextWatcher copies each edit into key, shows its
 * characters in six single-character TextViews and toggles the submit button. On submit, the code,
 * the stored student id and the course id are sent as a JSON body to the sign-in endpoint. The
 * reply's status and data code then lead to a toast, a login prompt or a log line; only a
 * successful sign-in posts an EventBus event and closes the screen.
 */
package com.cyrolix.train.scancode;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.AddSignInModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

public class CourseInputCodeActivity extends ToolBarRetrunActivity implements View.OnClickListener {

    /**
     * Log tag used by the request callbacks below.
     */
    private static final String TAG = CourseInputCodeActivity.class.getName();
    /**
     * The six TextViews each show one character of the typed code: mTxtInputZoo shows index 0 and
     * so on up to mTxtInputFive at index 5. setKey is what fills them.
     */
    private TextView mTxtInputZoo;
    private TextView mTxtInputOne;
    private TextView mTxtInputTwo;
    private TextView mTxtInputThree;
    private TextView mTxtInputFour;
    private TextView mTxtInputFive;
    private RelativeLayout mReInputCode;
    private EditText mEditInputCode;
    private TextView mTxtInputPrompt;
    private Button mBtnCheckInSubmit;
    /**
     * Extras key under which callers pass the course table id. If it is missing, mCourseId stays
     * null and submitting does nothing.
     */
    public static final String TYPE_COURSE_ID = "TYPE_COURSE_ID";
    /**
     * Latest full text of the input field. It starts empty, and setKey reads it.
     */
    private String key = "";
    private String mCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_input_code_check);
        initView();
        initData();
    }

    /**
     * Reads only the course id. With no extras bundle, mCourseId stays null, which the null check
     * in onClick later catches.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mCourseId = bundle.getString(TYPE_COURSE_ID);
        }
    }

    private void initView() {
        // The title comes from the activity's own title, falling back to a fixed label. mTxtTitle
        // comes from the base class and is null-checked.
        if (mTxtTitle != null) {
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "输入编号");
        }
        mEditInputCode = (EditText) findViewById(R.id.edit_input_code);
        mEditInputCode.addTextChangedListener(tw);
        mTxtInputZoo =  (TextView)findViewById(R.id.txt_input_zoo);
        mTxtInputOne =  (TextView)findViewById(R.id.txt_input_one);
        mTxtInputTwo =  (TextView)findViewById(R.id.txt_input_two);
        mTxtInputThree =  (TextView)findViewById(R.id.txt_input_three);
        mTxtInputFour =  (TextView)findViewById(R.id.txt_input_four);
        mTxtInputFive = (TextView) findViewById(R.id.txt_input_five);
        mReInputCode = (RelativeLayout) findViewById(R.id.re_input_code);
        mTxtInputPrompt = (TextView) findViewById(R.id.txt_input_prompt);
        mBtnCheckInSubmit = (Button) findViewById(R.id.btn_check_in_submit);
        mBtnCheckInSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_in_submit:
                try {
                    if (mEditInputCode != null) {
                        String qrCodeStr = mEditInputCode.getText().toString();
                        // The length is checked again here, not only in the watcher, so a tap with
                        // fewer or more than six characters sends nothing. For example, "12345"
                        // has length 5 and the block is skipped.
                        if (qrCodeStr != null && qrCodeStr.length() == 6){
                            String studentId = LocalRescources.getInstance().getStduentId();
                            // A missing student id or course id ends the tap silently, with no
                            // request and no message.
                            if (studentId == null || studentId.isEmpty() || mCourseId == null || mCourseId.isEmpty()){
                                return;
                            }
                            Gson gson = new Gson();
                            AddSignInModel addSignInModel = new AddSignInModel();
                            addSignInModel.setCourseTableId(mCourseId);
                            addSignInModel.setStudentId(studentId);
                            addSignInModel.setQrCode(qrCodeStr);
                            // The model is turned into JSON and wrapped as a UTF-8 string entity
                            // to form the request body. The StringEntity constructor is what can
                            // throw UnsupportedEncodingException.
                            String json = gson.toJson(addSignInModel);
                            RequestParams params = new RequestParams();
                            StringEntity entity = new StringEntity(json, "UTF-8");
                            params.setBodyEntity(entity);
                            String uri = CourseMethod.postAddSignIn();
                            // If the endpoint is null or empty, no request is sent.
                            if (uri != null && !uri.isEmpty()) {

                                HttpUtil httpUtil = new HttpUtil();
                                httpUtil.sendSignPostAsyncRequest(uri, params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            String result = responseInfo.result;
                                            // The raw reply is trimmed before parsing. Parse
                                            // errors and nulls are caught at the end of this
                                            // block.
                                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result.trim());
                                            // Status 1 means the call was handled, and the data
                                            // field then holds the sign-in code.
                                            if (httpResultModel.getResponseStatus() == 1) {

                                                // The keyboard is hidden before any toast, whichever
                                                // code comes back.
                                                closeSoftKeybord(mEditInputCode, CourseInputCodeActivity.this);

                                                String signCode = httpResultModel.getData();
                                                // AddSignIn answers "0" already signed in, "1" signed
                                                // in, "2" failed, "3" unknown code, "4" another
                                                // course's code, "5" course over (the codes
                                                // CourseFragment reads); any other code stays -1, so
                                                // no toast is shown. A null code makes the string
                                                // switch throw NullPointerException.
                                                int signCodeValue = -1;
                                                // Groups the six server codes into four outcomes:
                                                // "3" and "4" become 0, "0" becomes 1, "1" becomes
                                                // 2, and "2" and "5" become 3. For example, "4" maps
                                                // to 0 and shows the wrong-number toast.
                                                switch (signCode) {
                                                    case "3":
                                                    case "4":
                                                        signCodeValue = 0;
                                                        break;
                                                    case "0":
                                                        signCodeValue = 1;
                                                        break;
                                                    case "1":
                                                        signCodeValue = 2;
                                                        break;
                                                    case "2":
                                                    case "5":
                                                        signCodeValue = 3;
                                                        break;
                                                }
                                                switch (signCodeValue) {
                                                    case 0:
                                                        //编号有误
                                                        com.cyrolix.train.common.utils.ToastUtils.toastMsg("编号有误");
                                                        break;
                                                    case 1:
                                                        //已签到
                                                        com.cyrolix.train.common.utils.ToastUtils.toastMsg("已签到");
                                                        break;
                                                    case 2:
                                                        //签到成功
                                                        com.cyrolix.train.common.utils.ToastUtils.toastMsg("签到成功");
                                                        // The success event is posted before finish(), so
                                                        // subscribers on the default EventBus hear about the
                                                        // sign-in even though this screen closes.
                                                        EventBus.getDefault().post(new EventData<>("TYPE_COURSE_CHECK_IN_SUCCESS"));
                                                        finish();
                                                        break;
                                                    case 3:
                                                        //签到失败
                                                        com.cyrolix.train.common.utils.ToastUtils.toastMsg("签到失败");
                                                        break;
                                                }


                                            } else if (httpResultModel.getResponseStatus() == 4) {
                                                // Status 4 hands off to GrowingUtil's login prompt,
                                                // and no toast is shown.
                                                GrowingUtil.getInstance().isPromptGoLogin(CourseInputCodeActivity.this);
                                            } else {
                                                // Any other status is only logged. A null data value
                                                // throws NullPointerException here, which the catch
                                                // below prints.
                                                Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                                            }


                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        // A transport failure is only logged; the user sees
                                        // nothing and can tap submit again.
                                        Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                                    }
                                });
                            }
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    // Reached only if building the UTF-8 entity fails, and in that case no request
                    // is sent.
                    e.printStackTrace();
                }
                break;
        }

    }

    //关闭软键盘
    private void closeSoftKeybord(EditText mEditText, Context mContext) {
        // Hides the keyboard using the window token of the given EditText.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    /**
     * Keeps key, the six character boxes and the button state in step with every edit. The
     * onTextChanged and beforeTextChanged callbacks are left empty.
     */
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            key = s.toString();
            setKey();
            // At exactly six characters the button becomes clickable and shows its normal state.
            // At any other length it is made unclickable and held in its pressed look, which shows
            // it as inactive.
            if (key.length() == 6) {
                mBtnCheckInSubmit.setClickable(true);
                mBtnCheckInSubmit.setPressed(false);
            } else {
                mBtnCheckInSubmit.setClickable(false);
                mBtnCheckInSubmit.setPressed(true);
            }
        }
    };

    /**
     * All six boxes are cleared first, so deleting a character empties its box. The first six
     * characters are then written in order, and any beyond index 5 are ignored. For example, key
     * "12" gives "1" and "2" in the first two boxes and leaves the other four empty.
     */
    private void setKey() {

        char[] ch = key.toCharArray();
        mTxtInputZoo.setText("");
        mTxtInputOne.setText("");
        mTxtInputTwo.setText("");
        mTxtInputThree.setText("");
        mTxtInputFour.setText("");
        mTxtInputFive.setText("");
        for (int i = 0; i < ch.length; i++) {
            if (i == 0) {
                mTxtInputZoo.setText(String.valueOf(ch[0]));
            } else if (i == 1) {
                mTxtInputOne.setText(String.valueOf(ch[1]));
            } else if (i == 2) {
                mTxtInputTwo.setText(String.valueOf(ch[2]));
            } else if (i == 3) {
                mTxtInputThree.setText(String.valueOf(ch[3]));
            } else if (i == 4) {
                mTxtInputFour.setText(String.valueOf(ch[4]));
            } else if (i == 5) {
                mTxtInputFive.setText(String.valueOf(ch[5]));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, GrowingUtil is asked to close its dialog.
        GrowingUtil.getInstance().closeDialog();
    }
}
