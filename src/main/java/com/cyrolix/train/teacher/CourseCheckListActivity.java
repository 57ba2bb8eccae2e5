/*
 * Shows one class's attendance for a single day: a date title, an attendance-rate ring with
 * attended and absent counts, and a list of students. The requests are chained: initData asks the
 * presenter for the day's statistics, and only a non-null statistics result triggers the request
 * for the student list. Both requests use the global class id and currDate. Tapping the title
 * opens a date picker that rewrites currDate and repeats the chain, and tapping a student opens
 * their detail screen for the same date.
 */
package com.cyrolix.train.teacher;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.SuperCircleView;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.teacher.adapter.TrainTeacherCouseAccomplishListAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.CourseAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.CourseAttendlistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

public class CourseCheckListActivity extends BaseActivity implements View.OnClickListener,TrainTeacherCouseAccomplishListAdapter.onCouseItemListener {

    private ImageView mImgReturn;
    private TextView mTvTitle;

    private ITeacherPresenter iTeacherPresenter;

    private RelativeLayout mReReturn;
    private RecyclerView mRecyclerView;

    private SuperCircleView mCircleCourseView;

    private TextView mTvCoursePercentage, mTvCourseAttendNum, mTvCourseAbsenceNum, mTvClassChildNum;

    private TrainTeacherCouseAccomplishListAdapter trainTeacherCouseAccomplishListAdapter;
    /**
     * Selected day as yyyy-MM-dd. initView sets it to today, and it is shared by both requests,
     * the date picker and the extras sent to the detail screen.
     */
    private String currDate;

    private LinearLayout mLlTeachingNoSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_check_list);

        // initView must run first because it sets currDate. initApiCallBack must come before
        // initData, which calls the presenter it creates.
        initView();

        initApiCallBack();

        initData();
    }

    private void initData(){
        if(iTeacherPresenter != null){
            iTeacherPresenter.getCourseAttendByDate(GlobalTeacherRes.getInstance().getClassId(),currDate);
        }
    }

    private void initApiCallBack(){
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getCourseAttendByDate(CourseAttendStatisticsModel dataModel) {
                initCourseAttendStatisticsModel(dataModel);
            }

            @Override
            public void getCourseAttendListByDate(ArrayList<CourseAttendlistModel> dataModels) {
                initCourseAttendlistModel(dataModels);
            }
        });
    }

    private void initCourseAttendlistModel(ArrayList<CourseAttendlistModel> dataModels){
        if(trainTeacherCouseAccomplishListAdapter != null){
            // The empty panel shows for a null or empty list. When the list is null, the count
            // label keeps its previous text and the adapter still receives null.
            mLlTeachingNoSource.setVisibility(dataModels== null || dataModels.size() == 0 ? View.VISIBLE : View.GONE);
            if(dataModels != null){
                int length = dataModels.size();
                // e.g. 12 entries give "本班学员(12)".
                mTvClassChildNum.setText("本班学员("+length+")");
            }
            trainTeacherCouseAccomplishListAdapter.initMDatas(dataModels);
        }
    }

    private void initCourseAttendStatisticsModel(CourseAttendStatisticsModel dataModel){
        // A null statistics result shows the empty panel and skips the list request, so the list
        // keeps whatever it showed before.
        mLlTeachingNoSource.setVisibility(dataModel == null ? View.VISIBLE : View.GONE);
        if(dataModel != null){

            // The rate is treated as a percentage. For example, 75.0 is shown as "75.0%" and gives
            // (75.0/100)*360 = 270 degrees for the ring; the int cast truncates, so 33.3 gives
            // 119.
            double del = dataModel.getAttendRate();
            mTvCoursePercentage.setText(del + "%");
            mCircleCourseView.setSelect((int) ((del / 100) * 360));

            int attendCount = dataModel.getAttendCount();
            mTvCourseAttendNum.setText(attendCount + "次");

            int absenceCount = dataModel.getAbsenceCount();
            mTvCourseAbsenceNum.setText(absenceCount + "次");

            // The list is requested here so that it is fetched only after statistics for the date
            // have arrived.
            if(iTeacherPresenter != null){
                iTeacherPresenter.getCourseAttendListByDate(GlobalTeacherRes.getInstance().getClassId(),currDate);
            }
        }
    }

    private void initView(){
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);

        mReReturn.setOnClickListener(this);

        mTvTitle = (TextView)findViewById(R.id.tv_title);

        // Formatted with the same pattern that showDatePickerDialog uses to parse it back.
        currDate = DateUtil.getCurrDate("yyyy-MM-dd");
        mTvTitle.setText(currDate);

        mCircleCourseView = (SuperCircleView) findViewById(R.id.circle_course_view);

        mTvCoursePercentage = (TextView) findViewById(R.id.tv_course_percentage);
        mTvCourseAttendNum = (TextView) findViewById(R.id.tv_course_attend_num);
        mTvCourseAbsenceNum = (TextView) findViewById(R.id.tv_course_absence_num);
        mTvClassChildNum = (TextView) findViewById(R.id.tv_class_child_num);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainTeacherCouseAccomplishListAdapter = new TrainTeacherCouseAccomplishListAdapter(this);
        trainTeacherCouseAccomplishListAdapter.setCouseItemListener(this);
        mRecyclerView.setAdapter(trainTeacherCouseAccomplishListAdapter);

        mTvTitle.setOnClickListener(this);

        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.re_return:
                finish();
                break;
            case R.id.tv_title:
                showDatePickerDialog();
                break;
        }
    }

    private void showDatePickerDialog(){
        // The current date is parsed once for each field. getMonth is treated as 1-based here,
        // hence month - 1, because the picker takes a 0-based month.
        final int year = DateUtil.getYear(DateUtil.stringtoDate(currDate, "yyyy-MM-dd"));
        final int month = DateUtil.getMonth(DateUtil.stringtoDate(currDate, "yyyy-MM-dd"));
        final int day = DateUtil.getDay(DateUtil.stringtoDate(currDate, "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The listener's month is 0-based, so 1 is added. Month and day are zero-padded to
                // two digits, e.g. month index 2 and day 5 become "-03-05", which keeps currDate
                // in yyyy-MM-dd form.
                int newMonth=i1+1;
                int newDay=i2;

                currDate = (String.valueOf(i)+"-"+(newMonth<10 ? "0"+newMonth : newMonth) + "-"+(newDay<10 ? "0"+newDay : newDay));
                mTvTitle.setText(currDate);
                // Reruns the statistics-then-list chain for the new date.
                initData();
            }
        }, year, month - 1, day);
        datePickerDialog.show();
    }

    @Override
    public void couseItemCallBack(CourseAttendlistModel model) {
        if(model != null){
            Bundle bundle = new Bundle();
            // Sends the student's id and name with the currently selected date, so the detail
            // screen opens on the same day.
            bundle.putString("STUDENT_ID",model.getStudentId());
            bundle.putString("STUDENT_NAME",model.getStudentName());
            bundle.putString("SEL_DATE",currDate);

            startActivity(new Intent(this,StudentCheckDetailActivity.class)
                    .putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
