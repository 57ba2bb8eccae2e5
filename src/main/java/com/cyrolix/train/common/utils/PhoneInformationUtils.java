/*
 * Collects device, network, locale, screen, time and app details as strings, each read fresh per
 * call. Sources are Build, Settings, TelephonyManager, resources and the default locale and clock;
 * the singleton keeps no state between calls. Methods taking a Context use the one given, and the
 * others reach the application context through BaseAppliaction. Telephony reads return "" when the
 * service is absent, and the identifier reads also return "" without READ_PHONE_STATE. Where a
 * value is concatenated onto "", a null from the platform arrives as the text "null".
 */
package com.cyrolix.train.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyrolix.train.common.base.BaseAppliaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PhoneInformationUtils {

    public static final String HUAWEI="HUAWEI";
    public static final String HONOR="HONOR";
    public static final String XIAOMI="XIAOMI";

    private static PhoneInformationUtils mInformationUtils;

    /**
     * Locking on the class means concurrent first calls share one instance.
     */
    public static PhoneInformationUtils getInstance() {
        synchronized (PhoneInformationUtils.class){
            if(mInformationUtils==null){
                mInformationUtils = new PhoneInformationUtils();
            }
        }
        return mInformationUtils;
    }

    /**
     * 获取手机ID
     */
    public String getPhoneId(){
        // Reads the ANDROID_ID key through the application's content resolver and passes the value
        // through unchanged.
        return Settings.System.getString(BaseAppliaction.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机产品名
     */
    public String getPhoneProduct(){
        // PRODUCT is a static field, so the new instance only serves as a route to Build.PRODUCT.
        Build mBirdBuild = new Build();
        return mBirdBuild.PRODUCT;
    }

    /**
     * 获取手机品牌
     */
    public String getDeviceBrand(){
        return Build.BRAND;
    }

    /**
     * 获取语言
     */
    public String getLanguage(Context baseActivity){
        /**判断APP的语言设置并返回常用语言参数
         * 中文 = "0"
         * 其他 = "1"
         */
        String language = baseActivity.getResources().getConfiguration().locale.getLanguage();
        // Any language code ending in "zh" maps to "0": "zh" gives "0", and "en" gives "1".
        if (language.endsWith("zh")){
            return "0";
        }else{
            return "1";
        }
    }

    /**
     * 获取屏幕信息（高*宽）
     */
    public String getMetrics(){
        DisplayMetrics mDisplayMetrics=new DisplayMetrics();
        //获取主窗口的默认显示对象。
        mDisplayMetrics=BaseAppliaction.context.getResources().getDisplayMetrics();
        // Height comes first: a display 1920 pixels tall and 1080 wide gives "1920*1080".
        return mDisplayMetrics.heightPixels+"*"+mDisplayMetrics.widthPixels;
    }

    /**
     * 获取手机的Android版本
     */
    public String phoneAndroidCode(){
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取设备的唯一标识（IMEI），如果是多卡，则返回主卡的。
     * 没有READ_PHONE_STATE权限时返回""
     *
     * @param mContext
     * @return
     */
    public String getDeviceId(Context mContext){
        String mDeviceId="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mDeviceId;
        // Without the permission, the empty branch leaves "" in place. With it, the id is
        // concatenated onto "", so a null id becomes "null".
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        }else{
            mDeviceId=""+mTelephonyManager.getDeviceId();
        }
        return mDeviceId;
    }

    /**
     * 获取手机型号
     *
     */
    public String getDeviceModel(){
        String mDeviceModel="";
        Build mBirdBuild = new Build();
        mDeviceModel=""+mBirdBuild.MODEL;
        return mDeviceModel;
    }

    /**
     * 这个方法返回已注册的网络运营商的名字
     *
     * @return
     */
    public String getNetworkOperatorName(Context mContext){
        String mNetworkOperator="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mNetworkOperator;
        // No permission check guards this read; concatenation turns a null name into "null".
        mNetworkOperator=""+mTelephonyManager.getNetworkOperatorName();
        return mNetworkOperator;
    }

    /**
     * 获取SIM卡的序列号
     *
     * @param mContext
     * @return
     */
    public String getSimSerialNumber(Context mContext){
        String mSimSerialNumber="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mSimSerialNumber;
        // Same permission gate as getDeviceId: "" when denied, otherwise the serial, or "null" if
        // the platform has none.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        }else{
            mSimSerialNumber=""+mTelephonyManager.getSimSerialNumber();
        }
        return mSimSerialNumber;
    }

    /**
     * 获取订户ID
     *
     * @param mContext
     * @return
     */
    public String getSubscriberId(Context mContext){
        String mSubscriberId="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mSubscriberId;
        // Gated like getDeviceId; the subscriber id is concatenated onto "", so a missing id shows
        // as "null".
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        }else{
            mSubscriberId=""+mTelephonyManager.getSubscriberId();
        }
        return mSubscriberId;
    }

    /**
     * 返回当前注册网络的ISO国家代码
     *
     * @param mContext
     * @return
     */
    public String getNetworkCountryIso(Context mContext){
        String mNetworkCountryIso="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mNetworkCountryIso;
        // Read without a permission check; a network registered in the US gives "us".
        mNetworkCountryIso=""+mTelephonyManager.getNetworkCountryIso();
        return mNetworkCountryIso;
    }

    /**
     * 返回MCC + MNC代码 (运营商国家代码和运营商网络代码)
     *
     * @return
     */
    public String getNetworkOperator(Context mContext){
        String mNetworkOperator="";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager==null) return mNetworkOperator;
        // Unlike its neighbours, this value is not concatenated onto "", so it reaches the caller
        // exactly as TelephonyManager returns it. The first three digits are the MCC and the rest
        // the MNC.
        mNetworkOperator=mTelephonyManager.getNetworkOperator();
        return mNetworkOperator;
    }

    /**
     * 手机型号
     *
     */
    public String getPhoneModel(Context mContext){
        // The context is unused; MODEL is read through the static Build field.
        Build mBirdBuild = new Build();
        return mBirdBuild.MODEL;
    }

    /**
     * 手机信息
     *
     */
    public String getPhoneProduct(Context mContext){
        Build mBirdBuild = new Build();
        return mBirdBuild.PRODUCT;
    }

    /**
     * 屏幕信息（高*宽）
     * 单位：像素
     *
     */
    public String getMetrics(Context mContext){
        // With a null context, the fresh DisplayMetrics keeps its zero sizes, so the result is
        // "0*0".
        DisplayMetrics mDisplayMetrics=new DisplayMetrics();
        //获取主窗口的默认显示对象。
        if (mContext != null) {
            mDisplayMetrics=mContext.getResources().getDisplayMetrics();
        }
        return mDisplayMetrics.heightPixels+"*"+mDisplayMetrics.widthPixels;
    }

    /**
     * 获取时区
     *
     */
    public String getTimeZone(Context mContext){
        TimeZone mTimeZone=TimeZone.getDefault() ;
        // Also prints the zone id, such as "Asia/Shanghai", to standard output before returning
        // it.
        System.out.println(mTimeZone.getID());
        return mTimeZone.getID();
    }

    /**
     * 获取时间
     *
     */
    public String getDateAndTime(Context mContext){
        // 24-hour clock in the default time zone. A new formatter is built per call, so no
        // formatter state is shared between callers.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mDate = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
        return mDate;
    }

    /**
     * 获取软件的版本
     */
    public String getVersionName(Context mContext){
        PackageManager mPackageManager = mContext.getPackageManager();
        PackageInfo mPackageInfo;
        // This fallback is kept when the package lookup fails, whereas GrowingUtil.getVersionName
        // returns null instead.
        String mVersionName="1.0.0.0";
        try {
            mPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mVersionName;
    }


}
