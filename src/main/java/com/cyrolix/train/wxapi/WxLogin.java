package com.cyrolix.train.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: registers the app with WeChat when the application starts (initWx) and asks WeChat for
 * a sign-in (longWx). WeChat answers through WXEntryActivity, which posts the auth code on EventBus.
 */
public class WxLogin {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;

    /**
     * 微信注册. Called from BaseAppliaction.onCreate.
     */
    public static void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * 微信授权登录: asks WeChat for an auth code with the user-info scope.
     */
    public static void longWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        getApi().sendReq(req);
    }

    /**
     * The handle made by initWx, which WXEntryActivity reads WeChat's answer with.
     */
    static IWXAPI getApi() {
        if (api == null) {
            throw new IllegalStateException("WxLogin.initWx has not run");
        }
        return api;
    }
}
