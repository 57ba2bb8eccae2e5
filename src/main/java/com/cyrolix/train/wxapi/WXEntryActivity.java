package com.cyrolix.train.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrolix.train.teacher.mvp.model.E_Tea_Eventbus_Type;
import com.cyrolix.train.teacher.mvp.model.TEventBusModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback activity: WeChat starts it with its answer to WxLogin.longWx. A granted
 * sign-in posts a TEventBusModel of type 获取微信code with the auth code as id, which
 * SelectIdentityActivity waits for; the activity then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLogin.getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxLogin.getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a granted sign-in carries a code; a refused or cancelled one just closes this page.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            TEventBusModel model = new TEventBusModel();
            model.setType(E_Tea_Eventbus_Type.获取微信code.ordinal());
            model.setId(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(model);
        }
    }
}
