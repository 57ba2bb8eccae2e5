/*
 * Shows one notice: its text, with link spans swapped for JayceSpan, and a horizontal list of
 * attached files that the server returns. The list adapter calls back into OpenNetFile when a file
 * is tapped, and the file's integer type picks the action: an action dialog (copy, share,
 * download), the photo viewer or the video screen. Downloaded files live in a "train" folder on
 * external storage, named by the last URL segment. If a file already exists there it is opened at
 * once; otherwise the user confirms and an AsyncNoticeFileDownload runs. The adapter's
 * download-status flag is set before each download and cleared in the task's onSuccess, and while
 * it is set every file tap is refused.
 */
package com.cyrolix.train.lord.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.ccstextview.JayceSpan;
import com.cyrolix.train.common.dialog.downloadfile.DialogFragmentDownloadFile;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.net.AsyncNoticeFileDownload;
import com.cyrolix.train.common.net.AsyncTaskCallBack;
import com.cyrolix.train.common.net.OpenFileUtils;
import com.cyrolix.train.common.onekeyshare.CommonShare;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.common.video.TrainVideoActivity;
import com.cyrolix.train.lord.adapter.NoticeFileAdapter;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.lord.model.NoticeFileModel;
import com.cyrolix.train.lord.model.NoticeModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知内页
 */
public class CoursePromptInformationActivity extends ToolBarRetrunActivity implements NoticeFileAdapter.OpenNetFileInterface {

    private static final String TAG = "com.cyrolix.train.lord.ui.CoursePromptInformationActivity";

    private TextView mTxtPromptContent;
    private RecyclerView mRecyclerviewRelateaDataFile;
    /**
     * 参数key-获取消息的内容
     */
    public static final String TYPE_MESSAGE_CONTENT = "TYPE_MESSAGE_CONTENT";
    /**
     * Taken from the extras, and defaults to true when the key is absent.
     */
    private boolean isRead;
    public static final String TYPE_MESSAGE_IS_READ = "TYPE_MESSAGE_IS_READ";
    private NoticeFileAdapter mCourseFileAdapter;
    /**
     * Holds the most recent download task so that onDestroy can cancel it. Each new download
     * replaces the reference.
     */
    private AsyncTask<String, Integer, File> mExecute;
    public static final String TYPE_MESSAGE_ID = "TYPE_MESSAGE_ID";
    private TextView tvRelatedAccessories;
    /**
     * Read from the extras, and "" when the key is missing. getNoticeDetail builds its request URL
     * from it.
     */
    private String noticeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData uses the view fields that initView
        // fills.
        setContentView(R.layout.activity_course_prompt_information);
        initView();
        initData();
    }

    private void initData() {

        // The strip's own size does not depend on the adapter's contents, so RecyclerView can skip
        // relayout when items are added.
        mRecyclerviewRelateaDataFile.setHasFixedSize(true);
        //创建默认的线性LayoutManager水平排列
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewRelateaDataFile.setLayoutManager(linearLayoutManager);
        mCourseFileAdapter = new NoticeFileAdapter(this);
        // Registers this activity as the adapter's callback, so taps on a file reach OpenNetFile.
        mCourseFileAdapter.setIterface(this);
        mRecyclerviewRelateaDataFile.setAdapter(mCourseFileAdapter);




        // Without extras there is no text, no detail request and no attachments, so the screen
        // stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            String promptContent = extras.getString(TYPE_MESSAGE_CONTENT);
            mTxtPromptContent.setText(promptContent != null ? promptContent : "");
            // A missing key is treated as already read.
            isRead = extras.getBoolean(TYPE_MESSAGE_IS_READ,true);
            noticeId = extras.getString(TYPE_MESSAGE_ID,"");
            // Runs only when the TextView keeps its text as a Spannable, so any URLSpans it
            // produced can be read back and replaced.
            if (promptContent!=null && mTxtPromptContent.getText() instanceof Spannable){
                int end = promptContent.length();
                Spannable sp = (Spannable)  mTxtPromptContent.getText();
                // The spans are read over the raw content length, which matches the displayed text
                // because it was set from the same string.
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // A fresh builder over the plain content, with no spans on it, so only the
                // replacements set below end up on the text.
                SpannableStringBuilder style=new SpannableStringBuilder(promptContent);
                style.clearSpans();//should clear old spans

                // Each URLSpan is replaced over the same range. For example, a link spanning
                // characters 10 to 30 gets a JayceSpan on 10 to 30 with the same URL.
                // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the span.
                for(URLSpan url : urls){
                    JayceSpan myURLSpan = new JayceSpan(url.getURL(),this);
                    style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
               mTxtPromptContent.setText(style);


            }
            // Called only after noticeId is set, since the request URL depends on it.
            getNoticeDetail();

        }
    }


    private void initView() {
        // mTxtTitle comes from the base toolbar activity and may be absent. The activity label is
        // used when present, with a fixed fallback otherwise.
        if (null != mTxtTitle) {
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "通知公告");
        }


        mTxtPromptContent = (TextView) findViewById(R.id.txt_prompt_content);
        mRecyclerviewRelateaDataFile = (RecyclerView) findViewById(R.id.recyclerview_relatea_data_file);
        tvRelatedAccessories = (TextView) findViewById(R.id.tv_related_accessories);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GrowingUtil.getInstance().closeDialog();
        if (null != mExecute) {
            // cancel(true) interrupts the download thread. AsyncTask then skips onPostExecute, so
            // no success callback reaches the destroyed activity.
            mExecute.cancel(true);

        }
    }





    private void getNoticeDetail() {

        String stduentId = LocalRescources.getInstance().getStduentId();
        // With no student id no request is sent. The attachment heading then keeps whatever
        // visibility the layout gives it.
        if (stduentId!=null && !stduentId.isEmpty()){
            String netUrl = CourseMethod.getNoticeDetail(noticeId,stduentId );

            if( netUrl!= null && !netUrl.isEmpty()){

                HttpUtil httpUtil = new HttpUtil();
                // A signed GET request. Its callbacks run after the request finishes and update
                // the adapter and heading views.
                httpUtil.sendSignGetAsyncRequest(netUrl, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in both onSuccess and
                        // onFailure.
                        showLoadingDialog();
                    }

                    @Override

                     public void onSuccess(final ResponseInfo<String> responseInfo) {
                        try {
                            // The dialog is closed before parsing, so it is dismissed even if
                            // parsing throws below.
                            closeLoadingDialog();
                        // The body is trimmed and then wrapped into a result model. Its status
                        // value picks the branch.
                        HttpResultModel resultData = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                        // Status 1 means success. The data field holds the notice as JSON.
                        if (resultData.getResponseStatus() == 1){
                            Gson gson = new Gson();
                            NoticeModel noticeModel = gson.fromJson( resultData.getData(),NoticeModel.class);
                            // Posted before the attachment check, so it goes out on every status-1
                            // response, even one with no files.
                            EventBus.getDefault().post(new EventData("TYPE_CHANGE_DATE"));

                            if (noticeModel != null && noticeModel.getNoticeFiles()!=null && noticeModel.getNoticeFiles().size()>0 ){
                                // Files are added to the adapter. For example, a notice with 3
                                // files adds 3 items and shows the heading; 0 files or a null list
                                // hides the heading.
                                mCourseFileAdapter.addModels(noticeModel.getNoticeFiles());
                                tvRelatedAccessories.setVisibility(View.VISIBLE);
                            }else {
                                tvRelatedAccessories.setVisibility(View.GONE);
                            }
                        }else if (resultData.getResponseStatus() ==4){//session过期，请重新登陆
                            // Status values other than 1 and 4 get no handling beyond the dialog
                            // already being closed.
                            GrowingUtil.getInstance().isPromptGoLogin(CoursePromptInformationActivity.this);
                        }
                    }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeLoadingDialog();
                        ToastUtils.toastErrorMsg();

                    }
                });
            }
        }
    }

    @Override
    public void OpenNetFile(final NoticeFileModel fileModel, final String fileType) {

        // fileModel's integer type decides the branch. The fileType string is passed on and used
        // only when the file is opened after download.
        if (fileModel == null) return;
        if (mCourseFileAdapter != null) {
            // Only one download is allowed at a time. The flag is set in downloadFile and cleared
            // in its onSuccess.
            if (mCourseFileAdapter.isDownloadStatus()) {//判断当前的下载状态是否加载完成
                ToastUtils.toastMsg("等待任务下载完成");
            } else {
                // Types 0, 2, 3, 5 and 6 open the action dialog, 1 opens the photo viewer, 4 opens
                // the video screen, and any other value does nothing.
                switch (fileModel.getFileType()) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                    case 6: {
                        DialogFragmentDownloadFile downloadFile = new DialogFragmentDownloadFile();
                        downloadFile.setInterface(new DialogFragmentDownloadFile.TypeItemClickInterface() {
                            @Override
                            public void itemClick(View v, String type) {
                                // The dialog reports its item as a string key. Unknown keys are
                                // ignored.
                                switch (type) {
                                    case "TYPE_ONE": {
                                        //粘贴到剪切板
                                        copyFileUrlToClip(fileModel);
                                        break;
                                    }
                                    case "TYPE_TWO": {
                                        //分享到QQ
                                        Platform.ShareParams sp = new Platform.ShareParams();
                                        sp.setTitle(fileModel.getFileName());
                                        sp.setTitleUrl(fileModel.getFileUrl()); // 标题的超链接
                                        sp.setImageUrl(fileModel.getThumbnailUrl());
                                        // The QQ share carries the file link as the title link.
                                        // The WeChat share below sets it with setUrl and also sets
                                        // text.
                                        CommonShare.getInstance(CoursePromptInformationActivity.this).init(sp).share_QQFriend();
                                        break;
                                    }
                                    case "TYPE_THREE": {
                                        //分享到微信朋友
                                        Platform.ShareParams sp = new Platform.ShareParams();
                                        sp.setTitle(fileModel.getFileName());
                                        sp.setText(fileModel.getFileName());
                                        sp.setImageUrl(fileModel.getThumbnailUrl());
                                        sp.setUrl(fileModel.getFileUrl());
                                        CommonShare.getInstance(CoursePromptInformationActivity.this).init(sp).share_WxFriend();


                                        break;
                                    }
                                    case "TYPE_FOUR": {
                                        //下载
                                        showAlert(fileModel, fileType);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        downloadFile.show(getFragmentManager(), "dialogShowDownload");
                        break;
                    }
                    case 1: {//img
                        showImageFile(fileModel);
                        break;
                    }
                    case 4: {//视频
                        Intent intent = new Intent(this, TrainVideoActivity.class);
                        Bundle mBundle = new Bundle();
                        // The whole model is passed as a Serializable under the video screen's
                        // key. SINGLE_TOP reuses that screen if it is already on top.
                        mBundle.putSerializable(TrainVideoActivity.TYPE_VIDEO_FILE, fileModel);
                        intent.putExtras(mBundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }
    /**
     * 文件弹框显示
     */
    private void showAlert(final NoticeFileModel model, final String fileType) {
        if (model != null) {

            // A file already in the local folder skips the prompt.
            if (isDownload(model.getFileUrl())) {
                openDownloadFile(model, fileType);
            } else {
                // The prompt shows the file size. Only the confirm button starts a download;
                // cancel just closes the dialog.
                MyAlertDialog.showAlertDialog(
                        this,
                        "该文件不支持在线预览，需下载后打开(文件大小 " + model.getFileSize() + ")",
                        "取消", "确定下载",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed first, then the download task is
                                // started.
                                downloadFile(model, fileType);
                            }
                        });
            }
        }
    }
    /**
     * 打开下载文件
     */
    private void openDownloadFile(NoticeFileModel fileModel, String fileType) {

        if (fileModel != null) {
            String fileUrl = fileModel.getFileUrl();
            try {

                // The local name is the part after the last "/". For example,
                // ".../a/b/report.docx" gives "report.docx", which maps to "<external
                // storage>/train/report.docx".
                int lastIndexOf = fileUrl.lastIndexOf("/");
                // A URL with no "/" opens nothing.
                if (lastIndexOf != -1) {
                    String fileName = fileUrl.substring(lastIndexOf + 1, fileUrl.length());
                    fileName = getOutputFileName(fileName);
                    File file = new File(fileName);
                    // If the file is not on disk nothing opens. isDownload normally checks this
                    // before the method is called.
                    if (file.exists()) {
                        // The string key picks the matching intent builder. Unknown keys do
                        // nothing.
                        switch (fileType) {
                            case "TYPE_WORD": {
                                startActivity(OpenFileUtils.getWordFileIntent(file));
                                break;
                            }
                            case "TYPE_EXEL": {
                                startActivity(OpenFileUtils.getExcelFileIntent(file));
                                break;
                            }
                            case "TYPE_PPT": {
                                startActivity(OpenFileUtils.getPPTFileIntent(file));
                                break;
                            }
                            case "TYPE_MP3": {
                                startActivity(OpenFileUtils.getAudioFileIntent(file));
                                break;
                            }
                            case "TYPE_VIDEO": {
                                startActivity(OpenFileUtils.getVideoFileIntent(file));
                                break;
                            }
                            case "TYPE_IMAGE": {
                                startActivity(OpenFileUtils.getImageFileIntent(file));
                                break;
                            }
                            case "TYPE_ONTHER": {
                                // Other file types show where the file was saved, then hand it to
                                // a generic opener.
                                ToastUtils.toastMsg("已下载到 " + Environment.getExternalStorageDirectory().getPath() + "/train/");
                                startActivity(OpenFileUtils.getOtherFileIntent(file));
                                break;
                            }
                            default:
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
     * 下载 文件
     */
    private void downloadFile(final NoticeFileModel model, final String fileType) {

        if (mCourseFileAdapter!=null){
            // Set before the task starts, so OpenNetFile refuses new taps until onSuccess clears
            // it.
            mCourseFileAdapter.setDownloadStatus(true);
        }
        // The task gets the callback, type and model, is executed with the file URL, and is kept
        // in mExecute for cancellation.
        mExecute = new AsyncNoticeFileDownload(new AsyncTaskCallBack<File>() {
            @Override
            public void onStartDownload() {
                super.onStartDownload();
            }

            @Override
            public void onSuccess(File result, String fileType) {
                Log.i("下载完成", "onSuccess: ");
                if (mCourseFileAdapter!=null){
                    mCourseFileAdapter.setDownloadStatus(false);
                }
                try {
                    switch (fileType) {
                        case "TYPE_WORD": {
                            startActivity(OpenFileUtils.getWordFileIntent(result));
                            break;
                        }
                        case "TYPE_EXEL": {
                            startActivity(OpenFileUtils.getExcelFileIntent(result));
                            break;
                        }
                        case "TYPE_PPT": {
                            startActivity(OpenFileUtils.getPPTFileIntent(result));
                            break;
                        }
                        case "TYPE_MP3": {
                            startActivity(OpenFileUtils.getAudioFileIntent(result));
                            break;
                        }
                        case "TYPE_VIDEO": {
                            startActivity(OpenFileUtils.getVideoFileIntent(result));
                            break;
                        }
                        case "TYPE_IMAGE": {
                            startActivity(OpenFileUtils.getImageFileIntent(result));
                            break;
                        }
                        case "TYPE_ONTHER": {
                            ToastUtils.toastMsg("已下载到 " + Environment.getExternalStorageDirectory().getPath() + "/train/");
                            CoursePromptInformationActivity.this.startActivity(OpenFileUtils.getOtherFileIntent(result));
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("没有找到打开此类文件的应用");
                }
            }

            @Override
            public void onDownloadPercentage(final String percentage, String fileId) {
                if (mCourseFileAdapter!=null){

                    // The fileId tells the adapter which item's progress to update.
                    mCourseFileAdapter.changeFileLoadingPercentage(percentage,fileId);
                }
            }
        }, fileType, model).execute(model.getFileUrl());
    }

    /**
     * 复制到剪切板
     */
    private void copyFileUrlToClip(NoticeFileModel fileModel) {
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard entry is labelled "fileUrl" and holds the raw URL.
        cbm.setPrimaryClip(ClipData.newPlainText("fileUrl", fileModel.getFileUrl()));
        // Whether a clip is present after the set decides which toast is shown.
        if (cbm.hasPrimaryClip()) {
            ToastUtils.toastMsg("已复制到剪切板");
        } else {
            ToastUtils.toastMsg("路径异常");
        }
    }

    /**
     * 判断该文件是否下载
     */
    private boolean isDownload(String fileUrl) {
        // A null or empty URL, or one with no "/", counts as not downloaded.
        if (fileUrl != null && !fileUrl.isEmpty()) {
            try {
                int lastIndexOf = fileUrl.lastIndexOf("/");
                if (lastIndexOf != -1) {
                    String fileName = fileUrl.substring(lastIndexOf + 1, fileUrl.length());

                    // Building the path also creates the train folder if it does not exist yet.
                    String getPath = getOutputFileName(fileName);
                    File file = new File(getPath);
                    if (file.exists()) {//如果文件存在，就返回true
                        return true;
                    }
                    return false;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 获取文件的下载路径
     */
    private String getOutputFileName(String fileName) {

        // All notice files share this single folder, so two URLs that end in the same name map to
        // the same local file.
        File outputFileDOC = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!outputFileDOC.exists()) {
            // Created on demand, so both the existence check and the opener can rely on the
            // folder.
            outputFileDOC.mkdirs();
        }
        return outputFileDOC.getAbsolutePath() + File.separator + fileName;
    }
    /**
     * 显示图片
     */
    private void showImageFile(NoticeFileModel fileModel) {
        if (fileModel != null) {
            // The viewer takes a list, so the single image is wrapped in a one-item list.
            ArrayList<MyPhotoModel> dataList = new ArrayList<>();
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.photoPath = fileModel.getFileUrl();
            myPhotoModel.photoName = fileModel.getFileName();
            dataList.add(myPhotoModel);

            Intent intent = new Intent(this, PhotoView.class);
            Bundle bundle = new Bundle();
            // The keys and values here are the ones PhotoView reads from its extras.
            bundle.putSerializable("photo_list_model", dataList);
            bundle.putBoolean("is_show_collection_download", true);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
