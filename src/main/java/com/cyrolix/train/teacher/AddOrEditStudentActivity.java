/*
 * Shows a form for adding a student or editing an existing one, then sends the entered data to the
 * presenter and reports the outcome. Launch extras choose the mode and may prefill the fields.
 * Text watchers on three fields keep a save flag and the confirm button's selected state current.
 * A click on confirm runs full validation and then calls either the insert or the update presenter
 * method. The presenter answers through the callback object built in initApiCallBack, which posts
 * an EventBus event and closes the screen on success.
 */
package com.cyrolix.train.teacher;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.E_Tea_Eventbus_Type;
import com.cyrolix.train.teacher.mvp.model.StudentListModel;
import com.cyrolix.train.teacher.mvp.model.TEventBusModel;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import org.greenrobot.eventbus.EventBus;

public class AddOrEditStudentActivity extends ToolBarRetrunActivity implements View.OnClickListener {
    /**
     * Extra key for a boolean; when it is absent, getBoolean falls back to false, so the screen
     * runs in add mode.
     */
    public static final String IS_EDIT = "is_edit";//是否为编辑操作
    public static final String STUDENT_MODEL = "student_model";//学员信息
    private EditText mEtStudentName;
    private EditText mEtStudentPhoneNum;
    private EditText mEtStudentCardNo;
    private EditText mEtStudentWorkPlace;
    private TextView mTvTrue;

    /**
     * Cached result of judeCanSave, refreshed after every edit to the name, phone or ID card
     * field; onClick checks only this flag before submitting.
     */
    private boolean isAllowSave;
    private boolean isEdit;
    /**
     * Student passed in through STUDENT_MODEL; in edit mode its getId() value identifies the
     * record that the update changes.
     */
    private StudentListModel studentModel;
    private TrainTeacherPresenter teacherPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_student);
        // initView must run first because both later steps use the view fields, and the presenter
        // is created before initData fills the form.
        initView();
        initApiCallBack();
        initData();
    }

    private void initView() {
        mEtStudentName = findViewById(R.id.et_student_name);
        mEtStudentPhoneNum = findViewById(R.id.et_student_phone_num);
        mEtStudentCardNo = findViewById(R.id.et_student_card_no);
        mEtStudentWorkPlace = findViewById(R.id.et_student_work_place);
        mTvTrue = findViewById(R.id.tv_true);

    }

    private void initData() {
        mTvTrue.setOnClickListener(this);
        // The watchers are attached before the prefill below, so each setText call fires
        // afterTextChanged and a fully prefilled edit form opens with the button already enabled.
        mEtStudentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnState();
            }
        });
        mEtStudentPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnState();
            }
        });
        mEtStudentCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setBtnState();
            }
        });

        Bundle arguments = getIntent().getExtras();
        // When there are no extras, isEdit and studentModel keep their defaults and this method
        // does not set the title.
        if (arguments != null) {
            isEdit = arguments.getBoolean(IS_EDIT, false);
            studentModel = arguments.getParcelable(STUDENT_MODEL);
            if (isEdit) {
                mTxtTitle.setText("编辑学员信息");
            } else {
                mTxtTitle.setText("添加学员");
            }

            // The work place is prefilled but has no watcher, so it never affects whether saving
            // is allowed.
            if (studentModel != null) {
                mEtStudentName.setText(studentModel.getStudentname());
                mEtStudentPhoneNum.setText(studentModel.getPhonenumber());
                mEtStudentCardNo.setText(studentModel.getIdcard());
                mEtStudentWorkPlace.setText(studentModel.getWorkplace());
            }
        }
    }

    private void initApiCallBack() {
        // Callbacks from the presenter; both the insert and update results use the same success
        // and failure pattern.
        teacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void showLoadingProgressDialog() {
                showLoadingDialog();
            }

            @Override
            public void hideLoadingProgressDialog() {
                closeLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                closeLoadingDialog();
                ToastUtils.toastMsg(msg);
            }

            @Override
            public void insertStudentInfo(MsgModel o) {
                // On failure the screen stays open with its loading dialog closed, so the user can
                // correct the input and submit again.
                if (o.isB()) {
                    ToastUtils.toastMsg("添加成功");
                    TEventBusModel eventBusModel = new TEventBusModel();
                    // The posted type is the enum constant's ordinal, so reordering
                    // E_Tea_Eventbus_Type changes the integer that subscribers receive.
                    eventBusModel.setType(E_Tea_Eventbus_Type.添加学员成功.ordinal());
                    EventBus.getDefault().post(eventBusModel);
                    finish();
                } else {
                    ToastUtils.toastMsg(o.getMsg());
                    closeLoadingDialog();
                }
            }

            @Override
            public void updateStudentMessage(MsgModel o) {
                if (o.isB()) {
                    ToastUtils.toastMsg("编辑成功");
                    TEventBusModel eventBusModel = new TEventBusModel();
                    eventBusModel.setType(E_Tea_Eventbus_Type.编辑学员成功.ordinal());
                    EventBus.getDefault().post(eventBusModel);
                    finish();
                } else {
                    ToastUtils.toastMsg(o.getMsg());
                    closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Checks only that the trimmed fields are non-empty; length rules are applied later, in
     * addOrUpdateStudentInfo.
     */
    private boolean judeCanSave() {
        String name = mEtStudentName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String pName = mEtStudentPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(pName)) {
            return false;
        }

        String cardNo = mEtStudentCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        return true;
    }

    /**
     * 设置确认按钮的状态
     */
    private void setBtnState() {
        isAllowSave = judeCanSave();
        if (isAllowSave) {
            // setSelected only changes the button's look; clicks still arrive and are ignored by
            // onClick while isAllowSave is false.
            mTvTrue.setSelected(true);
        } else {
            mTvTrue.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_true:
                if (isAllowSave) {
                    addOrUpdateStudentInfo(isEdit);
                }
                break;
        }
    }

    /**
     * 添加或编辑学员信息
     *
     * @param isEdit （true 编辑 false 添加）
     */
    private void addOrUpdateStudentInfo(boolean isEdit) {
        // Validation here is stricter than judeCanSave, so the button can look enabled and still
        // be refused. For example, a phone value of 10 digits passes the emptiness check but fails
        // the 11-character test and shows a toast.
        String name = mEtStudentName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastMsg("请输入学员姓名");
            return;
        }
        String pName = mEtStudentPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(pName)) {
            ToastUtils.toastMsg("请输入学员手机号");
            return;
        }
        if (pName.length() != 11) {
            ToastUtils.toastMsg("请输入正确的手机号");
            return;
        }
        String cardNo = mEtStudentCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.toastMsg("请输入学员身份证号");
            return;
        }
        // Length is measured after trimming, so surrounding spaces do not count toward the 18
        // characters.
        if (cardNo.length() != 18) {
            ToastUtils.toastMsg("请输入正确的身份证号");
            return;
        }
        String workPlace = mEtStudentWorkPlace.getText().toString().trim();
        // Term and class ids come from the shared GlobalTeacherRes instance and are sent only when
        // adding a student.
        String termIdD = GlobalTeacherRes.getInstance().getTermId();
        String classId = GlobalTeacherRes.getInstance().getClassId();
        if (isEdit) {
            // Edit mode relies on studentModel having been supplied in the extras.
            updateStudentInfo(studentModel.getId(), name, cardNo, pName, workPlace);
        } else {
            insertStudentInfo(name, pName, workPlace, termIdD, classId, cardNo);
        }
    }

    /**
     * Every parameter is a String, so the order here (name, phone, work place, term, class, ID
     * card) must match the presenter's order; a swapped argument would still compile.
     */
    public void insertStudentInfo(String studentname, String phonenumber, String workplace, String terimId, String classId, String idcard) {
        teacherPresenter.insertStudentInfo(studentname, phonenumber, workplace, terimId, classId, idcard);
    }

    /**
     * The argument order differs from insertStudentInfo: the ID card comes before the phone number
     * here.
     */
    public void updateStudentInfo(String id, String studentname, String idcard, String phonenumber, String workplace) {
        teacherPresenter.updateStudentMessage(id, studentname, idcard, phonenumber, workplace);
    }
}
