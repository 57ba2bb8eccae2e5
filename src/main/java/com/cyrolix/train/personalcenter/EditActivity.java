/*
 * Shows one user's profile and sends each edit to the server: area, workplace, avatar, several
 * choice fields and three free-text fields. onCreate registers with EventBus, binds the views,
 * fills the area and avatar from an optional ContactModel extra, then loads the full details
 * through getStudentDetails; one second later the handler builds the city picker. Text fields are
 * edited in an AlertDialog. Choice fields open SelectPersonalInfoActivity, and its pick comes back
 * as an EventBusModel to onMainEventBus. Both paths end in updateStudentMessage, which sends every
 * cached field at once. Avatar changes run permission check, gallery or camera, system crop,
 * compression, upload, then updateUserPhoto, and several successes are posted on the default
 * EventBus as a MessageEvent.
 */
package com.cyrolix.train.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelor.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.FileProviderUtils;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.dialog.position.SelpositionDailog;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.upload.FileUploadMethod;
import com.melvelor.common.LGImgCompressor;
import com.cyrolix.train.common.upload.UploadFileServerPath;
import com.cyrolix.train.common.upload.UploadJsonDataModel;
import com.cyrolix.train.common.upload.xUtilsUpload;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.E_Select_Type;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.personalcenter.model.SelectPersonalInfoModel;
import com.cyrolix.train.personalcenter.model.StudentDetailsModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import test.growing.com.citypickerlibrary.CityPickerView;
import test.growing.com.citypickerlibrary.bean.CityBean;
import test.growing.com.citypickerlibrary.bean.DistrictBean;
import test.growing.com.citypickerlibrary.bean.ProvinceBean;

/**
 * 编辑我的资料
 */
public class EditActivity extends ToolBarRetrunActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, EasyPermissions.PermissionCallbacks, OnRefreshListener {

    /**
     * Request codes for startActivityForResult. onActivityResult sends gallery and camera results
     * to cropImageUri, and the crop result, which always comes back under FLAG_CLIP, to
     * getImageToView for upload.
     */
    private static final int FLAG_PHOTO = 0;
    private static final int FLAG_CAMERA = 1;
    private static final int FLAG_CLIP = 2;
    /**
     * Extra key under which a caller passes a serializable ContactModel; initData reads the area
     * names and avatar path from it and ignores everything else it carries.
     */
    public final static String CONTACT_MODEL = "contact_model";
    private MyCircleImageView mImgSettingHeader;//头像
    /**
     * Set each time showUpdateWrokPlace opens its dialog; onClick reads it for that dialog's
     * clear, confirm and cancel buttons, so those ids only reach onClick after this has been
     * assigned.
     */
    private EditText mEtWorkPlace;//工作地点修改对话框
    private TextView mTvSettingStudentName;//学生名字
    private TextView mTvSettingStudentPhone;//联系电话
    private TextView mTvSettingCity;//联系地址
    private TextView mTvSettingWorkPlace;//工作地点
    private SmartRefreshLayout mSmartRefresh;//刷新布局
    private TextView mTxtPosition;//职务
    private TextView mTvSex;//性别
    private TextView mTvSchoolName;//毕业院校
    private TextView mTvEducation;//学历
    private TextView mTvNation;//民族
    private TextView mTvMailbox;//邮箱
    private TextView mTvUnitProperty;//单位性质
    private TextView mTvTeachingAge;//教龄
    private TextView mTvTitle;//职称
    private TextView mTvPeriod;//任教学段
    private TextView mTvLearn;//任教学科
    /**
     * Filled from the ContactModel in initData and used only as the initial province, city and
     * district of the picker built in initLoadDataCity.
     */
    private String provinceName;//省
    private String cityName;//市
    private String countyName;//区
    /**
     * The one edit dialog currently shown; both show methods overwrite it with a new dialog and
     * closeDialog dismisses whichever it points to.
     */
    private AlertDialog alert;
    /**
     * Stays null until the delayed handler message builds it, so a tap on the area row in the
     * first second is ignored by the null check in onClick.
     */
    CityPickerView cityPicker = null;
    private SelpositionDailog mSelpositionDailog;
    /**
     * 0 means gallery and 1 means camera; set in onOtherButtonClick and read by postPermissions
     * and onPermissionsGranted to pick both the permission set and the action that follows.
     */
    private int type;//哪个选择

    /**
     * Keyed by permission name and filled only with true in onPermissionsGranted. Its entries decide
     * whether the gallery or the camera starts.
     */
    private HashMap<String, Boolean> map = new HashMap<>();//权限允许那些
    /**
     * Lets only the first details request show the loading dialog; onRefresh clears it so
     * pull-to-refresh relies on the refresh header instead.
     */
    private boolean isFirst = true;

    /**
     * Cache of every value updateStudentMessage sends. One edit changes one field, but the request
     * carries all of them, so setStudentModel must have filled these first or the others go out as
     * 0 or null. Integer fields hold option indices, for example education 3 is shown as 本科.
     */
    private int natureOfUnit;//单位性质
    private int education;//学历
    private String nation;//民族
    private String eMail;//邮箱
    private String graduateInstitutions;//毕业学校
    private String ofSchoolAge;//教龄
    private String theTitle;//职称
    private int tenurePeriod;//任教学段
    private int subjectName;//任教学科
    private int studentDuty;//学生职务

    /**
     * The type ordinal and chosen item from the last selection event; the success path of
     * updateStudentMessage reads both to write the chosen name onto the matching row.
     */
    private int mType;
    private SelectPersonalInfoModel infoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册Eventbus
        EventBus.getDefault().register(this);
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into them.
        setContentView(R.layout.activity_edit);
        initView();
        initData();
        // Message 0 builds the city picker a second later, after initData has set the area names
        // the picker starts from.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Binds every profile row; rows given this activity as listener are dispatched by view id in
     * onClick, and the sex row gets no listener.
     */
    private void initView() {
        mImgSettingHeader = (MyCircleImageView) findViewById(R.id.img_setting_header);
        mTvSettingStudentName = (TextView) findViewById(R.id.tv_setting_student_name);
        mTvSettingStudentPhone = (TextView) findViewById(R.id.tv_setting_student_phone);
        mTvSettingCity = (TextView) findViewById(R.id.tv_setting_city);
        mTvSettingWorkPlace = (TextView) findViewById(R.id.tv_setting_work_place);
        mImgSettingHeader.setOnClickListener(this);
        mTvSettingWorkPlace.setOnClickListener(this);
        mTvSettingCity.setOnClickListener(this);

        mTxtPosition = (TextView) findViewById(R.id.txt_position);
        mTvSettingStudentName.setOnClickListener(this);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvSettingStudentPhone.setOnClickListener(this);

        mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvMailbox = (TextView) findViewById(R.id.tv_mailbox);
        mTvUnitProperty = (TextView) findViewById(R.id.tv_unit_property);
        mTvTeachingAge = (TextView) findViewById(R.id.tv_teaching_age);
        mTxtPosition.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPeriod = (TextView) findViewById(R.id.tv_period);
        mTvLearn = (TextView) findViewById(R.id.tv_learn);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mTxtTitle.setText("编辑资料");

        // Pull-to-refresh calls onRefresh, which reloads the details without the loading dialog.
        mSmartRefresh.setOnRefreshListener(this);
        mTvSchoolName.setOnClickListener(this);
        mTvMailbox.setOnClickListener(this);
        mTvTeachingAge.setOnClickListener(this);
        mTvEducation.setOnClickListener(this);
        mTvNation.setOnClickListener(this);
        mTvUnitProperty.setOnClickListener(this);
        mTvPeriod.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mTvLearn.setOnClickListener(this);
    }

    /**
     * Optional extras only seed the area text and avatar; getStudentDetails is called afterwards
     * in every case and fills the remaining rows when it answers.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ContactModel mModel = (ContactModel) bundle.getSerializable(CONTACT_MODEL);
            if (mModel != null) {
                provinceName = mModel.getProvinceName();
                cityName = mModel.getCityName();
                countyName = mModel.getCountyName();
                // Joined with single spaces, for example province A, city B, district C gives "A B
                // C", the same format updateArea writes after a change.
                String city = provinceName + " " + cityName + " " + countyName;
                mTvSettingCity.setText(city);

                //判断加载哪种头像
                String headPhoto = mModel.getHeadPhoto();
                // A null or empty path falls back to the bundled default head image.
                if (!TextUtils.isEmpty(headPhoto)) {
                    LoadImageUtils.getInstance().addImage(mImgSettingHeader, headPhoto);
                } else {
                    mImgSettingHeader.setImageResource(R.mipmap.head);
                }
            }
        }
        getStudentDetails();
    }

    /**
     * Only what 0 is handled, posted once from onCreate; any other message is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initLoadDataCity();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the gallery or camera menu for a new avatar.
            case R.id.img_setting_header:
                showActionSheet();
                break;
            // This id and the two tv_update_work ids below belong to the workplace dialog;
            // showUpdateSchool inflates the same layout but gives its buttons their own listeners,
            // so its clicks never come here.
            case R.id.img_update_work_clean:
                mEtWorkPlace.setText("");
                break;
            case R.id.tv_education:
                gotoSelectActivity(E_Select_Type.学历.ordinal());
                break;
            case R.id.tv_learn:
                gotoSelectActivity(E_Select_Type.任教学科.ordinal());
                break;
            case R.id.tv_mailbox:
                // The flags are (school, email, teaching age) and exactly one is true, which
                // decides the field the dialog edits.
                showUpdateSchool(false, true, false);
                break;
            case R.id.tv_nation:
                gotoSelectActivity(E_Select_Type.民族.ordinal());
                break;
            case R.id.tv_period:
                gotoSelectActivity(E_Select_Type.任教学段.ordinal());
                break;
            case R.id.tv_school_name:
                showUpdateSchool(true, false, false);
                break;
            case R.id.tv_setting_city:
               if(cityPicker != null){
                  cityPicker.show();
               }
                break;
            case R.id.tv_setting_work_place:
                // The current row text seeds the dialog; showUpdateWrokPlace turns the placeholder
                // 未填写 into an empty editor.
                showUpdateWrokPlace(mTvSettingWorkPlace.getText().toString().trim());
                break;
            case R.id.tv_teaching_age:
                showUpdateSchool(false, false, true);
                break;
            case R.id.tv_title:
                gotoSelectActivity(E_Select_Type.职称.ordinal());
                break;
            case R.id.tv_unit_property:
                gotoSelectActivity(E_Select_Type.单位性质.ordinal());
                break;
            case R.id.tv_update_work_cancle:
                closeDialog();
                KeyBoardUtils.closeKeybord(mEtWorkPlace, EditActivity.this);
                break;
            case R.id.tv_update_work_true:
                // Empty input and the placeholder 未填写 get the same toast, so the placeholder is
                // never sent as a workplace. The keyboard closes in every branch, while the dialog
                // itself stays open until updateWorkplace's callback closes it.
                String s = mEtWorkPlace.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if(s.equals("未填写")){
                        ToastUtils.toastMsg(EditActivity.this,"请填写工作单位");
                    } else {
                        updateWorkplace(PersonalMethod.updateWorkplace(LocalRescources.getInstance().getStduentId(), s), s);
                    }
                } else {
                    ToastUtils.toastMsg(EditActivity.this, "请填写工作单位");
                }
                KeyBoardUtils.closeKeybord(mEtWorkPlace, EditActivity.this);
                break;
            case R.id.txt_position:
                gotoSelectActivity(E_Select_Type.职务.ordinal());
                break;
        }
    }

    /**
     * Starts the chooser with the type ordinal as "select_name"'s companion "select_type" and the
     * row's current text; the pick comes back through EventBus to onMainEventBus, not through
     * onActivityResult.
     */
    private void gotoSelectActivity(int select_type){
        Intent intent = new Intent(EditActivity.this,SelectPersonalInfoActivity.class);
        intent.putExtra("select_type",select_type);

        // Stays empty when the ordinal matches none of the seven handled types.
        String string = "";
        if(select_type == E_Select_Type.学历.ordinal()){
            string = mTvEducation.getText().toString().trim();
        }else if(select_type == E_Select_Type.单位性质.ordinal()){
            string = mTvUnitProperty.getText().toString().trim();
        }else if(select_type == E_Select_Type.职称.ordinal()){
            string = mTvTitle.getText().toString().trim();
        }else if(select_type == E_Select_Type.任教学段.ordinal()){
            string = mTvPeriod.getText().toString().trim();
        }else if(select_type == E_Select_Type.任教学科.ordinal()){
            string = mTvLearn.getText().toString().trim();
        }else if(select_type == E_Select_Type.民族.ordinal()){
            string = mTvNation.getText().toString().trim();
        }else if(select_type == E_Select_Type.职务.ordinal()){
            string = mTxtPosition.getText().toString().trim();
        }

        intent.putExtra("select_name",string);
        // With FLAG_ACTIVITY_SINGLE_TOP a second launch while the chooser is already on top reuses
        // it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 弹出选择头像来源的菜单
     */
    public void showActionSheet() {
        //菜单列表
        ArrayList<MenuModel> mMenuModels = MenuDal.getAddBlog();
        // The menu items come from MenuDal.getAddBlog; onOtherButtonClick reads each item's
        // MenuIcon, where 0 starts the gallery path and 1 the camera path.
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(mMenuModels)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * Opens the workplace editor; its three buttons are routed to onClick by id, which is why the
     * editor is kept in the mEtWorkPlace field.
     */
    public void showUpdateWrokPlace(String workTitle) {
        LayoutInflater inflater = LayoutInflater.from(EditActivity.this);
        View dialogView = inflater.inflate(R.layout.update_work_place, null);//定义连接view
        mEtWorkPlace = (EditText) dialogView.findViewById(R.id.et_work_place);
        TextView mTvCancle = (TextView) dialogView.findViewById(R.id.tv_update_work_cancle);
        TextView mTvTrue = (TextView) dialogView.findViewById(R.id.tv_update_work_true);
        ImageView mImgClean = (ImageView) dialogView.findViewById(R.id.img_update_work_clean);
        // s mirrors the seeded text so the cursor can be put at its end; for a workplace "Room 12"
        // s has length 7 and the cursor lands at 7, for an empty or placeholder value at 0.
        String s = "";

        if(TextUtils.isEmpty(workTitle)){
            mEtWorkPlace.setText("");
        }else{
            if(workTitle.equals("未填写")){
                mEtWorkPlace.setText("");
            }else{
                mEtWorkPlace.setText(workTitle);
                s = workTitle;
            }
        }

        mImgClean.setOnClickListener(this);
        mTvTrue.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);

        // create then setView lets the inflated layout supply all buttons; with touch-outside
        // cancel off, only its buttons or back close the dialog.
        alert = new AlertDialog.Builder(EditActivity.this).create();
        alert.setView(dialogView);
        alert.show();
        alert.setCanceledOnTouchOutside(false);
        mEtWorkPlace.setSelection(s.length());
    }


    /**
     * Edits one free-text field chosen by the flags. Confirm stores the trimmed text in the
     * matching cache field before the request, while the visible row changes only when the server
     * accepts it.
     */
    public void showUpdateSchool(final boolean isUpdateSchool, final boolean isEMail, final boolean isSchoolAge) {
        LayoutInflater inflater = LayoutInflater.from(EditActivity.this);
        View dialogView = inflater.inflate(R.layout.update_work_place, null);//定义连接view
        final EditText etContent = (EditText) dialogView.findViewById(R.id.et_work_place);
        TextView mTvCancle = (TextView) dialogView.findViewById(R.id.tv_update_work_cancle);
        TextView mTvTrue = (TextView) dialogView.findViewById(R.id.tv_update_work_true);
        ImageView mImgClean = (ImageView) dialogView.findViewById(R.id.img_update_work_clean);
        // Looked up inside the dialog view, so it is the dialog's own title and not the activity's
        // mTvTitle row.
        TextView title = (TextView) dialogView.findViewById(R.id.tv_title);

        if (isUpdateSchool == true) {
            title.setText("毕业院校");
            setContent(etContent,mTvSchoolName.getText().toString().trim());
        } else if (isEMail == true) {
            title.setText("邮箱");
            setContent(etContent,mTvMailbox.getText().toString().trim());
        } else if (isSchoolAge == true) {
            title.setText("教龄");
            setContent(etContent,mTvTeachingAge.getText().toString().trim());
        }

        mImgClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etContent.setText("");
            }
        });

        mTvTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = etContent.getText().toString().trim();
                // Empty input after trimming shows a toast and leaves the dialog open for another
                // try.
                if (!TextUtils.isEmpty(s)) {
                    if (isUpdateSchool == true) {
                        graduateInstitutions = s;
                    } else if (isEMail == true) {
                        eMail = s;
                    } else if (isSchoolAge == true) {
                        ofSchoolAge = s;
                    }
                    KeyBoardUtils.closeKeybord(etContent, EditActivity.this);
                    closeDialog();

                    // isSelect is false, so the success path only touches the text row picked by
                    // the three flags.
                    updateStudentMessage(isUpdateSchool, isEMail, isSchoolAge, false);
                } else {
                    ToastUtils.toastMsg(EditActivity.this, "不能为空");
                }
            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(etContent, EditActivity.this);
                closeDialog();
            }
        });

        alert = new AlertDialog.Builder(EditActivity.this).create();
        alert.setView(dialogView);
        alert.show();
        alert.setCanceledOnTouchOutside(false);
        // The length is that of the text setContent just wrote, so the cursor goes to its end.
        etContent.setSelection(etContent.length());
    }

    /**
     * Seeds an editor from a row's text, treating empty and the placeholder 未填写 alike as nothing
     * entered.
     */
    private void setContent(EditText etContent,String s){
        if(TextUtils.isEmpty(s)){
            etContent.setText("");
        }else{
            if(s.equals("未填写")){
                etContent.setText("");
            }else{
                etContent.setText(s);
            }
        }
    }

    /**
     * 初始化城市选择器
     */
    private void initLoadDataCity() {
        //默认设置
        cityPicker = new CityPickerView.Builder(EditActivity.this)
                .textSize(18)
                .titleTextColor("#595959")
                .backgroundPop(0xa0000000)
                .province(provinceName)
                .city(cityName)
                .district(countyName)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .confirTextColor("#f14e4f")
                .cancelTextColor("#595959")
                .build();
        // A pick builds the update URL from the student id and the three area ids and passes the
        // names along, so updateArea can show them once the server accepts; cancel does nothing.
        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String id = LocalRescources.getInstance().getStduentId();
                String url = PersonalMethod.updateArea(id, province.getID(), city.getId(), district.getId());
                updateArea(url, province.getName(), city.getName(), district.getName());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        // Other MenuIcon values fall through without any action.
        switch (model.MenuIcon) {
            case 0:
                type = 0;
                postPermissions();
                break;
            case 1:
                type = 1;
                try {
                    // Below API 23 permissions are granted at install time, so the camera is
                    // checked and opened directly; from 23 on the runtime request in
                    // postPermissions decides. Any exception here ends in the camera-permission
                    // toast.
                    if (Build.VERSION.SDK_INT < 23) {
                        GrowingUtil.checkCameraPermissions();
                        takePhoto();
                    } else {
                        postPermissions();
                    }
                } catch (Exception e) {
                    ToastUtils.toastMsg(this, "请检查下您是否禁用了照相权限!");
                }
                break;
        }
    }

    /**
     * Creates an empty jpg named by the millisecond clock in the external storage root, keeps its
     * path in imgSavePath, and passes the Uri from FileProviderUtils as EXTRA_OUTPUT so the camera
     * writes the full photo there.
     */
    private void takePhoto() {
        try {
            //拍照之前要判断照相权限
            GrowingUtil.checkCameraPermissions();
            final String IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
            try {
                // A leftover file with the same name is replaced by a fresh empty one.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgSavePath = file.getPath();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(EditActivity.this, new File(imgSavePath)));
            startActivityForResult(intent, FLAG_CAMERA);
        } catch (Exception e) {
            ToastUtils.toastMsg(this, "请检查下您是否禁用了照相权限!");
        }

    }

    /**
     * ACTION_PICK on the images collection; the chosen item's Uri comes back in data.getData()
     * under FLAG_PHOTO.
     */
    private void seletPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, FLAG_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel at any step returns early; a cancelled camera shot also deletes the empty file
        // takePhoto created, while other result codes are not filtered.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == FLAG_CAMERA) {
                File temp = new File(imgSavePath);
                if (temp.exists()) {
                    temp.delete();
                }
            }
            return;
        }
        switch (requestCode) {
            case FLAG_PHOTO:

                // Both branches ask for 800 by 800, which cropImageUri clamps to the real image
                // size.
                cropImageUri(data.getData(), 800, 800, FLAG_CLIP, FLAG_PHOTO);
                break;
            case FLAG_CAMERA:
                // The camera returns no data Uri here, so the photo is read back from the path
                // takePhoto stored.
                cropImageUri(FileProviderUtils.getUriForFile(this, new File(imgSavePath)), 800, 800, FLAG_CLIP, FLAG_CAMERA);
                break;
            case FLAG_CLIP:
                // The cropped image now sits at imgCutPath, where the crop intent was told to
                // write it.
                getImageToView();
                break;
        }
    }

    /**
     * imgSavePath is set by takePhoto; imgCutName and imgCutPath are set anew by every
     * cropImageUri call and name the crop output file in the external storage root.
     */
    String imgSavePath;
    String imgCutName;
    Uri imgCutPath;

    /**
     * 裁剪图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int choice) {
        // Path of a gallery image on disk, taken from a file Uri directly or from the MediaStore
        // DATA column; stays null when neither gives one.
        String url = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;

        imgCutName = System.currentTimeMillis() + ".jpg";
        // Crop output is named as a file Uri under the storage root, built from this prefix plus
        // imgCutName.
        String uriStr = "file:///" + Environment.getExternalStorageDirectory().toString();


        if (choice == FLAG_CAMERA) {
            BitmapFactory.decodeFile(imgSavePath, options);
        } else if (choice == FLAG_PHOTO) {
            // A file Uri already holds the path after its scheme; any other scheme is looked up
            // through the content resolver.
            if (uri.getScheme().compareTo("file") == 0) {
                url = uri.toString();
                url = url.replace("file://", "");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int column_index = cursor.getColumnIndex(
                                MediaStore.Images.Media.DATA
                        );
                        // A missing DATA column or an empty cursor leaves url null; the cursor is
                        // closed either way.
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            url = cursor.getString(column_index);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            BitmapFactory.decodeFile(url, options);
        }

        // The bounds come from imgSavePath for the camera and from url for the gallery.
        int imageWidth = options.outWidth;//获取图片的宽度
        int imageLength = options.outHeight;//获取图片的高度

        int len;
        imgCutPath = Uri.parse(uriStr + File.separator + imgCutName);

        // Clamps the requested size to the image, then takes the shorter side as the square edge:
        // 800 by 800 on a 640 by 480 image gives 640 and 480, so len is 480; on a 3000 by 2000
        // image len stays 800.
        if (outputX > imageWidth) {
            outputX = imageWidth;
        }

        if (outputY > imageLength) {
            outputY = imageLength;
        }

        if (outputX > outputY) {
            len = outputY;
        } else {
            len = outputX;
        }

        //调用系统剪切图片方法
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop is requested as an implicit intent; these extras are read by whichever app
        // handles this action.
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the source is a content Uri from FileProviderUtils, and the crop app can
            // only read it with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//must add
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例,根据自己的需要调整比例
        intent.putExtra("aspectX", 1);//输入图片的纵横比
        // A 1:1 aspect with equal outputX and outputY yields a len by len square.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", len);//输出的宽高
        intent.putExtra("outputY", len);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With EXTRA_OUTPUT set and return-data false, the result is written to imgCutPath instead
        // of coming back in the Intent, which is why getImageToView reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgCutPath);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }


    //上传头像图片地址
    String uploadHeaderUrl = "";


    /**
     * Shows the progress dialog, compresses the crop to at most 480 by 480, names it by a random
     * UUID under the studentphoto directory, previews it and uploads it; the dialog stays up until
     * updateUserPhoto or a failure branch dismisses it.
     */
    @SuppressLint("NewApi")
    private void getImageToView() {
        if (imgCutPath.getPath() == null)
            return;
        //头像上传目录
        String cooperationID = UploadFileServerPath.studentphoto;
        // An empty upload directory stops here, before any dialog or file work.
        if (cooperationID.isEmpty()) {
            ToastUtils.toastMsg(this, "R.string.string_upload_error");
            return;
        }
        //开始上传弹出对话框
        if (uploadDialog == null) {
            // Created once and reused by later uploads and by updateUserPhoto.
            uploadDialog = new ProgressDialog(EditActivity.this);//初始化ProgressDialog
            uploadDialog.setMessage("正在上传头像");
            uploadDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不可取消
        }
        uploadDialog.show();

        //图片路径压缩
        mCompressUrl = LGImgCompressor.getInstance(EditActivity.this).compressImage(imgCutPath.getPath(), 480, 480, 1024);
        //获取文件实体
        UploadFileModel model = new UploadFileModel(mCompressUrl == null ? imgCutPath.getPath() : mCompressUrl);
        //ID
        model.setServerId(UUID.randomUUID().toString());
        //名字
        model.setServerName(model.getServerId() + ".jpg");
        //服务器路径
        model.setServerSavePath(cooperationID + model.getServerName());
        //上传地址
        model.setUploadUrl(FileUploadMethod.UploadFile(model.getServerSavePath(), 0));

        // For a directory D this is D followed by the UUID and ".jpg", the same path the upload
        // URL was built from.
        uploadHeaderUrl = model.getServerSavePath();

        // Offline, the dialog is dismissed and a toast shown, and no request is made.
        if (NetConnectUtils.isConnected(EditActivity.this)) {
            //上传文件
            Bitmap bm = BitmapFactory.decodeFile(imgCutPath.getPath());
            // The preview appears before the server has confirmed anything.
            mImgSettingHeader.setImageBitmap(bm);
            new xUtilsUpload(model, callBack).xUtilsUploadFile();
        } else {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
                ToastUtils.toastMsg(this, "网络连接异常");
            }
        }
    }

    /**
     * Shared by getImageToView, the upload callback and updateUserPhoto; each end path of the
     * avatar flow dismisses it.
     */
    ProgressDialog uploadDialog;

    /**
     * Output path of the compressor; when null the uncompressed crop file is uploaded instead.
     */
    private String mCompressUrl;
    /**
     * Handles the file upload reply: ResponseStatus "1" and an UploadJsonDataModel with IsSuccess
     * chain on to updateUserPhoto and delete the temporary files; the other parsed outcomes
     * dismiss the dialog and show 保存失败.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            Log.d("UpdateHeader", "onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.d("UpdateHeader", "onLoading  total:" + total + " current:" + current + "  isUploading:" + isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject object = new JSONObject(responseInfo.result);
                // getString throws JSONException when a key is missing, which the first catch
                // below turns into the failure toast.
                if (object.getString("ResponseStatus").equals("1")) {
                    String jsonData = object.getString("Data");
                    UploadJsonDataModel uploadJsonDataModel = new Gson().fromJson(jsonData, UploadJsonDataModel.class);

                    if (uploadJsonDataModel != null) {

                        if (uploadJsonDataModel.getIsSuccess()) {

                            /**
                             * 走网络更新接口
                             */
                            String id = LocalRescources.getInstance().getStduentId();
                            //走头像地址接口
                            updateUserPhoto(PersonalMethod.pdateHeadPhoto(id, uploadHeaderUrl));

                            // The crop file and any camera file are deleted only after the server
                            // reports the upload as stored.
                            File temp = new File(imgCutPath.getPath());
                            if (temp.exists()) {
                                temp.delete();
                            }
                            // imgSavePath is null when only the gallery has been used, hence the
                            // check before building a File.
                            if (imgSavePath != null && imgSavePath.length() > 0) {
                                File temp2 = new File(imgSavePath);
                                if (temp2.exists()) {
                                    temp2.delete();
                                }
                            }
                        } else {
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                                ToastUtils.toastMsg(EditActivity.this, "保存失败");
                            }
                        }

                    }

                } else {
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                        ToastUtils.toastMsg(EditActivity.this, "保存失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                ToastUtils.toastMsg(EditActivity.this, "保存失败");
            } catch (Exception e) {
                e.printStackTrace();
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                ToastUtils.toastMsg(EditActivity.this, "保存失败");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.d("UpdateHeader", "onFailure  msg:" + s);
            if (uploadDialog != null) {
                uploadDialog.dismiss();
                ToastUtils.toastMsg(EditActivity.this, "保存失败");
            }
        }
    };

    /**
     * Tells the server to use the uploaded path as the head photo. Status 1 with Data exactly
     * "true" toasts success and posts E_Eventbus_Type.更改头像成功; status 4 goes to the login prompt;
     * other statuses toast 修改失败.
     */
    protected void updateUserPhoto(String url) {
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing so every server reply ends the progress dialog.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                HttpResultModel info = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (info.getResponseStatus() == 1) {
                    if (info.getData() != null && !info.getData().isEmpty()) {
                        if (info.getData().equals("true")) {
                            ToastUtils.toastMsg(EditActivity.this, "修改成功");
                            //发送更改头像成功的消息
                            MessageEvent mMessageEvent = new MessageEvent();
                            mMessageEvent.setType(E_Eventbus_Type.更改头像成功.ordinal());
                            EventBus.getDefault().post(mMessageEvent);
                        }
                    }


                } else if (info.getResponseStatus() == 4) {
                    /**
                     * 说明用户请求出错,提示并跳转到登陆界面
                     */
                    GrowingUtil.getInstance().isPromptGoLogin(EditActivity.this);
                } else {
                    ToastUtils.toastMsg(EditActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                ToastUtils.toastErrorMsg();
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Saves the workplace; the row and the posted 更改工作地址成功 event only follow a status 1 reply
     * whose Data is "true". Every reply and every failure closes the edit dialog.
     */
    protected void updateWorkplace(String url, final String workPlace) {
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                HttpResultModel info = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (info.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(info.getData())) {
                        if (info.getData().equals("true")) {
                            mTvSettingWorkPlace.setText(workPlace);
                            ToastUtils.toastMsg(EditActivity.this, "修改成功");
                            //发送更改地址成功的消息
                            MessageEvent mMessageEvent = new MessageEvent();
                            mMessageEvent.setType(E_Eventbus_Type.更改工作地址成功.ordinal());
                            EventBus.getDefault().post(mMessageEvent);
                        }
                    }
                } else if (info.getResponseStatus() == 4) {

                    /**
                     * 说明用户请求出错,提示并跳转到登陆界面
                     */
                    GrowingUtil.getInstance().isPromptGoLogin(EditActivity.this);
                } else {
                    ToastUtils.toastMsg(EditActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });
    }

    /**
     * Saves the area; p, c and d are the picked names, written to the row with single spaces only
     * after a status 1 reply with Data "true", followed by the 更改地区成功 event.
     */
    protected void updateArea(String url, final String p, final String c, final String d) {
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                HttpResultModel info = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (info.getResponseStatus() == 1) {
                    if (info.getData() != null && !info.getData().isEmpty()) {
                        if (info.getData().equals("true")) {
                            ToastUtils.toastMsg(EditActivity.this, "修改成功");
                            mTvSettingCity.setText(p + " " + c + " " + d);
                            //发送更改地区成功的消息
                            MessageEvent mMessageEvent = new MessageEvent();
                            mMessageEvent.setType(E_Eventbus_Type.更改地区成功.ordinal());
                            EventBus.getDefault().post(mMessageEvent);
                        }
                    }
                } else if (info.getResponseStatus() == 4) {

                    /**
                     * 说明用户请求出错,提示并跳转到登陆界面
                     */
                    GrowingUtil.getInstance().isPromptGoLogin(EditActivity.this);
                } else {
                    ToastUtils.toastMsg(EditActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });
    }

    /**
     * Skips dismissing once the activity is finishing; alert is null before the first dialog,
     * which the check covers.
     */
    private void closeDialog() {
        if (!this.isFinishing()) {
            if (alert != null)
                alert.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering mirrors the register in onCreate, so EventBus stops delivering to this
        // activity once it is destroyed.
        super.onDestroy();
        //解注Eventbus
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * 主线程中订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(final EventBusModel entity) {
        /**
         * 判断什么类型
         */
        if (entity.getType() == 1) {//改变电话号码
            // Type 1 carries the new phone number in the message and only updates the row; nothing
            // is sent.
            mTvSettingStudentPhone.setText(entity.getMessage());
        }else if(entity.getType() == E_Eventbus_Type.选择个人信息成功.ordinal()){
            // A selection stores its type and item, copies the item's index into the matching
            // cache field, then resends every field; for example choosing education index 3 sets
            // education to 3, and on success the row shows the item's name.
            mType = entity.getSelectType();
            infoModel = entity.getPersonalInfoModel();

            if(mType == E_Select_Type.学历.ordinal()){
                education = infoModel.getIndex();
            }else if(mType == E_Select_Type.单位性质.ordinal()){
                natureOfUnit = infoModel.getIndex();
            }else if(mType == E_Select_Type.职称.ordinal()){
                // Kept as text, in the same form setStudentModel caches it.
                theTitle = ""+infoModel.getIndex();
            }else if(mType == E_Select_Type.任教学段.ordinal()){
                tenurePeriod = infoModel.getIndex();
            }else if(mType == E_Select_Type.任教学科.ordinal()){
                subjectName = infoModel.getIndex();
            }else if(mType == E_Select_Type.民族.ordinal()){
                // Unlike the other choices, nation is cached by name rather than by index.
                nation = infoModel.getName();
            }else if(mType == E_Select_Type.职务.ordinal()){
                studentDuty = infoModel.getIndex();
            }

            // Only isSelect is true, so the success path writes infoModel's name onto the row
            // matching mType.
            updateStudentMessage(false, false, false, true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * requestCode 0 is the only code postPermissions uses. Granted permissions collect in map
     * across callbacks. The action runs only when map holds both storage permissions for the gallery
     * or exactly 3 entries for the camera (camera plus both storage). Only true is ever stored, so
     * the loops yield true once the check passes.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case 0:
                if (perms.size() > 0) {
                    for (String string : perms) {
                        map.put(string, true);
                    }
                }
                if (map != null) {
                    if (type == 0) {
                        if (map.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) && map.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            boolean b = false;
                            for (boolean tmp : map.values()) {
                                if (tmp == true) {
                                    b = tmp;
                                } else {
                                    b = tmp;
                                    break;
                                }
                            }
                            if (b == true)
                                seletPhoto();
                        } else {
                            return;
                        }
                    } else if (type == 1) {
                        // Entries stay in map across attempts, so storage permissions granted
                        // during an earlier gallery request count toward the three.
                        if (map.size() == 3) {
                            boolean b = false;
                            for (boolean tmp : map.values()) {
                                if (tmp == true) {
                                    b = tmp;
                                } else {
                                    b = tmp;
                                    break;
                                }
                            }
                            if (b == true)
                                takePhoto();
                        } else {
                            return;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The first denied permission in the list that is camera or storage picks the message; a
        // list holding neither shows no dialog.
        switch (requestCode) {
            case 0:
                if (perms.size() <= 0)
                    return;
                String warning = "";
                for (String string : perms) {
                    if (string.equals(Manifest.permission.CAMERA)) {
                        warning = getString(R.string.go_please_permissions_camera);
                        break;
                    } else if (string.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            string.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        warning = getString(R.string.go_storage_location_rationale);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(warning)) {
                    new MyAlertDialog().showAlertDialog(this, "提示：",
                            warning,
                            "取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }, "去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // 跳转到本应用的系统设置页
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package scheme Uri with this app's package name opens its
                                    // system details page, where the user can grant the
                                    // permission.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * Gallery needs both storage permissions, camera needs camera plus storage. If all are held
     * the action starts at once; otherwise the whole set is requested under code 0, so the result
     * arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void postPermissions() {
        String[] permission;
        if (type == 0) {
            permission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permission = new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        if (EasyPermissions.hasPermissions(this, permission)) {
            if (type == 0) {
                seletPhoto();
            } else if (type == 1) {
                takePhoto();
            }
        } else {
            if (type == 0) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale),
                            0, permission);
                }
            } else if (type == 1) {
                // Missing camera shows the camera rationale; the storage rationale only appears
                // when camera is held and storage is not. Either way the full three-permission set
                // is requested.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.please_permissions_camera),
                            0, permission);
                } else {
                    if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale),
                                0, permission);
                    }
                }
            }
        }
    }


    /**
     * Without a stored student id nothing is requested. Success parses Data into
     * StudentDetailsModel and hands it to setStudentModel; success and failure both close the
     * loading dialog and any running refresh.
     */
    private void getStudentDetails() {
        String savePerson = LocalRescources.getInstance().getStduentId();
        if (TextUtils.isEmpty(savePerson)) {
            return;
        }

        String path = PersonalMethod.getStudentDetails(savePerson);
        if (path != null && !path.isEmpty()) {
            HttpUtil mHttpUtil = new HttpUtil();
            mHttpUtil.sendTokenGetAsyncRequest(path, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    /**
                     * 首次进来加载
                     */
                    if (isFirst == true) {
                        isFirst = false;
                        showLoadingDialog();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        closeRefresh();
                        // A JsonSyntaxException or NullPointerException is only logged, so a bad
                        // payload leaves the rows as they were.
                        HttpResultModel info = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                        if (info.getResponseStatus() == 1) {
                            StudentDetailsModel mModel = new Gson().fromJson(info.getData(),
                                    new TypeToken<StudentDetailsModel>() {
                                    }.getType());
                            if (mModel != null) {
                                setStudentModel(mModel);
                            }
                        } else if (info.getResponseStatus() == 4) {
                            /**
                             * 说明用户请求出错,提示并跳转到登陆界面
                             */
                            GrowingUtil.getInstance().isPromptGoLogin(EditActivity.this);
                        } else {
                            ToastUtils.toastMsg(EditActivity.this, "获取数据失败");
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
                    closeRefresh();
                    closeLoadingDialog();

                }
            });
        }
    }


    /**
     * Sends all cached fields in one request; the flags only choose which row is updated when
     * MsgModel.isB() is true, and otherwise the MsgModel message is toasted.
     */
    private void updateStudentMessage(boolean isUpdateSchool, boolean isEMail, boolean isSchoolAge, boolean isSelect) {

        String savePerson = LocalRescources.getInstance().getStduentId();
        if (TextUtils.isEmpty(savePerson)) {
            return;
        }

        String path = PersonalMethod.updateStudentMessage(savePerson, natureOfUnit, nation, eMail, education, graduateInstitutions, theTitle, ofSchoolAge, tenurePeriod, studentDuty, subjectName);
        if (path != null && !path.isEmpty()) {
            HttpUtil mHttpUtil = new HttpUtil();
            mHttpUtil.sendToKenPostAsyncRequest(path, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();

                    // The loading dialog shows for every update, unlike the first-load-only rule
                    // in getStudentDetails.
                    showLoadingDialog();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        closeRefresh();

                        HttpResultModel info = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                        if (info.getResponseStatus() == 1) {
                            MsgModel mModel = new Gson().fromJson(info.getData(),
                                    new TypeToken<MsgModel>() {
                                    }.getType());
                            if (mModel != null) {
                                if (mModel.isB()) {
                                    // These are separate ifs rather than else-ifs, so each true
                                    // flag updates its row; the callers set exactly one.
                                    if (isUpdateSchool == true) {
                                        mTvSchoolName.setText(graduateInstitutions);
                                    }if (isSchoolAge == true) {
                                        mTvTeachingAge.setText(ofSchoolAge);
                                    }if (isEMail == true) {
                                        mTvMailbox.setText(eMail);
                                    }if(isSelect == true){
                                        if(mType == E_Select_Type.学历.ordinal()){
                                            mTvEducation.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.单位性质.ordinal()){
                                            mTvUnitProperty.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.职称.ordinal()){
                                            mTvTitle.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.任教学段.ordinal()){
                                            mTvPeriod.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.任教学科.ordinal()){
                                            mTvLearn.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.民族.ordinal()){
                                            mTvNation.setText(infoModel.getName());
                                        }else if(mType == E_Select_Type.职务.ordinal()){
                                            mTxtPosition.setText(infoModel.getName());
                                        }
                                    }

                                    ToastUtils.toastMsg(EditActivity.this, "修改成功");
                                } else {
                                    ToastUtils.toastMsg(EditActivity.this, mModel.getMsg());
                                }
                            }
                        } else if (info.getResponseStatus() == 4) {
                            /**
                             * 说明用户请求出错,提示并跳转到登陆界面
                             */
                            GrowingUtil.getInstance().isPromptGoLogin(EditActivity.this);
                        } else {
                            ToastUtils.toastMsg(EditActivity.this, "获取数据失败");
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
                    closeRefresh();
                    closeLoadingDialog();
                }
            });
        }
    }


    /**
     * Copies server values into the cache fields and the rows, turning indices into fixed labels,
     * for example education 3 becomes 本科 and thetitle 5 becomes 副高. An index outside a mapping
     * leaves that row's earlier text.
     */
    private void setStudentModel(StudentDetailsModel model) {
        natureOfUnit = model.getNatureofunit();
        education = model.getEducation();
        // Title and teaching age are cached as text, and the teaching age row shows the number
        // even when it is 0.
        theTitle = "" + model.getThetitle();
        ofSchoolAge = "" + model.getOfschoolage();
        tenurePeriod = model.getTenureperiod();
        subjectName = model.getSubjectname();

        mTvSettingStudentName.setText(model.getStudentname());
        // Sex 0 shows 男 and every other value 女.
        if (model.getSex() == 0) {
            mTvSex.setText("男");
        } else {
            mTvSex.setText("女");
        }

        mTvSettingStudentPhone.setText(model.getPhonenumber());

        // An empty value caches "" and shows the placeholder 未填写, which the edit dialogs then
        // treat as empty.
        if (TextUtils.isEmpty(model.getGraduateinstitutions())) {
            graduateInstitutions = "";
            mTvSchoolName.setText("未填写");
        } else {
            graduateInstitutions = model.getGraduateinstitutions();
            mTvSchoolName.setText(model.getGraduateinstitutions());
        }

        if (model.getEducation() == 0) {
            mTvEducation.setText("高中");
        } else if (model.getEducation() == 1) {
            mTvEducation.setText("中专");
        } else if (model.getEducation() == 2) {
            mTvEducation.setText("大专");
        } else if (model.getEducation() == 3) {
            mTvEducation.setText("本科");
        } else if (model.getEducation() == 4) {
            mTvEducation.setText("硕士");
        } else if (model.getEducation() == 5) {
            mTvEducation.setText("博士");
        } else if (model.getEducation() == 6) {
            mTvEducation.setText("其他");
        }


        if (TextUtils.isEmpty(model.getNation())) {
            mTvNation.setText("未填写");
            nation = "";
        } else {
            mTvNation.setText(model.getNation());
            nation = model.getNation();
        }

        if (TextUtils.isEmpty(model.getEmail())) {
            mTvMailbox.setText("未填写");
            eMail = "";
        } else {
            mTvMailbox.setText(model.getEmail());
            eMail = model.getEmail();
        }

        // The workplace is not cached; showUpdateWrokPlace reads it back from the row text.
        if (TextUtils.isEmpty(model.getWorkplace())) {
            mTvSettingWorkPlace.setText("未填写");
        } else {
            mTvSettingWorkPlace.setText(model.getWorkplace());
        }


        if (model.getNatureofunit() == 0) {
            mTvUnitProperty.setText("公办幼儿园");
        } else if (model.getNatureofunit() == 1) {
            mTvUnitProperty.setText("民办幼儿园");
        }

        mTvTeachingAge.setText("" + model.getOfschoolage());

        if (model.getThetitle() == 0) {
            mTvTitle.setText("未评职称");
        } else if (model.getThetitle() == 1) {
            mTvTitle.setText("小教三级");
        } else if (model.getThetitle() == 2) {
            mTvTitle.setText("小教二级");
        } else if (model.getThetitle() == 3) {
            mTvTitle.setText("小教一级");
        } else if (model.getThetitle() == 4) {
            mTvTitle.setText("小教高级");
        } else if (model.getThetitle() == 5) {
            mTvTitle.setText("副高");
        } else if (model.getThetitle() == 6) {
            mTvTitle.setText("正高");
        } else if (model.getThetitle() == 7) {
            mTvTitle.setText("其他");
        }

        if (model.getTenureperiod() == 0) {
            mTvPeriod.setText("托班");
        } else if (model.getTenureperiod() == 1) {
            mTvPeriod.setText("小班");
        } else if (model.getTenureperiod() == 2) {
            mTvPeriod.setText("中班");
        } else if (model.getTenureperiod() == 3) {
            mTvPeriod.setText("大班");
        } else if (model.getTenureperiod() == 4) {
            mTvPeriod.setText("学前班");
        } else if (model.getTenureperiod() == 5) {
            mTvPeriod.setText("小学");
        } else if (model.getTenureperiod() == 6) {
            mTvPeriod.setText("中学");
        }

        if (model.getSubjectname() == 0) {
            mTvLearn.setText("语言");
        } else if (model.getSubjectname() == 1) {
            mTvLearn.setText("社会");
        } else if (model.getSubjectname() == 2) {
            mTvLearn.setText("健康");
        } else if (model.getSubjectname() == 3) {
            mTvLearn.setText("科学");
        } else if (model.getSubjectname() == 4) {
            mTvLearn.setText("数学");
        } else if (model.getSubjectname() == 5) {
            mTvLearn.setText("美术");
        } else if (model.getSubjectname() == 6) {
            mTvLearn.setText("音乐");
        }

        // initDuty maps duties 0 to 7 to labels and leaves the row unchanged for any other value.
        studentDuty = model.getStudentduty();
        initDuty(studentDuty);
    }

    private void initDuty(int duty){
        switch (duty){
            case 0:
                mTxtPosition.setText("园长");
                break;
            case 1:
                mTxtPosition.setText("副园长");
                break;
            case 2:
                mTxtPosition.setText("保教主任");
                break;
            case 3:
                mTxtPosition.setText("班主任");
                break;
            case 4:
                mTxtPosition.setText("其他");
                break;
            case 5:
                mTxtPosition.setText("后勤主任");
                break;
            case 6:
                mTxtPosition.setText("配班");
                break;
            case 7:
                mTxtPosition.setText("保育员");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing isFirst keeps the loading dialog away, since the refresh header already shows
        // progress.
        isFirst = false;
        getStudentDetails();
    }

    /**
     * Ends whichever of refresh or load-more is running and does nothing when neither is.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

}
