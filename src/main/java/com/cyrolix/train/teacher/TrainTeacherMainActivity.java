/*
 * Shows a teacher's home dashboard. On creation it asks the presenter for the teacher's classes,
 * takes the first class as current, stores its ids in the GlobalTeacherRes singleton, and then
 * requests four statistics for that class: course attendance, follow-post attendance, the
 * top-student ranking and training-job completion. Each result comes back through the TeacherView
 * callbacks built in initApiCallBack and is written into the views bound in initView, so the views
 * must be bound and the presenter created before any request goes out. A term-change EventBus
 * event reloads the four statistics from the ids already held in GlobalTeacherRes, and a header
 * event reloads the avatar. Clicks on the entry tiles and "see" links open the matching screens,
 * and two back presses within two seconds close this screen.
 */
package com.cyrolix.train.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.SuperCircleView;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.ClickUtils;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.CourseDialog;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.teacher.adapter.TrainRankingTopAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.CourseAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.FollowAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedStatisticsModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 培训教师老师模式主界面
 */
public class TrainTeacherMainActivity extends BaseActivity implements View.OnClickListener, TrainRankingTopAdapter.OnItemClickListener {
/**
 * Public static handle to the current screen; onDestroy clears it only while it still points at
 * this instance.
 */
public static AppCompatActivity instance;
    private TextView mTvTitle;//标题
    private ImageView mImgEdit;//头像

    private TextView mTvCoursePercentage, mTvCourseAttendNum, mTvCourseAbsenceNum;//课程签到统计
    private TextView mTvWithPostPercentage, mTvWithPostAttendNum, mTvWithPostAbsenceNum;//带岗签到统计
    private TextView mTvWorkInfoPercentage, mTvWorkInfoAttendNum, mTvWorkInfoAbsenceNum;//实训统计次
    private SuperCircleView mCircleCourseView, mCircleWithPostView, mCircleWorkInfoView;//圆

    private RecyclerView mRecyclerRankingView;// 学员排行榜——信息列表
    private TextView mTvSeeCourseCheck, mTvSeeWorkPost, mTvSeeWorkDetail, mTvSeeRankingCheck;//查看课程签到、查看带岗签到、查看排行榜、查看实训详情
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mLlCourseCheck, mLlCourseArrange, mLlTrainWork, mLlRanking, mLlWithPost, mLlAddressBook, mLlClassManage;//功能入口图标

    private LinearLayout mLlCourseCheckItem, mLlWithPostItem, mLlWorkDetailItem, mLlRankingCheckItem;//各统计项具体内容
    private TextView mTvNoSourceHint;//排行榜 无学生数据提示信息

    private CourseDialog mCourseDialog;
    /**
     * The whole class list from the last non-empty getClassListByTeacher answer, handed to
     * CourseDialog when the title is tapped; null until the first non-empty answer.
     */
    private ArrayList<ClassModel> mClassModels;//班级课程信息
    /**
     * The latest training-job statistics, kept so the training entry can pass them to
     * TrainWorkListActivity; null until getTrainJobStatistics answers with a non-null model.
     */
    private TrainJobComplatedStatisticsModel trainJobComplatedStatisticsModel;//实训记录

    private TrainRankingTopAdapter rankingTopAdapter;
    /**
     * Created in initApiCallBack; every request path checks it for null, so a request made before
     * that call is silently skipped.
     */
    private ITeacherPresenter iTeacherPresenter;//用于请求数据

    //两次点击退出程序
    int backNum = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to that thread's
     * looper; onBackPressed uses it to reset backNum after two seconds.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists; because the handler uses ThreadMode.MAIN it can touch views directly.
        EventBus.getDefault().register(this);
        // Static reference to this screen. It is cleared on the second back press and in
        // onDestroy.
        instance = this;
        setContentView(R.layout.activity_train_teacher_main);
        // Order matters: initView binds every view the callbacks write to, initApiCallBack creates
        // the presenter, and only then does initData fire the first request, which would be
        // skipped if the presenter were still null.
        initView();
        initApiCallBack();
        initData();
    }

    /**
     * Matches two event types by string. A term change sets the title to the event payload (empty
     * text for null) and reloads statistics from the ids already in GlobalTeacherRes. A header
     * change reloads the avatar. Any exception, including one from a null event type, is caught
     * and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTermTask(EventData<String> myEvent) {
        try {
            if (myEvent.getEventType().equals("TYPE_COURSE_FRAGMENT_TITLE_REFRESH")) {//学期更换了
                String term = myEvent.getT();
                mTvTitle.setText(term == null ? "" : term);
                refreshData();
            }

            if (myEvent.getEventType().equals("TYPE_UPDATE_TEACHER_HEADER")) {//头像更换了
                initEditTeacherIcon();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Compared with this so that a newer instance, which has already replaced the static
        // field, is not cleared.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 接口请求数据
     **/
    private void initData() {
        // Only the class list is requested here; the four statistics requests follow from
        // initClassModel once that list arrives.
        if (iTeacherPresenter != null) {
            iTeacherPresenter.getClassListByTeacher(GlobalTeacherRes.getInstance().getTeacherId());
        }
    }

    private void initApiCallBack() {
        // Each callback only forwards its result to the matching init method, and each of those
        // methods writes only its own section of the screen.
        iTeacherPresenter = new TrainTeacherPresenter(TrainTeacherMainActivity.this, new TeacherView() {
            @Override
            public void getClassListByTeacher(ArrayList<ClassModel> models) {//老师获取班级课程信息
                initClassModel(models);
            }

            @Override
            public void getCourseAttendByDate(CourseAttendStatisticsModel model) {// 某班级，某个时间的课程签到统计信息
                initCourseAttendStatisticsModel(model);
            }

            @Override
            public void getTopStudentList(ArrayList<StudentScoreModel> list) {// 获取表彰人员排行榜
                initStudentScoreModel(list);
            }

            @Override
            public void getFollowAttendByDate(FollowAttendStatisticsModel model) {// 跟岗签到统计信息
                initFollowAttendStatisticsModel(model);
            }

            @Override
            public void getTrainJobStatistics(TrainJobComplatedStatisticsModel model) {// 实训完成统计信息
                initTrainJobComplatedStatisticsModel(model);
            }
        });
    }

    /**
     * 学员排行榜
     **/
    private void initStudentScoreModel(ArrayList<StudentScoreModel> list) {
        // Does nothing until initView has created the adapter. A null or empty list hides the
        // ranking row and shows the no-data hint instead.
        if (rankingTopAdapter != null) {
            if (list != null && list.size() > 0) {
                //将第二名放第一个
                Collections.sort(list, new Comparator<StudentScoreModel>() {
                    @Override
                    public int compare(StudentScoreModel o1, StudentScoreModel o2) {
                        if (o1.getRank() == 2) {
                            return -1;
                        }
                        return 1;
                    }
                });
                // Lists of one or two students get a single blank StudentScoreModel appended, so
                // one entry becomes two and two become three; lists of three or more are passed on
                // unchanged. Both the sort and this add change the caller's list in place.
                if (list.size() <= 2) {
                    list.add(new StudentScoreModel());
                }

                rankingTopAdapter.initMDatas(list);
                mRecyclerRankingView.setVisibility(View.VISIBLE);
                mTvNoSourceHint.setVisibility(View.GONE);
            } else {
                mRecyclerRankingView.setVisibility(View.GONE);
                mTvNoSourceHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 实训完成统计信息(实训信息)
     **/
    private void initTrainJobComplatedStatisticsModel(TrainJobComplatedStatisticsModel model) {
        if (model != null) {
            // Stored before the views change so the training entry in onClick passes the newest
            // model; a null model leaves both the stored model and the views untouched.
            trainJobComplatedStatisticsModel = model;
            double complatedRate = model.getComplatedRate();
            // A rate of 75.0 shows as "75.0%" because a double is concatenated, and the ring gets
            // (int)(75.0 / 100 * 360) = 270 degrees. The cast drops any fraction, so 33.4 gives
            // 120 (from 120.24).
            mTvWorkInfoPercentage.setText(complatedRate + "%");
            mCircleWorkInfoView.setSelect((int) (complatedRate / 100 * 360));

            int complatedCount = model.getComplatedCount();
            mTvWorkInfoAttendNum.setText(complatedCount + "次");

            int unComplatedCount = model.getUnComplatedCount();
            mTvWorkInfoAbsenceNum.setText(unComplatedCount + "次");
        }
    }

    /**
     * 跟岗签到统计
     **/
    private void initFollowAttendStatisticsModel(FollowAttendStatisticsModel model) {
        if (model != null) {
            double attendRate = model.getAttendRate();
            // The same mapping as the training section: the rate is read as a percentage, shown
            // with its decimal part and turned into degrees out of 360 for the ring, so 50.0 gives
            // "50.0%" and 180.
            mTvWithPostPercentage.setText(attendRate + "%");
            mCircleWithPostView.setSelect((int) (attendRate / 100 * 360));

            int attendCount = model.getAttendCount();
            mTvWithPostAttendNum.setText(attendCount + "次");

            int absenceCount = model.getAbsenceCount();
            mTvWithPostAbsenceNum.setText(absenceCount + "次");
        }
    }

    /**
     * 课堂签到统计
     **/
    private void initCourseAttendStatisticsModel(CourseAttendStatisticsModel model) {
        if (model != null) {
            double attendRate = model.getAttendRate();
            // A rate of 100.0 fills the whole ring at 360 degrees; counts are shown with the 次
            // suffix, so 12 becomes "12次".
            mTvCoursePercentage.setText(attendRate + "%");
            mCircleCourseView.setSelect((int) (attendRate / 100 * 360));

            int attendCount = model.getAttendCount();
            mTvCourseAttendNum.setText(attendCount + "次");

            int absenceCount = model.getAbsenceCount();
            mTvCourseAbsenceNum.setText(absenceCount + "次");
        }
    }

    /**
     * 标题 使用第一个班级
     */
    private void initClassModel(ArrayList<ClassModel> models) {
        // A null or empty list changes nothing: the title, GlobalTeacherRes and the saved class
        // list keep their previous values, and no statistics are requested.
        if (models != null && models.size() > 0) {
            mClassModels = models;
            // Only the first class becomes current; the other classes stay in mClassModels for the
            // title dialog.
            ClassModel model = models.get(0);
            String termName = model.getTermName();//学期名称
            String className = model.getClassName();//班级名称

            // Prefixing with an empty string turns a null class name into the text "null".
            mTvTitle.setText("" + className);

            // These globals are what refreshData reads later, so a term-change refresh uses
            // whichever class was stored here last.
            GlobalTeacherRes.getInstance().setClassName(model.getClassName());//班级名称
            GlobalTeacherRes.getInstance().setClassId(model.getId());//班级id
            GlobalTeacherRes.getInstance().setOrganizationId(model.getOrganizerId());//机构Id
            GlobalTeacherRes.getInstance().setTermId(model.getTermId());//学期id
            GlobalTeacherRes.getInstance().setTermName(model.getTermName());//学期名称

            if (iTeacherPresenter != null) {
                // The current time as text in the given pattern; the same timestamp goes to both
                // attendance requests.
                String attendDate = DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss");
                String organizerId = model.getOrganizerId();
                String classId = model.getId();
                iTeacherPresenter.getCourseAttendByDate(classId, attendDate);// 某班级，某个时间的课程签到统计信息
                iTeacherPresenter.getFollowAttendByDate(classId, attendDate);// 跟岗签到统计信息
                // The ranking uses the term id just stored in GlobalTeacherRes, which is the same
                // value as model.getTermId().
                iTeacherPresenter.getTopStudentList(GlobalTeacherRes.getInstance().getTermId());// 获取表彰人员排行榜

                iTeacherPresenter.getTrainJobStatistics(organizerId, classId);// 实训完成统计信息
            }
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mImgEdit = (ImageView) findViewById(R.id.img_edit);
        mImgEdit.setOnClickListener(this);

        mLlCourseCheck = (LinearLayout) findViewById(R.id.ll_course_check);
        mLlCourseCheck.setOnClickListener(this);
        mLlCourseArrange = (LinearLayout) findViewById(R.id.ll_course_arrange);
        mLlCourseArrange.setOnClickListener(this);
        mLlTrainWork = (LinearLayout) findViewById(R.id.ll_train_work);
        mLlTrainWork.setOnClickListener(this);
        mLlRanking = (LinearLayout) findViewById(R.id.ll_ranking);
        mLlRanking.setOnClickListener(this);
        mLlWithPost = (LinearLayout) findViewById(R.id.ll_with_post);
        mLlWithPost.setOnClickListener(this);
        mLlAddressBook = (LinearLayout) findViewById(R.id.ll_address_book);
        mLlAddressBook.setOnClickListener(this);

        mLlCourseCheckItem = (LinearLayout) findViewById(R.id.ll_course_check_item);
        mLlCourseCheckItem.setOnClickListener(this);
        mLlWithPostItem = (LinearLayout) findViewById(R.id.ll_with_post_item);
        mLlWithPostItem.setOnClickListener(this);
        mLlWorkDetailItem = (LinearLayout) findViewById(R.id.ll_work_detail_item);
        mLlWorkDetailItem.setOnClickListener(this);

        mTvSeeCourseCheck = (TextView) findViewById(R.id.tv_see_course_check);
        mTvSeeCourseCheck.setOnClickListener(this);
        mTvSeeWorkPost = (TextView) findViewById(R.id.tv_see_work_post);
        mTvSeeWorkPost.setOnClickListener(this);
        mTvSeeWorkDetail = (TextView) findViewById(R.id.tv_see_work_detail);
        mTvSeeWorkDetail.setOnClickListener(this);

        mCircleCourseView = (SuperCircleView) findViewById(R.id.circle_course_view);
        mTvCoursePercentage = (TextView) findViewById(R.id.tv_course_percentage);
        mCircleWithPostView = (SuperCircleView) findViewById(R.id.circle_with_post_view);
        mTvWithPostPercentage = (TextView) findViewById(R.id.tv_with_post_percentage);
        mCircleWorkInfoView = (SuperCircleView) findViewById(R.id.circle_work_info_view);
        mTvWorkInfoPercentage = (TextView) findViewById(R.id.tv_work_info_percentage);

        mTvCourseAttendNum = (TextView) findViewById(R.id.tv_course_attend_num);
        mTvCourseAbsenceNum = (TextView) findViewById(R.id.tv_course_absence_num);

        mTvWithPostAttendNum = (TextView) findViewById(R.id.tv_with_post_attend_num);
        mTvWithPostAbsenceNum = (TextView) findViewById(R.id.tv_with_post_absence_num);

        mTvWorkInfoAttendNum = (TextView) findViewById(R.id.tv_work_info_attend_num);
        mTvWorkInfoAbsenceNum = (TextView) findViewById(R.id.tv_work_info_absence_num);

        mRecyclerRankingView = (RecyclerView) findViewById(R.id.recycler_ranking_view);

        mTvSeeRankingCheck = (TextView) findViewById(R.id.tv_see_ranking_check);
        mLlClassManage = (LinearLayout) findViewById(R.id.ll_class_manage);
        mTvSeeRankingCheck.setOnClickListener(this);
        mLlClassManage.setOnClickListener(this);

        mRecyclerRankingView.setHasFixedSize(true);//确定rankingTopAdapter中数据的变化不会影响recyclerView布局的大小
        LinearLayoutManager layoutManager = new LinearLayoutManager(TrainTeacherMainActivity.this);
        // Horizontal layout, so the top students appear side by side in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerRankingView.setLayoutManager(layoutManager);
        rankingTopAdapter = new TrainRankingTopAdapter(TrainTeacherMainActivity.this);
        rankingTopAdapter.setItemClickListener(this);
        mRecyclerRankingView.setAdapter(rankingTopAdapter);

        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed before the reload starts, so it disappears at once rather
                // than when new data arrives. The pull reloads the class list, which in turn
                // refreshes all four statistics.
                closeRefresh();
                initData();
            }
        });

        initEditTeacherIcon();
        mLlRankingCheckItem = (LinearLayout) findViewById(R.id.ll_ranking_check_item);
        mLlRankingCheckItem.setOnClickListener(this);
    }

    private void initEditTeacherIcon() {
        // This lookup binds the ranking no-data hint; initView reaches it only through this call,
        // and initStudentScoreModel needs it before any ranking result is shown. An empty header
        // URL leaves the current image unchanged.
        mTvNoSourceHint = (TextView) findViewById(R.id.tv_no_source_hint);

        String teacherHeader = GlobalTeacherRes.getInstance().getTeacherHeader();
        if (!TextUtils.isEmpty(teacherHeader)) {
            ImageLoader.getInstance().displayImage(teacherHeader, mImgEdit);
        }
    }

    private void refreshData() {
        if (iTeacherPresenter != null) {
            String attendDate = DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss");
            // Uses the ids saved by initClassModel rather than asking for the class list again.
            String classId = GlobalTeacherRes.getInstance().getClassId();
            String organizerId = GlobalTeacherRes.getInstance().getOrganizationId();
            iTeacherPresenter.getCourseAttendByDate(classId, attendDate);// 某班级，某个时间的课程签到统计信息
            iTeacherPresenter.getFollowAttendByDate(classId, attendDate);// 跟岗签到统计信息
            iTeacherPresenter.getTopStudentList(GlobalTeacherRes.getInstance().getTermId());// 获取表彰人员排行榜

            iTeacherPresenter.getTrainJobStatistics(organizerId, classId);// 实训完成统计信息
        }
    }

    private void closeRefresh() {
        if (mSmartRefresh != null) {
            // Each finish call is made only for the state that is active, which covers both a pull
            // refresh and a load-more.
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_edit://设置
                // FLAG_ACTIVITY_SINGLE_TOP keeps a second copy from stacking if the settings
                // screen is already on top.
                startActivity(new Intent(TrainTeacherMainActivity.this, TrainSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.ll_course_check://课堂签到
            case R.id.tv_see_course_check:
                startActivity(new Intent(TrainTeacherMainActivity.this, CourseCheckListActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.ll_course_arrange://调课补课
                // The fast-double-click check is keyed on the view id, so only repeated taps on
                // this same tile are held back.
                if (!ClickUtils.isFastDoubleClick(R.id.ll_course_arrange)) {
                    startActivity(new Intent(TrainTeacherMainActivity.this, TrainTeacherCourseArrangeActivity.class));
                }
                break;
            case R.id.ll_train_work://实训
            case R.id.tv_see_work_detail:
                Bundle bundle = new Bundle();
                // This is null until the training statistics arrive, so the list screen may
                // receive no model under WORK_INFO_TYPE.
                bundle.putParcelable("WORK_INFO_TYPE", trainJobComplatedStatisticsModel);
                startActivity(new Intent(TrainTeacherMainActivity.this, TrainWorkListActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.ll_ranking://排行榜
            case R.id.ll_ranking_check_item:
            case R.id.tv_see_ranking_check:
                startActivity(new Intent(TrainTeacherMainActivity.this, RankingListActivity.class));
                break;
            case R.id.ll_with_post://跟岗
            case R.id.tv_see_work_post:
                startActivity(new Intent(TrainTeacherMainActivity.this, WithPostCheckActivity.class));
                break;
            case R.id.ll_address_book://通讯录
                if (!ClickUtils.isFastDoubleClick(R.id.ll_address_book)) {
                    startActivity(new Intent(TrainTeacherMainActivity.this, AddressBookActivity.class));
                }
                break;
            case R.id.ll_class_manage://班级管理
                // With FLAG_ACTIVITY_CLEAR_TOP, if ClassManageActivity is already in the task, the
                // screens above it are closed and it is brought forward instead of a new copy
                // being stacked.
                startActivity(new Intent(TrainTeacherMainActivity.this, ClassManageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.tv_title://学期课程弹框
                // A new dialog is built on each open, and only when none is showing and a class
                // list has been loaded.
                if (mCourseDialog==null||!mCourseDialog.isShowing()){
                    if (mClassModels != null && mClassModels.size() > 0) {
                        mCourseDialog = new CourseDialog(TrainTeacherMainActivity.this, R.style.MyDialogStyle, mClassModels, true);
                        mCourseDialog.show();
                        mCourseDialog.setCanceledOnTouchOutside(true);
                    }
                }
                break;
        }
    }

    @Override
    public void itemClickCallBack() {//查看排名
        // A tap on any ranking item opens the full ranking, like the ranking tiles do, but with
        // SINGLE_TOP.
        startActivity(new Intent(TrainTeacherMainActivity.this, RankingListActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint and schedules backNum back to 0 after 2000 ms. A second
        // press inside that window reaches 2, clears the static instance and finishes. A press
        // after the reset starts the count again from 1.
        backNum++;
        if (backNum == 2) {
            instance = null;
            finish();
        } else {
            ToastUtils.toastMsg(TrainTeacherMainActivity.this,"再按一次退出程序");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 2000);
        }
    }
}
