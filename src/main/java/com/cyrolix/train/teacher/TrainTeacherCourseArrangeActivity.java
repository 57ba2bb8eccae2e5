/*
 * Shows a teacher's course arrangement screen with two lists: today's courses and all courses for
 * the class. On creation, the views and adapters are built first. Then a presenter is created
 * whose callbacks fill each list, and both requests are sent for the class id held in
 * GlobalTeacherRes. Pull-to-refresh stops the spinner and sends both requests again. Tapping a
 * course in either list opens a details screen with that course attached.
 */
package com.cyrolix.train.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.teacher.adapter.TrainTeacherCourseArrangeAdapter;
import com.cyrolix.train.teacher.adapter.TrainTeacherCourseTodyAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TrainTeacherCourseArrangeActivity extends BaseActivity implements View.OnClickListener, OnCourseItemClickListener {

    private TextView mTvTitle, mTvTheDay;
    private RecyclerView mRecyclerViewCourseArrange, mRecyclerViewAllCourseArrange;
    private ImageView mImgNoCourse;
    private RelativeLayout mReReturn, mReNoCourse;
    private TrainTeacherCourseTodyAdapter courseTodyAdapter;
    private TrainTeacherCourseArrangeAdapter courseArrangeAdapter;
    private SmartRefreshLayout mSmartTeacherRefresh;
    private ITeacherPresenter iTeacherPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_arrange);
        // Order matters: initData writes to mTvTheDay and needs the presenter, so views must exist
        // and initApiCallBack must run before it, or the date label fails and no requests are
        // sent.
        initView();
        initApiCallBack();
        initData();

    }

    private void initApiCallBack() {

        // Each presenter callback only hands its list to the matching adapter method below, so the
        // presenter never touches views directly.
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getCourseListByClass(ArrayList<RecycleViewItemData> list) {
                initCourseListByClass(list);
            }

            @Override
            public void getTodayCourseList(ArrayList<TeacherCourseTableModel> mCourseList) {
                initTodayCourseList(mCourseList);
            }
        });
    }

    /**
     * The adapter always gets the list, even when it is null or empty. Emptiness only toggles the
     * placeholder: for example, an empty list shows mReNoCourse and hides today's list, while a
     * list of three courses does the reverse.
     */
    private void initTodayCourseList(ArrayList<TeacherCourseTableModel> list) {
        if (courseTodyAdapter != null) {
            courseTodyAdapter.initMDatas(list);
        }
        if (list == null || list.size() == 0) {
            mReNoCourse.setVisibility(View.VISIBLE);
            mRecyclerViewCourseArrange.setVisibility(View.GONE);
        } else {
            mReNoCourse.setVisibility(View.GONE);
            mRecyclerViewCourseArrange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike today's list, the full list has no empty placeholder; whatever arrives, null
     * included, is passed straight to the adapter.
     */
    private void initCourseListByClass(ArrayList<RecycleViewItemData> list) {
        if (courseArrangeAdapter != null) {
            courseArrangeAdapter.initMDatas(list);
        }
    }

    private void initData() {
        // The label is the month-day pattern followed by a space and the week text from DateUtil.
        String mDate = DateUtil.getCurrDate("MM-dd");
        String week = DateUtil.getWeek();
        // The text is set when at least one part is non-empty, so if only one is empty the label
        // still shows a stray leading or trailing space.
        if (!TextUtils.isEmpty(mDate) || !TextUtils.isEmpty(week))
            mTvTheDay.setText(mDate + " " + week);
        // Both requests use the same class id. The null check skips loading if the presenter was
        // never created.
        if (iTeacherPresenter!=null){
            iTeacherPresenter.getTodayCourseList(GlobalTeacherRes.getInstance().getClassId());
            iTeacherPresenter.getCourseListByClass(GlobalTeacherRes.getInstance().getClassId());
        }

    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.course_arrange));
        mTvTheDay = findViewById(R.id.tv_the_day);
        mImgNoCourse = findViewById(R.id.img_no_course);
        mReNoCourse = findViewById(R.id.re_no_course);
        mRecyclerViewCourseArrange = findViewById(R.id.recycler_view_course_arrange);
        mRecyclerViewAllCourseArrange = findViewById(R.id.recycler_view_all_course_arrange);
        mSmartTeacherRefresh = findViewById(R.id.smart_teacher_refresh);
        mSmartTeacherRefresh.setEnableRefresh(true);
        mSmartTeacherRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed before reloading, so the refresh gesture ends at once
                // instead of waiting for the new data.
                closeRefresh();
                initData();
            }
        });

        // Both lists use a vertical linear layout and a fixed size, so content changes do not
        // re-measure the RecyclerView itself.
        mRecyclerViewCourseArrange.setHasFixedSize(true);
        mRecyclerViewCourseArrange.setLayoutManager(new LinearLayoutManager(this));
        courseTodyAdapter = new TrainTeacherCourseTodyAdapter(this);
        // Both adapters report taps back to this activity through courseItemClickCallBack.
        courseTodyAdapter.setCourseItemClickListener(this);
        mRecyclerViewCourseArrange.setAdapter(courseTodyAdapter);

        mRecyclerViewAllCourseArrange.setHasFixedSize(true);
        mRecyclerViewAllCourseArrange.setLayoutManager(new LinearLayoutManager(this));
        courseArrangeAdapter = new TrainTeacherCourseArrangeAdapter(this);
        courseArrangeAdapter.setCourseItemClickListener(this);
        mRecyclerViewAllCourseArrange.setAdapter(courseArrangeAdapter);
    }

    private void closeRefresh() {
        // finishRefresh is only called while a refresh is active, so calling this at other times
        // does nothing.
        if (mSmartTeacherRefresh != null && mSmartTeacherRefresh.isRefreshing()) {
            mSmartTeacherRefresh.finishRefresh();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the return bar registers this listener, so any other id is ignored.
        if (id == R.id.re_return) {
            finish();
        }
    }

    @Override
    public void courseItemClickCallBack(TeacherCourseTableModel item) {
        Bundle bundle = new Bundle();
        // The course is passed as a parcelable under the key TYPE_COURSE_MODEL; the receiving
        // screen must read it with that same key.
        bundle.putParcelable("TYPE_COURSE_MODEL", item);
        startActivity(new Intent(this, TeacherCourseDetailsActivity.class).putExtras(bundle));
    }
}
