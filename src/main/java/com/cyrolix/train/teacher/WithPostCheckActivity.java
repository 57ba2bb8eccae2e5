/*
 * Shows a class's follow-post attendance for one day, starting from today, and lets the teacher
 * pick another date by tapping the title. Loading takes two steps: initData asks the presenter for
 * the day's statistics, and only a non-null statistics result leads the callback to request the
 * per-student list for the same class and date, while a null result resets the list to empty.
 * currDate is the shared state behind both requests and the title; the date picker rewrites it and
 * calls initData again. Tapping a student opens WithPostBatchDetailActivity for that student's
 * batch.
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
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.teacher.adapter.TrainWidthPostCheckListAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.FollowAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.FollowAttendlistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

public class WithPostCheckActivity extends BaseActivity implements View.OnClickListener, TrainWidthPostCheckListAdapter.OnTrainWidthPostCheckItemListener {

    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvWithPostPercentage;
    private TextView mTvWithPostAttendNum;
    private TextView mTvWithPostAbsenceNum;
    private TextView mTvClassChildNum;
    private RecyclerView mRecyclerView;
    private ITeacherPresenter iTeacherPresenter;
    private TrainWidthPostCheckListAdapter trainWidthPostCheckListAdapter;
    private SuperCircleView mCircleWithPostView;
    /**
     * Selected day in yyyy-MM-dd form, set in initView and after each date pick, and used for both
     * requests and to seed the date picker.
     */
    private String currDate;
    private LinearLayout mLlTeachingNoSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_with_post_check);

        // initView must come first because it sets currDate and the views the callbacks write to;
        // the presenter must exist before initData, or the null check there skips the request.
        initView();
        initApiCallBack();
        initData();
    }

    private void initData() {

        // Also the reload path after a date change: the statistics, and through their callback the
        // list, are fetched again for the new currDate.
        if(null!=iTeacherPresenter){
            iTeacherPresenter.getFollowAttendByDate(GlobalTeacherRes.getInstance().getClassId(),currDate);
        }
    }

    private void initApiCallBack() {
        // Two callbacks are overridden: the statistics result leads to the list request, and the
        // list result fills the adapter.
        iTeacherPresenter=new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getFollowAttendByDate(FollowAttendStatisticsModel followAttendStatisticsModel) {
                initFollowAttendStatisticsModel(followAttendStatisticsModel);
            }

            @Override
            public void getFollowAttendListByDate(ArrayList<FollowAttendlistModel> followAttendlistModels) {
                initFollowAttendlistModel(followAttendlistModels);
            }
        });
    }


    private void initFollowAttendlistModel(ArrayList<FollowAttendlistModel> followAttendlistModels) {
        if(null!=trainWidthPostCheckListAdapter){
            mLlTeachingNoSource.setVisibility(followAttendlistModels==null||followAttendlistModels.size()==0?View.VISIBLE:View.GONE);
            if(null!=followAttendlistModels){
                int size=followAttendlistModels.size();
                // Five students give 本班学员(5); the label is left alone when the list is null.
                mTvClassChildNum.setText("本班学员("+size+")");

            }

            trainWidthPostCheckListAdapter.initMDatas(followAttendlistModels);
        }
    }

    private void initFollowAttendStatisticsModel(FollowAttendStatisticsModel followAttendStatisticsModel) {

        // Also set by the list callback, so an empty list that follows non-null statistics still
        // ends with the empty state shown.
        mLlTeachingNoSource.setVisibility(followAttendStatisticsModel==null? View.VISIBLE:View.GONE);

        if(null!=followAttendStatisticsModel){
            double attendRate = followAttendStatisticsModel.getAttendRate();
            mTvWithPostPercentage.setText(attendRate+"%");
            // Degrees on the ring: 50.0 gives 50.0/100*360 = 180, and fractional results are
            // truncated by the int cast.
            mCircleWithPostView.setSelect((int)(attendRate/100*360));

            int attendCount = followAttendStatisticsModel.getAttendCount();
            mTvWithPostAttendNum.setText(attendCount+"次");

            int absenceCount = followAttendStatisticsModel.getAbsenceCount();
            mTvWithPostAbsenceNum.setText(absenceCount+"次");

            //请求跟岗学员考勤列表
            if(null!=iTeacherPresenter){
                // Requested only after statistics arrive, with the class id from GlobalTeacherRes
                // and the current currDate.
                iTeacherPresenter.getFollowAttendListByDate(GlobalTeacherRes.getInstance().getClassId(),currDate);
            }
        }else{
            // With no statistics the adapter is handed an empty list, which also shows the empty
            // state and sets the label to 本班学员(0).
            initFollowAttendlistModel(new ArrayList<FollowAttendlistModel>());
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        // Today's date, in the same pattern that showDatePickerDialog parses back and the
        // presenter receives.
        currDate= DateUtil.getCurrDate("yyyy-MM-dd");
        mTvTitle.setText(currDate);

        mCircleWithPostView = (SuperCircleView) findViewById(R.id.circle_with_post_view);

        mTvWithPostPercentage = (TextView) findViewById(R.id.tv_with_post_percentage);
        mTvWithPostAttendNum = (TextView)findViewById(R.id.tv_with_post_attend_num);
        mTvWithPostAbsenceNum = (TextView) findViewById(R.id.tv_with_post_absence_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvClassChildNum=(TextView)findViewById(R.id.tv_class_child_num);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new MyItemDecoration(0,1));
        trainWidthPostCheckListAdapter = new TrainWidthPostCheckListAdapter(this);
        trainWidthPostCheckListAdapter.setOnTrainWidthPostCheckItemListener(this);
        mRecyclerView.setAdapter(trainWidthPostCheckListAdapter);

        // The title doubles as the button that opens the date picker.
        mTvTitle.setOnClickListener(this);

        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_return:
                finish();
                break;
            case R.id.tv_title:
                showDatePickerDialog();
                break;
        }
    }

    private void showDatePickerDialog() {
        // currDate is parsed once per field. DatePickerDialog counts months from zero, so the
        // month is reduced by one when passed in below.
        int year = DateUtil.getYear(DateUtil.stringtoDate(currDate,"yyyy-MM-dd"));
        int month = DateUtil.getMonth(DateUtil.stringtoDate(currDate,"yyyy-MM-dd"));
        int day = DateUtil.getDay(DateUtil.stringtoDate(currDate,"yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so one is added, and month and day are padded to two
                // digits: monthOfYear 2 with dayOfMonth 5 gives "-03-05" after the year, which
                // keeps currDate parseable as yyyy-MM-dd.
                int m = monthOfYear + 1;
                currDate = year + "-" + (m < 10 ? "0" + m : m) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

                mTvTitle.setText(currDate);
                // Reloads the statistics, and after them the list, for the newly picked date.
                initData();
            }
        }, year, month - 1, day);
        datePickerDialog.show();
    }

    /**
     * Packs the tapped row's student id, batch id and name under WithPostBatchDetailActivity's
     * keys and opens that screen; a null model is ignored. setFlags replaces the intent's flags
     * with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the task is reused.
     */
    @Override
    public void trainWidthPostCheckItemCallBack(FollowAttendlistModel model) {
        if(null!=model){
            Bundle bundle=new Bundle();
            String studentId=model.getStudentId();
            String batchId = model.getBatchId();
            String studentName = model.getStudentName();
            bundle.putString(WithPostBatchDetailActivity.STUDENT_ID,studentId);
            bundle.putString(WithPostBatchDetailActivity.BATCH_ID,batchId);
            bundle.putString(WithPostBatchDetailActivity.STUDENT_NAME,studentName);

            startActivity(new Intent(this, WithPostBatchDetailActivity.class).putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
