/*
 * Lets the user create or edit a photo album: photos go into a three-column grid that can be
 * reordered by dragging, and the user sets a title, a term and a content type, then publishes. The
 * starting extras choose the mode: one camera photo, a list of photos already picked, or editing
 * an existing album whose data comes from the extras or from a network request. The shared
 * selectImages list mirrors the grid and ends with an empty model, which the grid shows as its add
 * cell. On publish, uploadPicture either queues local files in SQLite for a background upload or,
 * for an edit with no new files, posts the album straight to the server.
 */
package com.cyrolix.train.lord;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.GetExtensionName;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.base.MyLengthFilter;
import com.cyrolix.train.common.base.PreviewPhotoView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.customize.SimpleItemTouchHelperCallback;
import com.cyrolix.train.common.dialog.period.SelPeriodDailog;
import com.cyrolix.train.common.dialog.period.SelPeriodInterface;
import com.cyrolix.train.common.dialog.period.SelTopicTypeDailog;
import com.cyrolix.train.common.dialog.period.SelTopicTypeInterface;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.adapter.PhoneLocalFileUploadAdapter;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.method.DynamicAlbumMethod;
import com.cyrolix.train.lord.model.AddDynamicAlbumModel;
import com.cyrolix.train.lord.model.AddPhotoModel;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.multimedia.PhoneImageDAL;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the grid adapter callbacks (cell taps and removals), the action sheet listener and
 * the permission callbacks. It also receives EventBus events from onCreate until onDestroy.
 */
public class AddDynamicAlbumActivity extends ToolBarRetrunActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, PhoneLocalFileUploadAdapter.PhoneLocalFileAdpaterCallBack, EasyPermissions.PermissionCallbacks {

    //相册拍照
    public static final int flag_select_image = 301;
    /**
     * Together with flag_select_image, these are the request codes passed to
     * startActivityForResult. onActivityResult switches on them to tell the gallery picker result
     * from the camera result.
     */
    public static final int flag_select_camer = 302;
    //相册共享的一些参数
    public static final String FROM_EDIT = "from_edit";
    public static final String ALBUM_ID = "album_id";
    public static final String TEMPLATE_ID = "template_id";
    public static final String TEMPLATE_NAME = "template_name";
    public static final String ADD_DYNAMIC_MODEL = "add_dynamic_model";
    //编辑相册的学期ID
    public static final String TERM_ID = "term_id";
    //界面元素
    private RecyclerView mRecyclerView;
    private EditText etTitle;
    private TextView tvTerm;
    private TextView tvContentType;
    /**
     * The adapter holds the displayed order. uploadPicture reads it back through getModels, so
     * drag reordering decides each photo's order number.
     */
    private PhoneLocalFileUploadAdapter mAdapter;

    /**
     * Filled only through setContentName, which also marks one entry as selected. The content type
     * dialog gets this same list, so the marks are still there the next time it opens.
     */
    private ArrayList<DicModel> topicTypeList;//内容类型列表
    private String mTopicTypeId; //内容类型id
    private SelTopicTypeDailog mTopicTypeDailog;//内容类型对话框

    //数据部分
    private String mEditTermId; //要修改的学期id
    /**
     * Term sent with the album. It starts as the globally selected term and can be replaced by the
     * TERM_ID extra, the edited album's own term, setSelTermName's first-entry default or the term
     * dialog's choice.
     */
    private String mTermId;//学期id
    private ArrayList<ClassModel> mDicModels;//学期列表
    private SelPeriodDailog mPeriodDailog;
    /**
     * Photos in grid order plus one trailing empty PhoneImageModel for the add cell. When the
     * upload is built, any entry with a null or empty id is treated as that placeholder and
     * skipped.
     */
    private ArrayList<PhoneImageModel> selectImages;
    /**
     * Number of local files queued by the last uploadPicture call. uploadAndShowDialog reads it
     * right afterwards to decide whether to schedule finish.
     */
    private int uploadCount; //等待上传的数量
    /**
     * Permissions reported as granted for request code 0. They are kept across callbacks so
     * onPermissionsGranted can wait until both storage permissions have arrived.
     */
    private HashMap<String, Boolean> map = new HashMap<>();

    //编辑相册信息
    private String mTemplateId;
    private String mTemplateName;
    private String mAlbumId; //相册id
    private boolean isFormEdit;
    /**
     * The album being edited. In edit mode uploadPicture copies its id, template and student from
     * here, so it must be set before publishing, either from the extras or by
     * getDynamicAlbumInfoForUpdate.
     */
    private AddDynamicAlbumModel mAddDynamicAlbumModel;
    /**
     * Registers with EventBus before any view work; onDestroy holds the matching unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //eventbus注册
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_dynamic_album);
        // Views must be bound before initData runs, because initData writes the title, the grid
        // adapter and the term and type labels.
        initViews();
        initData();
    }

    /**
     * Binds the form views and replaces the toolbar's edit area with a 发布 text that serves as the
     * publish button. Clicks on it and on the return area go to onClick.
     */
    private void initViews(){
        if (mTxtTitle != null){
            mTxtTitle.setText("编辑影集");
        }
        mRecyclerView = (RecyclerView)findViewById(R.id.et_dynamic_album_recyclerview);
        etTitle = (EditText)findViewById(R.id.et_dynamic_album_title);
        tvTerm = (TextView)findViewById(R.id.tv_term_id);
        tvContentType = (TextView)findViewById(R.id.tv_content_type);
        // Gives MyLengthFilter a limit of 15 for the title field.
        etTitle.setFilters(new InputFilter[]{new MyLengthFilter(15,this)});
        tvTerm.setOnClickListener(this);
        tvContentType.setOnClickListener(this);

        //设置编辑按钮
        if (mLlEdit != null){
            //创建编辑文字
            mLlEdit.removeAllViews();
            TextView txtEdit = new TextView(this);
            txtEdit.setText("发布");
            txtEdit.setGravity(Gravity.CENTER);
            mLlEdit.addView(txtEdit);
            mLlEdit.setGravity(Gravity.CENTER);
            // The return area is wired only inside this branch, together with the publish text.
            mLlEdit.setOnClickListener(this);
            mLlReturn.setOnClickListener(this);
        }
    }
    /**
     * Sets up the grid and its drag helper, then fills selectImages according to the start mode
     * the extras describe. It then loads the term and content type lists from the GlobalModel
     * cache, or from the network when the cache is empty. With no extras, selectImages stays empty
     * and gets no placeholder.
     */
    private void initData(){

        topicTypeList = new ArrayList<>();
        // Each cell is a third of the screen width after subtracting 16, using integer division.
        // For a 1080 px screen, (1080 - 16) / 3 = 354.
        mAdapter = new PhoneLocalFileUploadAdapter(this,(ScreenUtils.getScreenWidth(this)-16)/3);
        mAdapter.setIsDynamic(true);
        mAdapter.setCallBack(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.addItemDecoration(new MyItemDecoration(1,3));//分割线
        mRecyclerView.setAdapter(mAdapter);
        // The touch helper lets cells be dragged, which changes the adapter's own list order;
        // uploadPicture picks up that order later.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        selectImages = new ArrayList<>();

        //设置学期id
        mTermId = LocalRescources.getInstance().getSelTermId();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String cameraFilePath = bundle.getString("cameraFilePath","");//照片地址
            mTemplateId = bundle.getString(TEMPLATE_ID,"");//相册模板id
            mTemplateName = bundle.getString(TEMPLATE_NAME,"");//相册模板标题
            // Camera mode: the placeholder is added first and the photo is inserted at index 0, so
            // the list becomes [photo, placeholder].
            if (cameraFilePath != null && cameraFilePath.length() > 0){
                PhoneImageDAL mPhoneImageDAL = new PhoneImageDAL();
                PhoneImageModel mPhoto = mPhoneImageDAL.getPhoneImage(this,cameraFilePath);
                selectImages.add(new PhoneImageModel());//添加一个空的id
                selectImages.add(0,mPhoto);
                mAdapter.initFileModels(selectImages);
            }else {
                //获取编辑相册
                isFormEdit = bundle.getBoolean(FROM_EDIT,false);
                mAlbumId = bundle.getString(ALBUM_ID,"");
                mAddDynamicAlbumModel = (AddDynamicAlbumModel) bundle.getSerializable(ADD_DYNAMIC_MODEL);
                // Edit mode uses TERM_ID as both the edit term and the current term. If the album
                // model came in the extras, its photos are converted for the grid and its own term
                // replaces mTermId; otherwise the album is fetched by id.
                if (isFormEdit){
                    mEditTermId = bundle.getString(TERM_ID,"");
                    mTermId = mEditTermId;
                    if (mAddDynamicAlbumModel != null){
                        ArrayList<PhoneImageModel> mPhotoList = new ArrayList<>();
                        // Only id, path and thumbnail are copied, so these entries carry no local
                        // file data. Their paths decide later, in uploadPicture, whether they
                        // still need uploading.
                        List<AddPhotoModel> mAddPhotoLst = mAddDynamicAlbumModel.getPhotoList();
                        for (AddPhotoModel mAddPhotoModel : mAddPhotoLst){
                            PhoneImageModel mPhoneImageModel = new PhoneImageModel();
                            mPhoneImageModel.setId(mAddPhotoModel.getId());
                            mPhoneImageModel.setPhotoPath(mAddPhotoModel.getPhotoPath());
                            mPhoneImageModel.setThumbnail(mAddPhotoModel.getThumbnail());
                            mPhotoList.add(mPhoneImageModel);
                        }
                        etTitle.setText(mAddDynamicAlbumModel.getTitle());
                        if (mAddDynamicAlbumModel.getTitle() != null){
                            // Moves the cursor to the end of the restored title; skipped when the
                            // title is null.
                            etTitle.setSelection(mAddDynamicAlbumModel.getTitle().length());
                        }
                        mPhotoList.add(new PhoneImageModel());

                        selectImages.clear();
                        selectImages.addAll(mPhotoList);

                        mAdapter.initFileModels(selectImages);

                        //学期
                        mTermId = mAddDynamicAlbumModel.getTermId();
                    }else {
                        //从网络获取相册信息
                        String url = DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(mAlbumId);
                        // The response fills in the model and the grid asynchronously. Until it
                        // arrives, selectImages stays empty and mAddDynamicAlbumModel stays null.
                        getDynamicAlbumInfoForUpdate(url);
                    }

                }else {
                    //传递过来的选中的图片
                    ArrayList<PhoneImageModel> mSelPhotos = (ArrayList<PhoneImageModel>)bundle.getSerializable("SelPhotos");
                    // Picker mode: a missing list becomes an empty one, so the grid shows only the
                    // add cell.
                    if (mSelPhotos == null){
                        mSelPhotos = new ArrayList<>();
                    }
                    mSelPhotos.add(new PhoneImageModel());
                    selectImages.clear();
                    selectImages.addAll(mSelPhotos);
                    mAdapter.initFileModels(selectImages);
                }
            }
        }

        //数据
        ArrayList<ClassModel> mLocalDicModels = GlobalModel.getInstance().getClassModels();
        //学期信息
        if (mLocalDicModels != null && mLocalDicModels.size() > 0){
            // A non-empty cached list skips the network request, and setSelTermName marks the
            // matching term right away.
            mDicModels = mLocalDicModels;
            setSelTermName();
        }else {
            getDicModels();
        }

        //内容类型
        ArrayList<DicModel> mLocalTopicTypeList = GlobalModel.getInstance().getTopicTypeModels();
        // As with terms, cached types are used when present. Otherwise getTopicTypeList loads them
        // and calls setContentName on success.
        if (mLocalTopicTypeList != null && mLocalTopicTypeList.size() > 0){
            setContentName(mLocalTopicTypeList);
        }else {
            getTopicTypeList();
        }

    }
    //选择内容类型
    private void setContentName(ArrayList<DicModel> list) {

        // Copies the list into topicTypeList and selects one entry: the one whose id equals
        // GlobalModel's stored selection, or the first entry when none is stored. Example: stored
        // id B in [A, B, C] marks B, sets mTopicTypeId to B and shows B's name. If no entry
        // matches, every flag is cleared and mTopicTypeId and the label keep their earlier values.
        topicTypeList.clear();
        topicTypeList.addAll(list);

        String selTopicTypeId = GlobalModel.getInstance().getSelTopicTypeId();
        if (!TextUtils.isEmpty(selTopicTypeId)){
            //默认不是第一个的情况
            for (DicModel model:topicTypeList){
                if (model.getId().equals(selTopicTypeId)){
                    model.setSel(true);
                    mTopicTypeId = model.getId();
                    tvContentType.setText(model.getDisplayName());
                } else {
                    model.setSel(false);
                }
            }
        }else {
            // No stored selection, so index 0 is selected. An empty list leaves mTopicTypeId and
            // the label untouched.
            for (int i = 0; i < topicTypeList.size(); i++) {
                if (i == 0){
                    topicTypeList.get(i).setSel(true);
                    mTopicTypeId = topicTypeList.get(i).getId();
                    tvContentType.setText(topicTypeList.get(i).getDisplayName());
                } else {
                    topicTypeList.get(i).setSel(false);
                }
            }
        }
    }

    boolean isSet = false;

    /**
     * Handles the term label, the content type label, the publish area and the return area. Each
     * picker dialog opens only once its list has loaded; before that, a tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //点击显示编辑界面
            case R.id.tv_term_id:
                if (mDicModels != null && mDicModels.size() > 0){
                    // The dialog gets mDicModels itself, so the selection flags set in this
                    // callback mark the chosen term when the dialog reopens.
                    mPeriodDailog = new SelPeriodDailog(this,R.style.MyDialogStyle, mDicModels, new SelPeriodInterface() {
                        @Override
                        public void selItemDicModel(ClassModel mDicModel) {
                            if (mPeriodDailog != null && mPeriodDailog.isShowing())
                                mPeriodDailog.dismiss();
                            //回调回来后处理
                            mTermId = mDicModel.getTermId();
                            tvTerm.setText(mDicModel.getTermName());
                            if (mDicModels != null && mDicModels.size() > 0){
                                for (ClassModel model : mDicModels){
                                    if (mDicModel.getTermId().equals(model.getTermId())){
                                        model.setSel(true);
                                    } else {
                                        model.setSel(false);
                                    }
                                }
                            }
                        }
                    });
                    mPeriodDailog.show();
                }
                break;
            case R.id.tv_content_type:
                //显示内容类型列表
                if (topicTypeList != null && topicTypeList.size() > 0){
                    // Same pattern as the term dialog, over topicTypeList. The chosen id is what
                    // uploadPicture sends as the album's type.
                    mTopicTypeDailog = new SelTopicTypeDailog(this, R.style.MyDialogStyle, topicTypeList, new SelTopicTypeInterface() {
                        @Override
                        public void selItemDicModel(DicModel model) {
                            if (mTopicTypeDailog != null && mTopicTypeDailog.isShowing())
                                mTopicTypeDailog.dismiss();
                            mTopicTypeId = model.getId();
                            tvContentType.setText(model.getDisplayName());
                            if (topicTypeList != null && topicTypeList.size() > 0){
                                for (DicModel temp:topicTypeList){
                                    if (model.getId().equals(temp.getId())){
                                        temp.setSel(true);
                                    } else {
                                        temp.setSel(false);
                                    }
                                }
                            }
                        }
                    });
                    mTopicTypeDailog.show();
                }
                break;
            case R.id.ll_edit:
                // The list always ends with the placeholder, so one entry means no photo.
                if (selectImages == null || selectImages.size() <= 1) {
                    ToastUtils.toastMsg("请选择图片");
                    return;
                }
                // 31 entries means 30 photos plus the placeholder, the largest accepted. For
                // example, 31 photos make 32 entries and are refused.
                if (selectImages.size() > 31) {
                    ToastUtils.toastMsg("最多只能选择30张");
                    return;
                }
                // 3G/4G / WiFi 状态，三种情况
                judgmentOrSetNetwork();
                // 收起键盘
                KeyBoardUtils.closeKeybord(etTitle, this);
                break;
            case R.id.ll_retrun:
                // Asks for confirmation before leaving, the same as the back key.
                returnEdit();
                break;
            default:
                break;
        }
    }
    /**
     * Merges the gallery picker result or the camera result into selectImages, then reloads the
     * adapter with the whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case flag_select_image:
                if (resultCode == RESULT_OK){
                    if (data != null){
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The picker was given the current list as SEL_PHOTO and returns the
                            // full new selection. The old list is therefore replaced and a new
                            // placeholder appended.
                            ArrayList<PhoneImageModel> mPhotos = (ArrayList<PhoneImageModel>) bundle.getSerializable("SelPhotos");
                            mPhotos.add(new PhoneImageModel());
                            selectImages.clear();
                            selectImages.addAll(mPhotos);
                            mAdapter.initFileModels(selectImages);
                        }
                    }
                }
                break;
            case flag_select_camer:
                if (resultCode == RESULT_OK){
                    if (data != null){
                        // Camera result: the placeholder is removed, the new photo appended and
                        // the placeholder added back, so it stays last.
                        if (selectImages.size() > 0){
                            //1.移除尾部空项
                            selectImages.remove(selectImages.size()-1);
                        }
                        //2.添加进去
                        PhoneImageDAL mPhoneImageDAL = new PhoneImageDAL();
                        // The returned data URI, as a string, is used to look up the photo.
                        PhoneImageModel mPhoto = mPhoneImageDAL.getPhoneImage(this,data.getData().toString());
                        selectImages.add(mPhoto);
                        selectImages.add(new PhoneImageModel());//添加一个空的id
                        mAdapter.initFileModels(selectImages);
                    } else {
                        //1.移除尾部空项
                        if (selectImages.size() > 0)//移除末尾
                            selectImages.remove(selectImages.size()-1);
                        //2.添加进去
                        PhoneImageDAL mPhoneImageDAL = new PhoneImageDAL();
                        // With no result data, the photo is read from cameraFilePath, the file
                        // that showCamera asked the camera to write.
                        PhoneImageModel mPhoto = mPhoneImageDAL.getPhoneImage(this, cameraFilePath);
                        selectImages.add(mPhoto);
                        selectImages.add(new PhoneImageModel());//添加一个空的id
                        mAdapter.initFileModels(selectImages);
                    }
                }else {
                    //删除异常图片
                    final File acatrFile = new File(cameraFilePath);
                    if (acatrFile.exists())
                        acatrFile.delete();
                }
                break;
        }
    }
    /**
     * On Wi-Fi the upload starts at once. Any other connection asks the user first. With no
     * connection, the error toast is shown and nothing is uploaded.
     */
    private void judgmentOrSetNetwork() {
        if (NetConnectUtils.isConnected(this) || NetConnectUtils.isWifi(this)) {
            if (NetConnectUtils.isWifi(this)) {
                // 此时为Wi-Fi状态
                uploadAndShowDialog();
            } else {
                // 此时为移动网络状态
                if (NetConnectUtils.isConnected(this)) {
                    // The button in the positive slot reads 取消 and only re-enables publishing. The
                    // negative slot's 确定 disables the publish area so it cannot be tapped twice,
                    // then uploads.
                    final AlertDialog mDialog = new AlertDialog.Builder(this)
                            .setMessage("当前网络处于非WIFI环境，是否继续上传？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mLlEdit.setEnabled(true);
                                }
                            })
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mLlEdit.setEnabled(false);
                                    uploadAndShowDialog();
                                }
                            }).create();
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                }
            }
        } else {
            ToastUtils.toastErrorMsg();
        }
    }
    /**
     * The Handler is created on the main thread that calls this method, so the delayed finish also
     * runs there. uploadPicture runs synchronously first, so uploadCount is already set when it is
     * checked.
     */
    private void uploadAndShowDialog(){
        //延时关闭界面
        final Handler mHandler=new Handler();
        uploadPicture();//上传图片
        // finish() runs 600 ms after uploadPicture returns. An edit that needs no upload is left
        // open instead: updateDynamicAlbum closes it once the album is saved, or lets the user
        // try again.
        if (!isFormEdit || uploadCount > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }
    private void uploadPicture() {
        //上传照片
        String groupId = UUID.randomUUID().toString();
        String serverPath = UploadFileServerPath.dynamicAlbumCreateFilePath;
        // An empty server path stops here, before anything is written to SQLite or sent.
        if (serverPath.length() == 0) {
            ToastUtils.toastMsg("上传错误");
            return;
        }
        //此时是上传照片
        if (mAdapter != null){
            // Reads the list back from the adapter so that drag reordering and removals are
            // included; a null or empty list stops here.
            selectImages = mAdapter.getModels();
            if (selectImages == null || selectImages.size() <= 0)
                return;
        }
        ArrayList<AddPhotoModel> photoList = new ArrayList<>();
        WriteLocalNetTaskModel taskModel = new WriteLocalNetTaskModel();
        taskModel.setGroupId(groupId);
        taskModel.setUploadTaskType(UploadResourcesType.动感影集.getCode());
        if (isFormEdit){
            int index = 0;
            for (PhoneImageModel model : selectImages){
                //null表示添加进去的，不添加
                if (model.getId() == null || model.getId().isEmpty())
                    continue;
                boolean isLocal = model.getPhotoPath().startsWith("file://");
                if (isLocal){
                    WriteLocalNetFileModel fileModel = new WriteLocalNetFileModel();
                    fileModel.latitude = model.getLatitude();
                    fileModel.localpath = model.getPhotoPath();
                    fileModel.longitude = model.getLongitude();
                    fileModel.groupId = groupId;
                    fileModel.fileId = UUID.randomUUID().toString();
                    String extendName = GetExtensionName.getExtensionName(model.getName());
                    String newName = GrowingUtil.getExtendName(extendName);
                    // The server name is the new file id plus the extension that
                    // GrowingUtil.getExtendName returns for the original name's extension. The
                    // album entry points at serverPath followed by this name even before the
                    // upload has run.
                    fileModel.serverName = fileModel.fileId + "." + newName;
                    fileModel.fileName = model.getName();
                    fileModel.serverpath = serverPath;
                    fileModel.shootDate = model.getShootDate();
                    fileModel.uploadFileType = model.getFileType();
                    fileModel.uploadtype = UploadResourcesType.动感影集.getCode();

                    fileModel.fileSeize = model.getFileSize();
                    // Files are keyed by their new id, so the map's size is the number of local
                    // photos queued.
                    taskModel.fileList.put(fileModel.fileId,fileModel);

                    AddPhotoModel mAddPhotoModel = new AddPhotoModel();
                    mAddPhotoModel.setId(fileModel.fileId);
                    //服务器地址+文件名
                    mAddPhotoModel.setPhotoPath(serverPath+fileModel.serverName);
                    //序列号
                    mAddPhotoModel.setOrderNum(index++);
                    photoList.add(mAddPhotoModel);
                }else {
                    // Server photos keep their id and path; only their order number is renewed.
                    AddPhotoModel mAddPhotoModel = new AddPhotoModel();
                    mAddPhotoModel.setId(model.getId());
                    mAddPhotoModel.setPhotoPath(model.getPhotoPath());
                    mAddPhotoModel.setOrderNum(index++);
                    photoList.add(mAddPhotoModel);
                }

            }
            //上传文件个数
            uploadCount = taskModel.fileList.size();

            AddDynamicAlbumModel mAddDynamicAlbumModel = new AddDynamicAlbumModel();
            // Id, template and student come from the album being edited, and a blank title keeps
            // the old title.
            mAddDynamicAlbumModel.setId(this.mAddDynamicAlbumModel.getId());
            String title =  etTitle.getText().toString().trim();
            if (title.length() > 0){
                mAddDynamicAlbumModel.setTitle(title);
            }else {
                mAddDynamicAlbumModel.setTitle(this.mAddDynamicAlbumModel.getTitle());
            }
            mAddDynamicAlbumModel.setTemplateId(this.mAddDynamicAlbumModel.getTemplateId());
            mAddDynamicAlbumModel.setStudentId(this.mAddDynamicAlbumModel.getStudentId());
            mAddDynamicAlbumModel.setPhotoList(photoList);
            //添加学期id
            mAddDynamicAlbumModel.setTermId(mTermId);
            //添加内容类型
            mAddDynamicAlbumModel.setTypeId(mTopicTypeId);

            // With files to send, the task and album are written to SQLite with mode flag 1 and
            // handed to HttpUploadNetDAL. The screen then returns is_upload, upload_count and
            // album_id with result code 0 and finishes.
            if (uploadCount > 0){
                SqliteIOUtils mSqLiteIOUtils = new SqliteIOUtils(this);
                //插入本地数据库
                mSqLiteIOUtils.writeTaskUplaodTask(taskModel);
                //插入相册数据
                mSqLiteIOUtils.addDynamicAlbumModel(mAddDynamicAlbumModel,groupId, isFormEdit ? 1 : 0);
                HttpUploadNetDAL.addUploadMoodInfo(taskModel, UploadResourcesType.动感影集, false);

                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_upload",true);
                bundle.putInt("upload_count",uploadCount);
                bundle.putString("album_id",mAddDynamicAlbumModel.getId());
                mIntent.putExtras(bundle);
                setResult(0,mIntent);
                finish();
            }else {
                //上传数量--没有上传文件
                updateDynamicAlbum(mAddDynamicAlbumModel);
            }
        }else {
            // New album: every entry that is not the placeholder is queued, whatever its path.
            int index = 0;
            for (PhoneImageModel model : selectImages){
                //null表示添加进去的，不添加
                if (model.getId() == null || model.getId().isEmpty())
                    continue;
                WriteLocalNetFileModel fileModel = new WriteLocalNetFileModel();
                fileModel.latitude = model.getLatitude();
                fileModel.localpath = model.getPhotoPath();
                fileModel.longitude = model.getLongitude();
                fileModel.groupId = groupId;
                fileModel.fileId = UUID.randomUUID().toString();
                String extendName = GetExtensionName.getExtensionName(model.getName());
                String newName = GrowingUtil.getExtendName(extendName);
                fileModel.serverName = fileModel.fileId + "." + newName;
                fileModel.fileName = model.getName();
                fileModel.serverpath = serverPath;
                fileModel.shootDate = model.getShootDate();
                fileModel.uploadFileType = model.getFileType();
                fileModel.uploadtype = UploadResourcesType.动感影集.getCode();

                fileModel.fileSeize = model.getFileSize();
                taskModel.fileList.put(fileModel.fileId,fileModel);

                AddPhotoModel mAddPhotoModel = new AddPhotoModel();
                mAddPhotoModel.setId(fileModel.fileId);
                //服务器地址+文件名
                mAddPhotoModel.setPhotoPath(serverPath+fileModel.serverName);
                //序列号
                mAddPhotoModel.setOrderNum(index++);
                photoList.add(mAddPhotoModel);
            }
            //上传文件个数
            uploadCount = taskModel.fileList.size();

            AddDynamicAlbumModel mAddDynamicAlbumModel = new AddDynamicAlbumModel();
            // The album gets a new random id, and an empty title falls back to the template name
            // from the extras.
            mAddDynamicAlbumModel.setId(UUID.randomUUID().toString());
            String title =  etTitle.getText().toString().trim();
            if (title.length() > 0){
                mAddDynamicAlbumModel.setTitle(title);
            }else {
                mAddDynamicAlbumModel.setTitle(mTemplateName);
            }
            mAddDynamicAlbumModel.setTemplateId(mTemplateId);
            mAddDynamicAlbumModel.setStudentId(LocalRescources.getInstance().getStduentId());
            //添加学期id
            mAddDynamicAlbumModel.setTermId(mTermId);
            //添加内容类型
            mAddDynamicAlbumModel.setTypeId(mTopicTypeId);
            mAddDynamicAlbumModel.setPhotoList(photoList);
            // The mode flag written here is always 0, because this branch runs only when
            // isFormEdit is false.
            SqliteIOUtils mSqLiteIOUtils = new SqliteIOUtils(this);
            //插入本地数据库
            mSqLiteIOUtils.writeTaskUplaodTask(taskModel);
            //插入相册数据
            mSqLiteIOUtils.addDynamicAlbumModel(mAddDynamicAlbumModel,groupId, isFormEdit ? 1 : 0);
            HttpUploadNetDAL.addUploadMoodInfo(taskModel, UploadResourcesType.动感影集, false);

            //显示影集详情界面
            Intent intent = new Intent(this, DynamicAlbumInfoActivity.class);
            // The detail screen gets the album id and the upload count, and SINGLE_TOP reuses it
            // if it is already on top. This screen is then closed by the delayed finish in
            // uploadAndShowDialog.
            intent.putExtra("album_id",mAddDynamicAlbumModel.getId());
            intent.putExtra("upload_count",uploadCount);
            intent.putExtra("is_upload",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Path of the file created for the latest capture. onActivityResult reads it when the camera
     * returns no data and deletes the file after a failed capture.
     */
    String cameraFilePath;
    /**
     * Starts the system camera with the given request code and tells it to write into a new file
     * under DCIM/Camera, named from the current time down to the second. The file is created first
     * so EXTRA_OUTPUT names an existing file; an IOException from that step is rethrown as a
     * RuntimeException.
     */
    private void showCamera(int camera) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断SDCard是否存在
                Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
                return;
            }
            //生成图片文件名保存到本地
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用系统相机拍照
            long time = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = formatter.format(time);
            String savePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
            File savePathFile = new File(savePath);
            if (!savePathFile.exists()) {
                savePathFile.mkdir();
            }
            cameraFilePath = savePath + date + ".jpg";
            File mfile = new File(cameraFilePath);
            if (!mfile.exists()) {
                try {
                    mfile.createNewFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mfile));
            //为了将照片显示在系统相册里面
            MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, null, null);
            startActivityForResult(intent, camera);
        } else {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the add menu built by MenuDal.getAddDynamic, with this activity as the listener; the
     * user's choice arrives in onOtherButtonClick.
     */
    public void showActionSheet() {
        // 照相 or 选择图片
        final ArrayList<MenuModel> mMenuModels = MenuDal.getAddDynamic();
        MyActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(mMenuModels).setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Only the entry whose MenuIcon is 0 acts here. It opens the gallery picker with the current
     * selection, and the result comes back under flag_select_image.
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        if (model.MenuIcon == 0) {//图片
            Intent mIntent = new Intent(AddDynamicAlbumActivity.this, PhoneSelectImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SEL_PHOTO", selectImages);
            bundle.putBoolean("from_dynamic_album", true);
            bundle.putBoolean("from_add_dynamic_album", true);
            mIntent.putExtras(bundle);
            startActivityForResult(mIntent, flag_select_image);
        }

    }

    /**
     * Tapping the last cell, the add cell, checks storage permissions and then shows the add menu;
     * tapping a photo opens the preview at that photo. The preview list leaves out the last entry
     * of selectImages, so positions still match: position 2 opens the third photo.
     */
    @Override
    public void clickIndexFile(int position, ArrayList<PhoneImageModel> mPhotoLst) {
        if (mAdapter.getItemCount() - 1 == position) {
            postPermissions();
            KeyBoardUtils.closeKeybord(etTitle, this);
        } else {
            if (selectImages.size() > 0) {
                ArrayList<MyPhotoModel> mmPhotos = new ArrayList<>();
                for (int i = 0; i < selectImages.size() - 1; i++) {
                    MyPhotoModel model = new MyPhotoModel();
                    model.addDate = selectImages.get(i).getShootDate();
                    model.id = selectImages.get(i).getId();
                    model.photoName = selectImages.get(i).getName();
                    model.photoPath = selectImages.get(i).getPhotoPath();
                    model.thumbnail = selectImages.get(i).getThumbnail();
                    mmPhotos.add(model);
                }
                int currentPosition = position;
                Intent intent = new Intent(AddDynamicAlbumActivity.this, PreviewPhotoView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list_model", mmPhotos);
                bundle.putInt("ImagePosition", currentPosition);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Called by the adapter when it removes a cell, so selectImages drops the same index and stays
     * in step with the grid. An empty list is left as it is.
     */
    @Override
    public void removeModelIndex(int index) {
        if (selectImages != null && selectImages.size() > 0){
            selectImages.remove(index);
        }
    }

    /**
     * 通过网络编辑获取图片
     */
    private void getDynamicAlbumInfoForUpdate(String url){
        // Signed GET for the album being edited; a loading dialog covers the request until it
        // succeeds or fails.
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null){
                    HttpResultModel mhttpResultModel = HttpResultInfo.strToHttpResultModel(result);
                    // Only response status 1 is parsed. Other statuses, or a null album, leave the
                    // form unchanged and show no message.
                    if (mhttpResultModel != null && mhttpResultModel.getResponseStatus() == 1){
                        Gson mGson = new Gson();
                        AddDynamicAlbumModel mDynamicAlbumModel = mGson.fromJson(mhttpResultModel.getData(), new TypeToken<AddDynamicAlbumModel>() {}.getType());
                        if (mDynamicAlbumModel != null){
                            //给记录存值，并显示
                            mAddDynamicAlbumModel = mDynamicAlbumModel;
                            if (mAddDynamicAlbumModel != null){
                                etTitle.setText(mAddDynamicAlbumModel.getTitle());
                                etTitle.setSelection(etTitle.getText().length());
                                ArrayList<PhoneImageModel> mPhotoList = new ArrayList<PhoneImageModel>();
                                List<AddPhotoModel> mAddPhotoLst = mAddDynamicAlbumModel.getPhotoList();
                                for (AddPhotoModel mAddPhotoModel : mAddPhotoLst){
                                    PhoneImageModel mPhoneImageModel = new PhoneImageModel();
                                    mPhoneImageModel.setId(mAddPhotoModel.getId());
                                    mPhoneImageModel.setPhotoPath(mAddPhotoModel.getPhotoPath());
                                    mPhoneImageModel.setThumbnail(mAddPhotoModel.getThumbnail());
                                    mPhotoList.add(mPhoneImageModel);
                                }
                                // Rebuilds the grid as initData's edit path does, with the server
                                // photos followed by the placeholder. Only mTermId is updated; the
                                // term label is not refreshed here.
                                mPhotoList.add(new PhoneImageModel());

                                selectImages.clear();
                                selectImages.addAll(mPhotoList);

                                mAdapter.initFileModels(selectImages);

                                //学期
                                mTermId = mAddDynamicAlbumModel.getTermId();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                ToastUtils.toastErrorMsg();
            }
        });
    }
    /**
     * 编辑保存影集
     */
    private void updateDynamicAlbum(AddDynamicAlbumModel mAddDynamicAlbumModel){
        // Posts the whole album as a UTF-8 JSON body to the signed update endpoint. If the URL is
        // null, the method returns and nothing is sent.
        String url = DynamicAlbumMethod.updateDynamicAlbum();
        if (url == null){
            return;
        }
        Gson mGson = new Gson();
        String strJson = mGson.toJson(mAddDynamicAlbumModel);
        RequestParams mParams = new RequestParams();
        try {
            mParams.setBodyEntity(new StringEntity(strJson,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignPostAsyncRequest(url, mParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null){
                    HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (mHttpResultModel != null){
                        if (mHttpResultModel.getResponseStatus() == 1){
                            String state = mHttpResultModel.getData();
                            // Success needs status 1 and data equal to "true". The type 8 event
                            // also reaches this activity's own EventBusModel subscriber, which
                            // shows 上传成功 and finishes.
                            if (state.equals("true")){
                                //发送列表更新
                                EventBusModel mEventBus = new EventBusModel();
                                mEventBus.setType(8);
                                EventBus.getDefault().post(mEventBus);
                                //关闭界面
                                finish();
                            }
                        }else {
                            //设置可以编辑
                            mLlEdit.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // After a network failure the publish area is enabled again so the user can retry.
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
              //设置可编辑
                mLlEdit.setEnabled(true);
            }
        });
    }

    /**
     * 基础设置数据
     */
    private void getDicModels() {
        // Loads the student's class list as the term choices, and returns without a request when
        // the student id or URL is missing. Status 1 stores the list and marks the current term,
        // status 4 hands over to GrowingUtil's login prompt, and any other status shows the
        // server's error message.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty())
            return;
        String url = CourseMethod.getClassListByStudent(studentId);
        if (url == null || url.isEmpty())
            return;
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A null result model or a malformed data field ends in one of the catch
                    // blocks below, where it is only logged.
                    HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (mHttpResultModel.getResponseStatus() == 1) {
                        Gson mGson = new Gson();
                        mDicModels = mGson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<ClassModel>>() {
                        }.getType());
                        if (mDicModels != null && mDicModels.size() > 0) {
                           setSelTermName();
                        }
                    } else if (mHttpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(AddDynamicAlbumActivity.this);
                    } else {
                        ToastUtils.toastMsg(mHttpResultModel.getErrorMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 获取内容类型列表
     */
    public void getTopicTypeList(){
        // Fetches the organizer's content types with a token GET; a null organizer id returns
        // without a request. Status 1 with a non-empty list goes to setContentName, status 4
        // prompts login, and any other status shows 获取数据失败.
        String orginazerId = LocalRescources.getInstance().getOrginazerId();
        if (orginazerId == null)
            return;
        String url = PersonalMethod.getTopicTypeList(orginazerId);
        if (url == null || url.isEmpty())
            return;

        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel mResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (mResultModel.getResponseStatus() == 1) {
                        Gson mGson = new Gson();
                        ArrayList<DicModel> listModel = mGson.fromJson(mResultModel.getData(), new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        if (listModel != null && listModel.size() > 0) {
                            setContentName(listModel);
                        }
                    } else if (mResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(AddDynamicAlbumActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
            }
        });
    }

    /**
     * Marks one entry of mDicModels as selected and shows its name. In edit mode the entry
     * matching mEditTermId is chosen. Otherwise the globally selected term is matched, or, when
     * none is stored, the first entry is chosen and also becomes mTermId. Example: terms [T1, T2],
     * no stored term, not editing: T1 is marked, shown and used.
     */
    private void setSelTermName(){
        for (int i = 0; i < mDicModels.size(); i++) {
            ClassModel mDicModel = mDicModels.get(i);
            if (isFormEdit){
                if (mEditTermId.equals(mDicModel.getTermId())){
                    mDicModel.setSel(true);
                    tvTerm.setText(mDicModel.getTermName());
                } else {
                    mDicModel.setSel(false);
                }
            }else {
                //获取当前选中的系统ID
                String selTermId = LocalRescources.getInstance().getSelTermId();
                if (TextUtils.isEmpty(selTermId)){
                    //默认选中第一个
                    if (i == 0){
                        mTermId = mDicModel.getTermId();
                        tvTerm.setText(mDicModel.getTermName());
                        mDicModel.setSel(true);
                    } else {
                        mDicModel.setSel(false);
                    }
                } else {
                    //默认不是第一个的情况
                    if (selTermId.equals(mDicModel.getTermId())){
                        mDicModel.setSel(true);
                        tvTerm.setText(mDicModel.getTermName());
                    } else {
                        mDicModel.setSel(false);
                    }
                }
            }
        }
    }

    /**
     * Unregistering stops EventBus from delivering events to the destroyed activity; the loading
     * dialog and any GrowingUtil dialog are closed too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //1.关闭加载框
        closeLoadingDialog();
        //2.关闭对话框
        GrowingUtil.getInstance().closeDialog();
    }
    /**
     * Removes the first entry whose id matches the posted MyPhotoModel and asks the adapter to
     * remove it as well, so the two lists stay aligned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MyPhotoModel mData){
        if (mData != null){
            String id = mData.id;
            if (selectImages != null && selectImages.size() > 0){
                for (int i = 0; i < selectImages.size(); i++) {
                    if (mData.id.equals(selectImages.get(i).getId())){
                        selectImages.remove(i);
                        break;
                    }
                }
                mAdapter.removeModel(id);
            }
        }
    }
    /**
     * 上传成功
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel mEventBusModel) {
        // Types 7 and 8 both close the screen with a success toast, and type 8 is the event
        // updateDynamicAlbum posts. Other types are ignored.
        switch (mEventBusModel.getType()) {
            case 7:
            case 8:
                ToastUtils.toastMsg("上传成功");
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the discard confirmation instead of closing directly. Other
        // keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            returnEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 返回编辑页面
     */
    private void returnEdit() {
        // Both modes confirm before discarding; only the message differs.
        if (isFormEdit) {
            showAlertDialog("当前正在编辑,确定取消编辑吗？");
        } else {
            showAlertDialog("编辑的内容还没有保存,确定取消吗？");
        }
    }

    /**
     * 确定 hides the keyboard and then finishes the activity; 取消 only dismisses the dialog.
     */
    private void showAlertDialog(@NonNull String str){
        new AlertDialog.Builder(this).setMessage(str)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                KeyBoardUtils.closeKeybord(etTitle, AddDynamicAlbumActivity.this);
                finish();
            }
        }).show();
    }

    /**
     * 照片权限
     */
    private void postPermissions() {
        // Shows the add menu when both storage permissions are already held. Otherwise it requests
        // them with request code 0, which the grant and deny callbacks check for.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            showActionSheet();
        } else {
            // Do not have permissions, request them now

            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale),
                        0, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted and
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted permissions build up in map across calls, and the add menu opens only once both
        // storage permissions are recorded. Only true is ever stored, so once the map has two keys
        // the loop ends with is set to true.
        if (requestCode == 0) {
            if (perms.size() > 0) {
                for (String perm : perms) {
                    map.put(perm, true);
                }
            }
            if (map != null && map.size() == 2) {
                //遍历条件判断
                boolean is = false;
                for (Boolean b : map.values()) {
                    is = b;
                    if (!is) { //是否全是true
                        break;
                    }
                }
                if (is) {
                    //相册
                    showActionSheet();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denied storage permission shows a dialog whose 去设置 button opens this app's system
        // settings page; 取消 does nothing.
        if (requestCode != 0 || perms.size() <= 0) {
            return;
        }
        String rationale = "";
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                rationale = getString(R.string.go_storage_location_rationale);
                break;
            }
        }
        if (!TextUtils.isEmpty(rationale)) {
            new MyAlertDialog().showAlertDialog(this, "提示：", rationale, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package URI made from this app's package name points the
                            // settings screen at this app's details page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
        }
    }
}
