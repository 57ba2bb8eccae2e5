/*
 * Shows a ranking list of trainee scores for the currently selected term. onCreate sets up views,
 * then the presenter callback, then requests data; that order matters because initData needs the
 * presenter and the callback needs the adapter and empty-state view. When TrainTeacherPresenter
 * delivers the ranking, the list goes to the adapter, and an empty-state layout is shown if it has
 * no entries.
 */
package com.cyrolix.train.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.teacher.adapter.TrainStudentRankListAdapter;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

public class StudentRankingListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private ImageView mImgReturn;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlTeachingNoSource;

    private TrainStudentRankListAdapter trainStudentRankListAdapter;
    private ITeacherPresenter iTeacherPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_train_ranking_list);
        initView();
        initApiCallBack();
        initData();
    }

    //初始化数据
    private void initData() {
        // With no selected term id, no request is made, and the empty-state view keeps whatever
        // visibility the layout gives it.
        if (iTeacherPresenter != null) {
            String termId = LocalRescources.getInstance().getSelTermId();
            if (TextUtils.isEmpty(termId)) return;
            iTeacherPresenter.getStudentRankList(termId);
        }
    }

    //初始化响应方法
    private void initApiCallBack() {
        // The anonymous TeacherView overrides only getStudentRankList. That callback is how the
        // presenter's result reaches this screen.
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getStudentRankList(ArrayList<StudentScoreModel> studentScoreModels) {
                initStudentScoreModel(studentScoreModels);
            }
        });
    }

    //初始化数据
    private void initStudentScoreModel(ArrayList<StudentScoreModel> studentScoreModels) {
        if (trainStudentRankListAdapter != null) {
            mLlTeachingNoSource.setVisibility(studentScoreModels != null && studentScoreModels.size() != 0 ? View.GONE : View.VISIBLE);
            trainStudentRankListAdapter.initMDatas(studentScoreModels);
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("学员排行榜");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainStudentRankListAdapter = new TrainStudentRankListAdapter(this);
        mRecyclerView.setAdapter(trainStudentRankListAdapter);
        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The custom back area closes the screen.
        if (viewId == R.id.re_return) {
            finish();
        }
    }
}
