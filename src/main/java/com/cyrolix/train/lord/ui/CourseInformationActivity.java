/*
 * Shows one scheduled course session passed in through the launching intent, and keeps it current
 * through several server requests. onCreate binds the views and the video player. initData then
 * renders the intent's CourseTableModel with initCourseAllDay and fetches the session detail and
 * the first topic page; getCourseModel later refetches the model and renders it again. EventBus
 * events, pull-to-refresh, load-more and a successful QR sign-in each rerun some of these
 * requests, and the responses fill three RecyclerView adapters kept in fields. Course files can be
 * viewed, shared or downloaded to a train folder on external storage, and a topic deletion carries
 * its target through fields from removeItem to delTopicItem.
 */
package com.cyrolix.train.lord.ui;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.ccstextview.ExpandableTextView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.dialog.downloadfile.DialogFragmentDownloadFile;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.net.AsyncTaskCallBack;
import com.cyrolix.train.common.net.AsyncTaskFileDownload;
import com.cyrolix.train.common.net.OpenFileUtils;
import com.cyrolix.train.common.onekeyshare.CommonShare;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.SampleListener;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.video.TrainVideoActivity;
import com.cyrolix.train.lord.CheckInListActivity;
import com.cyrolix.train.lord.adapter.CourseCheckInAdapter;
import com.cyrolix.train.lord.adapter.CourseFileAdapter;
import com.cyrolix.train.lord.adapter.TopicPictureAdapter;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.AddSignInModel;
import com.cyrolix.train.lord.model.CourseFiles;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.scancode.CaptureActivity;
import com.cyrolix.train.studentBlog.PhotoView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 */

public class CourseInformationActivity extends ToolBarRetrunActivity implements View.OnClickListener, 
        CourseFileAdapter.OpenNetFileInterface,TopicPictureAdapter.ItemClickBacklisttener, 
        MyActionSheet.ActionSheetListener,OnRefreshListener,OnLoadmoreListener {

    /**
     * Extras key for the serialized CourseTableModel that initData reads. If no model is found
     * under this key, the screen stays unfilled and no request is sent.
     */
    public static final String TYPE_ALL_DAY_MODEL = "TYPE_ALL_DAY_MODEL";
    private TextView mTxtCourseName;
    private LinearLayout mLlCourseStatus;
    private LinearLayout mLlCourse;
    private TextView mTxtClassTime;
    private TextView mTxtLecturer;
    private TextView mTxtAddress;
    private TextView mTxtCheckIn;
    private LinearLayout mLlCheckInAvatar;
    private RelativeLayout mLlCheckIn;
    
    private RecyclerView mRecyclerviewRelateaData;
    private LinearLayout mLlRelateaData;
    private RecyclerView mRecyclerviewRelateaDataFile;
    private LinearLayout mLlCourseFile;

    private ExpandableTextView mTxtCourseInformation;
    private RecyclerView mRecyclerviewCheckInAvatar;
    private TextView mTxtNoLlRelatea;
    private TextView mTxtNoCheckIn;
    private TextView mTxtCheckInfor;
    private LinearLayout mLlCheckInfor;
    
    private TextView mTxtCourseSelInfor;
    private ImageView mImgCourseSelInfor;
    private RelativeLayout mReCourseSel;

    /**
     * Set to the model's id on every initCourseAllDay call. It is the session id used by the
     * detail request, the scanner, the check-in list and the sign-in body. It stays null until the
     * first render, and until then getCourseTableDetail, goToCheckInList and postCheckIn return
     * early.
     */
    private String mCourseTypeId;
    /**
     * The current session. initData sets it from the intent, and getCourseModel replaces it with a
     * freshly parsed copy. The topic-list event and load-more call getId on it directly, so they
     * expect initData to have found a model.
     */
    private CourseTableModel mCourseTableModel;
    /**
     * Copied from the model on each render. For ended sessions (status 2 or 3) it decides whether
     * the evaluation button and the "待评价" chip can appear.
     */
    private boolean mCanAnswer;

    private RelativeLayout mReAddCourseTopic;

    private static final String TAG = CourseInformationActivity.class.getName();
    private CourseCheckInAdapter mCheckInAdapter;
    private NestedScrollView mScrollView;

    /**
     * "0" while the course status is 0 or 1, and "1" for any other status; for example, status 3
     * gives "1". It is sent with the detail request, so initCourseAllDay must run before
     * getCourseTableDetail.
     */
    private String mIsEnd;
    /**
     * "1" or "0" copy of the model's isIsPublicFile flag, rewritten on each render.
     */
    private String mIsPublicFile;
    /**
     * Id used by the most recent getCourseModel call; that method reads it from the model again
     * each time it starts.
     */
    private String mCourseTableModelId;
    private TopicPictureAdapter mTopicPictureAdapter;
    /**
     * Download task started by downloadFile. onDestroy cancels it with interruption, so a running
     * download is asked to stop when the screen closes.
     */
    private AsyncTask<String, Integer, File> mExecute;
    private String mCourseId;
    private SmartRefreshLayout mSmartRefresh;

    /**
     * mTopicId, mIndex and mType hold the row chosen in removeItem while the action sheet and the
     * confirm dialog are open, and delTopicItem reads them later. Each delete response clears
     * mTopicId, so repeating a delete needs a fresh selection.
     */
    private String mTopicId;
    private int mIndex;
    private int mType;
    private CourseFileAdapter mCourseFileAdapter;
    /**
     * Topic total taken from the detail response. Each confirmed delete lowers it by one, and the
     * new value is shown in parentheses.
     */
    private int mTopicCount;

    /**
     * Request code for the scanner. onActivityResult accepts a result only when this code comes
     * back together with RESULT_CODE_QR_SCAN.
     */
    private static final int RESULT_TYPE_SCAN_CODE = 100;
    /**
     * 扫码回传值
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    /**
     * Result code the scanner must return (0xa1 is 161) for the scanned text under
     * INTENT_EXTRA_KEY_QR_SCAN to be used.
     */
    public static final int RESULT_CODE_QR_SCAN = 0xa1;
    /**
     * Page size, sent as a string. onLoadmore compares the list size against the same count of 20.
     */
    private static final String ONE_PAGE_CONT = "20";//每一页的条数
    /**
     * Index of the last topic page that load-more requested. Refreshes and the topic-list event
     * reset it to 0, onLoadmore raises it before sending its request, and a failed load-more
     * lowers it again.
     */
    private int onPageCont = 0; //当前页数
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_course_information);
        // initView must run before initData, because the adapters, text views and player that
        // initData reaches are all fields that initView binds.
        initView();
        initData();
    }

    //注册事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(EventData event){
        // Runs on the main thread, so each branch may touch views directly. A refresh event or a
        // check-in success refetches the session model, a topic-list event reloads the first topic
        // page, and any other type is ignored.
        if (event == null ){
            return;
        }
        switch (event.getEventType()){
            case "TYPE_COURSE_FRAGMENT_REFRESH":
                getCourseModel();
                break;
            case "TYPE_COURSE_CHECK_IN_SUCCESS":
                getCourseModel();
                break;
            case "TYPE_TOPIC_LIST":
                // Reloads the first topic page and replaces the list (type false), dropping any
                // pages added by load-more, so load-more starts again after the first page.
                onPageCont = 0;
                getCourseTableTopicList(mCourseTableModel.getId(),"0",false);
                break;
            default:
                break;
        }
    }

    
    /**
     * Unregisters from EventBus, cancels the download task with interruption, releases all players
     * and the orientation listener, and closes any GrowingUtil dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消事件注册
        EventBus.getDefault().unregister(this);
        if (mExecute != null) {
            mExecute.cancel(true);
        }
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * isPlay becomes true once the player reports onPrepared, and isPause follows onPause and
     * onResume. onConfigurationChanged acts only while the video has been prepared and the screen
     * is not paused.
     */
    private boolean isPlay;
    private boolean isPause;
    /**
     * Created disabled in initView and enabled in onPrepared, so device rotation drives fullscreen
     * only after playback is ready. The lock button and the portrait branch of
     * onConfigurationChanged also switch it on or off.
     */
    private OrientationUtils orientationUtils;
    private StandardGSYVideoPlayer mGsyViewoPlayer;
    /**
     * Video address from the model. A null or empty value hides the player when the model is
     * rendered.
     */
    private String mVideoUrl;

    /**
     * Turning to landscape enters window fullscreen if the player is not already in it. Any other
     * orientation leaves fullscreen and enables orientation handling again. Nothing happens before
     * playback is prepared or while the screen is paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mGsyViewoPlayer.isIfCurrentIsFullscreen()) {
                    mGsyViewoPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (mGsyViewoPlayer.isIfCurrentIsFullscreen()) {
                    GSYVideoManager.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    /**
     * Without extras or a model, the screen is left unfilled. initRecycler runs before any request
     * because the detail and topic responses push into its adapters. initCourseAllDay runs before
     * getCourseTableDetail because it sets mCourseTypeId and mIsEnd, which the detail URL needs.
     * The first topic page is requested as "0" and replaces the list.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null ){
            initRecycler();
            mCourseTableModel = (CourseTableModel) bundle.getSerializable(TYPE_ALL_DAY_MODEL);
            if (mCourseTableModel != null ){
                initCourseAllDay(mCourseTableModel);
                getCourseTableDetail();
                getCourseTableTopicList(mCourseTableModel.getId(),"0",false);
            }
        }
    }

    /**
     * Refetches the session using its id and the logged-in student id; a missing id, login or URL
     * means nothing is sent. Status 1 with a parsed model replaces mCourseTableModel and renders
     * it, and status 4 asks the user to log in. Any other status, a null model, unreadable JSON, a
     * null pointer while reading, or a network failure renders the current model again, so the
     * header still shows the last known state.
     */
    private void getCourseModel() {
        mCourseTableModelId = mCourseTableModel.getId();
        if (mCourseTableModelId == null || mCourseTableModelId.isEmpty()){
            return;
        }
        String mLoginID = LocalRescources.getInstance().getStduentId();
        if (mLoginID != null && !mLoginID.isEmpty()){
            String courseTableUrl = CourseMethod.getOneCourseTable(mCourseTableModelId,mLoginID);
            if (courseTableUrl == null || courseTableUrl.isEmpty()){
                return;
            }
            HttpUtil httpAsync = new HttpUtil();
            httpAsync.sendSignGetAsyncRequest(courseTableUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The trimmed body is parsed into an HttpResultModel whose data string
                        // holds the model JSON. A null body ends in the NullPointerException
                        // branch, which renders the current model.
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            Gson gson =  new Gson();
                            String cateLevel = caseModel.getData();
                            CourseTableModel caseItem = gson.fromJson(cateLevel,CourseTableModel.class);
                            if (caseItem != null){
                                mCourseTableModel = caseItem;
                                initCourseAllDay(mCourseTableModel);
                            }else {
                                initCourseAllDay(mCourseTableModel);
                            }
                        } else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        } else {
                            Log.d(TAG, "onSuccess: 错误回调"+caseModel.getData().toString());
                            initCourseAllDay(mCourseTableModel);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        initCourseAllDay(mCourseTableModel);
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                        initCourseAllDay(mCourseTableModel);
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                    initCourseAllDay(mCourseTableModel);
                }
            });
        }
    }

    /**
     * Builds the three lists once, since initData is the only caller. Course files and check-in
     * avatars scroll horizontally, and topics scroll vertically with a MyItemDecoration(0,12) gap.
     * setHasFixedSize tells each RecyclerView that adapter changes do not resize the view itself.
     * This activity serves as the file adapter's open callback and the topic adapter's delete
     * callback.
     */
    private void initRecycler() {
        mRecyclerviewRelateaDataFile.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewRelateaDataFile.setLayoutManager(linearLayoutManager);
        mCourseFileAdapter = new CourseFileAdapter(this);
        mCourseFileAdapter.setIterface(this);
        mRecyclerviewRelateaDataFile.setAdapter(mCourseFileAdapter);
        
        mRecyclerviewCheckInAvatar.setHasFixedSize(true);
        LinearLayoutManager layoutManagerCheckInAvatar = new LinearLayoutManager(this);
        layoutManagerCheckInAvatar.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewCheckInAvatar.setLayoutManager(layoutManagerCheckInAvatar);
        mCheckInAdapter = new CourseCheckInAdapter();
        mRecyclerviewCheckInAvatar.setAdapter(mCheckInAdapter);
        
        
        mRecyclerviewRelateaData.setHasFixedSize(true);
        mRecyclerviewRelateaData.addItemDecoration(new MyItemDecoration(0,12));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerviewRelateaData.setLayoutManager(layoutManager);
        mTopicPictureAdapter = new TopicPictureAdapter(this);
        mTopicPictureAdapter.setBacklisttener(this);
        mRecyclerviewRelateaData.setAdapter(mTopicPictureAdapter);
    }


    /**
     * Renders one CourseTableModel into the header, the video player, the action button and the
     * status chips, and copies the id, course id, video URL and answer flag into fields. Course
     * status 0 and 1 count as not ended, while 2 and 3 count as ended; sign-in status 1 is treated
     * as signed in. It runs again after every getCourseModel outcome except the login prompt, so a
     * view that a branch here leaves untouched keeps what the previous render set.
     */
    private void initCourseAllDay(CourseTableModel courseTableModel) {
        mCourseTypeId = courseTableModel.getId();
        courseTableModel.getPeriod();
        String startTime = courseTableModel.getStartTime();
        String endTime = courseTableModel.getEndTime();
        String courseTitle = courseTableModel.getCourseName();
        mCourseId = courseTableModel.getCourseId();
        String coursePlace = courseTableModel.getCoursePlace();
        String lecturerName = courseTableModel.getLecturerName();
        int courseStatus = courseTableModel.getStatus();
        int mSignInStatus = courseTableModel.getSignInStatus();//是否已经签到
        courseTableModel.getSignInTime();
        this.mCanAnswer = courseTableModel.isCanAnswer();
        boolean isPublicFile = courseTableModel.isIsPublicFile();//是否有相关文件
        mVideoUrl = courseTableModel.getVideoUrl();
        String videoThumbnailUrl = courseTableModel.getVideoThumbnail();//视频封面地址
        boolean allowSignIn = courseTableModel.isAllowSignIn();//是否允许签到
        // When there is a video, the player is set up with the URL and an empty title, and gets a
        // new cover image on each render, sized with the player's own layout params. The cover
        // loads the thumbnail URL, or falls back to the bundled video icon when there is none.
        // Without a video, the player is hidden.
        if (mVideoUrl != null && !mVideoUrl.isEmpty()){
            mGsyViewoPlayer.setVisibility(View.VISIBLE);
            mGsyViewoPlayer.setUp(mVideoUrl , true, "");
            //增加封面
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(mGsyViewoPlayer.getLayoutParams());
            if (videoThumbnailUrl != null && !TextUtils.isEmpty(videoThumbnailUrl)){
                LoadImageUtils.getInstance().addImage(imageView,videoThumbnailUrl);
            }else {
                imageView.setImageResource(R.mipmap.video_icon);
            }
            mGsyViewoPlayer.setThumbImageView(imageView);
        }else {
            mGsyViewoPlayer.setVisibility(View.GONE);
        }
        
        
        mTxtTitle.setText("课程详情");
        // For example, status 1 gives "0" and status 2 gives "1"; a status outside 0 to 3 also
        // gives "1".
        if (courseStatus == 1 || courseStatus == 0) {//未结束
            mIsEnd = "0";
        }else { //已结束
            mIsEnd = "1";
        }
        if (isPublicFile){
            mIsPublicFile = "1";
        }else {
            mIsPublicFile = "0";
        }
        mTxtCourseName.setText(courseTitle == null ? "" : courseTitle);

        // The server sends times with a "T" between the date and the time, and replacing it makes
        // them fit the "yyyy-MM-dd HH:mm:ss" pattern. Only hours and minutes are shown: a start of
        // "…T09:00:00" and an end of "…T10:30:00" become "上课时间：09:00-10:30". A missing time, or a
        // null from either HH:mm conversion, blanks the line.
        if (startTime != null && endTime != null) {
            String startTimeTemp = startTime.replace("T"," ");
            String endTimeTemp = endTime.replace("T"," ");
            Date startTime2 = DateUtil.stringtoDate(startTimeTemp,"yyyy-MM-dd HH:mm:ss");
            Date endTime2 = DateUtil.stringtoDate(endTimeTemp,"yyyy-MM-dd HH:mm:ss");
            String startTime3 = DateUtil.dateToString(startTime2, "HH:mm");
            String endTime3 = DateUtil.dateToString(endTime2, "HH:mm");
            if (startTime3 != null && endTime3 != null){
                mTxtClassTime.setText("上课时间：" + startTime3 + "-" + endTime3);
            }else {
                mTxtClassTime.setText("");
            }
        } else {
            mTxtClassTime.setText("");
        }
        mTxtLecturer.setText(lecturerName == null ? "" : lecturerName);
        mTxtAddress.setText(coursePlace == null? "":coursePlace);

        // Chooses the action button. For course status 0 and 1, the scan label and icon are
        // prepared, but the container is only ever hidden here. For status 2 and 3, an allowed
        // answer shows "评价课程" or "我的评价", unless the sign-in status is 0, 2 or 3. Branches that
        // change nothing leave the container as the previous render set it.
        switch (courseStatus) {
            case 0:
                if (allowSignIn){
                    if (mSignInStatus == 0) {
                        mTxtCourseSelInfor.setText("扫描签到");
                        mImgCourseSelInfor.setImageResource(R.mipmap.scan_white);
                        mReCourseSel.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                if (allowSignIn){
                    if (mSignInStatus == 0) {//没有签到
                        mTxtCourseSelInfor.setText("扫描签到");
                        mImgCourseSelInfor.setImageResource(R.mipmap.scan_white);
                        mReCourseSel.setVisibility(View.GONE);
                    } else if (mSignInStatus == 1) {//已经签到
                        mReCourseSel.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (mCanAnswer){
                    if (mSignInStatus == 2 || mSignInStatus == 3 || mSignInStatus == 0){//缺勤  早退  未开始
                        mReCourseSel.setVisibility(View.GONE);
                    }else {
                        mTxtCourseSelInfor.setText("评价课程");
                        mImgCourseSelInfor.setImageResource(R.mipmap.evaluate_white);
                        mReCourseSel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                if (mCanAnswer){
                    if (mSignInStatus == 2 || mSignInStatus == 3 || mSignInStatus == 0){//缺勤  早退 未开始
                        mReCourseSel.setVisibility(View.GONE);
                    }else {
                        mTxtCourseSelInfor.setText("我的评价");
                        mImgCourseSelInfor.setImageResource(R.mipmap.evaluated_white);
                        mReCourseSel.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        // Sign-in status 2 or 3 hides the button whatever the course status is; 0 and 1 keep the
        // choice made above.
        switch (mSignInStatus){
            case 0:
                break;
            case 1:
                break;
            case 2:
                mReCourseSel.setVisibility(View.GONE);
                break;
            case 3:
                mReCourseSel.setVisibility(View.GONE);
                break;
        }
        

        // Picks the status chips in order, and the first match wins. Status 2 with sign-in 1 and
        // mCanAnswer true gives "待评价". Status 3 with sign-in allowed and sign-in status 2 gives
        // two chips, "已结束" and "缺勤". When no branch matches, as with status 2, sign-in allowed and
        // sign-in status 0, addChildType is not called and the chips from the previous render
        // stay.
        if (courseStatus == 1){
            //上课中
            addChildType("上课中");
        } else if (courseStatus == 0){
            //未开始
            addChildType("未开始");
        }else  if (courseStatus == 2 && mSignInStatus == 1 && mCanAnswer){
            //待评价
            addChildType("待评价");
        }else  if (courseStatus == 2 && mSignInStatus == 1 && !mCanAnswer ){
            //已评价  -- 已经结束
            addChildType("已结束");
        }else  if (courseStatus == 3 && mSignInStatus == 1){
            //已经课程结束
            addChildType("已结束");
        }else if ((courseStatus == 2 || courseStatus == 3) && allowSignIn&& (mSignInStatus == 3 || mSignInStatus == 2) ){
            //早退和缺课
            addChildType("已结束","缺勤");
        }else 
        //课程结束
        if ((courseStatus == 2 || courseStatus == 3) && !allowSignIn ){
            //不允许签到
            addChildType("已结束");
        }
    }

    /**
     * Replaces every chip in mLlCourseStatus with one white, centred TextView per label on the
     * chip background. A null or empty call returns before clearing, so the old chips remain.
     */
    private void addChildType(String... ItemType) {
        //1.告诉我们要添加的View
        if (ItemType == null || ItemType.length == 0) {
            return;
        }
        //    2.创建父控件的Layoutparams
        //    3。修改子空对象的布局
        //    4.把子控件添加到父控件下面
        mLlCourseStatus.removeAllViews();
        // Each chip gets its own LayoutParams. From the second chip on, a 12-pixel left margin
        // separates it from the one before, so two labels get margins 0 and 12. These margins and
        // the padding are raw pixels, not dp.
        for (int i = 0; i < ItemType.length; i++) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(this);
            textView.setLayoutParams(layoutParams1);
            textView.setBackgroundResource(R.drawable.shape_course_infor_status_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setText(ItemType[i]);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(10, 0, 10, 0);
            if (i > 0) {
                layoutParams1.setMargins(12, 0, 0, 0);
                textView.setLayoutParams(layoutParams1);
            }
            //添加到父空间
            mLlCourseStatus.addView(textView, layoutParams1);
        }
    }


    /**
     * Binds every view field and wires the listeners: the refresh layout reports to onRefresh and
     * onLoadmore, and the check-in row, the action button and the add-topic row report to onClick.
     * It then configures the video player. The title guard allows for a base class that has not
     * bound mTxtTitle yet.
     */
    private void initView() {
        if (mTxtTitle != null){
            mTxtTitle.setText("课程详情");
        }
        mTxtCourseName = (TextView) findViewById(R.id.txt_course_name);
        mLlCourseStatus = (LinearLayout) findViewById(R.id.ll_course_status);
        mLlCourse = (LinearLayout) findViewById(R.id.ll_course);
        mTxtClassTime = (TextView) findViewById(R.id.txt_class_time);
        mTxtLecturer = (TextView) findViewById(R.id.txt_lecturer);
        mTxtAddress = (TextView) findViewById(R.id.txt_address);
        mTxtCheckIn = (TextView) findViewById(R.id.txt_check_in);
        mLlCheckInAvatar = (LinearLayout) findViewById(R.id.ll_check_in_avatar);
        mLlCheckIn = (RelativeLayout) findViewById(R.id.ll_check_in);
        mRecyclerviewRelateaData = (RecyclerView) findViewById(R.id.recyclerview_relatea_data);
        mLlRelateaData = (LinearLayout) findViewById(R.id.ll_relatea_data);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setOnLoadmoreListener(this);

        mRecyclerviewRelateaDataFile = (RecyclerView) findViewById(R.id.recyclerview_relatea_data_file);
        mLlCourseFile = (LinearLayout) findViewById(R.id.ll_course_file);

        mTxtCourseInformation = (ExpandableTextView) findViewById(R.id.txt_course_information);
        mRecyclerviewCheckInAvatar = (RecyclerView) findViewById(R.id.recyclerview_check_in_avatar);
        mTxtNoLlRelatea = (TextView) findViewById(R.id.txt_no_ll_relatea);
        mTxtNoCheckIn = (TextView) findViewById(R.id.txt_no_check_in);
        mTxtCheckInfor = (TextView) findViewById(R.id.txt_check_infor);
        mLlCheckInfor = (LinearLayout) findViewById(R.id.ll_check_infor);
        mLlCheckInfor.setOnClickListener(this);

        mTxtCourseSelInfor = (TextView) findViewById(R.id.txt_course_sel_infor);
        mImgCourseSelInfor = (ImageView) findViewById(R.id.img_course_sel_infor);
        mReCourseSel = (RelativeLayout) findViewById(R.id.re_course_sel);
        mReCourseSel.setOnClickListener(this);

        //创建 视频播放器
        mGsyViewoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.gsy_viewoPlayer);
        // Hides the player's own title and back button before the orientation helper is attached.
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏；初始化时不打开
        orientationUtils = new OrientationUtils(this, mGsyViewoPlayer);
        // Rotation handling starts off, and onPrepared turns it on, so turning the device before a
        // video is ready does nothing.
        orientationUtils.setEnable(false);
        // Touch gestures stay on, and the player neither rotates itself nor locks to landscape.
        // Fullscreen opens without animation and offers a lock button.
        mGsyViewoPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        mGsyViewoPlayer.setRotateViewAuto(false);
        mGsyViewoPlayer.setLockLand(false);
        mGsyViewoPlayer.setShowFullAnimation(false);
        //全屏时需要锁屏按钮
        mGsyViewoPlayer.setNeedLockFull(true);
        // The fullscreen button first lets OrientationUtils turn the screen, then opens the player
        // in window fullscreen.
        mGsyViewoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                mGsyViewoPlayer.startWindowFullscreen(CourseInformationActivity.this, false, true);
            }
        });
        // Preparation marks isPlay and enables rotation, and leaving fullscreen returns the screen
        // to portrait through backToProtVideo. The other overrides only pass through to
        // SampleListener.
        mGsyViewoPlayer.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null)
                    orientationUtils.backToProtVideo();
            }
        });

        // Locking the fullscreen player turns OrientationUtils off and unlocking turns it back on,
        // so a locked video does not follow device rotation through that helper.
        mGsyViewoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if(orientationUtils != null){
                    //配合onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        mReAddCourseTopic = (RelativeLayout) findViewById(R.id.re_add_course_topic);
        mReAddCourseTopic.setOnClickListener(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

    }

    /**
     * Back first asks OrientationUtils to return to portrait. If the player was in window
     * fullscreen, backFromWindowFull returns true and the press ends there; otherwise the activity
     * handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused here and resumed in onResume; isPause also blocks the
        // fullscreen switch in onConfigurationChanged while in the background.
        isPause = true;
        GSYVideoManager.onPause();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        GSYVideoManager.onResume();
    }


    /**
     * The title text is set, but it stays hidden.
     */
    private void resolveNormalVideoUI() {
        //隐藏title和返回按钮
        mGsyViewoPlayer.getTitleTextView().setVisibility(View.GONE);
        mGsyViewoPlayer.getTitleTextView().setText("测试视频");
        mGsyViewoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * Loads the lecturer intro, topic count, course files and signed-in students for
     * mCourseTypeId, using the ended flag mIsEnd, and does nothing until a render has set the id.
     * Status 1 hands the parsed model to initCourseTableDatailModel, status 4 prompts login, and
     * any other status toasts the server's error message. Parse errors, null pointers and network
     * failures are only logged, and these sections stay as they were.
     */
    public void getCourseTableDetail() {
        if (mCourseTypeId != null){
            String courseUrl = CourseMethod.getCourseTableDetail(mCourseTypeId ,mIsEnd);
            if (courseUrl == null || courseUrl.isEmpty()){
                return;
            }
            HttpUtil httpAsync = new HttpUtil();
            httpAsync.sendSignGetAsyncRequest(courseUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            Gson gson =  new Gson();
                            String cateLevel = caseModel.getData();
                            CourseTableDetailModel caseItem = gson.fromJson(cateLevel,CourseTableDetailModel.class);
                            if (caseItem != null){
                                initCourseTableDatailModel(caseItem);
                            }
                        }else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        }else {
                            ToastUtils.toastMsg(caseModel.getErrorMessage().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                }
            });
        }
    }

    /**
     * @param courseTypeId  课程安排id
     * @param pageIndex  页数
     * @param type  是否为加载更多
     */
    private void getCourseTableTopicList(String courseTypeId, String pageIndex,boolean type) {
        // Status 1 parses an ArrayList<TopicModel> and hands it to initTopicModels with the same
        // load-more flag. For a load-more, unreadable JSON, a null pointer or a network failure
        // lowers onPageCont again, so the next attempt asks for the same page. For example,
        // onPageCont 1 rises to 2, the request fails, it drops back to 1, and the next load-more
        // asks for "2" again. A failure on the first page changes no counter.
        if (courseTypeId == null || courseTypeId.isEmpty()){
            return;
        }
        String mLoginID = LocalRescources.getInstance().getStduentId();
        if (mLoginID != null && !mLoginID.isEmpty()){
            // The page index and the page size of 20 are passed to CourseMethod as strings.
            String courseTableUrl = CourseMethod.getCourseTableTopicList(courseTypeId,mLoginID,pageIndex,
                    ONE_PAGE_CONT);
            if (courseTableUrl == null || courseTableUrl.isEmpty()){
                return;
            }
            HttpUtil httpAsync = new HttpUtil();
            httpAsync.sendSignGetAsyncRequest(courseTableUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            Gson gson =  new Gson();
                            String cateLevel = caseModel.getData();
                            ArrayList<TopicModel> caseItem = gson.fromJson(cateLevel, 
                                    new TypeToken<ArrayList<TopicModel>>(){}.getType());
                            initTopicModels(caseItem,type);
                        }else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        }else {
                            ToastUtils.toastMsg(caseModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调"+caseModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        if (type){
                            onPageCont--;
                        }
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        if (type){
                            onPageCont--;
                        }
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                    if (type){
                        onPageCont--;
                    }
                }
            });
        }
    }

    /**
     * A null or empty page leaves the list as it is. For a load-more it also toasts that there is
     * no more data; for a first page, the topics already shown stay. A non-empty load-more page is
     * appended with addModels, while a first page replaces the list through initModels.
     */
    private void initTopicModels(ArrayList<TopicModel> caseItem, boolean isType) {
        if (caseItem == null || caseItem.size() == 0){
            if (isType){
                ToastUtils.toastMsg("没有更多数据");
            }
            return;
        }
        if (mTopicPictureAdapter != null) {
            if (isType){
                mTopicPictureAdapter.addModels(caseItem);
            }else {
                mTopicPictureAdapter.initModels(caseItem);
            }
        }
    }


    /**
     * Fills the detail sections. The topic count is shown in parentheses, so 7 gives "(7)", and it
     * seeds mTopicCount. A non-null lecturer intro is shown after its "专家简介：" prefix, and a null
     * intro hides that text. Files go to the file adapter, and their section shows only when at
     * least one exists. Signed-in students fill the avatar list and the "等N人已签到" line, so 5
     * students give "等5人已签到". With no students, the placeholder shows, the line is cleared and the
     * avatar row is hidden.
     */
    private void initCourseTableDatailModel(CourseTableDetailModel caseItem) {
        String mLectruerIntro = caseItem.getLectruerIntro();
        mTxtNoLlRelatea.setText("("+caseItem.getTopicCount()+")");
        this.mTopicCount = caseItem.getTopicCount();
        if (mLectruerIntro != null ){
            mTxtCourseInformation.setVisibility(View.VISIBLE);
            mTxtCourseInformation.setText((mLectruerIntro==null?"":"专家简介："+mLectruerIntro));
        }else {
            mTxtCourseInformation.setVisibility(View.GONE);
            mTxtCourseInformation.setText("专家简介："+"暂无简介");
        }

        ArrayList<CourseFiles> courseFilesList = caseItem.getCourseFiles();
        if (courseFilesList != null && courseFilesList.size() > 0 ){
            if (mCourseFileAdapter != null )
            mCourseFileAdapter.addModels(courseFilesList);
            mLlCourseFile.setVisibility(View.VISIBLE);
        }else {
            mLlCourseFile.setVisibility(View.GONE);
        }
        List courseCheckInAvatar = caseItem.getSignInStudents();
        if (courseCheckInAvatar != null && courseCheckInAvatar.size() > 0 ){
            mLlCheckIn.setVisibility(View.VISIBLE);
            if (mCheckInAdapter != null )
            mCheckInAdapter.addModels((ArrayList) courseCheckInAvatar);
            mTxtNoCheckIn.setVisibility(View.INVISIBLE);
            mLlCheckInAvatar.setVisibility(View.VISIBLE);
            mTxtCheckInfor.setText("等"+courseCheckInAvatar.size()+"人已签到");
        }else {
            mLlCheckInAvatar.setVisibility(View.GONE);
            mTxtNoCheckIn.setVisibility(View.VISIBLE);
            mTxtCheckInfor.setText("");
        }
    }

    /**
     * Routes the three clickable rows bound in initView; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_check_infor:
                goToCheckInList();
                break;
            case R.id.re_course_sel:
                if (mCourseTableModel != null){
                    // The action is chosen from the model, not from the label on screen. Course
                    // status 0 or 1 with sign-in 0 opens the scanner for a result. Status 2 with
                    // sign-in 1 opens the comment page to evaluate, and status 3 with sign-in 1
                    // opens it to view the evaluation. Other combinations do nothing.
                    if ((mCourseTableModel.getStatus() == 0 || mCourseTableModel.getStatus() == 1 ) && 
                            (mCourseTableModel.getSignInStatus() == 0)){
                        Intent intent = new Intent(this, CaptureActivity.class);
                        intent.putExtra("TYPE_COURSE_ID", mCourseTypeId);
                        startActivityForResult(intent, RESULT_TYPE_SCAN_CODE);
                    }else if (mCourseTableModel.getStatus() == 2 && mCourseTableModel.getSignInStatus() == 1 ){
                        Intent intent = new Intent(this, CourseCommentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        // pager_type carries an ordinal, so the comment page must read it using
                        // the same E_Paper_Type constant order.
                        bundle.putInt("pager_type",E_Paper_Type.课程评价.ordinal());
                        bundle.putString("TYPE_COURSE_ID",mCourseTableModel.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if (mCourseTableModel.getStatus() == 3 && mCourseTableModel.getSignInStatus() == 1 ) {
                        Intent intent = new Intent(this, CourseCommentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putInt("pager_type",E_Paper_Type.查看评价.ordinal());
                        bundle.putString("TYPE_COURSE_ID", mCourseTableModel.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            // The topic editor receives the whole session model and IS_FROM 1.
            case R.id.re_add_course_topic:
                Intent intent = new Intent(this , TopicCreateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TYPE_COURSEMODEL",mCourseTableModel);
                bundle.putInt("IS_FROM",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens the check-in list for the current session; without a session id, nothing opens.
     */
    private void goToCheckInList() {
        if (mCourseTypeId == null || mCourseTypeId.isEmpty()){
            return;
        }
        Intent checkInListIntent = new Intent(this, CheckInListActivity.class);
        checkInListIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_COURSE_ID",mCourseTypeId);
        checkInListIntent.putExtras(bundle);
        startActivity(checkInListIntent);
    }

    /**
     * Only the scanner's result (request 100 with result 0xa1) is handled, and the scanned text
     * must be non-empty to start a sign-in. data is read directly on this path, so the scanner has
     * to return an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_QR_SCAN && requestCode == RESULT_TYPE_SCAN_CODE){
            String qrCode = data.getExtras().getString(INTENT_EXTRA_KEY_QR_SCAN);
            if (qrCode == null || qrCode.isEmpty()){
                return;
            }
            postCheckIn(qrCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a sign-in for the current student and session with the scanned code. The JSON body
     * holds courseTableId, studentId and qrCode inside a UTF-8 StringEntity; that constructor can
     * throw UnsupportedEncodingException, hence the outer try. A missing student, session id or
     * URL returns before any request is sent or any dialog opens.
     */
    private void postCheckIn(String qrCode) {
        try {
            String mLoginStudentId = LocalRescources.getInstance().getStduentId();
            if (mLoginStudentId == null || mLoginStudentId.isEmpty() ||
                    mCourseTypeId == null || mCourseTypeId.isEmpty()){
                return;
            }
            AddSignInModel addSignInModel = new AddSignInModel();
            addSignInModel.setCourseTableId(mCourseTypeId);
            addSignInModel.setStudentId(mLoginStudentId);
            addSignInModel.setQrCode(qrCode);
            Gson gson = new Gson();
            String info = gson.toJson(addSignInModel);
            RequestParams params = new RequestParams();
            StringEntity entity = new StringEntity(info,"UTF-8");
            params.setBodyEntity(entity);
            String postCheckInUrl = CourseMethod.postAddSignIn();
            if (postCheckInUrl == null || postCheckInUrl.isEmpty()){
                return;
            }
            HttpUtil httpAsync = new HttpUtil();
            httpAsync.sendSignPostAsyncRequest(postCheckInUrl, params,new RequestCallBack<String>() {
                // The loading dialog opens when the request starts, and both the success and the
                // failure callbacks close it.
                @Override
                public void onStart() {
                    showLoadingDialog("加载中");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            String num = caseModel.getData();
                            // Data carries a result code: "0" already signed in, "1" success, "2"
                            // failure, "3" unknown code, "4" another course's code, "5" course
                            // over. Any other value shows nothing.
                            switch (num){
                                case "3":
                                case "4":
                                    ToastUtils.toastMsg("编号有误");
                                    break;
                                case "0":
                                    ToastUtils.toastMsg("已签到");
                                    break;
                                case "1":
                                    // This activity is subscribed as well, so the posted refresh
                                    // event also runs getCourseModel here, in addition to the
                                    // direct call below and to any other subscribers.
                                    EventBus.getDefault().post(new EventData("TYPE_COURSE_FRAGMENT_REFRESH"));
                                    ToastUtils.toastMsg("签到成功");
                                    getCourseModel();
                                    break;
                                case "2":
                                case "5":
                                    ToastUtils.toastMsg("签到失败");
                                    break;
                            }
                        }else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        }else {
                            Log.d(TAG, "onSuccess: 错误回调"+caseModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    closeLoadingDialog();
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the file adapter when a file is tapped. fileType is the adapter's type key and is
     * passed on unchanged to the open and download paths.
     */
    @Override
    public void OpenNetFile(CourseFiles courseFiles, String fileType) {
        if (courseFiles == null ){
            return;
        }
        // The busy flag lives in the adapter: downloadFile sets it and the task's onSuccess clears
        // it. While it is set, every tap is turned away with a toast.
        if (mCourseFileAdapter != null ){
            if (mCourseFileAdapter.isDownloadStatus()) {//处于加载状态
                ToastUtils.toastMsg("等待任务下载完成");
                return;
            }
            // File types 0, 2, 3, 5 and 6 open a sheet of four actions, and type 1 opens the image
            // viewer with this single file. Type 4 plays the file in TrainVideoActivity, and any
            // other type does nothing.
            switch (courseFiles.getFileType()){
                case 0:
                case 6:
                case 3:
                case 2:
                case 5:
                    DialogFragmentDownloadFile downloadFileDialog = new DialogFragmentDownloadFile();
                    downloadFileDialog.setInterface(new DialogFragmentDownloadFile.TypeItemClickInterface() {
                        @Override
                        public void itemClick(View v, String type) {
                            // The sheet reports a key. TYPE_ONE copies the URL. TYPE_TWO and
                            // TYPE_THREE each build a fresh ShareParams from the file name, URL
                            // and thumbnail for share_QQFriend or share_WxFriend. TYPE_FOUR opens
                            // a local copy or offers a download.
                            switch (type) {
                                case "TYPE_ONE": //复制link
                                    copyFileUrlToClip(courseFiles);
                                    break;
                                case "TYPE_TWO": //QQ 
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    shareParams.setTitle(courseFiles.getFileName());
                                    shareParams.setTitleUrl(courseFiles.getFileUrl());
                                    shareParams.setImageUrl(courseFiles.getThumbnailUrl());
                                    CommonShare.getInstance(CourseInformationActivity.this).init(shareParams).share_QQFriend();
                                    break;
                                case "TYPE_THREE"://微信
                                    Platform.ShareParams shareParams2 = new Platform.ShareParams();
                                    shareParams2.setTitle(courseFiles.getFileName());
                                    shareParams2.setText(courseFiles.getFileName());
                                    shareParams2.setImageUrl(courseFiles.getThumbnailUrl());
                                    shareParams2.setUrl(courseFiles.getFileUrl());
                                    CommonShare.getInstance(CourseInformationActivity.this).init(shareParams2).share_WxFriend();
                                    break;
                                case "TYPE_FOUR"://下载
                                    showAlert(courseFiles,fileType);
                                    break;
                            }
                        }
                    });
                    downloadFileDialog.show(getFragmentManager(), "dialogShowDownload");
                    break;
                case 1:
                    showImageFile(courseFiles);
                    break;
                case 4:
                    Intent intent = new Intent(this, TrainVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TrainVideoActivity.TYPE_VIDEO_FILE,courseFiles );
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }
    

    /**
     * Puts the file URL on the clipboard as plain text labelled "fileUrl", then checks
     * hasPrimaryClip to choose between the success toast and the error toast.
     */
    private void copyFileUrlToClip(CourseFiles courseFiles) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("fileUrl",courseFiles.getFileUrl());
        clipboardManager.setPrimaryClip(mClipData);
        boolean hasData =  clipboardManager.hasPrimaryClip() ;
        if (hasData){
            ToastUtils.toastMsg("已复制到剪切板");
        }else {
            ToastUtils.toastMsg("路径异常");
        }
    }

    /**
     * Tells whether a copy of the file already exists in the local train folder. The name is the
     * text after the last '/', so "files/docs/a.pdf" gives "a.pdf", which is checked under train/
     * on external storage. A null or empty URL, or one without '/', gives false. getOutputFileName
     * creates the folder as a side effect.
     */
    private boolean isDownload(String fileUrl){
        if (fileUrl != null && !fileUrl.isEmpty()){
            try {
                int index = fileUrl.lastIndexOf("/");
                if (index != -1){
                    String fileName = fileUrl.substring(index + 1,fileUrl.length());
                    String outOutFileName = getOutputFileName(fileName);
                    File file = new File(outOutFileName);
                    return file.exists();
                }
            }catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the path <external storage>/train/<name>, creating the folder first when it is
     * missing. isDownload and openDownloadFile both use it, so they agree on where a file is
     * looked for.
     */
    private String getOutputFileName(String fileName) {
        String publicPath = Environment.getExternalStorageDirectory().getPath();
        File outPut = new File(publicPath, "train/");
        if (!outPut.exists()) {
            outPut.mkdirs();
        }
        String outputFile = outPut.getAbsolutePath() + File.separator + fileName;
        return outputFile;
    }

    /**
     * Opens PhotoView with a one-item list built from the file's URL and name, with the download
     * button enabled and IS_FROM set to 0.
     */
    private void showImageFile(CourseFiles courseFiles) {
        if (courseFiles != null){
            ArrayList<MyPhotoModel> photoList = new ArrayList<>();
            MyPhotoModel photoModel = new MyPhotoModel();
            photoModel.photoPath = courseFiles.getFileUrl();
            photoModel.photoName = courseFiles.getFileName();
            photoList.add(photoModel);
            Intent intent = new Intent(this, PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", photoList);
            bundle.putBoolean("is_show_collection_download",true);//是否显示下载按钮
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * A file already in the train folder opens straight away. Otherwise a dialog shows the file
     * size: the confirm button starts downloadFile, and cancel only closes the dialog.
     */
    private void showAlert(final CourseFiles courseFiles, String fileType) {
        if (courseFiles == null ){
            return;
        }
        if (isDownload(courseFiles.getFileUrl())){
            openDownloadFile(courseFiles,fileType);
        }else {
            MyAlertDialog.showAlertDialog(this,
                    "该文件不支持在线预览，需下载后打开(文件大小 "+courseFiles.getFileSize()+")", "取消", "确定下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //下载
                            dialog.dismiss();
                            downloadFile(courseFiles,fileType);
                        }
                    });
        }
    }

    /**
     * Opens the local copy of a file, found by the same name rule as isDownload. Any exception,
     * such as a null URL or no app able to handle the intent (startActivity then throws
     * ActivityNotFoundException), ends in the "no app" toast.
     */
    private void openDownloadFile(CourseFiles courseFiles,String fileType) {
        if (courseFiles == null ){
            return;
        }
        String fileUrl2 = courseFiles.getFileUrl();
        try {
            int index = fileUrl2.lastIndexOf("/");
            if (index != -1){
                String fileName = fileUrl2.substring(index + 1,fileUrl2.length());
                String outOutFileName = getOutputFileName(fileName);
                File file = new File(outOutFileName);
                if (file.exists()){
                    // Here fileType holds a type key, not a URL; it is matched against the same
                    // keys as downloadFile. An unknown key, or a file that is no longer on disk,
                    // does nothing.
                    switch (fileType){
                        case "TYPE_IMAGE":
                            Intent imageFileIntent = OpenFileUtils.getImageFileIntent(file);
                            startActivity(imageFileIntent);
                            break;
                        case "TYPE_VIDEO":
                            Intent videoFileIntent = OpenFileUtils.getVideoFileIntent(file);
                            startActivity(videoFileIntent);
                            break;
                        case "TYPE_MP3":
                            Intent audioFileIntent = OpenFileUtils.getAudioFileIntent(file);
                            startActivity(audioFileIntent);
                            break;
                        case "TYPE_EXEL":
                            Intent execlFileIntent = OpenFileUtils.getExcelFileIntent(file);
                            startActivity(execlFileIntent);
                            break;
                        case "TYPE_PPT":
                            Intent pptFileIntent = OpenFileUtils.getPPTFileIntent(file);
                            startActivity(pptFileIntent);
                            break;
                        case "TYPE_WORD":
                            Intent wordFileIntent = OpenFileUtils.getWordFileIntent(file);
                            startActivity(wordFileIntent);
                            break;
                        case "TYPE_ONTHER":
                            ToastUtils.toastMsg("已下载到 "+Environment.getExternalStorageDirectory().getPath()+"/train/");
                            Intent otherFileIntent = OpenFileUtils.getOtherFileIntent(file);
                            startActivity(otherFileIntent);
                            break;
                    }
                    
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.toastMsg("没有找到打开此类文件的应用");
        }
    }

    /**
     * The busy flag is set before the task starts, so OpenNetFile turns away further taps until
     * onSuccess clears it. fileType is passed to the task as the type key; the URL downloaded
     * comes from courseFiles.
     */
    private void downloadFile(CourseFiles courseFiles, String fileType) {
        if (mCourseFileAdapter != null ){
            mCourseFileAdapter.setDownloadStatus(true);
        }
        // The task receives the callback, the type key and the file model, and is executed with
        // the file URL. onSuccess clears the busy flag before trying to open the file, so a failed
        // open still allows new downloads.
        mExecute = new AsyncTaskFileDownload(new AsyncTaskCallBack<File>() {
            @Override
            public void onStartDownload() {
                
            }
            // This fileType is the key handed back by the task and hides the method parameter of
            // the same name. The switch mirrors the one in openDownloadFile.
            @Override
            public void onSuccess(File file, String fileType) {
                Log.i("下载完成", "onSuccess: ");
                if (mCourseFileAdapter != null ){
                    mCourseFileAdapter.setDownloadStatus(false);
                }
                try {
                    switch (fileType){
                        case "TYPE_IMAGE":
                            Intent imageFileIntent = OpenFileUtils.getImageFileIntent(file);
                            startActivity(imageFileIntent);
                            break;
                        case "TYPE_VIDEO":
                            Intent videoFileIntent = OpenFileUtils.getVideoFileIntent(file);
                            startActivity(videoFileIntent);
                            break;
                        case "TYPE_MP3":
                            Intent audioFileIntent = OpenFileUtils.getAudioFileIntent(file);
                            startActivity(audioFileIntent);
                            break;
                        case "TYPE_EXEL":
                            Intent execlFileIntent = OpenFileUtils.getExcelFileIntent(file);
                            startActivity(execlFileIntent);
                            break;
                        case "TYPE_PPT":
                            Intent pptFileIntent = OpenFileUtils.getPPTFileIntent(file);
                            startActivity(pptFileIntent);
                            break;
                        case "TYPE_WORD":
                            Intent wordFileIntent = OpenFileUtils.getWordFileIntent(file);
                            startActivity(wordFileIntent);
                            break;
                        case "TYPE_ONTHER":
                            ToastUtils.toastMsg("已下载到 "+Environment.getExternalStorageDirectory().getPath()+"/train/");
                            Intent otherFileIntent = OpenFileUtils.getOtherFileIntent(file);
                            startActivity(otherFileIntent);
                            break;
                    }
                }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.toastMsg("没有找到打开此类文件的应用");
                }
            }

            // Progress goes to the adapter together with the file id, so the adapter can update
            // the matching row.
            @Override
            public void onDownloadPercentage(String percentage, String fileId) {
                if (mCourseFileAdapter != null ){
                    mCourseFileAdapter.changeFileLoadingPercentage(percentage,fileId);
                }
            }
        }, fileType, courseFiles).execute(courseFiles.getFileUrl());
    }
    /**
     * 截取视频的一帧作为缩略图，失败时返回null
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        // On API 12 and above, the header-map overload of setDataSource is used, which accepts a
        // remote URL. getFrameAtTime without arguments returns a frame at a position of the
        // retriever's choosing. A RuntimeException while reading gives null, and the retriever is
        // released in every case, with errors from release ignored.
        Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                retriever.setDataSource(url, new HashMap());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch(RuntimeException ex) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException ex) {
            }
        }
        return bitmap;
    }

    /**
     * Called by the topic adapter's delete action. The index, id and type are stored because the
     * action sheet and the confirm dialog finish asynchronously. The sheet's items come from
     * MenuDal.getDeleteItemLog and report back to onOtherButtonClick, and setTheme is applied
     * after show.
     */
    @Override
    public void removeItem(int index, String topicId, int type) {
        mIndex = index;
        mTopicId = topicId;
        mType = type;
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(MenuDal.getDeleteItemLog())
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }
    

    /**
     * Dismissing without a choice leaves the stored topic fields as they are, and the next
     * removeItem overwrites them.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {
        
    }

    /**
     * Menu entry 0 asks for confirmation and then deletes; other entries do nothing.
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        switch (model.MenuIcon){
            case 0:
                MyAlertDialog.showAlertDialog(this, "确定删除该条信息?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delTopicItem();
                    }
                });
                break;
        }
    }

    /**
     * Deletes the stored item on the server, and mType picks the endpoint: 0 for a topic, 1 for an
     * album entry, 2 for a blog. Any other type leaves the URL empty, and nothing is sent. Type 1
     * goes as a POST without parameters and the others as a DELETE, but both callbacks handle the
     * answer the same way.
     */
    private void delTopicItem() {
        if (mTopicId == null || mTopicId.isEmpty()){
            return;
        }
        String loginStuienid  = LocalRescources.getInstance().getStduentId();
        if (loginStuienid == null ||loginStuienid.isEmpty()){
            return;
        }
        String url = "";
        if (mType == 0){
            url = DiscussMethod.deleteTopic(mTopicId,loginStuienid);
        }else if (mType == 1){
            url = DiscussMethod.delDynamicAlbum(mTopicId,loginStuienid);
        }else  if (mType == 2){
            url = DiscussMethod.deleteBlog(mTopicId,loginStuienid);
        }
        if (url == null || url.isEmpty()){
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        if (mType == 1){
            httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Cleared before parsing, so the next delete needs a new selection. Only
                        // the data value "true" counts as deleted: the row at mIndex is removed
                        // and the count drops, shown clamped at zero. For example, a count of 1
                        // becomes "(0)", and a count already at 0 goes to -1 but still shows
                        // "(0)".
                        mTopicId = null;
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            if (caseModel.getData().equals("true")){
                                if (mTopicPictureAdapter != null){
                                    mTopicPictureAdapter.deleteItem(mIndex);
                                }
                                ToastUtils.toastMsg("删除成功");
                                mTopicCount--;
                                mTxtNoLlRelatea.setText(mTopicCount > 0 ? "("+ mTopicCount +")" :"(0)");
                            }else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        }else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        }else {
                            ToastUtils.toastMsg(caseModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调"+caseModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    mTopicId = null;
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                }
            });
        }else {
            // Same response handling as the POST branch above, sent as a DELETE request.
            httpUtil.sendSignDeleteAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        mTopicId = null;
                        String str = responseInfo.result.trim();
                        HttpResultModel caseModel = HttpResultInfo.strToHttpResultModel(str);
                        if (caseModel.getResponseStatus() == 1) {
                            if (caseModel.getData().equals("true")){
                                if (mTopicPictureAdapter != null){
                                    mTopicPictureAdapter.deleteItem(mIndex);
                                }
                                ToastUtils.toastMsg("删除成功");
                                mTopicCount--;
                                mTxtNoLlRelatea.setText(mTopicCount > 0 ? "("+ mTopicCount +")" :"(0)");
                            }else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        }else if (caseModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CourseInformationActivity.this);
                        }else {
                            ToastUtils.toastMsg(caseModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调"+caseModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    mTopicId = null;
                    Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                }
            });
        }
    }

    /**
     * The spinner is closed first, before any request returns. With a model, this refetches the
     * session, the detail and the first topic page, and resets the page index; without one, only
     * the spinner closes.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        closeRefresh();
        if (mCourseTableModel != null){
            getCourseModel();
            getCourseTableDetail();
            onPageCont = 0;
            getCourseTableTopicList(mCourseTableModel.getId(),"0",false);
        }
    }

    /**
     * Ends whichever indicator is running. Refresh and load-more both call it first, so neither
     * indicator waits for its request.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null ){
            if (mSmartRefresh.isRefreshing()){
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()){
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        closeRefresh();
        // Load-more only fires once the list holds a full page (20 items) or more. The first page
        // is always fetched as "0", so the first load-more asks for page "1" (onPageCont 0 becomes
        // 1); with fewer than 20 items the spinner just closes.
        if (mTopicPictureAdapter != null && mTopicPictureAdapter.getItemCount() >= 20 ){
            onPageCont = onPageCont + 1;
            getCourseTableTopicList(mCourseTableModel.getId(),onPageCont+"",true);
        }
    }
}
