/*
 * Lets the user compose and publish a discussion topic made of trimmed text (the edit box gets a
 * MyLengthFilter of 500), photos from the album or camera, an optional course link and a topic
 * type. onCreate finds the views in initView before initData fills them, loads topic types from
 * GlobalModel or the server, and sets up a three-column photo grid. mPhoneImageModels is the
 * shared photo state; changeItemModel mirrors it into selectAdapter and appends an empty "add"
 * tile unless the list is full. Publishing builds an AddTopicModel. Without photos it is POSTed at
 * once; with photos it is stored with an upload task in SQLite and handed to HttpUploadNetDAL.
 * mType, set by the action sheet, decides which permissions postPermissions and
 * onPermissionsGranted check and whether the album or the camera opens.
 */
package com.cyrolix.train.lord.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.FileProviderUtils;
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
import com.cyrolix.train.common.dialog.period.SelTopicTypeDailog;
import com.cyrolix.train.common.dialog.period.SelTopicTypeInterface;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.AddTopicModel;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.multimedia.PhoneImageActivity;
import com.cyrolix.train.multimedia.PhoneImageDAL;
import com.cyrolix.train.multimedia.adapter.AddWorksRecyclerViewAdapter;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建话题
 */
public class TopicCreateActivity extends ToolBarRetrunActivity implements View.OnClickListener, AddWorksRecyclerViewAdapter.onItemClickListener, MyActionSheet.ActionSheetListener, EasyPermissions.PermissionCallbacks {
    /**
     * Log tag used by the publish callbacks in postAddTopicModel.
     */
    private final static String TAG = TopicCreateActivity.class.getName();
    /**
     * Read from the IS_FROM extra; 0 shows the course-link row and fills in the training name, any
     * other value hides that row.
     */
    private int isFrom = 0;//是否之前有绑定
    /**
     * Request code for AssociationCourseActivity; its result is handled in onActivityResult.
     */
    private static final int INTENT_TYPE = 100;
    /**
     * Request code for PhoneImageActivity; its result replaces the whole photo list.
     */
    private static final int INTENT_SEL_IMG_MODEL = 101;
    public static final String IS_FROM = "IS_FROM";//是否之前有绑定
    /**
     * Extra key for a serialized CourseTableModel, whose id is the fallback course id when no
     * course was picked on this screen.
     */
    public static final String TYPE_COURSEMODEL = "TYPE_COURSEMODEL";//绑定课程
    private EditText mEditInputCourseTopic;
    private RecyclerView mRecyclerviewAddRes;//添加资源列表
    AddWorksRecyclerViewAdapter selectAdapter;
    /**
     * Photos the topic will carry, in grid order; every change to it is followed by
     * changeItemModel so the grid matches.
     */
    private ArrayList<PhoneImageModel> mPhoneImageModels;//选择的图片model集合
    /**
     * Request code for the system camera, also passed to showCamera by every caller.
     */
    public static final int flag_select_camer = 302;
    /**
     * Set by showCamera before the camera starts and read back when the camera returns no data
     * URI, both in onActivityResult and in MyHandler case 1.
     */
    private String cameraFilePath;//照片路径文件
    private RelativeLayout mRlThremItem;//关联课程
    private TextView mTxtTrainName;//培训项目
    private TextView mTxtCourseInformation;//课程信息
    private TextView tvTopicType;//话题类型
    /**
     * Course picked in AssociationCourseActivity, read from GlobalModel; on publish its id wins
     * over mCourseTableModel.
     */
    private DicModel mDicModel;
    private CourseTableModel mCourseTableModel;
    /**
     * Term id returned by the course picker; on publish, null falls back to LocalRescources'
     * selected term.
     */
    private String mTermId;//绑定课程组织Id
    /**
     * Set in onOtherButtonClick and read by postPermissions and onPermissionsGranted to choose the
     * permission set and the action.
     */
    private int mType;//0.为选择照片 1.为使用照相机
    /**
     * Permission name to granted flag, filled only by onPermissionsGranted and never cleared, so
     * grants add up across requests.
     */
    private HashMap<String, Boolean> map = new HashMap<>();
    private TextView mTxtDetermine;
    /**
     * Id of the selected topic type, sent as typeId on publish.
     */
    private String mTopicTypeId;// 话题类型id
    /**
     * Topic types shown by SelTopicTypeDailog; the sel flag on each entry marks the current
     * choice.
     */
    private ArrayList<DicModel> topicTypeList;
    private SelTopicTypeDailog mTopicTypeDailog;
    /**
     * Given to the adapter through updateList; what 0 carries an Integer index to remove, and what
     * 1 means a camera photo has been scanned and can be added.
     */
    private Handler mHandler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Delivered on the main thread for each posted MyPhotoModel; removes the photo with the same
     * id and rebuilds the grid with an add tile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReomvePhotoListItem(MyPhotoModel myPhotoModel) {
        try {
            if (myPhotoModel != null || mPhoneImageModels.size() > 0) {
                for (int i = 0; i < mPhoneImageModels.size(); i++) {
                    // Only the first photo with a matching id is removed; the loop stops there.
                    if (myPhotoModel.id.equals(mPhoneImageModels.get(i).getId())) {
                        mPhoneImageModels.remove(i);
                        break;
                    }
                }
                // false is passed because a removal always leaves room, so the add tile is
                // appended again.
                changeItemModel(mPhoneImageModels, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    private void initData() {
        topicTypeList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Without extras isFrom stays 0 and mCourseTableModel stays null, so the course row is
        // shown and no fallback course id exists.
        if (bundle != null) {
            isFrom = bundle.getInt(IS_FROM, 0);
            mCourseTableModel = (CourseTableModel) bundle.getSerializable(TYPE_COURSEMODEL);
        }
        mRlThremItem.setVisibility(isFrom == 0 ? View.VISIBLE : View.GONE);
        if (isFrom == 0) {
            String trainName = LocalRescources.getInstance().getTerName();
            if (trainName != null && !trainName.isEmpty()) {
                mTxtTrainName.setText(trainName);
            }
            mTxtCourseInformation.setText("关联课程");
        }
        mPhoneImageModels = new ArrayList<>();
        // The adapter gets a third of the screen width, the same split as the three-column grid
        // below; for a 1080 px wide screen that is 360.
        selectAdapter = new AddWorksRecyclerViewAdapter(this, ScreenUtils.getScreenWidth(this) / 3);
        selectAdapter.updateList(mHandler);
        // An empty PhoneImageModel has no thumbnail, which is how itemClick tells the add tile
        // apart from a real photo.
        PhoneImageModel phoneImageModel = new PhoneImageModel();
        selectAdapter.addModel(phoneImageModel);
        selectAdapter.setItemClickListener(this);
        mRecyclerviewAddRes.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerviewAddRes.setLayoutManager(gridLayoutManager);
        mRecyclerviewAddRes.addItemDecoration(new MyItemDecoration(1, 3));
        mRecyclerviewAddRes.setAdapter(selectAdapter);
        // Attaching the touch helper lets SimpleItemTouchHelperCallback act on the adapter's items
        // through gestures.
        ItemTouchHelper.Callback getCallback = new SimpleItemTouchHelperCallback(selectAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(getCallback);
        touchHelper.attachToRecyclerView(mRecyclerviewAddRes);
        // Topic types cached in GlobalModel are used as they are; only an empty or missing cache
        // triggers the network request.
        ArrayList<DicModel> modelList = GlobalModel.getInstance().getTopicTypeModels();
        if (modelList != null && modelList.size() > 0) {
            setContentName(modelList);
        } else {
            getTopicTypeList();
        }

    }

    /**
     * 话题类型数据处理
     *
     * @param typeDisscussModels
     */
    private void setContentName(ArrayList<DicModel> typeDisscussModels) {
        topicTypeList.clear();
        topicTypeList.addAll(typeDisscussModels);
        String selTopicTypeId = GlobalModel.getInstance().getSelTopicTypeId();
        if (!TextUtils.isEmpty(selTopicTypeId)) {
            for (DicModel dicModel : topicTypeList) {
                if (dicModel.getId().equals(selTopicTypeId)) {
                    dicModel.setSel(true);
                    mTopicTypeId = dicModel.getId();
                    tvTopicType.setText(dicModel.getDisplayName());
                } else {
                    dicModel.setSel(false);
                }
            }

        } else {
            for (int i = 0; i < topicTypeList.size(); i++) {
                if (i == 0) {
                    topicTypeList.get(i).setSel(true);
                    mTopicTypeId = topicTypeList.get(i).getId();
                    tvTopicType.setText(topicTypeList.get(i).getDisplayName());
                } else {
                    topicTypeList.get(i).setSel(false);
                }
            }
        }

    }

    /**
     * 获取话题类型
     */
    public void getTopicTypeList() {
        String schoolOginId = LocalRescources.getInstance().getOrginazerId();
        if (schoolOginId == null) {
            return;
        }
        String url = PersonalMethod.getTopicTypeList(schoolOginId);
        if (url == null || url.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        String obj = httpResultModel.getData();
                        Gson gson = new Gson();
                        ArrayList<DicModel> typeList = gson.fromJson(obj, new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        // An empty list from the server leaves the current types and selection
                        // unchanged.
                        if (typeList != null && typeList.size() > 0) {
                            setContentName(typeList);
                        }

                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicCreateActivity.this);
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
     * 选择照片
     */
    public void showActionSheet() {
        ArrayList<MenuModel> menuModels = MenuDal.getAddBlog();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")//取消按钮文字
                .setOtherButtonTitles(menuModels)//数据源集合
                .setCancelableOnTouchOutside(true)//点击外部消失
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleIOS7);

    }

    /**
     * The grid holds the photos followed by at most one add tile, so a real photo's position
     * equals its index in mPhoneImageModels. With two photos the count is 3, and a tap at position
     * 2 on a tile with no thumbnail opens the action sheet. Any other tap opens PreviewPhotoView
     * with every photo and the tapped position.
     */
    @Override
    public void itemClick(PhoneImageModel imageModel, int position) {//recyclerview item点击
        if (selectAdapter != null) {
            // The keyboard is hidden before the sheet or preview appears over the edit box.
            putAwayKeyboard();
            if (position == (selectAdapter.getItemCount() - 1) && imageModel.getThumbnail() == null) {
                showActionSheet();
            } else {
                Intent intent = new Intent(this, PreviewPhotoView.class);
                ArrayList<MyPhotoModel> pModels = new ArrayList<>();
                for (int i = 0; i < mPhoneImageModels.size(); i++) {
                    MyPhotoModel myPhotoModel = new MyPhotoModel();
                    myPhotoModel.photoName = mPhoneImageModels.get(i).getName();
                    myPhotoModel.photoPath = mPhoneImageModels.get(i).getPhotoPath();
                    myPhotoModel.id = mPhoneImageModels.get(i).getId();
                    myPhotoModel.thumbnail = mPhoneImageModels.get(i).getThumbnail();
                    pModels.add(myPhotoModel);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list_model", pModels);
                bundle.putInt("ImagePosition", position);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * MenuIcon 1 means camera and 0 means album. The camera is refused at nine photos. Below API
     * 23 there are no runtime permissions, so the camera opens after GrowingUtil's check, and any
     * exception becomes the camera-permission toast. The album choice goes straight to the
     * permission check.
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        switch (menuModel.MenuIcon) {
            case 1:
                mType = 1;
                if (mPhoneImageModels.size() < 9) {
                    try {
                        if (Build.VERSION.SDK_INT < 23) {
                            GrowingUtil.checkCameraPermissions();
                            showCamera(flag_select_camer);
                        } else {
                            postPermissions();
                        }
                    } catch (Exception e) {
                        ToastUtils.toastMsg("请检查下您是否禁用了照相权限");
                    }
                } else {
                    ToastUtils.toastMsg("一次最多上传9张照片");
                }
                break;
            case 0:
                mType = 0;
                postPermissions();
                break;
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {


    }

    /**
     * 从手机相册选择图片
     */
    private void selectPhoneImage() {
        Intent intent = new Intent(this, PhoneImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (mPhoneImageModels != null && mPhoneImageModels.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("SEL_IMG_MODEL", mPhoneImageModels);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, INTENT_SEL_IMG_MODEL);

    }

    /**
     * 启动系统相机
     */
    private void showCamera(int flag) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name has one-second resolution, so two captures within the same second share one
        // path.
        String name = sdf.format(currentTimeMillis);
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdir creates only the last folder level, so Camera is made only if DCIM already
            // exists.
            folder.mkdir();
        }
        cameraFilePath = path + name + ".jpg";
        File file = new File(cameraFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // An IOException becomes unchecked. On the API below 23 path, onOtherButtonClick
                // catches it and shows the permission toast; when called from postPermissions or
                // onPermissionsGranted it is not caught here.
                throw new RuntimeException(e);
            }
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(this, new File(cameraFilePath)));
        MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, null, null);
        startActivityForResult(intentFromCapture, flag);

    }

    @Override
    public void clickRetrun(LinearLayout llBack) {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGiveUpEdit();
            }
        });

    }

    /**
     * Only non-blank text triggers the confirm dialog, and photos alone do not. The first listener
     * only dismisses so the user stays; the second hides the keyboard and finishes.
     */
    private void isGiveUpEdit() {
        if (mEditInputCourseTopic != null) {
            if (!mEditInputCourseTopic.getText().toString().trim().isEmpty()) {
                MyAlertDialog.showAlertDialog(this, "不准备分享一下吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        putAwayKeyboard();
                        finish();
                    }
                });
            } else {
                putAwayKeyboard();
                finish();
            }
        } else {
            putAwayKeyboard();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://按下BACK

                isGiveUpEdit();
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * index comes from MyHandler's what 0 message and must be within the list; the grid is rebuilt
     * with an add tile afterwards.
     */
    private void removeImgModel(int index) {
        if (mPhoneImageModels != null && mPhoneImageModels.size() > 0) {
            mPhoneImageModels.remove(index);
            changeItemModel(mPhoneImageModels, false);
        }
    }

    /**
     * Holds the activity through a WeakReference for the remove message; the camera message reads
     * cameraFilePath and mPhoneImageModels from the enclosing instance.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> mReference;

        public MyHandler(Activity context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            TopicCreateActivity activity = (TopicCreateActivity) mReference.get();
            switch (msg.what) {
                case 0://移除
                    int index = (int) msg.obj;
                    activity.removeImgModel(index);
                    break;
                case 1://拍完照片添加到列表里面
                    PhoneImageDAL phoneImageDAL = new PhoneImageDAL();
                    // Builds a model from the file written by the camera; a null result adds
                    // nothing.
                    PhoneImageModel phoneImageModel = phoneImageDAL.getPhoneImage(TopicCreateActivity.this, cameraFilePath);
                    if (phoneImageModel != null) {
                        mPhoneImageModels.add(phoneImageModel);
                        // At nine or more photos the grid is refreshed with no add tile; below
                        // nine the tile is appended.
                        changeItemModel(mPhoneImageModels, mPhoneImageModels.size() >= 9 ? true : false);

                    }
                    break;

            }
        }
    }

    /**
     * mTxtTitle and mLlEdit come from ToolBarRetrunActivity; a "发布" label is added into mLlEdit,
     * and the whole mLlEdit becomes the publish button handled as ll_edit in onClick.
     */
    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("新建讨论");
        }
        if (mLlEdit != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTxtDetermine = new TextView(this);
            mTxtDetermine.setGravity(Gravity.CENTER);
            mTxtDetermine.setText("发布");
            mTxtDetermine.setTextColor(Color.parseColor("#333333"));
            mTxtDetermine.setTextSize(14);
            params.gravity = Gravity.CENTER;
            mTxtDetermine.setLayoutParams(params);
            mLlEdit.addView(mTxtDetermine);
            mLlEdit.setOnClickListener(this);

        }
        mEditInputCourseTopic = (EditText) findViewById(R.id.edit_input_course_topic);
        mEditInputCourseTopic.setFilters(new InputFilter[]{new MyLengthFilter(500, this)});
        // The keyboard is opened right away on the topic text box.
        KeyBoardUtils.openKeybord(mEditInputCourseTopic, this);
        mRecyclerviewAddRes = (RecyclerView) findViewById(R.id.recyclerview_add_res);
        mTxtTrainName = (TextView) findViewById(R.id.txt_train_name);
        mTxtCourseInformation = (TextView) findViewById(R.id.txt_course_information);
        mRlThremItem = (RelativeLayout) findViewById(R.id.rl_threm_item);
        tvTopicType = (TextView) findViewById(R.id.txt_topic_type);
        mRlThremItem.setOnClickListener(this);
        tvTopicType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit://发布
                // Disabling blocks a second publish while one is running; the empty-content exit,
                // the non-wifi cancel, no network and both postAddTopicModel callbacks turn it
                // back on, and the photo upload path finishes the activity instead.
                mLlEdit.setEnabled(false);
                if (mEditInputCourseTopic != null) {
                    // Publishing needs non-blank text or at least one photo; text alone, photos
                    // alone or both all pass.
                    if (mEditInputCourseTopic.getText().toString().trim().isEmpty()) {
                        if (mPhoneImageModels == null || mPhoneImageModels.size() <= 0) {
                            if (mEditInputCourseTopic.getText().toString().trim().isEmpty()) {
                                mLlEdit.setEnabled(true);
                                ToastUtils.toastMsg("请输入发布内容");
                            }
                            return;
                        }
                    }

                    AddTopicModel addTopicModel = new AddTopicModel();
                    // Course id priority: the course picked on this screen, else the passed-in
                    // CourseTableModel id (empty string when its id is null); with neither, no
                    // course id is set.
                    if (mDicModel != null) {
                        addTopicModel.setCourseTableId(mDicModel.getId());
                    } else {
                        if (mCourseTableModel != null) {
                            addTopicModel.setCourseTableId(mCourseTableModel.getId() != null ? mCourseTableModel.getId() : "");
                        }

                    }
                    if (mTermId != null) {
                        addTopicModel.setTermId(mTermId);
                    } else {
                        addTopicModel.setTermId(LocalRescources.getInstance().getSelTermId());
                    }
                    addTopicModel.setTypeId(mTopicTypeId);
                    // The locally generated id is both the topic id and the topicId on each
                    // uploaded file, linking the files to the topic.
                    String topicId = UUID.randomUUID().toString();
                    addTopicModel.setId(topicId);
                    // Text is trimmed, and a photo-only topic carries an empty string.
                    addTopicModel.setTopicContent(!mEditInputCourseTopic.getText().toString().trim().isEmpty() ? mEditInputCourseTopic.getText().toString().trim() : "");
                    addTopicModel.setStudentId(LocalRescources.getInstance().getStduentId());
                    if (mPhoneImageModels != null && mPhoneImageModels.size() > 0) {
                        // Photo topics need a connection; off wifi the user must confirm. The
                        // first listener re-enables publish and stops, the second starts the
                        // upload.
                        if (NetConnectUtils.isConnected(TopicCreateActivity.this)) {
                            if (!NetConnectUtils.isWifi(TopicCreateActivity.this)) {
                                MyAlertDialog.showAlertDialog(this, "当前网络非wifi连接是否继续上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        mLlEdit.setEnabled(true);

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        postFileAddTpoicModel(addTopicModel, topicId);
                                    }
                                });
                            } else {
                                postFileAddTpoicModel(addTopicModel, topicId);
                            }
                        } else {
                            mLlEdit.setEnabled(true);
                            ToastUtils.toastMsg("请检查网络是否连接");
                        }

                    } else {
                        KeyBoardUtils.closeKeybord(mEditInputCourseTopic, this);
                        // A topic without photos gets an empty picture list and is posted
                        // directly.
                        addTopicModel.setTopicPictures(new ArrayList<>());
                        postAddTopicModel(addTopicModel);
                    }

                }
                break;
            case R.id.rl_threm_item://关联课程
                Intent intent = new Intent(this, AssociationCourseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, INTENT_TYPE);

                break;
            case R.id.txt_topic_type://话题类型选择
                // The dialog opens only once topic types are loaded. Its callback closes it,
                // stores the chosen id and name, and marks only the chosen entry as selected so
                // the next opening shows it.
                if (topicTypeList != null && topicTypeList.size() > 0) {
                    mTopicTypeDailog = new SelTopicTypeDailog(this, R.style.MyDialogStyle,
                            topicTypeList, new SelTopicTypeInterface() {
                        @Override
                        public void selItemDicModel(DicModel dicModel) {
                            if (mTopicTypeDailog != null && mTopicTypeDailog.isShowing()) {
                                mTopicTypeDailog.dismiss();
                            }
                            mTopicTypeId = dicModel.getId();
                            tvTopicType.setText(dicModel.getDisplayName());
                            if (topicTypeList != null && topicTypeList.size() > 0) {
                                for (DicModel dicModel1 : topicTypeList) {
                                    if (dicModel.getId().equals(dicModel1.getId())) {
                                        dicModel1.setSel(true);
                                    } else {
                                        dicModel1.setSel(false);
                                    }
                                }
                            }

                        }
                    });
                    mTopicTypeDailog.show();
                }

                break;
        }

    }

    /**
     * One random group id ties together the upload task, each file entry and the topic saved in
     * SQLite. Each photo becomes a file entry with its own random file id, local path, size and
     * shoot date. The task and topic are written to SQLite and the task is handed to
     * HttpUploadNetDAL. The screen shows a loading dialog, then closes after 1.5 s without waiting
     * for the upload.
     */
    private void postFileAddTpoicModel(AddTopicModel addTopicModel, String topicId) {
        String uploadTaskGroupId = UUID.randomUUID().toString();
        ArrayList<AddTopicModel> addTopicModels = new ArrayList<>();
        WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> topicTaskModel = new WriteLocalNetTaskModel<>();//本地上传任务模型
        topicTaskModel.setGroupId(uploadTaskGroupId);
        topicTaskModel.setUploadTaskType(UploadResourcesType.话题讨论.getCode());//上传任务类型
        ConcurrentHashMap<String, WriteNetLocalTopicFileModel> topicFileMap = new ConcurrentHashMap<>();//话题上传文件集合
        for (PhoneImageModel imageModel : mPhoneImageModels) {
            WriteNetLocalTopicFileModel topicFileModel = new WriteNetLocalTopicFileModel();//话题上传文件内容
            topicFileModel.setGroupId(uploadTaskGroupId);//上传任务组id
            topicFileModel.setTopicId(topicId);
            topicFileModel.setFileCompleteSize(imageModel.getFileSize());
            topicFileModel.setFileName(imageModel.getName());//文件名称
            topicFileModel.setFileId(UUID.randomUUID().toString());//本地文件上传id
            topicFileModel.setLocalpath(imageModel.getPhotoPath());//本地上传路径
            topicFileModel.setShootDate(imageModel.getShootDate());
            String extensionFilName = GetExtensionName.getExtensionName(imageModel.getName());
            extensionFilName = ("." + extensionFilName);
            if (!extensionFilName.equals("jpg")) {
                extensionFilName = ".jpg";
            }
            topicFileModel.setServerName(topicFileModel.getFileId() + extensionFilName);//服务器上传文件名称
            topicFileModel.setServerpath(UploadFileServerPath.topicCreateFilePath);//服务器上传文件路径
            topicFileModel.setUploadFileType(0);
            topicFileModel.setUploadtype(UploadResourcesType.话题讨论.getCode());
            // Entries are keyed by photo id, so two photos with the same id leave a single entry.
            topicFileMap.put(imageModel.getId(), topicFileModel);
        }
        topicTaskModel.setFileList(topicFileMap);

        SqliteIOUtils sqliteIOUtils = new SqliteIOUtils(this);
        // The upload task is written before the topic, and both are stored before the task is
        // registered with HttpUploadNetDAL.
        sqliteIOUtils.writeLocalUplaodTask(topicTaskModel);//添加上传任务数据

        addTopicModels.add(addTopicModel);
        sqliteIOUtils.writeLocalTopicModel(uploadTaskGroupId, addTopicModels);

        HttpUploadNetDAL.addUploadFileTaskInfo(this, topicTaskModel);
        showLoadingDialog("正在上传请稍后");
        // The wait runs on a plain thread, and runOnUiThread brings closing the dialog, hiding the
        // keyboard and finish back to the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        KeyBoardUtils.closeKeybord(mEditInputCourseTopic, TopicCreateActivity.this);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * 打开软键盘
     */
    private void openKeyboard() {
        // toggleSoftInput flips the keyboard state, so it hides the keyboard when it is already
        // showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 收起软键盘
     */
    private void putAwayKeyboard() {
        // peekDecorView returns null before the window's decor exists; then there is no window
        // token and nothing is hidden.
        View wView = getWindow().peekDecorView();
        if (wView != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(wView.getWindowToken(), 0);
        }
    }

    /**
     * Serializes the topic with Gson into a UTF-8 JSON body and sends a signed POST; an empty URL
     * returns before any request. onStart shows the loading dialog and both callbacks close it and
     * re-enable publish. Only status 1 with data "true" counts as published; status 4 prompts for
     * login, and other statuses are only logged.
     */
    private void postAddTopicModel(AddTopicModel addTopicModel) {
        Gson gson = new Gson();
        String json = gson.toJson(addTopicModel);
        RequestParams requestParams = new RequestParams();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json, HTTP.UTF_8);
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        String url = DiscussMethod.postAddTopic();
        if (url == null || url.isEmpty()) return;
        httpUtil.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在提交请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    mLlEdit.setEnabled(true);
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        String objStatus = httpResultModel.getData();
                        if (objStatus.equals("true")) {
                            ToastUtils.toastMsg("发布成功");
                            // The "TYPE_TOPIC_LIST" event tells subscribers elsewhere that a topic
                            // was published before this screen closes.
                            EventBus.getDefault().post(new EventData<>("TYPE_TOPIC_LIST"));
                            finish();
                        } else {
                            ToastUtils.toastMsg("评价失败");
                        }
                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicCreateActivity.this);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoadingDialog();
                mLlEdit.setEnabled(true);
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }


        });
    }


    /**
     * Non-OK results are ignored. For the course picker the course is read from GlobalModel, not
     * the intent, and the term from the SEL_TREMID extra; a "不关联" name or a missing name shows the
     * default "关联课程" label. No data clears the picked course.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_TYPE://课程类型
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        mDicModel = GlobalModel.getInstance().getDicModel();
                        mTermId = bundle.getString("SEL_TREMID");
                        String courseInformation = mDicModel.getDisplayName();
                        if (courseInformation != null && !courseInformation.isEmpty()) {
                            if (courseInformation.equals("不关联")) {
                                mTxtCourseInformation.setText("关联课程");
                            } else {
                                mTxtCourseInformation.setText(courseInformation);
                            }
                        } else {
                            mTxtCourseInformation.setText("关联课程");
                        }
                    } else {
                        mDicModel = null;
                        mTxtCourseInformation.setText("关联课程");
                    }
                    break;
                case INTENT_SEL_IMG_MODEL:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) return;
                        ArrayList<PhoneImageModel> sellocalImgs = (ArrayList<PhoneImageModel>) bundle.getSerializable("SEL_LOCAL_IMG_MODEL");
                        if (sellocalImgs != null && sellocalImgs.size() > 0) {
                            // The picker's list replaces the current photos instead of adding to
                            // them; here the grid counts as full only at exactly nine.
                            mPhoneImageModels.clear();
                            mPhoneImageModels.addAll(sellocalImgs);
                            changeItemModel(sellocalImgs, sellocalImgs.size() == 9 ? true : false);
                        }
                    }
                    break;
                case flag_select_camer://系统相机
                    // When the camera returns a data URI the photo is read from it; otherwise the
                    // file at cameraFilePath is scanned first.
                    if (data != null && data.getData() != null) {
                        PhoneImageDAL phoneImageDAL = new PhoneImageDAL();
                        PhoneImageModel phoneImageModel = phoneImageDAL.getPhoneImage(this, data.getData().toString());
                        if (phoneImageModel != null) {
                            mPhoneImageModels.add(phoneImageModel);
                            changeItemModel(mPhoneImageModels, mPhoneImageModels.size() >= 9 ? true : false);
                        }
                    } else if (!TextUtils.isEmpty(cameraFilePath)) {
                        // The MIME type follows the path's ending: "mp4" gives the video type, and
                        // anything else, including every .jpg path built by showCamera, gives the
                        // JPEG type.
                        MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(cameraFilePath.endsWith("mp4") ? "mp4" : "jpg")}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Sending message 1 moves adding the photo onto the thread that
                                // built mHandler, the main thread where the activity is created.
                                mHandler.sendEmptyMessage(1);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Reloads the adapter from the given list, then either appends an empty add tile or, when
     * isUpdate marks the list as full, only refreshes. Three photos give four tiles; nine photos
     * with isUpdate true give nine.
     */
    private void changeItemModel(ArrayList<PhoneImageModel> phoneImageModelArrayList, boolean isUpdate) {
        if (selectAdapter == null) return;
        selectAdapter.loadList(phoneImageModelArrayList);
        if (!isUpdate) {
            selectAdapter.addModel(new PhoneImageModel());
        } else {
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取权限
     */
    private void postPermissions() {
        String[] perms;
        if (mType == 0) {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (mType == 0) {
                selectPhoneImage();
            } else if (mType == 1) {
                showCamera(flag_select_camer);
            }
        } else {
            if (mType == 0) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale), 0, perms);
                }
            } else if (mType == 1) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.please_permissions_camera), 0, perms);
                } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale), 0, perms);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Granted permissions are recorded in map. The album or camera is launched only once map
        // holds the permissions for the current mType: both storage ones for the album, 3 for the camera.
        if (requestCode == 0) {
            // Only request code 0, the one postPermissions uses, is handled. Because map keeps
            // earlier grants, approving both storage permissions for the album and later CAMERA
            // for the camera brings map to 3 entries, and the camera opens.
            if (list.size() > 0) {
                for (String string : list) {
                    map.put(string, true);
                }
            }
            if (map != null) {
                if (mType == 0) {
                    if (map.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) && map.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        boolean isAllTrue = false;
                        for (boolean isOk : map.values()) {
                            if (isOk) {
                                isAllTrue = true;
                            } else {
                                break;
                            }
                        }
                        if (isAllTrue) {
                            selectPhoneImage();
                        }
                    }
                } else if (mType == 1) {
                    // Three entries means the camera request's three permissions, since map only
                    // ever receives names granted for this screen's two permission sets.
                    if (map.size() == 3) {
                        boolean isAllTrue = false;
                        for (boolean isOk : map.values()) {
                            if (isOk) {
                                isAllTrue = true;
                            } else {
                                break;
                            }
                        }
                        if (isAllTrue) {
                            showCamera(flag_select_camer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Among the denied permissions, the first one that is camera or storage picks the message. The
     * dialog's "取消" does nothing, and "去设置" opens this app's details page in the system settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        StringBuffer message = new StringBuffer();
        if (requestCode == 0) {
            if (list.size() > 0) {
                for (String permission : list) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        message.append(getString(R.string.go_please_permissions_camera));
                        break;
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        message.append(getString(R.string.go_storage_location_rationale));
                        break;
                    }

                }
                if (!TextUtils.isEmpty(message)) {
                    new MyAlertDialog().showAlertDialog(this, "提示：", message.toString(), "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The package URI built from getPackageName points the settings screen
                            // at this app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        }
    }
}
