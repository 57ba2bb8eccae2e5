/*
 * Shows one course's details to its lecturer. It reads a parcelled course model from the launching
 * intent, fills the header views and an embedded video player, and then asks the presenter for the
 * full detail; that callback fills the expert intro and a horizontal list of course files. A tap
 * on a file is routed by the file's numeric type: to a photo viewer, to a separate video screen,
 * or to a dialog for copying the link, sharing to QQ or WeChat, or downloading. Downloads land in
 * a train folder under external storage, and a copy already there is opened directly. The
 * adapter's download flag makes every file tap wait while a download task runs, and player
 * rotation is governed by the isPlay and isPause flags together with an OrientationUtils that
 * stays disabled until the video is prepared.
 */
package com.cyrolix.train.teacher;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.dialog.downloadfile.DialogFragmentDownloadFile;
import com.cyrolix.train.common.net.AsyncTaskCallBack;
import com.cyrolix.train.common.net.AsyncTaskFileDownload;
import com.cyrolix.train.common.net.OpenFileUtils;
import com.cyrolix.train.common.onekeyshare.CommonShare;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.SampleListener;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.video.TrainVideoActivity;
import com.cyrolix.train.lord.adapter.CourseFileAdapter;
import com.cyrolix.train.lord.model.CourseFiles;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：培训讲师
 */

public class TrainTeacherCourseDetailActivity extends BaseActivity implements View.OnClickListener, CourseFileAdapter.OpenNetFileInterface {


    /**
     * Extra key under which the launching intent must put the parcelable TeacherCourseTableModel;
     * without it no view is filled and no detail request is sent.
     */
    public static final String TYPE_COURSE_MODEL = "TYPE_COURSE_MODEL";
    /**
     * Built in initApiCallBack, which onCreate runs before initData so that initCourseTableModel
     * finds it non-null and can request the detail.
     */
    private ITeacherPresenter iTeacherPresenter;
    private TextView mTvTitle;
    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private StandardGSYVideoPlayer mGsyViewPlayer;
    private CourseFileAdapter mCourseFileAdapter;
    private RecyclerView mRecyclerViewCourseSource;
    private OrientationUtils mOrientationUtils;
    private LinearLayout mLlCourseSource;
    /**
     * Set once the player reports onPrepared and never cleared here; onConfigurationChanged reacts
     * to rotation only while this is true and isPause is false.
     */
    private boolean isPlay;
    /**
     * True from onPause until onResume, so rotations delivered while the screen is in the
     * background are ignored.
     */
    private boolean isPause;
    private TeacherCourseTableModel courseTableModel;
    private LinearLayout mLlCourseStatus;
    private TextView mTvCourseTime;
    private TextView mTvLecturerName;
    private TextView mTvAddress;
    /**
     * "0" for status 0 or 1, "1" for any other status; it is sent with the course id to the detail
     * request.
     */
    private String mIsEnd;
    private String mVideoUrl;
    private TextView mTvCourseIntro;
    private TextView mTvCourseName;
    /**
     * Download task last started by downloadFile, kept so onDestroy can cancel it.
     */
    private AsyncTask<String, Integer, File> mExecute;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView must bind the views that initData writes to, and
        // initApiCallBack must create the presenter before initData asks it for the detail.
        setContentView(R.layout.activity_teacher_course_detail);
        initView();
        initApiCallBack();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseTableModel = extras.getParcelable(TYPE_COURSE_MODEL);
            if (courseTableModel != null) {
                initCourseTableModel(courseTableModel);
            }
        }
    }

    /**
     * Fills the player, status badge, name, time, lecturer and place from the list-level model,
     * then starts the detail request whose answer arrives later through the TeacherView callback.
     */
    private void initCourseTableModel(@NonNull TeacherCourseTableModel teacherCourseModel) {
        String startTime = teacherCourseModel.getStartTime();
        String endTime = teacherCourseModel.getEndTime();
        String courseName = teacherCourseModel.getCourseName();
        String coursePlace = teacherCourseModel.getCoursePlace();
        String lecturerName = teacherCourseModel.getLecturerName();
        int status = teacherCourseModel.getStatus();
        mVideoUrl = teacherCourseModel.getVideoUrl();
        String videoThumbnail = teacherCourseModel.getVideoThumbnail();
        // A null or empty URL hides the player entirely; otherwise the player is set up with an
        // empty title.
        if (mVideoUrl != null && !mVideoUrl.isEmpty()) {
            mGsyViewPlayer.setVisibility(View.VISIBLE);
            mGsyViewPlayer.setUp(mVideoUrl, true,"");
            // The thumbnail view is built in code and given the player's layout params so it
            // covers the same area; it shows the server thumbnail when one is set and the bundled
            // video icon otherwise.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(mGsyViewPlayer.getLayoutParams());
            if (videoThumbnail != null && !TextUtils.isEmpty(videoThumbnail)) {
                LoadImageUtils.getInstance().addImage(imageView, videoThumbnail);
            } else {
                imageView.setImageResource(R.mipmap.video_icon);
            }
            mGsyViewPlayer.setThumbImageView(imageView);
        } else {
            mGsyViewPlayer.setVisibility(View.GONE);
        }
        // Example: status 0 or 1 gives "0"; status 2, 3 or any other value gives "1".
        if (status == 1 || status == 0) {
            mIsEnd = "0";
        } else {
            mIsEnd = "1";
        }

        mTvCourseName.setText(courseName == null ? "" : courseName);
        if (startTime == null || endTime == null) {
            mTvCourseTime.setText("");
        } else {
            // The T separator is replaced so the value matches the parse pattern, and only HH:mm
            // is kept, so a start of 09:30:00 and an end of 11:00:00 display as 09:30-11:00.
            startTime = startTime.replace("T", " ");
            endTime = endTime.replace("T", " ");
            String startText = DateUtil.dateToString(DateUtil.stringtoDate(startTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            String endText = DateUtil.dateToString(DateUtil.stringtoDate(endTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            // If either conversion yields null, the line is blanked rather than showing half a
            // range.
            if (startText == null || endText == null) {
                mTvCourseTime.setText("");
            } else {
                mTvCourseTime.setText("上课时间：" + startText + "-" + endText);
            }
        }
        mTvLecturerName.setText(lecturerName == null ? "" : lecturerName);
        mTvAddress.setText(coursePlace == null ? "" : coursePlace);


        // Statuses 0, 1, 2 and 3 each get one badge; any other value adds no badge and leaves the
        // container as the layout had it.
        if (status == 1) {
            addChildType("上课中");
        } else if (status == 0) {
            addChildType("未开始");
        } else if (status == 2 || status == 3) {
            addChildType("已结束");
        }

        //课程表详情
        if (iTeacherPresenter != null) {
            // The result comes back through the TeacherView passed in initApiCallBack and is
            // handled by initTableDetailModel.
            iTeacherPresenter.getCourseTableDetail(teacherCourseModel.getId(),mIsEnd);
        }
    }

    /**
     * Replaces the contents of mLlCourseStatus with one centred, white-text badge per string; null
     * or empty input returns before clearing, so existing badges stay.
     */
    private void addChildType(String... stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return;
        }
        mLlCourseStatus.removeAllViews();
        // A single params object is shared by every badge: wrap width, full container height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < stringArray.length; i++) {
            String string = stringArray[i];
            TextView textView = new TextView(this);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.shape_course_infor_status_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setText(string);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(10, 0, 10, 0);
            if (i > 0) {
                params.setMargins(12, 0, 0, 0);
                textView.setLayoutParams(params);
            }
            mLlCourseStatus.addView(textView, params);
        }
    }

    private void initApiCallBack() {
        // The anonymous TeacherView handles only the detail result and forwards it to
        // initTableDetailModel on this activity.
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getCourseTableDetail(CourseTableDetailModel detailModel) {
                initTableDetailModel(detailModel);
            }
        });
    }

    /**
     * Handles the detail response: it shows the lecturer intro when present and hides it when
     * null, then hands the file list to the adapter.
     */
    private void initTableDetailModel(CourseTableDetailModel detailModel) {
        String lectruerIntro = detailModel.getLectruerIntro();
        mTvCourseIntro.setVisibility(lectruerIntro == null ? View.GONE : View.VISIBLE);

        if (lectruerIntro != null) {
            mTvCourseIntro.setText("专家简介：" + lectruerIntro);
        } else {
            mTvCourseIntro.setText("专家简介：暂无简介");
        }

        ArrayList<CourseFiles> courseFiles = detailModel.getCourseFiles();
        // With no files, the whole course-material section is hidden and the adapter is left
        // untouched.
        if (courseFiles == null || courseFiles.size() <= 0) {
            mLlCourseSource.setVisibility(View.GONE);
        } else {
            if (mCourseFileAdapter != null) {
                // The adapter is created in initView, so it is normally non-null by the time a
                // detail response arrives.
                mCourseFileAdapter.addModels(courseFiles);
            }
            mLlCourseSource.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds views and wires listeners. It must run before any model data is applied, because the
     * file list, adapter and player configured here are all used by later steps.
     */
    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.course_detial));

        mGsyViewPlayer = (StandardGSYVideoPlayer) findViewById(R.id.gsy_view_Player);
        mLlCourseStatus = (LinearLayout) findViewById(R.id.ll_course_status);
        mTvCourseTime = (TextView) findViewById(R.id.tv_course_time);
        mTvLecturerName = (TextView) findViewById(R.id.tv_lecturer_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);

        //课程资料
        mRecyclerViewCourseSource = (RecyclerView) findViewById(R.id.recycler_view_course_source);
        mLlCourseSource = (LinearLayout) findViewById(R.id.ll_course_source);

        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mRecyclerViewCourseSource.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Files scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        mRecyclerViewCourseSource.setLayoutManager(layoutManager);
        mCourseFileAdapter = new CourseFileAdapter(this);
        // Registers this activity as the adapter's tap handler, so item taps arrive in
        // OpenNetFile.
        mCourseFileAdapter.setIterface(this);
        mRecyclerViewCourseSource.setAdapter(mCourseFileAdapter);



        mOrientationUtils = new OrientationUtils(this, mGsyViewPlayer);
        // Orientation handling stays off until onPrepared turns it on, so device rotation cannot
        // push an unloaded player into full screen.
        mOrientationUtils.setEnable(false);

        // Player options: touch gestures on, no automatic rotation on entering full screen, no
        // forced landscape lock, no full-screen animation, and a lock button shown in full screen.
        mGsyViewPlayer.setIsTouchWiget(true);

        mGsyViewPlayer.setRotateViewAuto(false);
        mGsyViewPlayer.setLockLand(false);
        mGsyViewPlayer.setShowFullAnimation(false);
        mGsyViewPlayer.setNeedLockFull(true);
        //设置player的标题
        mGsyViewPlayer.getTitleTextView().setVisibility(View.GONE);
        mGsyViewPlayer.getTitleTextView().setText("测试视频");
        //隐藏返回键
        mGsyViewPlayer.getBackButton().setVisibility(View.GONE);
        // The full-screen button first rotates through OrientationUtils, then opens the player's
        // window full screen with the action bar hidden and the status bar shown.
        mGsyViewPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrientationUtils.resolveByClick();
                mGsyViewPlayer.startWindowFullscreen(TrainTeacherCourseDetailActivity.this, false, true);
            }
        });

        //设置view结合的listener
        mGsyViewPlayer.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                mOrientationUtils.setEnable(true);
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
                if (mOrientationUtils != null) {
                    mOrientationUtils.backToProtVideo();
                }
            }
        });
        // While the player is locked, orientation handling is switched off so rotating the device
        // does not change the screen; unlocking switches it back on.
        mGsyViewPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (mOrientationUtils != null) {
                    mOrientationUtils.setEnable(!lock);
                }
            }
        });

        mTvCourseIntro = (TextView) findViewById(R.id.tv_course_intro);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mGsyViewPlayer.isIfCurrentIsFullscreen()) {
                    mGsyViewPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (mGsyViewPlayer.isIfCurrentIsFullscreen()) {
                    GSYVideoManager.backFromWindowFull(this);
                }
                if (mOrientationUtils != null) {
                    mOrientationUtils.setEnable(true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoADManager.releaseAllVideos();
        GSYVideoManager.releaseAllVideos();
        if (mExecute != null) {
            mExecute.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isPause makes onConfigurationChanged ignore rotations while the activity is in
        // the background. Ad playback is released here; the course video is paused here and
        // resumed in onResume.
        isPause = true;
        GSYVideoADManager.releaseAllVideos();
        GSYVideoManager.onPause();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Resumes the course video that onPause paused.
        GSYVideoManager.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                TrainTeacherCourseDetailActivity.this.finish();
                break;
        }
    }

    //授课资料点击查看
    @Override
    public void OpenNetFile(final CourseFiles fileModel, final String fileType) {
        if (fileModel == null) {
            return;
        }
        if (mCourseFileAdapter == null) {
            return;
        }

        // While a download runs, every file tap is refused with a toast, including taps on types
        // that would not download.
        if (mCourseFileAdapter.isDownloadStatus()) {
            ToastUtils.toastMsg("等待任务下载完成");
            return;
        }
        switch (fileModel.getFileType()) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
                //弹窗
                DialogFragmentDownloadFile dialogFragmentDownloadFile = new DialogFragmentDownloadFile();
                // The dialog reports which item was chosen as a string key: TYPE_ONE copies the
                // link, TYPE_TWO shares to a QQ friend, TYPE_THREE shares to a WeChat friend,
                // TYPE_FOUR opens or downloads the file.
                dialogFragmentDownloadFile.setInterface(new DialogFragmentDownloadFile.TypeItemClickInterface() {
                    @Override
                    public void itemClick(View v, String type) {

                        switch (type) {
                            case "TYPE_ONE":
                                copyFileUrlToClip(fileModel);
                                break;
                            case "TYPE_TWO":
                                // The QQ share carries the file URL as the title's link.
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(fileModel.getFileName());//分享内容标题
                                sp.setTitleUrl(fileModel.getFileUrl()); // 标题的超链接
                                sp.setImageUrl(fileModel.getThumbnailUrl());// 图片网络路径
                                CommonShare.getInstance(TrainTeacherCourseDetailActivity.this).init(sp).share_QQFriend();
                                break;
                            case "TYPE_THREE":
                                // The WeChat share carries the URL in the url field and repeats
                                // the file name as the body text.
                                Platform.ShareParams params = new Platform.ShareParams();
                                params.setTitle(fileModel.getFileName());
                                params.setText(fileModel.getFileName());
                                params.setImageUrl(fileModel.getThumbnailUrl());
                                params.setUrl(fileModel.getFileUrl());
                                CommonShare.getInstance(TrainTeacherCourseDetailActivity.this).init(params).share_WxFriend();
                                break;
                            case "TYPE_FOUR":
                                // fileType here is a type tag such as "TYPE_IMAGE", not an address.
                                // It is passed through so the opener can pick the matching intent.
                                showAlert(fileModel, fileType);
                                break;
                        }
                    }
                });
                dialogFragmentDownloadFile.show(getFragmentManager(), "dialogShowDownload");
                break;
            case 4:
                // The whole CourseFiles object is passed as a Serializable extra; SINGLE_TOP
                // reuses an existing instance of that screen when it is already on top.
                Intent intent = new Intent(TrainTeacherCourseDetailActivity.this, TrainVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(TrainVideoActivity.TYPE_VIDEO_FILE, fileModel);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 1:
                showImageFile(fileModel);
                break;
        }
    }

    /**
     * Opens the local copy when isDownload finds it; otherwise it asks first, showing the file
     * size in the message. Cancel only dismisses the dialog, and the confirm button dismisses it
     * and then starts downloadFile.
     */
    private void showAlert(final CourseFiles fileModel, final String fileType) {
        if (fileModel != null) {
            boolean isDownLoaded = isDownload(fileModel.getFileUrl());
            if (isDownLoaded) {
                openDownloadFile(fileModel, fileType);
            } else {
                MyAlertDialog.showAlertDialog(TrainTeacherCourseDetailActivity.this, "该文件不支持在线预览，需下载后打开(文件大小 " + fileModel.getFileSize() + ")", "取消", "确定下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        downloadFile(fileModel, fileType);
                    }
                });
            }
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(CourseFiles fileModel, String fileType) {

        if (mCourseFileAdapter != null) {
            mCourseFileAdapter.setDownloadStatus(true);
        }
        mExecute = new AsyncTaskFileDownload(new AsyncTaskCallBack<File>() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadPercentage(String percentage, String fileId) {
                if (mCourseFileAdapter != null) {
                    // Updates the percentage shown on the matching list item.
                    mCourseFileAdapter.changeFileLoadingPercentage(percentage, fileId);
                }
            }

            @Override
            public void onSuccess(File file, String fileType) {
                Log.i("下载完成", "onSuccess: ");
                if (mCourseFileAdapter != null) {
                    mCourseFileAdapter.setDownloadStatus(false);
                }
                // startActivity throws when no installed app handles the intent; the catch turns
                // that, or any other failure here, into a toast.
                try {
                    // fileType is the type tag handed to AsyncTaskFileDownload, echoed back. A tag
                    // not listed here downloads the file but opens nothing.
                    switch (fileType) {
                        case "TYPE_IMAGE":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getImageFileIntent(file));
                            break;
                        case "TYPE_VIDEO":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getVideoFileIntent(file));
                            break;
                        case "TYPE_MP3":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getAudioFileIntent(file));
                            break;
                        case "TYPE_EXEL":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getExcelFileIntent(file));
                            break;
                        case "TYPE_WORD":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getWordFileIntent(file));
                            break;
                        case "TYPE_PPT":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getPPTFileIntent(file));
                            break;
                        case "TYPE_ONTHER":
                            // Before opening, this tag also toasts the folder path the file was
                            // saved under.
                            String path = Environment.getExternalStorageDirectory().getPath();
                            ToastUtils.toastMsg("已下载到 " + path + "/train/");
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getOtherFileIntent(file));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("没有找到打开此类文件的应用");
                }
            }
        }, fileType, fileModel).execute(fileModel.getFileUrl());
    }


    /**
     * 是否已经下载
     */
    private boolean isDownload(String fileUrl) {
        if (fileUrl == null || fileUrl.isEmpty()) {
            return false;
        }
        try {
            int lastSlash = fileUrl.lastIndexOf("/");
            if (lastSlash != -1) {
                String fileName = fileUrl.substring(lastSlash + 1, fileUrl.length());
                String mOutFileName = getOutputFileName(fileName);
                File file = new File(mOutFileName);
                return file.exists();
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 选择文件打开
     */
    private void openDownloadFile(CourseFiles fileModel, String fileType) {
        if (fileModel == null) {
            return;
        }
        String fileUrl_un_decode = fileModel.getFileUrl();

        try {
            int cameraNameFormStart = fileUrl_un_decode.lastIndexOf("/");
            if (cameraNameFormStart != -1) {
                String fileUrl_decode = fileUrl_un_decode.substring(cameraNameFormStart + 1, fileUrl_un_decode.length());
                String mOutFileName = getOutputFileName(fileUrl_decode);
                File file = new File(mOutFileName);
                if (file.exists()) {
                    // A null tag throws here and is caught below.
                    switch (fileType) {
                        case "TYPE_IMAGE":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getImageFileIntent(file));
                            break;
                        case "TYPE_VIDEO":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getVideoFileIntent(file));
                            break;
                        case "TYPE_MP3":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getAudioFileIntent(file));
                            break;
                        case "TYPE_EXEL":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getExcelFileIntent(file));
                            break;
                        case "TYPE_WORD":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getWordFileIntent(file));
                            break;
                        case "TYPE_PPT":
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getPPTFileIntent(file));
                            break;
                        case "TYPE_ONTHER":
                            String path = Environment.getExternalStorageDirectory().getPath();
                            ToastUtils.toastMsg("已下载到 " + path + "/train/");
                            TrainTeacherCourseDetailActivity.this.startActivity(OpenFileUtils.getOtherFileIntent(file));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastMsg("没有找到打开此类文件的应用");
        }

    }


    /**
     * 复制链接到剪切板
     */
    private void copyFileUrlToClip(CourseFiles fileModel) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("fileUrl", fileModel.getFileUrl()));
        //判断是否复制成功
        if (cmb.hasPrimaryClip()) {
            ToastUtils.toastMsg("已复制到剪切板");
        } else {
            ToastUtils.toastMsg("路径异常");
        }
    }


    /**
     * 下载的文件文件夹路径
     */
    private String getOutputFileName(String fileName) {
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, "train/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 文件缩略图点击处理
     */
    private void showImageFile(CourseFiles fileModel) {
        if (fileModel == null) {
            return;
        }

        ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<>();
        MyPhotoModel item = new MyPhotoModel();
        item.photoPath = fileModel.getFileUrl();
        item.photoName = fileModel.getFileName();
        myPhotoModels.add(item);

        Intent intentSee = new Intent(TrainTeacherCourseDetailActivity.this, PhotoView.class);
        Bundle bundleSee = new Bundle();
        bundleSee.putSerializable("photo_list_model", myPhotoModels);
        bundleSee.putBoolean("is_show_collection_download", true);
        bundleSee.putInt("IS_FROM", 0);
        intentSee.putExtras(bundleSee);
        startActivity(intentSee);
    }


}
