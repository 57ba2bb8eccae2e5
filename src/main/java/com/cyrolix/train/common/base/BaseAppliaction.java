/*
 * Sets up the application once when the process starts: statistics tracing, WeChat login
 * registration, the image loader and the database IO helper. It also keeps the application context
 * in a static field that getContext hands out to other code. getDate formats a timestamp as local
 * date-time text.
 */
package com.cyrolix.train.common.base;

import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.wxapi.WxLogin;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseAppliaction extends Application {
    public static Context context;
    public static boolean isNetWrokConnection;
    public static boolean isWifiWrokConnection;
    public static boolean isEffectiveWifiWrokConnection;
    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        // Set after super.onCreate, so getContext returns null until the application has been
        // created.
        context = getApplicationContext();
        new HttpSign(BaseAppliaction.this);
//微信注册
        WxLogin.initWx(BaseAppliaction.this);
        initImageLoader();
        initService();
//初始化数据库的io处理类
        new SqliteIOUtils(BaseAppliaction.this);
    }

    public static Context getContext(){
        return  context;
    }
    private void initImageLoader() {
        InitIImageLoder.getInstance().initAchieve(BaseAppliaction.this);
    }

    private void initService(){

    }

    public static  String getDate(long date){
        // 10 位时间戳为秒，转换为毫秒
        if (String.valueOf(date).length()==10){
            date=date*1000;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(date);
        String s = format.format(date1);
        return s;
    }
}
