/*
 * Shows the logged-in student's score page: header photo, total score, level, progress toward the
 * next level and a list of score records. onCreate builds the views and the adapter first;
 * initData then reads the organizer, term and student ids from LocalRescources and requests the
 * score detail. The success callback parses the detail, and initStudentScoreModel fills the views
 * from it. A help row opens the rules screen, and the return row closes the activity.
 */
package com.cyrolix.train.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.personalcenter.adapter.IntegralAdapter;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.ScoreRecordModel;
import com.cyrolix.train.personalcenter.model.StudentScoreModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImgReturn;
    private RelativeLayout  mReReturn;
    private TextView mTvTitle;
    private MyCircleImageView mImgStudentHeader;
    private TextView mTvScore;
    private TextView mTvLevel;
    private LinearLayout mLlLevel;
    private TextView mTvLevelIntro;
    private TextView mTvLevelLeft;
    private ProgressBar mProgressBar;
    private TextView mTvLevelRight;
    private RecyclerView mRecyclerView;
    private TextView mTvNoSourceHint;
    private LinearLayout mLlTeachingNoSource;
    private LinearLayout llHelp;
    /**
     * Created in initView before any request is sent, so the response callback finds it set.
     */
    private IntegralAdapter integralAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
        initData();
    }

    private void initData() {
        String organizerId = LocalRescources.getInstance().getOrginazerId();

        String termId = LocalRescources.getInstance().getSelTermId();
        String studentId = LocalRescources.getInstance().getStduentId();
        getStudentScoreDetail(organizerId,termId,studentId);
    }

    /**
     * 学生积分明细接口
     */
    private void getStudentScoreDetail(String organizerId, String termId, String studentId) {
        // If any id is missing the request is skipped silently, and the layout keeps its defaults.
        if (TextUtils.isEmpty(organizerId)||TextUtils.isEmpty(termId)||TextUtils.isEmpty(studentId)){
            return;
        }
        String url = PersonalMethod.getStudentScoreDetail(organizerId,termId,studentId);
        if (TextUtils.isEmpty(url)){
            return;
        }
        HttpUtil util = new HttpUtil();
        util.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            // Failures are ignored, leaving the screen with its layout defaults.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (TextUtils.isEmpty(responseInfo.result)){
                    return;
                }
                HttpResultModel mModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // Only status 1 is used; a null wrapper or any other status leaves the screen
                // unchanged.
                if (mModel!=null&&mModel.getResponseStatus()==1){
                    StudentScoreModel model = new Gson().fromJson(mModel.getData(),StudentScoreModel.class);
                    initStudentScoreModel(model);
                }
            }
        });
    }

    /**
     * 初始化学生每个积分任务信息
     */
    private void initStudentScoreModel(StudentScoreModel model) {
        if (model==null){
            return;
        }
        // The photo comes from locally stored data rather than from the response; without one the
        // default head image is shown.
        String imgUrl = LocalRescources.getInstance().getStudentHeaderPhot();
        if (!TextUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().displayImage(imgUrl,mImgStudentHeader);
        }else {
            mImgStudentHeader.setImageResource(R.mipmap.default_head);
        }
        mTvScore.setText(model.getTotalScore()+"分");
        // Level 0 gives an empty label while the right label reads Lv.1; level 3 gives Lv.3 here
        // and Lv.4 on the right.
        mTvLevel.setText(model.getLevel()==0?"":"Lv."+model.getLevel());
        mTvLevelIntro.setText("当前积分值为"+model.getTotalScore()+"分,距离Lv."+(model.getLevel()+1)+"还差"+model.getScoreGap()+"积分");
        mTvLevelLeft.setText(model.getLevel()==0?"":"Lv."+model.getLevel());
        mTvLevelRight.setText("Lv."+(model.getLevel()+1));
        mProgressBar.setMax(100);
        // Progress is treated as a fraction, scaled to 0–100 and truncated, so 0.456 becomes 45.
        mProgressBar.setProgress((int)(model.getScoreProgress()*100.0));
        List<ScoreRecordModel> models = model.getScoreRecordList();
        if (integralAdapter!=null){
            // The cast requires the model to return an ArrayList; any other List type would throw
            // ClassCastException.
            integralAdapter.initMDatas((ArrayList<ScoreRecordModel>) models);
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("积分任务");
        mImgStudentHeader = (MyCircleImageView) findViewById(R.id.img_student_header);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mLlLevel = (LinearLayout) findViewById(R.id.ll_level);
        mTvLevelIntro = (TextView) findViewById(R.id.tv_level_intro);
        mTvLevelLeft = (TextView) findViewById(R.id.tv_level_left);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTvLevelRight = (TextView) findViewById(R.id.tv_level_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvNoSourceHint = (TextView) findViewById(R.id.tv_no_source_hint);
        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
        llHelp = (LinearLayout) findViewById(R.id.ll_help);
        llHelp.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        integralAdapter = new IntegralAdapter(this);
        mRecyclerView.setAdapter(integralAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.re_return:
                finish();
                break;
            case R.id.ll_help:
                Intent intent = new Intent(this, IntegralHelpActivity.class);
                // With SINGLE_TOP, the help screen is reused if it is already on top instead of a
                // second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }
}
