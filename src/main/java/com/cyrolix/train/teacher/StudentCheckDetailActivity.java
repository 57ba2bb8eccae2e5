/*
 * Shows one student's course attendance for a chosen day of the current term, with attendance and
 * absence counts, and lets the teacher do a make-up sign-in for a listed course. The student id,
 * name and an optional date arrive as intent extras; the date defaults to today as yyyy-MM-dd.
 * Each attendance request sends the term id from GlobalTeacherRes, the student id and selDate, and
 * the result flows back through getStuCourseAttendDetail into the counters and the list. A new
 * date rewrites selDate, clears the list and asks again. A successful make-up sign-in also asks
 * again for the same date.
 */
package com.cyrolix.train.teacher;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.ccstextview.CSSTextView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.scancode.ToastUtils;
import com.cyrolix.train.teacher.adapter.TrainStudentCourseListAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.StudentCourseAttendDetailModel;
import com.cyrolix.train.teacher.mvp.model.StudentCourselistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程考勤
 *
 */
public class StudentCheckDetailActivity extends BaseActivity implements View.OnClickListener, TrainStudentCourseListAdapter.OnStudentCourseItemListener {
    public static final String STUDENT_ID = "STUDENT_ID";
    public static final String STUDENT_NAME = "STUDENT_NAME";
    public static final String SEL_DATE = "SEL_DATE";
    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private CSSTextView mTvCssTurnOutNum;
    private CSSTextView mTvCssAbsenceNum;
    private TextView mTvSelDate;
    private RecyclerView mRecyclerView;
    private ITeacherPresenter iTeacherPresenter;
    private LinearLayout mLlTeachingNoSource;
    private String studentId;
    private String studentName;
    /**
     * Kept as zero-padded yyyy-MM-dd: it is sent as the query date and parsed back with that same
     * pattern when the date picker opens.
     */
    private String selDate;//请求日期
    private TrainStudentCourseListAdapter studentCourseListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_student_check_detail);
        // Views come first, then the presenter, because initData needs both to set the title and
        // send the first request.
        initView();
        initApiCallBack();
        initData();
    }

    private void initApiCallBack() {
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {

            @Override//获取学生课程出勤详情
            public void getStuCourseAttendDetail(StudentCourseAttendDetailModel studentCourseAttendDetailModel) {
                initStudentCourseAttendDetailModel(studentCourseAttendDetailModel);
            }

            @Override//补签
            public void postUpdateSignIn(boolean isSuccess) {
                if (isSuccess) {
                    ToastUtils.toastMsg("补签成功", StudentCheckDetailActivity.this);
                    // After a successful make-up sign-in, attendance of the date on screen is
                    // requested again so the counts and list refresh.
                    iTeacherPresenter.getStuCourseAttendDetail(GlobalTeacherRes.getInstance().getTermId(), studentId, selDate);
                } else {
                    ToastUtils.toastMsg("补签失败", StudentCheckDetailActivity.this);
                }

            }
        });
    }

    private void initStudentCourseAttendDetailModel(StudentCourseAttendDetailModel studentCourseAttendDetailModel) {
        // A null model shows the empty-state view and leaves the counters unchanged.
        mLlTeachingNoSource.setVisibility(studentCourseAttendDetailModel == null ? View.VISIBLE : View.GONE);
        if (studentCourseAttendDetailModel != null) {
            int absenceCount = studentCourseAttendDetailModel.getAbsenceCount();//缺勤次数
            mTvCssAbsenceNum.setText(absenceCount+" 次");
            // Restyles each "次" in the text to grey at size 14.
            mTvCssAbsenceNum.setTextArrColorSize("次",Color.parseColor("#999999"),14);

            int attendCount = studentCourseAttendDetailModel.getAttendCount();//出勤次数
            mTvCssTurnOutNum.setText(attendCount + " 次");
            mTvCssTurnOutNum.setTextArrColorSize("次",Color.parseColor("#999999"),14);

            List<StudentCourselistModel> studentCourseList = studentCourseAttendDetailModel.getStudentCourseList();
            // Overrides the earlier visibility from the list alone, so the counts can show while
            // the empty-state view is visible when the day has no courses.
            mLlTeachingNoSource.setVisibility(studentCourseList != null && studentCourseList.size() != 0 ? View.GONE : View.VISIBLE);
            if (studentCourseListAdapter != null) {
                // The cast requires the list the model returns to be an ArrayList at runtime.
                studentCourseListAdapter.initMDatas((ArrayList<StudentCourselistModel>) studentCourseList);
            }
        }

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no request is sent and the screen stays empty.
        if (bundle != null) {
            // A missing id becomes an empty string; the date-picker path below then skips its
            // request.
            studentId = bundle.getString(STUDENT_ID, "");
            studentName = bundle.getString(STUDENT_NAME, "");
            // The title is set again here because the call in initView ran before studentName was
            // read, so it could only show the plain title.
            mTvTitle.setText(!TextUtils.isEmpty(studentName) ? studentName + "考勤" : "考勤");
            // Without a SEL_DATE extra, today's date is used in the same pattern.
            selDate = bundle.getString(SEL_DATE, DateUtil.getCurrDate("yyyy-MM-dd"));
            mTvSelDate.setText(selDate);
            if (iTeacherPresenter != null) {
                String termId = GlobalTeacherRes.getInstance().getTermId();
                iTeacherPresenter.getStuCourseAttendDetail(termId, studentId, selDate);
            }
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(!TextUtils.isEmpty(studentName) ? studentName + "考勤" : "考勤");
        mTvCssTurnOutNum = (CSSTextView) findViewById(R.id.tv_css_turn_out_num);
        mTvCssAbsenceNum = (CSSTextView) findViewById(R.id.tv_css_absence_num);
        mTvSelDate = (TextView) findViewById(R.id.tv_sel_date);
        mTvSelDate.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MyItemDecoration(0));
        studentCourseListAdapter = new TrainStudentCourseListAdapter(this);
        studentCourseListAdapter.setStudentCourseItemListener(this);
        mRecyclerView.setAdapter(studentCourseListAdapter);
        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
        // Registering a listener makes the empty-state view clickable, so it takes taps; onClick
        // does nothing with them.
        mLlTeachingNoSource.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
            case R.id.tv_sel_date://选择日期
                showDatePickerDialog();
                break;
            case R.id.ll_teaching_no_source:
                break;
        }
    }

    //选择日期
    private void showDatePickerDialog() {
        // The month from DateUtil is treated as 1-based here: it is lowered by one when passed to
        // DatePickerDialog, whose months run 0 to 11.
        int year = DateUtil.getYear(DateUtil.stringtoDate(selDate, "yyyy-MM-dd"));
        int month = DateUtil.getMonth(DateUtil.stringtoDate(selDate, "yyyy-MM-dd"));
        int day = DateUtil.getDay(DateUtil.stringtoDate(selDate, "yyyy-MM-dd"));
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(this,
                // 绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    /**
                     params：view：该事件关联的组件
                     params：myYear:当前选中的年
                     params：myMonth：当前选中的月
                     params：myDay：当前选中的日
                     */
                    @Override
                    public void onDateSet(DatePicker view, int myYear, int myMonth, int myDay) {
                        //按日期请求方法
                        int realMonth = myMonth + 1;
                        // The picker's month is 0-based, so it is raised by one and both parts are
                        // zero-padded: myMonth 2 and myDay 7 give realMonth 3 and the suffix
                        // "-03-07" after the year.
                        selDate = myYear + "-" + (realMonth < 10 ? "0" + realMonth : realMonth) +
                                "-" + (myDay < 10 ? "0" + myDay : myDay);
                        mTvSelDate.setText(selDate);
                        // The list is cleared before the request so the previous day's rows do not
                        // stay on screen while the new result loads.
                        if (iTeacherPresenter != null && !TextUtils.isEmpty(studentId)) {
                            if (studentCourseListAdapter != null) {
                                studentCourseListAdapter.deleteMDatas();
                            }
                            iTeacherPresenter.getStuCourseAttendDetail(GlobalTeacherRes.getInstance().getTermId(), studentId, selDate);
                        }
                    }

                }
                // 设置初始日期
                , year, month - 1, day
        ).show();
    }

    //补签
    @Override
    public void studentCourseRetroactiveBack(StudentCourselistModel studentCourselistModel) {
        // The course table id identifies which course the make-up sign-in is for.
        if (studentCourselistModel != null) {
            String courseTableId = studentCourselistModel.getCourseTableId();//课程id
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showAlertDialog(this, "提示：", "是否补签?",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (iTeacherPresenter != null) {
                                // The result returns through postUpdateSignIn, which shows a toast
                                // and, on success, reloads the current date.
                                iTeacherPresenter.postUpdateSignIn(courseTableId, studentId);
                            }

                        }
                    }).show();

        }
    }
}
