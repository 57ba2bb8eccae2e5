/*
 * Runs a teacher's settings screen. It loads the teacher profile through the presenter, shows the
 * image-cache size and app version, clears that cache, opens the agreement page, and signs out.
 * Changing the avatar takes these steps: the action sheet offers gallery or camera,
 * onActivityResult sends the picked or captured image to cropImageUri, and the system crop
 * activity writes a square JPEG. getImageToView then compresses and uploads that JPEG, and
 * callBack asks the presenter to save the new server path. The TeacherView callback reloads the
 * profile and broadcasts the change. imgSavePath, imgCutPath, uploadHeaderUrl and uploadDialog
 * carry state between these asynchronous steps.
 */
package com.cyrolix.train.teacher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvelor.common.UploadFileModel;
import com.google.gson.Gson;
import com.cyrolix.train.R;
import com.cyrolix.train.common.FileProviderUtils;
import com.cyrolix.train.common.base.FileSizeUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.upload.FileUploadMethod;
import com.melvelor.common.LGImgCompressor;
import com.cyrolix.train.common.upload.UploadFileServerPath;
import com.cyrolix.train.common.upload.UploadJsonDataModel;
import com.cyrolix.train.common.upload.xUtilsUpload;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.TeacherlistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the action-sheet listener, so both onClick
 * and onOtherButtonClick route back into this activity.
 */
public class TrainSettingActivity extends BaseActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener {

    private MyCircleImageView mImgTeacherHeader;//老师头像
    private TextView mTvTeacherName;//老师姓名
    private TextView mTvTeacherPhone;//老师电话
    private TextView mTvTeacherWorkUnit;//老师工作单位
    private TextView mLogOut;//退出登录
    private RelativeLayout mReEmptyCache;//清空缓存
    private RelativeLayout mRtUserAgreement;/*用户协议*/
    private TextView mTvAppCache;//缓存大小
    private TextView mTvAppVersionCode;//版本号

    private ImageView mImgReturn;//返回
    private RelativeLayout mReReturn;//返回
    private TextView mTvTitle;//标题

    //选择头像及拍照后 裁剪图片
    private static final int FLAG_CLIP = 2; //调用系统裁剪程序 来裁剪指定文件
    public static final int FLAG_SELECT_CAMER = 30;//相机拍照
    private static final int INTENT_SEL_IMG_MODEL = 101;//相册

    private ArrayList<PhoneImageModel> mPhoneImageModels;//相册list
    /**
     * Set just before the camera is launched and read again when it returns, because the camera
     * result intent is not used. delCacheFile also deletes the file at this path.
     */
    private String imgSavePath;//拍照保存路径
    /**
     * File URI where the crop activity writes its output. cropImageUri sets it before launching
     * the crop, and getImageToView and delCacheFile read its path afterwards.
     */
    private Uri imgCutPath;//本地裁剪后路径

    /**
     * Created on first upload and reused. Each failure branch of the upload dismisses it; on a
     * successful upload, postUpdateHeadPhoto dismisses it.
     */
    private ProgressDialog uploadDialog;//上传头像
    /**
     * Server-side save path of the latest uploaded avatar, kept until callBack passes it to
     * postUpdateHeadPhoto.
     */
    private String uploadHeaderUrl;
    private ITeacherPresenter iTeacherPresenter;//老师信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_setting);
        // Order matters: initView binds the text views that initData writes to. initApiCallBack
        // must create the presenter before initData, or initData's null check silently skips
        // loading the profile.
        initView();
        initApiCallBack();
        initData();
    }

    private void initApiCallBack() {
        // The anonymous TeacherView receives the presenter's results on this activity's behalf.
        iTeacherPresenter=new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getTeacherInfo(TeacherlistModel teacherlistModel,boolean isUploadHeader) {
                    initTeacherlistModel(teacherlistModel,isUploadHeader);
            }


            @Override
            public void postUpdateHeadPhoto(boolean isSuccess) {
                // Only a successful save triggers a reload with isUploadHeader true, so the new
                // avatar reaches the shared state and the event. A failed save just closes the
                // dialog without a message.
                if (isSuccess){
                    ToastUtils.toastMsg( "保存成功");
                    //更新界面数据
                    if(iTeacherPresenter!=null)
                        iTeacherPresenter.getTeacherInfo(GlobalTeacherRes.getInstance().getTeacherId(),true);
                }
                // The dialog stays open from the upload until this point, whether or not the save
                // succeeded.
                if(uploadDialog!=null)
                    uploadDialog.dismiss();
            }
        });
    }

    /**
     * A null model leaves every view as it was. TextUtils.isEmpty treats null and "" alike, so
     * missing fields show as blank text.
     */
    private void initTeacherlistModel(TeacherlistModel teacherlistModel, boolean isUploadHeader) {
        if(teacherlistModel!=null){
            mTvTeacherName.setText(TextUtils.isEmpty(teacherlistModel.getTeacherName())?"":teacherlistModel.getTeacherName());

            ImageLoader.getInstance().displayImage(teacherlistModel.getHeadPhoto(),mImgTeacherHeader);
            // The header URL is stored globally before the event is posted, so receivers of the
            // event can read the new value.
            GlobalTeacherRes.getInstance().setTeacherHeader(teacherlistModel.getHeadPhoto());
            // The event fires only on the reload that follows an avatar save, not on the first
            // load in initData.
            if(isUploadHeader) {
                EventBus.getDefault().post(new EventData<>("TYPE_UPDATE_TEACHER_HEADER"));
            }
            mTvTeacherPhone.setText(TextUtils.isEmpty(teacherlistModel.getPhoneNumber())?"":teacherlistModel.getPhoneNumber());
            mTvTeacherWorkUnit.setText(TextUtils.isEmpty(teacherlistModel.getWorkplace())?"":teacherlistModel.getWorkplace());
        }
    }


    private void initData() {
        if(iTeacherPresenter!=null){
            iTeacherPresenter.getTeacherInfo(GlobalTeacherRes.getInstance().getTeacherId());
        }
        // Measures the image loader's cache directory and shows the formatted total. The
        // clear-cache dialog recomputes the same value.
        String size=FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getCacheDirectory(this).getPath());
        mTvAppCache.setText(size);
        // Shows the version name with a " V" prefix.
        mTvAppVersionCode.setText(" V"+GrowingUtil.getVersionName(this));
    }

    private void initView() {
        mImgReturn = findViewById(R.id.img_return);
        mReReturn = findViewById(R.id.re_return);
        mTvTitle = findViewById(R.id.tv_title);
        // The listener goes on the surrounding return layout, not on img_return itself.
        mReReturn.setOnClickListener(this);

        mImgTeacherHeader = findViewById(R.id.img_teacher_header);
        mTvTeacherName = findViewById(R.id.tv_teacher_name);
        mTvTeacherPhone = findViewById(R.id.tv_teacher_phone);
        mTvTeacherWorkUnit = findViewById(R.id.tv_teacher_work_unit);
        mTvAppCache = findViewById(R.id.tv_app_cache);
        mReEmptyCache = findViewById(R.id.re_empty_cache);
        mRtUserAgreement = findViewById(R.id.rt_user_agreement);
        mReEmptyCache.setOnClickListener(this);
        mTvAppVersionCode = findViewById(R.id.tv_app_version_code);
        mTvTitle.setText("设置");
        mLogOut = findViewById(R.id.log_out);
        mLogOut.setOnClickListener(this);
        mImgTeacherHeader.setOnClickListener(this);
        mRtUserAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_out://退出
                signOut();
                break;
            case R.id.re_return://返回
                finish();
                break;
            case R.id.img_teacher_header://头像
                showActionSheet();
                break;
            case R.id.re_empty_cache://清空缓存
                // Asks for confirmation first. On confirm it deletes the cache directory's
                // contents, then measures the directory again so the label shows what is left.
                new MyAlertDialog().showAlertDialog(this, "提示", "是否清除缓存？", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                FileSizeUtil.deleteFolderFile(StorageUtils.getCacheDirectory(TrainSettingActivity.this).getPath(), false);
                                String size = FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getCacheDirectory(TrainSettingActivity.this).getPath());
                                mTvAppCache.setText(size);
                            }
                        }).show();
                break;
            case R.id.rt_user_agreement:/*用户协议*/
                gotoAgreementActivity();
                break;
        }
    }

    /**
     *跳转到协议activity
     */
    private void gotoAgreementActivity(){
        Intent intent=new Intent(TrainSettingActivity.this, CourseWebInformationActivity.class);
        // CourseWebInformationActivity reads these two extras for the page address and the title.
        // SINGLE_TOP reuses that activity if it is already on top of the stack.
        intent.putExtra("TYPE_URL_PATH","http://www.agreement-site.example/agreement.html");
        intent.putExtra("TYPE_URL_TITLE","用户协议及隐私政策");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     *头像选择
     */
    public void showActionSheet() {
        // Menu entries come from MenuDal. onOtherButtonClick expects their MenuIcon values to be 0
        // for the gallery and 1 for the camera.
        ArrayList<MenuModel> datas = MenuDal.getAddBlog();
        MyActionSheet.createBuilder(TrainSettingActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(datas)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        // The action-sheet theme is applied to this activity after the sheet is shown.
        setTheme(R.style.ActionSheetStyleIOS7);
    }
    /**
     *退出登录
     */
    private void signOut() {
        // Opens identity selection first, then clears push and stored session data. It finishes
        // the teacher main screen through its static instance and then this activity, so Back
        // cannot return to teacher pages.
        Intent intent = new Intent(TrainSettingActivity.this, SelectIdentityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        //退出登陆，停止接收推送，清除sharedPreference
        cancelPush();
        if (TrainTeacherMainActivity.instance != null)
            TrainTeacherMainActivity.instance.finish();
        finish();
    }

    /**
     * 注销推送
     */
    private void cancelPush() {
        // Push is unregistered only when a token is stored. Huawei and Honor devices (brand
        // compared case-insensitively) turn off normal messages through the HMS client if one
        // exists, and every other brand unregisters MiPush. Both preference stores are cleared in
        // every case, token or not.
        if (!LocalRescources.getInstance().getTokenId().isEmpty()) {
            //存在tokenid
            if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HUAWEI") || PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("HONOR")) {
                //华为手机
                if (MainActivity.mClient != null) {
                    HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(MainActivity.mClient, false);
                }
            } else if (PhoneInformationUtils.getInstance().getDeviceBrand().equalsIgnoreCase("XIAOMI")) {
                //取消小米推送
                MiPushClient.unregisterPush(this);
            } else {
                //取消小米推送
                MiPushClient.unregisterPush(this);
            }
        }
        //清除sharedPreference其中包含了token等信息
        LocalRescources.getInstance().clearSharedPreference();
        GlobalTeacherRes.getInstance().clearSharedPreference();
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu) {

        // MenuIcon 0 opens the gallery and 1 opens the camera. Any other value does nothing.
        switch (menu.MenuIcon) {
            case 0://相册
                //调用相册
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                // ACTION_PICK on the external images collection returns the chosen image as a URI
                // in data.getData(), which the INTENT_SEL_IMG_MODEL branch reads.
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
                startActivityForResult(intent1, INTENT_SEL_IMG_MODEL);
                break;
            case 1://拍照
                try {
                    // Any exception from the permission check through launching the camera is
                    // caught below and shown as the camera-permission message.
                    GrowingUtil.checkCameraPermissions();
                    // A new timestamp-named JPEG under the edu folder of external storage. Its
                    // path is stored because the camera result carries no usable data here.
                    File mCurrentImageFile = getStorgeFile();
                    imgSavePath = mCurrentImageFile.getPath();
                    int requestCode = FLAG_SELECT_CAMER;
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The camera app writes to a FileProvider URI, and the flag grants it access
                    // to that URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(this, mCurrentImageFile));
                    startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    ToastUtils.toastMsg( "请检查下您是否禁用了照相权限!");
                }
                break;

        }


    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {
    }

    /**
     * Builds the crop request. It decodes only the image bounds to size the output, and it sends
     * the original URI, not the resolved file path, as the crop input.
     */
    private void cropImageUri(@NonNull Uri savePath, int requestCode) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
        // pixels.
        opts.inJustDecodeBounds = true;
        String filePath;
        String fileName;
        Uri saveUri = null;
        if (requestCode == FLAG_SELECT_CAMER) {
            fileName = System.currentTimeMillis() + ".jpg";
            BitmapFactory.decodeFile(imgSavePath, opts);
            filePath = imgSavePath;
            // The crop output goes to a new timestamp-named file, separate from the camera
            // capture.
            saveUri = Uri.parse("file://" + getStorgeFile().getPath());
        } else if (requestCode == INTENT_SEL_IMG_MODEL) {
            // For a file URI the path is the URI without its scheme. For other URIs, such as
            // content URIs, it is read from the MediaStore DATA column; if the query yields
            // nothing, filePath stays null.
            if (savePath.getScheme().compareTo("file") == 0) {
                filePath = savePath.toString().replace("file://", "");
            } else {
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = this.getContentResolver()
                        .query(savePath, projection, null,
                                null, null);
                filePath = null;
                if (cursor != null) {
                    try {
                        int column_index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(column_index);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            BitmapFactory.decodeFile(filePath, opts);
            fileName = System.currentTimeMillis() + ".jpg";
            saveUri = Uri.parse("file://" + getStorgeFile().getPath());
        }
        //imageWidth,imageHeight 为图片的宽度和高度，裁剪输出取不超过800的正方形边长
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        int defaultSize = 800;
        // If no bounds were decoded, for example when the path could not be resolved, both sides
        // stay 0 and the crop falls back to 800x800.
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = defaultSize;
            imageHeight = defaultSize;
        } else {
            imageWidth = defaultSize > imageWidth ? imageWidth : defaultSize;
            imageHeight = defaultSize > imageHeight ? imageHeight : defaultSize;
            if (imageWidth > imageHeight) {
                imageWidth = imageHeight;
            } else {
                imageHeight = imageWidth;
            }

        }
        // Stored before launching the crop so the FLAG_CLIP result knows which file to upload.
        imgCutPath = saveUri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(savePath, "image/*");//savePath是已经选择的图片Uri
        // From API 24 the input can be a FileProvider URI, so the crop app needs read permission
        // on it.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // aspectX and aspectY of 1 force a square crop box, matching the square outputX and
        // outputY computed above.
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", imageWidth); // 输出图片大小
        intent.putExtra("outputY", imageHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The cropped JPEG is written to saveUri, the same URI as imgCutPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra("return-SelFileModel", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, FLAG_CLIP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and any earlier state stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_SEL_IMG_MODEL://选择相册图片
                    if (data != null) {
                        // A gallery result is cropped only when an intent came back, and its data
                        // URI is the source.
                        cropImageUri(data.getData(), INTENT_SEL_IMG_MODEL);
                    }
                    break;
                case FLAG_SELECT_CAMER://选择相机(拍照)

                    // The camera source is rebuilt from imgSavePath as a FileProvider URI, since
                    // the result intent is not read.
                    cropImageUri(FileProviderUtils.getUriForFile(this, new File(imgSavePath)), FLAG_SELECT_CAMER);
                    break;
                case FLAG_CLIP://裁剪后的图片
                    // A finished crop starts the avatar upload.
                    judgmentOrSetNetwork();
                    break;
            }
        }


    }

    private void judgmentOrSetNetwork() {
        getImageToView();
    }

    @SuppressLint("NewApi")
    private void getImageToView() {
        // Works from the crop output file written by the FLAG_CLIP step.
        if (imgCutPath.getPath() != null) {

            UploadFileModel upFile;
            String savePath = UploadFileServerPath.TEACHER_PHOTO;//上传到服务器的路径
            String uploadUrl;
            // An empty server folder aborts the upload before any dialog appears.
            if (savePath.isEmpty()) {
                ToastUtils.toastMsg("R.string.string_upload_error");
                return;
            }

            if(uploadDialog ==null){
                uploadDialog =new ProgressDialog(this);
                uploadDialog.setMessage("正在上传头像");
                uploadDialog.setCanceledOnTouchOutside(false);
            }
            uploadDialog.show();
            // Compresses the crop output with 480x480 and 1024 as limits. If compression returns
            // null, the uncompressed crop file is uploaded instead.
            String localSavePath = LGImgCompressor.getInstance(this).compressImage(imgCutPath.getPath(), 480, 480, 1024);
            upFile = new UploadFileModel(localSavePath == null ? imgCutPath.getPath() : localSavePath);
            // A random UUID names each upload, so the server path (folder + uuid + ".jpg") differs
            // on every attempt.
            upFile.setServerId(UUID.randomUUID().toString());
            upFile.setServerName(upFile.getServerId() + ".jpg");
            upFile.setServerSavePath(savePath + upFile.getServerName());
            // The upload URL is built from that server save path.
            uploadUrl = FileUploadMethod.UploadFile(upFile.getServerSavePath(), 0);
            //上传头像时使用
            uploadHeaderUrl=upFile.getServerSavePath();
            upFile.setUploadUrl(uploadUrl);
            //显示图像
            if(NetConnectUtils.isConnected(this)){
                //连接网络
                Bitmap bitmap = BitmapFactory.decodeFile(imgCutPath.getPath());
                mImgTeacherHeader.setImageBitmap(bitmap);
                new xUtilsUpload(upFile, callBack).xUtilsUploadFile();
            }else{
                if(uploadDialog !=null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("网络连接异常");
                }
            }

        }
    }

    @NonNull
    private File getStorgeFile() {
        // Builds a timestamp-named JPEG path under the edu folder of external storage and creates
        // the folder if needed. The file itself is created later by whoever writes it.
        File file = new File(Environment.getExternalStorageDirectory(), "/edu/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Deletes the crop output and the camera capture if they exist. callBack calls it once an
     * upload reply has been parsed, whether or not the server reports success.
     */
    private void delCacheFile() {
        File f;
        if (imgCutPath != null) {
            f = new File(imgCutPath.getPath());
            if (f.exists())
                f.delete();
        }

        if (imgSavePath != null && imgSavePath.length() > 0) {
            f = new File(imgSavePath);
            if (f.exists())
                f.delete();
        }
    }

    /**
     * Expects a JSON reply whose ResponseStatus is "1" and whose Data string holds an
     * UploadJsonDataModel. A successful parse with IsSuccess true hands uploadHeaderUrl to the
     * presenter and leaves the dialog open. Every other outcome closes the dialog with a failure
     * message.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            try {
                JSONObject jo = new JSONObject(response.result);
                if (jo.getString("ResponseStatus").equals("1")) {
                    String resultJson = jo.getString("Data");
                    UploadJsonDataModel uploadJsonDataModel = new Gson().fromJson(resultJson, UploadJsonDataModel.class);
                    if (uploadJsonDataModel != null) {
                        if (uploadJsonDataModel.getIsSuccess()) {
                            if(iTeacherPresenter!=null)//更换老师头像
                                iTeacherPresenter.postUpdateHeadPhoto(GlobalTeacherRes.getInstance().getTeacherId(),uploadHeaderUrl);

                        } else if(uploadDialog!=null){
                            uploadDialog.dismiss();
                            ToastUtils.toastMsg("保存失败");
                        }
                        // Runs for both outcomes of IsSuccess, so the local images are removed
                        // once the server has answered.
                        delCacheFile();
                    } else {
                        if(uploadDialog!=null){
                            uploadDialog.dismiss();
                            ToastUtils.toastMsg("保存失败");
                        }
                    }
                } else {
                    if(uploadDialog!=null){
                        uploadDialog.dismiss();
                        ToastUtils.toastMsg("保存失败");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(uploadDialog!=null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(uploadDialog!=null){
                    uploadDialog.dismiss();
                    ToastUtils.toastMsg("保存失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if(uploadDialog!=null){
                uploadDialog.dismiss();
                ToastUtils.toastMsg("保存失败");
            }
        }
    };

}
