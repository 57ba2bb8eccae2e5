/*
 * Lets a student create or edit a return-job assignment made of images, shown in a three-column
 * grid. Startup reads intent extras: in edit mode each existing job file becomes a grid entry and
 * is also indexed by id in editHashMap, so later removals and reorders can be mapped back to
 * server records. Publishing with local images writes an upload task and the job record to SQLite
 * under one shared group id and hands the task to HttpUploadNetDAL. An edit with only existing
 * images is instead posted directly through updateReturnJob. Either route reports back as an
 * EventBus MessageEvent, which closes the screen.
 */
package com.cyrolix.train.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.GetExtensionName;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.PreviewPhotoView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.PhoneSelectImageActivity;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.adapter.PhoneLocalAdapter;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.AddJobFileModel;
import com.cyrolix.train.personalcenter.model.AddReturnJobModel;
import com.cyrolix.train.personalcenter.model.JReturnjobModel;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.personalcenter.model.UpdateReturnJobModel;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance serves as click listener, as the adapter's callback for preview and removal, and as
 * the EasyPermissions callback, so all these paths share the fields below.
 */
public class AddReturnJobActivity extends ToolBarRetrunActivity implements View.OnClickListener, PhoneLocalAdapter.PhoneLocalFileAdpaterCallBack, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to startActivityForResult in gotoSelectPhoto and matched in
     * onActivityResult to pick out the picker's result.
     */
    public static final int flag_select_image = 301;
    /**
     * Extra keys read in initData; callers must use them to pass the edit flag, the job and term
     * names and the parcelable job model.
     */
    public static final String J_TRAIN_JOB_MODEL = "j_train_job_model";
    public static final String IS_EDIT = "is_edit";
    public static final String JOB_NAME = "job_name";
    public static final String TERM_NAME = "term_name";
    private TextView mTvJobName;
    private TextView mTvSemester;
    private RecyclerView mRecyclerViewJob;
    private PhoneLocalAdapter mAdapter;//列表适配器
    private TextView mTvPhoto;
    private TextView mTvFile;
    /**
     * Ordered list of images on screen; entries whose photo path starts with "http" are treated as
     * already uploaded, all others as local files to upload.
     */
    private ArrayList<PhoneImageModel> selectImages;//，选中图片
    /**
     * Existing job files keyed by file id, filled only in edit mode; removals drop their entries
     * so only kept files are sent back.
     */
    private HashMap<String, JTrainjobFileModel> editHashMap;
    private boolean isEdit;//是否编辑状态
    /**
     * Job being edited; the edit upload path reads its id and score flag for every file record it
     * builds.
     */
    private JReturnjobModel mReturnjobModel;
    /**
     * Collects granted permissions across onPermissionsGranted calls; the picker opens once it
     * holds two entries that are all true.
     */
    private HashMap<String, Boolean> map = new HashMap<>();
    private String jobName;//作业名称
    private String termName;//学期名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive so both subscriber methods below receive results;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_edit_job);
        initView();
        initData();
    }

    private void initView() {
        mTvJobName = (TextView) findViewById(R.id.tv_job_name);
        mTvSemester = (TextView) findViewById(R.id.tv_semester);
        mRecyclerViewJob = (RecyclerView) findViewById(R.id.recycler_view_job);
        mTvPhoto = (TextView) findViewById(R.id.tv_photo);
        mTvFile = (TextView) findViewById(R.id.tv_file);

        mTvPhoto.setOnClickListener(this);
        mTvFile.setOnClickListener(this);

        // The publish button is built at runtime inside the inherited toolbar container mLlEdit;
        // clicks on the container reach onClick under ll_edit.
        TextView text = new TextView(this);
        text.setText("发布");
        text.setTextColor(Color.parseColor("#4A90E2"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLlEdit.addView(text);
        mLlEdit.setGravity(Gravity.CENTER);
        mLlEdit.setOnClickListener(this);

        // The close icon replaces the back arrow; its container's click finishes the screen
        // without saving.
        mImgReturn.setImageResource(R.mipmap.icon_close);
        mLlReturn.setOnClickListener(this);
        // Defaults only; initData overwrites both labels whenever the intent carries extras.
        mTvSemester.setText(LocalRescources.getInstance().getTerName());//当前学期
        mTvJobName.setText("返岗培训方案设计");//默认作业名称
    }

    private void initData() {
        selectImages = new ArrayList<>();
        editHashMap = new HashMap<>();

        mRecyclerViewJob.setHasFixedSize(true);
        mRecyclerViewJob.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewJob.addItemDecoration(new MyItemDecoration(1, 2));
        // Subtracts 54 px of spacing and splits the rest over three columns, e.g. a 1080 px wide
        // screen gives (1080 - 54) / 3 = 342 px per item.
        int itemWidthSize = (ScreenUtils.getScreenWidth(this) - 18 * 3) / 3;
        mAdapter = new PhoneLocalAdapter(this, itemWidthSize);
        mAdapter.setCallBack(this);
        mRecyclerViewJob.setAdapter(mAdapter);

        // With no extras the screen stays in new-job mode with the default labels and an empty
        // list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean(IS_EDIT, false);
            jobName = bundle.getString(JOB_NAME, "");
            termName = bundle.getString(TERM_NAME, "");
            mReturnjobModel = bundle.getParcelable(J_TRAIN_JOB_MODEL);

            // Each existing file becomes a grid entry with fileType 0 and isVideo 0, its server
            // path as photo path and the file id as entry id, so lookups in editHashMap by entry
            // id find the original record.
            if(isEdit){//编辑模式
                if(mReturnjobModel != null){
                    mTvJobName.setText(mReturnjobModel.getJobname());
                    mTvSemester.setText(mReturnjobModel.getTermName());
                    if(mReturnjobModel.getJbFile() != null && mReturnjobModel.getJbFile().size()>0){
                        selectImages.clear();
                        ArrayList<PhoneImageModel> temp = new ArrayList<>();
                        for(JTrainjobFileModel trainJob:mReturnjobModel.getJbFile()){
                            PhoneImageModel temModel = new PhoneImageModel();
                            temModel.setFileType(0);
                            temModel.setId(trainJob.getId());
                            temModel.setIsVideo(0);
                            temModel.setPhotoPath(trainJob.getFilepath());
                            temModel.setThumbnail(trainJob.getThumbnailPath());
                            temp.add(temModel);
                            editHashMap.put(trainJob.getId(), trainJob);
                        }
                        selectImages.addAll(temp);
                    }
                }
            }else{
                // Missing JOB_NAME yields an empty label, which uploadPicture later rejects before
                // publishing.
                mTvJobName.setText(jobName);
                mTvSemester.setText(termName);
            }
        }
        // Runs in both modes so the adapter starts from the same list that selectImages holds.
        mAdapter.initFileModels(selectImages);
    }

    @Override
    public void onClick(View v) {
        // The photo button goes through the storage permission check first; the publish container
        // only uploads while a network is connected, otherwise an error toast is shown.
        switch (v.getId()) {
            case R.id.tv_photo:
                postPermissions();
                break;
            case R.id.tv_file:
                ToastUtils.toastMsg("暂未开放");
                break;
            case R.id.ll_retrun:
                finish();
                break;
            case R.id.ll_edit:
                if (NetConnectUtils.isConnected(this)) {
                    uploadPicture();
                } else {
                    ToastUtils.toastErrorMsg();
                }
                break;
        }
    }

    /**
     * @desc 选择图片
     */
    private void gotoSelectPhoto() {
        // Sends the current selection so the picker can show it as chosen; the three flags tell
        // the picker which screen called it, and the result returns under "SelPhotos".
        Intent intent = new Intent(this, PhoneSelectImageActivity.class);
        Bundle bundel = new Bundle();
        bundel.putSerializable("SEL_PHOTO", selectImages);
        //添加动态
        bundel.putBoolean("from_dynamic_album", true);
        bundel.putBoolean("from_add_dynamic_album", true);
        bundel.putBoolean("is_form_task_share", true);
        intent.putExtras(bundel);
        startActivityForResult(intent, flag_select_image);
    }

    /**
     * @desc 预览图片
     */
    @Override
    public void clickIndexFile(int index, ArrayList<PhoneImageModel> models) {
        // Builds the preview list from selectImages rather than from the models argument, copying
        // date, id, name, path and thumbnail into each MyPhotoModel, and opens the preview at the
        // tapped index.
        if (selectImages.size() > 0) {
            ArrayList<MyPhotoModel> picList = new ArrayList<>();
            for (int i = 0; i < selectImages.size(); i++) {
                MyPhotoModel model = new MyPhotoModel();
                model.addDate = selectImages.get(i).getShootDate();
                model.id = selectImages.get(i).getId();
                model.photoName = selectImages.get(i).getName();
                model.photoPath = selectImages.get(i).getPhotoPath();
                model.thumbnail = selectImages.get(i).getThumbnail();
                picList.add(model);
            }
            Intent intent = new Intent(this, PreviewPhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", picList);
            bundle.putInt("ImagePosition", index);
            intent.putExtras(bundle);
            // SINGLE_TOP keeps a second tap from stacking another preview on top of one already
            // showing.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    /**
     * @desc 删除图片
     */
    @Override
    public void removeModelIndex(int index, String id) {
        // Removes by position from selectImages but by id from editHashMap, so the index must
        // match the entry's position in selectImages.
        if(selectImages != null && selectImages.size()>0){
            selectImages.remove(index);
        }
        if(editHashMap != null && editHashMap.size()>0){
            if(editHashMap.containsKey(id)){
                editHashMap.remove(id);
            }
        }
    }

    /**
     * @desc 上传图片
     */
    private void uploadPicture() {
        // Edit mode takes its own path; the rest of this method handles a brand-new job.
        if(isEdit){//编辑状态
            uploadEditPicture();
        }else{
            // A new job needs a non-empty name, at least one image and a non-empty server upload
            // path before the loading dialog appears.
            String jobName = mTvJobName.getText().toString().trim();
            if (TextUtils.isEmpty(jobName)) {
                ToastUtils.toastMsg("作业名称不能为空");
                return;
            }
            if (selectImages == null || selectImages.size() == 0) {
                ToastUtils.toastMsg("至少选择一张图片");
                return;
            }
            // One group id ties the queued upload task to the job record written to SQLite below.
            String groupId = UUID.randomUUID().toString();
            //上传路径
            String savePath = UploadFileServerPath.trainJobPath;
            if(savePath.length() ==0){
                ToastUtils.toastMsg("上传错误");
                return;
            }
            showLoadingDialog("正在上传…");
            if (mAdapter != null) {
                // Re-reads the list from the adapter so the order and deletions shown on screen
                // are what get uploaded.
                selectImages = mAdapter.getModels();
                if (selectImages == null || selectImages.size() <= 0) {
                    return;
                }
            }
            WriteLocalNetTaskModel<WriteLocalNetFileModel> taskModel = new WriteLocalNetTaskModel<>();
            taskModel.setGroupId(groupId);
            taskModel.setUploadTaskType(UploadResourcesType.返岗作业.getCode());
            ArrayList<AddJobFileModel> fileModels = new ArrayList<>();
            int index = 0;
            // Entries without an id are skipped; each other one gets a fresh file id, a server
            // name of that id plus a mapped extension, and an order number counted over included
            // images only, so entries A (no id), B, C give B order 1 and C order 2.
            for (PhoneImageModel model : selectImages) {
                if(model.getId() == null || model.getId().isEmpty()){
                    continue;
                }
                WriteLocalNetFileModel uploadModel = new WriteLocalNetFileModel();
                uploadModel.latitude = model.getLatitude();
                uploadModel.localpath = model.getPhotoPath();
                uploadModel.longitude = model.getLongitude();
                uploadModel.groupId = groupId;
                uploadModel.fileId = UUID.randomUUID().toString();
                String extension = GetExtensionName.getExtensionName(model.getName());
                uploadModel.serverName = uploadModel.fileId + "." + GrowingUtil.getExtendName(extension);
                uploadModel.fileName = model.getName();
                uploadModel.serverpath = savePath;
                uploadModel.shootDate = model.getShootDate();
                uploadModel.uploadFileType = model.getFileType();
                uploadModel.uploadtype = UploadResourcesType.返岗作业.getCode();
                uploadModel.fileSeize = model.getFileSize();
                taskModel.fileList.put(uploadModel.fileId, uploadModel);
                //本地保存
                index +=1;
                AddJobFileModel addJobFileModel = new AddJobFileModel();
                addJobFileModel.setFileId(uploadModel.getFileId());
                // The job stores the final server location, the upload path joined directly with
                // the server name, not the local path.
                addJobFileModel.setFilePath(savePath+uploadModel.serverName);
                addJobFileModel.setOrderNum(index);
                fileModels.add(addJobFileModel);
            }
            // The job record gets its own random id plus term and student ids from
            // LocalRescources.
            AddReturnJobModel addReturnJobModel = new AddReturnJobModel();
            addReturnJobModel.setReturnJobId(UUID.randomUUID().toString());
            addReturnJobModel.setTermId(LocalRescources.getInstance().getSelTermId());
            addReturnJobModel.setStudentId(LocalRescources.getInstance().getStduentId());
            addReturnJobModel.setJobName(jobName);
            addReturnJobModel.setFileList(fileModels);
            // Both rows are written before the upload starts, sharing the group id so the job can
            // be matched to its finished task.
            SqliteIOUtils sqlIo = new SqliteIOUtils(this);
            sqlIo.writeTaskUplaodTask(taskModel);
            sqlIo.addRetunTrainJobModel(addReturnJobModel, groupId);

            // Starts the queued upload; its completion comes back as a MessageEvent handled in
            // onMainEventBus.
            HttpUploadNetDAL.addUploadMoodInfo(taskModel, UploadResourcesType.返岗作业, false);
        }
    }

    /**
     * Chooses between a queued upload when any local image is present and a direct update request
     * when only existing server files remain.
     */
    private void uploadEditPicture(){
        //1.新增图片
        //2.删除图片
        //3.新增或删除图片
        if(selectImages == null || selectImages.size() ==0){
            ToastUtils.toastMsg("至少选择一张图片");
            return;
        }
        // Used only to learn whether any image is local, i.e. has a path not starting with "http".
        ArrayList<PhoneImageModel> temImage = new ArrayList<>();
        for(PhoneImageModel image:selectImages){
            if(!image.getPhotoPath().startsWith("http")){
               temImage.add(image);
            }
        }
        if(temImage.size() > 0){//有新增图片
            String groupId = UUID.randomUUID().toString();
            //上传路径
            String savePath = UploadFileServerPath.trainJobPath;
            if(savePath.length() ==0){
                ToastUtils.toastMsg("上传错误");
                return;
            }
            showLoadingDialog("正在上传…");
            WriteLocalNetTaskModel<WriteLocalNetFileModel> taskModel = new WriteLocalNetTaskModel<>();
            taskModel.setGroupId(groupId);
            taskModel.setUploadTaskType(UploadResourcesType.编辑返岗作业.getCode());
            ArrayList<JTrainjobFileModel> fileModels = new ArrayList<>();
            int index = 0;
            // Walks all images in screen order with one counter, so a sequence of existing, new
            // and existing files gets order numbers 1, 2, 3; new files get upload entries,
            // existing ones reuse their record from editHashMap.
            for (PhoneImageModel model : selectImages) {
                if(!model.getPhotoPath().startsWith("http")){
                    if(model.getId() == null || model.getId().isEmpty()){
                        continue;
                    }
                    WriteLocalNetFileModel uploadModel = new WriteLocalNetFileModel();
                    uploadModel.latitude = model.getLatitude();
                    uploadModel.localpath = model.getPhotoPath();
                    uploadModel.longitude = model.getLongitude();
                    uploadModel.groupId = groupId;
                    uploadModel.fileId = UUID.randomUUID().toString();
                    String extension = GetExtensionName.getExtensionName(model.getName());
                    uploadModel.serverName = uploadModel.fileId + "." + GrowingUtil.getExtendName(extension);
                    uploadModel.fileName = model.getName();
                    uploadModel.serverpath = savePath;
                    uploadModel.shootDate = model.getShootDate();
                    uploadModel.uploadFileType = model.getFileType();
                    uploadModel.uploadtype = UploadResourcesType.编辑返岗作业.getCode();
                    uploadModel.fileSeize = model.getFileSize();
                    taskModel.fileList.put(uploadModel.fileId, uploadModel);
                    //本地保存
                    index +=1;
                    JTrainjobFileModel addJobFileModel = new JTrainjobFileModel();
                    addJobFileModel.setId(uploadModel.getFileId());
                    addJobFileModel.setFilepath(savePath+uploadModel.serverName);
                    // New file records point at the edited job's id so the server attaches them to
                    // it.
                    addJobFileModel.setReturnjobid(mReturnjobModel.getId());
                    addJobFileModel.setOrdernum(index);
                    fileModels.add(addJobFileModel);
                }else{//是编辑过的修改ordernum
                    index +=1;
                    JTrainjobFileModel fileModel = editHashMap.get(model.getId());
                    fileModel.setOrdernum(index);
                    fileModel.setReturnjobid(mReturnjobModel.getId());
                    fileModels.add(fileModel);
                }
            }
            // Carries the job id, its score flag and the full ordered file list; stored under the
            // group id so the update can be matched to its upload task.
            UpdateReturnJobModel addReturnJobModel = new UpdateReturnJobModel();
            addReturnJobModel.setId(mReturnjobModel.getId());
            addReturnJobModel.setIsScore(mReturnjobModel.getIsscore());
            addReturnJobModel.setJobFileList(fileModels);

            SqliteIOUtils sqlIo = new SqliteIOUtils(this);
            sqlIo.writeTaskUplaodTask(taskModel);
            sqlIo.addEditReturnJobModel(addReturnJobModel, groupId);
            HttpUploadNetDAL.addUploadMoodInfo(taskModel, UploadResourcesType.编辑返岗作业, false);
        }else{//没有新增图片
            // Without local images the list is rebuilt from editHashMap in screen order, so
            // entries the user removed are no longer sent.
            if(editHashMap != null && editHashMap.size()>0){//有编辑过的图片
                ArrayList<JTrainjobFileModel> editFileModels = new ArrayList<>();
                for (PhoneImageModel image : selectImages) {
                    JTrainjobFileModel fileModel = editHashMap.get(image.getId());
                    if (fileModel != null) {
                        editFileModels.add(fileModel);
                    }
                }
                if(editFileModels.size() > 0){
                    // Renumbers from 1 in screen order, e.g. kept files B then A get order 1 and
                    // 2.
                    for(int i=0; i<editFileModels.size(); i++){
                        editFileModels.get(i).setOrdernum(i + 1);
                        editFileModels.get(i).setReturnjobid(mReturnjobModel.getId());
                    }
                    UpdateReturnJobModel addReturnJobModel = new UpdateReturnJobModel();
                    addReturnJobModel.setId(mReturnjobModel.getId());
                    addReturnJobModel.setIsScore(mReturnjobModel.getIsscore());
                    addReturnJobModel.setJobFileList(editFileModels);
                    updateReturnJob(addReturnJobModel);
                }
            }
        }
    }

    /**
     * Serializes the update model to JSON, posts it as the body of a signed asynchronous request,
     * and returns silently when no endpoint path is available.
     */
    public void updateReturnJob(UpdateReturnJobModel urlModel) {
        String path = PersonalMethod.updateReturnJob();
        if (path == null)
            return;
        final Gson gson = new Gson();
        String data = gson.toJson(urlModel);
        // 上传参数
        RequestParams params = new RequestParams();
        try {
            // If UTF-8 encoding throws, the request still goes out without a body entity.
            StringEntity entity = new StringEntity(data, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(path, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The trimmed body is parsed into a result model; only status 1 leads on
                        // to parsing the data as a MsgModel, whose flag decides success.
                        String reason = responseInfo.result.trim().toString();
                        if (reason == null)
                            return;
                        final HttpResultModel resultModel = HttpResultInfo.strJToHttpResultModel(reason);
                        if (resultModel != null) {
                            if (resultModel.getResponseStatus() == 1) {
                                MsgModel msgModel = gson.fromJson(resultModel.getData(), new TypeToken<MsgModel>() {
                                }.getType());
                                if (msgModel.isB()) {
                                    MessageEvent event = new MessageEvent();
                                    // This activity is itself subscribed, so the posted event also
                                    // reaches onMainEventBus here, which shows the success toast.
                                    event.setType(E_Eventbus_Type.编辑返岗作业完成.ordinal());
                                    EventBus.getDefault().post(event);
                                    finish();
                                } else {
                                    ToastUtils.toastMsg("编辑失败");
                                }
                            } else {
                                Log.d("addDynamicModel", "false");
                                ToastUtils.toastMsg("编辑失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any transport failure leaves the screen open with a failure toast so the
                        // user can retry.
                        ToastUtils.toastMsg("编辑失败");
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the picker's request code with RESULT_OK; a cancelled pick leaves the
        // selection unchanged.
        if (requestCode == flag_select_image && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picker's list replaces the whole selection while selectImages keeps its
                    // reference, and the adapter is reloaded from it.
                    ArrayList<PhoneImageModel> selPhoto = (ArrayList<PhoneImageModel>) bundle.getSerializable("SelPhotos");
                    selectImages.clear();
                    selectImages.addAll(selPhoto);
                    mAdapter.initFileModels(selectImages);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param model
     * @desc 删除选择相册
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MyPhotoModel model) {
        if (model != null) {
            String id = model.id;
            if (selectImages != null && selectImages.size() > 0) {
                for (int i = 0; i < selectImages.size(); i++) {
                    if (model.id.equals(selectImages.get(i).getId())) {
                        selectImages.remove(i);
                        break;
                    }
                }
                mAdapter.removeModel(id);
            }
            if (editHashMap != null && editHashMap.size() > 0 && editHashMap.containsKey(id)) {
                editHashMap.remove(id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MessageEvent myEvent) {
        // Event types are compared by enum ordinal; both completion types close the screen, edit
        // failure closes the loading dialog so the user can retry, and other types are ignored.
        if (myEvent.getType() == E_Eventbus_Type.上传返岗作业完成.ordinal() ||
                myEvent.getType() == E_Eventbus_Type.编辑返岗作业完成.ordinal()) {//成功
            ToastUtils.toastMsg("上传成功");
            finish();
        } else if(myEvent.getType() == E_Eventbus_Type.编辑返岗作业失败.ordinal()){
            ToastUtils.toastMsg("编辑失败");
            closeLoadingDialog();
        }
    }

    private void postPermissions() {
        // Both storage permissions are needed; request code 0 is the value the permission
        // callbacks check for.
        String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            gotoSelectPhoto();
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //未获取权限，申请授权
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_location_rationale),
                    0,
                    mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each granted permission is recorded in map, which survives between calls, so if READ is
        // granted alone map has one entry and nothing opens, and a later WRITE grant brings it to
        // two and opens the picker.
        if (requestCode == 0) {//申请权限回调
            if (perms.size() > 0) {
                for (String p : perms) {
                    map.put(p, true);
                }
            }
            if (map != null && map.size() == 2) {
                boolean b = false;
                // b takes each value in turn and the loop stops at the first false, so b ends true
                // only when every recorded value is true.
                for (boolean bb : map.values()) {
                    b = bb;
                    if (!b) {
                        break;
                    }
                }
                if (b) {//允许
                    gotoSelectPhoto();
                }
            }

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial of either storage permission shows a dialog whose cancel button does nothing and
        // whose other button opens this app's settings page.
        if (requestCode == 0) {//申请权限回调
            if (perms.size() > 0) {
                String s = "";
                for (String p : perms) {
                    if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        s = getString(R.string.go_storage_location_rationale);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(s)) {
                    new MyAlertDialog().showAlertDialog(this, "提示：",
                            s, "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }, "去设置",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Opens the system app details screen for this package, where
                                    // the user can grant storage access by hand.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }
    }
}
