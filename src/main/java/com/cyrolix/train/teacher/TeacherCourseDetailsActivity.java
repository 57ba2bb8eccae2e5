/*
 * Shows one course taken from the launching intent, asks a presenter for its details, and fills a
 * collapsing header, a signed-in count and a list of course files. Setup runs in a fixed order in
 * onCreate: views, then the presenter callback, then data. Taps on files come back from the
 * adapter through OpenNetFile, which either plays, previews, copies the link, shares, or goes
 * through a check-download-open flow. That flow shares the adapter's download flag and the
 * mExecute task with onDestroy. The app bar offset listener swaps the back icon and title and
 * gates pull-to-refresh.
 */
package com.cyrolix.train.teacher;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.cyrolix.train.R;
import com.cyrolix.train.common.RoundImageView;
import com.cyrolix.train.common.dialog.downloadfile.DialogFragmentDownloadFile;
import com.cyrolix.train.common.eyes.Eyes;
import com.cyrolix.train.common.net.AsyncTaskCallBack;
import com.cyrolix.train.common.net.AsyncTaskFileDownload;
import com.cyrolix.train.common.net.OpenFileUtils;
import com.cyrolix.train.common.onekeyshare.CommonShare;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.video.TrainVideoActivity;
import com.cyrolix.train.lord.adapter.CourseFileRecyclerviewAdapter;
import com.cyrolix.train.lord.model.CourseFiles;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as click listener for the header views and as the adapter's callback for file taps, so
 * one instance handles both the page buttons and the file actions.
 */
public class TeacherCourseDetailsActivity extends BaseActivity implements View.OnClickListener ,CourseFileRecyclerviewAdapter.OpenNetFileInterface{

    /**
     * Extras key for the TeacherCourseTableModel in the launching intent; the same key is used
     * again when forwarding the model to CourseCodeActivity.
     */
    public static final String TYPE_COURSE_MODEL = "TYPE_COURSE_MODEL";
    private TeacherCourseTableModel courseTableModel;
    /**
     * Holds only the most recently started download task, so onDestroy can cancel it; starting
     * another replaces the reference.
     */
    private AsyncTask<String, Integer, File> mExecute;
    private ITeacherPresenter iTeacherPresenter;
    private CourseFileRecyclerviewAdapter adapter;
    /**
     * Either "0" or "1", set from the course status in initCourseTableModel and sent with every
     * detail request, including refreshes.
     */
    private String mIsEnd;
    /**
     * Created empty in initData and given a URL and name only when the course has a video URL;
     * img_video gets its click listener only in that case.
     */
    private CourseFiles courseFile;
    /**
     * Latest detail response; it stays null until the presenter calls back, and it is what the
     * course code button forwards.
     */
    private CourseTableDetailModel detailModel;
    private TextView mTvTitleTypeName;
    private TextView mTvSignNumber;
    private RelativeLayout mRtPersonal;
    private ImageView mImgReturn;
    private Toolbar mFollowToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mFollowAppbar;
    private TextView mTvCoursePlace;
    private RelativeLayout mRtCoursePlace;
    private TextView mTvTeacherName;
    private TextView mTvTeacherInfo;
    private LinearLayout mRtTeacherInfo;
    private RecyclerView mRecyclerView;
    private TextView mTvVideoName;
    private RoundImageView mImgVideo;
    private RelativeLayout mRtVideo;
    private TextView mTvDate;
    private TextView mTvCourseCode;
    private TextView mTvLocation;
    private TextView mTvCourseFile;
    private LinearLayout mLlVideo;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout mLlBottom;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_details);
        // initApiCallBack must run before initData, because initData reaches getData, and getData
        // sends no request while the presenter is still null.
        initView();
        initApiCallBack();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the header reacts to scrolling only while the page
        // is in the foreground.
        mFollowAppbar.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFollowAppbar.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExecute!=null){
            // cancel(true) lets the running download thread be interrupted when the page goes
            // away.
            mExecute.cancel(true);
        }
    }

    private void initView() {
        mTvTitleTypeName = (TextView) findViewById(R.id.tv_title_type_name);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvSignNumber = (TextView) findViewById(R.id.tv_sign_number);
        mRtPersonal = (RelativeLayout) findViewById(R.id.rt_personal);
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mFollowToolbar = (Toolbar) findViewById(R.id.follow_toolbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mFollowAppbar = (AppBarLayout) findViewById(R.id.follow_appbar);
        mTvCoursePlace = (TextView) findViewById(R.id.tv_course_place);
        mRtCoursePlace = (RelativeLayout) findViewById(R.id.rt_course_place);
        mTvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
        mTvTeacherInfo = (TextView) findViewById(R.id.tv_teacher_info);
        mRtTeacherInfo = (LinearLayout) findViewById(R.id.rt_teacher_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvVideoName = (TextView)findViewById( R.id.tv_video_name);
        mImgVideo = (RoundImageView) findViewById(R.id.img_video);
        mRtVideo = (RelativeLayout) findViewById(R.id.rt_video);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mTvCourseCode = (TextView) findViewById(R.id.tv_course_code);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvCourseFile = (TextView) findViewById(R.id.tv_course_file);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        Eyes.setStatusBarColorForCollapsingToolbar(this, mFollowAppbar, mCollapsingToolbarLayout, mFollowToolbar,
            Color.WHITE);

        mTvCourseCode.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mTvCourseFile.setOnClickListener(this);
        mImgReturn.setOnClickListener(this);
        // Sets the colour of the refresh spinner from an ARGB hex string.
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#def14e4f"));
        // A pull reissues the same detail request for the intent's model; the spinner is turned
        // off again in the presenter callback.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                getData(courseTableModel);
            }
        });
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

    }

    private void initData() {

        courseFile = new CourseFiles();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The list's size does not depend on its contents, so adding items does not trigger a
        // relayout of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        adapter = new CourseFileRecyclerviewAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setIterface(this);
        // With no extras or no model under TYPE_COURSE_MODEL, the header stays empty and no detail
        // request is sent.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            courseTableModel = bundle.getParcelable(TYPE_COURSE_MODEL);
            if (courseTableModel != null) {
                initCourseTableModel(courseTableModel);
            }
        }
    }

    private void initCourseTableModel(@NonNull TeacherCourseTableModel tableModel) {
        String startTime = tableModel.getStartTime();
        String endTime = tableModel.getEndTime();
        String name = tableModel.getCourseName();
        String coursePlace = tableModel.getCoursePlace();
        String lecturerName = tableModel.getLecturerName();
        int status = tableModel.getStatus();
        // The video row and its click target exist only for a non-empty video URL; otherwise the
        // whole row is hidden.
        if (!TextUtils.isEmpty(tableModel.getVideoUrl())) {
            mLlVideo.setVisibility(View.VISIBLE);
            mTvVideoName.setText("课程视频");
            mImgVideo.setImageResource(R.drawable.bg_default);
            mImgVideo.setOnClickListener(this);
            courseFile.setFileUrl(tableModel.getVideoUrl());
            courseFile.setFileName("课程视频");
        } else {
            mLlVideo.setVisibility(View.GONE);
        }
        // Only status 0 and 1 map to "0"; any other value, for example 2 or -1, maps to "1".
        if (status == 1 || status == 0) {
            mIsEnd = "0";
        } else {
            mIsEnd = "1";
        }
        mTvTitleTypeName.setText(name==null?"":name);


        // Times come with a "T" between date and time, which is replaced with a space so the
        // pattern "yyyy-MM-dd HH:mm:ss" can parse them. For example, a start ending in "T09:00:00"
        // and an end ending in "T10:30:00" give "MM月dd日 09:00-10:30", with the date taken from the
        // start only.
        if (startTime != null && endTime != null) {

            String startStr = startTime.replace("T", " ");
            String endStr = endTime.replace("T", " ");

            String timeStart = DateUtil.dateToString(DateUtil.stringtoDate(startStr, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
            String timeEnd = DateUtil.dateToString(DateUtil.stringtoDate(endStr, "yyyy-MM-dd HH:mm:ss"), "HH:mm");


            // If either formatted value comes back null, the date line is cleared rather than
            // showing half a range.
            if (timeStart != null && timeEnd != null) {
                mTvDate.setText(timeStart + "-" + timeEnd);
            } else {
                mTvDate.setText("");
            }
        } else {
            mTvDate.setText("");
        }
        mTvTeacherName.setText(lecturerName==null?"":lecturerName);
        mTvCoursePlace.setText(coursePlace==null?"":coursePlace);
        // Header fields are filled from the intent first; the detail request then fills the intro,
        // sign-in count and files.
        getData(tableModel);

    }

    private void getData(@NonNull TeacherCourseTableModel tableModel) {
        if (iTeacherPresenter != null) {
            // The course id and the mIsEnd flag are the only inputs to the request; the answer
            // arrives in the TeacherView callback.
            iTeacherPresenter.getCourseTableDetail(tableModel.getId(), mIsEnd);
        }
    }

    private void initApiCallBack() {
        // The presenter reports results through this anonymous TeacherView; stopping the spinner
        // before binding also ends a pull-to-refresh.
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getCourseTableDetail(CourseTableDetailModel tableDetailModel) {
                mSwipeRefresh.setRefreshing(false);
                initTableDetailModel(tableDetailModel);
            }
        });
    }

    /**
     * Runs on each detail response, whether from the first load or from a refresh. The bottom bar
     * is shown only from here, so it stays hidden until a response arrives.
     */
    private void initTableDetailModel(CourseTableDetailModel tableDetailModel) {
        String lectruerIntro = tableDetailModel.getLectruerIntro();
        mLlBottom.setVisibility(View.VISIBLE);
        detailModel = tableDetailModel;
        if (lectruerIntro != null) {
            mTvTeacherInfo.setText(lectruerIntro);
        } else {
            mTvTeacherInfo.setText("暂无简介");
        }
        // The count is the size of the sign-in list; a null or empty list shows zero.
        if (tableDetailModel.getSignInStudents() != null && tableDetailModel.getSignInStudents().size() > 0) {
            mTvSignNumber.setText(tableDetailModel.getSignInStudents().size() + "人签到");
        } else {
            mTvSignNumber.setText("0人签到");
        }
        ArrayList<CourseFiles> courseFiles = tableDetailModel.getCourseFiles();
        // A null or empty file list hides the list. Otherwise the files are handed to the
        // adapter's addModels on every response.
        if (courseFiles != null && courseFiles.size() > 0) {
            if (adapter != null) {
                adapter.addModels(courseFiles);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        // The file and location buttons only show a toast; the code button and back image are the
        // only ones that change screens.
        switch (v.getId()) {
            case R.id.img_return:
                this.finish();
                break;
            case R.id.tv_course_file:
                ToastUtils.toastMsg("暂未开放");
                break;
            case R.id.tv_location:
                ToastUtils.toastMsg("暂未开放");
                break;
            case R.id.img_video:
                // Reaches here only after the course had a video URL, since that is the only case
                // where img_video gets this listener.
                goToPlayVideo(courseFile);
                break;
            case R.id.tv_course_code:
                Intent intent = new Intent(this,CourseCodeActivity.class);
                Bundle bundle = new Bundle();
                // If tapped before the first response, detailModel is still null and is forwarded
                // as such.
                bundle.putSerializable("course_table_detail_model",detailModel);
                bundle.putParcelable(TYPE_COURSE_MODEL, courseTableModel);
                intent.putExtras(bundle);
                // SINGLE_TOP reuses CourseCodeActivity if it is already on top of the stack
                // instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void OpenNetFile(final CourseFiles fileModel, final String typeKey) {
        // Taps are ignored entirely while a download is running: the adapter flag is set in
        // downloadFile and cleared in its onSuccess.
        if (fileModel == null) {
            return;
        }
        if (adapter != null) {
            if (adapter.isDownloadStatus()) {
                ToastUtils.toastMsg("等待任务下载完成");
                return;
            }
            int fileType = fileModel.getFileType();
            // File types 0, 2, 3, 5 and 6 get the action dialog. Type 4 plays and type 1 previews
            // directly, and any other type does nothing.
            if (fileType == 0 || fileType == 2 || fileType == 3 || fileType == 5 || fileType == 6) {
                DialogFragmentDownloadFile fragment = new DialogFragmentDownloadFile();
                fragment.setInterface(new DialogFragmentDownloadFile.TypeItemClickInterface() {
                    @Override
                    public void itemClick(View v, String type) {
                        // The dialog item name is first mapped to an index, TYPE_ONE through
                        // TYPE_FOUR to 0 through 3. An unrecognised name keeps -1 and matches no
                        // case.
                        int ihteger = -1;
                        switch (type) {
                            case "TYPE_ONE":
                                ihteger = 0;
                                break;

                            case "TYPE_TWO":
                                ihteger = 1;
                                break;

                            case "TYPE_THREE":
                                ihteger = 2;
                                break;

                            case "TYPE_FOUR":
                                ihteger = 3;
                                break;
                        }
                        switch (ihteger) {
                            case 0:
                                copyFileUrlToClip(fileModel);
                                break;
                            case 1:
                                // This share sets title, title link and thumbnail, then hands them
                                // to the CommonShare singleton for share_QQFriend.
                                Platform.ShareParams params = new Platform.ShareParams();

                                params.setTitle(fileModel.getFileName());
                                params.setTitleUrl(fileModel.getFileUrl()); // 标题的超链接
                                params.setImageUrl(fileModel.getThumbnailUrl());
                                //分享qq
                                CommonShare.getInstance(TeacherCourseDetailsActivity.this).init(params).share_QQFriend();
                                break;
                            case 2:
                                // Unlike the other share, this one sets the file link as the page
                                // URL and repeats the file name as body text before
                                // share_WxFriend.
                                Platform.ShareParams Weixinparams = new Platform.ShareParams();
                                Weixinparams.setTitle(fileModel.getFileName());
                                Weixinparams.setText(fileModel.getFileName());
                                Weixinparams.setImageUrl(fileModel.getThumbnailUrl());
                                Weixinparams.setUrl(fileModel.getFileUrl());// 正文网页链接地址
                                //分享微信好友
                                CommonShare.getInstance(TeacherCourseDetailsActivity.this).init(Weixinparams).share_WxFriend();

                                break;
                            case 3:
                                // typeKey is passed through unchanged. openDownloadFile and the
                                // download callback match it against the TYPE_* names.
                                showAlert(fileModel, typeKey);
                                break;
                        }

                    }
                });
                fragment.show(getFragmentManager(), "dialogShowDownload");
            } else {
                // Only types outside the dialog set reach here, so just 4 and 1 have actions.
                switch (fileModel.getFileType()) {
                    case 4:
                        //视频文件需要跳转新页面播放

                        goToPlayVideo(fileModel);
                        break;
                    case 1:
                        //需要打开图片预览
                        showImageFile(fileModel);
                        break;
                }
            }
        }
    }
    /**
     * Used both for the course video in the header and for type-4 files in the list; the whole
     * file model travels as a Serializable extra.
     */
    private void goToPlayVideo(CourseFiles fileModel) {
        Intent intent = new Intent(TeacherCourseDetailsActivity.this, TrainVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TrainVideoActivity.TYPE_VIDEO_FILE, fileModel);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void copyFileUrlToClip(CourseFiles fileModel) {
        // The clip is labelled "fileUrl" and holds only the URL text.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //将文件地址放到系统剪贴板里。
        clip.setPrimaryClip(ClipData.newPlainText("fileUrl", fileModel.getFileUrl()));
        // The toast reflects whether the clipboard reports a clip after the set, not whether the
        // URL was non-empty.
        if (clip.hasPrimaryClip()) {
            ToastUtils.toastMsg("已复制到剪切板");
        } else {
            ToastUtils.toastMsg("路径异常");
        }


    }

    private void showAlert(final CourseFiles fileModel, final String typeKey) {

        if (fileModel != null) {
            // A file already saved locally opens at once. Otherwise the user sees its size and
            // must confirm before downloadFile starts.
            boolean download = isDownload(fileModel.getFileUrl());
            if (download) {
                openDownloadFile(fileModel, typeKey);
            } else {
                //先下载再打开
                String fileSize = fileModel.getFileSize();
                String message = "该文件不支持在线预览，需下载后打开(文件大小 " + fileSize + ")";
                MyAlertDialog.showAlertDialog(TeacherCourseDetailsActivity.this, message, "取消", "确定下载"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadFile(fileModel, typeKey);
                        }
                    });

            }
            return;

        }
    }

    /**
     * PhotoView takes a list, so the single image is wrapped in a one-item list of MyPhotoModel
     * with the remote URL as its path.
     */
    private void showImageFile(CourseFiles fileModel) {
        if (fileModel != null) {
            ArrayList<MyPhotoModel> modelArrayList = new ArrayList<>();
            MyPhotoModel model = new MyPhotoModel();
            model.photoPath = fileModel.getFileUrl();
            model.photoName = fileModel.getFileName();
            modelArrayList.add(model);
            Intent intent = new Intent(this, PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", modelArrayList);
            bundle.putBoolean("is_show_collection_download", true);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    /**
     * The local name is everything after the last "/" in the URL. For example,
     * ".../files/report.pdf" becomes report.pdf under the train folder. A null, empty or
     * slash-free URL returns false.
     */
    private boolean isDownload(String fileUrl) {
        if (fileUrl != null && !fileUrl.isEmpty()) {
            try {
                int index = fileUrl.lastIndexOf("/");
                if (index != -1) {
                    fileUrl = fileUrl.substring(index + 1, fileUrl.length());
                    // Any query text after the last slash stays part of the file name used for the
                    // lookup.
                    File localFile = new File(getOutputFileName(fileUrl));
                    if (localFile.exists()) {
                        return true;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Every call, including the existence check in isDownload, creates the train folder under
     * external storage if it is missing.
     */
    private String getOutputFileName(String fileName) {
        File fileParent = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        // Returns the folder's absolute path joined to the name with the platform separator.
        return fileParent.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Derives the same local path as isDownload. If the file is missing, it returns without any
     * message.
     */
    private void openDownloadFile(CourseFiles fileModel, String fileType) {
        if (fileModel != null) {
            String fileUrl = fileModel.getFileUrl();
            try {
                int index = fileUrl.lastIndexOf("/");
                if (index != -1) {
                    String name = fileUrl.substring(index + 1, fileUrl.length());
                    String fileAbsolutePath = getOutputFileName(name);
                    File file = new File(fileAbsolutePath);
                    if (file.exists()) {
                        int ihteger = -1;
                        // Maps the type key to 0 through 6 and then to an OpenFileUtils intent. An
                        // unknown key keeps -1 and opens nothing. A null key makes the switch
                        // throw, which lands in the catch below.
                        switch (fileType) {
                            case "TYPE_IMAGE":
                                ihteger = 0;
                                break;

                            case "TYPE_EXEL":
                                ihteger = 1;
                                break;

                            case "TYPE_PPT":
                                ihteger = 2;
                                break;

                            case "TYPE_WORD":
                                ihteger = 3;
                                break;

                            case "TYPE_VIDEO":
                                ihteger = 4;
                                break;

                            case "TYPE_MP3":
                                ihteger = 5;
                                break;

                            case "TYPE_ONTHER":
                                ihteger = 6;
                                break;
                        }
                        switch (ihteger) {
                            case 0:
                                Intent intent = OpenFileUtils.getImageFileIntent(file);
                                startActivity(intent);
                                break;
                            case 1:
                                startActivity(OpenFileUtils.getExcelFileIntent(file));
                                break;
                            case 2:
                                startActivity(OpenFileUtils.getPPTFileIntent(file));
                                break;
                            case 3:
                                startActivity(OpenFileUtils.getWordFileIntent(file));
                                break;
                            case 4:
                                startActivity(OpenFileUtils.getVideoFileIntent(file));
                                break;
                            case 5:
                                startActivity(OpenFileUtils.getAudioFileIntent(file));
                                break;
                            case 6:
                                // For the catch-all type the user is first told the folder, then a
                                // generic open intent is tried.
                                ToastUtils.toastMsg("已下载到 " + Environment.getExternalStorageDirectory().getPath() + "/train/");
                                startActivity(OpenFileUtils.getOtherFileIntent(file));
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastMsg("没有找到打开此类文件的应用");
            }
        }
    }

    /**
     * The adapter flag is set before the task starts, so OpenNetFile rejects further taps until
     * onSuccess clears it.
     */
    private void downloadFile(CourseFiles fileModel, String typeKey) {
        if (adapter != null) {
            adapter.setDownloadStatus(true);
        }
        AsyncTaskFileDownload task = new AsyncTaskFileDownload(new AsyncTaskCallBack<File>() {
            @Override
            public void onStartDownload() {
            }
            @Override
            public void onSuccess(File file, String fileType) {
                Log.i("下载完成", "onSuccess: ");
                int ihteger = -1;
                if (adapter != null) {
                    // The flag is cleared before opening, so a failure to open still unblocks
                    // further taps.
                    adapter.setDownloadStatus(false);
                }
                try {
                    switch (fileType) {
                        case "TYPE_IMAGE":
                            ihteger = 0;
                            break;

                        case "TYPE_EXEL":
                            ihteger = 1;
                            break;

                        case "TYPE_PPT":
                            ihteger = 2;
                            break;

                        case "TYPE_WORD":
                            ihteger = 3;
                            break;

                        case "TYPE_VIDEO":
                            ihteger = 4;
                            break;

                        case "TYPE_MP3":
                            ihteger = 5;
                            break;

                        case "TYPE_ONTHER":
                            ihteger = 6;
                            break;
                    }
                    switch (ihteger) {
                        case 0:
                            Intent intent = OpenFileUtils.getImageFileIntent(file);
                            startActivity(intent);
                            break;
                        case 1:
                            startActivity(OpenFileUtils.getExcelFileIntent(file));
                            break;
                        case 2:
                            startActivity(OpenFileUtils.getPPTFileIntent(file));
                            break;
                        case 3:
                            startActivity(OpenFileUtils.getWordFileIntent(file));
                            break;
                        case 4:
                            startActivity(OpenFileUtils.getVideoFileIntent(file));
                            break;
                        case 5:
                            startActivity(OpenFileUtils.getAudioFileIntent(file));
                            break;
                        case 6:
                            ToastUtils.toastMsg("已下载到 " + Environment.getExternalStorageDirectory().getPath() + "/train/");
                            startActivity(OpenFileUtils.getOtherFileIntent(file));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("没有找到打开此类文件的应用");
                }
            }

            @Override
            public void onDownloadPercentage(String percentage, String fileId) {
                if (adapter != null) {
                    // Progress is keyed by the file id, so the adapter can update the row that
                    // started the download.
                    adapter.changeFileLoadingPercentage(percentage, fileId);
                }
            }
        }, typeKey, fileModel);
        // The task is given the file URL to fetch and is kept in mExecute so onDestroy can cancel
        // it.
        mExecute = task.execute(fileModel.getFileUrl());
    }
    /**
     * Watches how far the app bar has scrolled. It tracks only the two end states, so the back
     * icon and swipe setting change once per collapse rather than on every offset event.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        private static final int EXPANDED = 0;//完全展开了
        private static final int COLLAPSED = 1;//完全折叠了
        // Starts at 0, which equals EXPANDED, so the first collapse past the threshold always runs
        // the state-change block.
        private int appBarLayoutState;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int abs = Math.abs(verticalOffset);
            // With verticalOffset -150, abs is 150 and the header counts as collapsed. With -60
            // neither branch runs, and the views keep whatever the last end state set. With 0 it
            // counts as fully expanded.
            if (abs >= 140) {
                if (appBarLayoutState != COLLAPSED) {
                    appBarLayoutState = COLLAPSED;//修改状态标记为完全折叠
                    mImgReturn.setImageResource(R.mipmap.back);
                    mSwipeRefresh.setEnabled(false);
                }
                // The title is shown on every collapsed event, not only when the state changes.
                mTvTitle.setVisibility(View.VISIBLE);
            } else if (abs == 0) {
                if (appBarLayoutState != EXPANDED) {
                    appBarLayoutState = EXPANDED;//修改状态标记为完全展开
                }
                mTvTitle.setVisibility(View.GONE);
                // Pull-to-refresh comes back only at full expansion. Between the two ends it stays
                // as last set, so after a collapse it remains off until the header is fully open
                // again.
                mSwipeRefresh.setEnabled(true);
                mImgReturn.setImageResource(R.mipmap.return_white);
            }

        }
    };

}
