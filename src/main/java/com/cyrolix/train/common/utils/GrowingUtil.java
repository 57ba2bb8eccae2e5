/*
 * Gathers unrelated helpers: camera probing, file extension parsing, reading an asset into a
 * string and the app's version name. It also holds one instance-level piece, a login prompt dialog
 * that sends the user to the identity selection screen. The prompt methods share the singleton's
 * dialog and activity fields, so callers go through getInstance for the dialog to be reused.
 * closeDialog drops the cached dialog, so the next prompt builds a new one.
 */
package com.cyrolix.train.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.lord.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GrowingUtil {
    private static GrowingUtil mGrowingUtil;

    /**
     * Locking on the class makes concurrent first calls create a single instance.
     */
    public static GrowingUtil getInstance() {
        synchronized (GrowingUtil.class){
            if(mGrowingUtil==null){
                mGrowingUtil = new GrowingUtil();
            }
        }
        return mGrowingUtil;
    }

    /**
     * Opening the camera and writing its own parameters back makes the hardware and permission
     * checks run. Any failure, including Camera.open returning null when there is no back camera,
     * releases whatever was opened and is reported as a bare IOException.
     */
    public static void checkCameraPermissions() throws IOException {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            if(mCamera!=null){
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            if(mCamera!=null){
                try {
                    mCamera.release();
                } catch (Exception ignored) {
                }
            }
            throw new IOException();
        }
    }

    /**
     * 检查摄像头
     * @return
     */
    public static boolean cameraIsCanUse(){
        // Same probe as checkCameraPermissions, but it reports false instead of throwing. The
        // camera is released in both outcomes so other code can open it next.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if(mCamera != null){
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    //应用文件目录的绝对路径
    public static String getAbsolutePath() {
        return BaseAppliaction.getContext().getFilesDir().getAbsolutePath();
    }

    //获取文件的后缀名，没有"."时返回整个字符串
    public static String getExtensionFile(String filepat){
        // lastIndexOf gives -1 when there is no dot, so the substring then starts at 0: "a.b.png"
        // gives "png" and "readme" gives "readme". Null or empty input gives "".
        if(filepat!=null && filepat.length()>0){
            return filepat.substring(filepat.lastIndexOf(".")+1);
        }
        return "";
    }
    /**
     * 根据assets里面的json资源文件得到字符串
     *
     * @param jsonName
     * @return
     */
    public static String getJson(String jsonName) {
        InputStream is = null;
        ByteArrayOutputStream bs = null;
        try {
            is = BaseAppliaction.context.getAssets().open(jsonName);
            bs = new ByteArrayOutputStream();
            // Copies the asset in 4 KB chunks, then decodes the bytes with the platform default
            // charset. Any failure is logged and ends in the empty string returned at the end.
            byte[] buff = new byte[1024 * 4];
            int len;
            while ((len = is.read(buff)) != -1) {
                bs.write(buff, 0, len);
            }
            return new String(bs.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bs != null) {
                    bs.close();
                }
            } catch (IOException e) {
            }
        }

        return "";
    }

    private Activity mActivity = null;
    AlertDialog alert = null;

    /**
     * The dialog is built for the activity passed and reused while that activity asks again, until
     * closeDialog clears it. Its button acts on the activity passed when it was built.
     */
    public void isPromptGoLogin(Activity mActivity) {
        // A new dialog is built only when none is cached or a different activity asks.
        if(alert==null || this.mActivity!=mActivity){
            this.mActivity = mActivity;
            alert = new AlertDialog.Builder(mActivity).setMessage("用户未登录，是否到登录界面重新登录？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goLogin(mActivity);
                        }
                    }).create();
            // Outside taps do not dismiss the prompt; the button or the back key still do.
            alert.setCanceledOnTouchOutside(false);
        }

        // The dialog is not shown on a finishing activity, and one already on screen is not shown
        // twice.
        if(!mActivity.isFinishing() && alert!=null && !alert.isShowing()){
            alert.show();
        }
    }

    public void closeDialog(){
        // Nulling the field makes the next isPromptGoLogin build a fresh dialog, even for the same
        // activity.
        if(alert!=null){
            alert.dismiss();
            alert = null;
        }
    }

    private void goLogin(Activity activity){
        // The identity screen is started before the current activity is finished. The static
        // MainActivity.instance is checked for null before it is finished too.
        Intent intent = new Intent(activity, SelectIdentityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
        MainActivity mainActivity = MainActivity.instance;
        if(mainActivity!=null){
            mainActivity.finish();
        }
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Returns null, not an empty string, when the package lookup fails.
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info;

            info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 读取文件扩展名 没有扩展名返回""
     * @param fileName
     * @return
     */
    public static String getExtendName(String fileName){
        String extendName = "";
        if(fileName != null && fileName.length() > 0){
            // The tail is lowercased and the common image types all collapse to "jpg": "Photo.PNG"
            // gives "jpg" and "doc.PDF" gives "pdf". A name with no dot yields the whole name
            // lowercased; only null or empty input gives "".
            String end=fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            if(end.equals("jpg")||end.equals("png")||end.equals("gif")||end.equals("bmp")||end.equals("jpeg"))
            {
                extendName = "jpg";
            }else{
                extendName = end;
            }
        }

        return extendName;
    }

}
