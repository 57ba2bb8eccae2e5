/*
 * Registers the device's push token with the server for the stored student. registPush collects
 * the device model, Android version, device id and app version, builds the request URL through
 * LoginMethod and sends it as a signed asynchronous POST. The outcome is only logged and never
 * reaches the caller.
 */
package com.cyrolix.train.common.push;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.utils.PhoneInformationUtils;
import com.cyrolix.train.common.utils.VersionUtils;
import com.cyrolix.train.login.LoginMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class PushHelper {

    private static final String TAG = PushHelper.class.getName();

    public static void registPush(String token,int tokenType){

        // Nothing is sent when the token or the stored student id is null.
        if ( token==null ) return;

        String studentId = LocalRescources.getInstance().getStduentId();

        if ( studentId==null ) return;

        String phoneModel = PhoneInformationUtils.getInstance().getPhoneProduct();

        String osInfo = "Android " + PhoneInformationUtils.getInstance().phoneAndroidCode();

        String dId = PhoneInformationUtils.getInstance().getDeviceId(BaseAppliaction.context);

        int appVersionCode = VersionUtils.getVersionCode();

        // The token type and version code are sent as decimal strings; for example, 2 becomes "2".
        String addPushTokenUrl = LoginMethod.postAddPushToken(studentId, token, tokenType+"",
                dId, phoneModel, osInfo, appVersionCode + "");
        new HttpUtil().sendSignPostNoParamsAsyncRequest(addPushTokenUrl,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 with data "true" logs success, status 1 with any other data logs
                    // nothing, and any other status logs the data.
                    if ( httpResultModel.getResponseStatus() == 1  ) {
                        if ( httpResultModel.getData().equals("true") ){
                            Log.i(TAG, "onSuccess: 推送设置成功");
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e ){
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " +s.toString());
            }
        });
    }

}
