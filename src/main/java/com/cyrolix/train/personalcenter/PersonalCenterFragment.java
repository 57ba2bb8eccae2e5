/*
 * Shows one student's contact header and three tabbed child lists, and lets the user replace the
 * head photo. The student id and starting tab come from the launching intent: the id drives the
 * contact request that fills the header, and the tab index picks the page selected at start.
 * Pull-to-refresh fetches the header again and resets the type of the visible child list; an
 * app-bar offset listener switches the back icon and turns refreshing on or off. The photo flow
 * runs across activity results: album or camera, then a square crop, then compression and file
 * upload, then a request that stores the new photo path. The fields imgSavePath, imgCutPath,
 * uploadHeaderUrl and uploadDialog carry state between those steps.
 */
package com.cyrolix.train.personalcenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvelor.common.UploadFileModel;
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
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.eyes.Eyes;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.upload.FileUploadMethod;
import com.melvelor.common.LGImgCompressor;
import com.cyrolix.train.common.upload.UploadFileServerPath;
import com.cyrolix.train.common.upload.UploadJsonDataModel;
import com.cyrolix.train.common.upload.xUtilsUpload;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.personalcenter.adapter.PersonalCenterAdapter;
import com.cyrolix.train.personalcenter.listener.VpSwipeRefreshLayout;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an activity, not a fragment: it extends BaseActivity, calls setContentView and finish,
 * and acts as the click, action-sheet and item-location listener for its own views and children.
 */
public class PersonalCenterFragment extends BaseActivity implements View.OnClickListener,
        MyActionSheet.ActionSheetListener,ItemLocationLinstener {

    private AppBarLayout mBarLayout;
    private ImageView mImgReturn;
    /**
     * Index of the selected tab, kept current by the tab listener; refresh uses it to pick the
     * child fragment and its type (position + 1).
     */
    private int mPosition;
    private TextView mTvPersonalName, mTvPersonalPhone, mTvPersonalCity, mTvPersonalWorkPlace,tvTitle;
    private LinearLayout llPhone;
    private VpSwipeRefreshLayout mSwipeRefreshLayout;
    private TabLayout mTab;
    private ViewPager mVp;
    private PersonalCenterAdapter mAdapter;
    private ArrayList<ChildPersonalFragment> mFragments;
    /**
     * Intent extra keys read in initData; without extras, studentId stays null and tabIndex stays
     * 0.
     */
    public static final String STUDENT_ID = "student_id";
    public static final String TAB_INDEX = "tab_index";
    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View topline;
    private ContactModel mModel;
    private MyCircleImageView mImgPersonalHeader;
    private int mHeight;
    private String studentId;
    private String phoneNum;
    private int tabIndex;

    /**
     * 图片保存路径
     */
    private String imgSavePath;
    /**
     * 图片截取名称
     */
    private String imgCutName;
    /**
     * 图片截取路径
     */
    private Uri imgCutPath;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and FLAG_CLIP
     * is the code for the crop result.
     */
    private static final int FLAG_PHOTO = 0;// 从相册
    private static final int FLAG_CAMERA = 1; // 从摄像头拿
    private static final int FLAG_CLIP = 2; // 裁剪

    /**
     * Path returned by the compressor; when it is null the upload falls back to the uncropped-size
     * crop file.
     */
    private String mCompressUrl;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_conter);
        // initView must come first, because initData starts the contact request and builds the
        // pager, and both use the views bound here.
        initView();
        initData();
    }




    private void initView() {
        mTvPersonalName = (TextView) findViewById(R.id.tv_personal_name);
        mTvPersonalPhone = (TextView) findViewById(R.id.tv_personal_phone);
        llPhone = (LinearLayout) findViewById(R.id.ll_personal_phone_number);
        mTvPersonalCity = (TextView) findViewById(R.id.tv_personal_city);
        mTvPersonalWorkPlace = (TextView) findViewById(R.id.tv_personal_work_place);
        mImgPersonalHeader = (MyCircleImageView) findViewById(R.id.img_personal_header);
        mSwipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.personal_swipe_refresh);
        mTab = (TabLayout) findViewById(R.id.tabs);
        mVp = (ViewPager) findViewById(R.id.v_pager);
        mBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.main_tb_toolbar);
        topline = findViewById(R.id.view_top_line);
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        tvTitle=(TextView)findViewById(R.id.personal_title);
        collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);
        mImgReturn.setOnClickListener(this);
        Eyes.setStatusBarColorForCollapsingToolbar(this, mBarLayout, collapsingToolbarLayout, mToolbar,
                Color.WHITE);
        llPhone.setOnClickListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#def14e4f"));
        // Refresh posts the tab work so it runs after layout, shows the spinner, then fetches the
        // header again; the spinner stops in getContact's success or failure callback.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mTab.post(new Runnable() {
                    @Override
                    public void run() {
                        setIndicator(mTab, 40, 40);
                        ((ChildPersonalFragment) mAdapter.getItem(mPosition)).setType(mPosition+1);
                    }
                });
                mSwipeRefreshLayout.setRefreshing(true);
                getContact();
            }
        });

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Enables pull-to-refresh only when the app bar is fully expanded; offsets between 1 and 199
     * pixels change nothing, so the last state stays.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        private static final int EXPANDED = 0;
        private static final int COLLAPSED = 1;
        private int appBarLayoutState;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            // Example: offset -250 gives 250, which is at least 200, so the first such call
            // switches to the dark back icon and disables refresh; later calls at -300 are skipped
            // by the state check.
            if (Math.abs(verticalOffset) >= 200) {
                if (appBarLayoutState != COLLAPSED) {
                    appBarLayoutState = COLLAPSED;
                    mImgReturn.setImageResource(R.mipmap.back);
                    mSwipeRefreshLayout.setEnabled(false);
                }

            } else if (Math.abs(verticalOffset) == 0) {
                if (appBarLayoutState != EXPANDED) {
                    appBarLayoutState = EXPANDED;

                }
                mImgReturn.setImageResource(R.mipmap.return_white);
                mSwipeRefreshLayout.setEnabled(true);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only between onResume and onPause, so offsets are handled only
        // while the screen is in front.
        mBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBarLayout.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    private void initData() {
        // A missing bundle leaves studentId null, and getContact then returns before sending
        // anything.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            tabIndex = bundle.getInt(TAB_INDEX);
            studentId = bundle.getString(STUDENT_ID,"");
        }


        // The contact request is asynchronous and fills only the header views, so building the
        // pager right after it does not wait for the response.
        getContact();
        mFragments = new ArrayList<ChildPersonalFragment>();
        initVpTaskList();
    }


    private void initVpTaskList() {
        mAdapter = new PersonalCenterAdapter(getSupportFragmentManager());
        // ViewPager raises any limit below 1 to 1, so the neighbours of the current page are still
        // kept.
        mVp.setOffscreenPageLimit(0);
        mVp.setAdapter(mAdapter);
        mTab.setTabsFromPagerAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);
        // Posted so the tab strip already holds its tab views when setIndicator adjusts them.
        mTab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTab, 40, 40);
            }
        });
        // The children must be handed to the adapter before a tab is selected; tabIndex must name
        // an existing tab, because getTabAt returns null for an index out of range.
        RefreshTabChild();
        mTab.getTabAt(tabIndex).select();
    }

    /**
     * Clears the list and builds three new children, each registered with this activity as its
     * ItemLocationLinstener, then passes the list to the adapter.
     */
    private void RefreshTabChild() {
        mFragments.clear();
        for (int i = 0; i < 3; i++) {
            // The three child lists use types 1 to 3 and the studentId extra.
            ChildPersonalFragment readBlogListFragment = ChildPersonalFragment.getIntensce((i + 1), studentId);
            readBlogListFragment.setItemIndex(this);
            mFragments.add(readBlogListFragment);
        }
        mAdapter.addModels(mFragments);
    }

    /**
     * 通讯录信息获取
     * 页面顶部数据（名称，电话，地址，单位信息等）
     */
    private void getContact() {
        // With no student id, no request is sent, so a refresh started by the user is not stopped
        // here.
        if(studentId == null || studentId.isEmpty()){
            return;
        }
        String reqUrl = PersonalMethod.getContact(studentId);
        if (reqUrl == null || reqUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(reqUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // Stops the spinner before parsing, so it also ends when the body cannot be read.
                mSwipeRefreshLayout.setRefreshing(false);
                HttpResultModel contactResult;
                try {
                    contactResult = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 is success, 4 shows the login prompt, and any other status only
                    // shows a failure toast.
                    if (contactResult.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        mModel = gson.fromJson(contactResult.getData(), new TypeToken<ContactModel>() {
                        }.getType());
                        if (mModel != null) {
                            String provNm = mModel.getProvinceName();
                            String cityNm = mModel.getCityName();
                            String couNm = mModel.getCountyName();
                            // Example: province "A", city null, county "C" gives "A  C"; if all
                            // three are null, the result "  " trims to empty and becomes "无".
                            String areaName=(provNm==null?"":provNm)+" "+(cityNm==null?"":cityNm)+" "+(couNm==null?"":couNm);
                            if(areaName.trim().length()==0){
                                areaName="无";
                            }
                            mTvPersonalCity.setText("地区：" + areaName);
                            mTvPersonalName.setText(mModel.getStudentName());
                            // phoneNum keeps the trimmed value, or an empty string when there is
                            // none, and the dial click reads it from here.
                            phoneNum = mModel.getPhoneNumber();
                            if(phoneNum!=null){
                                phoneNum = phoneNum.trim();
                            }
                            if(phoneNum==null||phoneNum.length()<=0){
                                phoneNum="";
                            }
                            mTvPersonalPhone.setText("手机：" + (phoneNum.length()>0?phoneNum:"无") );
                            String workplace = mModel.getWorkPlace();
                            if(workplace==null){
                                workplace ="无";
                            }
                            mTvPersonalWorkPlace.setText("工作单位：" + workplace);
                            // With no photo path the default head image is shown; otherwise the
                            // path goes to LoadImageUtils.
                            String headPhoto = mModel.getHeadPhoto();
                            if(headPhoto==null||headPhoto.isEmpty()){
                                mImgPersonalHeader.setImageResource(R.mipmap.default_head);
                                mImgPersonalHeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }else{
                                LoadImageUtils.getInstance().addImage(mImgPersonalHeader,mModel.getHeadPhoto());
                            }

                        }
                    } else if (contactResult.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(PersonalCenterFragment.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Callback from ItemLocationLinstener, which each child receives through setItemIndex; it
     * expands the app bar with animation.
     */
    @Override
    public void isItemIndexOne() {
        mBarLayout.setExpanded(true,true);
    }

    @Override
    public void itemIndexMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                PersonalCenterFragment.this.finish();

                break;
            case R.id.ll_personal_phone_number:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // an empty number does nothing.
                if(!TextUtils.isEmpty(phoneNum)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }
    /**
     * Reaches into TabLayout's private field "slidingTabIndicator" by reflection and gives every tab view
     * equal weight plus side margins in dip. Example: 40 dip on a density of 2.0 becomes 80 px.
     * The int cast truncates fractional pixels. Metrics come from the system resources, not this
     * activity's.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the space around each tab; width 0 with
            // weight 1 gives every tab an equal share.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // GrowingUtil's dialog is closed here, presumably the one opened by the login prompt.
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * 上传头像
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {

        // MenuIcon 0 opens the image picker and 1 opens the camera; any other value is ignored.
        switch (menuModel.MenuIcon) {
            case 0:
                Intent openAlbumIntent = new Intent(
                        Intent.ACTION_PICK);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, FLAG_PHOTO);
                break;
            case 1:
                try {
                    // Any exception from here on, including the permission check, ends in the
                    // permission toast and the camera is not started.
                    GrowingUtil.checkCameraPermissions();
                    // The capture file is named by the current time in milliseconds and placed in
                    // the root of external storage, and it is created empty before the camera
                    // writes to it.
                    String timeStamp = System.currentTimeMillis() + ".jpg";

                    File file = Environment.getExternalStorageDirectory();
                    File tempFile = new File(file, timeStamp);
                    try {
                        if(tempFile.exists()){
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // imgSavePath outlives this call: onActivityResult deletes the file on cancel,
                    // crops it on success, and the upload callback deletes it after a successful
                    // upload.
                    imgSavePath = tempFile.getPath();
                    Intent openCameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(imgSavePath)));
                    startActivityForResult(openCameraIntent, FLAG_CAMERA);
                }catch (Exception e){
                    ToastUtils.toastMsg("请检查下您是否禁用了照相权限");
                }
                break;
            default:
                break;
        }
    }

    public void showActionSheet() {
        ArrayList<MenuModel> othermenu = MenuDal.getAddBlog();
        MyActionSheet
                .createBuilder(this,
                        this.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(othermenu)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();

        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel of any request, nothing continues; only a cancelled camera capture also
        // removes the empty file made for it.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == FLAG_CAMERA) {
                File file = new File(imgSavePath);
                if(file.exists()){
                    file.delete();
                }
            }
            return;
        }
        switch (requestCode) {
            case FLAG_PHOTO:
                // Both sources go to the crop screen with an 800 by 800 limit, and the crop result
                // returns under FLAG_CLIP.
                cropImageUri(data.getData(), 800, 800, FLAG_CLIP, FLAG_PHOTO);
                break;
            case FLAG_CAMERA:
                cropImageUri(Uri.fromFile(new File(imgSavePath)), 800,
                        800, FLAG_CLIP, FLAG_CAMERA);
                break;

            case FLAG_CLIP:
                // Crop finished: its output file at imgCutPath is compressed and uploaded.
                getImageToView();
                break;
        }
    }
    /**
     * Builds and starts the system crop intent for uri, with the output size reduced to a square
     * that fits the source image.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode, int type) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's width and height into options, without decoding pixels.
        options.inJustDecodeBounds = true;

        imgCutName = System.currentTimeMillis() + ".jpg";
        String cutPath = "file:///" + Environment.getExternalStorageDirectory().toString();

        if (type == FLAG_CAMERA) {
            BitmapFactory.decodeFile(imgSavePath, options);
        } else if (type == FLAG_PHOTO) {
            String filePath = "";
            String scheme = uri.getScheme();
            // A file URI is turned into a path by stripping its prefix; for other schemes the path
            // is read from the MediaStore DATA column of the first row.
            if (scheme.compareTo("file") == 0) {
                filePath = uri.toString().replace("file://", "");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int column_index = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(column_index);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            BitmapFactory.decodeFile(filePath, options);
        }

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        //判断图片的宽和高是否大于最大值宽高
        if (outputX > srcWidth) {
            outputX = srcWidth;
        }
        if (outputY > srcHeight) {
            outputY = srcHeight;
        }
        //宽和高都选择最小值的做法，比如要上传头像，显示的只有几十k，不需要选择过于高清晰的截图
        if (outputX <= outputY) {
            outputY = outputX;
        } else {
            outputX = outputY;
        }
        imgCutPath = Uri.parse(cutPath + File.separator + imgCutName);
        //真正开始截取图片的方法
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);// 是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgCutPath);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @SuppressLint("NewApi")
    private void getImageToView() {
        // getPath drops the file scheme, so the same path works for the compressor, the upload and
        // later deletion.
        if (imgCutPath.getPath() != null) {
            // Without a server folder for student photos, nothing is uploaded.
            if (UploadFileServerPath.studentphoto.isEmpty()){
                ToastUtils.toastMsg("R.string.string_upload_error");
                return;
            }

            // The progress dialog is created once and reused; it stays open until the upload or
            // the update request ends.
            if (uploadDialog == null){
                uploadDialog = new ProgressDialog(this);
                uploadDialog.setMessage("正在上传头像");
                uploadDialog.setCanceledOnTouchOutside(false);
            }
            uploadDialog.show();
            // Compresses the cropped file with the arguments 480, 480 and 1024.
            mCompressUrl = LGImgCompressor.getInstance(this).compressImage(imgCutPath.getPath(), 480, 480, 1024);

            UploadFileModel fileModel = new UploadFileModel(mCompressUrl == null ? imgCutPath.getPath() : mCompressUrl);
            // The server file name is a random UUID plus ".jpg" under the student photo folder;
            // uploadHeaderUrl keeps that path for updateUserPhoto.
            fileModel.setServerId(UUID.randomUUID().toString());
            fileModel.setServerName(fileModel.getServerId() + ".jpg");
            fileModel.setServerSavePath(UploadFileServerPath.studentphoto + fileModel.getServerName());
            fileModel.setUploadUrl(FileUploadMethod.UploadFile(fileModel.getServerSavePath(),0));
            uploadHeaderUrl = fileModel.getServerSavePath();

            // Only when connected is the local crop shown right away and the upload started;
            // otherwise the dialog closes and a network error is shown.
            boolean isNet = NetConnectUtils.isConnected(this);
            if (isNet){
                Bitmap bitmap = BitmapFactory.decodeFile(imgCutPath.getPath());
                mImgPersonalHeader.setImageBitmap(bitmap);
                xUtilsUpload xutils = new xUtilsUpload(fileModel,callBack);
                xutils.xUtilsUploadFile();
            }else{
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("网络连接异常");
                }
            }

        }
    }

    ProgressDialog uploadDialog;
    String uploadHeaderUrl = "";
    /**
     * Upload result handler: success needs ResponseStatus "1" and Data whose IsSuccess is true,
     * and then the new path is saved and the temporary files are deleted; each other case,
     * including any exception, closes the dialog and shows the failure toast.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onStart() {
            Log.d("UpdateHeader", "onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.d("UpdateHeader", "onLoading  total:"+total+" current:"+current+"  isUploading:"+isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            try {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // getString throws JSONException when the key is missing, and the first catch
                // handles it.
                if (jsonObject.getString("ResponseStatus").equals("1")) {
                    String data = jsonObject.getString("Data");
                    Gson gson = new Gson();
                    UploadJsonDataModel dataModel = gson.fromJson(data, UploadJsonDataModel.class);
                    if (dataModel != null){
                        if (dataModel.getIsSuccess()){
                            // The update uses the id from LocalRescources, not the studentId extra
                            // this screen was opened with.
                            String stduentId = LocalRescources.getInstance().getStduentId();
                            // The dialog stays open here; updateUserPhoto's callbacks close it.
                            updateUserPhoto(PersonalMethod.pdateHeadPhoto(stduentId,uploadHeaderUrl));
                            //删除裁剪后的图片
                            File file = new File(imgCutPath.getPath());
                            if(file.exists()){
                                file.delete();
                            }
                            //删除拍照后的图片
                            if (imgSavePath!=null&&imgSavePath.length()>0){
                                File file2 = new File(imgSavePath);
                                if(file2.exists()){
                                    file2.delete();
                                }
                            }
                        }else{
                            if (uploadDialog != null){
                                uploadDialog.dismiss();
                                ToastUtils.toastMsg("上传失败");
                            }
                        }
                    }else{
                        if (uploadDialog != null){
                            uploadDialog.dismiss();
                            ToastUtils.toastMsg("上传失败");
                        }
                    }
                } else{
                    if (uploadDialog != null){
                        uploadDialog.dismiss();
                        ToastUtils.toastMsg("上传失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("上传失败");
                }
            }catch (Exception e){
                e.printStackTrace();
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("上传失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (uploadDialog != null){
                uploadDialog.dismiss();
                ToastUtils.toastMsg("上传失败");
            }
        }
    };
    /**
     * Sends the stored photo path to the server; the dialog closes on every result.
     */
    protected void updateUserPhoto(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                }
                HttpResultModel hrModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (hrModel.getResponseStatus() == 1) {
                    // Only status 1 with data exactly "true" counts as success; it shows a toast
                    // and posts an EventBusModel of type 0 on the default bus, while status 1 with
                    // other data shows nothing.
                    if (hrModel.getData() != null && !hrModel.getData().isEmpty() && hrModel.getData().equals("true")) {
                        ToastUtils.toastMsg("上传头像成功");
                        EventBusModel evmodel = new EventBusModel();
                        evmodel.setType(0);
                        EventBus.getDefault().post(evmodel);
                    }
                }else if(hrModel.getResponseStatus() == 4){
                    // Status 4 shows the login prompt, the same handling getContact uses.
                    GrowingUtil.getInstance().isPromptGoLogin(PersonalCenterFragment.this);
                } else{
                    ToastUtils.toastMsg("上传头像失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                }
            }
        });
    }
}
